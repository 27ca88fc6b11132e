package com.sap.vmc.service.impl;

import com.sap.vmc.config.ConfigException;
import com.sap.vmc.config.ConfigManager;
import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.Configurable;
import com.sap.vmc.config.Configuration;
import com.sap.vmc.config.WrongConfigException;
import com.sap.vmc.logging.Args;
import com.sap.vmc.service.core.DeferredStartable;
import com.sap.vmc.service.core.Lifecycle;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceException;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.core.ServiceNotAvailableException;
import com.sap.vmc.service.core.ServiceUser;
import com.sap.vmc.service.core.Suspendable;
import com.sap.vmc.service.core.VersionInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Main responsibilities of the ServiceLayer class:
 * 
 * - read service configuration list - for each service configuration, - create
 * service instance - add to ServiceRegistry - attach necessary ServiceLocators
 */
public class ServiceLayer implements ServiceLocator, ResourceKeys {

	/**
	 * Lookups, connects and releases fall back to this layer when the name or instance is unknown
	 * here; null for the base layer.
	 */
	protected final ServiceLayer parentLayer;

	protected final String layerName;

	// logging sub-location
	private static final String subloc = "ServiceLayer";

	private boolean started = false;

	/**
	 * Names this layer treats as usable dependencies. It holds the parent's names copied at
	 * construction plus every service of this layer that passed its start.
	 */
	private HashSet availableServices;

	/**
	 * maps service names to List object containing the available ServiceInfo
	 * objects start order automatically establishes precedence
	 */
	private HashMap serviceInfoMap;

	/**
	 * maps Service objects to Integer objects representing currently open
	 * connections.
	 */
	private HashMap connectionsMap;

	/**
	 * maps ServiceInfo objects to ServiceData objects.
	 */
	private HashMap serviceDataMap;

	protected ServiceConfigurationList configs;

	/**
	 * 
	 * @param parent
	 *            ServiceLayer containing Services to be reused in this layer,
	 *            which is more specific; can be null
	 */
	public ServiceLayer(ServiceConfigurationList configs,
			ServiceLayer parent, String layerName)
			throws CyclicDependencyException,
			MissingServiceConfigurationException, ServiceException {
		super();
		// Nothing is created here; services are only instantiated by start().
		this.configs = configs;
		this.parentLayer = parent;
		this.layerName = layerName;

		availableServices = new HashSet();
		if (parent != null) {
			// A copy taken now: names the parent gains later are not seen by this layer.
			availableServices.addAll(parentLayer.availableServices);
		}

		serviceInfoMap = new HashMap();
		serviceDataMap = new HashMap();
		connectionsMap = new HashMap();
	}

	public void start() throws CyclicDependencyException,
			MissingServiceConfigurationException, ServiceException {
		if (started) {
			throw new IllegalStateException("already started!");
		}
		// Set before parseConfig so that lookup and connect calls made by services during init or
		// start do not throw IllegalStateException.
		started = true;

		// On failure the flag falls back to false, so later lookup, connect and release calls
		// throw, and start() may be called again.
		boolean parsed = false;
		try {
			parsed = parseConfig();
		} finally {
			started = parsed;
		}

		if (!started) {
			throw new ServiceException("Problems setting up layer "
					+ layerName);
		}
	}

	/**
	 * Returns service names for services currently contained in this service
	 * layer.
	 */
	protected Set getAvailableServices() {
		return availableServices;
	}

	/**
	 * lookup any version of given service; if multiple versions are available,
	 * the most recently registered one will be returned
	 */
	public ServiceInfo lookup(String name) {
		if (!started) {
			throw new IllegalStateException("service layer not started!");
		}
		return lookup(name, null, false);
	}

	public ServiceInfo lookup(String name, VersionInfo version) {
		if (!started) {
			throw new IllegalStateException("service layer not started!");
		}
		return lookup(name, version, false);
	}

