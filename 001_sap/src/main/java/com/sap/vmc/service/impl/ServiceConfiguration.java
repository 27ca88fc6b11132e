package com.sap.vmc.service.impl;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.WrongConfigException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
  * Data class with service configuration information. Includes getter
  * and setter methods for the fields.
  *
  */
public class ServiceConfiguration implements Serializable {
  private static final String subloc = "ServiceConfiguration";

  // constants for the element/attribute names of the service configuration.
  public static final String CONFIG_NODE_CONFIG_SOURCE = "config-source";
  public static final String CONFIG_NODE_CONFIG_SOURCES = CONFIG_NODE_CONFIG_SOURCE + "s";
  public static final String CONFIG_NODE_NEEDED = "needed-services";
  public static final String CONFIG_NODE_EXTRA_NEEDED = "needed-for-full";
  public static final String CONFIG_ATTR_NAME = "name";
  public static final String CONFIG_ATTR_CLASS = "class";
  public static final String CONFIG_ATTR_ONDEMAND = "start-on-demand";
  public static final String CONFIG_ATTR_TIMEOUT = "timeout";
  public static final String CONFIG_ATTR_IS_CORE = "core-service";
  public static final String CONFIG_ATTR_BASEDIR = "basedir";
  public static final String CONFIG_ATTR_APPNAME = "application";
  public static final String CONFIG_ATTR_LOGICAL_NAME = "logical-name";


  /**
   * Identifies where a service looks for its configuration by application name and logical name.
   * Both fields are kept non-null by the constructor and setters, so equals and hashCode never
   * meet a null field.
   */
  public static class ConfigSource implements Serializable {
    private String appName;
    private String logicalName;


    public ConfigSource (String appName, String logicalName) {
      if (appName == null) {
        throw new NullPointerException("appName==null");
      }
      if (logicalName == null) {
        throw new NullPointerException("logicalName==null");
      }
      this.appName = appName;
      this.logicalName = logicalName;
    }

    public String getAppName() {
      return appName;
    }

    public void setAppName(String appName) {
      if (appName == null) {
        throw new NullPointerException("appName==null");
      }
      this.appName = appName;
    }

    public String getLogicalName() {
      return logicalName;
    }

    public void setLogicalName(String logicalName) {
      if (logicalName == null) {
        throw new NullPointerException("logicalName==null");
      }
      this.logicalName = logicalName;
    }

    public boolean equals(Object o) {
      if (o == null) {
        return false;
      }
      if (o == this) {
        return true;
      }
      if (o instanceof ConfigSource) {
        ConfigSource c = (ConfigSource) o;
        return this.appName.equals(c.appName) &&
               this.logicalName.equals(c.logicalName);
      }
      return false;
    }

    public int hashCode() {
      // XOR of both field hashes, so instances that are equal by equals always hash alike. The
      // setters change the hash, so an instance changed while held in a hash-based collection is
      // no longer found there.
      return this.appName.hashCode() ^ this.logicalName.hashCode();
    }

    public String toString() {
      return new StringBuffer().append("{appName=").append(appName).append(", ")
                               .append("logicalName=").append(logicalName).append("]")
                               .toString();
    }

  }
  /**
   * Used only when the service starts on demand and the configuration gives no timeout.
   */
  protected static Integer DEFAULT_TIMEOUT = new Integer(300);

  protected String serviceName;
  protected String serviceClassName;
  // the list of services, on which the service depends and which
  // have to be started before this service is started.
  protected String[] dependingServiceNames = new String[0];
  protected String[] extraServicesForFull = new String[0];
  /**
   * Combined dependency list, built on the first call to getTotalDependingServiceNames that finds
   * extra services. Later calls return this same array until a setter replaces either list.
   */
  protected String[] totalServicesForFull = null;
  protected ConfigSource[] configSources;
  // services, which are not started directly, but on demand
  protected boolean startedOnDemand;
  // time until this service will be stopped in case of no activity
  protected int timeout;
  protected File baseDirectory;
  protected boolean coreService;
  // flag is set if the service is not used by any other service
  protected boolean independent;
  // the locations from which the properties and resource for the service
  // are loaded (in the order of defintion).
  protected String[] resourceLocations;


