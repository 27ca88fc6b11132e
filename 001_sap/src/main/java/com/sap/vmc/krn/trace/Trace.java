package com.sap.vmc.krn.trace;

/**
 * The trace level of the container's kernel: trace messages up to this level are written. It
 * starts with the value of the system property "JKERNEL_TRACE_LEVEL", 1 where that is not set.
 */
public final class Trace {

    private static volatile int traceLevel = initialLevel();

    private Trace() {
    }

    private static int initialLevel() {
        String level = System.getProperty("JKERNEL_TRACE_LEVEL");
        if (level == null) {
            return 1;
        }
        try {
            return Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static int getTraceLevel() {
        return traceLevel;
    }

    public static void setTraceLevel(int level) {
        traceLevel = level;
    }
}
