package com.alterel.futurex.event.events.client;

import com.alterel.futurex.event.MinecraftEvent;

import net.minecraft.network.Packet;

// A packet on its way out of (Send) or into (Receive) the client; a cancelled one goes no further.
public class PacketEvent extends MinecraftEvent {
    private final Packet packet;

    public PacketEvent(Packet packet) {
        this.packet = packet;
    }

    public Packet getPacket() {
        return packet;
    }

    public static class Send extends PacketEvent {
        public Send(Packet packet) {
            super(packet);
        }
    }

    public static class Receive extends PacketEvent {
        public Receive(Packet packet) {
            super(packet);
        }
    }
}