  /**
   * Minimal form: not on demand, timeout 0, not core, no dependencies or extras. Config sources,
   * resource locations and base directory stay null.
   */
  public ServiceConfiguration (String serviceName,
                               String serviceClassName) {
    if (serviceName == null) {
      throw new NullPointerException("serviceName==null");
    }
    if (serviceClassName == null) {
      throw new NullPointerException("serviceClassName==null");
    }
    this.serviceName = serviceName;
    this.serviceClassName = serviceClassName;
  }

  /**
   * A null dependency array becomes an empty one, and the extra services stay empty. The timeout
   * is checked after the null checks on the names.
   */
  public ServiceConfiguration (String serviceName,
                               String serviceClassName,
                               String[] dependingServiceNames,
                               File baseDirectory,
                               ConfigSource[] configSources,
                               boolean startedOnDemand,
                               int timeout,
                               boolean coreService,
                               String[] resourceLocations) {
    this (serviceName, serviceClassName);

    if (timeout < 0) {
      throw new IllegalArgumentException("timout is negative");
    }

    if (dependingServiceNames == null) {
      dependingServiceNames = new String[0];
    }
    this.dependingServiceNames = dependingServiceNames;

    this.baseDirectory = baseDirectory;
    this.configSources = configSources;
    this.startedOnDemand = startedOnDemand;
    this.timeout = timeout;
    this.coreService = coreService;
    this.resourceLocations = resourceLocations;
  }

  /**
   * Name and class are mandatory and throw WrongConfigException when absent. Every other setting
   * falls back to a default.
   */
  public ServiceConfiguration (ConfigNode config)
    throws WrongConfigException {
    serviceName = getChildChecked(config, CONFIG_ATTR_NAME);
    serviceClassName = getChildChecked(config, CONFIG_ATTR_CLASS);

    Boolean onDemand = getChildBooleanNull(config, CONFIG_ATTR_ONDEMAND);
    if (onDemand == null) {
      onDemand = Boolean.FALSE;
    }
    startedOnDemand = onDemand.booleanValue();

    Boolean core = getChildBooleanNull(config, CONFIG_ATTR_IS_CORE);
    if (core == null) {
      core = Boolean.FALSE;
    }
    coreService = core.booleanValue();

    Integer timeout = getChildIntegerNull(config, CONFIG_ATTR_TIMEOUT);
    // A timeout only has meaning for services started on demand. Otherwise it is forced to 0, with
    // a warning if one was given. Example: start-on-demand absent and timeout 60 give timeout 0;
    // start-on-demand true and no timeout give 300.
    if (! startedOnDemand) {
      if (timeout != null) {
        LoggingWrapper.traceWarning(subloc, new StringBuffer()
          .append("Service '")
          .append(serviceName)
          .append("' does not support").append(" on demand loading and stopping,")
          .append(" therefore timeout value is ignored.")
          .toString());
      }
      timeout = new Integer(0);
    }
    else if (timeout == null) {
      timeout = DEFAULT_TIMEOUT;
    }

    this.timeout = timeout.intValue();

    String baseDir = getChildStringNull(config, CONFIG_ATTR_BASEDIR);
    this.baseDirectory = baseDir != null ? new File(baseDir) : null;

    // Stays null when no locations are found. Nothing here replaces it with an empty array.
    this.resourceLocations = getStringsNull(config, "resource-locations/location");

    // get a list of all needed services
    this.dependingServiceNames = null;
    ConfigNode neededServicesNode = config.getChildNode(CONFIG_NODE_NEEDED);
    if (neededServicesNode != null) {
      this.dependingServiceNames = getStringsNull(neededServicesNode, "name");
    }
    // Reached both when the needed-services node is absent and when it yields no name list. Either
    // way the result is an empty array, so later code never sees null.
    if (this.dependingServiceNames == null) {
      LoggingWrapper.traceWarning(subloc, new StringBuffer()
        .append("No '").append(CONFIG_NODE_NEEDED).append("' configuration for ")
        .append("service ").append(serviceName)
        .toString());
      this.dependingServiceNames = new String[0];
    }

    // get a list of all extra needed services
    this.extraServicesForFull = null;
    ConfigNode extraNeeded = config.getChildNode(CONFIG_NODE_EXTRA_NEEDED);
    if (extraNeeded != null) {
      this.extraServicesForFull = getStringsNull(extraNeeded, "name");
    }
    // Unlike needed-services, a missing needed-for-full section is not logged.
    if (this.extraServicesForFull == null) {
      this.extraServicesForFull = new String[0];
    }

    // Never null on this path. It is empty when no sources are configured.
    configSources = configSources(config);
  }

