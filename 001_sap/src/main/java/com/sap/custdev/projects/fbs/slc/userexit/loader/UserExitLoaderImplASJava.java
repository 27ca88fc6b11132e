package com.sap.custdev.projects.fbs.slc.userexit.loader;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.classloader.DatabaseClassLoader;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceService;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceServiceException;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sxe.configuration.engine_settings;

import java.net.URL;
import java.sql.Timestamp;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that manages the class loading of all user-exit classes.
 * This implementation uses a classloader and a resourceservice. The resource
 * service is to retrieve the needed resources to resolve a class.
 */
public class UserExitLoaderImplASJava implements UserExitLoader {

	
  private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(UserExitLoaderImplASJava.class.getName());
  
  /**
   * These fields are static, so every loader instance shares one map, one lock and one latest
   * class loader.
   */
  private static ClassLoader dummyClassloaderInstance = new DummyClassLoader();
  private static DatabaseClassLoader latestInstanceClassLoader;
  private static ConcurrentHashMap<LoaderMetadata, ClassLoader> classloaders = new ConcurrentHashMap<LoaderMetadata, ClassLoader>();
  private static Object lockOnClassLevel = new Object();
  /**
   * This is set once and never reset here, so the preload runs at most once for the whole class,
   * not once per group or per new class loader.
   */
  private static boolean preLoadExit = false;

  private ResourceService resourceService;

  /**
   * Creates and initializes a new instance of the user-exit loader.
   * 
   * @param resourceService
   *          The resource service to retrieve data for creating a new classloader. Never null.
   */
  public UserExitLoaderImplASJava(final ResourceService resourceService) {
    // A null service is rejected up front, so later calls can use it without a check.
    if (resourceService == null) {
      throw new IllegalArgumentException("resourceService may not be null");
    }

    this.resourceService = resourceService;
  }

  /**
   * see
   * {@link UserExitLoader#loadUserExitClass(java.lang.String, java.lang.String)}
   * 
   * @throws IllegalArgumentException
   *           If groupId is null.
   * @throws IllegalArgumentException
   *           If fullyQualifiedClassName is null or empty.
   */
  @Override
  public Class<?> loadUserExitClass(final String fullyQualifiedClassName, final String groupId)
      throws ClassNotFoundException {
    logging.entering("loadUserExitClass");

    logging.debugT("Attempting to load user-exit class " + fullyQualifiedClassName);

    // Whitespace-only names are rejected as well as empty ones.
    if (fullyQualifiedClassName == null || fullyQualifiedClassName.trim().length() == 0) {
      throw new IllegalArgumentException("fullyQualifiedClassName may not be null or empty.");
    }
    // Only null is rejected; an empty groupId is a valid key of its own.
    if (groupId == null) {
      throw new IllegalArgumentException("groupId may not be null.");
    }
    
    // The lookup builds a fresh key each time; it matches stored keys because equals and hashCode
    // use only groupId.
    LoaderMetadata currentMetadata = new LoaderMetadata(groupId);
    ClassLoader classloader = getClassloader(currentMetadata);
    
    // The setting is read on every call, but once preLoadExit is true it no longer has any effect.
    boolean preLoadEnabled = engine_settings.isPreLoadExitResourcesEnabled();
    
    // Preload the user-exit resources once, if enabled and a database class loader is in use.
    if (!preLoadExit && preLoadEnabled && classloader instanceof DatabaseClassLoader) {
      
      if(logging.beDebug()){
        logging.debugT("Preloading of resources is enabled and DatabaseClassLoader is being used.");
      }
      
      DatabaseClassLoader databaseClassLoader = (DatabaseClassLoader) classloader;
      
      databaseClassLoader.loadResources();
      preLoadExit = true;      
    }

    /*
     * Always attempt to get the class through the class loader assigned to the
     * group id, which may be the dummy class loader.
     */
    
    try {
      // "exiting" is logged before the load, so it is also logged when loadClass throws.
      logging.exiting("loadUserExitClass");
      return classloader.loadClass(fullyQualifiedClassName);
    } catch (ClassNotFoundException e) {
      logging.warningT(String.format("Could not load class '%s'", fullyQualifiedClassName));
      // The same exception is rethrown after the warning, so callers still see
      // ClassNotFoundException.
      throw e;
    }
  }

  /**
   * see {@link UserExitLoader#unloadGroup(String)}
   * 
   * @throws IllegalArgumentException
   *           If groupId is null
   */
  @Override
  public void unloadGroup(final String groupId) {
    logging.entering("unloadGroup");

    if (groupId == null) {
      throw new IllegalArgumentException("groupId may not be null.");
    }

    LoaderMetadata metadata = new LoaderMetadata(groupId);

    // Checked outside the lock, so an unknown group returns without taking it; removing an absent
    // key would also be harmless.
    ClassLoader groupClassloader = classloaders.get(metadata);
    if (groupClassloader == null) {
      logging.warningT(String.format("No classloader is assigned to group id %s.", groupId));
      return;
    }

    // This takes the same lock as the check-and-put in getClassloader, so a removal cannot land
    // between that check and its put.
    synchronized (lockOnClassLevel) {
      // Only the mapping is dropped; latestInstanceClassLoader may still hold this loader and hand
      // it to other groups.
      classloaders.remove(metadata);
      
      logging.debugT("Group " + metadata.groupId + " unloaded");
    }
    
    logging.exiting("unloadGroup");
  }

