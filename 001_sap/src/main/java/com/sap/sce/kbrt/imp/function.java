/*
 * Represents a named function of a knowledge base and resolves it to a sce_user_fn implementation.
 * It does so by prefixing the name with a package path. With database loading off, it loads the
 * class from the classpath and caches one instance per class name in a static map. With it on, a
 * user-exit loader loads the class for a group id taken from the configuration session, and the
 * instance is not cached. Any failure to find, build or cast the class is logged and leads to a
 * shared no-op function. kbrt_empty_p reports exactly that fallback.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.engine.configuration;
import com.sap.sce.kbrt.kb;
import com.sap.sce.user.sce_noop_fn;
import com.sap.sce.user.sce_user_fn;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.symbol_value;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class function implements kb_obj_with_key, kbrti_function_internal {
	/**
	 * Static, so cached instances are shared by every function object; it is keyed by the full
	 * class name.
	 */
	private static Map user_fns = new HashMap();
	private static final sce_user_fn C_NOOP = new sce_noop_fn();

	private String C_EXTERNAL_PACKAGE_PREFIX = "com.sap.sce.user.";
		
	private static final ILoggingHandle m_location = LoggingServiceFactory
			.getLoggingHandle(function.class);

	public static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(
			function.class.getName());
	private symbol_value m_name;
	private hashtable m_text = new hashtable(4);
	private kbrti_internal m_kb;
	private Integer m_uid;

	function(symbol_value name, Integer uid, kbrti_internal kb) {
		m_name = name;
		m_uid = uid;
		m_kb = kb;
	}
	
	/**
	 * A name "X" gives the class "com.sap.sce.user.X". The cache is checked first in both modes.
	 * Instances made through the user-exit loader are not put in the cache, so each call in that
	 * mode builds a new one.
	 */
	public final sce_user_fn kbrt_get_fn(configuration config) {
		sce_user_fn fn = null;

		try {
			String name = C_EXTERNAL_PACKAGE_PREFIX + m_name;

			fn = (sce_user_fn) user_fns.get(name);
			
			if (fn == null) {
				boolean isLoadExitsFromDbEnabled = engine_settings.isLoadExitsFromDbEnabled();
				if (!isLoadExitsFromDbEnabled) {
					Class fn_class = Class.forName(name);
					fn = (sce_user_fn) fn_class.newInstance();			
					user_fns.put(name, fn);
				}
				else {
					String userExitGroupId = getUserExitGroupId(config);
					
					Class<?> clazz = UserExitLoaderFactory.getUserExitLoader().loadUserExitClass(name, userExitGroupId);		
					fn = (sce_user_fn) clazz.newInstance();
					
				}
			}
		} catch (ClassNotFoundException e) {
			logging.warningT("Could not find sce_user_fn class " + m_name);
			
		} catch (InstantiationException e) {
			logging.errorT("Could not instantiate sce_user_fn class " + m_name);
			
		} catch (IllegalAccessException e) {
			logging.errorT(
					"Could not access constructor in sce_user_fn class "
							+ m_name);
		} catch (ClassCastException e) {
			logging.errorT(m_name
					+ " does not implement the sce_user_fn interface");
		}

		if (fn == null) {
			return C_NOOP;
		} else {
			m_location.debugT("call pFuntion : " + fn.getClass());
			return fn;
		}

	}
	
	/**
	 * Reads the session id by calling getSessionId on the config session reflectively. A missing
	 * configuration, session, method or id falls back to a fixed identifier. Failures while
	 * invoking leave the id null, which also falls back. A SecurityException is rethrown as
	 * MissingConfigurationException.
	 */
	private String getUserExitGroupId(configuration config) {
		String defaultConstantGroupId = "DEFAULT-C-488924ec-4dbf-420f-ab7b-c801745a2484";
		
		if (config == null) {
			logging.warningT("No configuration object available. Using constant identifier as user exit group id.");			
			return defaultConstantGroupId;
		}
		
		Object configSession = config.getEALConfig().getConfigSession();
		
		if (configSession == null) {
			logging.warningT("No config session object available. Using constant identifier as user exit group id.");
			return defaultConstantGroupId;
		}
		
		// try to get the session id of the config session via reflection
		Class clazz;
		String sessionId = null;
		
		try {
			clazz = configSession.getClass();
			Method m = clazz.getMethod("getSessionId");
			try {
				sessionId = (String) m.invoke(configSession);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			
		} catch (SecurityException e) {
			throw new MissingConfigurationException(e);
		} catch (NoSuchMethodException e) {
			logging.warningT("Method #getSessionId not found. Using constant identifier as user exit group id.");		
			return defaultConstantGroupId;
		}
		
		if (sessionId == null) {
			logging.warningT("No config session id assigned. Using constant identifier as user exit group id.");		
			return defaultConstantGroupId;
		}
		
		return sessionId;
				
	}

	public int get_type() {
		return 4;
	}

	/**
	 * Resolves the function again on each call, which may load or build an instance, and compares
	 * its class with the no-op class.
	 */
	public boolean kbrt_empty_p(configuration config) {
		return kbrt_get_fn(config).getClass().equals(C_NOOP.getClass());
	}

	public final String kbrt_get_name() {
		return m_name.toString();
	}

	public String expl_get_text() {
		return m_name.toString();
	}

	/**
	 * Returns the name for any language.
	 */
	public String expl_get_text(language lang) {
		return m_name.toString();
	}

	public String toString() {
		return "#[function: " + m_name + "]";
	}

	public Integer get_uid() {
		return m_uid;
	}

	kb get_kb() {
		return m_kb;
	}

	/**
	 * One text per language; a later call for the same language replaces the earlier text.
	 */
	public void kbrtx_set_text(String lang_dep_text, language lang) {
		m_text.put(lang, lang_dep_text);
	}
}
