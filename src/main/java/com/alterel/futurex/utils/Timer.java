/*
 * Measures wall-clock time from construction or the last reset and tests it against a threshold.
 */
package com.alterel.futurex.utils;

public class Timer {
    private long lastReset = System.currentTimeMillis();

    public void reset() {
        lastReset = System.currentTimeMillis();
    }

    // Milliseconds since the last reset.
    public long getElapsed() {
        return System.currentTimeMillis() - lastReset;
    }

    /**
     * Inclusive: with 500 ms elapsed, isExpired(500) is true.
     */
    public boolean isExpired(double milliseconds) {
        return getElapsed() >= milliseconds;
    }
}
