// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;

public class EntityPlayer extends Entity {
    // jumpMovementFactor, rotationYawHead
    public float field_70747_aH;
    public float field_70759_as;
}
