package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigSessionClient;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBSyncException;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.KboCommandHelper;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.KboEngineHelper;
import com.sap.custdev.projects.fbs.slc.kbo.helpers.OrderMappingHelper;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.ExceptionUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Hands engine, command and order-mapping work to helpers built from this instance on first use,
 * and holds the agenda loop and interrupt state.
 */
public class KBOManager implements KnowledgeBaseConstants{
	
	 
	

	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(KBOManager.class);

	/**
	 * An empty list means no interrupt is pending; kboContinue resumes the agenda only once this
	 * list is empty again.
	 */
	private Object seqInterruptControls = cons_cell.C_NIL;

	/**
	 * True while doKboAgenda is draining the agenda, so nested calls can tell a loop is already
	 * running.
	 */
	private boolean boolKboLoop = false;

	private boolean suppressAggrSync = false;

	// mapConfigNames => key : Config, value : konfigurasyon adi
	 private HashMap<Config,String> mapConfigNames = new HashMap<Config,String>();

	// mapSyncInsts => key : semiInstName, value : MCIGroupId is a map
	private HashMap mapSyncInsts = new HashMap();
	
	// mapInstExtUsers => key : ddbInst, value : extRef listesi
	private HashMap mapInstExtUsers = new HashMap();

	
	private  KboEngineHelper engineHelper = null;
	private  OrderMappingHelper orderMapperHelper = null;
	private  KboCommandHelper cmdHelper = null;
	private IConfigSessionClient configSession = null;
	private String sessionID; 
	
	

