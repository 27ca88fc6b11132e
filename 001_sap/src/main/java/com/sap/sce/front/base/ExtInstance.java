package com.sap.sce.front.base;

import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.cfg_ext_inst;
import com.sap.sce.kbrt.ext_configuration;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * An instance of a configuration in external format.
 */
public class ExtInstance {

	private final ext_configuration _config;

	private final cfg_ext_inst _inst;

	ExtInstance(ext_configuration config, cfg_ext_inst inst) {
		_config = config;
		_inst = inst;
	}

	/**
	 * @return the characteristic with its values, or null if the instance has no value for it;
	 *         several values are sorted and joined by the field delimiter of the characteristics,
	 *         as Cstic.getValue() gives them
	 */
	public ExtCstic getCstic(String name) {
		TreeSet values = new TreeSet();
		for (Enumeration e = _config.get_cstics_values(_inst.get_inst_id()).elements(); e.hasMoreElements();) {
			cfg_ext_cstic_val val = (cfg_ext_cstic_val) e.nextElement();
			if (name != null && name.equals(val.get_charc()) && val.get_value() != null) {
				values.add(val.get_value());
			}
		}
		if (values.isEmpty()) {
			return null;
		}
		StringBuffer value = new StringBuffer();
		for (Iterator i = values.iterator(); i.hasNext();) {
			value.append(i.next());
			if (i.hasNext()) {
				value.append(Cstic.getFieldDelimiter());
			}
		}
		return new ExtCstic(value.toString());
	}
}
