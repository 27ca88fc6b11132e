/*
 * Hands callers an Events object whose raiseEvent is supplied by a class loaded by name at run
 * time. Both get methods check connection Properties through ConnectionUtil and then share
 * getInternal. getInternal returns the instance cached for those Properties, or builds and caches
 * a new one. Missing properties and reflection errors both end in a null return, so callers must
 * check for null.
 */
package com.sap.vmc.background;

import com.sap.vmc.background.exception.BackgroundException;
import com.sap.vmc.background.util.ConnectionUtil;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.Location;
import com.sap.vmc.util.collection.SoftDataHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

public abstract class Events
{
	// Static variables
    private static final Location loc = Location.getLocation(Events.class);
    private static final Category cat = Category.getCategory(Category.SYS_SERVER, "BackgroundProcessing");
	
	// Static constants
	private static final String IMPLEMENTATION_CLASS = "com.sap.vmc.background.impl.EventsImpl";
	
	// Static arrays and lists
	private static Map cachedEvents;
	
	/**
	 * Created once when the class loads; every getInternal call reads and writes this same map.
	 */
	static
	{
		cachedEvents = new SoftDataHashMap();
	}
	
	// Factory methods
	public static Events get()
	{
		final String subloc = "get()";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc);

        // Falls back to the default connection settings; if there are none, null is returned with
        // no debug message.
        Properties props = ConnectionUtil.getDefaultConnectionProps();
        if (props == null) 
        {
        	if (path) loc.exiting(subloc, null);
            return null;
        }
        
        // Check connection props
        String prop = null;
        // checkConnectionProps returns the name of a missing property, or null when the set is
        // complete; a name is only logged at debug level before get returns null.
        if ((prop = ConnectionUtil.checkConnectionProps(props)) != null)
        {
            if (loc.beDebug()) loc.debugT("The connection property \"{0}\" is not specified", Args.set(prop));
            if (path) loc.exiting(subloc, null);
            return null;
        }
        
        Events events = getInternal(props);
        if (path) loc.exiting(subloc, events);

        return events;
	}

	public static Events get(Properties props)
	{
		final String subloc = "get(Properties)";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc, Args.set(props));

        // Unlike get(), a null argument here is a caller error and throws rather than returning
        // null.
        if (props == null) throw new NullPointerException("The parameter \"props\" is null");
        
        // Check connection props
        String prop;
        if ((prop = ConnectionUtil.checkConnectionProps(props)) != null)
        {
            if (loc.beDebug()) loc.debugT("The connection property \"{0}\" is not specified", Args.set(prop));
            if (path) loc.exiting(subloc, null);
            return null;
        }
        
        Events events = getInternal(props);
        if (path) loc.exiting(subloc);

        return events;
	}

	// Universal methods
	public abstract void raiseEvent(String event_id, String param) throws BackgroundException;

	// Private methods
	private static synchronized Events getInternal(Properties props)
	{
		// The method is synchronized so the cache lookup and the put happen as one step; without
		// it two threads could each build an implementation for the same Properties.
		final String subloc = "getInternal(Properties)";
        boolean path = loc.bePath();
        if (path) loc.entering(subloc, Args.set(props));

        Events events = null;

        // Check if the implemented Events is already cached
        events = (Events) cachedEvents.get(props);
        // The Properties object itself is the key; a hit returns the cached instance without any
        // reflection.
        if (events != null)
        {
            if (path) loc.exiting(subloc, events);
        	return events;
        }
        
        // Create a new Events
        try
        {
        	// The named class must be loadable and offer a public constructor taking Properties;
        	// the result is cached only when construction succeeds.
        	Class factoryClass  = Class.forName(IMPLEMENTATION_CLASS);
        	Constructor factoryConstructor = factoryClass.getConstructor(new Class[] {Properties.class});
        	events = (Events) factoryConstructor.newInstance(new Object[] {props});
            
            // Cache the implemented Events
            cachedEvents.put(props, events);
        } 
        catch (ClassNotFoundException ex) 
        {
            // Each catch logs the failure with its own message key and falls through, leaving
            // events null and the cache unchanged.
            cat.logThrowable(500, loc, "vmc_bp_0001", Args.set(IMPLEMENTATION_CLASS), "The implementation class \"{0}\" cannot be found.", ex);
		} 
        catch (NoSuchMethodException ex)
        {
            cat.logThrowable(500, loc, "vmc_bp_0002", Args.set(IMPLEMENTATION_CLASS, "<init(java.lang.Properties)>"), "The method \"{1}\" is not found in class \"{0}\".", ex);
		} 
        catch (InvocationTargetException ex) 
        {
            // InvocationTargetException wraps whatever the implementation constructor threw; it is
            // logged, not rethrown.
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

        if (path) loc.exiting(subloc, events);

        return events;
	}
}
