package com.sap.custdev.projects.fbs.slc.util;

import com.sap.custdev.projects.fbs.slc.cfg.exception.ResourceAccessor;
import com.sap.vmc.localization.ResourceManager;

/**
 * Constants shared by the configuration session layer.
 */
public interface IIPCConstants {

	/** the name of the resource bundle that holds the messages of the session layer */
	public static final String RESOURCE_BUNDLE_NAME = "com.sap.custdev.projects.fbs.slc.cfg.exception.ResourceBundle";

	/** the resource manager of the messages of the session layer, e.g. "CMD43" or "IP104" */
	public static final ResourceManager rs = ResourceAccessor.get(RESOURCE_BUNDLE_NAME);
}
