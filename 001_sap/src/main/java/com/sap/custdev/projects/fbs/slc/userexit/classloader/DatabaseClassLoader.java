package com.sap.custdev.projects.fbs.slc.userexit.classloader;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.ObjectFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderImplASJava;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceService;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceServiceException;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DatabaseClassLoader is used to load class files and resource files provided by the resource service.
 * Instantiate one class loader for each request and use it to load the required class files and
 * resources.
 */
public class DatabaseClassLoader extends ClassLoader {

  private ResourceService resourceService;

  /**
   * Cache from binary name (e.g. "a.b.C") to class. The CacheMiss marker stands for a name already
   * known to be absent.
   */
  private HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
  private HashMap<String, byte[]> resources = new HashMap<String, byte[]>();

  private final static ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(UserExitLoaderImplASJava.class
      .getName());
  /**
   * Every resource service read made by this loader passes this same time.
   */
  private Timestamp instantiationTime;

  /**
   * Create a new DatabaseClassLoader object. Delegates parent class loader to this class's class loader
   * and auto resolves the resource service.
   */
  public DatabaseClassLoader() {
    this(DatabaseClassLoader.class.getClassLoader());
  }

  /**
   * Create a new DatabaseClassLoader object with specified parent ClassLoader and auto resolves resource
   * service.
   * 
   * @param parent
   *          Parent class loader
   */
  public DatabaseClassLoader(ClassLoader parent) {
    this(parent, ObjectFactory.getResourceService());
  }

  /**
   * Create a new DatabaseClassLoader object with specified {@code resourceService} and delegates parent
   * class loader to this class's class loader.
   * 
   * @param resourceService
   *          resource service object.
   */
  public DatabaseClassLoader(ResourceService resourceService) {
    this(DatabaseClassLoader.class.getClassLoader(), resourceService);
  }

  /**
   * Create a new DatabaseClassLoader with specified parent class loader and resource service.
   * 
   * @param parent
   *          Parent class loader.
   * @param resourceService
   *          Resource service.
   */
  public DatabaseClassLoader(ClassLoader parent, ResourceService resourceService) {
    super(parent);
    if (resourceService == null) {
      throw new IllegalArgumentException("resourceService may not be null.");
    }
    this.resourceService = resourceService;
    init();
  }

  private void init() {
    this.instantiationTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
  }

  public Timestamp getInstantiationTime() {
    return instantiationTime;
  }

  public byte[] getResourceFile(String resourceName) {
    return resources.get(resourceName);
  }

  public void putResourceFile(String resourceName, byte[] resource) {
    resources.put(resourceName, resource);
  }

  /**
   * Child-first: this loader's own sources are asked before the parent, so a user exit class
   * shadows a parent class of the same name. The parent is asked only on ClassNotFoundException,
   * and resolve is passed only there. An IllegalArgumentException for an empty name is not caught.
   */
  @Override
  protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    Class<?> ret;

    try {
      ret = findClass(name);
    } catch (ClassNotFoundException ex) {
      DatabaseClassLoader.logging.warningT(name + " userexit class is not available in backend");
      ret = super.loadClass(name, resolve);
    }

