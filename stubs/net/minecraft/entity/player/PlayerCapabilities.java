// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    // isFlying, allowFlying
    public boolean field_75100_b;
    public boolean field_75101_c;
}
