/*
 * Turns configuration-engine callbacks into entries in the KBOManager's delta bean: created,
 * deleted and changed instances, changed characteristics, and specializations or unspecializations
 * of instance types. Every handler that records deltas checks the same three gates. It does
 * nothing when the instance's engine database is in simulation mode, when the delta bean is not in
 * container populate mode, or when a local delta bean manager exists while the remote delta bean
 * is inactive. Keys mostly come from getDeltaInstId, which resolves the instance's orchestrated
 * instance; some paths use the uid string instead. The first configCreated call fixes the root
 * configuration and the classical flag that later handlers branch on.
 */
package com.sap.custdev.projects.fbs.slc.kbo.listeners;

import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SplInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.InstanceUserDataBean;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.front.base.event.ConfigListener;
import com.sap.sce.front.base.event.CsticDomainEvent;
import com.sap.sce.front.base.event.CsticNoinputEvent;
import com.sap.sce.front.base.event.CsticRequiredEvent;
import com.sap.sce.front.base.event.CsticValueEvent;
import com.sap.sce.front.base.event.CsticVisibilityEvent;
import com.sap.sce.front.base.event.InstanceAdapter;
import com.sap.sce.front.base.event.InstanceConflictEvent;
import com.sap.sce.front.base.event.InstanceTypeEvent;
import com.sap.sce.front.base.event.SessionEvent;
import com.sap.sce.front.base.event.SessionListener;
import com.sap.sxe.util.cstic_value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Stack;

/**
 * This class listens on all KB related events.
 * Responds to notifications about KB object changes.
 * These are updated to the manager class used for this purpose
 *
 * @see KBOManager
 */
