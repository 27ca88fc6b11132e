/*
 * Lazily builds and caches three process-wide singletons that depend on one another: the user-exit
 * loader wraps the resource service, which wraps the user-exit bean looked up by its JNDI name.
 * Each getter uses double-checked locking on a volatile field with one shared lock. As a result,
 * the first call to getUserExitLoader builds the whole chain in the order bean, then service, then
 * loader.
 */
package com.sap.custdev.projects.fbs.slc.userexit;

import com.sap.custdev.projects.fbs.slc.exit.api.UserExitBeanLocal;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoader;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderImplASJava;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceService;
import com.sap.custdev.projects.fbs.slc.userexit.resourceservice.ResourceServiceImplEJB;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class can be used to obtain instances of objects which need to be singletons. This also breaks
 * dependency and let us change depending class without changing client class.
 */
public class ObjectFactory {

  /**
   * One lock guards all three fields. getUserExitLoader calls getResourceService while holding it,
   * and Java monitors are reentrant, so these nested calls cannot deadlock.
   */
  private static Object sync = new Object();

  /**
   * volatile lets threads that read the field outside the synchronized block see a fully built
   * object.
   */
  private volatile static UserExitLoader userExitLoader;

  private volatile static ResourceService resourceService;
  
  private volatile static UserExitBeanLocal userExitBeanLocal;

  /** the name under which the application server hands out the user-exit bean */
  public static final String USER_EXIT_BEAN_NAME = "ejb:/appName=sap.com/cdev~fbs_slc_java, jarName=sap.com~cdev~fbs_slc_exit_mgr_ejb.jar, beanName=UserExitBean, interfaceName=com.sap.custdev.projects.fbs.slc.exit.api.UserExitBeanLocal";

  public static UserExitLoader getUserExitLoader() {
    if (userExitLoader == null) {
      synchronized (sync) {
        // The second check skips creation when another thread filled the field while this one
        // waited for the lock.
        if (userExitLoader == null) {
          userExitLoader = new UserExitLoaderImplASJava(getResourceService());
        }
      }
    }
    return userExitLoader;
  }

  public static ResourceService getResourceService() {
    if (resourceService == null) {
      synchronized (sync) {
        if (resourceService == null) {
          resourceService = new ResourceServiceImplEJB(getUserExitBeanLocal());
        }
      }
    }
    return resourceService;
  }
  
  public static UserExitBeanLocal getUserExitBeanLocal() {
    if (userExitBeanLocal == null) {
      synchronized (sync) {
        if (userExitBeanLocal == null) {
			try {
	            InitialContext ctx = new InitialContext();
	            userExitBeanLocal = 
	            	(UserExitBeanLocal) ctx.lookup(USER_EXIT_BEAN_NAME);       
	        } catch (NamingException e) {
	            // The field stays null here, so a later call repeats the lookup instead of caching
	            // the failure.
	            throw new MissingConfigurationException(e);
	        }
        }
      }
    }
    return userExitBeanLocal;
  }

}
