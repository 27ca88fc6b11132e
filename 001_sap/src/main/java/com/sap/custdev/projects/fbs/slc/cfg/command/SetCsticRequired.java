/*
 * Marks one characteristic of a configuration instance as required and returns the resulting
 * changes as a delta bean. The command resolves the session's configuration and KBO manager,
 * clears the manager's delta and turns on remote delta population. It then picks the instance to
 * change: the plain instance when there is no orchestration or the orchestration is lateral,
 * otherwise the orchestrated instance's last shared instance. Orchestrated instances set the flag
 * through their orchestrated characteristic, while other instances set it directly on the engine
 * instance, with a default owner when none is given. Delta population is then turned off and the
 * collected delta bean is returned.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;

public class SetCsticRequired  extends SCECommand {
    
    /**
     * The fully qualified class name serves as the monitoring key, the logger component and the
     * prefix of the log sub-location.
     */
    private static String compSetCsticRequired = SetCsticRequired.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compSetCsticRequired);
    
    /**
     * SetCsticRequired  Constructor
     * 
     * @param configSessionManager  session manager
     */
    public SetCsticRequired(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    /**
     * Sets a characteristic of the given instance required.
     * 
     * @param instID  instance identifier
     * @param configSessionId  session identifier
     * @param csticName  characteristic name
     * @param owner  owner of the setting; the external system owner is used if null
     * @throws IpcCommandException 
     */
    public IDeltaBean executeCommand (String instID, 
                                      String configSessionId, 
                                      String csticName, 
                                      explc_owner owner,
                                      tmsc_trigger trigger,
                                      int jtype) throws IpcCommandException {
         
        startMonitoring(compSetCsticRequired);
        final String subLocation = compSetCsticRequired + " executeCommand{..}";
        logging.entering(subLocation);
          
        // The session config is only checked for null here; further down it is replaced by the
        // config of the instance that is actually changed.
        Config config = getConfig(configSessionId);
        checkIfConfigNull(config, logging);

        // A null instance ID is reported with message CMD08 before any manager state is touched.
        if (instID == null){
            String exc = formMessage("CMD08"); //$NON-NLS-1$
            logErrorAndThrowException(logging, exc);
        }
        
        Instance ealInst = null;
        Instance lastInstance = null;
        OrchestratedCstic orchCstic;
        OrchestratedInstance orchInst = null;
        KBOManager kboManager = getKBOManager(configSessionId);

        // Without a KBO manager nothing is changed and the method falls through to return null.
        if (!DataUtil.isNullorEmpty(kboManager)) {
            // The delta is cleared before population is turned on, so the returned bean holds only
            // changes made by this call.
            kboManager.resetDelta();
            kboManager.activateRemoteDeltaBeanPopulation();
            ealInst = kboManager.getInstance(instID);
            checkIfInstanceNull(ealInst,logging,instID);
            // Get the orchestrated instance from the manager
            orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(ealInst);

            if (orchInst == null || orchInst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
                //if not working inside orchestration, work with the normal instance
                 lastInstance = ealInst; 
            } else {
                //Get the latest shared instance from the orchestrated instance 
                 lastInstance = orchInst.getLastSharedInstance();
                }
            // The last shared instance can be null; falling back to the plain instance guarantees
            // the steps below always work on an instance.
            if (lastInstance == null) {
              // if last shared instance is null, work with the normal instance 
                lastInstance = ealInst;
            }
            // Checks are turned off on the config that owns the chosen instance, which may not be
            // the session config fetched earlier.
            config = lastInstance.getConfig();
            config.setCheckEnabled(false);
            
            // For orchestrated, non-lateral instances the orchestrated characteristic receives the
            // owner exactly as passed in, so the null default below does not apply on this path.
            if (orchInst != null && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
                orchCstic = orchInst.getCstic(csticName);
                if (orchCstic == null) {
                    String exc = formMessage("CMD07", csticName);//$NON-NLS-1$
                    logErrorAndThrowException(logging, exc);
                }
                orchCstic.setCsticRequired((ddbc_inst) lastInstance.getDdbInst(), trigger, owner, jtype);
            } else {
                Cstic cstic = lastInstance.getCstic(csticName);

                if (cstic == null) {
                    String exc = formMessage("CMD07", csticName);//$NON-NLS-1$
                    logErrorAndThrowException(logging, exc);
                }

                // The engine instance behind the chosen instance is needed both to find the
                // default owner and to set the flag.
                ddbc_inst ddbcInst = (ddbc_inst)lastInstance.getDdbInst();

                // A null owner is replaced by the external system owner of the engine's database,
                // so the flag always carries an owner on this path.
                if(owner==null){
                    owner = (explc_owner)ddbcInst.ddb_get_ddb().ddb_get_external_system_owner();
                }

                // The flag is set on the knowledge-base characteristic rather than on the
                // front-end characteristic object.
                ddbcInst.ddb_set_cstic_req(cstic.getKbCstic(), owner);
            }
        }
        


        // Population is turned off before the bean is read, so later engine activity no longer
        // adds to it.
        if (!DataUtil.isNullorEmpty(kboManager)) {
            kboManager.deactivateRemoteDeltaBeanPopulation();
            return kboManager.getDeltaBean();
        }
        return null;
    }    
}
