// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.network.play.client;

import net.minecraft.network.Packet;

public class CPacketPlayer implements Packet {
    // onGround
    public boolean field_149474_g;

    public static class PositionRotation extends CPacketPlayer {
        public PositionRotation(double x, double y, double z, float yaw, float pitch, boolean onGround) {
            field_149474_g = onGround;
        }
    }
}
