/*
 * Keeps groups of configuration instances that share characteristics (OrchestratedInstance
 * objects), registers them by name in a map, and synchronizes facts between the group's members.
 * An Instance, its ddbc_inst and its OrchestratedInstance are linked in both directions, so most
 * lookups read the group stored on the ddbc_inst instead of the map. The decomposition methods
 * create or reuse a group for a super instance and attach a sub instance to it. syncInstances adds
 * members to a group and copies values, aggregate totals and facets (invisible, required, domain,
 * no-input, nil, excluded values) from each shared characteristic to the others.
 * removeSyncInstances undoes aggregate contributions when members leave. Facts that already carry
 * a justification from a sync owner are never copied again, so synchronized facts do not travel
 * back to where they came from.
 */
package com.sap.custdev.projects.fbs.slc.kbo.local;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.UserDomainFacetHelper;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_c_variable;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_rd_fact;
import com.sap.sce.engine.ddb.ddbc_rd_facts;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb.ddbi_fact_container;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmse_jtype;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.cstic_value_set;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.imp.boolean_value_imp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementing KnowledgeBaseConstants lets DECOMPOSITIONAL, LATERAL and SUBCONFIGURED be used
 * below without qualification.
 */
public class OrchestratedInstanceManager implements KnowledgeBaseConstants
{
    /**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Used to resolve instances and semi instance names, create group IDs, reach the delta bean
	 * manager and look up facts by binding; set once in the constructor.
	 */
	private KBOManager kboManager;

    /**
     * Keyed by OrchestratedInstance.getName(). Several lookups below ignore this map and read the
     * group stored on the ddbc_inst, so a group can be found from an instance even when it has no
     * entry here.
     */
    private HashMap<String, OrchestratedInstance> orchestratedInstances;

    // is the config operating in classical mode
    private boolean configIsClassical;
    
    /**
     * a temporarily superior instance that may be used for certain special
     * scenario where the subconfig and superinstance have to be linked
     * with this superior instance.
     */
    private ddbc_inst temporarySuperiorDdbcInst = null; 
    
    private Instance temporarySuperInstance = null;
    
    /**
     * Written to only when a synchronized fact exists but the chosen owner is not an explc_owner,
     * so its external justification cannot be kept.
     */
    private static final ILoggingHandle logging =
    		LoggingServiceFactory.getLoggingHandle(OrchestratedInstanceManager.class.getName());
    
    /**
     * @return the instance of the temporary superior ddbc instance, or null if none is set
     */
    public Instance getTemporarySuperiorInstance() {
    	// The front-end Instance is looked up on every call, through the EAL config of the stored
    	// ddbc_inst's configuration, using the inst uid.
    	if (temporarySuperiorDdbcInst != null) {
    		return temporarySuperiorDdbcInst.ddb_get_cfg().getEALConfig().getInstance(temporarySuperiorDdbcInst.ddb_get_inst_uid());
    	}
    	else
    		return null;
	}


	/**
     * @param temporarySuperiorDdbcInst the temporarySuperiorDdbcInst to set
     */
    public void setTemporarySuperiorDdbcInst(ddbc_inst temporarySuperiorDdbcInst) {
        this.temporarySuperiorDdbcInst = temporarySuperiorDdbcInst;
    }    
    
    /**
     * @param temporarySuperinstance the temporarySuperInstance to set
     */
    public void setTemporarySuperiorInstance(Instance temporarySuperinstance) {
        this.temporarySuperInstance = temporarySuperinstance;
    }  
    
    /**
     * @return the temporarySuperiorDdbcInst
     */
    public ddbc_inst getTemporarySuperiorDbdcInst() {
        return temporarySuperiorDdbcInst;
    }

    /**
     * public constructor
     * @param kboManager
     */
    public OrchestratedInstanceManager(KBOManager kboManager) {
        // The map starts empty; entries come only from addOrchestratedInstance, syncInstances and
        // the decomposition methods.
        this.orchestratedInstances = new HashMap<String, OrchestratedInstance>();
        this.kboManager = kboManager;
    }

    /**
     * @return the orchestratedInstance
     */
    public HashMap<String, OrchestratedInstance> getOrchestratedInstances() {
        return orchestratedInstances;
    }

    /**
     * @param orchestratedInstanceID
     * @return - the orchestrated Instance or null if it can't be found. 
     */
    public OrchestratedInstance getOrchestratedInstance(String orchestratedInstanceID) {

        // The registry is checked first; on a miss the ID is treated as an instance name and
        // resolved through the KBOManager.
        OrchestratedInstance orchestratedInstance = orchestratedInstances.get(orchestratedInstanceID);
        if(orchestratedInstance == null)
        {
            Instance instance= kboManager.getInstance(orchestratedInstanceID);
            if (!DataUtil.isNullorEmpty(instance)) {
                // The instance's own group is preferred; only if it has none is a new
                // OrchestratedInstance built around that single instance. This method puts nothing
                // in the map, so the result of a miss is not registered here.
                orchestratedInstance = instance.getOrchestratedInstance();
                if(orchestratedInstance == null)
                    orchestratedInstance= new OrchestratedInstance(instance, kboManager);      
            }
        }
        
        // Null when the ID is neither registered nor resolves to an instance that
        // DataUtil.isNullorEmpty accepts as present.
        return orchestratedInstance;
    }


    public void addOrchestratedInstance(OrchestratedInstance orchestratedInstance, String orchestratedInstanceID) {
        // A second call with the same ID replaces the earlier group in the map.
        orchestratedInstances.put(orchestratedInstanceID, orchestratedInstance);
    }

    public String getOrchestratedInstanceID(Instance instance) {
    
        // Members of one group all resolve to the same first shared instance, so they all get that
        // instance's semi instance name. An instance without a group, or whose group has no first
        // shared instance, keeps its own name.
        OrchestratedInstance orchestratedInstance = getOrchestratedInstance(instance);
        // use this id to get the firstshared instance of this orchestrated instance
        // because we do want the Root instance of sub config to be linked to the subconfig
        if (orchestratedInstance != null) {
            Instance firstInstance = orchestratedInstance.getFirstSharedInstance();
            if (firstInstance != null) {
                instance = firstInstance;
            }
        }
        // The cast requires the instance's ddb inst to be a ddbc_inst; a ClassCastException
        // results otherwise.
        return kboManager.getSemiInstName((ddbc_inst)instance.getDdbInst());
    }
    
    /**
     * Checks whether the given instance is the root instance of the KBOSession
     * @param instance
     * @return
     */
    public boolean isKBOSessionRootInstance(Instance instance) {
        // Compares references, so an equal but distinct Instance object does not count as the
        // root.
        return (instance == kboManager.getRootConfig().getRootInstance());
    }
    
    public void setClassicalMode(boolean isClassical)
    {
        configIsClassical = isClassical;
    }
    
    public OrchestratedInstance createOrchestratedInstance()
    {
        return new OrchestratedInstance(kboManager);
    }
    public OrchestratedInstance createOrchestratedInstance(Instance instance)
    {
        return new OrchestratedInstance(instance, kboManager);
    }
    /**
     * Helper method which gets or creates the {@link OrchestratedInstance} for a {@link Instance}.
     */
    public OrchestratedInstance findOrCreateOrchestratedInstance(Instance instance)
    {
        // The lookup reads only the group stored on the instance's ddbc_inst, not the map. When
        // there is none, a new group is built around this instance.
        OrchestratedInstance orchestratedInstance = getOrchestratedInstance(instance);
        if (orchestratedInstance == null) {
            orchestratedInstance = new OrchestratedInstance(instance, kboManager);
        }
        return orchestratedInstance;
    }
    public OrchestratedInstance findOrchestratedInstance(Instance instance)
    {
        // Same as getOrchestratedInstance(Instance); returns null instead of creating a group.
        return getOrchestratedInstance(instance);
    }
    /**
     * Helper method which gets or creates the {@link OrchestratedInstance} for a {@link ddbc_inst}.
     */
    public OrchestratedInstance findOrCreateOrchestratedInstance(ddbc_inst instance)
    {
        // The group stored on the ddbc_inst is used first.
        OrchestratedInstance orchestratedInstance = instance.ddbx_get_orch_inst();
        if (orchestratedInstance == null) {
            // if the orchInst wasn't found, look up the instance by its semi instance name
            String semiInstName = kboManager.getSemiInstName(instance);
            Instance inst = kboManager.getInstance(semiInstName);
            if (inst != null) {
                orchestratedInstance = new OrchestratedInstance(inst, kboManager);
            }
        }
        // Null when the ddbc_inst has no stored group and no Instance is known under its semi
        // instance name.
        return orchestratedInstance;
    }
    
