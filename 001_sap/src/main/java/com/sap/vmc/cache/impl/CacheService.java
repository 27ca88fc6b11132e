/*
 * Hooks the Cache service into the service framework and collects per-request cache statistics.
 * init looks up the ConfigManagement and RequestNotification services, checks their interfaces,
 * connects to them, keeps the config manager and dispatcher in static fields and registers a
 * request listener; destroy releases them again, so it needs a finished init. start hands this
 * instance to CacheManagerFactory. At each request start the listener refreshes the client and
 * resets the global and per-region request monitors; at each request end it folds the global
 * counters into the shared monitor and drains the queue of shared region monitors.
 * setServiceLocator must be called before init.
 */
package com.sap.vmc.cache.impl;

import com.sap.vmc.application.admin.Activation;
import com.sap.vmc.application.admin.AppManager;
import com.sap.vmc.application.admin.AppManagerFactory;
import com.sap.vmc.cache.CacheManager;
import com.sap.vmc.cache.CacheManagerFactory;
import com.sap.vmc.cache.admin.CacheAdmin;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.cache.admin.CacheRegionAdmin;
import com.sap.vmc.cache.exception.ResourceAccessor;
import com.sap.vmc.config.ConfigManager;
import com.sap.vmc.core.SystemInfo;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.Location;
import com.sap.vmc.runtime.RuntimeInformation;
import com.sap.vmc.service.core.Lifecycle;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceException;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.core.ServiceLocator;
import com.sap.vmc.service.core.ServiceUser;
import com.sap.vmc.service.core.VersionInfo;
import com.sap.vmc.service.requestnotification.RequestData;
import com.sap.vmc.service.requestnotification.RequestNotificationDispatcher;
import com.sap.vmc.service.requestnotification.RequestNotificationListener;
import com.sap.vmc.session.Session;
import com.sap.vmc.util.collection.DListItem;

import java.util.Iterator;

/**
 * This class provides the implementation of the <code>Service</code>
 * interface for the Cache service.
 */
public class CacheService implements Service, Lifecycle, ServiceUser {

    /** Location bound to the <code>CacheService</code> class. */
    private final static Location location = Location
	    .getLocation(CacheService.class);

    /** The name of the category which is used for logging purposes. */
    private final static String LOG_CATEGORY_NAME = "Cache";

    /**
     * To be used with the <code>info()</code> methods of the
     * <code>Category</code> class.
     */
    private final static Category category = Category.getCategory(
	    Category.SYS_SERVER, LOG_CATEGORY_NAME);

    static {
	// The resource bundle is set in a static block, so log and trace calls made through location
	// and category can use it.
	location.setResourceBundleName(ResourceAccessor.getResourceBundleName());
	category
		.setResourceBundleName(ResourceAccessor.getResourceBundleName());
    }

    /** The application manager; only available for engine type 1. */
    private final static AppManager appManager;

    // static members initialization 
    private final static String defaultContextId = "Default";
    public final static String NAME = "Cache";
    public final static VersionInfo VERSION = new VersionInfo(1, 0, 0);

    private final static Class INTERFACE = CacheManager.class;

    /**
     * Cached lazily by getClient and overwritten by every beginRequest, so it holds the client of
     * the latest request.
     */
    private static String client;

    private static ConfigManager configManager;

    /**
     * Set only by init; destroy uses it to remove the request listener.
     */
    private static RequestNotificationDispatcher requestDispatcher;

    // init member with new requestMonitor
    private final static RequestMonitor requestMonitor = new RequestMonitor();
    
    
    /**
     * Receives the global request counters at the end of every request; it is never reset here.
     */
    private final static SharedMonitor sharedMonitor = new SharedMonitor();

    static {
	// For any engine type other than 1 this stays null, and the code then behaves as if no
	// activation were current.
	appManager = SystemInfo.getEngineType() == 1 ? AppManagerFactory
		.getInstance() : null;
    }

    private static final CacheAdminFactory adminFactory = CacheAdminFactory
	    .createFactory();

    /**
     * Head of the queue of region monitors waiting to be merged at request end; null means the
     * queue is empty.
     */
    private static SharedRegionMonitor sharedRegionMonitor;

    /**
     * On the first call the client is read from the runtime user info; after that the cached value
     * is returned until a request start replaces it.
     */
    public static String getClient() {
	if (client == null) {
	    RuntimeInformation runtimeInformation = RuntimeInformation
		    .getInstance();
	    client = runtimeInformation.getUserInfo().getClient();
	}
	return client;
    }

