package com.sap.vmc.service.impl;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.WrongConfigException;
import com.sap.vmc.util.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
  * List of service configurations.
  *
  */
public class ServiceConfigurationList implements Serializable {
  private static final String subloc = "ServiceConfigurationList";

  protected ArrayList elements;
  protected static Integer DEFAULT_TIMEOUT = new Integer(300);


  public ServiceConfigurationList () {
    elements = new ArrayList();
  }

  public ServiceConfigurationList(int size) {
    elements = new ArrayList(size);
  }

  /**
    * Add a new service configuration.
    * @param config non-null service configuration.
    * @throws NullPointerException if config==null.
    */
  public void add(ServiceConfiguration config) {
    if (config == null) {
      throw new NullPointerException("config == null");
    }
    elements.add(config);
  }

  /**
    * Get a service configuration via the index of the service.
    * @param index the index of the service.
    * @throws IndexOutOfBoundsException if <code>index</code>
    * is not valid.
    */
  public ServiceConfiguration get(int index) {
    return (ServiceConfiguration) elements.get(index);
  }

  /**
    * Get a service configuration via the name of the service.
    * @param name the name of the service, whose configuration is to be returned.
    */
  public ServiceConfiguration get(String name) {
    // Linear search that returns the first match, so with duplicate names the earlier entry wins.
    // A null name throws NullPointerException.
    int size = elements.size();
    for (int i = 0; i < size; i++) {
      ServiceConfiguration config = (ServiceConfiguration) elements.get(i);
      if (name.equals(config.getServiceName())) {
        return config;
      }
    }

    return null;
  }

  /**
    * Return an array with the names of the services in the order they depend on
    * each other.
    */
  public String[] getStartOrder()
    throws CyclicDependencyException, MissingServiceConfigurationException {
    // Treats no services as already running, so every dependency must be in this list.
    return getStartOrder(new HashSet());
  }

