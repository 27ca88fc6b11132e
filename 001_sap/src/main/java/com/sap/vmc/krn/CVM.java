package com.sap.vmc.krn;

import java.lang.reflect.Method;

/**
 * The console of the virtual machine container. On the container's virtual machine the text goes
 * to that machine's console (its class sun.misc.CVM); on any other virtual machine, which has no
 * such console, it goes to System.out.
 */
public final class CVM {

    private static final Method CONSOLE_PRINTF = consolePrintf();

    private CVM() {
    }

    private static Method consolePrintf() {
        try {
            return Class.forName("sun.misc.CVM", false, null).getMethod("consolePrintf", new Class[] { String.class });
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    public static void consolePrintf(String message) {
        if (CONSOLE_PRINTF != null) {
            try {
                CONSOLE_PRINTF.invoke(null, new Object[] { message });
                return;
            } catch (ReflectiveOperationException e) {
                // falls through to System.out
            }
        }
        synchronized (System.out) {
            System.out.println(message);
        }
    }
}
