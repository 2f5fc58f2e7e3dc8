/*
 * Checks that the tick rate is 20 divided by the seconds between time updates, reading 20 before
 * any update and when updates come under a second apart.
 */
package com.alterel.futurex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LagCompensatorTest {

    @Test
    void tickRateIsTwentyTicksOverTheTimeBetweenTimeUpdates() {
        LagCompensator lag = new LagCompensator();
        assertEquals(20.0F, lag.getTickRate());

        lag.onTimeUpdate(10_000);
        lag.onTimeUpdate(12_000);
        assertEquals(10.0F, lag.getTickRate(), 0.001F);

        lag.onTimeUpdate(13_000);
        // The 1-second gap alone gives 20; averaged with the earlier 10 it gives 15, so readings
        // are averaged over updates.
        assertEquals(15.0F, lag.getTickRate(), 0.001F);
    }

    @Test
    void updatesCloserThanASecondCountAsTwenty() {
        LagCompensator lag = new LagCompensator();
        lag.onTimeUpdate(0);
        lag.onTimeUpdate(500);
        assertEquals(20.0F, lag.getTickRate(), 0.001F);
    }
}
