package com.sap.vmc.core;

/**
 * What kind of virtual machine the container runs on.
 */
public final class SystemInfo {

    /** A standard virtual machine. */
    public static final int ENGINE_TYPE_GENERIC = 0;

    /** The virtual machine container, which shares memory between its virtual machines. */
    public static final int ENGINE_TYPE_VMCONTAINER = 1;

    private static final int ENGINE_TYPE = detectEngineType();

    private SystemInfo() {
    }

    /**
     * The container's virtual machine is recognized by its console class, which no standard
     * virtual machine has.
     */
    private static int detectEngineType() {
        try {
            Class.forName("sun.misc.CVM", false, null);
            return ENGINE_TYPE_VMCONTAINER;
        } catch (ClassNotFoundException e) {
            return ENGINE_TYPE_GENERIC;
        } catch (LinkageError e) {
            return ENGINE_TYPE_GENERIC;
        }
    }

    /** One of ENGINE_TYPE_GENERIC and ENGINE_TYPE_VMCONTAINER. */
    public static int getEngineType() {
        return ENGINE_TYPE;
    }
}
