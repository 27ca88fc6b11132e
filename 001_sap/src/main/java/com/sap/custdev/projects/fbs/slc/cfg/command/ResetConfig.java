/*
 * Resets a configuration session and reports the outcome as a delta bean, in one of two ways. With
 * an instance id, it restores that instance's characteristics to their defaults in place and
 * returns the current KBO manager's delta. For non-classical models it also resets the last shared
 * instance of a non-lateral orchestration. Without an instance id, it closes every config of the
 * current KBO manager and drops the session's entries. It then builds a new KBO manager, EAL
 * session and config from the same knowledge base, profile and context, registers a new config id,
 * resets interactive pricing, reports the root characteristics as changed and attaches the new
 * config to the pricing item. Remote delta bean population is switched on at the start and
 * switched off before each return.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.listeners.KbInstanceListener;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.rfc.ConfigIdManager;
import com.sap.sxe.sys.SAPDate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ResetConfig extends SCECommand {
    /**
     * Component name shared by the logging handle and by the start/end monitoring calls in
     * executeCommand.
     */
    private static String compResetConfig = ResetConfig.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compResetConfig);

    public ResetConfig(ConfigSessionManager configManager) {
        super(configManager);
    }

    /**
     * Resets either the characteristics of a single instance to their defaults or,
     * when no instance id is given, recreates the whole configuration.
     *
     * @param configSessionId
     * @param instanceId
     * @return the delta bean describing the changes
     * @throws IpcCommandException
     */
    public IDeltaBean executeCommand(String configSessionId, String instanceId) throws IpcCommandException {
        // The recorded user inputs are cleared before anything else, so no input captured before
        // this reset survives it, whichever path runs afterwards.
        configSessionManager.getUserInputValueRecorder().clear();
        startMonitoring(compResetConfig);
        String kbValidFromDateStr = null;
        try {
            String subLocation = compResetConfig + " executeCommand{..}";
            logging.entering(subLocation);

            Config config = getConfig(configSessionId);
            checkIfConfigNull(config, logging);

            // When the KBO switch is off, the model is treated as classical whatever the config
            // reports, so the instance id below is then parsed as a plain integer.
            boolean isModelClassical = config.isClassical();
            if (!configSessionManager.isKboSwitchBoo()) {
                isModelClassical = true;
            }
            // get the relevant KBOManager instance for the the current session Id
            KBOManager kboManager = getKBOManager(configSessionId);
            checkIfKboManagerNull(kboManager, logging, configSessionId);

            // The delta is cleared before population is activated, so the bean returned at the end
            // holds only changes made during this reset.
            if (!DataUtil.isNullorEmpty(kboManager)) {
                // reset the delta bean and start the remote delta bean
                // population
                kboManager.resetDelta();
                kboManager.activateRemoteDeltaBeanPopulation();

                // Get the date from configSession manager .
                try {
                    // The knowledge base validity date from the session is pushed to the KBO
                    // manager. When it is null, the manager keeps its current effective date,
                    // which the full reset later copies to the new manager.
                    kbValidFromDateStr = configSessionManager.getConfigSession().getKbFromData();

                } catch (RemoteException e) {
                    String exc = "RemoteException while getting the date from configSessionManager";
                    logErrorAndThrowException(logging, exc);
                }
                if (kbValidFromDateStr != null) {
                    SAPDate kbValidFromDate = getSapDate(kbValidFromDateStr);
                    kboManager.setKbEffectiveDate(kbValidFromDate);
                }
            }

            // A non-null instance id selects the partial reset. Both of its branches return, so
            // everything after this block runs only when instanceId is null.
            if (null != instanceId) {
                if (isModelClassical == true) {
                    // Classical models address instances by their decimal number, e.g. "3" looks
                    // up instance 3. A non-numeric id makes parseInt throw NumberFormatException
                    // before any reset happens.
                    Instance inst = config.getInstance(Integer.parseInt(instanceId));
                    checkIfInstanceNull(inst, logging, instanceId);
                    // invoke the reset on config to default......
                    try {
                        inst.resetCsticsToDefault();
                    } catch (Exception e) {
                        // Any failure of the reset is reported with message CMD22 and the instance
                        // uid, and that text is passed to logErrorAndThrowException.
                        String exc = formMessage("CMD22", inst.getUid());
                        logErrorAndThrowException(logging, exc);
                    }
                    // deactivate the remote delta bean population and return
                    // the delta bean
                    kboManager.deactivateRemoteDeltaBeanPopulation();
                    return kboManager.getDeltaBean();
                }
                else {
                    // Non-classical models translate the external id through the KBO manager
                    // before the lookup, instead of parsing it as an integer.
                    Instance inst = config.getInstance(kboManager.parseInternalInstanceId(instanceId));
                    checkIfInstanceNull(inst, logging, instanceId);

                    try {

                        inst.resetCsticsToDefault();

                        OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager()
                                .findOrCreateOrchestratedInstance(inst);
                        // The last shared instance of the orchestration is reset as well, unless
                        // the orchestration type is LATERAL or there is no shared instance. In
                        // those cases only inst itself is reset.
                        Instance lastInstance = orchestratedInstance.getLastSharedInstance();
                        if (lastInstance != null) {
                            if (orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL) {
                                lastInstance.resetCsticsToDefault();
                            }
                        }

                    } catch (Exception e) {
                        String exc = formMessage("CMD22", inst.getUid());
                        logErrorAndThrowException(logging, exc);
                    }

                    // deactivate the remote delta bean population and return
                    // the delta bean
                    kboManager.deactivateRemoteDeltaBeanPopulation();
                    return kboManager.getDeltaBean();
                }
            }

            // The profiling flag and the trace are read from the old manager and config before
            // these are closed, so the new manager and config can take them over further down.
            boolean profilingFlag = kboManager.isProfilingEnable();
            Trace trace = config.getTrace();
            if (trace != null) {
                kboManager.deleteTrace();
            }

            // The knowledge base, profile and context of the old config are the inputs to
            // createConfig below. The new config is therefore built from the same model and
            // context, but without the old values.
            KnowledgeBase kb = config.getKnowledgeBase();

            String profile = config.getProfileName();
            Hashtable context = config.getContext();
            kboManager.getEALSession();

            Config[] subConfigArray = null;
            // Errors while closing the sub-configs are only written to the debug log. The finally
            // block still removes this session id from the config and KBO maps, so the old config
            // is no longer reachable through configSessionId either way.
            try {
                if (kboManager != null) {
                    subConfigArray = kboManager.getAllConfigs();
                    if (!DataUtil.isNullorEmpty(subConfigArray)) {
                        for (Config subConfig : subConfigArray) {
                            if (subConfig != null) {
                                kboManager.closeConfig(subConfig);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                if (logging.beDebug()) {
                    logging.debugT("Unexpected error during EJB Remove call :" + e.getMessage());
                }
            } finally {
                // Remove the config and its KBO manager from the session maps
                Map configs = configSessionManager.getConfigs();
                configs.remove(configSessionId);
                Map configKBOs = configSessionManager.getConfigKBO();
                configKBOs.remove(configSessionId);
            }
            IConfigSession configSessionObj = configSessionManager.getConfigSession();
            // The new manager is built on the same config session object, so session-level
            // settings such as language and local datasource use stay as they were.
            KBOManager kbManagerNew = new KBOManager(configSessionObj);

            kbManagerNew.setDataModel(configSessionManager.getPricingDatamodel());

            // re-initiate the classes after reset
            kbManagerNew.setMCIRootClassName(configSessionManager.getMCIRootClassName());

            kbManagerNew.setConfigContext(context);

            // reset the order mapper relevant to the config model
            configSessionManager.resetOrderMapperHandler(configSessionId);

            // reset the flag at KBO as well
            kbManagerNew.setUseLocalDatasource(configSessionObj.getUseOnlyLocalDatasource());
            // take over the date valid from
            kbManagerNew.setKbEffectiveDate(kboManager.getKbEffectiveDate());

            // set the delta bean of kboManager
            kbManagerNew.setDeltaBean(kboManager.getDeltaBean(false));

            KbInstanceListener kbListener = kbManagerNew.getKbInstanceListener();
            EalSession session = new EalSession(configSessionObj.getLanguage());
            // attach the new EAL session to the new KBO manager
            kbManagerNew.setEalSession(session);

            // The new manager's KB instance listener is registered on the new session before
            // createConfig runs, so instance events raised while the config is built reach the new
            // manager.
            session.addSessionListener(kbListener);

            OrderMapperHandler orderMapperHandler = configSessionManager.getOrderMapperHandler(configSessionId);

            // An active trace is moved from the old manager's listener to the new one and
            // activated there, so tracing continues on the new config. An inactive or missing
            // trace is passed to createConfig without this rewiring.
            if (trace != null && trace.isActive()) {
                kbManagerNew.deleteTrace();
                trace.removeTraceListener(kboManager.getKbTraceListener());
                trace.addTraceListener(kbManagerNew.getKbTraceListener());
                kbManagerNew.setUseTrace(true);
                kbManagerNew.activateTrace(trace);
            }

            // The new manager is handed to createConfig, and the config is then checked with
            // auto-check on and set as the root config before its name and id are created.
            Config configNew = session.createConfig(kb, profile, context, trace, kbManagerNew);
            configNew.setAutoCheck(true);
            configNew.check();
            kbManagerNew.setRootConfig(configNew);
            if (profilingFlag) {
                kbManagerNew.pmsStartProfiling(null);
            }
            configNew.setAutoCheck(true);
            configNew.check();
            kbManagerNew.setRootConfig(configNew);
            kbManagerNew.createConfigName(configNew);

            // The new config id is registered with the session's order mapper handler and then
            // stored as the rich config id on the session object.
            String configIdNew = configSessionManager.createAndSetConfigId(configNew, kbManagerNew, configSessionId,
                    orderMapperHandler);

            // Set the config Id index in the ConfigSession Object
            configSessionManager.getConfigSession().setRichConfigId(configIdNew);

            // Reset the exNameMapping of the configsession object
            HashMap<String, String> exInstIDToInstanceGuidMap = configSessionObj.getExInstIDToInstanceGuidMap();
            // Clearing the external instance id to GUID mapping leaves no entry from before the
            // reset; a null map is skipped.
            if (exInstIDToInstanceGuidMap != null) {
                exInstIDToInstanceGuidMap.clear();
            }

            try {
                // All three pricing exception types are wrapped in IpcCommandException with the
                // same message, so callers see a single failure type.
                configSessionManager.resetInteractivePricing(configIdNew);
            } catch (InteractivePricingException ex) {
                throw new IpcCommandException("Could not enable/disable interactive pricing.", ex);
            } catch (SPCPricingException e) {
                throw new IpcCommandException("Could not enable/disable interactive pricing.", e);
            } catch (PricingException e) {
                throw new IpcCommandException("Could not enable/disable interactive pricing.", e);
            }

            logging.exiting(subLocation);

            // deactivate the remote delta bean population and return the
            // delta bean
            kboManager.deactivateRemoteDeltaBeanPopulation();
            // the newly created delta bean
            IDeltaBean deltaBean = kbManagerNew.getDeltaBean(false);

            // after reset, all cstics of the root instance are reported as
            // changed
            Cstic[] cstics = configNew.getRootInstance().getCstics();
            if (!DataUtil.isNullorEmpty(cstics)) {
                ArrayList<ICsticData> csticDataList = new ArrayList<ICsticData>();
                for (Cstic cstic : cstics) {
                    ICsticData csticCont = ContainerUtil.createCsticCont(cstic, true, kbManagerNew);
                    if (null != csticCont) {
                        csticDataList.add(csticCont);
                    }
                }

                if (!DataUtil.isNullorEmpty(csticDataList)) {
                    String rootInstanceId = kbManagerNew.getSemiInstName((ddbc_inst) configNew.getRootInstance()
                            .getDdbInst());
                    deltaBean.addChangedCstics(rootInstanceId, csticDataList.toArray(new CsticData[csticDataList
                            .size()]));
                }
            }

            // resetting the config also at the item
            // get the SPC document Id to retrieve the item
            String docId = ConfigIdManager.getDocumentId(configSessionId);
            String itemId = ConfigIdManager.getItemId(configSessionId);

            if (docId != null) {

                try {

                    // retrieve the pricing instance object from configSession
                    SLCPricing slcPricing = configSessionManager.getSlcPricing();
                    // retrieve the SPC document
                    ISPCDocument spcDocument = slcPricing.getSPCDocument(docId);
                    if (spcDocument != null) {
                        if (itemId != null) {
                            ISPCItem item = spcDocument.getSPCItem(itemId);
                            if (item != null) {
                                item.setConfig(configNew);
                            }
                        }
                    }
                } catch (PricingException e) {
                    throw new IpcCommandException(e);
                } catch (SPCPricingException e) {
                    throw new IpcCommandException(e);
                }
            }

            // The new manager's delta bean is returned; the delta beans of both managers come from
            // the same bean handed over earlier.
            return kbManagerNew.getDeltaBean();

        }
        finally {
            // Monitoring is closed in finally, so it ends on both return paths and on exceptions.
            endMonitoring(compResetConfig);
        }
    }

}
