/*
 * Gathers helper routines for a configuration knowledge-base manager. They merge characteristic
 * lists and decide characteristic facets across orchestrated and subordinate instances. They keep
 * a per-instance stack of specializations, build traces for subconfigurations and format localized
 * messages. They turn truth-maintenance facts and justifications into data beans, and they read or
 * clear named cache regions and relationship-type customizing. Instance methods that reach
 * kboManager need the one-argument constructor. The specialization methods share the manager's
 * specialization-details map, with updateSplnData pushing and updateUnsplnData popping. The
 * justification methods call each other recursively and pass a shared list of visited facts so
 * that a fact reached again yields no further nesting. Static state (cacheProp, salesADTNames) is
 * filled lazily once under a class lock and then reused.
 */
package com.sap.custdev.projects.fbs.slc.kbo.util;

import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISplInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.FactData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.JustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.SplInfo;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.CsticFacet;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.custdev.projects.fbs.slc.util.IIPCConstants;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb.SpecHistory;
import com.sap.sce.engine.ddb.ddb_fact;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbc_kntype;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.expl.fact_imp;
import com.sap.sce.engine.expl.justification_imp;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.justification;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.Justification;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kb_descriptor_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_kind;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.Environment;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_justification;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.tms.imp.tmsi_fact;
import com.sap.sxe.trc.trace;
import com.sap.sxe.trc.trc_mods;
import com.sap.sxe.util.cstic_value;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.exception.CacheException;
import com.sap.vmc.localization.ResourceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

public class KbUtils implements KnowledgeBaseConstants {
    private static final String EXT_JUSTIFICATION = "ExternalJustifications";
    /**
     * Component name for the logging handle below, taken from the class name so log entries are
     * grouped under this class.
     */
    public static final String COMP_Kb_Utils = KbUtils.class.getName();
    private KBOManager          kboManager;
    /**
     * Cached session language, filled on first use by getSessionLang and never refreshed
     * afterwards.
     */
    private language            lang;
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(COMP_Kb_Utils);

    
    /**
     * Classpath resource whose properties map a region key to a pipe-separated list of cache
     * region names; read by readCacheForRegion and clearCacheForRegion.
     */
    public static final String                           CACHE_FILE_LOCATION = "/com/sap/cd/ipc/resources/cacheutility.properties";
	/**
	 * Loaded once by loadCacheProperties; stays null until the first cache read or clear call.
	 */
	private static Properties cacheProp = null;
    
    public KbUtils(KBOManager kbManager) {
        this.kboManager = kbManager;
    }
    
    /**
     * Leaves kboManager null, so only methods that never touch the manager (the static ones, the
     * merge helpers, getCsticValueFromCustomClass and similar) can be used on such an object.
     */
    public KbUtils() {};

    public language getSessionLang() {
        // Lazy lookup: the first call reads the language from the manager's session and later
        // calls reuse it even if the session language changes.
        if (this.lang == null) {
            this.lang = kboManager.getEALSession().getLanguage();
        }
        return this.lang;
    }

    /**
     * Returns the subordinate-configuration groups first, in order, followed by each instance
     * group not already in the result; matching is exact and case-sensitive through
     * ArrayList.contains. Example: sub ["A","B"], inst ["B","C"] gives [A, B, C]. Duplicates
     * inside subCfgInstCstics are kept as they are.
     */
    public ArrayList<String> mergeCsticGroupArrays(String[] instCstics, String[] subCfgInstCstics) {

        ArrayList<String> vctMerge = new ArrayList<String>();
        boolean isPresent = false;

        // Either array being null yields an empty list rather than the other array's contents.
        if (subCfgInstCstics == null || instCstics == null) {
            return vctMerge;
        }
        else {
            if (subCfgInstCstics.length == 0 && instCstics.length == 0) {
                return vctMerge;
            }
            for (int i = 0; i < subCfgInstCstics.length; i++) {
                vctMerge.add(subCfgInstCstics[i]);
            }
            for (String cstic2 : instCstics) {
            	isPresent = vctMerge.contains(cstic2);
                if (!isPresent) {
                    vctMerge.add(cstic2);
                }
            }
        }
        return vctMerge;
    }
    
    /**
     * Same merge order as mergeCsticGroupArrays, but duplicates are detected by characteristic
     * name ignoring case, so "Color" from objArray2 is dropped when objArray1 already has "COLOR".
     * A null element of objArray2 never matches anything and is therefore appended.
     */
    public ArrayList<Cstic> mergeCsticArrays(Cstic[] objArray1,
    		Cstic[] objArray2) {
    	ArrayList<Cstic> vctMerge = new ArrayList<Cstic>();
    	boolean isPresent = false;
    	if (objArray1 == null || objArray2 == null)
    		return vctMerge;
    	else {
    		if (objArray1.length == 0 && objArray2.length == 0)
    			return vctMerge;
    		for (int i = 0; i < objArray1.length; i++) {
    			vctMerge.add(objArray1[i]);
    		}
    		for (Cstic cstic2 : objArray2) {
    			isPresent = false;
    			for (Cstic cstic1 : vctMerge) {
    				// Null entries are skipped in the comparison instead of failing on getName.
    				if (null == cstic1 || null == cstic2)
    					continue;
    				if (cstic1.getName().equalsIgnoreCase(cstic2.getName())) {
    					isPresent = true;
    					break;
    				}
    			}
    			if (!isPresent) {
    				vctMerge.add(cstic2);
    			}
    		}
    	}
    	return vctMerge;
    }

    public String[] getCsticGroups(Instance instance) {
        return this.getCsticGroups(instance, null);
    }

    /**
     * Groups come from the instance type of the last shared instance when the instance is
     * orchestrated non-laterally, so every instance sharing the same orchestration shows one group
     * list; names are always in the session language from getSessionLang.
     */
    public String[] getCsticGroups(Instance instance, language lang) {
        if (DataUtil.isNullorEmpty(instance)) {
            return null;
        }
        Instance lastInstance = null;
        OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(instance);
        // With no orchestration, or a lateral one, the instance's own type supplies the groups.
        if (orchInst == null || orchInst.getOrchestrationType() == LATERAL) {
            lastInstance = instance;
        }else {
            lastInstance = orchInst.getLastSharedInstance();
        }
        return lastInstance.getType().getCsticGroups(getSessionLang());
    }

    /**
     * Loads the knowledge base for the product as of the manager's effective KB date and creates a
     * new configuration in the manager's session with the first profile found, reusing the
     * manager's config context and the given trace. Returns null when the product id or manager is
     * missing, no KB is found, or the KB has no profiles.
     */
    public static Config createSubordinateConfiguration(KBOManager kboManager, ddbc_inst super_ddb_inst, String productId, String productType, String logsys, Trace trace) {
        if (productId == null || kboManager == null) {
            return null;
        }
        Hashtable context = kboManager.getConfigContext();
        ext_configuration extConfig = null;
        object_type ooType = null;
        // A known product type selects the table-qualified profile lookup below; without one the
        // type falls back to the "MARA" literal for the KB search, while ooType stays null and the
        // profile lookup uses only the product id.
        if (productType != null) {
            ooType = object_type.kbrtx_get_object_type(productType);
        }
        else {
            productType = "MARA";
        }
        kboManager.getRootConfig().getKnowledgeBase();
        SAPDate effectiveKBDate = kboManager.getKbEffectiveDate();
        KnowledgeBase kb1 = null;
        Integer kbId = null;
        kb1 = kboManager.findOrLoadKnowledgeBase(super_ddb_inst, null, logsys, null, null, effectiveKBDate, null, null, productId, productType);
        if (null == kb1) {
            return null;
        }
        EalSession session = kboManager.getEALSession();
        String[] profiles = null;
        String profile = "";
        if (ooType != null) {
            profiles = kb1.getProfiles(ooType.kbrtx_get_table_name(), productId);
        }
        else {
            profiles = kb1.getProfiles(productId);
        }
        // An empty profile list is reported with message KBO011 and the KB name instead of failing
        // on profiles[0].
        if(profiles.length == 0){
        	String err = kboManager.getInstanceofKBUtils().formMessage("KBO011", kb1.getKbName());
			logging.errorT(err);
			return null;
        }
        profile = profiles[0];
        return session.createConfig(kb1, profile, context, trace, kboManager);
    }

