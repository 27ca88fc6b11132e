package com.sap.sce.kbrt.util;

import com.sap.sce.kbrt.ext_configuration;

public class config_comparator {

	public static final config_comparator C_DEFAULT = null; // TODO-C1

	public ext_config_delta diff(ext_configuration extConfig_1, ext_configuration extConfig_2) {
		return null; // TODO-C1
	}
}
