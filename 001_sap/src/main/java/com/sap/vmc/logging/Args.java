package com.sap.vmc.logging;

/**
 * Builds the argument arrays of log and trace messages.
 */
public final class Args {

    private Args() {
    }

    /**
     * Returns the given arguments as an array, e.g. set("a", 3) gives {"a", 3}.
     */
    public static Object[] set(Object... args) {
        return args;
    }
}
