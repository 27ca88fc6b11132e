package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.front.base.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * 
 * This class dumps the DDB of the configuration.
 * 
 */
public class GetConfigDumpDDB extends SCECommand {

	/**
	 * @param configSessionManager
	 *            the config session manager
	 */
	public GetConfigDumpDDB(
			final ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Execute configuration dump ddb.
	 * 
	 * @param configId
	 *            the config id
	 * @param configName
	 *            the config name
	 * 
	 * @return the DDB dump, or null if no configuration is found
	 * 
	 * @throws IpcCommandException
	 *             the ipc command exception
	 */
	public byte[] executeCommand(final String configId,
			final String configName) throws IpcCommandException {
		return dumpConfigDDB(configId, configName);
	}

	/**
	 * With a config name, configId selects the KBO manager and the name selects the config within
	 * it. With a null or empty name, configId alone is looked up. Returns null if either the
	 * manager or the config is absent.
	 */
	private byte[] dumpConfigDDB(final String configId,
			final String configName)  {
		Config config = null;
		if (!DataUtil.isNullorEmpty(configName)) {
			KBOManager kboMgr = getKBOManager(configId);
			if(null == kboMgr){
				return null;
			}
			config = kboMgr.getConfig(configName);
		} else {
			config = getConfig(configId);
		}
		if(null == config){
			return null;
		}
		// The engine config must be a cfg_imp, or a ClassCastException escapes unwrapped.
		cfg_imp cfg_imp = (cfg_imp) config.getSceConfig();
		ddbc ddb = cfg_imp.cfg_get_ddb();
		ByteArrayOutputStream bios = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(bios);
		pw.println();
		ddb.ddb_dump(pw, true);
		// The PrintWriter buffers its output, so without this flush the returned bytes would be
		// incomplete. The leading println puts a blank line before the dump.
		pw.flush();
		return bios.toByteArray();
	}

	
}
