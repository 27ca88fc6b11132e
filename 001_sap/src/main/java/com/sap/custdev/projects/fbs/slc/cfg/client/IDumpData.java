package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;
import java.util.Map;

/**
 * A dump of the databases of a configuration, one text per module (DDB, PMS, TMS).
 */
public interface IDumpData extends Serializable {

	public String getConfigId();

	public void setConfigId(String configId);

	public Map<String,String> getDumps();

	public void addDump(String module, String dump);

}
