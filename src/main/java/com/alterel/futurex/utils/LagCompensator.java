package com.alterel.futurex.utils;

import com.alterel.futurex.event.events.client.PacketEvent;

import net.minecraft.network.play.server.SPacketTimeUpdate;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

// Measures the server's ticks per second: it sends a time update every 20 ticks, so the time
// between two of them tells how fast it runs.
public class LagCompensator {
    private static final LagCompensator INSTANCE = new LagCompensator();
    private final float[] tickRates = new float[20];
    private int samples;
    private long lastUpdate = -1;

    public static LagCompensator getInstance() {
        return INSTANCE;
    }

    @SubscribeEvent
    public void onPacketReceive(PacketEvent.Receive event) {
        if (event.getPacket() instanceof SPacketTimeUpdate) {
            onTimeUpdate(System.currentTimeMillis());
        }
    }

    void onTimeUpdate(long now) {
        if (lastUpdate != -1) {
            float seconds = (now - lastUpdate) / 1000.0F;
            tickRates[samples % tickRates.length] = Math.max(0.0F, Math.min(20.0F, 20.0F / seconds));
            samples++;
        }
        lastUpdate = now;
    }

    // The average of the last 20 measurements; 20 before there are any.
    public float getTickRate() {
        int count = Math.min(samples, tickRates.length);
        if (count == 0) {
            return 20.0F;
        }
        float sum = 0.0F;
        for (int i = 0; i < count; i++) {
            sum += tickRates[i];
        }
        return sum / count;
    }
}