    /**
     * Create an {@link OrchestratedCstic} with new annotations for the relevant
     * shared {@link Cstic}s.
     */
    public OrchestratedCstic createOrchestratedCstic(String csticName, OrchestratedInstance orchestratedInstance)
    {
        // Collects the characteristic named csticName from every shared instance. Instances that
        // lack it are skipped, so with three shared instances of which two define the name, the
        // resulting OrchestratedCstic wraps two Cstics.
        Instance[] sharedInstances = orchestratedInstance.getSharedInstances();
        ArrayList<Cstic> sharedCstics = new ArrayList<Cstic>();
        for (int i = 0; i < sharedInstances.length; i++)
        {
            Cstic sharedCstic = sharedInstances[i].getCstic(csticName);
            if (sharedCstic != null)
                sharedCstics.add(sharedCstic);
        }
        
        if (sharedCstics.size() > 0) 
        {
            return new OrchestratedCstic(sharedCstics.toArray(new Cstic[sharedCstics.size()]), orchestratedInstance, kboManager);
        }
        // Null when no shared instance has a characteristic of that name, including when the group
        // has no shared instances.
        return null;
    }

    /**
     * Return the {@link OrchestratedInstance} that is associated with this
     * {@link Instance} or null if no such association exists.
     */
    public OrchestratedInstance getOrchestratedInstance(Instance instance)
    {
        // A null instance, or one without a ddb inst, has no group. The map is not consulted at
        // all.
        if (null == instance)
		{
			return null;
		}
        ddbc_inst ddbcInst = (ddbc_inst) instance.getDdbInst();
        if (ddbcInst == null)
            return null;
        
        // The cast requires a ddbc_inst. The returned group is whatever was last stored through
        // ddbx_set_orch_inst.
        return ddbcInst.ddbx_get_orch_inst();
    }

    public boolean containsOrchestratedInstance(String orchestratedInstanceID) {
        // Checks only the registry; a group stored on a ddbc_inst but never added here reports
        // false.
        return orchestratedInstances.containsKey(orchestratedInstanceID);
    }

    public void removeOrchestratedInstance(String orchestratedInstanceID) {
        // Only the map entry goes; instances and ddbc_insts that point to the group keep their
        // links. destroyMCIGroup unlinks the members before calling this.
        orchestratedInstances.remove(orchestratedInstanceID);
    }

    /**
     * Attaches a sub instance to the group of its super instance and records SUBCONFIGURED in the
     * delta bean. The group is created on first use.
     */
    public void addOrchestratedInstanceDecomposition(ddb_inst superDdbInst, ddb_inst subDdbInst)
    {
        // Cast due to visibility of interface methods
        ddbc_inst superDdbcInst = (ddbc_inst) superDdbInst;
        Instance superInstance = null;
        // A super instance that already has a group keeps it, so several sub instances decomposed
        // from one super instance end up in the same group.
        OrchestratedInstance orchestratedInstance = superDdbcInst.ddbx_get_orch_inst();
        
        // Super-Inst -> new Orch-Inst
        if (orchestratedInstance == null)
        {
            orchestratedInstance = createOrchestratedInstance();
            // Each new decomposition group gets a fresh group ID from the KBOManager, prefixed
            // with DECOMP.
            String mciId = kboManager.createMCIId();
            orchestratedInstance.setMciGroupId("DECOMP" + mciId);
            // Add new orchestratedInstance to the Super-Inst
            superDdbcInst.ddbx_set_orch_inst(orchestratedInstance);
            // The front-end Instance is resolved through the configuration's EAL config by inst
            // uid; this happens only when a new group is created, because an existing group
            // already holds its super instance.
            superInstance = superDdbcInst.ddb_get_cfg().getEALConfig().getInstance(superDdbcInst.ddb_get_inst_uid());
            superInstance.setOrchestratedInstance(orchestratedInstance);
            // The super instance becomes a shared instance before any sub instance is added, so it
            // is the first one in the group.
            orchestratedInstance.addSharedInstance(superInstance);
            // Add new orchestratedInstance @ OrchestratedInstanceManager 
            addOrchestratedInstance(orchestratedInstance, orchestratedInstance.getName());
        }

        // Sub-Inst -> link to Orch-Inst
        Instance subInstance = subDdbInst.ddb_get_cfg().getEALConfig().getInstance(subDdbInst.ddb_get_inst_uid());
        // Only the front-end side of the sub instance is linked here. The sub's ddbc_inst is not
        // given the group in this method, unlike the four-argument overload, which also sets it on
        // the ddbc_inst and adds it to the group's ddbc list.
        subInstance.setOrchestratedInstance(orchestratedInstance);
        orchestratedInstance.addSharedInstance(subInstance);
        // Set on every call, so a reused group of another type is switched to DECOMPOSITIONAL.
        orchestratedInstance.setOrchestrationType(DECOMPOSITIONAL);
        
        LocalDeltaBeanManager localDeltaBeanManager = kboManager.getLocalDeltaBeanManager();
        // The delta instance is keyed by the group's name, so all sub instances of one group share
        // one delta instance.
        LocalDeltaBean localDeltaBean = localDeltaBeanManager.getLocalDeltaBeanForUpdate();
        String deltaInstanceID = orchestratedInstance.getName();
        LocalDeltaInstance deltaInstance = localDeltaBean.getDeltaInstance(deltaInstanceID);
        // A first decomposition creates the delta instance; later ones rebind the existing entry
        // to this group object.
        if (deltaInstance == null) {
            deltaInstance = new LocalDeltaInstance(orchestratedInstance);
            localDeltaBean.addDeltaInstance(deltaInstance);
        } else
        {
            deltaInstance.setOrchestratedInstance(orchestratedInstance);
        }
        // Added on every call, including when the group already existed.
        deltaInstance.addStateChange(SUBCONFIGURED);
    }
    
    public String getConfigNameFromOrchestratedInstanceID(String orchestratedInstanceID) {
        // Returns the text before the first "$", for example "CFG" for "CFG$12". An ID without "$"
        // makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
        return orchestratedInstanceID.substring(0, orchestratedInstanceID.indexOf("$"));
    }
    
    public String getInstanceIDFromOrchestratedInstanceID(String orchestratedInstanceID) {
        // Returns the text from the first "$" on, with the "$" kept, so "CFG$12" gives "$12".
        // Without a "$" the call throws StringIndexOutOfBoundsException.
        return orchestratedInstanceID.substring(orchestratedInstanceID.indexOf("$"));
    }

    /**
     * Create an {@link OrchestratedCstic} with new annotations for the
     * relevant {@link Cstic}.
     */
    public OrchestratedCstic createOrchestratedCstic(Cstic cstic, OrchestratedInstance orchestratedInstance)
    {
        // A null Cstic gives null instead of an OrchestratedCstic with nothing to wrap.
        if (cstic == null)
            return null;

        return new OrchestratedCstic(cstic, orchestratedInstance, kboManager);
    }

