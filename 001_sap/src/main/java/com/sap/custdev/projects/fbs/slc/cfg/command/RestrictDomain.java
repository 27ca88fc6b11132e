/*
 * Restricts the domain of one characteristic to the given values and returns the resulting delta
 * bean. The instance is resolved through the KBO manager. For an orchestrated, non-lateral
 * instance the restriction goes to the last shared instance and that instance's config; otherwise
 * it goes to the instance itself. Consistency checking on the affected config is off during the
 * restriction and switched back on in a finally block. Remote delta bean population runs around
 * the change, and the method returns null when no KBO manager is found for the session.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.domain;

public class RestrictDomain extends SCECommand {
    private static String compRestrictDomain = RestrictDomain.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(compRestrictDomain);

    public RestrictDomain(ConfigSessionManager configSessionManager) {
        super(configSessionManager);
    }

    /**
     * A null owner is replaced by the external system owner of the instance's database. A null
     * trigger selects the three-argument restriction; otherwise the trigger and jtype are passed
     * to the five-argument form.
     */
    public IDeltaBean executeCommand(String instID, String configSessionId, String csticName, String[] values,
            explc_owner owner, tmsc_trigger trigger, int jtype) throws IpcCommandException {
        startMonitoring(compRestrictDomain);

        String subLocation = compRestrictDomain + " executeCommand{..}";
        logging.entering(subLocation);

        Config config = getConfig(configSessionId);
        checkIfConfigNull(config, logging);

        // check for empty instance Id
        if (instID == null) {
            String exc = formMessage("CMD08");
            logErrorAndThrowException(logging, exc);
        }

        Instance ealInst = null;
        Instance lastInstance = null;
        Cstic cstic = null;

        // get the relevant KBOManager instance for the the current session Id
        KBOManager kboManager = getKBOManager(configSessionId);

        if (!DataUtil.isNullorEmpty(kboManager)) {
            // reset the delta bean and start the remote delta bean
            // population
            kboManager.resetDelta();
            kboManager.activateRemoteDeltaBeanPopulation();
            // The flag records whether the restriction finished. If anything throws, the outer
            // finally deactivates population before the exception propagates; on success
            // deactivation happens once, just before the delta bean is returned.
            boolean restricted = false;
            try {

            ealInst = kboManager.getInstance(instID);
            checkIfInstanceNull(ealInst, logging, instID);

            OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager()
                    .findOrCreateOrchestratedInstance(ealInst);
            // The instance itself is used for lateral orchestration, when no orchestrated instance
            // is found, and when a non-lateral one has no last shared instance.
            if (orchInst != null) {
                if (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL) {
                    lastInstance = orchInst.getLastSharedInstance();
                } else {
                    lastInstance = ealInst;
                }
            }

            if (lastInstance == null) {
                lastInstance = ealInst;
            }

            // reset the config variable to the config containing the last
            // instance in the
            // orchestration node
            config = lastInstance.getConfig();
            // config now refers to the config of lastInstance, so checking is disabled, and later
            // re-enabled, on that config rather than on the session's root config.
            config.setCheckEnabled(false);
            try {

            cstic = lastInstance.getCstic(csticName);
            if (cstic == null) {
                String exc = formMessage("CMD07", csticName);
                logErrorAndThrowException(logging, exc);
            }

            CsticType csticType = cstic.getType();
            // Characteristics whose type does not allow domain restriction are rejected with CMD24
            // and the id "instID.csticName", e.g. "7.COLOR".
            if (!csticType.isDomainRestrictable()) {
                String exc = formMessage("CMD24", instID + "." + csticName);
                logErrorAndThrowException(logging, exc);
            }
            // The characteristic's type converts the given values into the engine's domain
            // representation that the restriction call expects.
            domain dom = csticType.ealToSceDomain(values);

            if (owner == null) {
                owner = (explc_owner) ((ddbc_inst) lastInstance.getDdbInst()).ddb_get_ddb()
                        .ddb_get_external_system_owner();
            }

            if (trigger == null) {
                lastInstance.getDdbInst().ddb_restrict_dom(cstic.getKbCstic(), dom, owner);
            } else {
                ((ddbc_inst) lastInstance.getDdbInst()).ddb_restrict_dom(cstic.getKbCstic(), dom, owner, trigger,
                        jtype);

            }

            } finally {
                config.setCheckEnabled(true);
            }
            restricted = true;
            } finally {
                if (!restricted) {
                    kboManager.deactivateRemoteDeltaBeanPopulation();
                }
            }
        }
        if (!DataUtil.isNullorEmpty(kboManager)) {
            // deactivate the remote delta bean population and return the
            // delta bean
            kboManager.deactivateRemoteDeltaBeanPopulation();
            return kboManager.getDeltaBean();
        }
        return null;
    }
}