    /**
     * Looks among the parent's subtypes for one whose name matches specType ignoring case and
     * returns the first hit, or null when there is none or either argument is null.
     */
    public InstanceType getSpecializationInstanceType(Instance parent, String specType) {
        if (parent == null || specType == null) {
            return null;
        }
        InstanceType[] types = parent.getSubTypes();
        if (types == null) {
            return null;
        }
        for (int i = 0; i < types.length; i++) {
            if (specType.equalsIgnoreCase(types[i].getName())) {
                return types[i];
            }
        }
        return null;
    }

    /**
     * True only when the effective knowledge type of the instance's specialization facet, for its
     * own instance type, is the user type. An engine failure is logged with KBO012 and rethrown as
     * KBException, so that path never returns false.
     */
    public boolean isDdbInstUserSpecialized(ddbc_inst splInst) throws KBException{
        if (splInst == null) {
            return false;
        }
        try{
        	knowledge_type ktype = splInst.ddb_get_eff_knowledge_type(kb_type_observable.C_TYPE, ddbc_facet.C_SPEC, splInst.ddb_get_inst_type());
        	if (ktype != knowledge_type.C_USER) {
        		return false;
        	}
        	return true;
        }catch(Exception e){
        	String err = formMessage("KBO012", splInst);
        	logErrorAndThrowException(logging,err);
        }
        return false;
    }

    /**
     * Records one specialization step of an instance and returns its info bean. The stack for the
     * instance is kept in the manager's specialization map under the instance name without its
     * suffix. Each new entry's "from" key is the previous entry's object key, giving a chain.
     * Example: first step to B from type A stores from=A, key=B; a second step to C stores from=B,
     * key=C.
     */
    public ISplInfo updateSplnData(ddbc_inst specialisedInstance, String objName, String objType) {
        if (specialisedInstance == null) {
            return null;
        }
        HashMap splDetails = kboManager.getSpecializationDetails();
        specialisedInstance.ddb_get_inst_type();
        ISplInfo splInfo = new SplInfo();
        String instName = "";
        instName = kboManager.getSemiInstName(specialisedInstance);// remove the suffix from instance name for instances with name first.xml(first)
        Stack splStack = (Stack) splDetails.get(instName);
        if (splStack == null) {
            splStack = new Stack();
        }
        Instance inst = getEALInstance(specialisedInstance);
        // For the first step the "from" key is the current primary type name of the EAL instance,
        // falling back to objName when no EAL instance can be found.
        if(splStack.size()==0){
        	if(inst!=null){
        		splInfo.setFromObjKey(inst.getPrimaryType().getName());
        	}else{
        		splInfo.setFromObjKey(objName);
        	}
        }else{
        	splInfo.setFromObjKey(((SplInfo) splStack.get(splStack.size() - 1)).getObjKey());//Setting from object key value
        }
        
        // The author is set only for user specializations; the pending user data bean is consumed
        // and cleared so it applies to exactly one specialization, and a single blank is used when
        // no bean is pending.
        if (isDdbInstUserSpecialized(specialisedInstance)) {
            if (kboManager.getSpecializationUserDataBean() != null) {
                splInfo.setAuthor(kboManager.getSpecializationUserDataBean().getAuthorId());
                kboManager.setSpecializationUserDataBean(null);
            }
            else {
                splInfo.setAuthor(" ");
            }
        }
        splInfo.setObjKey(objName);
        splInfo.setObjType(objType);
        splStack.push(splInfo);
        // Putting the stack back is needed because a fresh Stack was created when none existed for
        // this name.
        splDetails.put(instName, splStack);
        return splInfo;
    }

    /**
     * Maps an engine instance to its EAL counterpart by looking up the instance uid in the EAL
     * configuration owned by the engine configuration; null when no EAL configuration is attached.
     */
    private Instance getEALInstance(ddbc_inst specialisedInstance) {
		if(DataUtil.isNullorEmpty(specialisedInstance)){
			return null;
		}
		Instance ealInst = null;
		Config ealConfig = specialisedInstance.ddb_get_cfg().getEALConfig();
		if(ealConfig!=null){
			ealInst = ealConfig.getInstance(specialisedInstance.ddb_get_inst_uid().intValue());
		}
		return ealInst;
	}

	/**
	 * Undoes the latest updateSplnData for the instance and returns that entry, or null when
	 * nothing is recorded. The key must be the suffix-free name form that updateSplnData used. The
	 * map entry is removed once its stack is empty, so a stack stored in the map is never empty as
	 * long as only these two methods change it.
	 */
	public ISplInfo updateUnsplnData(String instName) {
        if (instName == null) {
            return null;
        }
        HashMap splDetails = kboManager.getSpecializationDetails();
        ISplInfo unsplInfo = null;
        Stack splStack = (Stack) splDetails.get(instName);
        if (splStack != null) {
            unsplInfo = (ISplInfo) splStack.pop();
            if (splStack.isEmpty()) {
                splDetails.remove(instName);
            }
        }
        return unsplInfo;
    }

    /**
     * A subconfiguration keeps its own trace if that trace is active; otherwise it gets a new
     * trace derived from the parent engine trace.
     */
    public void initConfigTrace(trace parentTrace, Config subConfig) {
        Trace trace = subConfig.getTrace();
        if (trace == null || !trace.isActive()) {
            trace = getSubTrace(parentTrace);
            subConfig.setTrace(trace);
        }
    }

    /**
     * Creates a new trace for the manager's session, attaches the manager's trace listener if one
     * exists and, when the parent engine trace is activated, copies its activation, its input and
     * output module filters and its filter levels. With a null or inactive parent the returned
     * trace has only the listener.
     */
    public Trace getSubTrace(trace parentTrace) {
        Trace trace1 = new Trace(kboManager.getEALSession());
        if (kboManager.getKbTraceListener() != null) {
            trace1.addTraceListener(kboManager.getKbTraceListener());
        }
        if (parentTrace != null) {
            if (parentTrace.trc_trace_is_activated_p()) {
                trace1.activate();
                trc_mods trcMods = parentTrace.trc_get_input_filter_mods();
                Enumeration modEnum = trcMods.elements();
                while (modEnum.hasMoreElements()) {
                    trace1.addInputModule((String) modEnum.nextElement());
                }
                trc_mods trcoutMods = parentTrace.trc_get_output_filter_mods();
                Enumeration modoutEnum = trcoutMods.elements();
                while (modoutEnum.hasMoreElements()) {
                    trace1.addOutputModule((String) modoutEnum.nextElement());
                }
                trace1.setInputLevel(parentTrace.trc_get_input_filter_level());
                trace1.setOutputLevel(parentTrace.trc_get_output_filter_level());
            }
        }
        return trace1;
    }

