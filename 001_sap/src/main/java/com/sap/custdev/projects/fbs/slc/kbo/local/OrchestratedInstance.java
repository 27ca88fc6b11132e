/*
 * Groups one or more configuration instances and presents them to callers as a single instance.
 * The members are kept as front-end Instance objects and as engine-level ddbc_inst objects, in two
 * separately ordered lists. Most read accessors delegate to either the first or the last shared
 * Instance, while characteristic queries merge the characteristics of all members by name into
 * OrchestratedCstic wrappers, using the OrchestratedInstanceManager taken from the KBOManager. The
 * group's name is the MCI group id for LATERAL orchestrations and otherwise comes from the first
 * engine instance recorded. Outside LATERAL orchestrations, the removal methods clear each
 * member's back-reference and dissolve the group once a single member remains.
 */
package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.SCEItem;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.tms.imp.tmsc_trigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class OrchestratedInstance implements Serializable {
	
	/**
	 * Compared against KnowledgeBaseConstants values such as LATERAL and UNSHARED; it stays 0 when
	 * the KBOManager-only constructor is used and setOrchestrationType is never called.
	 */
	private int orchestrationType;
	/**
	 * Members in order, null until first lazily created. Methods that read its size or iterate it
	 * directly, such as getCstics or isComplete, need it to have been created first by an add,
	 * remove or first/last lookup.
	 */
	private LinkedList<Instance> sharedInstances;
	/**
	 * Engine-level member list, kept apart from sharedInstances through addSharedDdbcInst and
	 * removeSharedDdbcInst and also created lazily.
	 */
	private LinkedList<ddbc_inst> sharedDdbcInsts;
	private KBOManager kboManager;
	private OrchestratedInstanceManager orchestratedInstanceManager;
	private String mciGroupId;
	/**
	 * Set once, from the first non-null engine instance seen while the type is not LATERAL, and
	 * never cleared, so getName keeps returning it even after members are removed.
	 */
	private String firstSharedInstName;
	/**
	 * Cache of characteristic wrappers keyed by the characteristic's external form string, created
	 * on the first store.
	 */
	private Map<String, OrchestratedCstic> storedOrchestratedCstic;
	private static final ILoggingHandle logging = LoggingServiceFactory
	  .getLoggingHandle(KnowledgeBaseConstants.COMP_ORCHESTRATED_INSTANCE);
	 //This map stores Complex Cstic instance quantity contributions (over all
	 //instances) to aggregate quantity cstics
	private HashMap<Cstic, Double> aggCsticInstanceCont;
	
	
	
	/**
	 * Each instance is registered with this object through the manager's static assign helper; the
	 * first element with a non-null engine instance supplies the name when orchType is not
	 * LATERAL.
	 */
	public OrchestratedInstance(Instance[] instances, int orchType,
	  KBOManager kboManager) {
		// Must be set before the loop below, because assignFirstSharedInstName reads it to decide
		// whether a name is recorded.
		this.orchestrationType = orchType;
		this.kboManager = kboManager;
		this.orchestratedInstanceManager = this.kboManager
		  .getOrchestratedInstanceManager();
		
		for (int i = 0; i < instances.length; i++) {
			ddbc_inst ddbInst = (ddbc_inst) instances[i].getDdbInst();
			initializeOrchestratedInstance(instances[i], ddbInst);
		}
	}
	
	/**
	 * Registers the pair with this object first, then tries to record the name; the second step
	 * does nothing once a name exists.
	 */
	private void initializeOrchestratedInstance(Instance instance,
	  ddbc_inst ddbInst) {
		// assign instance to orchestratedInstance
		OrchestratedInstanceManager.assignInstToOrchInstUnidirectionally(ddbInst,
		  instance, this);
		// assign the firstSharedInstance as first shared ddbcInst
		assignFirstSharedInstName(ddbInst);
	}
	
	/**
	 * Skipped for LATERAL groups (named by the MCI group id), when a name is already stored, or
	 * for null input, so the first qualifying call wins.
	 */
	private void assignFirstSharedInstName(ddbc_inst ddbInst) {
		if (this.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
		  && null == firstSharedInstName && null != ddbInst) {
			// assign the name of the first shared instance
			firstSharedInstName = kboManager.getSemiInstName(ddbInst);
		}
	}
	
	/**
	 * Same rule as the ddbc_inst overload, reaching the engine instance through getDdbInst before
	 * the KBOManager produces the name.
	 */
	private void assignFirstSharedInstName(Instance ealInst) {
		if (this.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
		  && null == firstSharedInstName && null != ealInst) {
			// assign the name of the first shared instance
			firstSharedInstName = kboManager
			  .getSemiInstName((ddbc_inst) ealInst.getDdbInst());
		}
	}
	
	/**
	 * Marks the orchestration as UNSHARED before initializing, so the name is recorded from this
	 * instance.
	 */
	public OrchestratedInstance(Instance instance, KBOManager kboManager) {
		this.orchestrationType = KnowledgeBaseConstants.UNSHARED;
		this.kboManager = kboManager;
		this.orchestratedInstanceManager = this.kboManager
		  .getOrchestratedInstanceManager();
		
		ddbc_inst ddbInst = (ddbc_inst) instance.getDdbInst();
		
		initializeOrchestratedInstance(instance, ddbInst);
	}
	
	/**
	 * Leaves the type at 0 with no members and no name; these must then come from
	 * setOrchestrationType and the add methods.
	 */
	public OrchestratedInstance(KBOManager kboManager) {
		this.kboManager = kboManager;
		this.orchestratedInstanceManager = this.kboManager
		  .getOrchestratedInstanceManager();
	}
	
	/**
	 * Finds the front-end Instance for each engine instance through its configuration's EAL config
	 * and the engine's instance uid, then registers the pair as the Instance-array constructor
	 * does.
	 */
	public OrchestratedInstance(ddbc_inst[] instances, int orchType,
	  KBOManager kboManager) {
		this.orchestrationType = orchType;
		this.kboManager = kboManager;
		this.orchestratedInstanceManager = this.kboManager
		  .getOrchestratedInstanceManager();
		
		for (int i = 0; i < instances.length; i++) {
			Instance ealInstance = instances[i].ddb_get_cfg().getEALConfig()
			  .getInstance(instances[i].ddb_get_inst_uid().intValue());
			initializeOrchestratedInstance(ealInstance, instances[i]);
		}
	}
	
	/**
	 * Same lookup as the array form, for one engine instance.
	 */
	public OrchestratedInstance(ddbc_inst instance, KBOManager kboManager) {
		this.orchestrationType = 1;
		this.kboManager = kboManager;
		this.orchestratedInstanceManager = this.kboManager
		  .getOrchestratedInstanceManager();
		Instance ealInstance = instance.ddb_get_cfg().getEALConfig()
		  .getInstance(instance.ddb_get_inst_uid().intValue());
		initializeOrchestratedInstance(ealInstance, instance);
	}
	
	/**
	 * Appends at the end, ignoring null and instances already present (compared with equals);
	 * unlike the indexed overload it does not record a name.
	 */
	private void _addSharedInstance(Instance instance) {
		// Always called if Instance becomes shared Inst
		//lazy init
		if (null == sharedInstances) {
			sharedInstances = new LinkedList<Instance>();
		}
		
		if (instance != null && !sharedInstances.contains(instance)) {
			sharedInstances.add(instance);
		}
	}
	
	/**
	 * Inserts at the position given, shifting later members; LinkedList.add throws
	 * IndexOutOfBoundsException for a negative index or one above the size. Example: [a, c] with
	 * index 1 and b gives [a, b, c]. Null and duplicates are ignored, and only a real insertion
	 * tries to record the name.
	 */
	public void addSharedInstance(int index, Instance instance) {
		// Always called if instance becomes shared Inst
		
		//lazy init
		if (null == sharedInstances) {
			sharedInstances = new LinkedList<Instance>();
		}
		
		if (instance != null && !sharedInstances.contains(instance)) {
			sharedInstances.add(index, instance);
			// assign the name of the first shared instance
			assignFirstSharedInstName(instance);
		}
	}
	
	/**
	 * Returns null rather than throwing on an empty list, which getParent relies on; the public
	 * accessors that delegate to it do not test the result.
	 */
	private Instance _getFirstSharedInstance() {
		//	lazy init
		if (null == sharedInstances) {
			sharedInstances = new LinkedList<Instance>();
		}
		
		if (sharedInstances.isEmpty()) {
			return null;
		}
		return sharedInstances.getFirst();
	}
	
	/**
	 * Same empty-list rule as the first-member lookup.
	 */
	private Instance _getLastSharedInstance() {
		//	lazy init
		if (null == sharedInstances) {
			sharedInstances = new LinkedList<Instance>();
		}
		
		if (sharedInstances.isEmpty()) {
			return null;
		}
		return sharedInstances.getLast();
	}
	
	/**
	 * Prefers the first member when the last one is a root instance, otherwise the last; null for
	 * an empty list.
	 */
	private Instance getVisibleInstance() {
		if (_getLastSharedInstance() != null
		  && _getLastSharedInstance().isRootInstance()) {
			return getFirstSharedInstance();
		}
		else {
			return _getLastSharedInstance();
		}
		
	}
	
	/**
	 * Groups characteristics by name. The remove-then-put matters for a LinkedHashMap, where it
	 * moves a repeated name to the end of the order. Example: instance A gives [x, y] and instance
	 * B gives [x]; the order goes from x, y to y, x.
	 */
	private void _buildSharedCsticsMap(
	  HashMap<String, LinkedList<Cstic>> csticsMap, Cstic[] instanceCstics) {
		for (int i = 0; i < instanceCstics.length; i++) {
			String csticName = instanceCstics[i].getName();
			
			if (csticsMap.containsKey(csticName)) {
				LinkedList<Cstic> cstics = csticsMap.get(csticName);
				cstics.add(instanceCstics[i]);
				csticsMap.remove(csticName);
				csticsMap.put(csticName, cstics);
			}
			else {
				LinkedList<Cstic> cstics = new LinkedList<Cstic>();
				cstics.add(instanceCstics[i]);
				csticsMap.put(csticName, cstics);
			}
		}
	}
	
	/**
	 * One wrapper per characteristic, built by the manager in input order; used on the
	 * single-member paths.
	 */
	private OrchestratedCstic[] _buildOrchestratedCsticsArray(Cstic[] cstics) {
		OrchestratedCstic[] orchestratedCstics = new OrchestratedCstic[cstics.length];
		
		for (int i = 0; i < cstics.length; i++) {
			orchestratedCstics[i] = this.orchestratedInstanceManager
			  .createOrchestratedCstic(cstics[i], this);
		}
		
		return orchestratedCstics;
	}
	
	/**
	 * One OrchestratedCstic per name, holding that name's characteristics from all members in
	 * member order and built with the constructor rather than the manager. Result order follows
	 * the map's iteration order, which a plain HashMap does not define.
	 */
	private OrchestratedCstic[] _buildOrchestratedCsticsArray(
	  HashMap<String, LinkedList<Cstic>> csticsMap) {
		ArrayList<OrchestratedCstic> orchestratedCstics = new ArrayList<OrchestratedCstic>();
		Iterator<Map.Entry<String, LinkedList<Cstic>>> csticsIterator = csticsMap
		  .entrySet().iterator();
		
		while (csticsIterator.hasNext()) {
			LinkedList<Cstic> cstics = csticsIterator.next()
			  .getValue();
			Cstic[] sharedCstics = new Cstic[cstics.size()];
			cstics.toArray(sharedCstics);
			OrchestratedCstic orchestratedCstic = new OrchestratedCstic(
			  sharedCstics, this, kboManager);
			orchestratedCstics.add(orchestratedCstic);
		}
		
		return orchestratedCstics.toArray(new OrchestratedCstic[orchestratedCstics
		  .size()]);
	}
	
	/**
	 * Keeps the order and length of the input array, resolving each element through the manager's
	 * findOrCreateOrchestratedInstance.
	 */
	private OrchestratedInstance[] _makeOrchInstsForPartInsts(
	  Instance[] instances) {
		ArrayList<OrchestratedInstance> orchestratedInstances = new ArrayList<OrchestratedInstance>();
		
		for (int i = 0; i < instances.length; i++) {
			OrchestratedInstance orchestratedInstance = orchestratedInstanceManager
			  .findOrCreateOrchestratedInstance(instances[i]);
			orchestratedInstances.add(orchestratedInstance);
		}
		
		return orchestratedInstances
		  .toArray(new OrchestratedInstance[orchestratedInstances.size()]);
	}
	
	public void addSharedInstance(Instance instance) {
		_addSharedInstance(instance);
	}
	
	/**
	 * With exactly one member, wraps that member's own characteristic; otherwise the manager
	 * builds a wrapper from the name alone.
	 */
	public OrchestratedCstic getCstic(String name) {
		if (this.sharedInstances.size() == 1) {
			return this.orchestratedInstanceManager.createOrchestratedCstic(this
			  .getFirstSharedInstance().getCstic(name), this);
		}
		
		return this.orchestratedInstanceManager.createOrchestratedCstic(name, this);
	}
	
	public String[] getCsticGroups() {
		return this.getCsticGroups(false);
	}
	
	/**
	 * Concatenates the groups of every member in member order, so a group held by two members
	 * appears twice; members returning null add nothing, and no groups gives an empty array, never
	 * null.
	 */
	public String[] getCsticGroups(boolean langDependent) {
		List<String> instanceGroupList = new ArrayList();
		String[] tempGroup;
		
		for (Instance sharedInstance : this.sharedInstances) {
			tempGroup = sharedInstance.getCsticGroups(langDependent);
			
			if (tempGroup != null) {
				for (String aString : tempGroup) {
					instanceGroupList.add(aString);
				}
			}
		}
		
		if (instanceGroupList != null && instanceGroupList.size() > 0) {
			return instanceGroupList.toArray(new String[instanceGroupList.size()]);
		}
		else
			return new String[0];
	}
	
	/**
	 * One member: its characteristics are wrapped as they are; several: merged by name. Only this
	 * overload uses a LinkedHashMap, so names come in order of first sight except where a repeated
	 * name is moved to the end.
	 */
	public OrchestratedCstic[] getCstics() {
		if (this.sharedInstances.size() == 1) {
			return _buildOrchestratedCsticsArray(getFirstSharedInstance().getCstics());
		}
		
		LinkedHashMap<String, LinkedList<Cstic>> csticsMap = new LinkedHashMap<String, LinkedList<Cstic>>();
		ListIterator<Instance> sharedInstsIterator = this.sharedInstances
		  .listIterator();
		
		while (sharedInstsIterator.hasNext()) {
			Instance sharedInstance = sharedInstsIterator.next();
			_buildSharedCsticsMap(csticsMap, sharedInstance.getCstics());
		}
		
		return _buildOrchestratedCsticsArray(csticsMap);
	}
	
	/**
	 * Same merge, with each member filtered by the view ids; the HashMap leaves the order of names
	 * undefined.
	 */
	public OrchestratedCstic[] getCstics(char[] viewIds) {
		if (this.sharedInstances.size() == 1) {
			return _buildOrchestratedCsticsArray(this.getFirstSharedInstance()
			  .getCstics(viewIds));
		}
		
		HashMap<String, LinkedList<Cstic>> csticsMap = new HashMap<String, LinkedList<Cstic>>();
		ListIterator<Instance> sharedInstsIterator = this.sharedInstances
		  .listIterator();
		
		while (sharedInstsIterator.hasNext()) {
			Instance sharedInstance = sharedInstsIterator.next();
			_buildSharedCsticsMap(csticsMap, sharedInstance.getCstics(viewIds));
		}
		
		return _buildOrchestratedCsticsArray(csticsMap);
	}
	
	/**
	 * Each member filtered by characteristic group; merged without a defined order.
	 */
	public OrchestratedCstic[] getCstics(String group) {
		if (this.sharedInstances.size() == 1) {
			return _buildOrchestratedCsticsArray(this.getFirstSharedInstance()
			  .getCstics(group));
		}
		
		HashMap<String, LinkedList<Cstic>> csticsMap = new HashMap<String, LinkedList<Cstic>>();
		ListIterator<Instance> sharedInstsIterator = this.sharedInstances
		  .listIterator();
		
		while (sharedInstsIterator.hasNext()) {
			Instance sharedInstance = sharedInstsIterator.next();
			_buildSharedCsticsMap(csticsMap, sharedInstance.getCstics(group));
		}
		
		return _buildOrchestratedCsticsArray(csticsMap);
	}
	
	/**
	 * Group and view filters applied to each member before the unordered merge.
	 */
	public OrchestratedCstic[] getCstics(String igroup, char[] viewIds) {
		if (this.sharedInstances.size() == 1) {
			return _buildOrchestratedCsticsArray(this.getFirstSharedInstance()
			  .getCstics(igroup, viewIds));
		}
		
		HashMap<String, LinkedList<Cstic>> csticsMap = new HashMap<String, LinkedList<Cstic>>();
		ListIterator<Instance> sharedInstsIterator = this.sharedInstances
		  .listIterator();
		
		while (sharedInstsIterator.hasNext()) {
			Instance sharedInstance = sharedInstsIterator.next();
			_buildSharedCsticsMap(csticsMap, sharedInstance.getCstics(igroup, viewIds));
		}
		
		return _buildOrchestratedCsticsArray(csticsMap);
	}
	
	/**
	 * Decomposition item, quantity, existence fact, item, primary type, parent and the root, part,
	 * required and user-created flags come from the first member, while type, description and
	 * structure data come from the last; with no members these calls throw NullPointerException.
	 */
	public DecompItem getDecompItem() {
		return _getFirstSharedInstance().getDecompItem();
	}
	
	public int getDecompItemQuantity() {
		return _getFirstSharedInstance().getDecompItemQuantity();
	}
	
	public DecompItem[] getDecompItems() {
		return _getLastSharedInstance().getDecompItems();
	}
	
	public String getDescription() {
		return _getLastSharedInstance().getDescription();
	}
	
	public String[] getDescriptionFormatInfo() {
		return _getLastSharedInstance().getDescriptionFormatInfo();
	}
	
	public String[] getDescriptionLines() {
		return _getLastSharedInstance().getDescriptionLines();
	}
	
	public List getDocumentNames(String prefix) {
		return _getLastSharedInstance().getDocumentNames(prefix);
	}
	
	public Fact getExistanceFact() {
		return _getFirstSharedInstance().getExistanceFact();
	}
	
	/**
	 * Formatted by the KBOManager from the first member, not taken from the stored name.
	 */
	public String getFullName() {
		return this.kboManager.getFullyQualifiedInstanceName(_getFirstSharedInstance());
	}
	
	public double getInstanceQuantity() {
		return _getFirstSharedInstance().getInstanceQuantity();
	}
	
	public SCEItem getItem() {
		return _getFirstSharedInstance().getItem();
	}
	
	public String getLangDepName() {
		return _getLastSharedInstance().getLangDepName();
	}
	
	/**
	 * Returns null when no name was recorded, as after the KBOManager-only constructor before
	 * members are added.
	 */
	public String getName() {
		// the mcigroupid is unique for any MCI orchestration given by
		// the user. The groupid is returned if the instance is in a MCI
		// ochestration
		if (this.getOrchestrationType() == KnowledgeBaseConstants.LATERAL) {
			return getMciGroupId();
		}
		
		//semiInstName (of the first shared Instance),doesn't return the name of the
		// orchestrated instance itself
		return this.firstSharedInstName;
	}
	
	public int getOrchestrationType() {
		return this.orchestrationType;
	}
	
	/**
	 * Null when there are no members or the first member has no parent; otherwise the parent is
	 * resolved through the manager.
	 */
	public OrchestratedInstance getParent() {
		Instance sharedInstance = _getFirstSharedInstance();
		
		if (sharedInstance == null) {
			return null;
		}
		Instance parentInstance = sharedInstance.getParent();
		
		if (parentInstance == null) {
			return null;
		}
		return this.orchestratedInstanceManager
		  .findOrCreateOrchestratedInstance(parentInstance);
	}
	
	/**
	 * Parts come from the last member only, not from all members.
	 */
	public OrchestratedInstance[] getPartInstances() {
		Instance lastSharedInstance = _getLastSharedInstance();
		Instance[] partInstances = lastSharedInstance.getPartInstances();
		return _makeOrchInstsForPartInsts(partInstances);
	}
	
	public OrchestratedInstance[] getPartInstances(String name) {
		Instance lastSharedInstance = _getLastSharedInstance();
		Instance[] partInstances = lastSharedInstance.getPartInstances(name);
		return _makeOrchInstsForPartInsts(partInstances);
	}
	
	public OrchestratedInstance[] getPartInstancesAt(String pos) {
		Instance lastSharedInstance = _getLastSharedInstance();
		Instance[] partInstances = lastSharedInstance.getPartInstancesAt(pos);
		return _makeOrchInstsForPartInsts(partInstances);
	}
	
	public InstanceType getPrimaryType() {
		return _getFirstSharedInstance().getPrimaryType();
	}
	
	/**
	 * Copied into a new array in member order; the list must already exist.
	 */
	public Instance[] getSharedInstances() {
	
		return this.sharedInstances.toArray(new Instance[sharedInstances.size()]);
	}
	
	public InstanceType[] getSubTypes() {
		return _getLastSharedInstance().getSubTypes();
	}
	
	public InstanceType getType() {
		return _getLastSharedInstance().getType();
	}
	
	public Fact getTypeFact() {
		return _getLastSharedInstance().getTypeFact();
	}
	
	public boolean hasExistanceFact() {
		return _getFirstSharedInstance().hasExistanceFact();
	}
	
	/**
	 * True unless some member is incomplete, so an empty list counts as complete; the scan stops
	 * at the first incomplete member.
	 */
	public boolean isComplete() {
		boolean isComplete = true;
		ListIterator<Instance> sharedInstancesIterator = this.sharedInstances
		  .listIterator(0);
		
		while (sharedInstancesIterator.hasNext()) {
			Instance sharedInstance = sharedInstancesIterator.next();
			
			if (!sharedInstance.isComplete()) {
				isComplete = sharedInstance.isComplete();
				break;
			}
		}
		return isComplete;
	}
	
	/**
	 * False unless some member conflicts; an empty list gives false.
	 */
	public boolean isConflicting() {
		boolean isConflicting = false;
		ListIterator<Instance> sharedInstancesIterator = this.sharedInstances
		  .listIterator(0);
		
		while (sharedInstancesIterator.hasNext()) {
			Instance sharedInstance = sharedInstancesIterator.next();
			
			if (sharedInstance.isConflicting()) {
				isConflicting = sharedInstance.isConflicting();
				break;
			}
		}
		return isConflicting;
	}
	
	boolean isDecomposable() {
		return _getLastSharedInstance().isDecomposable();
	}
	
	public boolean isPartInstance() {
		return _getFirstSharedInstance().isPartInstance();
	}
	
	public boolean isRequired() {
		return _getFirstSharedInstance().isRequired();
	}
	
	public boolean isRootInstance() {
		return _getFirstSharedInstance().isRootInstance();
	}
	
	public boolean isTypeConflicting() {
		return _getLastSharedInstance().isTypeConflicting();
	}
	
	public boolean isUserCreated() {
		return _getFirstSharedInstance().isUserCreated();
	}
	
	public boolean isUserSpecialized() {
		return _getLastSharedInstance().isUserSpecialized();
	}
	
	public void setOrchestrationType(int orchType) {
		this.orchestrationType = orchType;
	}
	
	/**
	 * Goes past the Instance layer and specializes the last member's engine instance directly,
	 * casting the new type's KB type to oo_class and passing owner, trigger and freeze through.
	 */
	public void specialize(InstanceType newType,
	  explc_owner specialize_explc_owner, tmsc_trigger aTrigger, int freeze) {
		// TODO review implementation
		((ddbc_inst) _getLastSharedInstance().getDdbInst()).ddb_specialize_inst(
		  (oo_class) newType.getKbType(), specialize_explc_owner, aTrigger, freeze);
	}
	
	/**
	 * Only the last member is specialized; the others are left as they are.
	 */
	public void specialize(InstanceType newType) {
		_getLastSharedInstance().specialize(newType);
	}
	
	void specialize(int id) {
		 _getLastSharedInstance().specialize(id);
	}
	
	/**
	 * Full name followed by ",name" for each member in order. Example: full name R with members
	 * named a and b gives "R,a,b".
	 */
	public String toString() {
		StringBuffer _toString = new StringBuffer(getFullName());
		ListIterator<Instance> sharedInstancesIterator = this.sharedInstances
		  .listIterator(0);
		
		while (sharedInstancesIterator.hasNext()) {
			Instance sharedInstance = sharedInstancesIterator.next();
			ddbc_inst ddbcInst = (ddbc_inst) sharedInstance.getDdbInst();
			String _subString = "," + this.kboManager.getSemiInstName(ddbcInst);
			_toString.append(_subString);
		}
		return (_toString.toString());
	}
	
	/**
	 * Unspecializes members in order; once one reports true, later members are not touched.
	 */
	public void unspecialize() {
		ListIterator<Instance> sharedInstancesIterator = this.sharedInstances
		  .listIterator(0);
		
		while (sharedInstancesIterator.hasNext()) {
			Instance sharedInstance = sharedInstancesIterator.next();
			boolean isUnspecialize = sharedInstance.unspecialize();
			
			if (isUnspecialize) {
				break;
			}
		}
	}
	
	public Instance getFirstSharedInstance() {
		return _getFirstSharedInstance();
	}
	
	public Instance getLastSharedInstance() {
		return _getLastSharedInstance();
	}
	
	/**
	 * True only when the instance was newly appended; null and duplicates give false. A new member
	 * also tries to record the name, so the first engine instance added supplies it.
	 */
	public boolean addSharedDdbcInst(ddbc_inst ddbcInst) {
		boolean isNewMember = false;
		
		//lazy init
		if (null == sharedDdbcInsts) {
			sharedDdbcInsts = new LinkedList<ddbc_inst>();
		}
		//check if inst is already sharedInst
		if (ddbcInst != null && !sharedDdbcInsts.contains(ddbcInst)) {
			isNewMember = sharedDdbcInsts.add(ddbcInst);
			
			// assign name of the first shared ddbcInst
			assignFirstSharedInstName(ddbcInst);
		}
		return isNewMember;
	}
	
	/**
	 * The removed instance's back-reference is cleared even if it was not a member. Outside
	 * LATERAL, a group left with one member is dissolved: that member is detached and the group is
	 * removed from the manager under getName(), which still works because the stored name is never
	 * cleared. Example: [a, b] minus a detaches b too, leaving an empty list.
	 */
	public void removeSharedInstance(Instance instance) {
		
		//lazy init
		if (null == sharedInstances) {
			sharedInstances = new LinkedList<Instance>();
		}
		sharedInstances.remove(instance);
		instance.setOrchestratedInstance(null);
		
		// If only one shared instance is left, remove it also
		if (sharedInstances.size() == 1
		  && this.orchestrationType != KnowledgeBaseConstants.LATERAL) {
			Instance lastInst = getLastSharedInstance();
			sharedInstances.remove(lastInst);
			lastInst.setOrchestratedInstance(null);
			// remove orchestrated inst from map of orchestratedInsts
			this.orchestratedInstanceManager.removeOrchestratedInstance(this
			  .getName());
		}
	}
	
	/**
	 * LinkedList.getFirst throws NoSuchElementException on an empty list.
	 */
	public ddbc_inst getFirstSharedDdbcInst() {
		return sharedDdbcInsts.getFirst();
	}
	
	public ddbc_inst getLastSharedDdbcInst() {
		return sharedDdbcInsts.getLast();
	}
	
	public ddbc_inst[] getSharedDdbcInsts() {
	
		return sharedDdbcInsts.toArray(new ddbc_inst[sharedDdbcInsts.size()]);
	}
	
	public void setMciGroupId(String mciGroupID) {
		this.mciGroupId = mciGroupID;
	}
	
	public String getMciGroupId() {
		return mciGroupId;
	}
	
	public InstanceData getInstanceData(boolean getMimeObjects) {
		return this.getInstanceData(getMimeObjects, null);
	}
	
	/**
	 * Falls back to eventInstance when there is no member or the last member has no type; the
	 * one-argument overload passes null, which then goes on to ContainerUtil.
	 */
	public InstanceData getInstanceData(boolean getMimeObjects, Instance eventInstance) {
		Instance lastInstance = _getLastSharedInstance();
		// fall back to the event instance if no instance with type information is available
		if (lastInstance == null || lastInstance.getType() == null) {
			lastInstance = eventInstance;
		}
		
		return ContainerUtil.createInstanceCont(lastInstance,
		  getMimeObjects, this.kboManager);
		
	}

	/**
	 * Returns the member after the one given, by position. Example: [a, b, c] gives c for b, and
	 * null for c or for a non-member. The first log line is built before the membership check.
	 */
	public Instance getNextInstance(Instance instance) {
		int index = this.sharedInstances.indexOf(instance);
		logging.debugT("getNextInstance() called for :"
		  + kboManager.getFullyQualifiedInstanceName(instance));
		if (index != -1 && (this.sharedInstances.size() > (index + 1))) {
			logging.debugT("getNextInstance() returned: "
			  + kboManager.getFullyQualifiedInstanceName(this.sharedInstances
			    .get(index + 1)));
			return this.sharedInstances.get(index + 1);
		}
		
		// not shared or already the last shared instance
		return null;
	}
	
	/**
	 * Outside LATERAL, the manager's map entry under getName() is removed both when the sole
	 * member goes and when one member is left. Example: [a, b] minus a clears a's back-reference,
	 * then detaches b; [a] minus a removes the entry first. The back-reference of inst is cleared
	 * even if it was not a member.
	 */
	public void removeSharedDdbcInst(ddbc_inst inst) {
		
		//lazy init
		if (null == sharedDdbcInsts) {
			sharedDdbcInsts = new LinkedList<ddbc_inst>();
		}
		
		//remove orchestratedInst from map of OrchestratedInsts, if last SharedInst
		if (sharedDdbcInsts.contains(inst) && sharedDdbcInsts.size() == 1
		  && this.orchestrationType != KnowledgeBaseConstants.LATERAL) {
			this.orchestratedInstanceManager.getOrchestratedInstances().remove(
			  this.getName());
		}
		
		sharedDdbcInsts.remove(inst);
		inst.ddbx_set_orch_inst(null);
		
		// remove lastSharedInst also
		if (sharedDdbcInsts.size() == 1
		  && this.orchestrationType != KnowledgeBaseConstants.LATERAL) {
			this.orchestratedInstanceManager.getOrchestratedInstances().remove(
			  this.getName());
			
			ddbc_inst lastInst = getLastSharedDdbcInst();
			sharedDdbcInsts.remove(lastInst);
			lastInst.ddbx_set_orch_inst(null);
		}
		
	}
	
	/**
	 * Null for a null key, a cache never created or a characteristic never stored; lookup is by
	 * external form, so kb_cstic objects with equal forms share one entry.
	 */
	public OrchestratedCstic getStoredOrchestratedCstic(kb_cstic kbCstic) {
		if (kbCstic == null) {
			return null;
		}
		
		if (storedOrchestratedCstic == null) {
			return null;
		}
		
		return this.storedOrchestratedCstic.get(kbCstic
		  .kb_get_cstic_ext_form());
	}
	
	/**
	 * Replaces any wrapper stored earlier under the same external form.
	 */
	public void addStoredOrchestratedCstic(kb_cstic cstic, OrchestratedCstic value) {
		if (storedOrchestratedCstic == null) {
			this.storedOrchestratedCstic = new HashMap<String, OrchestratedCstic>();
		}
		
		this.storedOrchestratedCstic.put(cstic.kb_get_cstic_ext_form(), value);
	}
	
	/**
	 * Adds the instance only if its engine instance is a ddbc_inst whose orchestrated-instance
	 * reference is this object; an instance pointing at another group or none is skipped.
	 */
	public void updateSharedInstance(Instance inst) {
		if (inst != null) {
			//ComplexInst UnOrchestrated,but its SubInst orchestrated
			//before OrchInsts belong to Instance
			ddb_inst ddbInst = inst.getDdbInst();
			
			if (null != ddbInst && ddbInst instanceof ddbc_inst) {
				// only add if the instance is still orchestrated by this one
				if (this == ((ddbc_inst) ddbInst).ddbx_get_orch_inst()) {
					_addSharedInstance(inst);
				}
			}
		}
	}
	
	/**
	 * Detaches every member on both levels and empties both lists and the cache; the name, type,
	 * MCI group id, contribution map and the manager's map entry are left as they are.
	 */
	public void clean() {
		if (null != sharedDdbcInsts) {
			for (ddbc_inst ddbInst:sharedDdbcInsts) {
				ddbInst.ddb_set_orch_inst(null);
			}
			sharedDdbcInsts.clear();
		}
		if (null != sharedInstances) {
			for (Instance ealInst:sharedInstances) {
				ealInst.setOrchestratedInstance(null);
			}
			sharedInstances.clear();
		}
		if (null != this.storedOrchestratedCstic) {
			this.storedOrchestratedCstic.clear();
		}
	}
	
	/**
	 * Derived from the current first engine instance on each call, so it can differ from the name
	 * getName returns; null when there are no engine members.
	 */
	public String getFirstSharedInstName() {
		if (null == sharedDdbcInsts || sharedDdbcInsts.isEmpty()) {
			return null;
		}
		else {
			return kboManager.getSemiInstName(getFirstSharedDdbcInst());
		}
	}
	
	/**
	 * True as soon as one member is sales relevant; false for an empty list.
	 */
	public boolean isSalesRelevant() {
		boolean isSalesRelevant = false;
		ListIterator<Instance> sharedInstancesIterator = this.sharedInstances
		  .listIterator(0);
		
		while (sharedInstancesIterator.hasNext()) {
			Instance sharedInstance = sharedInstancesIterator.next();
			isSalesRelevant = sharedInstance.isSalesRelevant();
			if (isSalesRelevant) {
				break;
			}
		}
		return isSalesRelevant;
	}

	
	/**
	 * Stores rather than accumulates: a second call for the same characteristic replaces the
	 * first. Example: 2.0 then 3.0 leaves 3.0.
	 */
	public void addAggCsticInstanceContribution(Cstic cstic, double incr) {
		if (null == aggCsticInstanceCont) {
			// lazy init
			aggCsticInstanceCont = new HashMap<Cstic, Double>();
		}
		aggCsticInstanceCont.put(cstic, incr);
	}
	
	/**
	 * 0.0 when the map was never created or holds no entry, so a missing value and a stored zero
	 * look the same.
	 */
	public double getAggCsticInstanceContribution(Cstic cstic) {
		if (null != aggCsticInstanceCont) {
			Double rtnValue = aggCsticInstanceCont.get(cstic);
			if (null != rtnValue) {
				return rtnValue.doubleValue();
			}
		}
		return 0.0;
	}
	
	/**
	 * Returns the value removed, or 0.0 when nothing was stored.
	 */
	public double removeAggCsticInstanceContribution(Cstic cstic) {
		if (null != aggCsticInstanceCont) {
			Double removedValue = aggCsticInstanceCont.remove(cstic);
			if (null != removedValue) {
				return removedValue.doubleValue();
			}
		}
		return 0.0;
	}
	
	
}
