/*
 * Holds database system details as a small value object. The system type starts as "RFC" and can
 * be replaced through the setter, while hostname and release come back as null. Connection
 * properties are created lazily as an empty Properties object, and clone gives a shallow copy of
 * the fields.
 */
package com.sap.custdev.projects.fbs.slc.runtime.info;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.vmc.runtime.info.DatabaseSystem;

import java.util.Properties;

/**
 * Class to hold the informations about a database system.
 */
public class DatabaseInfo implements Cloneable, DatabaseSystem {

  private static final ILoggingHandle loc = LoggingServiceFactory.getLoggingHandle(DatabaseInfo.class);

  /**
   * Reported by getSystemType until setSystemType replaces it; the setter stores null as given.
   */
  private String systemType = "RFC";

  private Properties props = null;

  /**
   * Sets the system type.
   * 
   * @param systemType systemType
   */
  public void setSystemType(final String systemType) {
    this.systemType = systemType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getHostname() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSystemType() {
    return this.systemType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getRelease() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Properties getDatabaseConnectionProperties() {
    if (this.props == null) {
      // Created on the first request, so every later caller gets this same instance and sees
      // entries added by the others.
      this.props = new Properties();
    }
    return this.props;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DatabaseInfo clone() {
    try {
      // Object.clone copies fields shallowly, so once props exists the original and its clone
      // share one Properties object; if props is still null, each creates its own later.
      return (DatabaseInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      DatabaseInfo.loc.errorT("Clone not possible: " + e.toString());
      return null;
    }
  }
}
