package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the instance types an ADT characteristic of an instance can point to: the value type of
 * the characteristic and all its sub types.
 */
public class GetInstTypesAtRelation extends SCECommand {

	private static String compGetInstTypesAtRelation = GetInstTypesAtRelation.class.getName();

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compGetInstTypesAtRelation);

	public GetInstTypesAtRelation(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	/**
	 * @param configId
	 *            the id of the configuration
	 * @param instId
	 *            the KBO id of the instance
	 * @param adtCsticName
	 *            the name of the ADT characteristic
	 * @return the instance types, or null if there are none
	 * @throws IpcCommandException
	 *             (CMD41) if the instance has no such characteristic
	 */
	public IInstanceTypeData[] executeCommand(String configId, String instId, String adtCsticName)
			throws IpcCommandException {
		String subLocation = compGetInstTypesAtRelation + EXECUTE_COMMAND_STRING;
		logging.entering(subLocation);

		KBOManager kboManager = getKBOManager(configId);
		checkIfKboManagerNull(kboManager, logging, configId);

		List<IInstanceTypeData> instanceTypeList = new ArrayList<IInstanceTypeData>();
		if (!DataUtil.isNullorEmpty(kboManager)) {
			kboManager.resetDelta();
			Instance inst = kboManager.getInstance(instId);
			Cstic cstic = null;
			if (!DataUtil.isNullorEmpty(inst)) {
				cstic = kboManager.getCstic(inst, adtCsticName);
			}
			if (DataUtil.isNullorEmpty(cstic)) {
				logErrorAndThrowException(logging, formMessage("CMD41", adtCsticName, instId));
			}
			CsticType csticType = cstic.getType();
			if (csticType.isADT()) {
				Config config = cstic.getInstance().getConfig();
				InstanceType valueType = csticType.getValueInstanceType(config);
				if (valueType != null) {
					List<InstanceType> types = new ArrayList<InstanceType>();
					types.add(valueType);
					InstanceType[] subTypes = valueType.getAllSubTypes();
					if (subTypes != null) {
						for (InstanceType subType : subTypes) {
							types.add(subType);
						}
					}
					ContainerUtil.createInstTypeDataList(types.toArray(new InstanceType[types.size()]), kboManager,
							config, instanceTypeList);
				}
			}
		}

		logging.exiting(subLocation);
		return instanceTypeList.isEmpty() ? null
				: instanceTypeList.toArray(new IInstanceTypeData[instanceTypeList.size()]);
	}

}
