/*
 * Owns a fixed set of particles created at construction. Each update advances every particle by
 * the real time since the previous update and draws it as a white square.
 */
package com.alterel.futurex.utils.particles;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

// The particles that float behind the click GUI.
public class ParticleSystem {
    private final List<Particle> particles = new ArrayList<>();
    private int speed;
    private long lastUpdate = System.currentTimeMillis();

    public ParticleSystem(int count) {
        for (int i = 0; i < count; i++) {
            particles.add(Particle.generateParticle());
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    // Moves each particle by the time since the last update, and draws it.
    public void update() {
        long now = System.currentTimeMillis();
        // The first update measures from construction, so a long wait before it gives a large
        // first step.
        int delta = (int) (now - lastUpdate);
        lastUpdate = now;
        for (Particle particle : particles) {
            // Speed is a percentage: 100 passes a scale of 1.0 and 50 passes 0.5; if setSpeed is
            // never called it is 0.
            particle.tick(delta, speed / 100.0F);
            // Capped at 255 because Color rejects larger alpha values.
            int alpha = (int) Math.min(255.0F, particle.getAlpha());
            GuiScreen.drawRect((int) particle.getX(), (int) particle.getY(), (int) (particle.getX() + particle.getSize()),
                    (int) (particle.getY() + particle.getSize()), new Color(255, 255, 255, alpha).getRGB());
        }
    }
}
