/*
 * Identifies a configuration by application name, logical name and version. equals and hashCode
 * are built on all three fields, so two instances with the same values are interchangeable as map
 * keys.
 */
package com.sap.vmc.config;

/**
 * Identifies a configuration: the application it belongs to, its logical name and its version.
 */
public class ConfigInfo {

    protected String appName;

    protected String logicalName;

    protected int version;

    /**
     * Both names are rejected when null, so hashCode and equals can call methods on them without
     * any null checks.
     */
    public ConfigInfo(String appName, String logicalName, int version) {
        if (appName == null) {
            throw new NullPointerException("appName");
        }
        if (logicalName == null) {
            throw new NullPointerException("logicalName");
        }
        this.appName = appName;
        this.logicalName = logicalName;
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public int getVersion() {
        return version;
    }

    public int hashCode() {
        // The three hashes are combined with XOR. So ("a", "b", 1) and ("b", "a", 1) hash alike,
        // and only equals, which compares field by field, tells them apart.
        return appName.hashCode() ^ logicalName.hashCode() ^ version;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ConfigInfo)) {
            return false;
        }
        ConfigInfo c = (ConfigInfo) o;
        return appName.equals(c.appName) && logicalName.equals(c.logicalName) && version == c.version;
    }

    /**
     * This is protected, so a subclass can reuse the same field text inside its own toString
     * brackets.
     */
    protected String fieldsToString() {
        return new StringBuffer().append("appName=<").append(appName).append(">, ").append("logicalName=<")
                .append(logicalName).append(">, ").append("version=<").append(version).append(">").toString();
    }

    public String toString() {
        return new StringBuffer().append("ConfigInfo [").append(fieldsToString()).append("]").toString();
    }
}
