package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBTrace;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Trace;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.front.base.event.ConfigListener;
import com.sap.sce.front.base.event.CsticDomainEvent;
import com.sap.sce.front.base.event.CsticEvent;
import com.sap.sce.front.base.event.CsticNoinputEvent;
import com.sap.sce.front.base.event.CsticRequiredEvent;
import com.sap.sce.front.base.event.CsticValueEvent;
import com.sap.sce.front.base.event.CsticVisibilityEvent;
import com.sap.sce.front.base.event.InstanceAdapter;
import com.sap.sce.front.base.event.InstanceConflictEvent;
import com.sap.sce.front.base.event.InstanceTypeEvent;
import com.sap.sce.front.base.event.SessionEvent;
import com.sap.sce.front.base.event.SessionListener;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;

import java.util.ArrayList;

/**
 * 
 * Listens to configuration, session and instance events and records them as local delta changes.
 * 
 */
public class LocalDeltaBeanManager extends InstanceAdapter implements ConfigListener, SessionListener, KnowledgeBaseConstants, IIPCConstants {

	private static final long serialVersionUID = 01;
	
	private KBOManager kboManager;
	private LocalDeltaBean localDeltaBean;
	private OrchestratedInstanceManager orchestratedInstanceManager;
	
	private boolean configIsClassical = false;
	
	/**
	 * The first bean exists from construction, so events that arrive before the first
	 * getLocalDeltaBean call are still recorded.
	 */
	public LocalDeltaBeanManager(KBOManager kboManager) {
		this.kboManager = kboManager;
		orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
		localDeltaBean = new LocalDeltaBean(kboManager);
	}
	
	/**
	 * Replays instanceCreated for every instance of a new config. Root instances are only
	 * recorded; the others also get a KBO instance when their engine type is an oo_class.
	 */
	private void generateSubConfigCreationInstanceEvents(Config newConfig) {
		// Generate instance creation events
		Instance[] insts = newConfig.getInstances();
		
		for (int i = 0; i < insts.length; i++) {
			
			instanceCreated(new ConfigEvent(newConfig, insts[i]));
			
			if (!insts[i].isRootInstance()) {
				ddb_inst inst = insts[i].getDdbInst();
				kb_type type = inst.ddb_get_inst_type();
				
				if (type instanceof oo_class)
					this.kboManager.kboCreateInst((oo_class) type, (ddbc_inst) inst);
			}
		}
	}
	
	/**
	 * Records the facet state on each cstic of the event and then one state change on the
	 * instance. With an empty cstic array only the instance state is recorded. Instances attached
	 * to the same orchestrated instance share one delta, because the delta is keyed by its name.
	 */
	private void captureCsticFacetChanges(CsticEvent event, Integer instanceState, Integer csticState) {
		this.kboManager.setHasConfigChanged(true);
		String deltaInstanceID = null;
		LocalDeltaInstance deltaInstance = null;
		OrchestratedInstance orchestratedInstance = ((ddbc_inst) event.inst.getDdbInst()).ddbx_get_orch_inst();
		
		if (orchestratedInstance == null) {
			// No orchestrated instance is attached to the engine instance.
			deltaInstanceID = this.orchestratedInstanceManager.getOrchestratedInstanceID(event.inst);
			
			deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
			if (deltaInstance == null) {
				// The corresponding delta instance does not exist yet so create it here.
				orchestratedInstance = this.orchestratedInstanceManager.createOrchestratedInstance(event.inst);
				deltaInstance = new LocalDeltaInstance(orchestratedInstance);
				this.localDeltaBean.addDeltaInstance(deltaInstance);
			}
		} else {
			deltaInstanceID = orchestratedInstance.getName();
			deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
			if (deltaInstance == null) {
				// The corresponding delta instance does not exist yet so create it here.
				deltaInstance = new LocalDeltaInstance(orchestratedInstance);
				this.localDeltaBean.addDeltaInstance(deltaInstance);
			}
		}

		for (int i = 0; i < event.cstics.length; i++) {
			LocalDeltaCstic deltaCstic = deltaInstance.getDeltaCstic(event.cstics[i].getName());

			OrchestratedCstic orchestratedCstic = null;

			if (deltaCstic == null) {
				// With exactly one sharing instance the orchestrated cstic is built from the cstic
				// object; otherwise only the cstic name is passed.
				if (deltaInstance.getOrchestratedInstance().getSharedInstances().length == 1){
					orchestratedCstic = this.orchestratedInstanceManager.createOrchestratedCstic(event.cstics[i], deltaInstance.getOrchestratedInstance());
				} else {
					orchestratedCstic = this.orchestratedInstanceManager.createOrchestratedCstic(event.cstics[i].getName(), deltaInstance.getOrchestratedInstance());
				}

				deltaCstic = new LocalDeltaCstic(orchestratedCstic);
				deltaInstance.addDeltaCstic(deltaCstic);

			} else {
				// The delta cstic corresponding to this cstic already exists so replace the shared cstic to ensure synchronization.
				deltaCstic.getOrchestratedCstic().replaceSharedCstic(event.cstics[i]);
			}
			
			deltaCstic.addStateChange(csticState);
		}

		deltaInstance.addStateChange(instanceState);
	}
	
	
	/**
	 * Returns the current Local Delta Bean and creates a new Local Delta Bean for future local delta changes.
	 * @return LocalDeltaBean
	 */
	public LocalDeltaBean getLocalDeltaBean() {
		// The bean is swapped rather than cleared. The caller keeps the returned changes, and a
		// change recorded before the swap does not appear in the new bean.
		LocalDeltaBean oldLocalDeltaBean = localDeltaBean;
		localDeltaBean = new LocalDeltaBean(this.kboManager);
		return oldLocalDeltaBean;
	}
	
	
	// ConfigListener methods

