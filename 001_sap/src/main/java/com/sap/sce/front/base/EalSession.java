package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.sce.front.base.event.MessageEvent;
import com.sap.sce.front.base.event.MessageListener;
import com.sap.sce.front.base.event.SessionEvent;
import com.sap.sce.front.base.event.SessionListener;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sxe.Environment;
import com.sap.sxe.ResourceAccessor_T100_ARBG34;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.sce_runtime_exception;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;
import com.sap.vmc.localization.MessageResource;
import com.sap.vmc.localization.ResourceException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The Interface class to create configurations. Each session has a specified
 * language which is set at creation. All texts for messages can be created in
 * this language.
 * 
 */
public class EalSession implements SceConstants {

	private static final com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle logging =
	    com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle(EalSession.class.getName());

	public static final int NO_MESSAGES = 0;
	public static final int ERRORS_ONLY = 1;
	public static final int ERRORS_AND_WARNINGS = 2;
	public static final int ALL_MESSAGES = 3;

	/**
	 * Static, so a message listener added through any session receives messages raised anywhere in
	 * the process.
	 */
	private static javax.swing.event.EventListenerList _listeners;

	/**
	 * Static and compared against NO_MESSAGES..ALL_MESSAGES. It controls only which messages reach
	 * listeners, while logging happens at every level.
	 */
	private static int _verbosity;

	private static SAPScriptFormatter _currentFormatter = new _DefaultSAPScriptFormatter();
	private static boolean _pricerActive = true;
	private ArrayList _sessionListeners;
	private language _language = language.C_ENGLISH;
	/**
	 * Shared by all sessions and overwritten by every constructor. Message events from the static
	 * error, warning and debug methods use the language of the most recently constructed session.
	 */
	private static language _staticLanguage = language.C_ENGLISH;
	
	private static final String jarmComponentCreateConfig = "AP:CFG:CreateConfig";
	private static final String jarmRequestName = "AP:CFG:CreateConfigGet";

	/**
	 * Create an EalSession with the installation's default language.
	 */
	public EalSession() {

		_language = Environment.get_language();
		// This replaces the language for message events process-wide, not just for this session.
		_staticLanguage = _language;
	}

	/**
	 * Create an EalSession with the specified language.
	 * 
	 * @param languageIn
	 *            The language to be used in this EalSession.
	 */
	public EalSession(language languageIn) {

		_language = languageIn;
		_staticLanguage = _language;
	}

	/**
	 * Return the language of the internal static Session.
	 * 
	 * @return Returns the language of the internal static session.
	 */
	public static language getStaticLanguage() {

		// This is the language of the most recently constructed session, or C_ENGLISH if none was
		// constructed.
		return _staticLanguage;
	}

