package com.sap.custdev.projects.fbs.slc.service.factory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Access to the services of the application server the session layer runs in: its naming
 * context and the names under which the application's resources are bound there.
 */
public final class EJBServiceFactory {

	private static final EJBServiceLocator LOCATOR = new EJBServiceLocator();

	private EJBServiceFactory() {
	}

	public static EJBServiceLocator getEJBServiceLocator() {
		return LOCATOR;
	}

	/**
	 * Looks up the naming context of the server and the properties of the application.
	 */
	public static final class EJBServiceLocator {

		private EJBServiceLocator() {
		}

		/**
		 * Returns the initial naming context of the server.
		 */
		public Context getServerInitialContext() throws NamingException {
			return new InitialContext();
		}

		/**
		 * Returns the application property of the given name, e.g. the name under which a queue
		 * is bound; null if it is not set. The properties are the system properties, into which the
		 * server puts the application's settings.
		 */
		public String getProperty(String name) {
			Properties properties = System.getProperties();
			return properties.getProperty(name);
		}
	}
}
