package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDumpData;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dump of the databases of a configuration, one text per module (DDB, PMS, TMS).
 */
public class DumpData implements IDumpData, Serializable {

	private static final long serialVersionUID = 1L;

	private String configId;
	/** the dump text of each module */
	private Map<String,String> dumps = new LinkedHashMap<String,String>();

	@Override
	public String getConfigId() {
		return configId;
	}

	@Override
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	@Override
	public Map<String,String> getDumps() {
		return dumps;
	}

	@Override
	public String toString() {
		return "DumpData [configId=" + configId + ", dumps=" + dumps + "]";
	}


	@Override
	public void addDump(String module, String dump) {
		dumps.put(module, dump);
	}
}
