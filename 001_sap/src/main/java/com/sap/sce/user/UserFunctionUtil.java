/*
 * Turns a short user-exit name into an IUserFunction instance in one of two ways. Either the class
 * is loaded through this class's own loader and the instance is cached in a shared map, or the
 * user-exit loader is asked for a class tied to a group id. getUserExitGroupId supplies that id
 * from the config session and falls back to a fixed identifier when the session or its id is
 * unavailable. Loading and instantiation errors reach the caller as IpcCommandException.
 */
package com.sap.sce.user;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.sce.kbrt.imp.function;
import com.sap.sxe.configuration.engine_settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserFunctionUtil {

	private static String C_EXTERNAL_PACKAGE_PREFIX = "com.sap.sce.user."; // The allowed package for user exits
	/**
	 * Keyed by the fully qualified class name, this static map keeps one instance per name, and
	 * every later caller gets that same instance.
	 */
	private static Map<String, IUserFunction> userFuntion = new ConcurrentHashMap<String, IUserFunction>();
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(function.class);

	// the implementation name is prefixed with the user exit package
	// cust_myUE => com.sap.sce.user.cust_myUE
	public static final IUserFunction getUserFuntion(IConfigSessionClient configSession, String implName) throws IpcCommandException {
		IUserFunction fn = null;
		String name = C_EXTERNAL_PACKAGE_PREFIX + implName;
		
		try {
			// A cache hit returns the stored instance without reading the database-loading setting
			// below.
			fn = userFuntion.get(name);
			if (fn == null) {

				boolean loadExitsFromDb = engine_settings.isLoadExitsFromDbEnabled();

				if (!loadExitsFromDb) {
					ClassLoader loader = UserFunctionUtil.class.getClassLoader();
					Class fn_class = loader.loadClass(name);
					// newInstance needs an accessible no-argument constructor; otherwise
					// InstantiationException or IllegalAccessException is raised. The cast raises
					// ClassCastException when the class does not implement IUserFunction, and the
					// catches below map each of these.
					fn = (IUserFunction) fn_class.newInstance();
					userFuntion.put(name, fn);
				} else {
					// user exits loaded from the database, not cached
					String userExitGroupId = getUserExitGroupId(configSession);
					// Database-loaded classes are resolved per group id, so each call creates a
					// new instance and nothing is put in the map.
					Class<?> clazz = UserExitLoaderFactory.getUserExitLoader().loadUserExitClass(name, userExitGroupId);			

					fn = (IUserFunction) clazz.newInstance();
				}
			}
		} catch (ClassNotFoundException e) {
			throw new IpcCommandException("Could not find customer class "
					+ name, e);
		} catch (InstantiationException e) {
			throw new IpcCommandException(
					"Could not instantiate customer class " + name, e);
		} catch (IllegalAccessException e) {
			throw new IpcCommandException(
					"Could not access constructor in customer class " + name, e);
		} catch (ClassCastException e) {
			throw new IpcCommandException("Customer class: " + name
					+ " does not implement IUserFunction interface", e);
		}
		return fn;
	}

	public static String getUserExitGroupId(IConfigSessionClient configSession) {
		String defaultConstantGroupId = "DEFAULT-C-488924ec-4dbf-420f-ab7b-c801745a2484";

		// Without a session there is no id to look up, so the fixed identifier is used.
		if (configSession == null) {
			logging.warningT("No config session object available. Using constant identifier as user exit group id.");
			return defaultConstantGroupId;
		}

		Method m;

		String sessionId;
		try {
			// The method is found by reflection on the runtime class. A session class without a
			// public getSessionId goes to the NoSuchMethodException branch and gets the fixed
			// identifier.
			m = configSession.getClass().getMethod("getSessionId");

			sessionId = null;
			try {
				sessionId = (String) m.invoke(configSession);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

			// A failed invocation leaves sessionId null, so it ends up here and is treated the
			// same as a session that has no id.
			if (sessionId == null) {
				logging.warningT("No config session id assigned. Using constant identifier as user exit group id.");
				return defaultConstantGroupId;
			}

			return sessionId;
		} catch (SecurityException e) {
			// Only a SecurityException escapes this method, wrapped as an unchecked exception.
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			logging.warningT("Method #getSessionId not found. Using constant identifier as user exit group id.");
			return defaultConstantGroupId;
		}

	}

}
