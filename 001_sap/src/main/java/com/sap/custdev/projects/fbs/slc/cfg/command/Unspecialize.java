/*
 * Removes the specialization of one configuration instance, records the action for later replay,
 * and returns the KBO delta. The classical path finds the instance by its numeric id on the
 * config. It is forced whenever the session's KBO switch is off. The other path finds the instance
 * through the KBO manager and unspecializes its orchestrated instance when one exists. Monitoring
 * is closed in a finally block on every exit.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UnspecializeInput;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;

/**
 * Unspecialize instances.
 */
public class Unspecialize extends SCECommand {
  private static String compUnspecialize = Unspecialize.class.getName();
  private static final ILoggingHandle logging = LoggingServiceFactory
    .getLoggingHandle(compUnspecialize);

  /**
   * Constructor for Unspecialize command object.
   * @param configSessionManager ConfigSessionManager object.
   */
  public Unspecialize(final ConfigSessionManager configSessionManager) {
    super(configSessionManager);
  }

  /**
   * Unspecialize an instance
   * @param instanceId instance id in config which is to be
   *        unspecialized.
   * @param configId Id for which instance is to be fetched.
   * @return IDeltaBean object.
   * @throws IpcCommandException IpcCommandException
   */
  public IDeltaBean executeCommand(final String instanceId, final String configId)
    throws IpcCommandException {
    startMonitoring(compUnspecialize);
    try {
      final String subLocation = compUnspecialize
        + " executeCommand{..}";
      logging.entering(subLocation);
      final Config config = getConfig(configId);
      checkIfConfigNull(config, logging);
      boolean isModelClassical = config.isClassical();
      // When the KBO switch is off, the classical path is used even for a non-classical config.
      if (!configSessionManager.isKboSwitchBoo()) {
        isModelClassical = true;
      }
      if (instanceId == null) {
        final String exc = formMessage("CMD08");
        logErrorAndThrowException(logging, exc);
      }
      final KBOManager kboManager = getKBOManager(configId);
      if (!DataUtil.isNullorEmpty(kboManager)) {
        // Resetting the delta here means the bean returned at the end holds only this call's
        // changes.
        kboManager.resetDelta();
      }
      int uid = -1;
      String objectType = "";
      String instType = "";
      String configName = "";
      String functionalInstanceId = "";
      // This constant false is passed to every recording check in this method.
      final boolean checkUserRestoreEnabled = false;
      Instance inst = null;
      if (isModelClassical) {
        // A non-numeric id throws NumberFormatException here, outside the try that guards
        // unspecialize.
        inst = config.getInstance(Integer.parseInt(instanceId));
        checkIfInstanceNull(inst, logging, instanceId);
        // The instance attributes are read before the unspecialize call, so they describe the
        // instance before the change.
        if (configSessionManager
          .isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
          uid = inst.getUid();
          objectType = inst.getObjectType();
          instType = inst.getType().getName();
          configName = config.getName();
          functionalInstanceId = inst.getFunctionalInstanceId();
        }
        try {
          inst.unspecialize();
          logging.debugT("Instance " + instanceId + " unspecialized");
        } catch (final Exception e) {
          logging.debugT("could not unspecialize instance " + instanceId);
          logging.throwing(e);
        }
      } else {
        if (!DataUtil.isNullorEmpty(kboManager)) {
          inst = kboManager.getInstance(instanceId);
          checkIfInstanceNull(inst, logging, instanceId);
          if (configSessionManager
            .isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
            uid = inst.getUid();
            objectType = inst.getObjectType();
            instType = inst.getType().getName();
            configName = config.getName();
            functionalInstanceId = inst.getFunctionalInstanceId();
          }
          final OrchestratedInstance orchInst = kboManager
            .getOrchestratedInstanceManager().getOrchestratedInstance(inst);
          // When the instance is registered as orchestrated, the orchestrated wrapper is
          // unspecialized instead of the plain instance.
          if (orchInst != null) {
            orchInst.unspecialize();
          } else {
            inst.unspecialize();
          }
        }
      }
      if (configSessionManager
        .isUserInputRecordingEnabled(checkUserRestoreEnabled)) {
        // An UnspecializeInput is stored under this config id so the step can be replayed on
        // restore.
        configSessionManager.getUserInputValueRecorder().recordUserInput(configId,
          new UnspecializeInput(instanceId, inst.getUid(),
            objectType, instType, config.getName(),
            functionalInstanceId));
      }
      logging.exiting(subLocation);
      if (!DataUtil.isNullorEmpty(kboManager)) {
        return kboManager.getDeltaBean();
      }
      return null;
    } finally {
      endMonitoring(compUnspecialize);
    }
  }
}