  /**
    * Return an array with the names of the services in the order they depend on
    * each other, while ignoring services with the specified names, because
    * they are already running.
    * @param availableServices the names of the services, which are already
    * running and can be used by the new services.
    */
  public String[] getStartOrder(Set availableServices)
    throws CyclicDependencyException, MissingServiceConfigurationException {
    // Runs first so missing dependencies are rejected before ordering. It also changes the core,
    // on-demand and independent flags of the contained configurations.
    performChecks(this, availableServices);

    List services = new ArrayList();
    Set started = new HashSet();
    int size = elements.size();

    HashMap configs = new HashMap();
    for (int i = 0; i < size; i++) {
      ServiceConfiguration config = (ServiceConfiguration) elements.get(i);
      configs.put(config.getServiceName(), config);
    }

    boolean changePerformed;
    // Each pass appends every service whose direct dependencies are started or already available.
    // The loop ends when a pass adds nothing. Example: list [A, B] with A needing B gives B in
    // pass one, A in pass two, so the order is [B, A].
    do {
      changePerformed = false;

      for (int i = 0; i < size; i++) {
        ServiceConfiguration config = (ServiceConfiguration) elements.get(i);
        String name = config.getServiceName();
        if (! started.contains(name)) {
          String[] dependingServiceNames = config.getDependingServiceNames();
          if ((dependingServiceNames == null) || (dependingServiceNames.length == 0)) {
            services.add(name);
            started.add(name);
            changePerformed = true;
          }
          else {
            boolean startable = true;
            for (int k = 0; k < dependingServiceNames.length; k++) {
              String dependingName = dependingServiceNames[k];
              if ((! started.contains(dependingName)) &&
                  (! availableServices.contains(dependingName))) {
                startable = false;
                break;
              }
            }
            if (startable) {
              services.add(name);
              started.add(name);
              changePerformed = true;
            }
          }
        }
      }
    } while (changePerformed);

    // Since missing dependencies were rejected earlier, services still unstarted are in a cycle or
    // depend on one. Names must be unique: a duplicate is never added, which also makes the sizes
    // differ.
    if (services.size() != elements.size()) {
      List cyclicServices = new ArrayList();
      for (int i = 0; i < elements.size(); i++) {
        ServiceConfiguration config = (ServiceConfiguration) elements.get(i);
        String name = config.getServiceName();
        if (! started.contains(name)) {
          cyclicServices.add(name);
        }
      }

      throw new CyclicDependencyException((String[]) cyclicServices.toArray(new String[cyclicServices.size()]));
    }

    // Second phase. A service with extra services gets a second entry after the point where itself
    // and all its extras have appeared, so its name can occur twice in the result.
    HashSet finished = new HashSet();

    for (int i = 0; i < services.size(); i++) {
      String name = (String) services.get(i);
      if (! finished.contains(name)) {
        ServiceConfiguration config = (ServiceConfiguration) configs.get(name);
        String[] extraServices = config.getExtraServiceNamesForFull();
        if ((extraServices != null) && (extraServices.length > 0)) {
          if (LoggingWrapper.beDebug()) {
            StringBuffer msg = new StringBuffer("Service ");
            msg.append(name);
            msg.append(" needs extra services for full functionality: ");
            for (int j = 0; j < extraServices.length - 1; j++) {
              msg.append(new StringBuffer()
                         .append(extraServices[j])
                         .append(", ")
                         .toString());
            }
            msg.append(extraServices[extraServices.length - 1]);
            LoggingWrapper.traceDebug(subloc, msg.toString());
          }
          HashSet extra = new HashSet();
          // insert additional services, if necessary and possible
          for (int j = 0; j < extraServices.length; j++) {
            extra.add(extraServices[j]);
          }
          // add the service to its extra services (those might not be inserted
          // at the expected position, if the service itself is not inserted
          // until now)
          extra.add(name);
          // After the loop, pos is just past the last element that was still needed. Example: [X,
          // A, C] with A needing extra C puts another A at index 3, giving [X, A, C, A]. The loop
          // reads the list size anew each time, and the inserted entry is skipped through
          // finished.
          int pos = 0;
          // check, which of the extra services are already in the start list
          // find position for service
          for (pos = 0; (pos < services.size()) && (extra.size() > 0); pos++) {
            extra.remove(services.get(pos));
          }

          // if all extra are present, insert new service and set it to finished
          if (extra.size() == 0) {
            services.add(pos, name);
            finished.add(name);
          }
          else {
            if (LoggingWrapper.beWarning()) {
              StringBuffer msg = new StringBuffer("Extra services for full functionality of service ");
              msg.append(name);
              msg.append(" are missing: ");
              Iterator missing = extra.iterator();
              while (missing.hasNext()) {
                msg.append(missing.next().toString());
                if (missing.hasNext()) {
                  msg.append(", ");
                }
              }
              LoggingWrapper.traceWarning(subloc, msg.toString());
            }
          }
        }
      }
    }


    return (String[]) services.toArray(new String[services.size()]);
  }

  /**
    * Return the number of services in this list.
    * @return number of services in this list.
    */
  public int size() {
    return elements.size();
  }

  /**
    * Remove all contained service configurations from this
    * list.
    */
  public void clear() {
    elements.clear();
  }

  /**
    * Fill a runtime configuration list from a {@link com.sap.vmc.config.ConfigNode ConfigNode}.
    * @param node the node, containing the first <code>service</code> node;
    * should not be <code>null</code>.
    * @return will never be <code>null</code>.
    */
  public static ServiceConfigurationList fillFromConfig (ConfigNode node)
    throws WrongConfigException, MissingServiceConfigurationException {
    if (node == null) {
      throw new NullPointerException("node==null");
    }

    ConfigNode[] services = node.findConfigurations("services/service");
    ServiceConfigurationList result = new ServiceConfigurationList(services.length);

    for (int i = 0; i < services.length; i++) {
      ConfigNode service = services[i];
      ServiceConfiguration config = new ServiceConfiguration(service);
      result.add(config);
    }

    // Uses no externally available services, so a configuration that depends on services outside
    // this list is rejected here.
    performChecks(result, new HashSet());

    return result;
  }

  /**
   * ensureDependency throws before any flag is changed. Core and on-demand propagation run before
   * the independent flag is set.
   */
  private static void performChecks (ServiceConfigurationList list, Set available) throws MissingServiceConfigurationException {
    ensureDependency(list, available);
    ensureCore(list);
    updateOnDemandStarting(list);
    determineIndependentFlag(list);
  }

