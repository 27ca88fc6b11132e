package com.sap.sxe.db;

import com.sap.vmc.runtime.info.DatabaseSystem;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The database of a local installation (outside an application server): the engine reads it
 * through a plain db on its data source. Its description comes from the system properties named
 * "sxe.db.&lt;key&gt;": host, systemType, release, and the connection properties (e.g.
 * "sxe.db.client" for the client, "000" if not set).
 */
public class CustomDatabaseInfo implements DatabaseSystem
{
  public static final String C_PREFIX = "sxe.db.";

  private final Properties m_connection_properties;

  public CustomDatabaseInfo()
  {
    m_connection_properties = new Properties();
    m_connection_properties.setProperty("client", "000");
    Properties system = System.getProperties();
    for (Enumeration e = system.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (key.startsWith(C_PREFIX)) {
        m_connection_properties.setProperty(key.substring(C_PREFIX.length()), system.getProperty(key));
      }
    }
  }

  public String getHostname()
  {
    return m_connection_properties.getProperty("host", "localhost");
  }

  public String getSystemType()
  {
    return m_connection_properties.getProperty("systemType", "");
  }

  public String getRelease()
  {
    return m_connection_properties.getProperty("release", "");
  }

  public Properties getDatabaseConnectionProperties()
  {
    return m_connection_properties;
  }
}
