package com.sap.sce.kbrt.user;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kbrti_working_set;
import com.sap.sxe.util.cleanable;

/**
 * Loads the user extension of a knowledge base: an object of the installation's own class that
 * user functions find at the knowledge base. The class is named by the system property
 * com.sap.sce.kbrt.user.extension; it has a public constructor taking the knowledge base
 * (kbrti_working_set) or none. Without the property a knowledge base has no user extension.
 */
public final class kb_user_extension_loader {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kb_user_extension_loader.class
			.getName());

	public static final String C_EXTENSION_PROPERTY = "com.sap.sce.kbrt.user.extension";

	private kb_user_extension_loader() {
	}

	/**
	 * @return the user extension of the knowledge base, or null if there is none or it cannot be
	 *         made
	 */
	public static cleanable load_kb_user_extension(kbrti_working_set kb) {
		String class_name = System.getProperty(C_EXTENSION_PROPERTY);
		if (class_name == null || class_name.length() == 0) {
			return null;
		}
		try {
			Class cls = Class.forName(class_name);
			try {
				return (cleanable) cls.getConstructor(new Class[] { kbrti_working_set.class }).newInstance(
						new Object[] { kb });
			} catch (NoSuchMethodException e) {
				return (cleanable) cls.getConstructor(new Class[0]).newInstance(new Object[0]);
			}
		} catch (Exception e) {
			logging.traceThrowableT(logging.getSeverityError(), "user extension " + class_name + " cannot be loaded", e);
			return null;
		}
	}
}