  private static void ensureCore (ServiceConfigurationList list) {
    for (int i = 0; i < list.size(); i++) {
      ServiceConfiguration config = list.get(i);
      if (config.isCoreService()) {
        String[] depServiceNames = config.getTotalDependingServiceNames();
        setCore(list, depServiceNames);
      }
    }
  }

  /**
   * Recursion descends only into services just switched to core. Each service switches at most
   * once, so cycles still end.
   */
  private static void setCore(ServiceConfigurationList list, String[] serviceNames) {
    for (int k = 0; k < serviceNames.length; k++) {
      String name = serviceNames[k];
      ServiceConfiguration depService = list.get(name);
      if ((depService != null) && (! depService.isCoreService())) {
        depService.setCoreService(true);
        LoggingWrapper.traceWarning(subloc, new StringBuffer()
          .append("Service '")
          .append(name)
          .append("' is required by a core service ")
          .append("', but not flagged as a core service ")
          .append("itself. Changing core property to 'true'.")
          .toString());
        setCore(list, depService.getTotalDependingServiceNames());
      }
    }
  }

  /**
    * Set <code>independent</code> flag as necessary in the configurations in the
    * list.
    */
  private static void determineIndependentFlag(ServiceConfigurationList list) {
    // Only ever sets the flag to true and never clears an earlier true. Names without a
    // configuration in the list are skipped.
    Set usedServices = new HashSet();
    Set allServices = new HashSet();
    for (int i = 0; i < list.size(); i++) {
      ServiceConfiguration config = list.get(i);
      allServices.add(config.getServiceName());

      String[] depServiceNames = config.getTotalDependingServiceNames();
      Utility.toCollection(depServiceNames, usedServices);
    }

    Set indpendentServices = new HashSet();
    Utility.differenceSet(usedServices, allServices, indpendentServices);

    Iterator it = indpendentServices.iterator();
    while (it.hasNext()) {
      String serviceName = (String) it.next();
      ServiceConfiguration config = list.get(serviceName);
      if (config != null) {
        config.setIndependent(true);
      }
    }
  }

  /**
   * Collects every missing name across all services, extras included, before throwing. Each name
   * is listed once.
   */
  private static void ensureDependency (ServiceConfigurationList list, Set available) throws MissingServiceConfigurationException {
    Set missingServices = new HashSet();
    for (int i = 0; i < list.size(); i++) {
      ServiceConfiguration config = list.get(i);

      String[] depServiceNames = config.getTotalDependingServiceNames();
      for (int k = 0; k < depServiceNames.length; k++) {
        String name = depServiceNames[k];
        if (list.get(name) == null && (! available.contains(name))) {
          missingServices.add(name);
        }
      }
    }

    if (missingServices.size() > 0) {
      throw new MissingServiceConfigurationException((String[]) missingServices.toArray(new String[missingServices.size()]));
    }
  }

  /**
   * A service that is not started on demand makes all its dependencies, extras included, not on
   * demand too. This propagates transitively and ends like setCore.
   */
  private static void updateOnDemandStarting (ServiceConfigurationList list) {
    for (int i = 0; i < list.size(); i++) {
      ServiceConfiguration config = list.get(i);
      if (! config.getStartedOnDemand()) {
        String[] depServiceNames = config.getTotalDependingServiceNames();
        unsetOnDemand(list, depServiceNames);
      }
    }
  }

  private static void unsetOnDemand(ServiceConfigurationList list, String[] serviceNames) {
    for (int k = 0; k < serviceNames.length; k++) {
      String name = serviceNames[k];
      ServiceConfiguration depService = list.get(name);
      if ((depService != null) && depService.getStartedOnDemand()) {
        depService.setStartedOnDemand(false);
        LoggingWrapper.traceWarning(subloc, new StringBuffer()
          .append("The 'start on demand' feature of the service '")
          .append(name)
          .append("' is ignored, because it is needed by ")
          .append("another service.").toString());
        unsetOnDemand(list, depService.getTotalDependingServiceNames());
      }
    }
  }
}