    public static RequestMonitor getRequestMonitor() {
	return requestMonitor;
    }

    public static SharedMonitor getSharedMonitor() {
	return sharedMonitor;
    }

    /**
     * The first monitor added becomes the head, and every monitor, that first one included, is
     * linked in with insertBefore against the head. A LocalRegionMonitor marks itself as queued on
     * insertBefore even if it stays alone in the list.
     */
    public static void addSharedRegionMonitor(SharedRegionMonitor monitor) {
	if (sharedRegionMonitor == null) {
	    sharedRegionMonitor = monitor;
	}
	monitor.insertBefore((DListItem) sharedRegionMonitor);
    }

    /**
     * Does nothing when there is no app manager or no current activation, so the per-region
     * counters then carry over into the next request.
     */
    public static void resetRegionMonitors() {
	
	// region monitors are reset for the current activation only
	Activation activation = appManager == null ? null : appManager
		.getCurrentActivation();
	if (activation == null) {
	    return;
	}
	resetRegionMonitors(activation.getId());
    }

    /**
     * Walks every region name known to the admin for this application context, and resets each
     * region's request monitor unless the region returns none.
     */
    public static void resetRegionMonitors(String appContext) {
	CacheAdmin admin = adminFactory.get(appContext);
	for (Iterator it = admin.getRegionSet().iterator(); it.hasNext();) {
	    String regionName = (String) it.next();
	    CacheRegionAdmin region = admin.getRegion(regionName);
	    RequestMonitor monitor = region.getRequestMonitor();
	    if (monitor != null) {
		monitor.reset();
	    }
	}
    }

    /**
     * Merges and unlinks each queued monitor, starting from the head; the loop stops once getNext
     * of the monitor just handled returns that same monitor. With no head it returns at once.
     */
    public static void updateRegionMonitors() {

	if (sharedRegionMonitor == null) {
	    return;
	}
	SharedRegionMonitor monitor = sharedRegionMonitor;
	SharedRegionMonitor current;
	do {
	    current = monitor;
	    // A failed update is traced at severity 500 and the walk goes on, so one region cannot
	    // block the others from being merged and unlinked.
	    try {
		current.update();
	    } catch (NotShareableException adminexp) {
		location
			.traceThrowableT(
				500,
				"Cache Service: couldn't update shared monitor for region "
					+ current.getRegion(), adminexp);
	    }
	    // The successor has to be read before remove unlinks the current monitor, since afterwards
	    // it can no longer reach the rest of the queue.
	    monitor = (SharedRegionMonitor) current.getNext();
	    current.remove();
	} while (monitor != current);

	// Clearing the head lets the next addSharedRegionMonitor start a fresh queue instead of
	// linking against a removed monitor.
	sharedRegionMonitor = null;
    }

    public final String getName() {
	return NAME;
    }

    public final Class getServiceInterface() {
	return INTERFACE;
    }

    private static class RequestNotificationListenerImpl implements
	    RequestNotificationListener {

	/**
	 * Steps run in order: refresh client, zero the global counters, then zero the counters of the
	 * current activation's regions.
	 */
	public void beginRequest(RequestData data, Session session) {

	    // get client information from runtime information
	    RuntimeInformation runtimeInformation = RuntimeInformation
		    .getInstance();
	    client = runtimeInformation.getUserInfo().getClient();
	    requestMonitor.reset();
	    resetRegionMonitors();

	    if (location.beDebug()) {
		location
			.debugT(
				"The cache service has been notified about a new request running in client \"{0}\".",
				Args.set(client));
	    }
	}

	public void endRequest(RequestData data, Session session) {

	    // requestMonitor is updated into the SharedMonitor
	    sharedMonitor.update(requestMonitor);
	    updateRegionMonitors();
	    requestMonitor.reset();

	    if (location.beDebug()) {
		location
			.debugT("The cache service has been notified about the end of request.");
	    }
	}
    }

    private RequestNotificationListener requestNotificationListener;

    private Service configService;

    private Service requestService;

    private ServiceLocator serviceLocator;

    // ////////////////////////////////////////////////////////////////////
    // Methods inherited from Service
    // ////////////////////////////////////////////////////////////////////

    public final synchronized Object getServiceObject() {

	boolean isDebug = location.beDebug();
	CacheManager manager = null;

	// The application context only feeds the debug message: each call builds a new
	// CacheManagerImpl, whatever the context.
	Activation activation = appManager == null ? null : appManager
		.getCurrentActivation();
	String appContext = activation == null ? defaultContextId : activation
		.getId();

	// create a new cache manager instance
	manager = new CacheManagerImpl();
	if (isDebug) {
	    location.debugT(
		    "Cache manager instance for application context {0} has been newly created.",
		    Args.set(appContext));
	}

	return manager;

    }

