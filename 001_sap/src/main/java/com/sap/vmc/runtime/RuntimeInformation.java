package com.sap.vmc.runtime;

import com.sap.vmc.runtime.info.ApplicationExecution;
import com.sap.vmc.runtime.info.ApplicationServerInstance;
import com.sap.vmc.runtime.info.ApplicationServerSystem;
import com.sap.vmc.runtime.info.DatabaseSystem;
import com.sap.vmc.runtime.info.Logon;

/**
 * Information about the runtime the application runs in: the logged-on user, the database, the
 * server and the execution. The implementation is the class named by the system property
 * "vmc.runtimeInformationImpl"; it is created once, on the first call of {@link #getInstance()}.
 */
public abstract class RuntimeInformation {

    /** The system property that names the implementation class. */
    public static final String IMPLEMENTATION_PROPERTY = "vmc.runtimeInformationImpl";

    private static RuntimeInformation instance;

    /**
     * Returns the runtime information of this runtime.
     * 
     * @throws IllegalStateException if the implementation is not named or cannot be created
     */
    public static synchronized RuntimeInformation getInstance() {
        if (instance == null) {
            String className = System.getProperty(IMPLEMENTATION_PROPERTY);
            if (className == null) {
                throw new IllegalStateException("The system property " + IMPLEMENTATION_PROPERTY + " is not set");
            }
            try {
                instance = (RuntimeInformation) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The runtime information " + className + " cannot be created", e);
            }
        }
        return instance;
    }

    public abstract ApplicationExecution getExecutionInfo();

    public abstract ApplicationServerInstance getServerInfo();

    public abstract ApplicationServerSystem getSystemInfo();

    public abstract DatabaseSystem getDatabaseInfo();

    public abstract Logon getUserInfo();
}
