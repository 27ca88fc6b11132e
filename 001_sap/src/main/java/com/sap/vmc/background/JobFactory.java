/*
 * Hands out JobFactory implementations, through which callers get generic, time-based or
 * event-based jobs by name. createFactory takes connection Properties from the defaults or from
 * the caller and checks them with ConnectionUtil. It then passes them to createFactoryInternal,
 * which reuses the factory cached for those Properties or builds one from a fixed implementation
 * class name. Failures end in null, never in an exception, except a null argument to
 * createFactory(Properties). MAX_JOB_NAME_LENGTH is only a declared bound and nothing in this
 * class checks it.
 */
package com.sap.vmc.background;

import com.sap.vmc.background.exception.ResourceAccessor;
import com.sap.vmc.background.util.ConnectionUtil;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.Location;
import com.sap.vmc.util.collection.SoftDataHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

public abstract class JobFactory 
{
	// Public static constants
    public static final int MAX_JOB_NAME_LENGTH = 32;

	// Static variables
    private static final Location loc = Location.getLocation(JobFactory.class);
    private static final Category cat = Category.getCategory(Category.SYS_SERVER, "BackgroundProcessing");
    
    // Static constants
    private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.background.impl.JobFactoryImpl";

	// Static arrays and lists
    private static Map factories;
    
    /**
     * Runs once when the class is initialized: both logging objects are pointed at the shared
     * resource bundle before any factory method can log, and the factory cache is created.
     */
    static
    {
		loc.setResourceBundleName(ResourceAccessor.getResourceBundleName());
	    cat.setResourceBundleName(ResourceAccessor.getResourceBundleName());

    	factories = new SoftDataHashMap();
    }

	// Factory methods
	public static JobFactory createFactory()
	{
		final String subloc = "createFactory()";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc);    
        
        // With no default connection settings there is nothing to build a factory from, so null is
        // returned.
        Properties props = ConnectionUtil.getDefaultConnectionProps();
        if (props == null) 
        {
        	if (path) loc.exiting(subloc, null);
            return null;
        }
              
        // Check connection props
        String prop = null;
        // A non-null result names a connection property that is missing, and in that case no
        // factory is created.
        if ((prop = ConnectionUtil.checkConnectionProps(props)) != null)
        {
            if (loc.beDebug()) loc.debugT("The connection property \"{0}\" is not specified", Args.set(prop));
            if (path) loc.exiting(subloc, null);
            return null;
        }
        
        JobFactory factory = createFactoryInternal(props);
        if (path) loc.exiting(subloc, factory);

        return factory;
	}
	
	public static JobFactory createFactory(Properties props)
	{
		final String subloc = "createFactory(Properties)";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc, Args.set(props));

        // A null argument throws here, while incomplete properties only yield null below.
        if (props == null) throw new NullPointerException("The parameter \"props\" is null");
        
        // Check connection props
        String prop;
        if ((prop = ConnectionUtil.checkConnectionProps(props)) != null)
        {
            if (loc.beDebug()) loc.debugT("The connection property \"{0}\" is not specified", Args.set(prop));
            if (path) loc.exiting(subloc, null);
            return null;
        }
        
        JobFactory factory = createFactoryInternal(props);
        if (path) loc.exiting(subloc);

        return factory;
	}
	
	// Universal methods
	public abstract Job get(final JobType job_type, final String job_name); 

	public abstract TimeJob getTimeJob(final String job_name);

	public abstract EventJob getEventJob(final String job_name);

	// Private methods
	private static synchronized JobFactory createFactoryInternal(Properties props)
	{
		// Synchronized on the class so the lookup in factories and the insertion into it cannot
		// interleave. Otherwise concurrent callers could each build a factory for the same
		// Properties, and the later put would replace the earlier one.
		final String subloc = "createFactoryInternal(Properties)";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc, Args.set(props));
		
        JobFactory factory = null;
        
        // Check if the JobFactory is already created
        factory = (JobFactory) factories.get(props);
        // A cache hit returns at once and skips reflection entirely.
        if (factory != null)
        {
            if (path) loc.exiting(subloc, factory);
        	return factory;
        }
		
        // Create a new job factory
        try
        {
        	// Requires the implementation class on the classpath with a public constructor taking
        	// Properties; the new factory is cached only after construction succeeds.
        	Class factoryClass  = Class.forName(IMPLEMENTATION_CLASS);
        	Constructor factoryConstructor = factoryClass.getConstructor(new Class[] {Properties.class});
        	factory = (JobFactory) factoryConstructor.newInstance(new Object[] {props});
            
            // Cache the JobFactory
        	factories.put(props, factory);
        } 
        catch (ClassNotFoundException ex) 
        {
            // Each catch logs with its own message key and falls through, so the method returns
            // null and nothing is cached.
            cat.logThrowable(500, loc, "vmc_bp_0001", Args.set(IMPLEMENTATION_CLASS), "The implementation class \"{0}\" cannot be found.", ex);
		} 
        catch (NoSuchMethodException ex)
        {
            cat.logThrowable(500, loc, "vmc_bp_0002", Args.set(IMPLEMENTATION_CLASS, "<init(java.lang.Properties)>"), "The method \"{1}\" is not found in class \"{0}\".", ex);
		} 
        catch (InvocationTargetException ex) 
        {
            cat.logThrowable(500, loc, "vmc_bp_0003", Args.set(IMPLEMENTATION_CLASS, "<init(java.lang.Properties)>"), "The constructor \"{1}\" of class \"{0}\" throws an unexpected exception.", ex);
		}
        catch (InstantiationException ex) 
        {
            cat.logThrowable(500, loc, "vmc_bp_0004", Args.set(IMPLEMENTATION_CLASS), "The class \"{0}\" cannot be instantiated.", ex);
		}
        catch (IllegalAccessException ex) 
        {
            cat.logThrowable(500, loc, "vmc_bp_0005", Args.set(IMPLEMENTATION_CLASS), "The class \"{0}\" cannot be accessed.", ex);
		}

        if (path) loc.exiting(subloc, factory);

        return factory;
	} 
}