public class KbInstanceListener extends InstanceAdapter implements ConfigListener,SessionListener, KnowledgeBaseConstants, IIPCConstants {
	/*
	 * Logging Handle for this class
	 */
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KbInstanceListener.class.getName());

	/*
	 * KBOManager Class
	 */
	private KBOManager kboManager = null;

	/*
	 * By default, config is not classical
	 */
	private boolean configIsClassical = false;

	/*
	 * By default, delta bean is set
	 */
	private boolean setDeltaBean = true;

	/*
	 * Instanstiate the KBInstanceListener
	 * @param KBOManager
	 *
	 */
	public KbInstanceListener(KBOManager kboManager){
		// Every handler and helper below dereferences this manager, so it must be non-null for any
		// event to be handled.
		this.kboManager = kboManager;
	}

	/*
	 *Method to set mode of configuration
	 */
	public void setClassicalMode(boolean isClassical) {
		// Set by configCreated from the first configuration only. When true, several paths key
		// instances by their uid string instead of resolving orchestrated instance ids.
		this.configIsClassical = isClassical;
	}

	/**
	 * Builds one CsticData per characteristic of inst, stamps each with the instance key and
	 * appends it to the caller's list. Returns that key, or null when inst or cstics is null or
	 * empty, in which case the list is left untouched.
	 */
	private String createCsticFacetContainer(Instance inst, Cstic[] cstics, ArrayList<CsticData> changedCsticCont) {

		/*
		 * If instance and cstics are null or empty, return null
		 */
		if (!DataUtil.isNullorEmpty(inst) && !DataUtil.isNullorEmpty(cstics)) {
			// Classical default key is the uid as text; for example uid 42 gives "42".
			String instId = "" + inst.getUid();
			try {
				if (!configIsClassical) {
					// Non-classical mode swaps in the orchestrated key, which is null when no
					// orchestrated instance can be found or created.
					instId = getDeltaInstId(inst);
					/*
					 * for the empty cstics array, it wont have any cstic
					 * data added
					 */
				    for (int i = 0; i < cstics.length; i++) {
						CsticData csticValueCont = null;
						if (cstics[i] != null) {
							// setDeltaBean keeps its default of true unless changed, so the full
							// container builder on the else branch is the one taken.
							if (!setDeltaBean)
								csticValueCont = ContainerUtil.createCsticContDelta(cstics[i], false, kboManager);
							else {
								csticValueCont = ContainerUtil.createCsticCont(cstics[i], true, kboManager, true, false);
							}
							csticValueCont.setInstanceId(instId);
							if (null != csticValueCont) {
								changedCsticCont.add(csticValueCont);
							}
						}
					}
				} else {
					for (int i = 0; i < cstics.length; i++) {
						// Unlike the non-classical loop, classical mode has no per-element null
						// check before building the container.
						CsticData csticValueCont = ContainerUtil.createCsticCont(cstics[i], true, kboManager, true, false);
						csticValueCont.setInstanceId(instId);
						if (null != csticValueCont) {
							changedCsticCont.add(csticValueCont);
						}

					}
				}
				// The returned key is the same one written into every container added above.
				return instId;
			} finally {

			}
		}
		return null;
	}

	/**
	 * Notifies the KB object that an existing instance has been deleted.
	 */
	public void instanceDeleted(ConfigEvent event) {
		if(logging.bePath()){
			logging.entering("Deleting Instance for Config Event = "+ DataUtil.getNotNullToString(event));
		}
		/*
		 * If the instance is not a valid DDB Inst, then return
		 */
		if ((null != event.inst) && (null != event.inst.getDdbInst())) {
			// The engine instance is cast to ddbc_inst, so this path expects that concrete engine
			// class.
			ddbc_inst ddbInstance = (ddbc_inst) event.inst.getDdbInst();
			// An engine instance with no database, or one no longer inside it, is treated as
			// stale: nothing is recorded and the part instances are not visited.
			if ((null == ddbInstance.ddb_get_ddb()) || (!ddbInstance.ddb_inst_in_p())) {
				if (logging.beWarning()) {
					logging.warningT("Instance being deleted " + event.inst + "is not valid ddb instane");
				}if(logging.bePath()){logging.exiting("Returning instance deleted !");}
				return;
			}
		}

		/*
		 * If Simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst))
		{if(logging.bePath()){logging.exiting("Returning instance deleted !");}
			return;
		}

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode()) {if(logging.bePath()){logging.exiting("Returning instance deleted !");}
			return;
		}
		try {
			// Part instances are handled recursively before the instance itself, so their
			// deletions enter the delta bean first. Each recursive call re-runs the simulation and
			// populate-mode gates with the part's own configuration.
			Instance[] partInstances = event.inst.getPartInstances();
			if (partInstances != null) {
				for (int i = 0; i < partInstances.length; i++) {
					/*
					 * Delete the part instances first
					 */
					instanceDeleted(new ConfigEvent(partInstances[i].getConfig(),partInstances[i]));
				}
			}
			if (!configIsClassical) {
				// Only non-classical configurations notify the manager of the engine-side
				// deletion.
				kboManager.kboDeleteInst((ddbc_inst) event.inst.getDdbInst());
			}
			// The orchestrated key is read before any removal so it still resolves.
			String deltaInstanceID = kboManager.getOrchestratedInstanceManager().getOrchestratedInstanceID(event.inst);
			OrchestratedInstance orchestratedInstance = event.inst.getOrchestratedInstance();
			// The shared orchestrated instance is dropped only when the deleted instance is its
			// first sharer; deleting another sharer leaves it registered.
			if(orchestratedInstance!=null && event.inst.equals(orchestratedInstance.getFirstSharedInstance())) {
			kboManager.getOrchestratedInstanceManager().removeOrchestratedInstance(deltaInstanceID);
			}
			String instId = "";
			boolean addToDeltaBean = false;

			Instance inst = event.inst;
			Config config = inst.getConfig();

			// This condition is the exact negation of the gate at 218, so whenever recording goes
			// ahead this block has run. Classical instances and non-root instances always get a
			// full container. A root instance gets one only if it is the root configuration's root
			// instance; roots of sub-configurations fall through to the key-only entry below.
			if (kboManager.localDeltaBeanManagerIsNull() == true || kboManager.remoteDeltaBeanIsActive) {
				instId = inst.getUid() + "";
				kboManager.setHasConfigChanged(true);

				/*
				 * If its a classical configuration then delete to delta bean or for an SCE, if the configuration is root instance,
				 * then also the instance will be deleted to delta bean
				 */
				if ((configIsClassical) || (!inst.isRootInstance()))
					addToDeltaBean = true;
				/*
				 * However, in case its not a classical configuration
				 * and the instance being deleted is root instance of some sub configuration
				 */
				else {
					if (inst.equals(kboManager.getRootConfig().getRootInstance()))
						addToDeltaBean = true;
				}
			}

			// Returning here means no deletion entry is recorded, even though the manager and
			// orchestrated state above were already updated.
			if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
				//delta bean not applicable
				return;
			}
			kboManager.getDeltaBean(false);

			// A full entry is keyed by the semi instance name and carries a container snapshot of
			// the instance. The sales structure handler is told of the removal only outside a
			// sales-structure restore.
			if (addToDeltaBean) {
				SCEItem item = config.getItem();
				Hashtable prices = (item != null) ? item.getPrices(): null;


				IInstanceData instCont = null;
				if (!setDeltaBean)
					instCont = ContainerUtil.createInstanceContDelta(inst, true, kboManager);
				else
					instCont = ContainerUtil.createInstanceCont(inst, true, true, kboManager);

				ddbc_inst ddbInst = (ddbc_inst) event.inst.getDdbInst();
				String semiInstName = kboManager.getSemiInstName(ddbInst);

				kboManager.getDeltaBean(false).addToDeletedInstancesList(semiInstName, instCont);

				if (!kboManager.isRestoreInProgressForSalesStructure() && kboManager.getSalesStructureUpdateHandler() != null) {
					kboManager.getSalesStructureUpdateHandler().removeInstance(inst);
				}

			} else {
				// Key-only entry: the orchestrated key with a null container, used for roots of
				// sub-configurations.
				instId = getDeltaInstId(inst);
				kboManager.getDeltaBean(false).addToDeletedInstancesList(instId, null);
			}

		} finally {
		}

		if(logging.bePath()){logging.exiting("Returning instance deleted !");}
	}

	/*
	 * Method to check if VC runs in a simulation mode or not.If simulation mode is active, KBIDs should not be communicated
	 */
	private boolean simulationModeActive(Instance inst) {
		// True only when the instance, its engine instance and that instance's database all exist
		// and the database reports simulation mode. A null instance counts as not simulating.
		if (null != inst) {
			ddbc_inst ddbInst = (ddbc_inst) inst.getDdbInst();
			if ((null != ddbInst) && (ddbInst.ddb_get_ddb().ddbx_simulation_mode_p()))
				return true;
		}
		return false;
	}

	/**
	 * Notifies that this configuration has been closed.
	 */
	public void configClosed(ConfigEvent event) {
		/*
		 * Turn on hasConfigChanged when the configuration is closed
		 */
		kboManager.setHasConfigChanged(true);
	}

	/**
	 * Intentionally empty; completeness changes reach the delta bean through instanceChanged
	 * instead.
	 */
	public void completenessChanged(ConfigEvent event) {
		//Not Used
	}

	/**
	 * Intentionally empty; price changes are not recorded by this listener.
	 */
	public void priceChanged(ConfigEvent event) {
		//Not in Use
	}

	/**
	 * Records a type change either as a specialization or as an unspecialization, each with the
	 * type it came from. The decision and the from-key come from the configuration names and the
	 * manager's specialization stack for the instance's semi name.
	 */
	public void instanceTypeChanged(InstanceTypeEvent event) {
		if(logging.bePath()){logging.entering("Instance type changed for Event =" + DataUtil.getNotNullToString(event));}
		/*
		 * If simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst))
		{if(logging.bePath()){logging.exiting("Returning Instance type changed");}return;}

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode()) {if(logging.bePath()){logging.exiting("Returning Instance type changed");}
			return;
		}
		try {
			 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
				//delta bean not applicable
				return;
			}
			ISplInfo splInfo = null;
			// The uid string is the key in classical mode; non-classical mode replaces it with the
			// orchestrated key.
			String instId = event.inst.getUid() + "";
			boolean isUnspecialization = false;
			String fromUnsplKey = null,fromSplKey = null;
			ddbc_inst ddbInst = (ddbc_inst) event.inst.getDdbInst();
			String semiInstName = kboManager.getSemiInstName(ddbInst);

			if (!configIsClassical) {
				kboManager.setHasConfigChanged(true);

				if (event.inst == null || kboManager == null) {
					return;
				}
				instId = getDeltaInstId(event.inst);

				ddbc_inst lastddbInst = null;
				OrchestratedInstance orchestratedInstance = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(ddbInst);
				// For non-lateral orchestration the last shared engine instance supplies the full
				// name to compare. Lateral orchestration, or no orchestrated instance at all, uses
				// the event's own engine instance.
				if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue())
					lastddbInst = orchestratedInstance.getLastSharedDdbcInst();
				else
					lastddbInst = ddbInst;

				String fullKboInstName = kboManager.getFullyQualifiedInstanceName(lastddbInst);
				Config[] configs = kboManager.getAllConfigs();
				for (Config config : configs) {
					String matchingKey = config.getName();
					// A configuration named with the semi name as a prefix but not the full name
					// means the instance moved back to a more general type. In this loop the stack
					// is scanned to the end, so the last entry whose from-key matches the current
					// type name wins.
					if (matchingKey.startsWith(semiInstName)) {
						if (!matchingKey.equals(fullKboInstName)) {
							//this is an unspecialization
							isUnspecialization = true;
							Stack stack = (Stack) kboManager.getSpecializationDetails().get(semiInstName);
							if(stack!= null) {
							ListIterator listIterator = stack.listIterator();
							while(listIterator.hasNext()) {
								splInfo = (ISplInfo)listIterator.next();
								if(splInfo.getFromObjKey().equalsIgnoreCase(event.inst.getType().getName())) {
									fromUnsplKey = splInfo.getObjKey();
								}
							}
							}

							break;
						}
					}
				}
				// With no such configuration, the stack is searched again. A first entry whose
				// from-key matches the current type still counts as an unspecialization; otherwise
				// the top of the stack gives the type being specialized from.
				if (!isUnspecialization) {
					Stack stack = (Stack) kboManager.getSpecializationDetails().get(semiInstName);
					if (stack != null) {
						ListIterator listIterator = stack.listIterator();
						while (listIterator.hasNext()) {
							splInfo = (ISplInfo) listIterator.next();
							if (splInfo.getFromObjKey().equalsIgnoreCase(event.inst.getType().getName())) {
								fromUnsplKey = splInfo.getObjKey();
								isUnspecialization = true;
								break;
							}
						}
						if (!isUnspecialization) {
							splInfo = (ISplInfo) stack.peek();
							if (splInfo != null) {
								fromSplKey = splInfo.getObjKey();
							}
						}

					}
				}

			}
			// The new entry always describes the instance's current type, in the session language.
			InstanceType splInstType = event.inst.getType();
			splInfo = new SplInfo();
			splInfo.setClassType(splInstType.getClassType());
			splInfo.setObjKey(splInstType.getName());
			splInfo.setObjTxt(splInstType.getDescription(kboManager.getEALSession().getLanguage()));
			splInfo.setObjType(splInstType.getObjectType());
			if (splInfo != null) {
				IDeltaBean deltaBean = kboManager.getDeltaBean(false);
				// For an unspecialization the from-key is the matched stack entry's object key,
				// and it stays null if no entry matched.
				if (isUnspecialization) {
					splInfo.setFromObjKey(fromUnsplKey);
					deltaBean.addReplaceUnsplInst(instId, splInfo);
				}
				else {

					// Classical mode never sets fromSplKey, so it always falls back to the primary
					// type. For example, primary type A specialized to B is recorded as B from A
					// under the uid key.
					if(DataUtil.isNullorEmpty(fromSplKey))
						fromSplKey = event.inst.getPrimaryType().getName();
					splInfo.setFromObjKey(fromSplKey);
					deltaBean.addReplaceSplInst(instId, splInfo);
				}
			}
		} finally {
		}if(logging.bePath()){logging.exiting("Returning Instance type changed");}
	}

	/**
	 * Lateral orchestration keys the delta by the instance's own semi name, while other
	 * orchestration types use the first shared instance's name. Without an orchestrated instance
	 * the result is null.
	 */
	private  String getDeltaInstId(Instance inst) {
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
		String instId = null;
		if(orchInst!=null){
			if(orchInst.getOrchestrationType()==OrchestratedInstanceManager.LATERAL.intValue()){
				instId = kboManager.getSemiInstName((ddbc_inst) inst.getDdbInst());
			}
			else instId = orchInst.getFirstSharedInstName();
		}
		return instId;
	}

	/**
	 * Links the new instance into its orchestrated instance, subscribes to its own events, and
	 * then records a specialization and/or a creation entry.
	 */
	public void instanceCreated(ConfigEvent event) {
		if(logging.bePath()){logging.entering("Getting Instance created for Conf Event = " + DataUtil.getNotNullToString(event));}
		/*
		 * if simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst))
		{if(logging.bePath()){logging.exiting("Returning created instance !");}return;}

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode()) {
			if(logging.bePath()){logging.exiting("Returning created instance !");}
			return;
		}

		try {

			OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();

			OrchestratedInstance orchestratedInstance = null;
			/*
			 * If inst is a root instance pf sub configuration, which is not root configuration, aka
			 * handled as a regular instance in the configuration
			 * check if any another inst event already taken care of this
			 */
			if(event.inst.isRootInstance() && event.inst.getConfig() !=kboManager.getRootConfig()) {
				ddbc_inst temporaryddbcInst = orchestratedInstanceManager.getTemporarySuperiorDbdcInst();
				/*
				 * If a temporary ddbc inst is stored and has not been processed yet
				 */
				if(temporaryddbcInst!=null && temporaryddbcInst.ddbx_get_orch_inst()==null) {
					orchestratedInstance = orchestratedInstanceManager.addOrchestratedInstanceDecompositionForRootInstance(temporaryddbcInst,event.inst.getDdbInst());
				}
			}else{
				// When the engine instance already belongs to an orchestrated instance whose
				// Instance array is shorter than its engine array, this Instance is placed at the
				// index of its engine counterpart. It is then given a back-reference to the
				// orchestrated instance.
				ddbc_inst ddbcInst = (ddbc_inst)event.inst.getDdbInst();
				orchestratedInstance = ddbcInst.ddbx_get_orch_inst();
				if (orchestratedInstance != null) {
					ddbc_inst[] ddbcInsts = orchestratedInstance.getSharedDdbcInsts();
					Instance[] inst = orchestratedInstance.getSharedInstances();
					if (ddbcInsts.length != inst.length) {
						for (int i = 0; i < ddbcInsts.length; i++) {
							if (ddbcInsts[i] == ddbcInst) {
								orchestratedInstance.addSharedInstance(i, event.inst);
							}
						}
						event.inst.setOrchestratedInstance(orchestratedInstance);
					}
				} else {
					orchestratedInstance = orchestratedInstanceManager.findOrCreateOrchestratedInstance(event.inst);
				}
			}
			Instance inst = event.inst;
			//Listen to the changes of the new instance
			inst.addInstanceListener(this);
			kboManager.setHasConfigChanged(true);
			if (inst == null || kboManager == null) {
				return;
			}

			 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
				//delta bean not applicable
				return;
			}

			IDeltaBean deltaBean = kboManager.getDeltaBean(false);
			ddbc_inst ddbInst = (ddbc_inst) inst.getDdbInst();
			// A root instance whose type is a strict subtype of its first sharer's type is
			// recorded as specialized from that sharer's type.
			if (inst.isRootInstance()) {
				OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(event.inst);
				if (orchInst != null) {
					Instance parentInst = orchInst.getFirstSharedInstance();
					if(parentInst!=null && !parentInst.getType().equals(inst.getType())){
						if (inst.getType().isSubTypeOf(parentInst.getType())) {
							InstanceType splInstType = inst.getType();

							ISplInfo splInfo = new SplInfo();
							splInfo.setClassType(splInstType.getClassType());
							splInfo.setObjKey(splInstType.getName());
							splInfo.setObjTxt(splInstType.getDescription(kboManager.getEALSession().getLanguage()));
							splInfo.setObjType(splInstType.getObjectType());
							splInfo.setFromObjKey(parentInst.getType().getName());

							String instId = getDeltaInstId(inst);
							deltaBean.addReplaceSplInst(instId, splInfo);
						}
					}
				}

			}

			// Creation is recorded in classical mode, for instances without an orchestrated
			// instance, and for non-root orchestrated instances. A non-classical root linked to an
			// orchestrated instance is not listed as created.
			if (configIsClassical || ddbInst.ddbx_get_orch_inst() == null
					|| (ddbInst.ddbx_get_orch_inst() != null && !inst.isRootInstance())) {
				String instId = getDeltaInstId(inst);

				kboManager.getDeltaBean(false).addToCreatedInstanceList(instId);
			}

		} finally {
		}if(logging.bePath()){logging.exiting("Returning created instance !");}
	}// end of instanceCreated

	/**
	 * Every change that passes the gates marks the configuration as changed. Only completeness,
	 * conflict, quantity and price-factor changes also put the instance on the changed-instances
	 * list.
	 */
	public void instanceChanged(ConfigEvent event) {
		if(logging.bePath()){logging.entering("Instance Changed for Conf Event = "+DataUtil.getNotNullToString(event));}
		/*
		 * if simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst)) {
			if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}
			return;
		}

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode()) {if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}
			return;
		}

		// This check is reached only after kboManager has already been used by the populate-mode
		// gate.
		if (kboManager == null) {if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}
			return;
		}

		 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
			//delta bean not applicable
			if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}return;
		}

		kboManager.setHasConfigChanged(true);

		Instance inst = event.inst;
		if (inst == null) {if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}
			return;
		}
		if ((event.changeId == ConfigEvent.CHANGE_INST_COMPLETENESS)
				|| (event.changeId == ConfigEvent.CHANGE_CONFLICT)
				|| (event.changeId == ConfigEvent.CHANGE_QUANTITY)
				|| (event.changeId == ConfigEvent.CHANGE_PRICE_FACTOR)) {

			 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
				//delta bean not applicable
				if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}return;
			}

			inst.getConfig();
			String instId = getDeltaInstId(inst);
			kboManager.getDeltaBean(false).addToChangedInstancesList(instId);
		}if(logging.bePath()){logging.exiting("Returning Instance Changed for Conf Event");}
	}

	/**
	 * Gives BOM positions to the part instances named by the hasPart characteristic of
	 * parentInstance, leaving parts that already have one untouched. bomPosition is the name of
	 * the part characteristic that receives the position. The parent's user data must be an
	 * InstanceUserDataBean, which populate creates when missing.
	 */
	protected void setIsInBomPositionSDCstic(Instance parentInstance, String bomPosition, String hasPart ) throws IpcCommandException {
		Instance inst = parentInstance;
		try {
			String instanceNameList[] = null;
			Instance referredInstance = null;
			String isInBomPositionSD = bomPosition;
			InstanceUserDataBean csticDataHelper = (InstanceUserDataBean) inst.getUserData();
			Cstic cstics = parentInstance.getCstic(hasPart);
			if (cstics != null) {
				// Multi-valued: each value names a part instance. A position copied from the
				// part's counterpart characteristic is preferred, and the helper's next free
				// position is the fallback.
				if (cstics.isMultiValued()) {
					instanceNameList = cstics.getValues();
					for (int k = 0; k < instanceNameList.length; k++) {
						referredInstance = parentInstance.getConfig().getInstance(instanceNameList[k]);
				       if (referredInstance != null){
						String nextBomPosition = "";
						nextBomPosition = nextBomPositionFromCstic(hasPart, referredInstance);
						if (nextBomPosition == null || nextBomPosition.trim().length() == 0) {
							nextBomPosition = csticDataHelper.getNextBomPostion();
						}
						if (referredInstance != null && referredInstance.getCstic(isInBomPositionSD) != null) {
							ddb_inst engineInstance = referredInstance.getDdbInst();
							cstic_value engineCsticvalue = engineInstance.ddb_get_val(referredInstance
									.getCstic(isInBomPositionSD).getKbCstic());
							// Only a blank engine value is overwritten. The position is added to
							// the assigned list once, removed from the unassigned list, and mapped
							// to the part's name.
							if(engineCsticvalue == null || engineCsticvalue.toString().trim().length() == 0) {
								if (!csticDataHelper.assignedBomPostionArrayList.contains(nextBomPosition))
									csticDataHelper.assignedBomPostionArrayList.add(nextBomPosition);
								csticDataHelper.unAssignedBomPostionArrayList.remove(nextBomPosition);
								referredInstance.getCstic(isInBomPositionSD).setValue(nextBomPosition);
								csticDataHelper.setInstancePositonsMapping(referredInstance.getName(), nextBomPosition);
							}
						}
					}	
					}
				} else {
					// single valued part cstic: its value names the part instance
					String partInstanceName = cstics.getValue();
					// Single-valued: the one value names the part, which always takes the helper's
					// next position; that position is added to the assigned list without a
					// duplicate check.
					referredInstance = (partInstanceName == null) ? null : parentInstance.getConfig().getInstance(partInstanceName);
					if (referredInstance != null && referredInstance.getCstic(isInBomPositionSD) != null) {
					String nextBomPosition = csticDataHelper.getNextBomPostion();
					if (referredInstance.getCstic(isInBomPositionSD).getValue() == null
							|| referredInstance.getCstic(isInBomPositionSD).getValue().trim().length() == 0) {
						referredInstance.getCstic(isInBomPositionSD).setValue(nextBomPosition);
						csticDataHelper.setInstancePositonsMapping(referredInstance.getName(), nextBomPosition);
						csticDataHelper.assignedBomPostionArrayList.add(nextBomPosition);
					}
					}
				}
			}
		} finally {
		}
	}

	/**
	 * Returns true when tracing is on with no configuration filters, meaning every configuration
	 * is traced. Otherwise it returns true only if both the superior and the sub configuration
	 * names are in the filter list.
	 */
	private boolean checkSyncTraceFilter(Config superConfig, Config subConfig) {
		if (kboManager.isUseTraceOn() && kboManager.getTraceConfigFilters().size() == 0) {
			return true;
		}
		if (kboManager.getTraceConfigFilters().contains(kboManager.getConfigName(superConfig))
				&& kboManager.getTraceConfigFilters().contains(kboManager.getConfigName(subConfig))) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the trace filters of the given configuration and, where applicable, of its superior configuration
	 */
	@SuppressWarnings("unchecked")
	public void updateTraceListeners(Config config) {if(logging.bePath()){logging.entering("Updating Trace listner for Config =" + DataUtil.getNotNullToString(config));}
		// Set when either the configuration pair or the knowledge-base pair was registered. Only
		// then is the superior configuration's filter and trace removed.
		boolean removeSuperiorConfig = false;
		String configName = kboManager.getConfigName(config);
		OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(config.getRootInstance());
		if (orchInst != null) {
			Config superiorConfig = orchInst.getFirstSharedInstance().getConfig();
			// Pair key is superior name, a bar, then this name; for example "C1|C2".
			String configPair = kboManager.getConfigName(superiorConfig) + "|" + configName;
			if (kboManager.getFilterConfigPairArrayList() != null
					&& kboManager.getFilterConfigPairArrayList().contains(configPair)) {
				kboManager.getFilterConfigPairArrayList().remove(configPair);
				removeSuperiorConfig = true;
			}
			String kbPair = superiorConfig.getKnowledgeBase().getKbName() + "|" + config.getKnowledgeBase().getKbName();
			ArrayList kbConfig = (ArrayList) kboManager.getKbConfigPairs().get(kbPair);
			if (kbConfig != null && kbConfig.size() > 0) {
				// A knowledge-base pair with exactly two configuration entries is also dropped
				// from the filter pair list. Any non-empty list still triggers removal of the
				// superior's filter.
				if (kbConfig.size() == 2) {
					kboManager.getFilterKBPairArrayList().remove(kbPair);
					removeSuperiorConfig = true;
				}
				else {
					removeSuperiorConfig = true;
				}
			}
			if (kboManager.getTraceConfigFilters() != null && kboManager.getTraceConfigFilters().contains(configName)) {
				kboManager.getTraceConfigFilters().remove(configName);
			}
			if (kboManager.getTraceConfigFilters() != null
					&& kboManager.getTraceConfigFilters().contains(kboManager.getConfigName(superiorConfig))
					&& removeSuperiorConfig) {

				kboManager.getTraceConfigFilters().remove(kboManager.getConfigName(superiorConfig));
				superiorConfig.getTrace().deactivate();
				// Once the last filter is gone, tracing is switched off entirely.
				if (kboManager.getTraceConfigFilters().size() == 0) {
					kboManager.setUseTrace(false);
				}
			}
		}
		if(logging.bePath()){logging.exiting("Returning updated listner for config !");}
	}

	/*
	 * Method to popoulate map of parent and child for a cstic of instance
	 */
	public void populate(CsticValueEvent event, String hasPart, HashMap hashMapofParts) {if(logging.bePath()){logging.entering("Populate parent child relationship for Cstic Value Even ="+ DataUtil.getNotNullToString(event)+"\t"+"Has Part ="+hasPart+"\t"+"Map of Parts ="+DataUtil.getNotNullToString(hashMapofParts));}
		Cstic[] csticArray = event.cstics;
		String[] valueArray = null;
		String instanceNameInArray = null;
		Config configInEvent = event.inst.getConfig();

		for (int m= 0; m < csticArray.length; m++) {
			if (csticArray[m].getName().equalsIgnoreCase(hasPart)) {
				valueArray = csticArray[m].getValues();
				// Creates the parent's user data bean here so later BOM position handling can cast
				// it.
				if (event.inst.getUserData() == null) {
					event.inst.setUserData(new InstanceUserDataBean(kboManager));
				}
				for (int z = 0; z < valueArray.length; z++) {
					// A value without "$" is resolved to an instance and keyed by its full name. A
					// value containing "$" is appended as it stands; for example configuration
					// "CFG" and value "$X" give "CFG$X".
					if (valueArray[z].indexOf("$") == -1) {
						instanceNameInArray = kboManager.getConfigName(configInEvent) +  configInEvent.getInstance(valueArray[z]).getFullName();
						if (hashMapofParts.get(instanceNameInArray) == null)
							hashMapofParts.put(instanceNameInArray, kboManager.getFullyQualifiedInstanceName(event.inst));
					} else {
						instanceNameInArray = kboManager.getConfigName(event.inst.getConfig()) + valueArray[z];
					}
					if (hashMapofParts.get(instanceNameInArray) == null) {
						hashMapofParts.put(instanceNameInArray, kboManager.getFullyQualifiedInstanceName(event.inst));
					}
				}
			}
		}
		if(logging.bePath()){logging.exiting("Returnning parent chiled relationship !");}
	}

	/*
	 * Method to determine next BOM position for a Cstics
	 */
	public String nextBomPositionFromCstic(String hasPart, Instance referredInstance) {	if(logging.bePath()){logging.entering("Getting Next BOM position from Cstics for Part =" +hasPart+"\t"+"Instance =" +DataUtil.getNotNullToString(referredInstance));}

		String hasPartPP = kboManager.getCustomProperties().getProperty("HAS_PART_PP");
		String hasPartSD = kboManager.getCustomProperties().getProperty("HAS_PART_SD");
		String bomPositionSD = kboManager.getCustomProperties().getProperty("BOM_POSITION");
		String bomPositionPP = kboManager.getCustomProperties().getProperty("BOM_POSITION_PP");
		String nextBomPosition = "";
		cstic_value cValue = null;
		if (hasPartPP.equals(hasPart) && referredInstance.getDdbInst() != null) {
			if (referredInstance.getCstic(bomPositionSD)  != null)
				cValue = referredInstance.getDdbInst().ddb_get_val(referredInstance.getCstic(bomPositionSD).getKbCstic());
			if (cValue != null && cValue.toString().trim().length() != 0)
				nextBomPosition = cValue.toString().trim();
		} else if (hasPartSD.equals(hasPart) && referredInstance.getDdbInst() != null) {
			if (referredInstance.getCstic(bomPositionPP) != null)
				cValue = referredInstance.getDdbInst().ddb_get_val(referredInstance.getCstic(bomPositionPP).getKbCstic());
			if (cValue != null && cValue.toString().trim().length() != 0)
				nextBomPosition = cValue.toString().trim();
		}

		if(logging.bePath()){logging.exiting("Returning BOM position =" + DataUtil.getNotNullToString(nextBomPosition));}

		return nextBomPosition.toString();
	}

	/**
	 * This and the four handlers below all delegate to addCsticChangesToList, so value, domain,
	 * visibility, required and no-input changes are recorded identically.
	 */
	public void csticValueChanged(CsticValueEvent event) {	if(logging.bePath()){logging.entering("Cstic Value chaned for Event =" + DataUtil.getNotNullToString(event));}
		addCsticChangesToList(event.inst, event.cstics);	if(logging.bePath()){logging.exiting("Returning Cstic value changed !");}
	}

	public void csticDomainChanged(CsticDomainEvent event) {	if(logging.bePath()){logging.entering("Cstic Domain changed for Even =" + DataUtil.getNotNullToString(event));}
		addCsticChangesToList(event.inst, event.cstics);	if(logging.bePath()){logging.exiting("Returning after Cstic Domain changed !");}
	}

	public void csticVisibilityChanged(CsticVisibilityEvent event) {	if(logging.bePath()){logging.entering("Cstic visibility Changed for Event =" +DataUtil.getNotNullToString(event));}
		addCsticChangesToList(event.inst, event.cstics);	if(logging.bePath()){logging.exiting("returning after Cstic visibility Changed !");}
	}

	public void csticRequiredChanged(CsticRequiredEvent event) {	if(logging.bePath()){logging.entering("Getting Cstic required changed for Event = " + DataUtil.getNotNullToString(event));}
		addCsticChangesToList(event.inst, event.cstics);	if(logging.bePath()){logging.exiting("Returning after Cstic required changed ");}
	}

	public void csticNoinputChanged(CsticNoinputEvent event) {	if(logging.bePath()){logging.entering("Cstic Noinput cahnged for Event = " + DataUtil.getNotNullToString(event));}
		addCsticChangesToList(event.inst, event.cstics);	if(logging.bePath()){logging.exiting("Returning after Cstic Noinput cahnged ");}
	}

	/*
	 * This method populates orchestrated Cstic container based on the orchestation type of the Orchestrated Instance
	 */
	private void populateOrchestratedCstics(Cstic[] cStics, Instance inst, String instanceName){
		// Without an orchestrated instance only characteristic names are listed. With one, each
		// characteristic also gets an OrchestratedCstic stored under its knowledge-base cstic
		// before its name is listed.
		OrchestratedInstance orchestratedInstance = ((ddbc_inst)inst.getDdbInst()).ddbx_get_orch_inst();
		if(orchestratedInstance == null){
		for (Cstic cstic : cStics) {
			kboManager.getDeltaBean(false).addToChangedCsticList(instanceName,cstic.getName());
			}
		}
		else{
			for (Cstic cstic : cStics) {
		OrchestratedCstic orchestratedCstic = null;
		// With a single sharer the orchestrated cstic is built from the Cstic object; with several
		// it is built from the name alone.
		if(orchestratedInstance.getSharedInstances().length==1){
			orchestratedCstic = kboManager.getOrchestratedInstanceManager().createOrchestratedCstic(cstic,orchestratedInstance);
		}else{
			orchestratedCstic = kboManager.getOrchestratedInstanceManager().createOrchestratedCstic(cstic.getName(),orchestratedInstance);
		}
		orchestratedInstance.addStoredOrchestratedCstic(cstic.getKbCstic(),orchestratedCstic);
		kboManager.getDeltaBean(false).addToChangedCsticList(instanceName,cstic.getName());
			}

		}
	}

	/*
	 * Method to populate delta bean when a cstic change occurs
	 */
	private void addCsticChangesToList(Instance inst, Cstic[] cstics) {
		// Applies the shared gates, marks the configuration changed, and lists each characteristic
		// under the instance's orchestrated key.
		if (simulationModeActive(inst))
			return;
		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode())
			return;

		try {
			 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
				//delta bean not applicable
				return;
			}

			kboManager.setHasConfigChanged(true);

			String instanceName = getDeltaInstId(inst);

			populateOrchestratedCstics(cstics, inst, instanceName);
		} finally {
		}
	}

	/**
	 * The order here matters: the listener, engine mapping, EAL link and session are set before
	 * the name is created. The first configuration processed becomes the root and fixes the
	 * classical flag for both this listener and the orchestrated manager. Later configurations
	 * only load their instance changes.
	 */
	public void configCreated(SessionEvent event) {	if(logging.bePath()){logging.entering("Config Creating for Event =" + DataUtil.getNotNullToString(event));}
		/*
		 * Register this listener object to the newly created configuration
		 */
		Config newConfig = event.getConfig();

		newConfig.addConfigListener(this);

		// Register the kbomanager with the engine configuration
		newConfig.getSceConfig().maintainConfigMapping(kboManager);

		// Set current configuration
		newConfig.getSceConfig().setEalConfig(newConfig);
		newConfig.setConfigSession(kboManager.getConfigSession());
		String configName = kboManager.createConfigName(newConfig);

		// Guarded by a manager flag so sub-configurations created later never replace the root or
		// its mode.
		if (!kboManager.isRootConfigAlreadyProcessed) {
			kboManager.setRootConfig(newConfig);
			kboManager.isRootConfigAlreadyProcessed = true;
			setClassicalMode(newConfig.isClassical());
			kboManager.getOrchestratedInstanceManager().setClassicalMode(newConfig.isClassical());
		}

		kboManager.loadInstanceChanges(newConfig);
		Trace trace = newConfig.getTrace();
		KBTrace kbTrace = kboManager.getKbTrace();
    	if (!DataUtil.isNullorEmpty(kbTrace)){
    		// Trace lines written before this configuration had a name are listed by index for its
    		// trace. Each has "[Unknown]" replaced by the new name, for example "[Unknown] set"
    		// becoming "CFG set", and the trace's entry is then removed so they are not rewritten
    		// again.
    		ArrayList<Integer> noConfigTraceList = kbTrace.getNoConfigTraceMapList(trace);
    		if (!DataUtil.isNullorEmpty(noConfigTraceList)){
				for (int i = 0; i < noConfigTraceList.size(); i++){
					int trcIndex = noConfigTraceList.get(i).intValue();
					if (kbTrace.getTraceLines().size() > 0){
						String traceTxt = (String)kbTrace.getTraceLines().get(trcIndex);
						traceTxt = traceTxt.replace("[Unknown]",configName);
						kbTrace.getTraceLines().set(trcIndex,traceTxt);
					}
				}
				kbTrace.getNoConfigTraceMap().remove(trace);
    		}
    	}

		if(logging.bePath()){logging.exiting("Returning after config creaton !");}
	}

	/**
	 * Event handler to respond to Language change event
	 */
	public void languageChanged(SessionEvent event) {if(logging.bePath()){logging.entering("Language change =" + DataUtil.getNotNullToString(event));}
		/*
		 * If Event is null, Validate and return
		 */
		if (event == null) {	if(logging.bePath()){logging.exiting("Returning after Language change and event == null");}
			// A null event leaves the manager's language unchanged.
			return;
		}
		/*
		 * Set the Current Language for KBOContainer
		 */
		kboManager.setLanguage(event.getLanguage());

		if(logging.bePath()){logging.exiting("Returning after Language change");}
	}

	/**
	 * Applies the shared gates, then puts every characteristic in the conflict on the
	 * changed-cstic list and the instance on the changed-instances list, both under its
	 * orchestrated key.
	 */
	public void conflictAdded(InstanceConflictEvent event) {
		/*
		 * if simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst))
			return;

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode())
			return;

		 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
			//delta bean not applicable
			return;
		}

		/*
		 * Turn on hasConfigChanged, when a conflict is added
		 */
		kboManager.setHasConfigChanged(true);
		Cstic[] cStics = event.cstics;
		String instanceName = getDeltaInstId(event.inst);
		for (Cstic cstic : cStics) {
			kboManager.getDeltaBean(false).addToChangedCsticList(instanceName,cstic.getName());
		}
		kboManager.getDeltaBean(false).addToChangedInstancesList(instanceName);
	}

	/**
	 * Handled exactly like conflictAdded, so the delta does not distinguish an added conflict from
	 * a removed one.
	 */
	public void conflictRemoved(InstanceConflictEvent event) {
		/*
		 * if simulation mode is active, then return
		 */
		if (simulationModeActive(event.inst))
			return;

		/*
		 * If deltabeans are not populated, then ignore it
		 */
		if (!kboManager.getDeltaBean(false).isContainerPopulateMode())
			return;

		 if (kboManager.localDeltaBeanManagerIsNull() == false && kboManager.remoteDeltaBeanIsActive == false) {
			//delta bean not applicable
			return;
		}

		/*
		 * Turn on hasConfigChanged, when a conflict is removed
		 */
		kboManager.setHasConfigChanged(true);
		Cstic[] cStics = event.cstics;
		String instanceName = getDeltaInstId(event.inst);
		for (Cstic cstic : cStics) {
			kboManager.getDeltaBean(false).addToChangedCsticList(instanceName,cstic.getName());
		}
		kboManager.getDeltaBean(false).addToChangedInstancesList(instanceName);
	}
}