	/**
	 * Returns the text of T100 message for given message id.
	 * 
	 * @param msgNr
	 *            of the T100 message to be retrieved.
	 * @param args
	 *            T100 arguments
	 */
	public String getMessage(final int msgNr, final String[] args) {

		// A null args array is handled like an empty one, so the message is fetched without
		// arguments.
		if (args == null) {
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr);
		}
		switch (args.length) {
		case 0:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr);
		case 1:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr, args[0]);
		case 2:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr, args[0], args[1]);
		case 3:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr, args[0], args[1], args[2]);
		case 4:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr, args[0], args[1], args[2],
			    args[3]);
		// Only the first four arguments are passed on, so any further elements of args are
		// ignored.
		default:
			return ResourceAccessor_T100_ARBG34.get_msg_from_t100(getLanguage(), msgNr, args[0], args[1], args[2],
			    args[3]);
		}
	}

	/**
	 * Returns the language of a configuration created in this session.
	 * 
	 * @return The current session's language
	 */
	public language getLanguage() {

		return _language;
	}

	/**
	 * Returns the default session language for the installation.
	 */
	public static language getDefaultLanguage() {

		// Always C_ENGLISH, independent of Environment.get_language, which the no-argument
		// constructor uses.
		return language.C_ENGLISH;
	}

	/**
	 * Instantiate a new configuration in this session.
	 * 
	 * @param kb
	 *            The knowledge base for which to instantiate the configuration.
	 * @param profile
	 *            The startup profile for which to instantiate the
	 *            configuration.
	 * @return The instantiated configuration or null, if instantiation was not
	 *         successful.
	 * @param additionalInfo
	 *            HashTable for any additional Infos (e.g. packageID)
	 */
	public Config createConfig(final KnowledgeBase kb, final String profile, final Hashtable additionalInfo,
	    final Trace _trace, final KBOManager kboManager) {

		Config config = null;
		// The monitor is looked up per call for the current environment user, and the request is
		// ended in the finally block whether creation succeeds or not.
		IMonitor monitor = TaskMonitor.getRequestMonitor(Environment.get_user(), jarmRequestName);
		try {
			monitor.startComponent(jarmComponentCreateConfig);
			config = new Config(this, kb, profile, additionalInfo, _trace, kboManager);
		} catch (Exception e) {
			error(this, "ErrorCantCreateConfigFromExtInfo", null, e);
			return null;
		} finally{
			monitor.endComponent(jarmComponentCreateConfig);
			monitor.endRequest(jarmRequestName);
		}
		//end of jarm Monitoring
		if (!config.isLoaded()) {
			return null;
		}
		// Type 0 reaches SessionListener.configCreated. The flag is true here and false in the
		// overload that builds from external configuration info.
		_fireEvent(new SessionEvent(this, SessionEvent.CONFIG_CREATED, config, true, null));
		return config;
	}

	/**
	 * Instantiate a new configuration from given external configuration info.
	 * 
	 * @param kb
	 *            The knowledge base to use for the instantiation.
	 * @param cfgExt
	 *            The external configuration info to use for the instantiation
	 * @param additionalInfo
	 *            HashTable for any additional Infos (e.g. packageID)
	 * @param _trace
	 *            The trace to use for the instantiation
	 * @param kboManager
	 *            The KBOManager to use for resolution of BO references (can be
	 *            null).
	 * @return The instantiated configuration or null, if instantiation was not
	 *         successful.
	 */
	public Config createConfig(final KnowledgeBase kb, final ext_configuration cfgExt, final Hashtable additionalInfo,
	    final Trace _trace, final KBOManager kboManager) {
		Config config = null;
		IMonitor monitor = TaskMonitor.getRequestMonitor(Environment.get_user(), jarmRequestName);
		try {
			monitor.startComponent(jarmComponentCreateConfig);
			// without a KBOManager of the caller, the configuration gets one of its own
			config = new Config(this, kb, cfgExt, additionalInfo, _trace, 0,
					kboManager != null ? kboManager : new KBOManager(null));
		} catch (Exception e) {
			error(this, "ErrorCantCreateConfigFromExtInfo", null, e);
			return null;
		} finally{
			monitor.endComponent(jarmComponentCreateConfig);
			monitor.endRequest(jarmRequestName);
		}
		//end of jarm Monitoring
		if (!config.isLoaded()) {
			return null;
		}
		_fireEvent(new SessionEvent(this, SessionEvent.CONFIG_CREATED, config, false, null));
		return config;
	}

	/**
	 * Returns information about the sce version of the knowledge base loaded.
	 * 
	 * @return Information about sce engine.
	 */
	public static String getVersion() {

		return com.sap.sce.engine.api.sce_get_version();
	}

	/**
	 * Set the global SAPScriptFormatter.
	 * 
	 * @param formatIn
	 *            The global SAPScriptFormatter to be used. Can be null.
	 */
	public void setSAPScriptFormatter(final SAPScriptFormatter formatIn) {

		// Writes a static field, so the formatter changes for every session. After a null is set,
		// getSAPScriptFormatter returns null.
		if (formatIn != _currentFormatter) {
			_currentFormatter = formatIn;
		}
	};


	/**
	 * Return the global SAPScriptFormatter.
	 */
	public static SAPScriptFormatter getSAPScriptFormatter() {

		return _currentFormatter;
	};

	/**
	 * Set globally the verbosity used in the execution of sub steps.
	 * 
	 * @param verbosityIn
	 */
	public static void setVerbosity(final int verbosityIn) {_verbosity = verbosityIn;}

	/**
	 * Reads the static verbosity, so all sessions report the same value.
	 */
	public int getVerbosity() {
		return _verbosity;
	}

	/**
	 * Save the configuration to a file.
	 * 
	 * @param fileName
	 *            The name of the file of the saved configuration.
	 * @param config
	 *            The configuration to be saved.
	 * 
	 */
	public void saveConfig(final String fileName, final Config config) {

		try {
			final com.sap.sce.engine.configuration sceConfig = config.getSceConfig();
			// With no engine configuration nothing is written and no message is raised. Only
			// sce_runtime_exception is turned into an error message, and other exceptions
			// propagate.
			if (sceConfig != null)
				sceConfig.cfg_save(fileName);
		} catch (sce_runtime_exception e) {
			error(this, "ErrorCantSaveConfig", null, e);
		}
	}

	/**
	 * Fire a message event; type 0 is an error, 1 a warning and 2 a debug
	 * message.
	 */
	protected static void _fireEvent(final MessageEvent event, final int type) {

		if (_listeners == null) {
			return;
		}
		final Object[] listeners = _listeners.getListenerList();

		/*
		 * Each listener occupies two elements - the first is the listener Class
		 * and the second is the listener instance
		 */

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MessageListener.class) {
				switch (type) {
				case 0:
					((MessageListener) listeners[i + 1]).error(event);
					break;
				case 1:
					((MessageListener) listeners[i + 1]).warning(event);
					break;
				case 2:
					((MessageListener) listeners[i + 1]).debug(event);
					break;
				}
			}
		}
	}

	private static String getFormattedMessage(String key, Object[] arguments, language l) {
		try {
			MessageResource msgRes = ResourceAccessor.get().getMessageResource(l.get_locale());
			return msgRes.getMessage(key, arguments);
		} catch (ResourceException e) {
			logging.catching(e);
		}
		// If the resource lookup fails, the key itself is returned, so callers show the raw key
		// instead of null.
		return key;
	}

	private String getFormattedMessageInstance(String key, Object[] arguments) {
		try {
			MessageResource msgRes = ResourceAccessor.get().getMessageResource(getLanguage().get_locale());
			return msgRes.getMessage(key, arguments);
		} catch (ResourceException e) {
			logging.catching(e);
		}
		return key;
	}

	public static void error(Object eventSource, String key, Object[] arguments, Exception e) {
		if (arguments == null)
			arguments = new Object[0];
		com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle logs;
		// A Class source logs under that class, and any other source logs under its runtime class.
		// A null source therefore cannot be used here.
		if (eventSource instanceof Class) {
			logs = com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle((Class) eventSource);
		} else {
			logs = com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory.getLoggingHandle(eventSource
			    .getClass().getName());
		}
		String message = "Unknown error message";

		// The root-cause message is appended to the text without a separator, both in the log and
		// in the event.
		String originalMessage = "";
		if (ExceptionUtil.getRootCause(e) != null) {
			originalMessage = ExceptionUtil.getRootCause(e).getMessage();
		}
		if (key != null) {
			// The log always gets English text. Listeners get the static session language, and
			// only when verbosity is at least ERRORS_ONLY.
			String tmpMessage = getFormattedMessage(key, arguments, language.C_ENGLISH);
			message = (tmpMessage == null ? message : tmpMessage);
		}
		logs.errorT(message + originalMessage);
		if (_verbosity >= ERRORS_ONLY) {
			String tmpMessage = getFormattedMessage(key, arguments, _staticLanguage);
			message = (tmpMessage == null ? message : tmpMessage);
			_fireEvent(new MessageEvent(eventSource, message + originalMessage, e), 0);
		}
	}

	public static void error(Object eventSource, String key, Object[] arguments) {
		error(eventSource, key, arguments, null);
	}

	public static void error(Object eventSource, String key) {
		error(eventSource, key, null, null);
	}

	public static void warning(Object eventSource, String key, Object[] arguments, Exception e) {
		if (arguments == null)
			arguments = new Object[0];
		// Unlike error, a Class source is not special-cased, so the handle is named after the
		// source's runtime class.
		com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle logs = com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory
		    .getLoggingHandle(eventSource.getClass().getName());

		String message = "Unknown warning message";
		if (key != null) {
			String tmpMessage = getFormattedMessage(key, arguments, language.C_ENGLISH);
			message = (tmpMessage == null ? message : tmpMessage);
		}

		// The exception message goes into the log line only. The event carries the exception
		// object, but its text holds just the formatted message.
		if (e == null) {
			logs.warningT(message);
		} else {
			logs.warningT(message + e.getMessage());
		}
		// Listeners hear warnings only from ERRORS_AND_WARNINGS upward.
		if (_verbosity >= ERRORS_AND_WARNINGS) {
			String tmpMessage = getFormattedMessage(key, arguments, _staticLanguage);
			message = (tmpMessage == null ? message : tmpMessage);
			_fireEvent(new MessageEvent(eventSource, message, e), 1);
		}
	}

	public static void warning(Object eventSource, String key, Object[] arguments) {
		warning(eventSource, key, arguments, null);
	}

	public static void warning(Object eventSource, String key) {
		warning(eventSource, key, null, null);
	}

	public static void debug(Object eventSource, String key, Object[] arguments) {
		if (arguments == null)
			arguments = new Object[0];
		com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle logs = com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory
		    .getLoggingHandle(eventSource.getClass().getName());

		String message = "Unknown debug message";
		if (key != null) {
			String tmpMessage = getFormattedMessage(key, arguments, language.C_ENGLISH);
			message = (tmpMessage == null ? message : tmpMessage);
		}
		logs.debugT(message);

		// Debug events reach listeners only at ALL_MESSAGES and never carry an exception.
		if (_verbosity >= ALL_MESSAGES) {
			String tmpMessage = getFormattedMessage(key, arguments, _staticLanguage);
			message = (tmpMessage == null ? message : tmpMessage);
			_fireEvent(new MessageEvent(eventSource, message, null), 2);
		}
	}

	public static void debug(Object eventSource, String key) {
		debug(eventSource, key, null);
	}

	/**
	 * Append a listener to listen to messages.
	 * 
	 * @param l
	 *            listener to be informed if errors, warnings, etc. occur.
	 */
	public static void addMessageListener(final MessageListener l) {

		if (_listeners == null) {
			_listeners = new javax.swing.event.EventListenerList();
		}

		// The same listener added twice is notified twice per message.
		_listeners.add(MessageListener.class, l);
	}

	/**
	 * Remove a listener to listen to messages.
	 * 
	 * @param l
	 *            to be removed from the list.
	 */
	public static void removeMessageListener(final MessageListener l) {

		if (_listeners == null) {
			return;
		}

		_listeners.remove(MessageListener.class, l);
	}

	/**
	 * Append a listener to listen to for events which occur when a new
	 * configuration is created in the session.
	 * 
	 * @param l
	 *            listener informed of a new configuration being created in the
	 *            session.
	 */
	public void addSessionListener(final SessionListener l) {

		if (_sessionListeners == null) {
			_sessionListeners = new ArrayList();
		}

		_sessionListeners.add(l);
	}

	/**
	 * Remove a SessionListener
	 * 
	 * @param l
	 *            listener to be removed from the list.
	 */
	public void removeSessionListener(final SessionListener l) {

		if (_sessionListeners != null) {
			_sessionListeners.remove(l);
		}
	}

	/** Fire an event of type SessionEvent to all SessionListeners. */
	public void fireEvent(Config config) {

		// Always type 0, so listeners receive configCreated with the flag false.
		_fireEvent(new SessionEvent(this, SessionEvent.CONFIG_CREATED, config, false, null));

	}

	/**
	 * Fire an event of type SessionEvent to all SessionListeners of this
	 * Session.
	 * 
	 * @param event
	 *            to be fired to Listeners.
	 */
	protected void _fireEvent(final SessionEvent event) {

		if (_sessionListeners != null) {
			for (final Iterator iter = _sessionListeners.iterator(); iter.hasNext();) {
				// Type 0 maps to configCreated and type 1 to languageChanged.
				switch (event.getType()) {
				case SessionEvent.CONFIG_CREATED:
					((SessionListener) iter.next()).configCreated(event);
					break;
				case SessionEvent.LANGUAGE_CHANGED:
					((SessionListener) iter.next()).languageChanged(event);
					break;
				}
			}
		}
	}

	private static class _MessageListener implements MessageListener {

		public void error(final MessageEvent event) {
			logging.debugT("inside EalSession the message event is generated");
			if (logging.beInfo()) {
				String msg = event.msg;
				Exception e = event.exception;
				logging.throwing("EalSession: " + msg, e);
			}
		}

		public void warning(final MessageEvent event) {
			logging.warningT("inside EalSession the message event is generated");
			if (logging.beWarning()) {
				String msg = event.msg;
				Exception e = event.exception;
				logging.throwing("EALSession: " + msg, e);
			}
		}

		public void debug(final MessageEvent event) {
			logging.debugT("inside EalSession the message event is generated");
			if (logging.beDebug()) {
				String msg = event.msg;
				Exception e = event.exception;
				logging.throwing("EALSession: " + msg, e);
			}
		}
	}

	/**
	 * Get a pricing connector
	 * 
	 * @return PricingConnector
	 */
	public static PricingConnectable getPricer() {

		if (!_pricerActive) {
			return new _PricingConnectAdapter();
		}

		try {
			// The class is loaded reflectively, and a new instance is created on every call. Any
			// failure to load, instantiate or cast falls back to the inactive adapter.
			Class pricingClass = Class.forName("com.sap.spc.document.impl.CsticValueSurcharge");
			return (PricingConnectable) pricingClass.newInstance();
		} catch (Exception e) {
			return new _PricingConnectAdapter();
		}
	}

	/**
	 * Set a flag indicating the availability of the pricing connector.
	 * 
	 * @param isActive
	 */
	public void setPricingConnectorActive(final boolean isActive) {

		// Instance setter for a static flag, so it switches pricing for every session.
		_pricerActive = isActive;
	}

	/**
	 * Placeholder used when pricing is off or cannot be loaded. It reports itself unavailable and
	 * returns null or 0.0 from every getter.
	 */
	private static class _PricingConnectAdapter implements PricingConnectable {

		public boolean isAvailable() {

			return false;
		}

		public void initVariantConditions(final Object variantConditions) {

		}

		public String getPriceValue(final String value) {

			return null;
		}

		public double getPriceValueAsDouble(final String value) {

			return 0.0;
		}

		public String getPriceCurrency(final String value) {

			return null;
		}

		public String getPriceUnitValue(final String value) {

			return null;
		}

		public double getPriceUnitValueAsDouble(final String value) {

			return 0.0;
		}

		public String getPriceUnitName(final String value) {

			return null;
		}

		public com.sap.sce.front.base.PricingConditionRate[] getPricingConditionRate(final String[] value) {

			return null;
		}
	}

	private static class _DefaultSAPScriptFormatter implements SAPScriptFormatter {

		// formatInfo meanings (case line.tdformat) :
		//
		// <space> last three characters of line are white space
		//
		// * if this is not the last line of a complete text block
		// a blank line will be appended (i.e. one blank line separating
		// each text block)
		//
		// / if this is not the last line of a complete text block
		// a new line will be appended
		//
		// /* if this is not the last line of a complete text block
		// do nothing
		//
		// = same format as the previous line
		// the last line of the text block has this format
		// standard = 1. line, all other lines =
		// two blanks are appended between lines
		//
		// ( last two characters of line are white space
		// a new line will be appended

		public String getFormatted(final String[] lines, final String[] formatInfo) {

			// 1024 is only the initial capacity, and the buffer grows as needed.
			StringBuffer buffer = new StringBuffer(1024);

			try {
				// formatInfo is read in parallel with lines. If it is shorter, the out-of-bounds
				// exception is caught below and the text built so far is returned. For example,
				// lines {"A","B","C"} with formats {null,"*","="} give "A\n\nBC".
				for (int i = 0; i < lines.length; i++) {
					if (formatInfo[i] == null) {
						buffer.append((i == 0 ? "" : "\n") + lines[i]);
					} else if (formatInfo[i].equalsIgnoreCase("*")) {
						buffer.append((i == 0 ? "" : "\n\n") + lines[i]);
					} else if (formatInfo[i].equalsIgnoreCase("/")) {

						buffer.append((i == 0 ? "" : "\n") + lines[i]);
					}

					else if (formatInfo[i].equalsIgnoreCase("/*")) {
						// Ignore/do not print this line
						;
					} else if (formatInfo[i].equalsIgnoreCase("=")) {
						// "=" and "(" join the line directly to the previous one with no
						// separator.
						buffer.append(lines[i]);
					} else if (formatInfo[i].equalsIgnoreCase("(")) {
						buffer.append(lines[i]);
					} else buffer.append((i == 0 ? "" : "\n") + lines[i]); // default
				}

			} catch (ArrayIndexOutOfBoundsException ex) {
				logging.catching(ex);
			}

			return buffer.toString();
		}
	}

	/**
	 * Return a String representation of this object useful for dumping to
	 * standard out.
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer(128);
		buffer.append("EalSession [");

		if (_language != null) {
			buffer.append("_language=").append(_language).append(", ");
		}
		if (_sessionListeners != null) {
			buffer.append("_sessionListeners=").append(_sessionListeners);
		}
		buffer.append("]");

		return buffer.toString();
	}

	/**
	 * Only this session's language changes. The static message language stays as it was, and no
	 * languageChanged event is fired.
	 */
	public void setLanguage(language lang) {
		_language = lang;
	}

}