  /**
    * @return the directory to set as the root directory of the service,
    * if it is started in a separate classloader.
    */
  public File getBaseDirectory() {
    return baseDirectory;
  }

  /**
    * @param baseDirectory the directory to set as the root directory
    * of the service, if it is started in a separate classloader.
    */
  public void setBaseDirectory(File baseDirectory) {
    this.baseDirectory = baseDirectory;
  }

  public String getServiceClassName() {
    return serviceClassName;
  }

  public void setServiceClassName(String serviceClassName) {
    if (serviceClassName == null) {
      throw new NullPointerException("serviceClassName==null");
    }
    this.serviceClassName = serviceClassName;
  }

  public String getServiceName() {
    return serviceName;
  }

  public void setServiceName(String serviceName) {
    if (serviceName == null) {
      throw new NullPointerException("serviceName==null");
    }
    this.serviceName = serviceName;
  }

  public String[] getDependingServiceNames() {
    return dependingServiceNames;
  }

  /**
    * Set the array of the depending services.
    * @param serviceNames set the array of depending services. <code>null</code>
    *      will be converted to an array with a length of <code>0</code>.
    */
  public void setDependingServiceNames(String[] serviceNames) {
    if (serviceNames == null) {
      serviceNames = new String[0];
    }
    this.dependingServiceNames = serviceNames;
    this.totalServicesForFull = null;
  }

  /**
    * @return get the names of all depending services, which are always needed
    *      + those, which are needed for full functionality.
    * @see #getDependingServiceNames()
    * @see #setDependingServiceNames(String[])
    * @see #getExtraServiceNamesForFull()
    * @see #setExtraServiceNamesForFull(String[])
    */
  public String[] getTotalDependingServiceNames() {
    // With no extras the depending array itself is returned. Changes made through it reach this
    // configuration.
    if (extraServicesForFull.length == 0) {
      return dependingServiceNames;
    }

    // Example: depending {a, b} and extra {c} give {a, b, c}; the needed services always come
    // first.
    if (totalServicesForFull == null) {
      totalServicesForFull = new String[extraServicesForFull.length + dependingServiceNames.length];
      System.arraycopy(dependingServiceNames, 0, totalServicesForFull, 0, dependingServiceNames.length);
      System.arraycopy(extraServicesForFull, 0, totalServicesForFull, dependingServiceNames.length, extraServicesForFull.length);
    }

    return totalServicesForFull;
  }

  /**
    * Get extra services, which are not needed to startup this service,
    * but which are needed, if a service needs this service.
    */
  public String[] getExtraServiceNamesForFull() {
    return extraServicesForFull;
  }

  /**
    * Set extra services, which are not needed to startup this service,
    * but which are needed, if a service needs this service.
    */
  public void setExtraServiceNamesForFull(String[] serviceNames) {
    if (serviceNames == null) {
      serviceNames = new String[0];
    }
    this.extraServicesForFull = serviceNames;
    this.totalServicesForFull = null;
  }

  /**
    * @return application and logical names of the services, in which
    * this service tries to find its configuration.
    */
  public ConfigSource[] getConfigSources() {
    return configSources;
  }

  /**
    * @param configSources application and logical names of the services, in which
    * this service tries to find its configuration.
    */
  public void setConfigSources(ConfigSource[] configSources) {
    this.configSources = configSources;
  }


  /**
    * @return flag, whether the service will be started on demand.
    */
  public boolean getStartedOnDemand() {
    return startedOnDemand;
  }

  /**
    * @param startedOnDemand flag, whether the service will be started on demand.
    */
  public void setStartedOnDemand(boolean startedOnDemand) {
    this.startedOnDemand = startedOnDemand;
  }