    return ret;
  }

  public void loadResources() {
    Class<?> result = null;

    try {
      // Loading all user exit resource files
      HashMap<String, byte[]> resourcesData = resourceService.loadResources(instantiationTime);
      // Keys are slash paths; "a/b/C.class" is stored as class "a.b.C".
      Iterator itr = resourcesData.entrySet().iterator();

      if (DatabaseClassLoader.logging.beDebug()) {
        DatabaseClassLoader.logging.debugT("Loading resources at " + instantiationTime);
      }

      while (itr.hasNext()) {
        Map.Entry<String, byte[]> pair = (Map.Entry<String, byte[]>) itr.next();
        if (DatabaseClassLoader.logging.beDebug() && pair!=null) {
          DatabaseClassLoader.logging.debugT("PreLoading resource: " + pair.getKey());
        }

        // A null value for a class marks it missing, so findClass fails without asking the
        // service. A null non-class entry is stored as null, and getResourceFile cannot tell that
        // apart from an unknown name.
        if (pair.getValue() == null) {
          if (pair.getKey().endsWith(".class")) {
            String fileName = pair.getKey().replace("/", ".");
            fileName = fileName.substring(0, fileName.length() - ".class".length());
            classes.put(fileName, CacheMiss.class);
          } else {
            resources.put(pair.getKey(), pair.getValue());
          }
        } else {
          // Check if class
          if (pair.getKey().endsWith(".class")) // Put all Class resources into classes and class data
          // loaded
          {
            String fileName = pair.getKey().replace("/", ".");
            fileName = fileName.substring(0, fileName.length() - ".class".length());
            // A name that is already cached is skipped, since defining the same name twice makes
            // defineClass throw LinkageError.
            if (classes.get(fileName) == null) {
              result = defineClass(fileName, pair.getValue(), 0, pair.getValue().length);
              classes.put(fileName, result); // Put loaded class to local cache
            }
          } else {
            // Store the non class data files as resources. Store into HashMap for further use.
            resources.put(pair.getKey(), pair.getValue());
          }
        }
        // Entries are removed from the returned map as they are consumed.
        itr.remove();
      }
    } catch (ResourceServiceException e) {
      // A failing bulk load is only logged at debug level. Classes and resources are then fetched
      // one by one on demand.
      if (DatabaseClassLoader.logging.beDebug()) {
        DatabaseClassLoader.logging.debugT("Exception occurred while loading resources : " + e.getMessage());
      }
    }
  }

  @Override
  protected Class<?> findClass(String fileName) throws ClassNotFoundException {
    // A null or blank name raises IllegalArgumentException, not ClassNotFoundException.
    if (fileName == null || fileName.trim().length() == 0) {
      throw new IllegalArgumentException("File Name cannot be null or empty");
    }

    byte[] classBytes = null;
    Class<?> result = null;

    // get class from cache
    result = classes.get(fileName);

    // a cached miss is stored as the CacheMiss marker class itself
    if (result != null && result.equals(CacheMiss.class)) {
      throw new ClassNotFoundException();
    }

    if (result != null) {
      return result;
    }

    // load class from the resource service
    classBytes = loadClassData(fileName);
    // Only a null result is cached as a miss. A ResourceServiceException from loadClassData is not
    // cached, so the service is asked again next time.
    if (classBytes == null) {
      classes.put(fileName, CacheMiss.class);
      throw new ClassNotFoundException();
    }

    result = defineClass(fileName, classBytes, 0, classBytes.length);
    classes.put(fileName, result); // Put loaded class to local cache

    return result;
  }

  /**
   * Returns the bytecode of the given class, read through the resource service.
   * 
   * @param fileName
   *          name of the class
   * @return an Java native bytecode array
   * @throws ClassNotFoundException
   *           if the class could not be read.
   */
  private byte[] loadClassData(String fileName) throws ClassNotFoundException {
    if (fileName == null || fileName.trim().length() == 0) {
      throw new IllegalArgumentException("File Name cannot be null or empty");
    }

    try {
      // "a.b.C" becomes "a/b/C.class", the path form the resource service reads.
      fileName = fileName.replace(".", "/");
      fileName = fileName.concat(".class");

      return resourceService.readUserExitFile(fileName, instantiationTime);
    } catch (ResourceServiceException e) {
      throw new ClassNotFoundException();
    }

  }

  @Override
  protected URL findResource(final String name) {
    try {

      // The URL is built without checking that the resource exists; a missing resource only shows
      // up as an IOException when the stream is opened. Passing the handler directly means no
      // global "sscexit" protocol handler is needed, but the URL constructor throws
      // SecurityException when a security manager forbids this. Any part of the name after '?'
      // becomes the query and is not read.
      return new URL("sscexit:", "<unused>", -1, name, new SSCExitURLStreamHandler(this.resourceService, this));
    } catch (MalformedURLException e) {
      // we may only pass valid parameters, so this should not happen
      throw new MissingConfigurationException(e);
    } catch (SecurityException e) {
      throw new MissingConfigurationException(e);
    }
  }

  /**
   * Marker stored in the cache for absent classes, recognised by its class object.
   */
  private static class CacheMiss {
  }
}