	protected ServiceInfo lookup(String name, VersionInfo version,
			boolean exactVersion) {
		// Lists are newest-first because prepareService inserts at index 0.
		List versionsList = (List) serviceInfoMap.get(name);
		if (versionsList != null && versionsList.size() != 0) {
			// the most recently registered entry comes first...

			if (version == null) {
				return (ServiceInfo) versionsList.get(0);
			}
			Iterator versions = versionsList.iterator();
			ServiceInfo compatibleService = null;
			// Stops at the first match, so among several compatible versions the most recently
			// registered wins.
			while (versions.hasNext() && compatibleService == null) {
				ServiceInfo serviceInfo = (ServiceInfo) versions.next();
				if (serviceInfo != null) {
					VersionInfo foundVersion = serviceInfo.getVersion();
					if (exactVersion) {
						if (foundVersion.equals(version)) {
							compatibleService = serviceInfo;
						}
					} else {
						if (foundVersion.isCompatible(version)) {
							// return this entry
							compatibleService = serviceInfo;
						}
					}
				}
			}
			// The parent is asked only when this layer has no entry for the name at all. If it has
			// entries but none matches, the result is null even when the parent could match.
			return compatibleService;
		}
		if (parentLayer != null) {
			return parentLayer.lookup(name, version, exactVersion);
		} else {
			return null;
		}
	}

	public Service connect(ServiceInfo serviceInfo) {
		if (!started) {
			throw new IllegalStateException("service layer not started!");
		}
		// serviceDataMap is keyed by both ServiceInfo and Service instance. Here the ServiceInfo
		// key is used; release uses the instance key.
		ServiceData serviceData = (ServiceData) serviceDataMap
				.get(serviceInfo);

		if (serviceData == null) {
			if (parentLayer != null) {
				return parentLayer.connect(serviceInfo);
			} else {
				if (LoggingWrapper.beDebug()) {
					LoggingWrapper.traceDebug(subloc,
							"No service for ServiceInfo " + serviceInfo);
				}
				return null;
			}
		}
		Service theService = serviceData.getInstance();

		synchronized (connectionsMap) {
			Integer count = (Integer) connectionsMap.get(theService);
			// prepareService always adds a zero entry next to the ServiceData, so a missing count
			// means the maps disagree.
			if (count == null) {
				throw new NullPointerException(
						"Service connections count == null");
			}
			// The count is raised before any on-demand start, and is kept even if that start
			// fails.
			connectionsMap.put(theService, new Integer(count.intValue() + 1));
		}
		// Holding the per-service lock ensures an on-demand service is started, or resumed, by
		// only one caller.
		synchronized (serviceData) {
			if (!serviceData.isRunning()) {
				if (serviceData.getServiceConfiguration().getStartedOnDemand()) {
					if (serviceData.isHasLifecycle()) {
						boolean running = startService(theService);
						serviceData.setRunning(running);
					} else {
						LoggingWrapper.traceError(subloc,
								"Service " + theService
										+ " is not running, but does not have"
										+ " a lifecycle!");
					}
				} else {
					LoggingWrapper.traceError(subloc, "Service " + theService
							+ " is not started on demand and is not running!");
				}
			}
			if (serviceData.isSuspended()) {
				if (serviceData.isSuspendable()) {
					Suspendable suspendable = (Suspendable) theService;
					suspendable.resume();
					serviceData.setSuspended(false);
				} else {
					LoggingWrapper.traceError(subloc, "Service " + theService
							+ " is not suspendable but suspended!");
				}
			}

			serviceData.setLastUsageTime(System.currentTimeMillis());
		}

		return theService;
	}