  /**
    * @return time without usage after which the service should be
    * stopped, if stopping is supported. <code>0</code> if no stopping
    * of the service is supported.
    * Default is 300.
    */
  public int getTimeout() {
    return timeout;
  }

  /**
    * Set time without usage after which the service should be
    * stopped, if stopping is supported. <code>0</code> if no stopping
    * of the service is supported.
    * @throws IllegalArgumentException if <code>timeout</code> is negative.
    */
  public void setTimeout(int timeout) {
    if (timeout < 0) {
      throw new IllegalArgumentException("timeout is negative");
    }
    this.timeout = timeout;
  }

  public boolean isCoreService() {
    return coreService;
  }

  public void setCoreService(boolean coreService) {
    this.coreService = coreService;
  }

  public boolean isIndependent() {
    return independent;
  }

  public void setIndependent(boolean independent) {
    this.independent = independent;
  }

  /**
    * @return the locations from which the properties and resource for the service
    * are loaded (in the order of defintion).
    */
  public String[] getResourceLocations() {
    return resourceLocations;
  }

  /**
    * Set the locations from which the properties and resource for the service
    * are loaded (in the order of defintion).
    */
  public void setResourceLocations(String[] resourceLocations) {
    this.resourceLocations = resourceLocations;
  }

  /**
   * Returns an empty array when there is no config-sources node or it yields no entries. Each
   * entry must carry both application and logical-name, or WrongConfigException is thrown.
   */
  private static ConfigSource[] configSources(ConfigNode node)
    throws WrongConfigException {
    List result = new ArrayList();
    ConfigNode[] sources = null;
    ConfigNode configSourcesNode = node.getChildNode(CONFIG_NODE_CONFIG_SOURCES);
    if (configSourcesNode != null) {
      sources = configSourcesNode.findConfigurations(CONFIG_NODE_CONFIG_SOURCE);
    }
    if (sources == null) {
      // no configuration sources specified -> no configSource array
      return new ConfigSource[0];
    }

    for (int i = 0; i < sources.length; i++) {
      ConfigNode entry = sources[i];
      String appName = getChildChecked(entry, CONFIG_ATTR_APPNAME);
      String logicalName = getChildChecked(entry, CONFIG_ATTR_LOGICAL_NAME);
      ConfigSource source = new ConfigSource(appName, logicalName);
      result.add(source);
    }

    return (ConfigSource[]) result.toArray(new ConfigSource[result.size()]);
  }

  /**
   * Returns null only when findConfigurations gives null. Otherwise each found node's string value
   * is returned, in the order found.
   */
  private static String[] getStringsNull(ConfigNode node,
                                    String path) {
    List result = new ArrayList();
    ConfigNode[] nodes = node.findConfigurations(path);
    if (nodes != null) {
      for (int i = 0; i < nodes.length; i++) {
        ConfigNode entry = nodes[i];
        String name = entry.getString();
        result.add(name);
      }

      return (String[]) result.toArray(new String[result.size()]);
    }

    return null;
  }

  /**
   * For mandatory settings. The exception names the missing setting.
   */
  private static String getChildChecked(ConfigNode node,
                                        String name) throws WrongConfigException {
    ConfigNode child = node.getChildNode(name);
    if (child == null) {
      throw new WrongConfigException(new StringBuffer()
      .append("Setting '")
      .append(name)
      .append("' not found,").toString());
    }
    return child.getString();
  }

  /**
   * Returns null for an absent child, so the caller can apply its own default.
   */
  private static String getChildStringNull (ConfigNode node, String name) {
    ConfigNode child = node.getChildNode(name);
    if (child == null) {
      return null;
    }
    return child.getString();
  }

  private static Boolean getChildBooleanNull (ConfigNode node, String name) {
    ConfigNode child = node.getChildNode(name);
    if (child == null) {
      return null;
    }
    return child.getBoolean();
  }

  private static Integer getChildIntegerNull (ConfigNode node, String name) {
    ConfigNode child = node.getChildNode(name);
    if (child == null) {
      return null;
    }
    return child.getInteger();
  }
}