	/**
	 * 
	 * @throws KBException
	 */
	public void doKboAgenda() throws KBException{

		String dokboagenda = "doKboAgenda";

		KboAgendaEntry curAgendaEntry = null;

		// A nested call returns at once without running anything. The outer loop keeps draining
		// the shared agenda, including entries added while an entry executes.
		if (!boolKboLoop) {
			try {
				boolKboLoop = true;
				while ( true ) {
					if ( getKboAgenda().size() > 0 ) {
						// Entries are taken from the head, so they run in the order they were
						// queued. Each entry is removed before it runs, so a failing entry is not
						// tried again on the next call.
						curAgendaEntry = (KboAgendaEntry) getKboAgenda().get(0);
						getKboAgenda().remove(0);
						// This may queue further entries, so the size is checked again on every
						// pass instead of walking a fixed snapshot.
						curAgendaEntry.kboExecuteFn();
						if (getKboAgenda().isEmpty())
						{
							// Promotions are released only after the agenda is drained and no PMS
							// cycle is active. While a cycle is still counted, they stay in place.
							if ( getActivePmsCycleCount() == 0 ) {
					            //release all promotions
					            ddbx_release_all_promotion();
					          }
							break;
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {

				// When the failure comes before the first entry is taken, curAgendaEntry is null
				// and the message names no entry. A failure after the last entry ran names that
				// last entry.
				String msg = "[KBO] : Error while synchronizing " + 
					((null == curAgendaEntry)?" ": curAgendaEntry.toString());
				if(logging.beError()){
					logging.errorT(e.getClass().getName()
							+ " occured in " + dokboagenda + " in " + logging.getClass().getName());
				}

				throw new KBException(msg, 
						(Throwable)ExceptionUtil.getRootCause(e));
			}	
			catch (Throwable e){
				
				// Errors are wrapped the same way as exceptions, so callers get only KBException
				// from this method, carrying the root cause.
				String msg = "[KBO] : Error while synchronizing " + 
					((null == curAgendaEntry)?" ": curAgendaEntry.toString());
				if(logging.beError()){
					logging.errorT(e.getClass().getName()
							+ " occured in " + dokboagenda + " in " + logging.getClass().getName());
				}
				
				throw new KBException(msg, 
						(Throwable)ExceptionUtil.getRootCause(e));
				
			} finally {
				// This runs on success and on failure, after the in-loop release. Resetting the
				// flag here lets the next call run even after an entry threw.
				if (getActivePmsCycleCount() == 0) {
					// release all promotions
					ddbx_release_all_promotion();

				}
				boolKboLoop = false;
			}
		}

	}

	/**
	 * 
	 * @param id
	 */
	public void kboInterrupt( int id ) {
		// Each call pushes a new control at the head, so the same id may appear more than once in
		// the list.
		KboInterruptControl ctrl = new KboInterruptControl( id );
		seqInterruptControls = cons_cell_ImprovementUtil.
			cons( ctrl, seqInterruptControls );
	}

	/**
	 * 
	 * @param id
	 */
	public void kboContinue( int id ) {

		KboInterruptControl ctrl = null;
		boolean isInterrupted = false;
		Enumeration ctrls = 
			cons_cell_ImprovementUtil.
			elements( seqInterruptControls );

		// This finds the first control with this id. An id that was never interrupted leaves the
		// list and the agenda unchanged.
		while ( ctrls.hasMoreElements() ) {
			ctrl = (KboInterruptControl) ctrls.nextElement();
			if ( ctrl.kboGetCtrlId() == id ) {
				isInterrupted = true;
				break;
			}
		}
		if ( isInterrupted ) {
			seqInterruptControls = 
				cons_cell_ImprovementUtil.
				delete( ctrl, seqInterruptControls );

			// The agenda resumes only when the last outstanding interrupt is released and entries
			// are waiting.
			if ( !cons_cell_ImprovementUtil.nilp( seqInterruptControls ) ) {
				return;
			}

			if ( getKboAgenda().isEmpty() ) {
				return;
			}

			doKboAgenda();
		}
	}

	
	/**
	 * This routine returns the author of the given value of the cstic
	 * @param cstic
	 * @param value
	 * @return
	 */
	public String getCsticAuthor(Cstic cstic, String value) {
		// Returns null for a null or empty cstic instead of asking the engine.
		if(DataUtil.isNullorEmpty(cstic))
			return null;
		return cstic.getValueDBAuthor(value);
	}

	
	/**
	 * 
	 * @param instNames
	 * @param mciGroupId
	 * @throws KBSyncException
	 */
	public void syncInstances(String[] instNames, String mciGroupId)
		throws KBSyncException 
	{
		try{	
			
			// Delta bean population is switched on only around the helper call.
			activateRemoteDeltaBeanPopulation();	
			getInstanceOfKboCommandHelper().syncInstances(instNames, mciGroupId);
			deactivateRemoteDeltaBeanPopulation();
		}catch(Throwable e){	
			// Rethrows the original throwable unchanged.
			throw e;	
		}	
	}	

	/**
	 * 
	 * @param instName
	 * @return
	 */
	public String getMCIGroupId(String instName) 
	{
		String mciGroupId = null;
		
		// The lookup goes by semi instance id, so every name that maps to the same semi id gets
		// the same group. Returns null when none is registered.
		String semiInstName = KbUtils.getSemiInstId(instName);
		
		mciGroupId = (String) mapSyncInsts.get(semiInstName); 
		
		return mciGroupId;
	}

	/**
	 * 
	 * @param instNames
	 * @throws KBSyncException
	 */
	public void removeSyncInsts(String [] instNames) 
		throws KBSyncException 
	{	
		activateRemoteDeltaBeanPopulation();	
		getInstanceOfKboCommandHelper().removeSyncInsts(instNames);
		deactivateRemoteDeltaBeanPopulation();
	}

	/**
	 * 
	 * @param mciGroupId
	 * @return
	 * @throws KBSyncException
	 */
	public String[] getSyncInsts(String mciGroupId) 
		throws KBSyncException 
	{	
		return getInstanceOfKboCommandHelper().getSyncInsts( mciGroupId) ;
	}


	/**
	 * 
	 * @param newConfig
	 */
	public void loadInstanceChanges(Config newConfig)
	{
		if (DataUtil.isNullorEmpty(newConfig)) {
			return;
		}
		kb_type type;
		Instance[] insts = newConfig.getInstances();
		boolean bypass_filter = false;
		for (int i = 0; i < insts.length; i++) {
			ddbc_inst inst = (ddbc_inst) insts[i].getDdbInst();
			boolean isRoot = insts[i].isRootInstance();
			// Root and orchestrated instances skip the listener and sub-configuration path below.
			bypass_filter = isRoot || inst.ddbx_get_orch_inst() != null;

			// For a plain non-root instance, the listener is told first. A sub-configuration is
			// then created when the class type requires it.
			if (!bypass_filter) {
				// notify the listener of the new instance
				getKbInstanceListener().instanceCreated(
						new ConfigEvent(newConfig, insts[i]));

				type = inst.ddb_get_inst_type();
				if (type instanceof oo_class && isSubConfigCreationRequired((oo_class) type)) {
					kboCreateInst((oo_class) type, inst);
				}
			} else {
				// Root instances get no listener event and no initial sync here.
				if (!isRoot) {
					try {
						getKbInstanceListener().instanceCreated(
								new ConfigEvent(newConfig, insts[i]));
						performInitialSync(inst.ddbx_get_orch_inst());
					}
					catch (VirtualMachineError vme) {
						throw vme;
					} 
					catch (ThreadDeath td) {
						throw td;
					} 
					catch (Throwable t) {
						logging.catching(t);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param config
	 */
	public void buildSalesRelevantStructures(Config config) {

		OrderMappingHelper orderMapperHelper = getInstanceOfOrderMappingHelper();

		// liste ve hashmaplerde temizlik
		orderMapperHelper.getPartsArrayList().clear();
		orderMapperHelper.getInstsArrayList().clear();
		orderMapperHelper.getCsticValsArrayList().clear();
		orderMapperHelper.getConditionsArrayList().clear();
		orderMapperHelper.isrootInstanceAdded = false;
		getMappingTable().clear();

		orderMapperHelper.init();
		orderMapperHelper.buildSalesStructures(config);

	}

	// referanslar ilk ihtiyac durumunda bir kez olusturulur
	public OrderMappingHelper getInstanceOfOrderMappingHelper() {

		// Created on the first call and reused afterwards. Each helper is constructed with this
		// manager.
		if (orderMapperHelper == null) {
			orderMapperHelper = new OrderMappingHelper(this);
		}
		return orderMapperHelper;
	}

	public KboCommandHelper getInstanceOfKboCommandHelper() {
		// Created once on first use, like the other helpers.
		if (cmdHelper == null) {
			cmdHelper = new KboCommandHelper(this);
		}
		return cmdHelper;
	}

	public KboEngineHelper getInstanceOfKboEngineHelper() {
		if (engineHelper == null) {
			engineHelper = new KboEngineHelper(this);
		}
		return engineHelper;
	}

	
	public HashMap getSyncInstsMap() {
		return mapSyncInsts;
	}

	 
	public HashMap<Config, String> getConfigNamesMap() {
		return mapConfigNames;
	}

	public Object getConfigSession() {
		return configSession;
	}
	
	

	/**
	 * KB engine helper metotlarini cagiran fonksiyonlar.
	 *  
	 * @param config
	 * @param instanceType
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	
	public void createNonPartInstance(Config config, InstanceType instanceType,
			tmsc_trigger trigger, explc_owner owner,
			int cons_strategy) {

		getInstanceOfKboEngineHelper().createNonPartInstance(config, instanceType,
				trigger, owner, cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void setCsticInvisible(ddbc_inst inst,
			kb_cstic cstic,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticInvisible(inst,
				cstic,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void setCsticRequired(ddbc_inst inst,
			kb_cstic cstic,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticRequired(inst,
				cstic,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param cstic_val
	 * @param trigger
	 * @param cons_strategy
	 */
	public void setCsticDefault(ddbc_inst inst,
			kb_cstic cstic,
			cstic_value cstic_val,
			tmsc_trigger trigger,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setCsticDefault(inst,
				cstic,
				cstic_val,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param cstic_val
	 * @param trigger
	 * @param cons_strategy
	 */
	public void setPersistentDefault(ddbc_inst inst,
			kb_cstic cstic,
			cstic_value cstic_val,
			tmsc_trigger trigger,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().setPersistentDefault(inst,
				cstic,
				cstic_val,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param dom
	 * @param trigger
	 * @param owner
	 * @param cons_strategy
	 */
	public void restrictDomain( ddbc_inst inst,
			kb_cstic cstic,
			domain dom,
			tmsc_trigger trigger,
			explc_owner owner,
			int cons_strategy) {
		getInstanceOfKboEngineHelper().restrictDomain(inst,
				cstic,
				dom,
				trigger,
				owner,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param cstic
	 * @param dom
	 * @param owner
	 */
	public void unrestrictDomain(ddbc_inst inst,
			kb_cstic cstic,
			domain dom,
			explc_owner owner) {
		getInstanceOfKboEngineHelper().unRestrictDomain(inst,
				cstic,
				dom,
				owner);
	}

	/**
	 * 
	 * @param inst
	 * @param decomp_item
	 * @param owner
	 * @param trigger
	 * @param cons_strategy
	 * @throws KBException
	 */
	public void createInstance( Instance inst,
			kb_decomp_item decomp_item,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {
		getInstanceOfKboEngineHelper().createInstance(inst,
				decomp_item,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * 
	 * @param inst
	 * @param new_type
	 * @param owner
	 * @param trigger
	 * @param cons_strategy
	 * @throws KBException
	 */
	public void specialize( Instance inst,
			InstanceType new_type,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {

		getInstanceOfKboEngineHelper().specialize(inst,
				new_type,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * KBO COMMAND HELPER metotlari
	 */

	/**
	 * 
	 * @param instance
	 * @param positionId
	 * @return
	 * @throws KBException
	 */
	public DecompItem getDecompItem( Instance instance,
			String positionId)
	throws KBException {

		return getInstanceOfKboCommandHelper().getDecompItem(instance,
				positionId);
	}

	/**
	 * 
	 * @param instance
	 * @param specTypeId
	 * @return
	 */
	public InstanceType getSpecType(Instance instance,
			int specTypeId) {

		return getInstanceOfKboCommandHelper().getSpecType(instance,
				specTypeId);
	}
	
	
	public void setCsticValues(Instance inst,
			kb_cstic cstic,
			cstic_value value,
			explc_owner owner,
			tmsc_trigger trigger,
			int cons_strategy)
	throws KBException {

		getInstanceOfKboEngineHelper().setCsticValues(inst,
				cstic,
				value,
				owner,
				trigger,
				cons_strategy);
	}

	/**
	 * Sets the config data of the given config through the command helper.
	 * 
	 * @param config
	 * @param isContextReqd
	 * @return
	 */
	public IConfigInfoData setConfigData(Config config, boolean isContextReqd) {
		return getInstanceOfKboCommandHelper().setConfigData(config, isContextReqd);
	}
	
	

	/**
	 * 
	 * @param instId
	 * @return
	 * @throws KBSyncException
	 */
	public Instance[] getSharedInstances(String instId) throws KBSyncException
	{
		return getInstanceOfKboCommandHelper().getSharedInstances(instId);
	}
	
	
	/**
	 * 
	 * @param semiInstName
	 * @return
	 * @throws KBSyncException
	 */
	public ddb_inst[] getSharedDdbInstances(String semiInstName) throws KBSyncException 
	{
		return getInstanceOfKboCommandHelper().getSharedDdbInstances(semiInstName);
	}


	/**
	 *	Verilen instance icin part instance'larini doner.
	 *
	 * 	@param instance
	 * 	@return
	 */
	public Instance[] getPartInstances(Instance instance)
	{
		return getInstanceOfKboCommandHelper().getPartInstances(instance);

	}
	
		/**
	 *	Verilen instance icin satisla ilgili part instance'larini doner.
	 *
	 * 	@param instance
	 * 	@return
	 */
	public Instance[] getSalesStruPartInstances(Instance instance)
	{
		return getInstanceOfKboCommandHelper().getSalesSturPartInstances(instance);

	}

	
	/**
	 * Verilen instance icin pozisyon degerine gore part instance'larini doner.
	 * @param instance
		 * @param position
		 * @return
	 */
	public Instance[] getPartInstancesAt(Instance instance, String position)
	{
		return getInstanceOfKboCommandHelper().getPartInstancesAt(instance,position);
	}
	
	//---------------------------------------------------------------------
	//   Trace functions
	//---------------------------------------------------------------------
	/**
	 * 
	 * @return
	 */
	public String[] getTraceSystemModules() {

		return getKbTrace().getTraceSystemModules();
	}
	
	/**
	 * 
	 * @param traceModuleName
	 */
	public void addTraceOutputModule(String traceModuleName) {

		getKbTrace().addTraceOutputModule(traceModuleName);
	}

	/**
	 * 
	 * @param traceModuleName
	 */
	public void deleteTraceOutputModule(String traceModuleName) {

		getKbTrace().deleteTraceOutputModule(traceModuleName);
	}
	

	 /**
	 * 
	 * @return
	 */
	public String[] getTraceInputModules() {

		return getKbTrace().getTraceInputModules();
	}
	
	 /**
	 * 
	 * @return
	 */
	public String[] getTraceOutputModules() {

		return getKbTrace().getTraceOutputModules();
	}

	/**
	 * 
	 * @return
	 */
	public Integer getTraceInputLevel() {

		return getKbTrace().getTraceInputLevel();
	}
	
	/**
	 * 
	 * @return
	 */
	public Integer getTraceOutputLevel() {

		return getKbTrace().getTraceOutputLevel();
	}
	
	/**
	 * 
	 * @param traceLevel
	 */
	public void setTraceInputLevel(Integer traceLevel) {

		getKbTrace().setTraceInputLevel(traceLevel);
	}

	/**
	 * 
	 * @param traceLevel
	 */
	public void setTraceOutputLevel(Integer traceLevel) {

		getKbTrace().setTraceOutputLevel(traceLevel);
	}

	 
	/**
	 * Deletes the trace tree
	 */
	public void deleteTrace() {
		
		getKbTrace().deleteTrace();

	}
	
	public void setCsticValues(Cstic cstic,
			ICsticValueData[] value,
			boolean isLocaleDependent,
			Config configuration,
			explc_owner owner) 
	throws KBOException, IpcCommandException
	{
		getInstanceOfKboEngineHelper().setCsticValues(cstic,
				value,
				isLocaleDependent,
				configuration,
				owner);
	}
	
	/**
	 * 
	 * @param instance
	 * @param csticNames
	 * @param owner
	 * @throws IpcCommandException
	 */
	public void clearCsticValues(Instance instance, String[] csticNames, expl_owner owner)
		throws IpcCommandException {
		if(DataUtil.isNullorEmpty(instance))
			return;

		Config config = null;
		ddbc_inst ddbInst = null;

		// orkestre edilmis ve LATERAL olmayan instance'lar icin
		// son shared instance uzerinde calisilir
		Instance lastInstance = null;

		if (!DataUtil.isNullorEmpty(instance)) {
			config = instance.getConfig();
			OrchestratedInstance orchInst = getOrchestratedInstanceManager()
					.getOrchestratedInstance(instance);

			// Orchestrated instances other than LATERAL are read and cleared through their last
			// shared instance. LATERAL and non-orchestrated instances use the given instance
			// itself.
			if ((orchInst != null)
					&& (orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
							.intValue()))
				lastInstance = getOrchestratedInstanceManager()
						.getOrchestratedInstance(instance)
						.getLastSharedInstance();
			else
				lastInstance = instance;
		}

		// When no owner is given, the configuration's user owner is used for the deletions.
		if (DataUtil.isNullorEmpty(owner) && !DataUtil.isNullorEmpty(config)){
			owner = config.getSceConfig().tms_get_user_owner();
		}
		// A null or empty name array clears nothing.
		if(!DataUtil.isNullorEmpty(csticNames)){
	    	
	    	for(int i = 0; i < csticNames.length; i++){
	    		
	    		
	    		 
	    			// Names with no matching cstic, or whose cstic has no engine instance, are
	    			// skipped without error.
	    			Cstic cstic = getCstic(lastInstance, csticNames[i]);
	    			
	    			ddbInst = DataUtil.isNullorEmpty(cstic) ? null : (ddbc_inst)cstic.getInstance().getDdbInst();
					if(!DataUtil.isNullorEmpty(cstic) && !DataUtil.isNullorEmpty(ddbInst)){
						   kb_cstic kbCstic = cstic.getKbCstic();
	    			
					read_only_sequence seq = ddbInst.ddb_get_values(kbCstic); 
				    Enumeration elts = seq.elements();
				    // The array is sized from the sequence length. Each value is deleted under the
				    // owner right after it is read.
				    cstic_value[] cvalues = new cstic_value[seq.length()];
			
					// fill cvalues array
			 
					for(int j = 0; elts.hasMoreElements(); j++){
					    cvalues[j]=(cstic_value) elts.nextElement(); 
					    ddbInst.ddb_del_val(kbCstic, cvalues[j], owner);
					}
  				}
		  
	    	}
	    }
	}
	
	 

	/**
	 * 
	 * @param instance
	 * @param csticName
	 * @param value
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getValueJustifications( Instance instance, String csticName, String value) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getValueJustifications(instance, csticName, value);
	}
	
	/**
	 * 
	 * @param instance
	 * @param csticName
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getDomainJustifications(Instance instance, String csticName) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getDomainJustifications(instance, csticName);
	}
	
	/**
	 * 
	 * @param instance
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getInstanceJustifications(Instance instance) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getInstanceJustifications(instance);
	}
	
	/**
	 * 	 
	 * @param instance
	 * @return
	 * @throws KBOException
	 */
	public IJustificationData[] getSpecializationJustifications(Instance instance) throws KBOException
	{
		return getInstanceOfKboCommandHelper().getSpecializationJustifications(instance);
	}
	
	
	/**
	 * Calls the method that activates the given trace
	 * 
	 * @param trace
	 */
	public void activateTrace(Trace trace) {
		
		getKbTrace().activateTrace(trace);
	}
	 
	/**
	 * This routine retrieves the actual value of the ADT instance
	 * @param cstic
	 * @param csticValue
	 * @return
	 */
	public String getActualADTValue(Cstic cstic , String csticValue) {
		return getInstanceofKBUtils().getActualADTValue(cstic,csticValue);
	}

	public String getSessionID() {
		return sessionID;
	}
	
	public void removeSynchronizedFacts(ddbc_inst curDdbInst)
	{  
		
		getInstanceOfKboEngineHelper().removeSynchronizedFacts(curDdbInst);
	}
	
	
	/**
	 * map instance to external references
	 * 
	 * @param inst
	 * @param extRefs
	 */
	public void mapExtRefListToInst(ddbc_inst inst, ArrayList extRefs) {
		
		// Replaces any list already stored for the same instance.
		mapInstExtUsers.put(inst, extRefs);
	}

	/**
	 * Konfigurasyon aggregated valuesi incrementalOperation is done using this method
	 * 
	 * @param inst
	 * @param cstic
	 * @param incr
	 * @param withdrawn_p
	 */
	public void kboIncrCsticVal(
			ddbc_inst inst,
			kb_cstic cstic,
			double incr,
			boolean withdrawn_p
			) {
		getInstanceOfKboEngineHelper().kboIncrCsticVal(
                inst, 
        		cstic,
                incr, 
                withdrawn_p);


	}
	
	
	
	 /**
	 * 
	 * @param unsharedInstCsticBean
	 * @param mappedInstCStics
	 * @throws KBOException
	 */
	public void unSyncAggrCstics(KboInstCsticBean unsharedInstCsticBean,
			ArrayList mappedInstCStics) 
	throws KBOException 
	{ 
		// Nothing is done when either argument is null or empty.
		if(DataUtil.isNullorEmpty(unsharedInstCsticBean) ||
		   DataUtil.isNullorEmpty(mappedInstCStics))
		{
			return;
		}
		
		// paylasimi kaldirilan cstic yalnizca kendi katkisini tutar,
		// bu katki diger eslenmis cstic'ten dusulur
					
		ddbc_inst curInst = null;
		ddbc_inst unsharedInst = null;
		
		kb_cstic curCstic = null;
		kb_cstic unsharedCstic = null;
		
		KboInstCsticBean curBean = null;
		
		double incrToRemove = 0d;
		
		unsharedInst = (ddbc_inst) unsharedInstCsticBean.getDdbInst();
		unsharedCstic = (kb_cstic) unsharedInstCsticBean.getKbCstic();
		
		// The unshared cstic is cut back to its own contribution only when it has an aggregation
		// variable. Otherwise incrToRemove stays 0 and the loop below exits at once.
		if((unsharedInst.ddb_get_in_c_variable(unsharedCstic))!= null)
		{
			OrchestratedInstance orchInst = unsharedInst.ddbx_get_orch_inst();
			incrToRemove = orchInst.getAggCsticInstanceContribution(unsharedInstCsticBean.getEalCstic());
				
			double aggrCsticVal = ((float_value)unsharedInst.ddb_get_val(unsharedCstic)).get_value();
			// Example: aggregated value 10 and own contribution 4 give decr 6, so the value drops
			// by 6 to 4. When the value already equals the contribution, no increment is sent.
			double decr = aggrCsticVal - incrToRemove;
			if(decr != 0){	
				getInstanceOfKboEngineHelper().incrementValue(unsharedInst,unsharedCstic,-decr,true);
			}
		}
			
			
		// The contribution is subtracted from the first mapped cstic other than the unshared one,
		// and later entries are left untouched. Continuing the example, a partner holding 10 drops
		// to 6.
		for(int i=0; i<mappedInstCStics.size(); i++)
		{
			if(incrToRemove==0){
				break;
			}					
			curBean = (KboInstCsticBean) mappedInstCStics.get(i);		

			if(curBean.equals(unsharedInstCsticBean)) 
			{
				continue;
			}
			
			curInst = (ddbc_inst) curBean.getDdbInst();
			curCstic = (kb_cstic) curBean.getKbCstic();
			
			// yalnizca balancing veya aggregating cstic'lerden dusulebilir
			if(!KbUtils.isBalOrAggr(curCstic)){
				throw new KBOException("Cstic:" + curCstic.kb_get_cstic_ext_form() + " is not aggregating kind");
				
			}
			
			getInstanceOfKboEngineHelper().incrementValue(curInst,curCstic,-incrToRemove,true);	
			break;
		}
	}
	

	/**
	 * This routine returns the cstic value's instance Id 
	 * @param value
	 * @param config
	 * @return
	 */

	public String getValueInstanceId(String value, Config config) {
		return getInstanceOfKboEngineHelper().getValueInstanceId(value,config);

	}

	/**
	 * Read MCIGroupID sync edilmis instancelar 
	 * silip, MCIGroupID destroy ediliyor.
	 * 
	 * @param mciGroupId
	 * @throws KBSyncException
	 */
	
	public void destroyMCIGroup(String mciGroupId) 
		throws KBSyncException 
	{
		activateRemoteDeltaBeanPopulation();	
		
		// An empty group skips removal. removeSyncInsts also switches delta bean population on and
		// off itself.
		String[] syncInstIDs = getSyncInsts(mciGroupId);
		if(!DataUtil.isNullorEmpty(syncInstIDs)){
			removeSyncInsts(syncInstIDs);	
		}
		deactivateRemoteDeltaBeanPopulation();	
	}

	public boolean isSuppressAggrSync() {
		return suppressAggrSync;
	}

	public void setSuppressAggrSync(boolean ss) {
		suppressAggrSync = ss;
	}
	
		 

	/**
	 * Returns whether profiling is enabled
	 * @returns true or false
	 */
	public boolean isProfilingEnable() {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		return kboCmdHelper.isProfilingEnable();
		
	}
	
	/**
	 * Starts profiling for the given config
	 *
	 */
	public void pmsStartProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsStartProfiling(configId);
		}

	/**
	 * Stops profiling for the given config
	 *
	 */
	public void pmsStopProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsStopProfiling(configId);
		
	}

	/**
	 * Discards profiling for the given config
	 *
	 */
	public void pmsDiscardProfiling(String configId) {
		KboCommandHelper kboCmdHelper = getInstanceOfKboCommandHelper();
		kboCmdHelper.pmsDiscardProfiling(configId);
					
	}

}