	@Override
	public void configClosed(ConfigEvent event) {
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);
		long endTime = System.currentTimeMillis();
		updateEventTimings(configClosedRow, (endTime - startTime));
	}

	/**
	 * A config that is already listened to returns here, so it is not registered or named twice.
	 * The changed flag is still set on that path.
	 */
	@Override
	public void configCreated(SessionEvent event) {
		
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);

		Config newConfig = event.getConfig();
		
		if (newConfig.hasConfigListener(this))
			return;
		
		newConfig.addConfigListener(this);
		
		newConfig.getSceConfig().maintainConfigMapping(this.kboManager);
		
		newConfig.getSceConfig().setEalConfig(newConfig);

		newConfig.setConfigSession(kboManager.getConfigSession());
		// The name must exist before the trace lines are rewritten, because it replaces their
		// "[Unknown]" placeholder.
		String configName = kboManager.createConfigName(newConfig);
		
		// The first config created becomes the root config and fixes classical mode for the
		// orchestrated instance manager.
		if (this.kboManager.getRootConfig() == null) {
			this.kboManager.setRootConfig(newConfig);
			this.orchestratedInstanceManager.setClassicalMode(newConfig.isClassical());
			this.configIsClassical = newConfig.isClassical();
		}

		Trace trace = newConfig.getTrace();
		KBTrace kbTrace = this.kboManager.getKbTrace();
		
		if (!DataUtil.isNullorEmpty(kbTrace)){
			ArrayList<Integer> noConfigTraceList = kbTrace.getNoConfigTraceMapList(trace);

			// Trace lines written before this config had a name get the new config name
			if (!DataUtil.isNullorEmpty(noConfigTraceList)){
				for (int i = 0; i < noConfigTraceList.size(); i++ ){
					int trcIndex =  noConfigTraceList.get(i);
					String traceTxt = (String) kbTrace.getTraceLines().get(trcIndex);
					traceTxt = traceTxt.replace("[Unknown]", configName);
					kbTrace.getTraceLines().set(trcIndex, traceTxt);
				}

				// Dropping the entry stops the same lines from being rewritten on a later config
				// creation.
				kbTrace.getNoConfigTraceMap().remove(trace);
			}
		}

		long endTime = System.currentTimeMillis();
		updateEventTimings(configCreatedRow, (endTime - startTime));
	}

	@Override
	public void csticDomainChanged(CsticDomainEvent event) {
		// Facet events use fixed rows inside the first 14: value 0, domain 1, required 4,
		// visibility 5 and no input 10. The other facet rows stay zero.
		long startTime = System.currentTimeMillis();
		captureCsticFacetChanges(event, UPDATED, DOMAIN);
		long endTime = System.currentTimeMillis();
		updateEventTimings(1, (endTime - startTime));
	}

	@Override
	public void csticNoinputChanged(CsticNoinputEvent event) {
		long startTime = System.currentTimeMillis();
		captureCsticFacetChanges(event, UPDATED, NO_INPUT);
		long endTime = System.currentTimeMillis();
		updateEventTimings(10, (endTime - startTime));
	}

	@Override
	public void csticRequiredChanged(CsticRequiredEvent event) {
		long startTime = System.currentTimeMillis();
		captureCsticFacetChanges(event, UPDATED, REQUIRED);
		long endTime = System.currentTimeMillis();
		updateEventTimings(4, (endTime - startTime));
	}

	@Override
	public void csticValueChanged(CsticValueEvent event) {
		long startTime = System.currentTimeMillis();
		captureCsticFacetChanges(event, UPDATED, VALUE);
		long endTime = System.currentTimeMillis();
		updateEventTimings(0, (endTime - startTime));
	}

	@Override
	public void csticVisibilityChanged(CsticVisibilityEvent event) {
		long startTime = System.currentTimeMillis();
		captureCsticFacetChanges(event, UPDATED, VISIBILTY);
		long endTime = System.currentTimeMillis();
		updateEventTimings(5, (endTime - startTime));
	}


	// Diagnostic methods
	
	/**
	 * Counts and times the event handlers that track config changes and capture them
	 * in local delta changes:
	 * <ul>
	 * <li>cstic value, domain, no input, required and visibility changed</li>
	 * <li>instance created, deleted, changed and type changed</li>
	 * <li>config created and closed</li>
	 * </ul>
	 * 
	 */
	
	private void updateEventTimings(int row, long time) {
		// Times are wall-clock milliseconds, so a handler faster than the clock resolution adds a
		// count but zero time.
		_timings[row][countColumn] += 1;
		_timings[row][timeColumn] += time;
	}

	/**
	 * Returns a long[summedTimingsRow+1][2] counting and timing method calls. This is cumulative.
	 * @return Count (index 0) and Time (index 1) of methods that update Config:
	 *  0 - CsticValueChanged
	 *  1 - CsticDomainChanged
	 *  4 - CsticRequiredChanged
	 *  5 - CsticVisibilityChanged
	 * 10 - CsticNoInputChanged
	 * Followed by:
	 * 14 - InstanceCreated
	 * 15 - InstanceDeleted
	 * 16 - InstanceChanged
	 * 17 - InstanceTypeChanged
	 * Followed by:
	 * 18 - ConfigCreated
	 * 19 - ConfigClosed
	 * Followed by:
	 * 20 - SUM
	 */
	public long[][] getEventTimings() {
		// This returns the live array, so later events keep changing it unless the caller copies
		// it.
		sumEventTimings();
		return _timings;
	}

	/**
	 * Returns long[2], an array with the sum of all Counts and Times. This is cumulative.
	 * The size of the Count timings index must be kept the same as for <code>getEventTimings()</code>.
	 * The total of each column is reported. The total of each row is not needed.
	 */
	public long[] getSummedEventTimings() {
		long[] summedTimings = new long[2];
		// The loop stops before summedTimingsRow, so the stored sum row is not counted again, and
		// _timings is left unchanged.
		for (int index = 0; index < summedTimingsRow; index++) {
			long[] eventTypeTimings = _timings[index];
			summedTimings[countColumn] += eventTypeTimings[countColumn];
			summedTimings[timeColumn] += eventTypeTimings[timeColumn];
		}
		return summedTimings;
	}

	/**
	 * Stores the sum of each column in the last row of _timings[].
	 * The size of the Count timings index must be kept the same as for <code>getEventTimings()</code>.
	 * Any previous summation is overwritten.
	 */
	private void sumEventTimings() {
		// The sum row is zeroed first, so repeated calls overwrite the previous total instead of
		// adding to it.
		_timings[summedTimingsRow][countColumn] = 0;
		_timings[summedTimingsRow][timeColumn] = 0;
		
		for (int index = 0; index < summedTimingsRow; index++) {
			long[] eventTypeTimings = _timings[index];
			_timings[summedTimingsRow][countColumn] += eventTypeTimings[countColumn];
			_timings[summedTimingsRow][timeColumn] += eventTypeTimings[timeColumn];
		}
	}

	/**
	 * Follow getEventTimings above for indexes into the array.
	 * @return a long[][] of the number of times and time for each method that creates a Local Delta Change. Leaves 0s in getEventTimings() with a cumulative effect.
	 */
	public long[][] getAndResetEventTimings() {
		sumEventTimings();
		// The returned array keeps its values because resetEventTimings replaces _timings instead
		// of zeroing it.
		long[][] result = _timings;
		resetEventTimings();
		return result;
	}

	/**
	 * @return a long[] of the total Counts and Times. Leaves 0s in getSummedEventTimings() with a cumulative effect.
	 */
	public long[] getSummedAndResetEventTimings() {
		long[] summedTimings = getSummedEventTimings();
		resetEventTimings();
		return summedTimings;
	}

	/**
	 * Clears the timings calculated by this manager.
	 */
	public void resetEventTimings() {
		// A new array is allocated rather than zeroed in place, so arrays handed out earlier keep
		// their values.
		_timings = newEventTimings();
	}

	/**
	 * The timings array is initialised to 0s by default.
	 * 
	 * @return a new long[summedTimingsRow+1][2]
	 */
	static long[][] newEventTimings() {
		// With the current constants this is long[21][2]: rows 0 to 19 are per event and row 20
		// holds the sum.
		return new long[summedTimingsRow+1][2];
	}

	final static int numFacetTimingRows = 14;
	final static int numInstanceTimingRows = 4;
	final static int numConfigTimingRows = 2;
	/**
	 * The rows are derived: instance events 14 to 17, config created 18, config closed 19, and the
	 * sum 14+4+2 = 20. Changing a group size shifts every later row and must match the
	 * getEventTimings javadoc.
	 */
	final static int instanceCreatedRow = numFacetTimingRows;
	final static int instanceDeletedRow = instanceCreatedRow+1;
	final static int instanceChangedRow = instanceCreatedRow+2;
	final static int instanceTypeChangedRow = instanceCreatedRow+3;
	final static int configCreatedRow = instanceCreatedRow+numInstanceTimingRows;
	final static int configClosedRow = configCreatedRow+1;
	final static int summedTimingsRow = instanceCreatedRow+numInstanceTimingRows+numConfigTimingRows;
	final static int countColumn = 0;
	final static int timeColumn = 1;

	/**
	 * Store for counting and timing method calls. This is cumulative.
	 */
	private long[][] _timings = newEventTimings();

	@Override
	public void instanceChanged(ConfigEvent event) {
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);
		long endTime = System.currentTimeMillis();
		updateEventTimings(instanceChangedRow, (endTime - startTime));
	}

	@Override
	public void instanceCreated(ConfigEvent event) {
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);
		String deltaInstanceID = null;
		LocalDeltaInstance deltaInstance = null;
		OrchestratedInstance orchestratedInstance = null;
		
		// A root instance of any config other than the root config is a sub-configuration. It
		// becomes a decomposition under the temporary superior instance instead of a new part.
		if (event.inst.isRootInstance() && (event.inst.getConfig() != kboManager.getRootConfig())) {
			// The root instance of a sub-configuration
			// Add a new instance and root instance decomposition
			orchestratedInstance = this.orchestratedInstanceManager.addOrchestratedInstanceDecompositionForRootInstance(this.orchestratedInstanceManager.getTemporarySuperiorDbdcInst(), event.inst.getDdbInst());
			deltaInstanceID = orchestratedInstance.getName();
			
			deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
			
			if (deltaInstance == null) {
				// The corresponding delta instance does not exist yet so create it here.
				deltaInstance = new LocalDeltaInstance(orchestratedInstance);
				this.localDeltaBean.addDeltaInstance(deltaInstance);
			} else {
				// The existing delta is kept and re-pointed at the new orchestrated instance, so
				// its earlier state changes survive.
				deltaInstance.setOrchestratedInstance(orchestratedInstance);
			}

			deltaInstance.addStateChange(SUBCONFIGURED);
		} else {
			// A part instance or the root instance of the root configuration
			orchestratedInstance = this.orchestratedInstanceManager.createOrchestratedInstance(event.inst);
			deltaInstance = new LocalDeltaInstance(orchestratedInstance);
			this.localDeltaBean.addDeltaInstance(deltaInstance);
			deltaInstance.addStateChange(CREATED);
		}
		
		// The listener is registered after recording, so later instance-level events for this
		// instance, such as type changes and conflicts, reach this manager.
		event.inst.addInstanceListener(this);
		long endTime = System.currentTimeMillis();
		updateEventTimings(instanceCreatedRow, (endTime - startTime));
	}

	@Override
	public void instanceDeleted(ConfigEvent event) {
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);
		// Part instances are deleted first and recursively, so the whole subtree is processed
		// before this instance.
		Instance[] partInstances = event.inst.getPartInstances();
		
		if (partInstances != null)
			for (int i = 0; i < partInstances.length; i++)
				instanceDeleted(new ConfigEvent(partInstances[i].getConfig(), partInstances[i]));
		
		if (!this.configIsClassical) {
			this.kboManager.kboDeleteInst((ddbc_inst) event.inst.getDdbInst());
		}
		
		String deltaInstanceID = this.orchestratedInstanceManager.getOrchestratedInstanceID(event.inst);

		// Pending changes of the deleted instance are dropped, so only its deletion or
		// unsubconfiguration is reported.
		if (this.localDeltaBean.containsDeltaInstance(deltaInstanceID)) {
			this.localDeltaBean.removeDeltaInstance(deltaInstanceID);
		}

		OrchestratedInstance orchestratedInstance = event.inst.getOrchestratedInstance();
		
		if (orchestratedInstance != null) {
			// Deleting the first shared instance removes the orchestrated instance and reports a
			// deletion. Deleting any other sharing instance keeps it and records UNSUBCONFIGURED.
			if (event.inst.equals(orchestratedInstance.getFirstSharedInstance())){
				// This is the first shared instance
				this.orchestratedInstanceManager.removeOrchestratedInstance(deltaInstanceID);
				this.localDeltaBean.addDeletedInstance(deltaInstanceID);
			} else {
				// This is unsubconfigured
				LocalDeltaInstance deltaInstance = this.localDeltaBean.getDeltaInstance(orchestratedInstance.getName());
				if (deltaInstance == null) {
					deltaInstance = new LocalDeltaInstance(orchestratedInstance);
					this.localDeltaBean.addDeltaInstance(deltaInstance);
				}
				
				deltaInstance.addStateChange(UNSUBCONFIGURED);
			}
		} else {
			// Not part of an orchestrated instance
			this.localDeltaBean.addDeletedInstance(deltaInstanceID);
		}
		
		long endTime = System.currentTimeMillis();
		updateEventTimings(instanceDeletedRow, (endTime - startTime));
	}

	@Override
	public void instanceTypeChanged(InstanceTypeEvent event) {
		long startTime = System.currentTimeMillis();
		this.kboManager.setHasConfigChanged(true);

		String deltaInstanceID = this.orchestratedInstanceManager.getOrchestratedInstanceID(event.inst);
		LocalDeltaInstance deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
		
		if (deltaInstance == null) {
			// The corresponding delta instance does not exist yet so create it here.
			OrchestratedInstance orchestratedInstance = this.orchestratedInstanceManager.findOrCreateOrchestratedInstance(event.inst);
			deltaInstance = new LocalDeltaInstance(orchestratedInstance);
			this.localDeltaBean.addDeltaInstance(deltaInstance);
		}

		deltaInstance.addStateChange(TYPE_CHANGED);
		long endTime = System.currentTimeMillis();
		updateEventTimings(instanceTypeChangedRow, (endTime - startTime));
	}

	@Override
	public void languageChanged(SessionEvent event){
		// This only flags the change; no delta is recorded.
		this.kboManager.setHasConfigChanged(true);
	}
	
	public void updateTraceListeners(Config config){
		// The superior config's trace is deactivated only if its name is still a trace filter and
		// either the pair "superior|sub" was filtered or the KB pair has entries. When the last
		// filter is removed, tracing is switched off.
		boolean removeSuperiorConfig = false;
		String configName = this.kboManager.getConfigName(config);
		
		OrchestratedInstance orchInst = this.kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(config.getRootInstance());
		
		if (orchInst != null){
			
			Config superiorConfig = orchInst.getFirstSharedInstance().getConfig();
			String configPair = this.kboManager.getConfigName(superiorConfig) + "|" + configName;		

			if (this.kboManager.getFilterConfigPairArrayList() != null){
				if (this.kboManager.getFilterConfigPairArrayList().contains(configPair)){
					this.kboManager.getFilterConfigPairArrayList().remove(configPair);
					removeSuperiorConfig = true;
				}															
			}			

			String kbPair = superiorConfig.getKnowledgeBase().getKbName() + "|" + config.getKnowledgeBase().getKbName();

			ArrayList kbConfig = (ArrayList) this.kboManager.getKbConfigPairs().get(kbPair);
			if (kbConfig != null && kbConfig.size() >0){
				// Any non-empty list marks the superior config for removal. A list of exactly two
				// entries also drops the KB pair filter.
				if (kbConfig.size() == 2){
					this.kboManager.getFilterKBPairArrayList().remove(kbPair);
					removeSuperiorConfig = true;
				}else {
					removeSuperiorConfig = true;
				}
				
			}

			if (this.kboManager.getTraceConfigFilters() != null){
				if (this.kboManager.getTraceConfigFilters().contains(configName)){
					this.kboManager.getTraceConfigFilters().remove(configName);
				}											
			}


			if (this.kboManager.getTraceConfigFilters() != null){
				if (this.kboManager.getTraceConfigFilters().contains(this.kboManager.getConfigName(superiorConfig) ))
					if (removeSuperiorConfig){
						this.kboManager.getTraceConfigFilters().remove(this.kboManager.getConfigName(superiorConfig) );

						superiorConfig.getTrace().deactivate();

						if (this.kboManager.getTraceConfigFilters().size() == 0)
							this.kboManager.setUseTrace(false);
					}



			}
		}
	}

	@Override
	public void completenessChanged(ConfigEvent event) {
		
	}

	@Override
	public void priceChanged(ConfigEvent event) {
		
	}

	public LocalDeltaBean getLocalDeltaBeanForUpdate() {
		return localDeltaBean;
	}

	/**
	 * Adding and removing a conflict record the same CONFLICT state, so the delta shows that the
	 * conflict status changed but not in which direction. Events without an instance or cstics are
	 * ignored.
	 */
	@Override
	public void conflictAdded(InstanceConflictEvent event) {
		
		Instance instInConflict = event.inst;
		Cstic[] csticsInConflict = event.cstics;
		
		if (instInConflict != null && csticsInConflict != null) {
			captureCsticAndInstanceChanges(instInConflict, csticsInConflict, UPDATED, CONFLICT);
		}
		
	}

	@Override
	public void conflictRemoved(InstanceConflictEvent event) {
		
		Instance instInConflict = event.inst;
		Cstic[] csticsInConflict = event.cstics;
		
		if (instInConflict != null && csticsInConflict != null) {
			captureCsticAndInstanceChanges(instInConflict, csticsInConflict, UPDATED, CONFLICT);
		}
		
	}
	
	/**
	 * Follows the same recording rules as captureCsticFacetChanges, but takes the instance and
	 * cstics directly instead of a CsticEvent.
	 */
	private void captureCsticAndInstanceChanges(Instance inst, Cstic[] cstics, Integer instanceState, Integer csticState) {
			this.kboManager.setHasConfigChanged(true);
			String deltaInstanceID = null;
			LocalDeltaInstance deltaInstance = null;
			OrchestratedInstance orchestratedInstance = ((ddbc_inst) inst.getDdbInst()).ddbx_get_orch_inst();
			
			if (orchestratedInstance == null) {
				// No orchestrated instance is attached to the engine instance.
				deltaInstanceID = this.orchestratedInstanceManager.getOrchestratedInstanceID(inst);
				
				deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
				if (deltaInstance == null) {
					// The corresponding delta instance does not exist yet so create it here.
					orchestratedInstance = this.orchestratedInstanceManager.createOrchestratedInstance(inst);
					deltaInstance = new LocalDeltaInstance(orchestratedInstance);
					this.localDeltaBean.addDeltaInstance(deltaInstance);
				}
			} else {
				deltaInstanceID = orchestratedInstance.getName();
				deltaInstance = this.localDeltaBean.getDeltaInstance(deltaInstanceID);
				if (deltaInstance == null) {
					// The corresponding delta instance does not exist yet so create it here.
					deltaInstance = new LocalDeltaInstance(orchestratedInstance);
					this.localDeltaBean.addDeltaInstance(deltaInstance);
				}
			}
			
			for (int i = 0; i < cstics.length; i++) {
				LocalDeltaCstic deltaCstic = deltaInstance.getDeltaCstic(cstics[i].getName());

				OrchestratedCstic orchestratedCstic = null;

				if (deltaCstic == null) {
					if (deltaInstance.getOrchestratedInstance().getSharedInstances().length == 1){
						orchestratedCstic = this.orchestratedInstanceManager.createOrchestratedCstic(cstics[i], deltaInstance.getOrchestratedInstance());
					} else {
						orchestratedCstic = this.orchestratedInstanceManager.createOrchestratedCstic(cstics[i].getName(), deltaInstance.getOrchestratedInstance());
					}

					deltaCstic = new LocalDeltaCstic(orchestratedCstic);
					deltaInstance.addDeltaCstic(deltaCstic);

				} else {
					// The delta cstic corresponding to this cstic already exists so replace the shared cstic to ensure synchronization.
					deltaCstic.getOrchestratedCstic().replaceSharedCstic(cstics[i]);
				}
				
				deltaCstic.addStateChange(csticState);
			}

			deltaInstance.addStateChange(instanceState);
		}
}