    public final VersionInfo getVersion() {
	return VERSION;
    }

    /**
     * No resources are tied to a manager, so an object handed back here is simply dropped.
     */
    public final void releaseServiceObject(Object object) {
	// nothing to release
    }

    // ////////////////////////////////////////////////////////////////////
    // Methods inherited from Lifecycle
    // ////////////////////////////////////////////////////////////////////

    public final void init() throws ServiceException {
	// Uses serviceLocator without a null check, so calling this before setServiceLocator raises a
	// NullPointerException.
	boolean beDebug = location.beDebug();

	// get the config service
	ServiceInfo configServiceInfo = serviceLocator
		.lookup("ConfigManagement");
	if (configServiceInfo == null) {
	    throw new ServiceException(
		    "The Cache service cannot be initialized because the Configuration Management service is not available.");
	}
	Class configClass = configServiceInfo.getServiceInterface();
	// The declared service interface must be ConfigManager or one of its supertypes; anything else
	// stops initialization with a ServiceException.
	if (false == configClass.isAssignableFrom(ConfigManager.class)) {
	    throw new ServiceException(
		    "The configuration service interface \""
			    + configClass.toString()
			    + "\" is not of the expected type \""
			    + ConfigManager.class.toString() + "\".");
	}
	configService = serviceLocator.connect(configServiceInfo);
	// Stored statically so other classes can reach it through getConfigManager.
	configManager = (ConfigManager) configService.getServiceObject();
	if (beDebug) {
	    location
		    .debugT("Cache Service gets the configuration manager successfully.");
	}

	// get the request dispatcher service
	ServiceInfo requestServiceInfo = serviceLocator
		.lookup("RequestNotification");
	if (requestServiceInfo == null) {
	    throw new ServiceException(
		    "The Cache service cannot be initialized because the Request Notification service is not available.");
	}
	Class requestClass = requestServiceInfo.getServiceInterface();
	if (false == requestClass
		.isAssignableFrom(RequestNotificationDispatcher.class)) {
	    throw new ServiceException(
		    "The request notification service interface \""
			    + requestClass.toString()
			    + "\" is not of the expected type \""
			    + RequestNotificationDispatcher.class.toString()
			    + "\".");
	}
	// The same lookup, type check and connect sequence as for the config service, this time
	// expecting RequestNotificationDispatcher.
	requestService = serviceLocator.connect(requestServiceInfo);
	requestDispatcher = (RequestNotificationDispatcher) requestService
		.getServiceObject();

	if (beDebug) {
	    location
		    .debugT("Cache Service gets the request dispatcher successfully.");
	}

	// add the request dispatcher listener
	requestNotificationListener = new RequestNotificationListenerImpl();
	// The listener is registered only after both services are connected.
	requestDispatcher.addRequestListener(requestNotificationListener);

	// log that the service has been inited successfully
	category.info(location, "vmc_cache_0035",
		"The cache service has been initialized successfully.");

    }

    /**
     * The factory learns of this service at start, not at init, so it cannot reach it between
     * those two calls.
     */
    public final void start() {
	category.info(location, "vmc_cache_0036",
		"The cache service has been started successfully.");
	// register this service with the cache manager factory
	CacheManagerFactory.setCacheService(this);
    }

    public final void stop() {
	category.info(location, "vmc_cache_0037",
		"The cache service has been stopped.");
    }

    /**
     * Undoes init in reverse: the config service first, then the listener is removed before the
     * dispatcher is released. Fields stay null if init failed, so this needs a completed init.
     */
    public final void destroy() {
	// release the used services and remove the request listener
	configService.releaseServiceObject(configManager);
	serviceLocator.release(configService);
	requestDispatcher.removeRequestListener(requestNotificationListener);
	requestService.releaseServiceObject(requestDispatcher);
	serviceLocator.release(requestService);

	category.info(location, "vmc_cache_0038",
		"The cache service has been destroyed.");
    }

    public final void setServiceLocator(ServiceLocator locator) {
	this.serviceLocator = locator;
    }

    /**
     * Returns the config manager object which is stored in this class for usage
     * by the several implementation classes.
     */
    public static final ConfigManager getConfigManager() {
	// Null until init has run.
	return configManager;
    }

}
