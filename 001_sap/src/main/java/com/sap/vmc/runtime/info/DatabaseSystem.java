package com.sap.vmc.runtime.info;

import java.util.Properties;

/**
 * Information about the database system the application reads from.
 */
public interface DatabaseSystem {

    String getHostname();

    /** The kind of database, e.g. "Microsoft SQL Server". */
    String getSystemType();

    String getRelease();

    /** The properties the connections to the database are opened with. */
    Properties getDatabaseConnectionProperties();
}
