/*
 * Looks up an instance in a configuration session and returns its parent as an instance data
 * container built by ContainerUtil. Classical models, and every model while the session's KBO
 * switch is off, use a numeric instance id; other models resolve the id string through the KBO
 * manager. An unknown id gives a warning and an empty InstanceData, not an error.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Implementation of Kbo command GetParentInstance. <br>
 *
 *
 */
public class GetParentInstance extends SCECommand {

	private static String compGetParentInstance = GetParentInstance.class
			.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(GetParentInstance.compGetParentInstance);

	/**
	 * Constructor
	 *
	 * @param configSessionManager
	 */
	public GetParentInstance(final ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	public IInstanceData executeCommand(final String configSessionId,
			final String instId, final boolean getMimeObject)
			throws IpcCommandException {
		try {
			final String subLocation = GetParentInstance.compGetParentInstance
					+ " executeCommand{..}";
			logging.entering(subLocation);

			final Config config = getConfig(configSessionId);
			// With the KBO switch off, a non-classical model is also looked up by numeric id.
			boolean isModelClassical = config.isClassical();
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}
			IInstanceData instanceData = new InstanceData();
			Instance inst = null;

			final KBOManager kboManager = getKBOManager(configSessionId);

			if (!isModelClassical) {
				if (!DataUtil.isNullorEmpty(kboManager)) {
					// Without a KBO manager, inst stays null and the empty result is returned.
					kboManager.resetDelta();
					inst = kboManager.getInstance(instId);
				}
			} else {
				// The id is checked before Integer.parseInt turns a text such as "12" into
				// instance number 12.
				checkIfInstIsNumber(instId);
				inst = config.getInstance(Integer.parseInt(instId));
			}

			if (inst == null) {
				if (logging.beWarning()) {
					final String exc = "Instance not found: INST_ID = "
							+ instId;
					logging.warningT(exc);
				}
			}
			if (!DataUtil.isNullorEmpty(inst)) {
				// In both paths the parent is read through the KBO manager.
				final Instance parenInstance = kboManager.getParentInstance(inst);
				instanceData = ContainerUtil.createInstanceCont(parenInstance, true,
						kboManager);
			}
			return instanceData;

		} catch (final VirtualMachineError vme) {
			throw vme;
		} catch (final ThreadDeath td) {
			throw td;
		} catch (final Throwable throwable) {
			throw new IpcCommandException(
					"GetParentInstance caught an exception", throwable);
		}

	}

}
