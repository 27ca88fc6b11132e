/*
 * Widens the allowed value domain of one characteristic on a configuration instance and returns
 * the resulting delta. The work runs only when a KBO manager exists for the config id. The
 * manager's delta is reset first, then the instance is resolved to its orchestrated instance. For
 * a non-lateral orchestration, the change goes through the orchestrated characteristic on the last
 * shared instance. Otherwise it goes through the engine helper on the instance's own
 * characteristic. Consistency checks are switched off around the change, and checkAllConfigs runs
 * afterwards in a finally block.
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
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sxe.util.domain;

/**
 * Unrestricts cstic domain
 */
public class UnrestrictCsticDomain extends SCECommand {
  /**
   * The class name serves as the monitoring component, the logger key and the prefix of the logged
   * sub-location.
   */
  private static String compUnrestrictDomain = UnrestrictCsticDomain.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory
    .getLoggingHandle(compUnrestrictDomain);

  /**
   * Constructor for UnrestrictCsticDomain command object
   * @param configSessionManager ConfigSessionManager object
   */
  public UnrestrictCsticDomain(final ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }

  /**
   * Unrestricts the cstic in the parameters based on the values specified
   * @param instID instance id in config for which cstic is to be unrestricted.
   * @param configId Id for which instance is to be fetched.
   * @param csticName cstic for which domain is to be unrestricted.
   * @param values value which is to be unrestricted.
   * @param owner owner for the unrestrict
   * @return IDeltaBean object.
   * @throws IpcCommandException IpcCommandException
   */
  public IDeltaBean executeCommand(final String instID, final String configId,
    final String csticName, final String[] values, final explc_owner owner)
    throws IpcCommandException {
    startMonitoring(compUnrestrictDomain);
    final String subLocation = compUnrestrictDomain + " executeCommand{..}";
    logging.entering(subLocation);
    Config config = getConfig(configId);
    checkIfConfigNull(config, logging);
    // A null instance id is reported with message CMD08 before any lookup is made.
    if (instID == null) {
      final String exc = formMessage("CMD08");
      logErrorAndThrowException(logging, exc);
    }
    Instance ealInst = null;
    Instance lastInstance = null;
    final KBOManager kboManager = getKBOManager(configId);
    // With no KBO manager, nothing is changed and the method returns null at the end.
    if (!DataUtil.isNullorEmpty(kboManager)) {
      // The delta is cleared before the change, so the bean returned from the same manager at the
      // end covers this call.
      kboManager.resetDelta();
      ealInst = kboManager.getInstance(instID);
      checkIfInstanceNull(ealInst, logging, instID);
      final OrchestratedInstance orchInst = kboManager
        .getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(
          ealInst);
      // Only a non-lateral orchestration redirects the change to the last shared instance; a
      // lateral or missing orchestration uses the instance itself.
      if ((orchInst != null)
        && (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
          .intValue())) {
        lastInstance = orchInst.getLastSharedInstance();
      } else {
        lastInstance = ealInst;
      }
      // If getLastSharedInstance yields null, the change falls back to the requested instance.
      if (lastInstance == null) {
        lastInstance = ealInst;
      }
      // The config is taken from the target instance, which can differ from the one found by
      // configId when a shared instance is used.
      config = lastInstance.getConfig();
      // Checks are off while the domain changes; the finally block runs checkAllConfigs even when
      // a lookup or the unrestrict fails.
      config.setCheckEnabled(false);
      try {
        if ((orchInst != null)
          && (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
            .intValue())) {
          OrchestratedCstic orchCstic;
          orchCstic = orchInst.getCstic(csticName);
          if (orchCstic == null) {
            final String exc = formMessage("CMD07", csticName);
            logErrorAndThrowException(logging, exc);
          }
          final CsticType csticType = orchCstic.getType();
          if (!csticType.isDomainRestrictable()) {
            final String exc = formMessage("CMD25", instID + "." + csticName);
            logErrorAndThrowException(logging, exc);
          }
          // The raw value strings are turned into an engine domain by the characteristic type
          // before unrestricting.
          final domain dom = csticType
            .ealToSceDomain(values);
          orchCstic.unrestrictDomain(
            (ddbc_inst) lastInstance.getDdbInst(), dom, owner);
        } else {
          Cstic cstic;
          cstic = lastInstance.getCstic(csticName);
          if (cstic == null) {
            final String exc = formMessage("CMD07", csticName);
            logErrorAndThrowException(logging, exc);
          }
          final CsticType csticType = cstic.getType();
          if (!csticType.isDomainRestrictable()) {
            final String exc = formMessage("CMD25", instID + "." + csticName);
            logErrorAndThrowException(logging, exc);
          }
          final domain dom = csticType
            .ealToSceDomain(values);
          // The non-orchestrated path needs the knowledge-base characteristic behind the front-end
          // characteristic.
          kboManager.getInstanceOfKboEngineHelper().unRestrictDomain(
            (ddbc_inst) lastInstance.getDdbInst(),
            cstic.getKbCstic(), dom, owner);
        }
      } finally {
        checkAllConfigs(kboManager);
      }
    }
    if (!DataUtil.isNullorEmpty(kboManager)) {
      return kboManager.getDeltaBean();
    }
    return null;
  }
}
