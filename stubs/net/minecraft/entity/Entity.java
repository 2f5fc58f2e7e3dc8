// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.entity;

public class Entity {
    public double posX, posY, posZ;
    public double lastTickPosX, lastTickPosY, lastTickPosZ;
    // motionX, motionY, motionZ
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
}