    /**
     * Derives a subtrace from the root configuration's trace; returns null when the root
     * configuration has no trace.
     */
    public Trace getNewSubtraceObj() {
        Trace trace = kboManager.getRootConfig().getTrace();
        Trace subTrace = null;
        if (!DataUtil.isNullorEmpty(trace)) {
            subTrace = getSubTrace(trace.getSceTrace());
        }
        return subTrace;
    }
    
    
    @Deprecated
	public ArrayList getCsticFacetsArrayList(Cstic cstic) {
		if (cstic == null)
			return null;
		ArrayList csticFacetArrayList = new ArrayList();
		Instance inst = cstic.getInstance();
		
		Cstic superCstic = null;
		boolean isSuperCsticReadOnly = false;
		boolean isSuperCsticInvisible = false;
		boolean isSuperCsticRequired = false;

		boolean isSubCsticReadOnly = false;
		boolean isSubCsticInvisible = false;
		boolean isSubCsticRequired = false;  

		// When the instance owns a subordinate configuration, the given cstic acts as the superior
		// and the same-named cstic on the subordinate root instance acts as the subordinate.
		if (kboManager.getSubordinateConfiguration(cstic.getInstance()) != null) {
			Instance subConfigRootInstance = kboManager
					.getSubordinateConfiguration(cstic.getInstance())
					.getRootInstance();
			Cstic subCstic = subConfigRootInstance.getCstic(cstic.getName());
			if(subCstic!=null){
				isSubCsticReadOnly = subCstic.isReadOnly();
				isSubCsticInvisible = subCstic.isInvisible();
				isSubCsticRequired = subCstic.isRequired() && (!subCstic.hasValues());
				
				isSuperCsticReadOnly = cstic.isReadOnly();
				isSuperCsticInvisible = cstic.isInvisible();
				isSuperCsticRequired= cstic.isRequired() && (!cstic.hasValues());
			}
		}
		else {
			// Otherwise the first shared instance of the orchestration supplies the superior cstic
			// and the given cstic acts as the subordinate.
			OrchestratedInstance orchInst = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
			
			if(orchInst!=null){
				Instance superiorInstance = orchInst.getFirstSharedInstance(); 
				
				if (superiorInstance != null) {  
					superCstic = superiorInstance.getCstic(cstic.getName()); 
					if (superCstic != null) {
						isSuperCsticReadOnly = superCstic.isReadOnly();
						isSuperCsticInvisible = superCstic.isInvisible();
						isSuperCsticRequired = superCstic.isRequired() && (!superCstic.hasValues());
						
						isSubCsticReadOnly = cstic.isReadOnly();
						isSubCsticInvisible = cstic.isInvisible();
						isSubCsticRequired = cstic.isRequired() && (!cstic.hasValues());
					}
				}
			}
		}
		
			if(isSubCsticReadOnly || isSuperCsticReadOnly)
				csticFacetArrayList.add("T");
			else
				csticFacetArrayList.add("F");

			if(isSubCsticInvisible || isSuperCsticInvisible )
				csticFacetArrayList.add("T");
			else
				csticFacetArrayList.add("F");

			if(isSubCsticRequired || isSuperCsticRequired )
				csticFacetArrayList.add("T");
			else
				csticFacetArrayList.add("F");

		return csticFacetArrayList;
	}
    
    
	/**
	 * Fills a facet bean with default values, read-only, required and invisible flags. For a
	 * non-lateral orchestration the values come from the orchestrated characteristic. In every
	 * other case they come from the instance's own characteristic. Missing characteristics leave
	 * null defaults and false flags.
	 */
	public CsticFacet getCsticFacetsForInstance(Instance instance,String csticName) {
		boolean check = false;
		
		CsticFacet csticFacet = new CsticFacet();

		Cstic cstic;
		OrchestratedInstance orchInstance = kboManager
				.getOrchestratedInstanceManager()
				.findOrCreateOrchestratedInstance(instance);

		String[] defaultvalue = null;
		boolean readonly = false;
		boolean require = false;
		boolean invisible = false;

		if (orchInstance != null
				&& orchInstance.getOrchestrationType() != LATERAL) {
			OrchestratedCstic orchestratedCstic = orchInstance.getCstic(csticName);
			if (orchestratedCstic != null) {
				check = true;
				defaultvalue = orchestratedCstic.getType().getDefaultValues();
				readonly = orchestratedCstic.isReadOnly();
				require = orchestratedCstic.isRequired();
				invisible = orchestratedCstic.isInvisible();
			}else{
				// The check flag is set even without an orchestrated cstic, so a non-lateral
				// orchestration never falls back to the plain instance cstic and the facet keeps
				// its defaults.
				check = true;
			}
		}
		if(!check){
			cstic = instance.getCstic(csticName);
			
			if(cstic!=null){
				defaultvalue = cstic.getType().getDefaultValues();
				readonly = cstic.isReadOnly();
				require = cstic.isRequired();
				invisible = cstic.isInvisible();
			}
		}
		
		csticFacet.setDefaultvalueFacet(defaultvalue);
		csticFacet.setReadOnlyCsticFacet(readonly);
		csticFacet.setRequiredCsticFacet(require);
		csticFacet.setVisibilityCsticFacet(invisible);
		
		return csticFacet;
	}
    
    
    /**
     * Returns true only when the first instance has the cstic read-only and each later instance
     * either lacks it or has it read-only. A missing cstic on the first instance, an empty list or
     * a blank name gives false, because readOnly carries over from the previous instance when a
     * cstic is absent.
     */
    private boolean checkReadOnlyCsticFacet(ArrayList listOfInstances, String csticName) {
        if (DataUtil.isNullorEmpty(csticName)) {
            return false;
        }
        if (listOfInstances == null) {
            listOfInstances = new ArrayList();
        }
        boolean readOnly = false;
        Cstic cstic = null;
        String[] values = null;
        for (int k = 0; k < listOfInstances.size(); k++) {
            cstic = ((Instance) listOfInstances.get(k)).getCstic(csticName);
            if (cstic != null) {
                readOnly = cstic.isReadOnly();
            }
            if (!readOnly) {
                return false;
            }
        }
        return readOnly;
    }

    /**
     * Walks the instances in order and returns the defaults of the first one whose cstic yields
     * any. Multi-valued cstics return the type's default array; single-valued ones wrap the single
     * default in a one-element array. Returns null when none has a default.
     */
    public String[] checkDefaultCsticFacet(ArrayList listOfInstances, String csticName) {
        if (DataUtil.isNullorEmpty(csticName)) {
            return null;
        }
        if (listOfInstances == null) {
            listOfInstances = new ArrayList();
        }
        Cstic cstic = null;
        String[] values = null;
        for (int k = 0; k < listOfInstances.size(); k++) {
            cstic = ((Instance) listOfInstances.get(k)).getCstic(csticName);
            if (cstic != null) {
                if (cstic.isMultiValued()) {
                    values = cstic.getType().getDefaultValues();
                }
                else if (cstic.getType().getDefaultValue() != null) {
                    values = new String[1];
                    values[0] = cstic.getType().getDefaultValue();
                }
            }
            if (values != null && values.length > 0) {
                break;
            }
        }
        return values;
    }

    /**
     * Only raises the facet's required flag: if the facet is already required it stays so,
     * otherwise it takes the cstic's own required state.
     */
    public void checkRequiredCstic(Cstic cstic, CsticFacet csticFacet) {

        boolean isCsticRequired = false;
        if (DataUtil.isNullorEmpty(cstic) || DataUtil.isNullorEmpty(csticFacet)) {
            return;
        }
        if (!csticFacet.isRequiredCsticFacet()) {
            isCsticRequired = cstic.isRequired();
            csticFacet.setRequiredCsticFacet(isCsticRequired);
        }
    }
    
