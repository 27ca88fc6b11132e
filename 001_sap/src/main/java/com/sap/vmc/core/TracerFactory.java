package com.sap.vmc.core;

/**
 * Hands out the tracers of the components. Each kind of virtual machine container has its own
 * factory, a subclass of this one, whose delegate creates the tracers; the delegate of the running
 * container is chosen by {@link SystemInfo#getEngineType()}.
 */
public abstract class TracerFactory {

    /**
     * Creates the tracers of one kind of container.
     */
    public interface TracerFactoryDelegate {

        Tracer getTracer(String component);
    }

    /**
     * A tracer that writes each message with its component's name, when the level allows; the
     * container's tracer supplies the level and the output.
     */
    public abstract static class AbstractTracer implements Tracer {

        protected String component;

        protected abstract int getTraceLevel();

        protected abstract void print(String message);

        public boolean isTraceOn(int level) {
            return level <= getTraceLevel();
        }

        public void trace(int level, String message) {
            if (isTraceOn(level)) {
                print("[" + component + "] " + message);
            }
        }
    }

    private static final String GENERIC_DELEGATE =
            "com.sap.vmc.core.impl.generic.trace.TracerFactory$TracerFactoryDelegateImpl";

    private static final String VMCONTAINER_DELEGATE =
            "com.sap.vmc.core.impl.vmcontainer.trace.TracerFactory$TracerFactoryDelegateImpl";

    private static TracerFactoryDelegate delegate;

    protected TracerFactory() {
    }

    /**
     * Returns a tracer for the component. Where the container's own delegate is not available,
     * the generic one, which prints to System.err, is used.
     */
    public static Tracer getTracer(String component) {
        return getDelegate().getTracer(component);
    }

    private static synchronized TracerFactoryDelegate getDelegate() {
        if (delegate == null) {
            if (SystemInfo.getEngineType() == SystemInfo.ENGINE_TYPE_VMCONTAINER) {
                delegate = load(VMCONTAINER_DELEGATE);
            }
            if (delegate == null) {
                delegate = load(GENERIC_DELEGATE);
            }
        }
        return delegate;
    }

    private static TracerFactoryDelegate load(String className) {
        try {
            return (TracerFactoryDelegate) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
