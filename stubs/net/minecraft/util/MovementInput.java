// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.util;

public class MovementInput {
    // moveStrafe, moveForward
    public float field_78902_a;
    public float field_192832_b;
}