  /**
   * see {@link UserExitLoader#getLastUserExitUpdateTimestamp()}
   */
  @Override
  public Timestamp getLastUserExitUpdateTimestamp() {
    logging.entering("getLastUserExitUpdateTimestamp");
    try {
      logging.exiting("getLastUserExitUpdateTimestamp");
      // A failure is rethrown unchecked, as MissingConfigurationException.
      return resourceService.lastUpdateOn();
    } catch (ResourceServiceException e) {
      throw new MissingConfigurationException(
          "Could not retrieve the last user-exit update timestamp.", e);
    }
  }

  /**
   * Returns an existing class loader assigned to the given metadata or creates
   * and assigns a new one.
   * 
   * @param metadata
   *          Metadata to search for an already existing class loader. Never
   *          null.
   * @return A class loader for the given metadata. Never null.
   */
  private ClassLoader getClassloader(final LoaderMetadata metadata) {
    logging.entering("getClassloader");
    // This is a lock-free fast path; the lookup is repeated under the lock below before anything
    // is created.
    ClassLoader classloader = classloaders.get(metadata);
    /*
     * A class loader with the given metadata (i.e. group id) already
     * exists.
     */
    if (classloader != null) {
      logging.debugT("A classloader is already assigned to group id " + metadata.groupId
          + ". Returning it");
      return classloader;
    }

    /*
     * Retrieve the last timestamp when a user exit has been updated. May be
     * null.
     */
    Timestamp lastUserExitUpdateTime;
    try {
      // This is read before taking the lock, so the resource-service call does not hold up other
      // threads.
      lastUserExitUpdateTime = resourceService.lastUpdateOn();
      logging.debugT("Last update timestamp is " + lastUserExitUpdateTime);
    } catch (ResourceServiceException e) {
      throw new MissingConfigurationException(e);
    }

    synchronized (lockOnClassLevel) {
      classloader = classloaders.get(metadata);
      
      /*
       * Just to be sure that another thread did not add a class loader for the
       * given criteria.
       */
      if (classloader != null) {
        logging.debugT("A classloader is already assigned to group id " + metadata.groupId
            + ". Returning it");
        return classloader;
      }

      /*
       * No user-exit is available at the moment. We have to provide a dummy
       * classloader in that case.
       */
      if (lastUserExitUpdateTime == null) {
        logging.debugT("No user-exits available. Assigning default classloader to group id "
            + metadata.groupId);
        // The dummy stays mapped until unloadGroup, so this group keeps getting
        // ClassNotFoundException even after user-exits appear.
        classloaders.put(metadata, dummyClassloaderInstance);
        return dummyClassloaderInstance;
      }

      /*
       * We already have a user-exit class loader instance and it is still
       * up-to-date. We re-use that.
       */
      if (latestInstanceClassLoader != null
          && latestInstanceClassLoader.getInstantiationTime().after(
              lastUserExitUpdateTime)) {
        // Reuse needs a creation time strictly after the update. A loader created at exactly the
        // update timestamp is replaced.
        logging.debugT("Assigning already existing classloader to group id " + metadata.groupId);
        classloaders.put(metadata, latestInstanceClassLoader);
        return latestInstanceClassLoader;
      }

      /*
       * A new user-exit instance has to be created in the following cases
       * 1. No class loader is available yet
       * 2. The object's timestamp is outdated
       */

      logging.debugT("Creating a new classloader and assigning it to group id "
          + metadata.groupId);

      // The new loader's parent is the loader that loaded this class.
      ClassLoader parentClassLoader = getClass().getClassLoader();
      DatabaseClassLoader newClassLoader = new DatabaseClassLoader(
          parentClassLoader);

      /*
       * Class loaders assigned to other group ids are not removed here; the new
       * class loader only becomes the latest instance.
       */

      classloaders.put(metadata, newClassLoader);
      // Later groups get this loader; groups already mapped keep their older loaders.
      latestInstanceClassLoader = newClassLoader;
      return newClassLoader;
    }
  }

  /**
   * Metadata used for determining whether a classloader is already available or
   * has to be created.
   */
  private static class LoaderMetadata {
  
    /**
     * This is part of the map key, so it must not change after the entry is stored.
     */
    public String groupId;
  
    public LoaderMetadata(final String groupId) {
      this.groupId = groupId;
    }
  
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || obj.getClass() != this.getClass()) {
        return false;
      }
  
      LoaderMetadata other = (LoaderMetadata) obj;
  
      // Equality is by groupId content, and two null groupIds count as equal.
      return (this.groupId == other.groupId || (other.groupId != null && this.groupId
          .equals(other.groupId)));
    }
  
    @Override
    public int hashCode() {
      // The hash uses only groupId, matching equals. Example: 31 * 5 + groupId.hashCode() = 155 +
      // groupId.hashCode().
      int hash = 5;
      hash = 31 * hash + (null == this.groupId ? 0 : this.groupId.hashCode());
      return hash;
    }
  }

  /**
   * A classloader that always throws exceptions.
   * 
   * This class loader is assigned to a group id if user-exits for that group id
   * are requested at a time where no user-exits are available.
   */
  private static class DummyClassLoader extends ClassLoader {

    /**
     * Overriding the two-argument loadClass skips parent delegation, so even JDK classes are not
     * found through this loader.
     */
    @Override
    protected synchronized Class<?> loadClass(final String name, final boolean resolve)
        throws ClassNotFoundException {
      throw new ClassNotFoundException(name);
    }
  
    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
      throw new ClassNotFoundException(name);
    }
  
    @Override
    protected URL findResource(final String name) {
      // Like the class methods, resource lookups find nothing.
      return null;
    }
  }
}