    /****
     * form the message String based on the message key
     * @param key
     * @return
     */
    public String formMessage(String key) {
		// Looks the key up in the message resource for the session locale; a resource failure is
		// logged and null is returned, so callers may receive null.
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(
					key);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
    
    
    /****
     * form the message String based on the message key and additional argument
     * @param key
     * @param arg1
     * @return
     */
    public String formMessage(String key, Object arg1) {
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(key,
					arg1);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
    
    /**
     * Same lookup as formMessage(key) with two message arguments substituted; null on resource
     * failure.
     */
    public String formMessage(String key, Object arg1, Object arg2) {
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(key,
					arg1, arg2);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
    
    /**
     * Same lookup with three message arguments; null on resource failure.
     */
    public String formMessage(String key, Object arg1, Object arg2, Object arg3) {
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(key,
					arg1, arg2, arg3);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
    
    /**
     * Same lookup with four message arguments; null on resource failure.
     */
    public String formMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(key,
					arg1, arg2, arg3, arg4);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
    
    /**
     * Same lookup with an argument array for messages whose argument count varies; null on
     * resource failure.
     */
    public String formMessage(String key, Object[] arg) {
		try {
			return IIPCConstants.rs.getMessageResource(getLocale()).getMessage(key,
					arg);
		} catch (ResourceException e) {
			logging.throwing(e);
		}
		return null;
	}
	
	/**
	 * Needs kboManager and a session with a language; all formMessage variants depend on it.
	 */
	private Locale getLocale() {
		return kboManager.getEALSession().getLanguage().get_locale();
	}
    
	/**
	 * Logs an error message if logging severity level is set to Error
	 * and always throws a KBException with that message
	 * 
	 * @param loc
	 * @param exc
	 * @throws KBException
	 */
	public void logErrorAndThrowException(ILoggingHandle loc, String exc)
			throws KBException {
		if (loc.beError()) {
			loc.errorT(exc);
		}
		throw new KBException (exc);
	}
	
	/**
	 * Logs a debug message if logging severity level is set to Debug
	 * 
	 * @param loc
	 * @param exc
	 */
	public void logDebugAndThrowException(ILoggingHandle loc, String exc) {
		// Nothing is thrown here; the level check uses loc while the message is written to this
		// class's own logging handle.
		if (loc.beDebug()) {
			logging.debugT(exc);
		}
	}
	
    /**
     * Reads a setting from the first instance type named R_CDP_CUSTOMIZER in the KB. It takes the
     * characteristic whose name matches ignoring case and returns the first non-empty value of its
     * static domain. It returns null when there is no such type, characteristic or value.
     */
    public String getCsticValueFromCustomClass(String csticName,KnowledgeBase kbObj){
    	if(csticName == null || kbObj == null){
    		return null;
    	}
    	InstanceType[] customInstanceTypes = kbObj.getInstanceTypes("R_CDP_CUSTOMIZER");
    	if(customInstanceTypes.length>0){
    		CsticType[] customCsticTypes = customInstanceTypes[0].getCsticTypes();
    		for(int i=0;i<customCsticTypes.length;i++){
    			if(customCsticTypes[i].getName().equalsIgnoreCase(csticName)){
    				String[] staticDomain = customCsticTypes[i].getStaticDomain(); 
    				for(int k=0;k<staticDomain.length;k++){
    					if(!DataUtil.isNullorEmpty(staticDomain[k])){
    						return staticDomain[k];
    					}
    				}    				
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Wraps an engine fact as a FactData bean with its justifications attached. For a ddb fact the
     * configuration is taken from the fact's own instance, overriding the config argument.
     * Justifications are resolved through getJustifications with the shared visited list even when
     * no bean is built, but are only attached when a bean exists.
     */
    public FactData getFactData(tmsi_fact fact,ArrayList<tmsi_fact> theFactList, Config config){
    	   
		if(!DataUtil.isNullorEmpty(fact)){
			FactData factData = null;;
			fact_imp expl_fact = fact_imp.expl_get_fact (fact);	    
			ddbi_fact ifact = null; 
			ddb_inst ddbInst = null;
			// Facts that are not ddb facts leave ifact null, so getJustifications receives null
			// and returns at most an empty result for them.
			if(fact instanceof ddbi_fact){
				ifact = (ddbi_fact)fact;
				ddbInst = ifact.ddb_get_inst();
			}
			String configId = null;
			if(ddbInst!=null){
				config = ddbInst.ddb_get_cfg().getEALConfig();
			}
			if(config!=null){
				configId = kboManager.getConfigName(config);	    	
			}
	    	
	    	Fact factObj = Fact.getFact(expl_fact, config);
	    	if(!DataUtil.isNullorEmpty(factObj)){
	    		factData = ContainerUtil.createFactData(factObj, kboManager,configId );
	    	}
	    	
	    		IJustificationData[] justifications = null;
	    		    
	    		justifications = getJustifications(ifact, theFactList);
	    		
	    		if(factData != null){
	    			factData.setJustifications(justifications);
	    		}
			return factData;	
		}
		return null; 
    }
    
    /**
     * Converts every trigger fact of the justification into FactData via getFactData, passing the
     * visited list along; entries can be null where getFactData yields nothing. Returns null for
     * an empty justification.
     */
    public FactData[] getFacts(tmsc_justification jst,ArrayList<tmsi_fact> theFactList, Config config){
    	
		if(!DataUtil.isNullorEmpty(jst)){
			List<FactData> factList = new ArrayList<FactData>();
			
	    	tmsc_trigger trigger = jst.tms_get_jst_trigger();
	    	Enumeration triggers = null;
	    	Enumeration e = trigger.tms_trigger_elements();
	    	
	    	while(e.hasMoreElements()){
	    		tmsi_fact currentFact = (tmsi_fact)e.nextElement();
	    		FactData factData = getFactData(currentFact, theFactList, config);
	    		factList.add(factData);
	    	}
	    	return factList.toArray(new FactData[factList.size()]);		
		}
		return null;
    }
    
    /**
     * Variant of getJustifications for a general TMS fact whose configuration the caller supplies.
     * A fact already in factList returns an empty array and is not expanded again, which ends
     * recursion on cyclic support. Nothing is resolved when the fact is empty or config is null.
     */
    public JustificationData[] getJustificationForTmsFact(tmsi_fact fact,ArrayList<tmsi_fact> factList, Config config){
    	
    	ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
		if(factList==null){
			factList = new ArrayList<tmsi_fact>();
		}
		if(factList.contains(fact)){
			return justificationData.toArray(new JustificationData[justificationData.size()]);
		}
		
		// The fact is marked visited before its justifications are expanded, so a trigger chain
		// leading back to it stops at this point.
		factList.add(fact);
    	
    	if(!DataUtil.isNullorEmpty(fact) && config != null){
    		String configName = "";
    		if(config!=null){
    			configName = kboManager.getConfigName(config);
    		}
        	// Each justification becomes a JustificationData bean whose trigger facts are built
        	// recursively through getFacts with the same visited list.
        	Object fact_justifications = fact.tms_get_fact_justifications();
        	if(fact_justifications!=null){
        	Enumeration e = cons_cell_ImprovementUtil.elements(fact_justifications);
        	while(e.hasMoreElements()){
        		tmsc_justification curr_jst = (tmsc_justification)e.nextElement();
        		justification jst = justification_imp.expl_get_justification(curr_jst);
        		 Justification just = null;
        		just = Justification.getJustification(jst, config);
        		
        		JustificationData jstData = ContainerUtil.createJustificationData(just, kboManager, configName);
        		FactData[] facts = getFacts(curr_jst, factList, config);
        		jstData.setTriggerFacts(facts);
        		justificationData.add(jstData);
        	}
        	}
    		
    	}
    	return justificationData.toArray(new JustificationData[justificationData.size()]);
    }
    
    /**
     * Builds the justification beans for a ddb fact, taking the configuration from the fact's
     * instance. A null list starts a new visited list for this call tree. A fact already visited
     * returns an empty array, so cycles end. Example: A justified by B and B by A yields A → B → A
     * with the inner A empty.
     */
    public JustificationData[] getJustifications(ddbi_fact fact,ArrayList<tmsi_fact> factList){
    	ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
    	if(factList==null){
			factList = new ArrayList<tmsi_fact>();
		}
    	
    	if(factList.contains(fact)){
			return justificationData.toArray(new JustificationData[justificationData.size()]);
		}
    	factList.add(fact);
    	if(!DataUtil.isNullorEmpty(fact)){
    		ddb_inst ddbInst = fact.ddb_get_inst();
    		Config config = null;
    		if(ddbInst!=null){
    			config = ddbInst.ddb_get_cfg().getEALConfig();
    		}
    		String configName = kboManager.getConfigName(config);
        	
    		Object fact_justifications = fact.tms_get_fact_justifications();
        	
        	if(fact_justifications!=null){
        		Enumeration e = cons_cell_ImprovementUtil.elements(fact_justifications);
        		while(e.hasMoreElements()){
        			tmsc_justification curr_jst = (tmsc_justification)e.nextElement();
        			justification jst = justification_imp.expl_get_justification(curr_jst);
        			Justification just = null;
        			just = Justification.getJustification(jst, config);
        		
        			JustificationData jstData = ContainerUtil.createJustificationData(just, kboManager, configName);
        			FactData[] facts = getFacts(curr_jst, factList, config);
        			jstData.setTriggerFacts(facts);
        			justificationData.add(jstData);
        		}
        	}
    		
    	}
    	
    	return justificationData.toArray(new JustificationData[justificationData.size()]);
    }
    
    /**
     * Returns a one-element array for a front-end justification with its trigger facts resolved
     * from the underlying TMS justification. Returns an empty array for an empty input and null
     * when there is no engine justification.
     */
    public JustificationData[] getJustificationData(Justification jst ,Config config){
    	
    	ArrayList<JustificationData> justificationData = new ArrayList<JustificationData>();
    	if (!DataUtil.isNullorEmpty(jst)) {
    		
    		String configName = kboManager.getConfigName(config);
    		
			JustificationData jstData = ContainerUtil.createJustificationData(
					jst, kboManager, configName);
    		justification engineJustification = jst.getEngineJustification();
    		tmsc_justification tmsJst = null;
    		if(DataUtil.isNullorEmpty(engineJustification)){
    			return null;
    		}
    		tmsJst = engineJustification.getTMSJustification();
    		// A null list makes every trigger fact start its own visited list in
    		// getJustifications, so cycle detection is per trigger fact rather than across the
    		// whole justification.
    		ArrayList<tmsi_fact> factList = null;
    		FactData[] facts = getFacts(tmsJst, factList, config);
    		jstData.setTriggerFacts(facts);
			justificationData.add(jstData);
		}
    	return justificationData.toArray(new JustificationData[justificationData.size()]);
    }

	/**
	 * Turns an ADT characteristic value into a fully qualified instance name; values of non-ADT
	 * characteristics and empty cstics are returned unchanged. A null type is treated like an ADT
	 * type.
	 */
	public String getActualADTValue(Cstic cstic, String valueName) {

		String cmdInstId = valueName;
		if (DataUtil.isNullorEmpty(cstic)){
			return valueName;
		}
		
		
		CsticType type = cstic.getType();
		if (type!=null && !type.isADT()) {
			return valueName;
		}
		
		// A leading "$" marks an instance-uid token; the uid is parsed and looked up in the engine
		// configuration, and the original value is kept when no instance has that uid.
		if (!DataUtil.isNullorEmpty(valueName) && valueName.startsWith("$")) {
			Integer instUid = this.parseInstUId(valueName);
			Config config = cstic.getInstance().getConfig();
			configuration engineConfig = config.getSceConfig();
			ddbc_inst ddbInst = (ddbc_inst) engineConfig.ddb_get_inst_by_uid(instUid);
			if (!DataUtil.isNullorEmpty(ddbInst)) {
				cmdInstId = kboManager.getFullyQualifiedInstanceName(ddbInst);
			}
		} else {
			// Any other value is treated as an instance name; the name of the first shared
			// instance is used, and a lookup failure only logs a warning and keeps the original
			// value.
			try{
				Instance inst = this.kboManager.getInstance(valueName);
				//now find the top-most parent
				Instance exposedInst = inst.getFirstSharedInstance();
				cmdInstId = kboManager.getFullyQualifiedInstanceName(exposedInst);
				
			}catch(Exception e){
				//do nothing here, simply log a warning
				logging.warningT("Instance relation for ADT value can not be determined: " + valueName );
			}
		}

		return cmdInstId;
	}
	
	/**
	 * Given the instance UID token, the instance UID is parsed and returned 
	 * @param valueName
	 * @return integer value
	 */
	private Integer parseInstUId(String valueName) {
		// Takes the digits between the leading character and the first dash, or everything after
		// the leading character when there is no dash. Example: "$12-3" gives 12 and "$7" gives 7;
		// a non-numeric part makes Integer.valueOf throw NumberFormatException.
		String id = null;
		int dash = valueName.indexOf('-');
		if ( dash != -1 ) {
			id = valueName.substring(1, dash);
		} else {
			id = valueName.substring(1);
		}
		
		return Integer.valueOf(id);
	}

	/**
	 * Returns true only if the attribute is restrictable, which
	 * is indicated by the kind field being 3 or 4
     * @param cstic
     * @return
     */
	
	public boolean isCsticRestrictable(kb_cstic cstic){
		if (!DataUtil.isNullorEmpty(cstic)) {
			int value = cstic.kb_get_kind();
			if(value == kb_cstic_kind.C_MULTI_RESTRICTABLE||value==kb_cstic_kind.C_SINGLE_RESTRICTABLE){
				return true;
			}
		}
		return false;
}
	/**
	 * Returns true if given instance belongs to classical KB
	 * @param inst
	 * @return
	 */
	public boolean belongsToClassical(ddbc_inst inst){
		// Defaults to true, so a null instance, an instance without a database or a database
		// without a KB all count as classical.
		boolean belongsToClassical=true;
		final String methodName = "KbUtils.belongsToClassical(...)";
		
		if(DataUtil.isNullorEmpty(inst))
		{
			// A null instance is reported with message KBO031 and the method name before the
			// default is returned.
			logging.errorT(formMessage("KBO031", methodName));
			return belongsToClassical; 
		}
		ddbc instDdb = inst.ddb_get_ddb();
		if(! ((DataUtil.isNullorEmpty(instDdb) || instDdb.ddb_get_kb()==null)))
		{
			belongsToClassical = inst.ddb_get_ddb().ddb_get_kb().kb_has_classical_dep_p();
		}
		
		return belongsToClassical;
	}
	/**
     * Returns true if the attribute is a BAL or AGGR attribute, which
     * is indicated by the kind field being 6
     * @param cstic
     * @return
     */
	
	public static boolean isBalOrAggr(kb_cstic fromKbCstic){
		// The argument must not be null, unlike isCsticRestrictable, which checks first.
		int kind = fromKbCstic.kb_get_kind();
		if(kind == kb_cstic_kind.C_SIMPLE_AGGREGATION) return true;
		return false;
	}
    
	/**
	 * Expects a pipe-separated id with at least three parts: the instance type name at index 1 and
	 * its numeric uid at index 2. Example: "X|PUMP|42" looks up types named PUMP and picks uid 42.
	 * Fewer parts throw ArrayIndexOutOfBoundsException; a non-numeric uid throws
	 * NumberFormatException.
	 */
	public static InstanceType getInstanceType(Config config, String instanceTypeId) {
	    final String[] tokens = instanceTypeId.split("\\|");
	    String instTypeName = tokens[1];
	    int instTypeUid = Integer.parseInt(tokens[2]);
	    return KbUtils.getInstanceType(config, instTypeUid, instTypeName);
	    	}

	/**
	 * Several instance types can share a name, so the uid picks the exact one; returns null when
	 * none of them has that uid.
	 */
	public static InstanceType getInstanceType(Config config, int instanceTypeId, String instanceTypeName) {
		InstanceType instanceType = null;
		
		InstanceType[] instanceTypes = config.getInstanceTypes(instanceTypeName);
		final int size = instanceTypes.length;
		for (int i = 0; i < size; i++) {
			if (instanceTypeId == instanceTypes[i].getUid()) {
				instanceType = instanceTypes[i];
				break;
			}
		}
	    return instanceType;
	}
	
	/**
	 * Cuts the name at the first "(" to drop the suffix, e.g. "PUMP(2)" becomes "PUMP"; names
	 * without "(" come back unchanged and blank names are logged and give null.
	 */
	public static String getSemiInstId(String instName) {
		final String methodName = "getSemiInstId(...)";
		
		if (DataUtil.isNullorEmpty(instName)) {
			logging.errorT("Null Instance name passed to method: " + methodName);
			return null;
		}
		
		final int pos = instName.indexOf("(");
		
		return (pos != -1) ?  instName.substring(0, instName.indexOf("(")) : instName;
	}
	
	/**
	 * Fact is default, if a default value fact exists and the quantity 
	 * of all justifications is equal to 1, thus only the default justification
	 * must exist additionally to default trigger.
	 * @param ddbInst
	 * @param cstic
	 * @param value
	 * @return
	 */
	  public static boolean isDefaultValue(ddbc_inst ddbInst, kb_cstic cstic, cstic_value value) {
		  
		  // checks default trigger and (if exists) justification length (must be equal 1)      
	      boolean default_trigger_exists = false;
	      // Looks up the value fact of the characteristic on this instance; without such a fact
	      // the value is not a default.
	      ddb_fact val_fact = ddbInst.ddb_find_fact(cstic, ddbc_facet.C_VAL, 
                  value); 
	      if (val_fact != null) { 
	          Object all_justs = ((ddbi_fact)val_fact).tms_get_fact_justifications();
	          ddbc m_ddb = ddbInst.ddb_get_ddb();
	          boolean default_justs_exist = ddbc.ddb_has_justification_of_type(val_fact,
	                                                                       knowledge_type.C_DEFAULT,
	                                                                       false);
	          if (default_justs_exist && all_justs != null &&
	              cons_cell_ImprovementUtil.length(all_justs) == 1) {
	              default_trigger_exists = true;
	          }
	      }
	      return default_trigger_exists;
	  }

	  /**
	   * Reads the MCI root class name setting through the customizer class lookup in
	   * getCsticValueFromCustomClass.
	   */
	  public String getMCIRootCLassName(KnowledgeBase kb){
		  return this.getCsticValueFromCustomClass("R_CDP_MCI_ROOT_CLASS_NAME", kb);
	  }

	  /**
	   * Class-level lock so that concurrent first calls load the properties once; after a
	   * successful load the file is not read again.
	   */
	  private static synchronized void loadCacheProperties() throws IOException {
		  if(cacheProp == null){
			  Properties props = new Properties();
			  props.load(KbUtils.class.getResourceAsStream(KbUtils.CACHE_FILE_LOCATION));
			  // Assigned only after a complete load, so a failed load leaves cacheProp null and
			  // the next call tries again.
			  cacheProp = props;
		  }
	  }
	  
	  /**
	   * Returns one list per readable cache region listed under regionName. Each list holds the
	   * cache strings of the KB, table and descriptor objects in that region, and values of other
	   * types are skipped. Regions without a facade are logged and skipped, so the outer list can
	   * be shorter than the region list. All failures are logged and never thrown.
	   */
	  public static List readCacheForRegion(String regionName){
		  ArrayList<ArrayList<String>> returnList =  new ArrayList<ArrayList<String>>();
		  try{
			  loadCacheProperties();
			  // An unknown key is only logged; the lookup below then yields null and the result
			  // stays empty.
			  if(!cacheProp.containsKey(regionName)){
				  logging.errorT("Validation|Provided input not valid.");
			  }
			  String regionsToRead = (String) cacheProp.get(regionName);
			  if(!DataUtil.isNullorEmpty(regionsToRead)){
				  String[] regionArray =  regionsToRead.split("\\|");	  
				  for(int i=0;i< regionArray.length;i++){
					  ArrayList<String> regionList =  new ArrayList<String>();
					  CacheRegion region =  CacheUtil.getCacheRegion(regionArray[i]);
					  if(DataUtil.isNullorEmpty(region)){
						  logging.errorT("Info|Cache Region "+ regionArray[i] + " not found :");
						  continue;
					  }
					  CacheFacade facade = region.getCacheFacade();
					  if(DataUtil.isNullorEmpty(facade)){
						  logging.errorT("Info|Cache Facade for region "+ regionArray[i] +" not found :");
						  continue;
					  }
					  try {
						  Set cacheKeys = facade.keySet();
						  Iterator keyIterator = cacheKeys.iterator();
						  while(keyIterator.hasNext()){
							  String key = (String)keyIterator.next();
							  if(facade.get(key) instanceof KnowledgeBase){
									regionList.add(((KnowledgeBase)facade.get(key)).getCacheString());
							  }else if(facade.get(key) instanceof kb_table_imp){
								  regionList.add(((kb_table_imp)facade.get(key)).getCacheString());
							  }else if(facade.get(key) instanceof kb_descriptor_imp){
								  regionList.add(((kb_descriptor_imp)facade.get(key)).getCacheString());
							  }
						  }
						  // The region's list is added only after all keys were read; a failure
						  // while reading leaves that region out entirely.
						  returnList.add(regionList);
					}
					catch (Exception fe) {
						logging.traceThrowableT(500,"Error while reading cache objects from region",fe);
					}
				  }
			  }
		  }catch(FileNotFoundException e){
			  logging.traceThrowableT(500,"No file with the given file Name",e); 
		  }
		  catch(Exception ce){
			  logging.traceThrowableT(500,"Error while reading cache objects from region",ce);
		  }
		  return returnList;
	  }
	  
	  /**
	   * Clears every cache region listed under regionName and returns a status text of segments
	   * such as "Success|...", "Info|..." or "Error|...", each ended by " :". A failure in one
	   * region is recorded and the loop continues with the next.
	   */
	  public static String clearCacheForRegion(String regionName){
		  String returnMessage = "";
		  try{
			  loadCacheProperties();
			  if(!cacheProp.containsKey(regionName)){
				  returnMessage = returnMessage + "Validation|Provided input not valid. :";
			  }
			  String regionsToDelete = (String) cacheProp.get(regionName);
			  if(!DataUtil.isNullorEmpty(regionsToDelete)){
				  String[] regionArray =  regionsToDelete.split("\\|");	  
				  for(int i=0;i< regionArray.length;i++){
					  CacheRegion region =  CacheUtil.getCacheRegion(regionArray[i]);
					  if(DataUtil.isNullorEmpty(region)){
						  returnMessage = returnMessage + "Info|Cache Region "+ regionArray[i] + " not found :";
						  continue;
					  }
					  CacheFacade facade = region.getCacheFacade();
					  if(DataUtil.isNullorEmpty(facade)){
						  returnMessage = returnMessage + "Info|Cache Facade for region "+ regionArray[i] +" not found :";
						  continue;
					  }
					  try {
						 // Only non-empty regions are cleared, by passing the "**" pattern to
						 // remove; an empty region is reported as Info instead.
						 if(facade.keySet()!=null && !facade.keySet().isEmpty()){
							facade.remove("**");
							returnMessage = returnMessage + "Success| Successfully removed cache from region "+ regionArray[i]  + " :";
						 }else{
							returnMessage = returnMessage + "Info|Cache region "+ regionArray[i] +  " is empty";
						 }
					}
					catch (Exception fe) {
						logging.traceThrowableT(500,"Error while removing cache objects from region",fe);
						returnMessage = returnMessage + "Error| "+ fe.getMessage() +  " on removing entries from region "+ regionArray[i] + " :";
					}
				  }
			  }
		  }catch(FileNotFoundException e){
			  logging.traceThrowableT(500,"No file with the given file Name",e); 
			  returnMessage = returnMessage + "Error|Property file missing :";
		  }
		  catch(Exception ce){
			  logging.traceThrowableT(500,"Error while removing cache objects from region",ce);
			  returnMessage = returnMessage + "Error| "+ ce.getMessage() +  " :";
		  }
		  return returnMessage;
	  }
	  
	  
	  /**
	   * returns full name of instance along with config name
	   * @param ddbInst
	   * @return
	   */
	  public static String getFullInstanceName(ddbc_inst ddbInst){
	  	 if(DataUtil.isNullorEmpty(ddbInst)){
	  		 return null;
	  	 }
	  	 String instName = ddbInst.toString();
	  	 if(instName.contains("product: ")){
	  		 instName = instName.replace("product: ", "");
	  	}
	  	 String configName = ddbInst.ddb_get_cfg().getEALConfig().getName();  	 
	  	 return null==configName ? instName : configName + instName;
	  }

	  /**
	   * Maps an author value stored in the database to the matching owner of the given database:
	   * user, default, external system, sync or soft sync; any other author falls back to the load
	   * owner.
	   */
	  public static expl_owner getExplOwnerForDbValue(final String dbAuthor, final ddbc m_ddb){
			ddbc_kntype kntype = ddbc_kntype.ddb_get_kntype(dbAuthor);

			if(kntype.equals(ddbc_kntype.C_USER))
				return m_ddb.ddb_get_user_owner();
			else if(kntype.equals(ddbc_kntype.C_DEFAULT))
				return m_ddb.ddbx_get_generic_default_owner();
			else if(kntype.equals(ddbc_kntype.C_EXTERNAL_SYSTEM))
				return m_ddb.ddb_get_external_system_owner();
			else if(kntype.equals(ddbc_kntype.C_SYNC))
				return m_ddb.getSyncOwner();
			else if(kntype.equals(ddbc_kntype.C_SOFT_SYNC))
				return m_ddb.getSoftSyncOwner();
			else
				return m_ddb.ddb_get_load_owner();
		}

	  /**
	   * True as soon as one characteristic of the group is in conflict; each orchestrated
	   * characteristic is checked through its first shared characteristic against the instance.
	   */
	  public boolean isGroupConflicting(Instance instance, String groupName){
		  OrchestratedCstic[] cstics = kboManager.getCsticsInGroup(instance, groupName);
		  if(!DataUtil.isNullorEmpty(cstics)){
			  for(OrchestratedCstic cstic:cstics){
				  if(kboManager.getCsticConflicting(cstic.getFirstSharedCstic(), instance))
					  return true;
			  }
		  }
		  return false;
	  }
	  
	  /**
	   * True when a characteristic of the group is required but still has the nil value, or is
	   * balanced with offer below requirement. Example: offer "5" and require "8" give -3, so the
	   * group is required. Offer and require must parse as doubles or NumberFormatException is
	   * thrown. Without a manager the result is false.
	   */
	  public boolean isGroupRequired(Instance instance, String groupName){		  
		  if(null!=this.kboManager){
			  OrchestratedCstic[] orchestratedCstic = this.kboManager.getCsticsInGroup(instance, groupName);
			  if(!DataUtil.isNullorEmpty(orchestratedCstic)){
				  for(OrchestratedCstic oCstic : orchestratedCstic ){
					  boolean required = oCstic.isRequired();
					  if(required && oCstic.getValue().equals(CsticType.getNilString())){
						  return true;
					  }
					  if(oCstic.isBalanced())
					  {
						  double difference = Double.valueOf(oCstic.getOfferValue())-Double.valueOf(oCstic.getRequireValue());
						  if(difference < 0)
						  {
							  return true;
						  }
					  }
				  }
				  
			  }
		  }
		  
		  return false;
	  }
	  
	  
	  
	  /*
	   * For the given Instance, determine the Knowledge Base
	   *  
	   */
	  public KnowledgeBase determineKbForInst( ddbc_inst ddbInst ){
			// Product name and type come from the external form of the instance's class, and the
			// logical system from the KB of the instance's configuration; the KB is then searched
			// as of the manager's effective date.
			oo_class objCls = (oo_class)ddbInst.ddb_get_inst_type();
			String productName = objCls.kb_get_external_form().kb_get_class_name();
			String productType = objCls.kb_get_external_form().kb_get_object_type().kbrtx_get_table_name();
			String logsys =  ddbInst.ddb_get_cfg().cfg_get_kb().kb_logsys(); 
			
            SAPDate effectiveKBDate = kboManager.getKbEffectiveDate();
            KnowledgeBase kb1 = null;
            try{
            	kb1 = kboManager.findOrLoadKnowledgeBase( ddbInst, null, logsys, 
                                                          null, null, effectiveKBDate, null, 
                                                          null, productName, productType);

            }catch(Exception e){
            	// A failure in the KB search is only logged, so the caller sees null just as for a
            	// KB that was not found.
            	logging.traceThrowableT(500,
                        "Error in KB find process for product: " + productName + ":" + productType, e);	
            }
            
            return kb1;	
		}
	  
	  /**
	   * Creates a subconfiguration only when a KB is given and the manager says the instance needs
	   * one. Profiles are looked up by the class's object table and class name, and the first one
	   * is used. The new configuration gets the manager's context and a fresh subtrace from the
	   * root trace.
	   */
	  public Config createSubConfigForInstance(ddbc_inst inst, KnowledgeBase kb){
		  
		  if(null != kb && kboManager.isSubConfigCreationRequired(inst)){
			  EalSession session = kboManager.getEALSession();
	          String profile = "";
	          String[] profiles =    kb.getProfiles((( oo_class)inst.ddb_get_inst_type()).kb_get_external_form().kb_get_object_type().kbrtx_get_table_name(),(( oo_class)inst.ddb_get_inst_type()).kb_get_external_form().kb_get_class_name());;
	          if(profiles == null || profiles.length == 0){
	        	  String err = kboManager.getInstanceofKBUtils().formMessage("KBO011", kb.getKbName());
	  			  logging.errorT(err);
	  			  return null;
	          }
	          profile = profiles[0];
	          return session.createConfig(kb, profile, kboManager.getConfigContext(), kboManager.getInstanceofKBUtils().getNewSubtraceObj(), kboManager);
		  }
		  return null;
	  }
	  
	  /**
	   * Dumps the truth-maintenance state of the configuration into memory first and then writes
	   * it to fileName, replacing any existing file; I/O errors are only logged.
	   */
	  public static void getConfigDumpTMS(Config config,String fileName){	 
		  cfg_imp cfg_imp = (cfg_imp)config.getSceConfig();
		  tmsc tms = cfg_imp.cfg_get_ddb().ddb_get_tms();
		  ByteArrayOutputStream bios = new ByteArrayOutputStream();
		  PrintWriter pw = new PrintWriter(bios);
		  pw.println();
		  tms.tms_dump("TMS Dump",pw);
		  pw.flush();
		  FileOutputStream fos;
		try {
			fos = new FileOutputStream(new File(fileName));
			fos.write(bios.toByteArray());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			if(logging.beError()){
				logging.errorT("Exception : "+ e);
			}
			
		} catch (IOException e) {
			if(logging.beError()){
				logging.errorT("Exception : "+ e);
			}
		}
		 
	  }
	  
	  /**
	   * Decides which owner a fact copied into targetDdb should get, from the justifications of
	   * sourceFact. Sync and soft-sync justifications are ignored. The first other non-default
	   * justification gives the sync owner. A default justification gives the soft-sync owner only
	   * if it is the last one in the list. Example: [SYNC, DEFAULT] gives soft sync; [DEFAULT,
	   * USER] gives sync.
	   */
	  public static expl_owner getOwnerForSynchronization(ddb_fact sourceFact, ddbc targetDdb){
		 knowledge_type kntype = null;
		 tmsc_justification j = null;
		 Object justs = ((ddbi_fact)sourceFact).tms_get_fact_justifications();
		 if (justs != null) {
     	 Enumeration e  = cons_cell_ImprovementUtil.elements(justs);
			  while (e.hasMoreElements()) {
				 j = (tmsc_justification)e.nextElement();
				 kntype = (knowledge_type)j.tms_get_jst_owner().tms_get_knowledge_type();
				 // sync and soft sync justifications are skipped
				 if (!kntype.equals(knowledge_type.C_SYNC) && !kntype.equals(knowledge_type.C_SOFT_SYNC)) {
					if (!kntype.equals(knowledge_type.C_DEFAULT)) {
						return targetDdb.getSyncOwner();
					} else if (!e.hasMoreElements()) {
						return targetDdb.getSoftSyncOwner();
					}
				}
			  }
		}
		 // No justifications, or only skipped ones, fall back to the sync owner.
		 return targetDdb.getSyncOwner();
	  }

	  /**
	   * Filled once by getSalesADTNames and shared by every caller afterwards, so callers must not
	   * modify the returned list.
	   */
	  private static List<String> salesADTNames = null;
	  /**
	   * Builds once, under the class lock, the list of from and to ADT characteristic names for
	   * the hard sales, soft sales and PP relationship types. Values read from customizing replace
	   * the built-in defaults. The list always holds six entries in the order hard from/to, soft
	   * from/to, PP from/to.
	   */
	  public static synchronized List<String> getSalesADTNames(){
	  	if(salesADTNames == null){
	  	salesADTNames = new ArrayList<String>();
	  	// Initialize relationship objects with default value, this will be overwritten by values read from the table
	  	    IItemRelationshipTypeInfo salesHard = ItemRelationshipTypeInfo.SALES_HARD;
	  	    IItemRelationshipTypeInfo salesSoft = ItemRelationshipTypeInfo.SALES_SOFT;
	  	    IItemRelationshipTypeInfo part_pp = ItemRelationshipTypeInfo.part_PP;
	  	   
	  	// Any failure while reading customizing is logged as a warning and the defaults are kept,
	  	// so the list is still built.
	  	try {
	            final Collection<IItemRelationshipTypeInfo> relTypes = KbUtils.getAllRelationshipTypes();
	            
	            if (relTypes != null)
	            {
	                // Read from customizing done successfully
	                for (IItemRelationshipTypeInfo relation : relTypes) {
	                	if (relation != null) {
	                		if ("SALES_HARD".equals(relation
	                                .getReltionshipType())) {
			                    salesHard = relation;
	                		} else if ("SALES_SOFT"
	                                .equals(relation.getReltionshipType())) {
			                    salesSoft = relation;
	                		} else if ("PP"
	                                .equals(relation.getReltionshipType())) {
	                		
	                		    part_pp = relation;
	                		}
	                    }
			        }
			      }
		    } catch (Exception ex) {
                // We are not marking any attrib as non sales attribute for some generic exception.
                logging.warningT(ex.getMessage());
		    }
	  		salesADTNames.add(salesHard.getFromADTCsticName());
	     	salesADTNames.add(salesHard.getToADTCsticName());
	    	salesADTNames.add(salesSoft.getFromADTCsticName());
	    	salesADTNames.add(salesSoft.getToADTCsticName());
	    	salesADTNames.add(part_pp.getFromADTCsticName());
	    	salesADTNames.add(part_pp.getToADTCsticName());
	  	}
	  	return salesADTNames;
	  }
	  
	  /**
	   * Returns a copy of the cached relationship types, or null when the map is missing or empty,
	   * which includes the case where reading from the backend failed.
	   */
	  public static Collection<IItemRelationshipTypeInfo> getAllRelationshipTypes() {
		  
		  Map<String, IItemRelationshipTypeInfo> itemRelationshipTypeMap = KbUtils.initItemRelationshipTypes();
		  if (DataUtil.isNullorEmpty( itemRelationshipTypeMap ) )
			  return null;
		  return new ArrayList<IItemRelationshipTypeInfo>(itemRelationshipTypeMap.values());
	  }
	  
	  /**
	   * Reads the relationship-type map from the customizing cache region and, on a miss, from the
	   * backend; the result is stored back in the cache. Returns null when the region or facade is
	   * missing or the cache write fails.
	   */
	  private static Map<String, IItemRelationshipTypeInfo> initItemRelationshipTypes()
	    {
	        final String CACHE_REGION_CUSTOMIZING = "/AP/CFG/Customizing";
	        final String CACHE_KEY_RELTYPES = "relTypes";
	        Map<String, IItemRelationshipTypeInfo> itemRelationshipTypeMap = null;

	        final CacheRegion region = CacheUtil
	                .getCacheRegion(CACHE_REGION_CUSTOMIZING);
	        final CacheFacade cacheFacade = (region == null) ? null : region
	                .getCacheFacade();
	        if (cacheFacade == null)
	        {
	            logging.errorT("Cannot locate cache facade for region "
	                    + CACHE_REGION_CUSTOMIZING
	                    + ". Proceeding without caching.");
	            return itemRelationshipTypeMap;
	        }

	        itemRelationshipTypeMap = (Map<String, IItemRelationshipTypeInfo>) cacheFacade
	                .get(CACHE_KEY_RELTYPES);
	        if (itemRelationshipTypeMap != null) { return itemRelationshipTypeMap; }
	        
	        try
	        {
	            itemRelationshipTypeMap = readRelTypesFromBackend();
	        } catch (Exception e)
	        {
	            if (logging.beDebug())
	            {
	                logging
	                        .debugT("Could not read relationship types from backend. Proceeding with empty result.Please refer note:2276189");
	            }
	        }
	        // In case of empty map, add to cache a dummy map to avoid rereading from
	        // the backend
	        if (itemRelationshipTypeMap == null)
	        {
	            itemRelationshipTypeMap = new HashMap<String, IItemRelationshipTypeInfo>();
	        }

	        try
	        {
	            cacheFacade.put(CACHE_KEY_RELTYPES, itemRelationshipTypeMap);
	        } catch (CacheException e)
	        {
	            logging.catching(e);
	            logging
	                    .errorT("Cannot store data into cache region "
	                            + CACHE_REGION_CUSTOMIZING
	                            + ". Proceeding without caching.");
	            return null;
	        }

	        return itemRelationshipTypeMap;
	    }
	  
	   /**
	    * Reads from the default tables by passing no table name.
	    */
	   public  static Map<String, IItemRelationshipTypeInfo> readRelTypesFromBackend()
	            throws Exception {
	        return readRelTypesFromBackend(null);
	    }

	    /**
	     * Read relationship types from database. Use the specified table if different from
	     * default ones
	     * 
	     * @param tableName
	     *          may contain the name of the table to read from
	     * @throws Exception
	     */
	    public static Map<String, IItemRelationshipTypeInfo> readRelTypesFromBackend(String tableName)
	            throws Exception {

	        // Keyed by relationship type, so a later row with the same type replaces an earlier
	        // one.
	        Map<String, IItemRelationshipTypeInfo> typeInfos = new HashMap<String, IItemRelationshipTypeInfo>();

	        sys_query_pair[] query = new sys_query_pair[1];
	        // Rows are filtered to the current client from the environment.
	        query[0] = new sys_query_pair("MANDT", Environment.get_client());

	        res result = null;
	        String[] projection = { "REL_TYPE", "FROM_ADT", "TO_ADT" };

	        db dbConn = Environment.get_db();

	        // An explicit table is read with no fallback; its failure propagates to the caller.
	        if (tableName != null) {
	            result = dbConn.db_read_table(tableName, query, projection);
	        } else {
	            // Without a table name the first default table is tried and the second only if
	            // that read throws; null is returned when both fail.
	            try {
	                tableName = "/SLCC/ADT_REL";
	                result = dbConn.db_read_table(tableName, query, projection);
	            } catch (Exception crmExc) {
	                logging.warningT("Error reading Customing table for ADT relationships ["
	                        + tableName + "] :" + crmExc.getMessage());
	                try {
	                    tableName = "/SLCE/ADT_RELTN";
	                    result = dbConn.db_read_table(tableName, query, projection);
	                } catch (Exception erpExc) {
	                    logging.warningT("Error reading Customing table for ADT relationships ["
	                            + tableName + "] :" + erpExc.getMessage());
	                    return null;
	                }
	            }
	        }

	        // An empty result is treated as an error and thrown, so callers never receive an empty
	        // map from this method.
	        if (!res.db_empty_results_p(result)) {

	            String tmpRelType = null;
	            String tmpADTFrom = null;
	            String tmpADTTo = null;
	            IItemRelationshipTypeInfo tmpTypeInfo = null;

	            try {
	                do {
	                    tmpRelType = result.db_get_row_element_string(0);
	                    tmpADTFrom = result.db_get_row_element_string(1);
	                    tmpADTTo = result.db_get_row_element_string(2);

	                    // A row with any null column aborts the whole read; rows read before it
	                    // are discarded with the exception.
	                    if ((tmpRelType == null) || (tmpADTFrom == null)
	                            || (tmpADTTo == null)) {
	                        Exception e = new Exception(
	                                "Null value read from relationship type table : ["
	                                        + tableName + "]");
	                        logging.throwing(e);
	                        throw e;
	                    }

	                    tmpTypeInfo = new ItemRelationshipTypeInfo(tmpRelType,
	                            tmpADTFrom, tmpADTTo);
	                    typeInfos.put(tmpTypeInfo.getReltionshipType(), tmpTypeInfo);

	                } while (result.db_next_row_p());
	            } catch (Exception e) {
	                logging.errorT("Exception while reading from relationship type table : ["
	                        + tableName + "]");
	                logging.errorT(e.getMessage());
	                throw e;
	            } finally {
	                // The result set is finished whether the loop completes or throws.
	                result.db_finish();
	            }
	        } else  {
	            Exception e = new Exception(
	                    "No ADT relationships maintained in the backend table : ["
	                            + tableName + "]");
	            logging.throwing(e);
	            throw e;
	        }

	        return typeInfos;
	    }
	    
	    /**
	     * The class name from the external form of the class serves as object key in SpecHistory.
	     */
	    public static String getObjectKey(oo_class ooClass) {
	        return ooClass.kb_get_external_form().kb_get_class_name();
	    }

	    /**
	     * The table name of the external form's object type serves as object type in SpecHistory.
	     */
	    public static String getObjectType(oo_class ooClass) {
	        return ooClass.kb_get_external_form().kb_get_object_type()
	                .kbrtx_get_table_name();
	    }

	    /**
	     * @todo figure out how to determine class type from kb_type
	     * @param ooClass
	     * @return
	     */
	    public static String getClassType(oo_class ooClass) {
	        return "300";
	    }
	    
	    /**
	     * Builds a class key in the KB of ddb from the history's stored object key, class type and
	     * object type, and returns the class that key resolves to.
	     */
	    public static kb_type getkbType(SpecHistory specHistory, ddbc ddb){
	    	object_type obj_type = object_type.kbrtx_get_object_type(specHistory.getObject_key());
	    	oo_class_key key = ddb.ddb_get_kb().kb_make_class_key(obj_type, specHistory.getClass_type(), specHistory.getObject_type());
	    	return key.kb_find_oo_class();
	    }
	    
	    /**
	     * Builds a specialization history entry for a class; the author is the single-blank value
	     * of getInstanceAuthor(oo_class).
	     */
	    public static SpecHistory getSpecHistory(oo_class ooClass) {
	        return new SpecHistory(getObjectKey(ooClass), getObjectType(ooClass),
	                getClassType(ooClass), getInstanceAuthor(ooClass));
	    }

	    public static SpecHistory getSpecHistory(oo_class ooClass, String author) {
	        return new SpecHistory(getObjectKey(ooClass), getObjectType(ooClass),
	                getClassType(ooClass), author);
	    }
	    
	    /**
	     * Uses the first class of the instance type's expansion, and takes the author from the
	     * instance's effective knowledge type rather than the blank default.
	     */
	    public static SpecHistory getSpecHistory(Instance inst) {
	        oo_class ooClass = (oo_class) inst.getType().getKbType()
	                .kb_expand_type().first();
	        return new SpecHistory(getObjectKey(ooClass), getObjectType(ooClass),
	                getClassType(ooClass), getInstanceAuthor(inst));
	    }

	    public static SpecHistory getSpecHistory(InstanceType instType) {
	        oo_class ooClass = (oo_class) instType.getKbType().kb_expand_type().first();
	        return new SpecHistory(getObjectKey(ooClass), getObjectType(ooClass),
	                getClassType(ooClass), getInstanceAuthor(ooClass));
	    }

	    private static String getInstanceAuthor(Instance inst) {
	        // The author is the database value of the effective knowledge type of the instance's
	        // specialization facet, the same lookup isDdbInstUserSpecialized uses.
	        knowledge_type knowledgeType = inst.getDdbInst().ddb_get_eff_knowledge_type(
	                kb_type_observable.C_TYPE, ddbc_facet.C_SPEC,
	                inst.getDdbInst().ddb_get_inst_type());
	        return knowledgeType.ddb_get_db_value();
	    }

	    /**
	     * @param ooClass
	     * @return
	     * @todo : find out how to get instance author from OO_Class
	     */
	    private static String getInstanceAuthor(oo_class ooClass) {
	        return " ";
	    }
	    
	    public static boolean kbHasSalesADT(kb kb){
	        // storage 30, or storage 0 without classical dependencies
	        if(30==kb.kb_storage()||
	            (0==kb.kb_storage() && 
				!kb.kb_has_classical_dep_p()))
	            
	            return true;
	        
	        return false;
	    }
	   
}
