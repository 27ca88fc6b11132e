/*
 * Creates a service from a class name. It loads the class reflectively and builds it with its
 * no-argument constructor. If the object is a Service, it runs init, configure and start, in that
 * order, then returns the object from getServiceObject. Every failure is logged and gives a null
 * result instead of an exception, so callers must check for null. The order matches the Lifecycle
 * contract: init runs before configure, and start runs after it.
 */
package com.sap.vmc.service.core.util;

import com.sap.vmc.config.Configurable;
import com.sap.vmc.config.Configuration;
import com.sap.vmc.config.WrongConfigException;
import com.sap.vmc.logging.Category;
import com.sap.vmc.logging.LocalizableCategory;
import com.sap.vmc.logging.Location;
import com.sap.vmc.service.core.Lifecycle;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceException;

/**
 * Helper class to instantiate services.
 */
public class ServiceStarter
{

	private ServiceStarter()
	{
		// do nothing, private ctor
	}

    //------------------ logging declarations --------------------------

	private static final String LOG_CATEGORY_NAME = "ServiceFactory";
	private static final String LOG_LOCATION_NAME = "com.sap.vmc.service.core.util.ServiceStarter";

	private static final Location location = Location.getLocation( LOG_LOCATION_NAME );
	private static final LocalizableCategory category = LocalizableCategory.getCategory(
				Category.SYS_SERVER,
				LOG_CATEGORY_NAME
			);

	// Message class for messages in this class
	private static final String MSG_CLASS = "SVMCRT_SERVICE_STARTER";
	/**
	 * Each message number is the previous one plus 1, so each failure kind has its own id within
	 * MSG_CLASS, from 0 for class not found up to 5 for a configure failure.
	 */
	private static final int MSG_CLASS_NOT_FOUND = 0;
	private static final int MSG_CONSTRUCTOR_NOT_PUBLIC = MSG_CLASS_NOT_FOUND+1;
	private static final int MSG_INST_FAILD = MSG_CONSTRUCTOR_NOT_PUBLIC+1;
	private static final int MSG_NOT_A_SERVICE = MSG_INST_FAILD+1;
	private static final int MSG_CANNOT_INITIALIZE = MSG_NOT_A_SERVICE+1;
	private static final int MSG_CANNOT_CONFIGURE = MSG_CANNOT_INITIALIZE+1;


	/**
	 * createInstance()
	 * <br>
	 *  
	 * @param className - of the service
	 * @param config - config of the service instance
	 * 
	 * @return the service object of the instantiated service or 'null'
	 */
	public static Object createInstance(String className, Configuration config)
	{
		// Stays null when any reflective step below fails, and then the whole lifecycle block is
		// skipped.
		Object instance = null;

		try
		{
			// try to get the implementation class
			Class clazz = Class.forName( className );
			// Get the service instance
			instance = clazz.newInstance();
		}
		catch ( ClassNotFoundException ex )
		{
			category.logThrowable(
				600,
				location,
				MSG_CLASS,
				MSG_CLASS_NOT_FOUND,
				"Cannot find the implementation class for the service <&1>.",
				className,
				ex
			);
		}
		catch ( IllegalAccessException ex )
		{
			category.logThrowable(
				600,
				location,
				MSG_CLASS,
				MSG_CONSTRUCTOR_NOT_PUBLIC,
				"The constructor of the service''s implementation class <&1> must be public.",
				className,
				ex
			);
		}
		catch ( InstantiationException ex )
		{
			category.logThrowable(
				600,
				location,
				MSG_CLASS,
				MSG_INST_FAILD,
				"Although the class for the service''s implementation was found <&1>, it was impossible to instantiate it.",
				className,
				ex
			);
		}

		if ( instance != null )
		{
			// give the service interface a go ...

			if(!(instance instanceof Service))
			{
				// A class that was built but is not a Service is rejected, because the result must
				// come from getServiceObject.
				category.error(
					location,
					MSG_CLASS,
					MSG_NOT_A_SERVICE,
					"Class <&1> does not implement the service interface.",
					className);
				
				return null;
			}
			else
			{
				try
				{
					if ( instance instanceof Lifecycle )
						((Lifecycle)instance).init();

					// With a null config the configure step is skipped, but start below still
					// runs, so the service is started without any configuration.
					if ( instance instanceof Configurable )
					{
						// Set the config in the service
						if(config != null)
		 					((Configurable)instance).configure(config);
					}
					
					if ( instance instanceof Lifecycle )
						((Lifecycle)instance).start();

					// The caller receives the service object, not the instance itself, and this
					// may still be null if getServiceObject returns null.
					return ((Service)instance).getServiceObject();					

				}
				catch ( WrongConfigException ex )
				{
					// Reached when configure rejects the configuration, after init has already
					// completed.
					category.logThrowable(
						500,
						location,
						MSG_CLASS,
						MSG_CANNOT_CONFIGURE,
						"Cannot configure service.",
						ex
					);
				 	
					instance = null;
					return null;
				}
				catch ( ServiceException ex )
				{
					// ServiceNotAvailableException extends ServiceException, so it is caught here
					// as well and its timeout is not read. Failures from both init and start end
					// up in this handler.
					category.logThrowable(
						500,
						location,
						MSG_CLASS,
						MSG_CANNOT_INITIALIZE,
						"Cannot initialize service.",
						ex
					);
				
					instance = null;
					return null;
				}
			}
		}
		
		return null;

	}
}
