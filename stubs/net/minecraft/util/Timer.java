// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.util;

public class Timer {
    // tickLength
    public float field_194149_e = 50.0F;
}
