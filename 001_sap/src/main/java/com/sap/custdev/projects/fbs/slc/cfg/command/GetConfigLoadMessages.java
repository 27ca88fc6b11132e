package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigLoadMessages;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.front.base.Config;
import com.sap.sxe.T100_Message;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 
 * Get ConfigLoadMessages gets all load messages from the configuration and
 * returns this into array of messages.
 * 
 */
public class GetConfigLoadMessages extends SCECommand {

	/** The Component Logger */
	private static String compGetCOnfigLoadMessages = GetConfigLoadMessages.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(compGetCOnfigLoadMessages);

	/**
	 * @param configManager
	 *            the config session manager
	 */
	public GetConfigLoadMessages(ConfigSessionManager configManager) {
		super(configManager);
	}

	/**
	 * 
	 * Collects the load messages of the configuration and all its sub
	 * configurations.
	 * 
	 * @param configId
	 *            - the config id
	 * 
	 * @return the load messages, or null if there are none
	 * 
	 * @throws IpcCommandException
	 *             if the configuration is missing
	 */
	public IConfigLoadMessages[] executeCommand(String configId)
			throws IpcCommandException {
		startMonitoring(compGetCOnfigLoadMessages);
		// This is declared outside the try so that finally can log the exit on every path,
		// including thrown ones.
		String subLocation = null;
		try {
			subLocation = compGetCOnfigLoadMessages + "executeCommand{..}";
			logging.entering(subLocation);
			Config config = getConfig(configId);
			if (config == null) {
				final String exc = "Configuration missing";
				logging.errorT(exc);
				throw new IpcCommandException(exc);
			}

			List<IConfigLoadMessages> messageList = new ArrayList<IConfigLoadMessages>();
			cfg_ext_load_error_handler errh = config.getLoadErrorHandler();
			// Without a load error handler on the root, this returns null at once. Sub
			// configurations are not checked in that case.
			if (errh == null) {
				return null;
			}
			logging.debugT("LOAD_MESSAGES:");
			fillConfigLoadMessages(config, messageList);
			// A KBO manager must exist for configId; there is no null check before its use.
			KBOManager kboManager = getKBOManager(configId);
			// add the load messages of all sub configurations
			List<Config> listOfSubConfigs = kboManager.getAllSubConfigs(config,
					null);

			if (!DataUtil.isNullorEmpty(listOfSubConfigs)) {
				for (Config subConfig : listOfSubConfigs) {
					fillConfigLoadMessages(subConfig, messageList);
				}
			}
			// An empty result is reported as null, never as an empty array.
			if (messageList.isEmpty()) {
				return null;
			}
			return messageList.toArray(new IConfigLoadMessages[messageList
					.size()]);
		} finally {
			logging.exiting(subLocation);
			endMonitoring(compGetCOnfigLoadMessages);
		}
	}

	/**
	 * Adds the load messages of the given config to the list.
	 * 
	 * @param config
	 *            the config
	 * @param messageList
	 *            the list to fill
	 */
	@SuppressWarnings("unchecked")
	private void fillConfigLoadMessages(Config config,
			List<IConfigLoadMessages> messageList) {

		// Any missing config, list, handler or message vector adds nothing.
		if (null == config || null == messageList
				|| config.getLoadErrorHandler() == null
				|| config.getLoadErrorHandler().get_messages() == null) {
			return;
		}

		// Messages are appended in enumeration order. Root messages come first, then sub
		// configurations in list order.
		final Enumeration e = config.getLoadErrorHandler().get_messages()
				.elements();
		while (e.hasMoreElements()) {
			IConfigLoadMessages messages = new ConfigLoadMessages();
			final T100_Message msg = (T100_Message) e.nextElement();
			messages.setType(msg.get_msgtype());
			messages.setId(msg.get_area());
			// The message number is stored as a decimal string, e.g. 5 becomes "5".
			messages.setNumber(String.valueOf(msg.get_msgnr()));
			messages.setMessage(msg.get_text());
			String[] args = msg.get_args();
			// Only the first four args are mapped to v1..v4, and extra ones are dropped. Null
			// entries leave their field unset, e.g. {"A", null, "C"} sets v1 and v3 only.
			if (args != null) {
				if (args.length > 0 && args[0] != null)
					messages.setMessage_v1(args[0]);
				if (args.length > 1 && args[1] != null)
					messages.setMessage_v2(args[1]);
				if (args.length > 2 && args[2] != null)
					messages.setMessage_v3(args[2]);
				if (args.length > 3 && args[3] != null)
					messages.setMessage_v4(args[3]);
			}
			String[] keys = msg.get_keys();
			// keys[0] goes to Inst_id and keys[1] to Charc; further keys are ignored.
			if (keys != null) {
				if (keys.length > 0 && keys[0] != null)
					messages.setInst_id(keys[0]);
				if (keys.length > 1 && keys[1] != null)
					messages.setCharc(keys[1]);
			}
			messageList.add(messages);
		}

	}
}
