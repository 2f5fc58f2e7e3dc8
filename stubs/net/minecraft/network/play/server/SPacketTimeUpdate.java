// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;

public class SPacketTimeUpdate implements Packet {
}
