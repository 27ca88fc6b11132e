package com.sap.sce.front.base;

import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;

import java.util.Enumeration;

/**
 * A configuration in external format, as the case base compares it: its instances are found by
 * the name of their type, their characteristic values by the name of the characteristic.
 */
public class ExtConfig {

	/** The live configuration, if this one reads it on every access */
	private final Config _config;

	/** The external format, if fixed */
	private final ext_configuration _extConfig;

	/**
	 * @param config
	 *            the configuration
	 * @param live
	 *            true to read the current state of the configuration on every access, false to
	 *            take its state now
	 */
	public ExtConfig(Config config, boolean live) {
		_config = live ? config : null;
		_extConfig = live ? null : config.toExternal();
	}

	/**
	 * @param extConfig
	 *            the configuration in external format
	 * @param live
	 *            has no effect: an external configuration does not change
	 */
	public ExtConfig(ext_configuration extConfig, boolean live) {
		_config = null;
		_extConfig = extConfig;
	}

	/**
	 * @return the configuration in external format
	 */
	public ext_configuration getSceConfig() {
		return _config != null ? _config.toExternal() : _extConfig;
	}

	/**
	 * @return the language id of the configuration
	 */
	public String getLanguage() {
		return getSceConfig().get_language();
	}

	/**
	 * @return the first instance whose object key is the name, or null
	 */
	public ExtInstance getInstance(String name) {
		ext_configuration ext = getSceConfig();
		for (Enumeration e = ext.get_insts().elements(); e.hasMoreElements();) {
			cfg_ext_inst inst = (cfg_ext_inst) e.nextElement();
			if (name != null && name.equals(inst.get_obj_key())) {
				return new ExtInstance(ext, inst);
			}
		}
		return null;
	}
}
