package com.sap.sce.front.base;

import com.sap.sce.front.base.event.TraceEvent;
import com.sap.sce.front.base.event.TraceListener;
import com.sap.sxe.sys.language;
import com.sap.sxe.trc.imp.trc_recorded_msg;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trace;
import com.sap.sxe.trc.trc_mods;
import com.sap.sxe.trc.trc_trace_listener;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The front-end view of an engine trace. It sets the modules and levels the engine traces, and
 * hands every recorded message that passes the output filter to its trace listeners as a
 * TraceEvent: the first line of the message as main line, the further lines as sub lines.
 */
public class Trace implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The modules the engine writes trace messages for */
	private static final String[] SYSTEM_MODULES = { "DDB", "CSTR", "RULE", "PCND", "SCND", "PROC", "TABL", "PMS" };

	/** The engine trace */
	private final trace _sceTrace;

	/** The listeners for trace events */
	private final Vector _listeners = new Vector();

	/** The configuration this trace belongs to, if known */
	private transient Config _relatedConfig;

	/**
	 * Creates a trace for the session, in the language of the session.
	 * 
	 * @param session
	 *            the session, or null for the language of the last created session
	 */
	public Trace(EalSession session) {
		language lang = session == null ? EalSession.getStaticLanguage() : session.getLanguage();
		_sceTrace = new trcc(lang);
		_sceTrace.trc_add_trace_listener(new Forwarder());
	}

	/**
	 * @return the modules that can be traced
	 */
	public static String[] getSystemModules() {
		return SYSTEM_MODULES.clone();
	}

	/**
	 * @return the engine trace
	 */
	public trace getSceTrace() {
		return _sceTrace;
	}

	public void setRelatedConfig(Config config) {
		_relatedConfig = config;
	}

	public Config getRelatedConfig() {
		return _relatedConfig;
	}

	public void activate() {
		_sceTrace.trc_activate();
	}

	public void deactivate() {
		_sceTrace.trc_deactivate();
	}

	public boolean isActive() {
		return _sceTrace.trc_trace_is_activated_p();
	}

	/**
	 * Deletes the recorded messages.
	 */
	public void deleteTrace() {
		_sceTrace.trc_del_trace();
	}

	public void addInputModule(String module) {
		_sceTrace.trc_add_input_filter_mod(module);
	}

	public void delInputModule(String module) {
		_sceTrace.trc_del_input_filter_mod(module);
	}

	public void addOutputModule(String module) {
		_sceTrace.trc_add_output_filter_mod(module);
	}

	public void delOutputModule(String module) {
		_sceTrace.trc_del_output_filter_mod(module);
	}

	public String[] getInputModules() {
		return _toArray(_sceTrace.trc_get_input_filter_mods());
	}

	public String[] getOutputModules() {
		return _toArray(_sceTrace.trc_get_output_filter_mods());
	}

	public int getInputLevel() {
		return _sceTrace.trc_get_input_filter_level();
	}

	public void setInputLevel(int level) {
		_sceTrace.trc_set_input_filter_level(level);
	}

	public int getOutputLevel() {
		return _sceTrace.trc_get_output_filter_level();
	}

	public void setOutputLevel(int level) {
		_sceTrace.trc_set_output_filter_level(level);
	}

	public void addTraceListener(TraceListener listener) {
		if (listener != null && !_listeners.contains(listener)) {
			_listeners.addElement(listener);
		}
	}

	public void removeTraceListener(TraceListener listener) {
		_listeners.removeElement(listener);
	}

	private static String[] _toArray(trc_mods mods) {
		Vector names = new Vector();
		for (Enumeration e = mods.elements(); e.hasMoreElements();) {
			names.addElement(e.nextElement());
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	private TraceListener[] _getListeners() {
		synchronized (_listeners) {
			TraceListener[] result = new TraceListener[_listeners.size()];
			_listeners.copyInto(result);
			return result;
		}
	}

	/**
	 * Turns the messages of the engine trace into trace events.
	 */
	private class Forwarder implements trc_trace_listener, Serializable {

		private static final long serialVersionUID = 1L;

		public void trace_message_added(trc_recorded_msg msg) {
			String text = msg.trc_get_text();
			StringTokenizer lines = new StringTokenizer(text == null ? "" : text, "\n");
			String mainLine = lines.hasMoreTokens() ? lines.nextToken() : "";
			String[] subLines = new String[lines.countTokens()];
			for (int i = 0; i < subLines.length; i++) {
				subLines[i] = lines.nextToken();
			}
			TraceEvent event = new TraceEvent(Trace.this, mainLine, subLines);
			TraceListener[] listeners = _getListeners();
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].traceAdded(event);
			}
		}

		public void trace_output_changed() {
			TraceEvent event = new TraceEvent(Trace.this, null, null);
			TraceListener[] listeners = _getListeners();
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].traceChanged(event);
			}
		}
	}
}