    public OrchestratedInstance getMciGroup(String mciGroupId) {
        // Linear scan over all registered groups; the first match in HashMap iteration order wins
        // if two groups share an ID.
        Collection<OrchestratedInstance> orchestratedInstances = this.orchestratedInstances.values();
        for (OrchestratedInstance orchestratedInst: orchestratedInstances) {
            // Only LATERAL groups qualify, so groups created by the decomposition methods (typed
            // DECOMPOSITIONAL) are never returned, even when their ID matches.
            if (orchestratedInst.getOrchestrationType() == LATERAL &&
                orchestratedInst.getMciGroupId().equals(mciGroupId)) {

                return orchestratedInst;
            }
        }

        return null;
    }

	/**
	 * Adds mciInstances to mcigroup and makes all members agree. Every instance is linked first
	 * and only then is anything copied. The aggregation step depends on this order: each new
	 * member must already be in the group when an earlier new member pushes its contribution.
	 */
	public Boolean syncInstances(OrchestratedInstance mcigroup,
			List<Instance> mciInstances) {
		// Records, per ddbc_inst, whether addSharedDdbcInst reported it as newly added. Only
		// instances of this call appear here; the aggregation step reads null for older members.
		HashMap<ddbc_inst, Boolean> newMemberMap = new HashMap<ddbc_inst, Boolean>();

		/*
		 * Add the new instances to the Orchestrated Shared Instances List. Set
		 * this as the orchestrated instance of the given instance
		 */
		for (Instance instance : mciInstances) {
			mcigroup.addSharedInstance(instance);
			boolean isNewMember = mcigroup.addSharedDdbcInst((ddbc_inst) instance
					.getDdbInst());
			// The link is set on both the front-end Instance and its ddbc_inst, so both
			// getOrchestratedInstance overloads and findOrCreateOrchestratedInstance(ddbc_inst)
			// find the group.
			instance.setOrchestratedInstance(mcigroup);
			((ddbc_inst) instance.getDdbInst())
					.ddbx_set_orch_inst(mcigroup);
			newMemberMap.put((ddbc_inst) instance.getDdbInst(), isNewMember);
		}
		// Registers the group under its name, replacing any earlier entry with that name.
		this.addOrchestratedInstance(mcigroup, mcigroup.getName());

		// Get All orchestrated cstic objects
		// for every shared cstic, replay all the existing facet facts to the
		// member instances
		OrchestratedCstic[] orchestratedCstics = mcigroup.getCstics();
		// Class-typed characteristics (oo_class type descriptor) are left alone; every other
		// shared characteristic is synchronized.
		for (OrchestratedCstic orchestratedCstic : orchestratedCstics) {
			// skip sync of class typed cstics
			if(!(orchestratedCstic.getKbCstic().kb_get_type_descriptor() instanceof oo_class))
			{
				Cstic[] sharedCstics = orchestratedCstic.getSharedCstics();
				for (Cstic cstic : sharedCstics) {
					// Each shared Cstic serves as the source once, whether it belongs to an older
					// member or to one added in this call; syncCsticFacets picks the direction
					// from that.
					this.syncCsticFacets(cstic, mciInstances, mcigroup,orchestratedCstic, newMemberMap);
				}
			}
		}
		// Always returns true; failures surface only as exceptions from the engine calls.
		return true;
	}

