/*
 * Checks that isExpired(ms) turns true only once at least that many milliseconds have passed since
 * reset, sleeping 20 ms between checks.
 */
package com.alterel.futurex.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimerTest {

    @Test
    void aTimeHasPassedOnlyOnceThatMuchTimeWentBySinceTheReset() throws InterruptedException {
        Timer timer = new Timer();
        timer.reset();
        assertFalse(timer.isExpired(10_000));
        Thread.sleep(20);
        assertTrue(timer.isExpired(20));
        assertFalse(timer.isExpired(10_000));
    }
}
