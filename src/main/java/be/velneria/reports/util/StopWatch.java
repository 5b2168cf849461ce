/*
 * Times an interval with System.nanoTime and reports it in whole milliseconds; stop must follow
 * start.
 */
package be.velneria.reports.util;

/**
 * Measures the time between start() and stop().
 */
public class StopWatch {
    private long startNanos;
    private long stopNanos;

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        stopNanos = System.nanoTime();
    }

    public String getElapsedString() {
        return (stopNanos - startNanos) / 1000000 + " ms";
    }
}