	/**
	 * Copies one characteristic's facts from fromCstic to the other members. If the source
	 * instance was added in this call, its facts go to every other group member. Otherwise the
	 * source is an older member and its facts go only to the instances of this call. Facets are
	 * handled in a fixed order: values or aggregation, invisible, required, domain, no-input, nil,
	 * excluded values.
	 */
	private void syncCsticFacets(Cstic fromCstic, List<Instance> mciInstances,
			OrchestratedInstance mcigroup,OrchestratedCstic orchestratedCstic,  HashMap<ddbc_inst, Boolean>newMemberMap) {
		ddbc_inst fromDdbInst = (ddbc_inst) fromCstic.getInstance()
				.getDdbInst();

		// for all Cstic values
		if(!fromCstic.isAggregating() && !fromCstic.isBalanced()) {
			// Plain values are copied only for characteristics that are neither aggregating nor
			// balanced; those two kinds go to the aggregation branch below.
			ddbc_inst curInstance = fromDdbInst;
			// Values are copied into a LinkedHashSet so that the read order is kept and duplicates
			// are dropped before the reverse replay.
			read_only_sequence valSetEnum = curInstance.ddb_get_values(fromCstic.getKbCstic());
			LinkedHashSet valSet = new LinkedHashSet();
			if (valSetEnum != null) {
				for (Enumeration e = valSetEnum.elements(); e.hasMoreElements();) {
					valSet.add(e.nextElement());
				}
			}
		// Source added in this call: push its values to every other member of the group. Otherwise
		// push them only to the new instances.
		if(mciInstances.contains(fromCstic.getInstance()))
		{
                    // Loop through all OrchInstInstances
                    ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                    for (ddbc_inst memberInst : groupInstances) {
                        // The source itself is skipped; equals is used here, while the other
                        // facets compare references.
                        if (!memberInst.equals(fromDdbInst)) {
                            Cstic curCstic = orchestratedCstic
                                    .getCsticForddbInstance(memberInst);
                            if (curCstic != null) {
                                read_only_sequence curSetEnum = memberInst.ddb_get_values(curCstic.getKbCstic());
                                cstic_value_set curSet = new cstic_value_set();
                                if (curSetEnum != null) {
                                    for (Enumeration e = curSetEnum.elements(); e.hasMoreElements();) {
                                        curSet.add(e.nextElement());
                                    }
                                }
                                // replay the values in reverse order
                                LinkedList list = new LinkedList<cstic_value>(valSet);
                                Iterator valIter = list.descendingIterator();
                                while (valIter.hasNext()) {
                                    cstic_value valueToSet = (cstic_value) valIter.next();
                                    // Each value must have a ddbi_fact of its own on the source; a
                                    // value without one is not copied.
                                    ddbi_fact from_fact = (ddbi_fact) fromDdbInst.ddb_find_fact(
                                            fromCstic.getKbCstic(), ddbc_facet.C_VAL, valueToSet);
                                    ddbc fromDdb = fromDdbInst.ddb_get_ddb();
                                    // A fact already justified by the source's soft sync owner or
                                    // sync owner came from synchronization itself and is not
                                    // copied again. This keeps values from bouncing between
                                    // members.
                                    if (from_fact!=null &&
                                        !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                                                !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){

                                        // The owner depends on the source fact and the target's
                                        // ddb. The trigger comes from the source fact's own TMS,
                                        // and the value is set as a true assumption.
                                        expl_owner syncOwner = KbUtils.getOwnerForSynchronization(from_fact, memberInst.ddb_get_ddb());
                                        memberInst.ddb_set_or_replace_val(curCstic.getKbCstic(), valueToSet,syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()),tmse_jtype.C_TRUE_ASSUMPTION);
                                        // The target fact is fetched only to check that its
                                        // justification can be maintained; the method continues
                                        // either way.
                                        ddbi_fact to_fact = kboManager.getFactByBinding(memberInst,curCstic.getKbCstic(),ddbc_facet.C_VAL, valueToSet );
					if(to_fact != null && !(syncOwner instanceof explc_owner))
					{
						logging.errorT("Invalid Owner type for synchronization, cannot maintain external justification for the fact: " + to_fact.toString());
					}
                                    }
                                }
                            }
                        }
                    }
		} else {
                        // for all members of the group
                    for (Instance instance : mciInstances) {
                        // Target is each new instance. Its matching Cstic can be missing, for
                        // example when the instance's class lacks that characteristic, and then it
                        // is skipped.
                        ddbc_inst ddbInstance = (ddbc_inst) instance
                                .getDdbInst();
                        Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                        if(curCstic == null)
                            continue;
                        read_only_sequence curSetEnum = ddbInstance.ddb_get_values(curCstic.getKbCstic());
                        cstic_value_set curSet = new cstic_value_set();
                        if (curSetEnum != null)
                            for (Enumeration e = curSetEnum.elements(); e
                                    .hasMoreElements();) {
                                curSet.add(e.nextElement());
                        }
                        // replay the values in reverse order
                        LinkedList list = new LinkedList<cstic_value>(valSet);
                        Iterator valIter = list.descendingIterator();
                        while (valIter.hasNext()) {
                            cstic_value valueToSet = (cstic_value) valIter.next();
                            ddbi_fact from_fact = null;
                            // Unlike the branch above, a non-ddbi_fact result is treated as no
                            // fact instead of being cast.
                            ddb_fact fromDdbFact = fromDdbInst.ddb_find_fact(fromCstic.getKbCstic(),  ddbc_facet.C_VAL, valueToSet);
                            if(fromDdbFact instanceof ddbi_fact)
                                    from_fact = (ddbi_fact)fromDdbFact;
                            Object triggerFactList = cons_cell.C_NIL;
                            triggerFactList = cons_cell_ImprovementUtil.cons(from_fact, triggerFactList);
                            ddbc fromDdb = fromDdbInst.ddb_get_ddb();
                            if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                                !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){
                                expl_owner syncOwner = KbUtils.getOwnerForSynchronization(from_fact, ddbInstance.ddb_get_ddb());
                                ddbInstance.ddb_set_or_replace_val(curCstic.getKbCstic(), valueToSet, syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb().ddb_get_tms()),tmse_jtype.C_TRUE_ASSUMPTION);
                                ddbi_fact to_fact = kboManager.getFactByBinding(ddbInstance, curCstic.getKbCstic(), ddbc_facet.C_VAL, valueToSet );
								if(to_fact != null && !(syncOwner instanceof explc_owner))
								{
									logging.errorT("Invalid Owner type for synchronization, cannot maintain external justification for the fact: " + to_fact.toString());
								}
                            }
                        }
                    }
		}
		
		}
		/*
		 * sync aggregation relevant facets
		 */
		else
		{
                    // Aggregating or balanced characteristics land here. Only a source that
                    // addSharedDdbcInst reported as new contributes; older members, whose map
                    // entry is null, skip the whole block.
                    Boolean isNewMember = newMemberMap.get(fromDdbInst);
                    
                    double incrTo = 0;
                    /*
                     * this happens when the member is first added
                     * to the shared map
                     */
                    if(isNewMember != null && isNewMember)
                    {
                        // The source value must be a float_value, otherwise the cast throws.
                        // Example: older member A has contribution 5 and value 5; new members B
                        // (own 7) and C (own 3) are synced in that order. When C is reached its
                        // value is already 10, because B pushed 7 to it.
                        double sourceValue = ((float_value) fromDdbInst.ddb_get_val(fromCstic.getKbCstic())).get_value();
                        // Increments already received from new members synced earlier in this call
                        // are not part of this member's own contribution.
                        for (ddbc_inst groupInstance : mcigroup.getSharedDdbcInsts()) {
                            Cstic groupCstic = orchestratedCstic.getCsticForddbInstance(groupInstance);
                            if (groupCstic != null && groupInstance != fromDdbInst
                                    && Boolean.TRUE.equals(newMemberMap.get(groupInstance))) {
                                sourceValue = sourceValue - mcigroup.getAggCsticInstanceContribution(groupCstic);
                            }
                        }
                        // The contribution is recorded before the loop, so members synced later in
                        // the same call take it out of their own values.
                        mcigroup.addAggCsticInstanceContribution(fromCstic, sourceValue);
                        // Continuing the example with B as source: A gets +7 (value 12) and C gets
                        // +7 (value 10), while incrTo collects only A's 5.
                        double incrFrom= sourceValue;
                        ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                        for (ddbc_inst groupInstance : groupInstances) {
                            Cstic groupCstic = orchestratedCstic.getCsticForddbInstance(groupInstance);
                            if (groupCstic != null) {
                                if (groupInstance != fromDdbInst) {
                                    double memberContribution = mcigroup.getAggCsticInstanceContribution(groupCstic);
                                    // A new member synced earlier in this call has already added its
                                    // contribution to this one.
                                    if (!Boolean.TRUE.equals(newMemberMap.get(groupInstance))) {
                                        // With C as source, A adds 5 to incrTo and B adds nothing,
                                        // so C receives 5; A and B each get +3, and all three end
                                        // at 15 = 5 + 7 + 3.
                                        incrTo = incrTo + memberContribution;
                                    }
                                    // A zero contribution changes nothing, so the increments are
                                    // skipped.
                                    if(incrFrom != 0)
                                    {
                                        tmsc_trigger trueTrigger = groupInstance.ddb_get_ddb().ddb_get_tms().tms_get_true_trigger();
                                        expl_owner syncOwner = groupInstance.ddb_get_ddb().getSyncOwner();
                                        // Increments use the target's sync owner and the TMS true
                                        // trigger.
                                        groupInstance.ddb_incr_val(groupCstic.getKbCstic(), incrFrom, syncOwner,trueTrigger, false);
                                    }
                                }
                            }
                        }
                        // This is the sum of the earlier members' contributions. It is 0 when they
                        // have none recorded, and then the new member is left as is.
                        if(incrTo != 0)
                        {
                            tmsc_trigger trueTrigger = fromDdbInst.ddb_get_ddb().ddb_get_tms().tms_get_true_trigger();
                            expl_owner syncOwner = fromDdbInst.ddb_get_ddb().getSyncOwner();
                            // The new member receives the sum of the older members' contributions,
                            // once.
                            fromDdbInst.ddb_incr_val(fromCstic.getKbCstic(), incrTo, syncOwner, trueTrigger, false);
                        }
                    }
		}
		
		/*
		 * for all invisible facet values
		 */
                if(fromCstic.isInvisible()) {
                    // Loop through all OrchInstInstances
                    if (mciInstances.contains(fromCstic.getInstance())) {
                        // Same two directions as for values. The source fact is the invisible
                        // facet bound to true, copied under the target's synchronization owner.
                        ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                        for (ddbc_inst memberInst : groupInstances) {
                            Cstic curCstic = orchestratedCstic.getCsticForddbInstance(memberInst);
                            // Members are compared to the source by reference to skip the source.
                            if (curCstic != null && fromCstic.getInstance().getDdbInst() != memberInst) {
                                ddbi_fact from_fact = (ddbi_fact) fromDdbInst.ddb_find_fact(fromCstic.getKbCstic(),
                                        ddbc_facet.C_INV_P, boolean_value_imp.get_boolean_value(true));
                                ddbc fromDdb = fromDdbInst.ddb_get_ddb();
                                if (from_fact!=null &&
                                    !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSoftSyncOwner(),
                                        true) &&
                                            !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),
                                                true)) {

                                    expl_owner syncOwner = KbUtils.getOwnerForSynchronization(from_fact,memberInst.ddb_get_ddb()); 
                                    // The owner from KbUtils.getOwnerForSynchronization is cast to
                                    // explc_owner before use, so the logging check below runs only
                                    // after a successful cast.
                                    memberInst.ddb_set_cstic_invisible(curCstic.getKbCstic(), (explc_owner) syncOwner, from_fact
                                        .tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb()
                                            .ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                                    ddbi_fact to_fact = kboManager.getFactByBinding(memberInst, curCstic
                                        .getKbCstic(), ddbc_facet.C_INV_P, boolean_value_imp.get_boolean_value(true));
				    if(to_fact != null && !(syncOwner instanceof explc_owner))
				    {
					logging.errorT("Invalid Owner type for synchronization, cannot maintain external justification for the fact: " + to_fact.toString());
				    }
                                }
                            }
                        }

                    } else {
                        // for all members of the group
                        for (Instance instance : mciInstances) {
                            ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
                            Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                            if(curCstic == null)
                                continue;
                            // Targets are the new instances only, excluding the source when it is
                            // one of them.
                            if (fromCstic.getInstance().getDdbInst() != ddbInstance) {
                                ddbi_fact from_fact = (ddbi_fact) fromDdbInst.ddb_find_fact(fromCstic.getKbCstic(),
                                    ddbc_facet.C_INV_P, boolean_value_imp.get_boolean_value(true));
                                ddbc fromDdb = fromDdbInst.ddb_get_ddb();
                                if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,
                                    fromDdb.getSoftSyncOwner(), true) &&
                                        !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(), true)) {

                                    expl_owner syncOwner = KbUtils.getOwnerForSynchronization(from_fact, ddbInstance.ddb_get_ddb());
                                    ddbInstance.ddb_set_cstic_invisible(curCstic.getKbCstic(), (explc_owner) syncOwner,
                                    from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable()
                                    .ddb_get_ddb().ddb_get_tms()),tmse_jtype.C_TRUE_ASSUMPTION);
                                    ddbi_fact to_fact = kboManager.getFactByBinding(ddbInstance, curCstic
                                        .getKbCstic(), ddbc_facet.C_INV_P, boolean_value_imp.get_boolean_value(true));
				    if(to_fact != null && !(syncOwner instanceof explc_owner))
				    {
					logging.errorT("Invalid Owner type for synchronization, cannot maintain external justification for the fact: " + to_fact.toString());
				    }
                                }
                            }
                        }
                    }
                }
        
        
        /*
         * for all required facet values
         */
        if(fromCstic.isRequired()) {
            // Loop through all OrchInstInstances
            if (mciInstances.contains(fromCstic.getInstance())) {
                // Required facets follow the same pattern, but the owner is always the target
                // ddb's sync owner instead of one chosen by KbUtils.
                ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                for (ddbc_inst memberInst : groupInstances) {
                    Cstic curCstic = orchestratedCstic.getCsticForddbInstance(memberInst);
                    if (curCstic != null && fromCstic.getInstance().getDdbInst() != memberInst) {
                        // The source fact is the required facet bound to true; without one nothing
                        // is copied to that member.
                        ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance().getDdbInst())
                            .ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_REQ_P, boolean_value_imp
                                .get_boolean_value(true));
                        ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                        if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                            !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){
                            explc_owner syncOwner = (explc_owner) memberInst.ddb_get_ddb().getSyncOwner();
                            // Sets the required flag on the target with the source fact's
                            // singleton trigger as a true assumption.
                            memberInst.ddb_set_cstic_req(curCstic.getKbCstic(), (explc_owner) memberInst.ddb_get_ddb()
                                .getSyncOwner(),from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable().
                                    ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                            kboManager.getFactByBinding(memberInst, curCstic
                                .getKbCstic(), ddbc_facet.C_REQ_P, boolean_value_imp.get_boolean_value(true));
                        }
                    }
                }
            } else {
                // for all members of the group
                for (Instance instance : mciInstances) {
                    // Older member as source: copy the required flag to each new instance that has
                    // this characteristic.
                    ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
                    Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                    if(curCstic == null)
                        continue;
                    if (fromCstic.getInstance().getDdbInst() != ddbInstance) {
                        ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance().getDdbInst())
                            .ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_REQ_P, boolean_value_imp
                                .get_boolean_value(true));
                        ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                        if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                            !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){

                            explc_owner syncOwner = (explc_owner) ddbInstance.ddb_get_ddb().getSyncOwner();
                            ddbInstance.ddb_set_cstic_req(curCstic.getKbCstic(), (explc_owner) ddbInstance.ddb_get_ddb()
                            .getSyncOwner(), from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable()
                            .ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                            kboManager.getFactByBinding(ddbInstance, curCstic
                                .getKbCstic(), ddbc_facet.C_REQ_P, boolean_value_imp.get_boolean_value(true));
                        }
                    }
                }
            }

        }
		
		/*
		 * for all domain relevant facets
		 * (dynamic domain restrictions)
		 */
		if (kboManager.getInstanceofKBUtils().isCsticRestrictable(fromCstic.getKbCstic())) {
                    ddbc_inst curInstance = fromDdbInst;
                    // Domain facts are copied only when the source domain is constrained; an
                    // unconstrained or null domain leaves the targets as they are.
                    domain newDomain = curInstance.ddb_get_dom(fromCstic.getKbCstic());
                    curInstance.ddb_get_ddb().ddbx_get_po_int_owner();
                    // Two sets of restrictions are copied: the C_DOM facet facts on the variable
                    // and, when the variable is a UserDomainFacetHelper, its list of dynamic
                    // facets. Either can stay null if the variable is missing.
                    ddbc_c_variable c_var = curInstance.ddb_get_in_c_variable(fromCstic.getKbCstic());
                    ddbi_fact_container dynamicDomainFactsContainer = null;
                    Collection<ddbc_rd_facts> dynamicFacets = null;
                    if (c_var!= null) {
                        dynamicDomainFactsContainer = c_var.ddbx_get_facet_facts(ddbc_facet.C_DOM);
                        if (c_var instanceof UserDomainFacetHelper) {
                            dynamicFacets = ((UserDomainFacetHelper)c_var).getListofDynamicFacets();
                        }
                    }
                    if(newDomain != null && !newDomain.util_unconstrained_domain_p()) {
                        // Same direction rule as the other facets; each restriction fact is
                        // filtered and applied by syncDomainRestrictions.
                        if (mciInstances.contains(fromCstic.getInstance())) {
                            ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                                //sync with current instance for all
                                //of the other MCI instances
                                for (ddbc_inst curInst : groupInstances) {
                                    Cstic curCstic = orchestratedCstic.getCsticForddbInstance(curInst);
                                    if (curCstic != null) {
                                        curInst.ddb_get_dom(curCstic.getKbCstic());
                                        if (curInstance != curInst) {
                                    	/*
                                    	 * first sync with the dynamic and static domain facts on the variable 
                                    	 */
                                            syncDomainRestrictions(dynamicDomainFactsContainer, curInst, curCstic);
                                            if (!DataUtil.isNullorEmpty(dynamicFacets) ) {
                                                 for (Iterator dynamicFacetIter = dynamicFacets.iterator();dynamicFacetIter.hasNext();) {
                                                     ddbc_rd_facts dynamicFacet = (ddbc_rd_facts) dynamicFacetIter.next();
                                                     syncDomainRestrictions(dynamicFacet, curInst, curCstic);                                                
                                                 }
                                              }
                                        }

                                    }
                                }
                        } else {
                            // for all members of the group
                            for (Instance instance : mciInstances) {
                                // Older member as source: replay the restrictions on each new
                                // instance that has this characteristic.
                                ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
                                Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                                if(curCstic == null)
                                    continue;
                                // if syncable replay the dynamic static domain restrictions
                                if (dynamicDomainFactsContainer != null)
                                    syncDomainRestrictions(dynamicDomainFactsContainer, ddbInstance, curCstic);

                                if (!DataUtil.isNullorEmpty(dynamicFacets) ) {
                                    if (!DataUtil.isNullorEmpty(dynamicFacets)) {
                                         for (Iterator dynamicFacetIter = dynamicFacets.iterator();dynamicFacetIter.hasNext();) {
                                             ddbc_rd_facts dynamicFacet = (ddbc_rd_facts) dynamicFacetIter.next();
                                             syncDomainRestrictions(dynamicFacet, ddbInstance, curCstic);                                                
                                         }
                                      }
                                }
                                }
                            }
           
                       }
                    }
		
		/*
		 * for all noInput facet values
		 */
                if(fromCstic.isNoInput() && !fromCstic.isAggregating()) {
                    // Loop through all OrchInstInstances
                    if (mciInstances.contains(fromCstic.getInstance())) {
                        // No-input facets are copied only for non-aggregating characteristics,
                        // with the target's sync owner as owner.
                        ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                        for (ddbc_inst memberInst : groupInstances) {
                            Cstic curCstic = orchestratedCstic.getCsticForddbInstance(memberInst);
                            if (curCstic != null && fromCstic.getInstance().getDdbInst() != memberInst) {
                                // The source fact is the no-input facet bound to true.
                                ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance().getDdbInst())
                                .ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_NOINP_P, boolean_value_imp
                                    .get_boolean_value(true));
                                ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                                if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                                    !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){
                                    explc_owner syncOwner = (explc_owner) memberInst.ddb_get_ddb().getSyncOwner();
                                    memberInst.ddb_set_cstic_noinput(curCstic.getKbCstic(), syncOwner,
                                        from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable()
                                            .ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                                    kboManager.getFactByBinding(memberInst, curCstic
                                        .getKbCstic(), ddbc_facet.C_NOINP_P, boolean_value_imp.get_boolean_value(true));
                                }
                            }
                        }
                    } else {
                        // for all members of the group
                        for (Instance instance : mciInstances) {
                            // Older member as source: copy no-input to each new instance other
                            // than the source.
                            ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
                            Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                            if(curCstic == null)
                                continue;
                            if (fromCstic.getInstance().getDdbInst() != ddbInstance) {
                                ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance().getDdbInst())
                                .ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_NOINP_P, boolean_value_imp
                                    .get_boolean_value(true));
                                ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                                if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                                    !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){

                                    explc_owner syncOwner = (explc_owner) ddbInstance.ddb_get_ddb().getSyncOwner();
                                    ddbInstance.ddb_set_cstic_noinput(curCstic.getKbCstic(), syncOwner, from_fact
                                        .tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb()
                                            .ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                                    kboManager.getFactByBinding(ddbInstance, curCstic
                                        .getKbCstic(), ddbc_facet.C_NOINP_P, boolean_value_imp.get_boolean_value(true));
                                }
                            }
                        }

                    }
                }
		
		
		/*
		 * for all nil facet values
		 */
                if(!fromCstic.isBalanced() && !fromCstic.isAggregating() && fromCstic.isNilP()) {
                    // Loop through all OrchInstInstances
                    if (mciInstances.contains(fromCstic.getInstance())) {
                        // Nil facets are copied only for characteristics that are neither balanced
                        // nor aggregating and whose source is nil.
                        ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
                        ddbc_inst curInstance = (ddbc_inst) fromCstic.getInstance().getDdbInst();
                        for (ddbc_inst memberInst : groupInstances) {
                            if (memberInst != curInstance) {
                                Cstic curCstic = orchestratedCstic.getCsticForddbInstance(memberInst);
                                if (curCstic != null) {
                                    // The source fact is the nil facet bound to true.
                                    ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance()
                                        .getDdbInst()).ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_NIL_P,
                                            boolean_value_imp.get_boolean_value(true));
                                    ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                                    if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,
                                        fromDdb.getSoftSyncOwner(), true) &&
                                            !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),
                                                true)) {

                                        explc_owner syncOwner = (explc_owner) memberInst.ddb_get_ddb().getSyncOwner();
                                        memberInst.ddb_set_cstic_nil(curCstic.getKbCstic(), syncOwner, from_fact
                                            .tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb()
                                                .ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                                        kboManager.getFactByBinding(memberInst, curCstic
                                            .getKbCstic(), ddbc_facet.C_NIL_P, boolean_value_imp.get_boolean_value(true));
                                    }
                                }
                            }
                        }
                    } else {
                        // for all members of the group
                        for (Instance instance : mciInstances) {
                            // Older member as source: targets are the new instances.
                            ddbc_inst ddbInstance = (ddbc_inst) instance.getDdbInst();
                            Cstic curCstic = orchestratedCstic.getCsticForddbInstance(ddbInstance);
                            if(curCstic == null)
                                continue;

                            // The nil flag is set only on a target that is not already nil.
                            if (fromCstic.isNilP() && !(ddbInstance.ddb_cstic_nil_p(curCstic.getKbCstic()))) {
                                ddbi_fact from_fact = (ddbi_fact) ((ddbc_inst) fromCstic.getInstance().getDdbInst())
                                .ddb_find_fact(fromCstic.getKbCstic(), ddbc_facet.C_NIL_P, boolean_value_imp
                                    .get_boolean_value(true));
                                ddbc fromDdb = ((ddbc_inst) fromCstic.getInstance().getDdbInst()).ddb_get_ddb();
                                if (from_fact!=null && !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                                    !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)){
                                    explc_owner syncOwner = (explc_owner) ddbInstance.ddb_get_ddb().getSyncOwner();
                                    ddbInstance.ddb_set_cstic_nil(curCstic.getKbCstic(), syncOwner, from_fact
                                        .tms_get_singleton_trigger(from_fact.ddb_get_variable().ddb_get_ddb()
                                            .ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                                    kboManager.getFactByBinding(ddbInstance, curCstic
                                        .getKbCstic(), ddbc_facet.C_NIL_P, boolean_value_imp.get_boolean_value(true));
                                }
                            } else if (!fromCstic.isNilP() && ddbInstance.ddb_cstic_nil_p(curCstic.getKbCstic())) {
                                ddbInstance.ddb_del_cstic_nil(curCstic.getKbCstic(), ddbInstance.ddb_get_ddb()
                                .getSyncOwner());
                        }
                    }

                }
            }
            
			//synch excluded values facet 
			synchExcludedValuesFacet(fromCstic, mciInstances, mcigroup);
	}

	/**
	 * @param cstic
	 * @param mciInstances
	 * @param mcigroup
	 */
	private void synchExcludedValuesFacet(Cstic cstic, List<Instance> mciInstances, OrchestratedInstance mcigroup) {
		// Copies the excluded-values domain from cstic's instance, using the same two directions
		// as syncCsticFacets. The OrchestratedCstic is looked up by name in the group.
		OrchestratedCstic orchestratedCstic = mcigroup.getCstic(cstic.getName());
		ddbc_inst curInstance = (ddbc_inst) cstic.getInstance().getDdbInst();
		domain newDomain = curInstance.ddb_get_excluded_vals(cstic.getKbCstic());
		// A null or unconstrained excluded set means there is nothing to copy.
		if(newDomain != null && !newDomain.util_unconstrained_domain_p()) {
			if (mciInstances.contains(cstic.getInstance())) {
				ddbc_inst[] groupInstances = mcigroup.getSharedDdbcInsts();
				//sync with current instance for all
				//of the other MCI instances
				for (ddbc_inst memberInst : groupInstances) {
					Cstic curCstic = orchestratedCstic
							.getCsticForddbInstance(memberInst);
					if (curCstic != null) {
						domain curDomain = memberInst.ddb_get_excluded_vals(curCstic.getKbCstic());
						// Members whose excluded set already equals the source's are skipped,
						// which also skips the source itself.
						if (!newDomain.equals(curDomain)) {
							// Uses the current fact of the excluded-values facet; like the other
							// facets, facts already justified by a sync owner are not copied.
							ddbi_fact from_fact = ((ddbc_inst) cstic.getInstance()
									.getDdbInst()).getCurrentFact(
											cstic.getKbCstic(),
											ddbc_facet.C_EXCLUDED_VALS);
							ddbc fromDdb = curInstance.ddb_get_ddb();
							if (from_fact != null
									&& !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSoftSyncOwner(), true)
									&& !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(), true)) {
							//choose an appropriate owner type
							expl_owner syncOwner = memberInst.ddb_get_ddb()
							.getSyncOwner();
							// When every justification of the source fact is soft, the target gets
							// the soft sync owner, so the copy keeps the same soft or hard nature
							// as the source.
							if(ddbc.ddb_has_all_soft_justifications(from_fact)) {
								syncOwner = (explc_owner) memberInst.ddb_get_ddb().getSoftSyncOwner();
							}
							memberInst.ddb_exclude_vals(
									curCstic.getKbCstic(),
									newDomain,
									(explc_owner) syncOwner,
									from_fact
											.tms_get_singleton_trigger(from_fact.ddb_get_variable()
													.ddb_get_ddb().ddb_get_tms()),
													tmse_jtype.C_TRUE_ASSUMPTION);
							}
						}
					}
				}
			} else {
				// for all members of the group
				for (Instance instance : mciInstances) {
					// Older member as source: copy the excluded values to each new instance whose
					// excluded set differs.
					ddbc_inst ddbInstance = (ddbc_inst) instance
							.getDdbInst();
					Cstic curCstic = orchestratedCstic
							.getCsticForddbInstance(ddbInstance);
					if (curCstic == null)
						continue;
					domain curDomain = ddbInstance.ddb_get_excluded_vals(curCstic.getKbCstic());
					if (!newDomain.equals(curDomain)) {

						ddbc_inst fromDdbInst = (ddbc_inst) cstic.getInstance()
								.getDdbInst();
						ddbi_fact from_fact = fromDdbInst
								.getCurrentFact(cstic.getKbCstic(),
										ddbc_facet.C_EXCLUDED_VALS);
						ddbc fromDdb = fromDdbInst.ddb_get_ddb();
						if (from_fact != null
								&& !ddbc.ddb_has_justification_of_owner(
										from_fact,
										fromDdb.getSoftSyncOwner(), true)
								&& !ddbc.ddb_has_justification_of_owner(
										from_fact,
										fromDdb.getSyncOwner(), true)) {

							//choose an appropriate owner type
							expl_owner syncOwner = ddbInstance.ddb_get_ddb()
							.getSyncOwner();
							// Same rule: all-soft source justifications make the copy soft.
							if(ddbc.ddb_has_all_soft_justifications(from_fact)) {
								syncOwner = (explc_owner) ddbInstance.ddb_get_ddb().getSoftSyncOwner();
							}

							ddbInstance
									.ddb_exclude_vals(
											curCstic.getKbCstic(),
											newDomain, 
											(explc_owner) syncOwner,
											from_fact
													.tms_get_singleton_trigger(from_fact.ddb_get_variable()
															.ddb_get_ddb().ddb_get_tms()),
															tmse_jtype.C_TRUE_ASSUMPTION);
						}
					}
				}

			}
		}
		
	}
	
    /**
     * @param factContainer
     * @param targetInst
     * @param curCstic
     */
    private void syncDomainRestrictions(ddbi_fact_container factContainer,
            ddbc_inst targetInst, Cstic curCstic)
    {
        // Replays each domain restriction fact from the container on the target's characteristic;
        // a null container does nothing.
        if (factContainer != null) {
            for (Enumeration enumeration = factContainer.elements();
                    enumeration.hasMoreElements();){
                // Every element must be a ddbc_rd_fact; the cast throws otherwise.
                ddbc_rd_fact from_fact  = (ddbc_rd_fact) enumeration.nextElement();

                ddbc fromDdb = ((ddbc_inst) from_fact.ddb_get_inst()).ddb_get_ddb();
                // A fact is skipped when it is justified by the source ddb's po_int owner, by
                // either sync owner, or by knowledge of type C_DDB. Only the remaining
                // restrictions are copied.
                if (!ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.ddbx_get_po_int_owner(),false) &&
                !ddbc.ddb_has_justification_of_owner(from_fact,fromDdb.getSoftSyncOwner(),true) &&
                    !ddbc.ddb_has_justification_of_owner(from_fact, fromDdb.getSyncOwner(),true)&& 
                    !ddbc.ddb_has_justification_of_type(from_fact, knowledge_type.C_DDB, true)
				){
					//choose an appropriate owner type
					expl_owner syncOwner = KbUtils.getOwnerForSynchronization(from_fact, targetInst.ddb_get_ddb());
					
                    // The fact's binding is the restricting domain and is applied as a further
                    // restriction on the target, with the source fact's singleton trigger as a
                    // true assumption.
                    domain domainRestriction = (domain)from_fact.ddb_get_binding();
                    targetInst.ddb_restrict_dom(curCstic.getKbCstic(), domainRestriction,
                            (explc_owner) syncOwner, from_fact.tms_get_singleton_trigger(from_fact.ddb_get_variable()
                                .ddb_get_ddb().ddb_get_tms()), tmse_jtype.C_TRUE_ASSUMPTION);
                	// Unlike the other facets, this check does not depend on a target fact
                	// existing.
                	if(!(syncOwner instanceof explc_owner))
					{
						logging.errorT("Invalid Owner type for synchronization, cannot maintain external justification for the fact: " + from_fact.toString());
					}
                }

            }
        }
    }
    
    /**
     * Removes synchronization by means of a shared MCI instance 
     * Method removes aggregation contribution of the removed instance
     * from all the aggregatable cstics of the remaining, shared MCI instances
     * and removes the remaining members' contributions from the removed instance
     * 
     * @param ealInst MCI instance
     */
    public boolean removeSyncInstance(Instance ealInst) {
    	// A null instance returns false without touching any group; otherwise the result is that
    	// of removeSyncInstances for a one-element list.
    	boolean success = false;
    	if(null != ealInst) {
    		List<Instance> mciInstances = new ArrayList<Instance>(1);
    		mciInstances.add(ealInst);
    		success = removeSyncInstances(mciInstances);
    	}
    	return success;
    }
    
	/**
	 * Removes synchronization by means of a shared MCI instance Method removes
	 * aggregation contribution of the removed instance from all the aggregatable
	 * cstics of the remaining, shared MCI instances and removes the remaining
	 * members' contributions from the removed instance
	 * 
	 * @param mciInstances   MCI instance list
	 */
	public Boolean removeSyncInstances(List<Instance> mciInstances) {
		// Each instance is handled on its own, so removing several members of one group adjusts
		// the totals once per removed member. Instances without a group are skipped.
		for (Instance instanceBeingRemoved : mciInstances) {
			OrchestratedInstance orchestratedInstance = instanceBeingRemoved
					.getOrchestratedInstance();
			if (orchestratedInstance != null) {
				OrchestratedCstic[] orchestratedCstics = orchestratedInstance
						.getCstics();
				if (orchestratedCstics != null) {
					for (OrchestratedCstic orchestratedCstic : orchestratedCstics) {
						// Only aggregating characteristics need their totals corrected; other
						// facets keep their copied facts.
						if (orchestratedCstic.isAggregating()) {
							double contribForInstBeingRemoved = 0;
							double memberContributions = 0;
							Cstic[] cstics = orchestratedCstic.getSharedCstics();
							for (Cstic cstic : cstics) {
								if (instanceBeingRemoved == cstic.getInstance()) {
									// The removed member's recorded contribution is taken out of
									// the group's record. The remaining members' contributions are
									// summed. Example: contributions A 5, B 7, C 3, all values 15;
									// removing C gives 3 and 12.
									contribForInstBeingRemoved = orchestratedInstance
											.removeAggCsticInstanceContribution(cstic);
								} else {
									memberContributions = memberContributions
											+ orchestratedInstance
													.getAggCsticInstanceContribution(cstic);
								}
							}
							// if contribution of removed instance is other than 0
							if (contribForInstBeingRemoved != 0) {
								// Iterate over all remaining shared DDB instances
								ddbc_inst[] groupInstances = orchestratedInstance
										.getSharedDdbcInsts();
								// Each remaining member still in the configuration (ddb_inst_in_p)
								// is lowered by the removed contribution: A and B drop by 3 to 12.
								for (ddbc_inst memmberDdbInst : groupInstances) {
									if (memmberDdbInst.ddb_inst_in_p()
											&& instanceBeingRemoved.getDdbInst() != memmberDdbInst) {
										Cstic memberCstic = orchestratedCstic
												.getCsticForddbInstance(memmberDdbInst);
										if (memberCstic != null) {
											tmsc_trigger trueTrigger = memmberDdbInst
													.ddb_get_ddb().ddb_get_tms()
													.tms_get_true_trigger();
											expl_owner syncOwner = memmberDdbInst
													.ddb_get_ddb().getSyncOwner();
											memmberDdbInst.ddb_incr_val(memberCstic
													.getKbCstic(),
													-contribForInstBeingRemoved,
													syncOwner, trueTrigger, false);
										}
									}
								}
							}
							// remove the other members' contributions from the removed MCI instance
							ddbc_inst instBeingRemoved = (ddbc_inst) instanceBeingRemoved
									.getDdbInst();
							// The removed instance loses the other members' total: C drops by 12
							// to its own 3.
							Cstic csticForInstBeingRemoved = orchestratedCstic
									.getCsticForddbInstance(instBeingRemoved);
							if (csticForInstBeingRemoved != null
									&& memberContributions != 0) {
								tmsc_trigger trueTrigger = instBeingRemoved
										.ddb_get_ddb().ddb_get_tms()
										.tms_get_true_trigger();
								expl_owner syncOwner = instBeingRemoved
										.ddb_get_ddb().getSyncOwner();
								instBeingRemoved.ddb_incr_val(
										csticForInstBeingRemoved.getKbCstic(),
										-memberContributions,
										syncOwner, trueTrigger, false);
							}
						}
					}
				}
				//remove the deleted ddbInstance from the orchestated instance first
				//then the ealinstance and lastly clear the orchestrated instance of the removed instance
				orchestratedInstance.removeSharedDdbcInst((ddbc_inst) instanceBeingRemoved.getDdbInst()); 
				orchestratedInstance.removeSharedInstance(instanceBeingRemoved);
				// The group keeps its map entry even when its last member leaves; destroyMCIGroup
				// removes that entry.
				instanceBeingRemoved.setOrchestratedInstance(null);
			}
		}
		// Always TRUE, whatever was removed.
		return Boolean.TRUE;
	}

    public String getMciGroupId(String mciInstanceId) {
        Instance instance = kboManager.getInstance(mciInstanceId);
        // The ID must name an existing instance that has a group; otherwise a NullPointerException
        // results.
        OrchestratedInstance orchestratedInstance = instance.getOrchestratedInstance();
        return orchestratedInstance.getMciGroupId();
    }

    public Boolean destroyMCIGroup(String mciGroupId) {
        // Only LATERAL groups can be found through getMciGroup, so a DECOMPOSITIONAL ID returns
        // false here.
        OrchestratedInstance orchestratedInstance = getMciGroup(mciGroupId);
        if(orchestratedInstance == null) {
            return false;
        }
        String instanceName = orchestratedInstance.getName();
        Instance[] instances = orchestratedInstance.getSharedInstances();
        // The members are copied into a list because removeSyncInstances changes the group's
        // shared instances while it runs.
        ArrayList<Instance> sharedInstances = new ArrayList<Instance>();
        for(Instance instance : instances) {
            sharedInstances.add(instance);
        }
        
        // removeSyncInstances always returns TRUE, so after all members are unlinked the group is
        // always removed from the map.
        if(this.removeSyncInstances(sharedInstances)) {
            this.removeOrchestratedInstance(instanceName);
            return true;
        }
        return false;
    }
    
    /**
     * Same group creation as the ddb_inst overload, but the sub instance is linked on both sides,
     * its ddbc_inst is added to the group, and no delta bean change is recorded. The group is
     * returned.
     */
    public OrchestratedInstance addOrchestratedInstanceDecomposition(ddbc_inst superDdbcInst, ddbc_inst subDdbcInst, Instance superInstance, Instance subInstance)
    {
        // An existing group on the super instance is reused, so repeated decompositions of one
        // super instance share a group.
        OrchestratedInstance orchestratedInstance = superDdbcInst.ddbx_get_orch_inst();
        
        // Super-Inst -> new Orch-Inst
        if (orchestratedInstance == null)
        {
            orchestratedInstance = createOrchestratedInstance();
            String mciId = kboManager.createMCIId();
            // A new group gets a fresh DECOMP-prefixed ID from the KBOManager and is registered in
            // the map only when first created.
            orchestratedInstance.setMciGroupId("DECOMP" + mciId);
			// Add new orchestratedInstance @ SuperDdbcInst, superinstance, and
			// Orchestrated Instance Manager, together with bidirectional
			// linking of SuperDdbcInst, superinstance, and orchestratedInstance
            assignOrchInstAndInstBidirectionally(superDdbcInst, superInstance, orchestratedInstance);
            addOrchestratedInstance(orchestratedInstance, orchestratedInstance.getName());
        }

        // Sub-Inst -> link to Orch-Inst, in case instance has changed
		assignOrchInstAndInstBidirectionally(subDdbcInst, subInstance, orchestratedInstance);
        // Set on every call, including for a reused group.
        orchestratedInstance.setOrchestrationType(DECOMPOSITIONAL);
        
        return orchestratedInstance;
    }

	/**
	 * Bidirectional linking with given orchestrated instance object
	 * 
	 * @param subDdbcInst
	 * @param subInstance the shared instance to be added to the OrchestratedInstance
	 * @param orchestratedInstance 
	 */
	public static void assignOrchInstAndInstBidirectionally(
			ddbc_inst subDdbcInst, Instance subInstance,
			OrchestratedInstance orchestratedInstance) {
    	// A null Instance leaves only the ddbc_inst pointing to the group.
    	if (subInstance != null) {
    		subInstance.setOrchestratedInstance(orchestratedInstance);
    	}
        subDdbcInst.ddbx_set_orch_inst(orchestratedInstance);
		assignInstToOrchInstUnidirectionally(subDdbcInst, subInstance, orchestratedInstance);
	}
	
	/**
	 * Unidirectional linking with given orchestrated instance object
	 * 
	 * @param subDdbcInst
	 * @param subInstance
	 * @param orchestratedInstance 
	 */
	public static void assignInstToOrchInstUnidirectionally(
			ddbc_inst subDdbcInst, Instance subInstance,
			OrchestratedInstance orchestratedInstance) {
		// Adds both representations to the group's shared lists without setting the group on
		// either of them.
		orchestratedInstance.addSharedInstance(subInstance);
		orchestratedInstance.addSharedDdbcInst(subDdbcInst);
	}
	
	 public OrchestratedInstance addOrchestratedInstanceDecompositionForRootInstance(ddb_inst superDdbInst, ddb_inst subDdbInst)
	    {
	        // Both front-end Instances are resolved through their configuration's EAL config by
	        // inst uid before delegating.
	        Instance superInstance = superDdbInst.ddb_get_cfg().getEALConfig().getInstance(superDdbInst.ddb_get_inst_uid());

	        Instance subInstance = subDdbInst.ddb_get_cfg().getEALConfig().getInstance(subDdbInst.ddb_get_inst_uid());

	        return addOrchestratedInstanceDecomposition((ddbc_inst)superDdbInst, (ddbc_inst)subDdbInst,superInstance,
	            subInstance);
	    }
	 
	 public OrchestratedInstance addOrchestratedInstanceDecompositionForRootInstance(Instance superInstance, Instance subInstance)
	    {
	        // The ddbc_insts come from the Instances; each getDdbInst() must be a ddbc_inst or the
	        // cast throws.
	        ddbc_inst superDdbcInst = (ddbc_inst) superInstance.getDdbInst();

	        ddbc_inst subDdbcInst = (ddbc_inst) subInstance.getDdbInst();

	        return addOrchestratedInstanceDecomposition(superDdbcInst, subDdbcInst,superInstance,
	            subInstance);
	    }
	 
	 public OrchestratedInstance findOrchestratedInstance(ddbc_inst instance)
	    {
	        // No fallback: returns null when the ddbc_inst has no group, unlike
	        // findOrCreateOrchestratedInstance(ddbc_inst).
	        return instance.ddbx_get_orch_inst();
	    }
	 
	 	public KBOManager getKboManager() {
		return kboManager;
	}
	 	
	 /**
	  * Maps every member of a group to the group's first shared instance; an instance without a
	  * group maps to itself.
	  */
	 public Instance getOrchestratedFirstOrSameInstance(Instance instance) {
		 OrchestratedInstance orchestratedInstance = getOrchestratedInstance(instance);
		 if(null != orchestratedInstance) {
			 return orchestratedInstance.getFirstSharedInstance();
		 }
		 	return instance;
	 }
	 
 }