	public void release(Service service) {
		if (!started) {
			throw new IllegalStateException("service layer not started!");
		}
		ServiceData serviceData = (ServiceData) serviceDataMap
				.get(service);

		if (serviceData == null) {
			if (parentLayer != null) {
				parentLayer.release(service);
				return;
			} else {
				LoggingWrapper.traceWarning(subloc, "Cannot release"
						+ " service " + service
						+ ", no such service registered!");
			}
		} else {
			// Stays at zero if the count was already exhausted, so the suspend check below still
			// runs.
			int newCount = 0;

			synchronized (connectionsMap) {
				Integer count = (Integer) connectionsMap.get(service);
				if (count == null) {
					throw new NullPointerException(
							"Service connections count == null");
				}

				newCount = count.intValue() - 1;

				if (newCount < 0) {
					// This should not happen and is merely a safety net. The
					// count is kept at zero (to avoid releasing a service
					// twice, which would lead to suspending the service more
					// than once).
					LoggingWrapper.traceError(subloc, "Cannot release"
							+ " service " + service
							+ ", no open connections left!");
					newCount = 0;
				}

				connectionsMap.put(service, new Integer(newCount));
			}

			synchronized (serviceData) {
				serviceData.setLastUsageTime(System.currentTimeMillis());
				// suspend the service if appropriate
				if (newCount == 0 && serviceData.isSuspendable()) {
					((Suspendable) service).suspend();
					serviceData.setSuspended(true);
				}
			}
		}
	}

