package com.sap.vmc.application.admin;

/**
 * Hands out the application manager of the container. Stand-in for the container's own manager:
 * the activation of a request is the one set for the request's thread.
 */
public class AppManagerFactory {

    private static final ThreadActivations INSTANCE = new ThreadActivations();

    private AppManagerFactory() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the activation the current thread's requests run in; null when the thread leaves it.
     */
    public static void setCurrentActivation(Activation activation) {
        INSTANCE.current.set(activation);
    }

    private static final class ThreadActivations implements AppManager {

        private final ThreadLocal current = new ThreadLocal();

        public Activation getCurrentActivation() {
            return (Activation) current.get();
        }
    }
}
