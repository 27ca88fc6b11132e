package com.sap.vmc.cache.admin;

import com.sap.vmc.cache.exception.ResourceAccessor;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.Location;

/**
 * <code>CacheAdminFactory</code> is used to create instances of <code>CacheAdmin</code> objects either globe (without restrains to
 * particular Application) or tied to a particular Application.
 * <p>
 * The static <code>createFactory</code> method of this abstract class is used to create an instance. This way of instantiation is
 * used so as to abstract from the Server/Runtime usage context.
 * <p>
 * After the factory instance is placed in the "jndi", the <code>get(String appName)</code> method is used to find <code>CacheAdmin</code>
 * Application tied instance. Respectively the <code>get()</code> method is used to find Application independent instance.
 * 
 * 
 */
public abstract class CacheAdminFactory {
  
  /**
   * One logging location and category for this class; both get the cache resource bundle in the
   * static block below.
   */
  private static final Location loc = Location.getLocation(CacheAdminFactory.class);
  private static final Category cat = Category.getCategory(Category.SYS_SERVER, "Cache");
  
  static {
    // The bundle is set before any call to createFactory can log, so the message ids passed to
    // logThrowable can be looked up in it.
    loc.setResourceBundleName(ResourceAccessor.getResourceBundleName());
    cat.setResourceBundleName(ResourceAccessor.getResourceBundleName());
  }
  
  /**
   * The implementation is loaded by name, so this class has no compile-time link to it. Moving or
   * renaming the implementation class makes createFactory log an error and return null.
   */
  private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.cache.impl.admin.CacheAdminFactoryImpl";
  
  /**
   * Read and written only inside the synchronized createFactory, which guards it with the class
   * lock. Once set, it is never replaced.
   */
  private static CacheAdminFactory factory = null;
  
  /**
   * Creates a singleton instance of <code>CacheAdminFactory</code>. The real instance is tied to VM where the implementation class
   * should be placed. This method should be used for creating factory instance. Returns <code>null</code> if the implementation
   * cannot be loaded.*/
  public static synchronized CacheAdminFactory createFactory() {
    // After a failed load the field stays null, so each later call tries the load again and logs
    // again.
    if(factory == null) {
      try {
        Class implClass = Class.forName(IMPLEMENTATION_CLASS);
        // The implementation needs a no-argument constructor this class can access. A loaded class
        // that is not a CacheAdminFactory throws ClassCastException, which none of the catches
        // below handles.
        factory = (CacheAdminFactory)implClass.newInstance();
      } catch(ClassNotFoundException e) {
        cat.logThrowable(500,
                         loc,
                         "vmc_cache_0002",
                         Args.set(CacheAdminFactory.class.getName(), IMPLEMENTATION_CLASS),
                         "The implementation class \"{1}\" for the \"{0}\" is not found",
                         e);
      } catch(InstantiationException e) {
        cat.logThrowable(500,
                         loc,
                         "vmc_cache_0004",
                         Args.set("CacheAdminFactory", IMPLEMENTATION_CLASS),
                         "The implementation class \"{1}\" for the \"{0}\" cannot be instantiated",
                         e);
      } catch(IllegalAccessException e) {
        cat.logThrowable(500,
                         loc,
                         "vmc_cache_0003",
                         Args.set("CacheAdminFactory", IMPLEMENTATION_CLASS),
                         "The implementation class \"{1}\" for the \"{0}\" cannot be accessed",
                         e);
      }
    }
    // This is null after any of the three logged failures, so callers must check for null.
    return factory;
  }
  
  /**
   * Return <code>CacheAdmin</code> object without specific application binding.
   * 
   * 
   * @return cache administration object.
   */
  public abstract CacheAdmin get();
  
  /**
   * Return <code>CacheAdmin</code> object bound to <code>sAppName</code> application name.
   * 
   * 
   * @param sAppName
   *          name of the application.
   * @return cache administration object.
   */
  public abstract CacheAdmin get(String sAppName);
  
  /**
   * Return global cache monitor.
   * 
   * 
   * @return cache monitor.
   */
  public abstract Monitor getGlobalCacheMonitor();
}