	/**
	 * Reads services from the configurations in configs. Starts each service
	 * with the following steps: createInstance(), prepareService() and; if
	 * service is not to be started on demand, startService().
	 * 
	 * @exception CyclicDependencyException
	 *                if the the service details contain dependency cycles
	 * @exception MissingServiceConfigurationException
	 *                if the details are missing for some service(s).
	 */
	protected boolean parseConfig() throws CyclicDependencyException,
			MissingServiceConfigurationException {
		// Only failures of core services make this false. Other failed services are logged and
		// skipped.
		boolean success = true;

		Set parentServices = null;
		if (parentLayer == null) {
			parentServices = new HashSet();
		} else {
			parentServices = parentLayer.getAvailableServices();
		}
		// determine start order, taking parent layer services into account
		String[] startOrder = configs.getStartOrder(parentServices);

		if (LoggingWrapper.beDebug()) {
			LoggingWrapper.traceDebug(subloc, "start order:");
			for (int i = 0; i < startOrder.length; ++i) {
				LoggingWrapper.traceDebug(subloc, "" + (i + 1) + ". "
						+ startOrder[i]);
			}
		}
		// A name appearing twice in the start order means a two-stage service. The first
		// occurrence does the full start; the second calls startFull. Only names whose first stage
		// succeeded enter this set, so after a failed first stage a repeated name is started from
		// scratch again.
		HashSet processed = new HashSet();
		HashSet failed = new HashSet();

		for (int i = 0; i < startOrder.length; ++i) {
			String name = startOrder[i];
			ServiceConfiguration config = configs.get(name);

			Service instance = null;
			boolean thisSuccess = true;
			if (!processed.contains(name)) {
				// new service: full start
				LoggingWrapper
						.logInfo(15, Args.set(name),
								"Starting service: \"&1\"", subloc);

				// create service
				instance = createInstance(config);
				if (instance == null) {
					LoggingWrapper.logError(17, Args.set(name),
							"Could not create an instance of service " + "\"&1\"!",
							subloc);
					thisSuccess = false;
					failed.add(name);
				}

				// configure and initialize service
				if (thisSuccess) {
					thisSuccess = prepareService(instance, config);
				}

				// check dependencies of required services
				if (thisSuccess) {
					String[] thisDeps = config.getDependingServiceNames();
					for (int depIndex = 0; depIndex < thisDeps.length; ++depIndex) {
						// Checked after prepareService, so init and configure have already run. A
						// dependency counts as available if the parent had it or an earlier
						// service in this order started successfully.
						if (!availableServices.contains(thisDeps[depIndex])) {
							LoggingWrapper.logError(27,
									Args.set(name, thisDeps[depIndex]),
									"Service \"&1\" requires service "
											+ "\"&2\", which is not available.",
									subloc);
							thisSuccess = false;
							failed.add(name);
						}
					}
				}

				if (thisSuccess) {
					// start service
					boolean startOnDemand = config.getStartedOnDemand();
					if (startOnDemand) {
						String[] extra = config
								.getExtraServiceNamesForFull();
						if (extra != null && extra.length > 0) {
							// if startFull is assumed to be called, do not
							// start on demand
							startOnDemand = false;
						}
					}
					if (startOnDemand) {
						LoggingWrapper
								.logInfo(18, Args.set(name),
										"Service \"&1\" will be "
												+ "started on demand.",
										subloc);
					} else {
						if (instance instanceof Lifecycle) {
							boolean running = startService(instance);
							// Works because prepareService also keys the ServiceData by the
							// instance itself.
							ServiceData serviceData = (ServiceData) serviceDataMap
									.get(instance);
							serviceData.setRunning(running);
							if (!running) {
								thisSuccess = false;
								failed.add(name);
							}
						}
						if (thisSuccess) {
							LoggingWrapper.logInfo(16,
									Args.set(name), "Service \"&1\" started.",
									subloc);
						}
					}

					if (thisSuccess) {
						// register service
						processed.add(name);
						// Only now can later services in the start order list this one as a
						// dependency.
						availableServices.add(name);
					}
				}
			} else {
				// already processed: two-stage start
				LoggingWrapper.logInfo(19, Args.set(name),
						"Starting second stage of service " + "\"&1\".",
						subloc);

				// Finds the instance registered by the first stage, since this layer's newest
				// entry comes first.
				ServiceInfo serviceInfo = lookup(name, null, false);
				if (serviceInfo == null) {
					// should not happen
					LoggingWrapper
							.logError(9, Args.set(name),
									"Service \"&1\" should be started, but no"
											+ " ServiceInfo is registered!",
									subloc);
					thisSuccess = false;
					failed.add(name);
				}

				if (thisSuccess) {
					// check dependencies of additional required services
					String[] thisDeps = config
							.getExtraServiceNamesForFull();
					for (int depIndex = 0; depIndex < thisDeps.length; ++depIndex) {
						if (!availableServices.contains(thisDeps[depIndex])) {
							LoggingWrapper.logError(27,
									Args.set(name, thisDeps[depIndex]),
									"Service \"&1\" requires service "
											+ "\"&2\", which is not available.",
									subloc);
							thisSuccess = false;
							failed.add(name);
						}
					}
				}

				if (thisSuccess) {
					ServiceData serviceData = (ServiceData) serviceDataMap
							.get(serviceInfo);
					if (serviceData.isDeferredStartable()) {
						DeferredStartable twoStaged = (DeferredStartable) serviceData
								.getInstance();
						try {
							twoStaged.startFull();
							LoggingWrapper.logInfo(16,
									Args.set(name),
									"Service \"&1\" started.", subloc);
						} catch (ServiceNotAvailableException e) {
							LoggingWrapper.traceThrowable(
									500, subloc,
									"Exception while starting service.", e);
							LoggingWrapper.logError(21,
									Args.set(name),
									"Problems starting service \"&1\".",
									subloc);
							failed.add(name);
							thisSuccess = false;
						} catch (ServiceException e) {
							LoggingWrapper.traceThrowable(
									500, subloc,
									"Exception while starting service.", e);
							LoggingWrapper.logError(21,
									Args.set(name),
									"Problems starting service \"&1\".",
									subloc);
							failed.add(name);
							thisSuccess = false;
						}
					} else {
						LoggingWrapper.logWarning(20, Args.set(name),
								"Service \"&1\" is already started and will"
										+ " not be started again.", subloc);
					}
				}
			}

			// For example, a failed core service makes start() throw ServiceException. A failed
			// non-core service only leaves its name out of availableServices.
			if (config.isCoreService() && (!thisSuccess)) {
				LoggingWrapper.logError(28, Args.set(name),
						"Starting core service \"&1\" failed!", subloc);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Instantiates a Service object based on the ServiceConfiguration given.
	 * 
	 * @return the instance; in case of failure, null is returned and an error
	 *         traced.
	 */
	protected Service createInstance(ServiceConfiguration config) {
		// try to instantiate the class
		try {
			String className = config.getServiceClassName();

			Class clazz = Class.forName(className);
			// getConstructor finds only a public no-argument constructor; anything else ends in
			// NoSuchMethodException.
			Constructor constructor = clazz.getConstructor();
			Object instance = constructor.newInstance();

			if (instance instanceof Service) {
				return (Service) instance;
			} else {
				LoggingWrapper.traceError(subloc, "Class '"
						+ config.getServiceClassName()
						+ "' configured for service '" + config.getServiceName()
						+ "' does not implement" + " the 'Service' interface.");
				return null;
			}
		} catch (ClassNotFoundException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while creating service instance.", ex);
			LoggingWrapper.traceError(subloc, "Class '"
					+ config.getServiceClassName() + "' configured for service '"
					+ config.getServiceName() + "' not found.");
		} catch (NoSuchMethodException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while creating service instance.", ex);
			LoggingWrapper.traceError(subloc, "Default Constructor not "
					+ "found in class '" + config.getServiceClassName()
					+ "' configured for service '" + config.getServiceName()
					+ "'.");
		} catch (InstantiationException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while creating service instance.", ex);
			LoggingWrapper.traceError(subloc, "Could not instantiate in class '"
					+ config.getServiceClassName() + "' configured for service '"
					+ config.getServiceName() + "'.");
		} catch (InvocationTargetException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while creating service instance.", ex);
			LoggingWrapper.traceError(subloc, "Exception during instantiation "
					+ "of class '" + config.getServiceClassName()
					+ "' configured for service '" + config.getServiceName() + "'.");
		} catch (IllegalAccessException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while creating service instance.", ex);
			LoggingWrapper.traceError(subloc, "Constructor of class '"
					+ config.getServiceClassName()
					+ "' configured for service '" + config.getServiceName()
					+ "' is not accessible.");
		}
		return null;
	}

	/**
	 * Configures and initializes a Service object and adds it to the layer's
	 * registry. If the service is a ServiceUser, its ServiceLocator is set to
	 * a ServiceRegistryView that acts as a restricted-view ServiceLocator.
	 * 
	 * @return success; in case of failure, an error is logged.
	 */
	protected boolean prepareService(Service service,
			ServiceConfiguration config) {
		// used in error messages below
		String name = config.getServiceName();

		// A mismatch only warns: the configured name is the one registered and looked up.
		if (!name.equals(service.getName())) {
			LoggingWrapper.traceWarning(subloc,
					"The provided service name" + " (" + service.getName()
							+ ") does not match the configured name (" + name
							+ ")");
		}

		// set Service Locator
		if (service instanceof ServiceUser) {
			// register service for lookup and connect
			ServiceLocator locator = new ServiceRegistryView(name, this,
					config.getTotalDependingServiceNames());
			((ServiceUser) service).setServiceLocator(locator);
		}

		// initialize the service
		if (service instanceof Lifecycle) {
			// Every exception from init is caught and turned into false, so one failing service
			// does not abort the layer.
			try {
				((Lifecycle) service).init();
			} catch (ServiceNotAvailableException e) {
				LoggingWrapper.traceThrowable(500, subloc,
						"Exception while initializing service.", e);
				LoggingWrapper.logError(21, Args.set(name),
						"Problems starting service \"&1\".", subloc);
				return false;
			} catch (ServiceException e) {
				LoggingWrapper.traceThrowable(500, subloc,
						"Exception while initializing service.", e);
				LoggingWrapper.logError(21, Args.set(name),
						"Problems starting service \"&1\".", subloc);
				return false;
			} catch (Exception e) {
				LoggingWrapper.traceThrowable(500, subloc,
						"Exception while initializing service.", e);
				LoggingWrapper.logError(21, Args.set(name),
						"Problems starting service \"&1\".", subloc);
				return false;
			}
		}

		// configure the service
		if (service instanceof Configurable) {
			ServiceConfiguration.ConfigSource[] configSources = config
					.getConfigSources();
			if (configSources != null) {
				boolean success = configureService(service, configSources);
				if (!success) {
					LoggingWrapper.logError(22, Args
							.set(name),
							"Problems while configuring service \"&1\".",
							subloc);
					return false;
				}
			}
		}

		// add ServiceInfo for service and corresponding ServiceData
		ServiceInfo serviceInfo = new ServiceInfo(name, service
				.getVersion(), service.getServiceInterface());
		ServiceData serviceData = new ServiceData(serviceInfo, service);
		// A service without Lifecycle has nothing to start and counts as running at once.
		boolean running = !(service instanceof Lifecycle);
		serviceData.setRunning(running);
		serviceData.setServiceConfiguration(config);
		serviceData.setSuspended(false);
		serviceData.setLastUsageTime(System.currentTimeMillis());
		serviceDataMap.put(serviceInfo, serviceData);
		serviceDataMap.put(service, serviceData);
		List serviceInfoList = (List) serviceInfoMap.get(name);
		if (serviceInfoList == null) {
			serviceInfoList = new ArrayList();
			serviceInfoMap.put(name, serviceInfoList);
		}
		// Index 0 keeps the list newest-first, which lookup relies on for precedence.
		serviceInfoList.add(0, serviceInfo);

		// add connections entry for new service (no open connections)
		connectionsMap.put(service, new Integer(0));

		return true;
	}

	protected boolean startService(Service service) {
		boolean success = true;

		// Callers check for Lifecycle first, so this only guards direct misuse.
		if (!(service instanceof Lifecycle)) {
			throw new IllegalArgumentException("Service does not implement "
					+ "'Lifecycle.");
		}
		Lifecycle lifecycle = (Lifecycle) service;

		try {
			LoggingWrapper.tracePath(subloc, "starting service " + lifecycle
					+ "...");
			lifecycle.start();
		} catch (ServiceNotAvailableException ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while starting service.", ex);
			LoggingWrapper.logError(21, Args.set(service
					.getName()), "Problems starting service \"&1\".", subloc);
			success = false;
		} catch (Exception ex) {
			LoggingWrapper.traceThrowable(500, subloc,
					"Exception while starting service.", ex);
			LoggingWrapper.logError(21, Args.set(service
					.getName()), "Problems starting service \"&1\".", subloc);
			success = false;
		}
		return success;
	}

	/**
	 * Resumes the service represented by serviceData and all services it
	 * depends on that are currently suspended.
	 */
	protected boolean resumeAll(ServiceData serviceData) {
		// A service that is not suspended is left as is, and its dependencies are not visited
		// either.
		if (!serviceData.isSuspended()) {
			return true;
		}

		boolean success = true;

		// recursively resume all required services
		String[] dependingOn = serviceData.getServiceConfiguration()
				.getDependingServiceNames();
		for (int i = 0; i < dependingOn.length; ++i) {
			String service = dependingOn[i];
			// Resolved by name only, to the newest version. A dependency registered in a parent
			// layer has no ServiceData here, so it counts as a failure.
			ServiceInfo info = lookup(service, null, false);
			ServiceData data = (ServiceData) serviceDataMap.get(info);
			if (data == null) {
				success = false;
				LoggingWrapper.traceError(subloc,
						"No service data for " + service + ", required by "
								+ serviceData.getInfo().getName() + " found!");
			} else if (data.isSuspended()) {
				// Dependencies are resumed depth-first before the service itself. The loop keeps
				// trying the remaining ones after a failure.
				success &= resumeAll(data);
			}
		}

		// The service itself is resumed only if all its dependencies could be.
		if (success) {
			// resume this service
			if (serviceData.isSuspendable()) {
				Suspendable suspendable = (Suspendable) serviceData
						.getInstance();
				suspendable.resume();
				serviceData.setSuspended(false);
			} else {
				success = false;
				LoggingWrapper.traceError(subloc, "Service "
						+ serviceData.getInfo().getName()
						+ " is not suspendable but suspended!");
			}
		}

		return success;
	}

	/**
	 * Configures the service object based on the provided configuration
	 * sources. All configurations that could be retrieved are merged and
	 * passed to the service; for each failed retrieval an error is logged.
	 * 
	 * @return false if any configuration could not be retrieved or the service
	 *         rejected the configuration
	 */
	protected boolean configureService(Service service,
			ServiceConfiguration.ConfigSource[] configSources) {
		// Example with three sources where the second cannot be read: the first and third are
		// merged, configure is called, and the result is still false. If none can be read,
		// configure is not called at all.
		boolean success = true;

		Configuration theConfig = null;

		// read all configurations and merge them
		for (int sourceIndex = 0; sourceIndex < configSources.length; sourceIndex++) {

			ServiceConfiguration.ConfigSource configSource = configSources[sourceIndex];

			String appName = configSource.getAppName();
			String logicalName = configSource.getLogicalName();

			Configuration config = getConfiguration(
					appName, logicalName);
			if (config == null) {
				LoggingWrapper.logError(23, Args
						.set(service.getName(), appName, logicalName),
						"Could not get configuration for service"
								+ " \"&1\" from source [&2/&3].", subloc);
				success = false;
			} else {
				// configuration successfully read
				if (theConfig == null) {
					// The first readable configuration becomes the base; later ones are added into
					// its root node, so that object is modified.
					theConfig = config;
				} else {
					// merge config into theConfig
					ConfigNode root = theConfig
							.getConfigNode();
					root.addConfig(config.getConfigNode());
				}
			}
		}
		if (theConfig != null) {
			try {
				((Configurable) service).configure(theConfig);
			} catch (WrongConfigException e) {
				LoggingWrapper.catching(subloc, e);
				LoggingWrapper.logError(24, Args.set(service
								.getName()),
						"Wrong configuration for service " + "\"&1\" defined "
								+ "in config sources.", subloc);
				success = false;
			}
		}
		return success;
	}

	/**
	 * uses the service framework to get the config manager service and invoke
	 * it to retrieve a configuration object.
	 * 
	 * @param appName
	 *            the applicationName for which the configuration shall be
	 *            retrieved
	 * @param logicalName
	 *            the logicalName of the configuration to retrieve
	 * @return the requested Configuration or null if it could not be retrieved
	 */
	private Configuration getConfiguration(
			String appName, String logicalName) {
		// The configuration manager is looked up from the parent, so it must live in an ancestor
		// layer.
		ServiceInfo configManInfo = parentLayer == null ? null : parentLayer
				.lookup("ConfigManagement");
		if (configManInfo == null) {
			LoggingWrapper.logError(9, Args
					.set("ConfigManagement"), "Lookup for service \"&1\" failed.",
					subloc);
			return null;
		}

		Class theInterface = configManInfo.getServiceInterface();
		// The registered interface must be ConfigManager or a supertype of it, so the cast below
		// can succeed. The class is loaded once and cached in the static field.
		if (!theInterface
				.isAssignableFrom(configManagerClass == null ? (configManagerClass = loadClass("com.sap.vmc.config.ConfigManager"))
						: configManagerClass)) {
			LoggingWrapper.logError(10, null,
					"Got wrong service interface from service framework.\n"
							+ "       requested: ConfigManager\n" + "       got: "
							+ theInterface.getName(), subloc);
			return null;
		}

		// connection to ConfigMan
		Service configManService = parentLayer.connect(configManInfo);

		ConfigManager configManager = (ConfigManager) configManService
				.getServiceObject();
		Configuration conf = null;

		if (configManager.isAvailable()) {
			try {
				conf = configManager.retrieveConfig(appName, logicalName);
			} catch (ConfigException e) {
				LoggingWrapper.traceThrowable(500, subloc, "Exception"
						+ " while getting " + "configuration.", e);
				LoggingWrapper.logError(11, null,
						"Unable to get configuration from" + " config manager.", subloc);
			}
		} else {
			LoggingWrapper.logError(12, null,
					"ConfigManager is not available.", subloc);
		}

		// releasing my ConfigMan usage
		configManService.releaseServiceObject(configManager);
		// Every connect is paired with a release, whether or not retrieval succeeded, so the
		// manager's connection count returns to its previous value.
		parentLayer.release(configManService);

		return conf;
	}

	/**
	 * Lazily filled cache for ConfigManager's Class object. Concurrent first use may load it
	 * twice, which yields the same Class.
	 */
	static Class configManagerClass = null;

	static Class loadClass(final String name) {
	    try {
	        return Class.forName(name);
	    }
	    catch (ClassNotFoundException e) {
	        // Turns the checked exception into an Error, keeping the cause, so callers need no
	        // throws clause.
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}
}
