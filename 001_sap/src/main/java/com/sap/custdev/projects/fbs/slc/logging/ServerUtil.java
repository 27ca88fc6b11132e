package com.sap.custdev.projects.fbs.slc.logging;

/**
 * Tells which host the server runs in. The host is named by the system property
 * {@value #SERVER_PROPERTY}: NWAS (the application server), HYBRIS, or JUNIT; unset, it runs on
 * its own and each answer is false.
 */
public final class ServerUtil {

    public static final String SERVER_PROPERTY = "slc.server";

    private ServerUtil() {
    }

    private static boolean runsIn(String host) {
        return host.equalsIgnoreCase(System.getProperty(SERVER_PROPERTY, ""));
    }

    public static boolean isNWAS() {
        return runsIn("NWAS");
    }

    public static boolean isHybris() {
        return runsIn("HYBRIS");
    }

    public static boolean isJUNIT() {
        return runsIn("JUNIT");
    }
}
