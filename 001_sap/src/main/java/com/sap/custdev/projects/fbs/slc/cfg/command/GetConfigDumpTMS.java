package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.front.base.Config;
import com.sap.sxe.tms.imp.tmsc;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * 
 * This class dumps the TMS of the configuration.
 * 
 */
public class GetConfigDumpTMS extends SCECommand {

	/**
	 * @param configSessionManager
	 *            the config session manager
	 */
	public GetConfigDumpTMS(
			final ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * Execute configuration dump tms.
	 * 
	 * @param configId
	 *            the config id
	 * @param configName
	 *            the config name
	 * 
	 * @return the TMS dump, or null if no configuration is found
	 * 
	 * @throws IpcCommandException
	 *             the ipc command exception
	 */
	public byte[] executeCommand(final String configId,
			final String configName) throws IpcCommandException {
		return dumpConfigTMS(configId, configName);
	}

	/**
	 * Lookup rule as in the DDB dump: a non-empty configName is resolved inside the KBO manager of
	 * configId, otherwise configId is resolved directly. A missing manager or config yields null.
	 */
	private byte[] dumpConfigTMS(final String configId,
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
		cfg_imp cfg_imp = (cfg_imp) config.getSceConfig();
		// The TMS is reached through the configuration's DDB.
		tmsc tms = cfg_imp.cfg_get_ddb().ddb_get_tms();
		ByteArrayOutputStream bios = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(bios);
		pw.println();
		tms.tms_dump("TMS Dump", pw);
		// The writer buffers its output, so it must be flushed before the bytes are read.
		pw.flush();
		return bios.toByteArray();
	}

}
