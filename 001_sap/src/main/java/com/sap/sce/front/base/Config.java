package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.api;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.configuration;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.ddb_inst_seq;
import com.sap.sce.engine.expl.explc_assumption;
import com.sap.sce.engine.expl_owner;
import com.sap.sce.engine.expli_assumption;
import com.sap.sce.engine.stat_config_listener;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.front.base.event.ConfigListener;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.kb_product_imp;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.oo_class_key_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.Environment;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unknown_inst;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.tms.imp.tmsc_assumption;
import com.sap.sxe.trc.trace;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 *
 * <code>Config</code> is a container for a set of {@linkplain Instance instances} that
 * constitute a single configuration.
 *
 * @see Instance
 *
 */
public class Config implements SceConstants, stat_config_listener
{

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(Config.class);
	private static final String jarmComponentCheck = "AP:CFG:Check";
	private static final String jarmRequestName = "AP:CFG:GetCheck";
	private static final long serialVersionUID = 1L;
	/**
	 * One shared empty Vector is returned by getConflictingAssumptions whenever there are no
	 * nogoods. Callers must not add to it.
	 */
	private static final Collection C_EMPTY_COLLECTION = new Vector();
	
	protected configuration _sceConfig;
	protected EalSession _session;
	protected KnowledgeBase _kb;
	private String _profileName;
	private boolean _isLoaded;
	protected expl_owner _owner;
	protected Instance _rootInstance;
	protected Instance[] _nonPartInstances;
	protected hashtable _instances;
	protected InstanceTypeManager _typeManager;
	protected Price _price;
	protected boolean _isClassical;
	
	protected boolean _autoCheck;
	protected String _name;

	private EventListenerList _listeners;
	
	protected Trace _trace;
	
    /**
     * The standalone item is created during field initialisation, before any constructor body
     * runs, and receives this configuration at that point.
     */
    protected SCEItem _sceItem = new StandaloneSCEItem( this );
      
	private int _local_id = 0;
	
	/**
	 * Facts, justifications and assumptions are keyed by the decimal string of their uid, for
	 * example uid 42 is stored under "42".
	 */
	protected Hashtable _facts = new Hashtable();

	protected Hashtable _justs = new Hashtable();

	protected Hashtable _assus = new Hashtable();
    
    private boolean _checkEnabled = true;

	private Object configSession;
	
    private KBOManager kboManager;

	/** Whether interactive pricing is enabled. */
    private boolean isInteractivePricingEnabled = false;

    private boolean isCloseInitiated = false; 

    /**
     * @return the kboManager
     */
    public KBOManager getKboManager() {
        return kboManager;
    }

	Config(EalSession session, KnowledgeBase kb, String profileName)
	{
		  this(session, kb, profileName, null, null, null);
	}
    
	/**
	 * Constructs a new configuration specifying the profile to use.
	 * 
	 * @param session
	 *            the EAL session to use
	 * @param kb
	 *            the KB on which this configuration is based
	 * @param profileName
	 *            the name of the profile
	 * @param context
	 * 			  the default values defined by the KB	
	 * @param trace
	 * 			  trace informations
	 * @param kboManager
	 * 			  objects of KBOManager			
	 */
	Config(EalSession session, KnowledgeBase kb, String profileName, Hashtable context, Trace trace, KBOManager kboManager)
	{
        this.kboManager = kboManager;
		_init(session, kb, profileName, trace);
		// Any failure while creating or loading is reported through EalSession.error and not
		// rethrown. Callers must check isLoaded.
		try
		{
			if(trace != null)
			{
			    // The trace is bound to this configuration before loading starts, so anything
			    // traced during loading belongs to it.
			    trace.setRelatedConfig( this );
			}
            
            if( null != kboManager )
            {
                kboManager.createConfigName(this);
            }
            
			_createAndLoad( this, context, trace );
            if( null != kboManager )
            {
                // This comes after _createAndLoad because setExternalTextDate needs the type
                // manager set there.
                setExternalTextDate( kboManager.getKbEffectiveDate() );
            }
		}
		catch(Exception e)
		{
			EalSession.error(Config.class, "ErrorCantLoadConfig", null, e);
		}
	}
	
	Config(EalSession session, KnowledgeBase kb, ext_configuration cfgExt, Hashtable context, Trace trace, int strategy, KBOManager kboManager) throws IpcCommandException
	{
        this.kboManager = kboManager;

		// check that KB names match
		if((cfgExt.get_kb_name() != null && !kb.getKbName().equals(cfgExt.get_kb_name())))
		{
			EalSession.warning(this, "WarningKnowledgeBaseDidNotMatch", null, null);
		}
		
		// if the name of the profile was not set we will try to get it via
		// the knowledge base. If there are more profiles we will take
		// the first one from the profile list.
		String extProfile = cfgExt.get_kb_profile_name();
		// Without a profile in the external data, the first profile for the root's type and key is
		// used. If there is none, the empty name is passed on.
		if(extProfile == null)
		{
		    String productName = cfgExt.get_inst(cfgExt.get_root_id()).get_obj_key();
            String productType = cfgExt.get_inst(cfgExt.get_root_id()).get_obj_type();          
            
            String[] profiles = kb.getProfiles(productType, productName);
			if(profiles.length > 0)
			{
				extProfile = profiles[0];
			}
			else
			{
				extProfile = "";
			}	
		}
		
		_init(session, kb, extProfile, trace);
		
		// The type manager must be set before setExternalTextDate below, which uses it.
		_typeManager = _kb.getInstanceTypeManager();

		{
	        if( null != kboManager )
	        {
	            setExternalTextDate( kboManager.getKbEffectiveDate() );
	            // named before loading, as a new configuration is: the manager processes the tms
	            // messages of the configurations it names, so those of the load are processed too
	            kboManager.createConfigName(this);
	        }
	        // load the configuration
			_sceConfig = api.cfg_from_ext_format(kb.getKb(), cfgExt, this, context, (trace == null ? null : trace.getSceTrace()), strategy, kboManager);
			_sceConfig.maintainConfigMapping( kboManager );
		}
		
		// The profile name chosen above is replaced by the profile the engine configuration
		// actually uses.
		_profileName = _sceConfig.cfg_get_kb_profile().kb_get_name();
		_loadKb(kb);
	}
	
	/**
	 * Sets the external text date.
	 * 
	 * @param date
	 * 		the date to be set.
	 */
	public void setExternalTextDate(SAPDate date)
	{
	    if(date != null)
	    {
	        _typeManager.setExternalTextDate(date);
	    }
	}
	
	/**
	 * Initializes this configuration.
	 * 
	 * @param session
	 * 		the eal session
	 * @param kb
	 * 		the knowledge base
	 * @param profileName
	 * 		the name of the profile 
	 * @param trace
	 * 		trace informations
	 */
	protected void _init(EalSession session, KnowledgeBase kb, String profileName, Trace trace)
	{
		_session = session;		
		_kb = kb;
		_profileName = profileName;
		// Both instance structures start empty, so loading can register the root as the first
		// instance.
		_nonPartInstances = new Instance[0];
		_instances = new hashtable();
	
		// The classical flag comes from the knowledge base once, at initialisation.
		_isClassical = kb.getKb().kb_has_classical_dep_p();
		_trace = trace;
	}
	
	public void close()
	{
	  close(false);  
	}
	
	/**
	 * Closes this configuration and frees up resources.
	 */
	public void close(boolean fullCleanUp)
	{
        // A second call returns at once, whether the first one finished or stopped early for lack
        // of a root. The flag is set before the root test, so a configuration without a root is
        // still marked as closing.
        if( isCloseInitiated() )
        {
            return;
        }
        
        setCloseInitiated( true );
        if( _rootInstance == null )
		{
			return;
		}

		// Wrappers are deleted first. The root is still needed afterwards to reach its engine
		// instance when releasing the orchestrated instance.
		_rootInstance.localDelete();
		for(int i = 0; i < _nonPartInstances.length; ++i)
		{
			_nonPartInstances[i].localDelete();
		}
		kboManager.clearOrchInstance( (ddbc_inst)_rootInstance.getDdbInst() );
		_rootInstance = null;
		_nonPartInstances = new Instance[0];
		_instances = null;
		((cfg_imp) _sceConfig).clean(fullCleanUp);
		_sceConfig = null;
		_isLoaded = false;
		_kb = null;
		
		kboManager.getConfigNamesMap().remove( this );

		// The closed event (listener type 5) is fired last, so listeners already see a
		// configuration with no root, no engine configuration and no knowledge base.
		fireEvent(new ConfigEvent(this), ConfigEvent.ID_CONFIG_CLOSED );
	}
	
	
	/**
	 * This method exposes the SCE Configuration locally.
	 * 
	 * @return the configuration from the Engine.
	 */
	public configuration getSceConfig() {
		return _sceConfig;
	}

	public void setSceConfig(configuration sceConfig) {
		_sceConfig = sceConfig;
	}

	/**
	 * Returns if the base knowledge base of this configuration is classical.
	 * @return if this is a classical configuration
	 */
	public final boolean isClassical()
	{
		return _isClassical;
	}
	
	/**
	 * Returns if this configuration has no EAL decomposition but a single level of parts
	 * via other decompositions (like classical BOM decomposition).
	 * @return if this configuration is single level
	 */
	public boolean isSingleLevel()
	{
		Instance root = getRootInstance();
		if( root != null )
		{
			InstanceType type = root.getType( );
			InstanceType [] types = { type };
			// Single level means the root type and all its subtypes have no decomposition item
			// types. Without a root the answer is false.
			return (! _hasBOM(types));
		}
		return false;
	}
	
	/**
	 * Recursively checks whether one of the instance types (or their subtypes)
	 * support a decomposition.
	 * 
	 * @param types
	 * 		 the instance types
	 * @return true if one type in the given type array or a subtype 
	 *  has a decomposition.
	 */
	protected boolean _hasBOM( InstanceType [] types )
	{
		// Recursive over the subtype tree. An empty array gives false, so a type with no
		// decomposition items anywhere below it has no BOM.
		for(int i = 0; i < types.length; i ++)
		{
			InstanceType curr = types[i];
			if( curr.getDecompItemTypes().length > 0 )
				return true;
			InstanceType [] sub = curr.getSubTypes();
			if( _hasBOM(sub) )
				return true;
		}
		return false;
	}
	
	/**
	 * Returns if the given instance type (including its subtypes) has no
	 * decomposition and is therefore valid for a non part instance.
	 * 
	 * @param type
	 * 		the instance type to check
	 * @return
	 * 		true if the type is not null and has no decomposition
	 */
	public boolean isValidNonPartSpec( InstanceType type )
	{
		if(type == null)
		{
			return false;
		}

		InstanceType [] instTypes = new InstanceType[1];
		instTypes[0] = type;
		return (! _hasBOM(instTypes));
	}
	
	/**
	 * Returns <code>true</code> if this configuration is in a conflicting state.
	 * 
	 * @return <code>true</code> if one or more instances are in conflict
	 */
	public boolean isConflicting()
	{
		boolean result = false;
		// Without an engine configuration, such as after close, this reports no conflict.
		if(_sceConfig != null)
		{
			result = ! _sceConfig.stat_inst_conflicts_empty_p(null);
		}
		return result;
	}
	
	/**
	 * Checks this configuration and updates the state of all instances.
	 * 
	 * @return <code>true</code> if the configuration is complete
	 * 		   or there is no root instance.
	 */
	public boolean check()
	{
		if(getRootInstance() == null) {
			return true;
		}
		// The request monitor is only opened once a root exists, so the early return above never
		// leaves a component open. The component is closed and the request ended just before the
		// return below.
		IMonitor monitor = TaskMonitor.getRequestMonitor(Environment.get_user(), jarmRequestName); 
        monitor.startComponent(jarmComponentCheck);
		
		// Compute instances that had incomplete status
		ddb_inst_seq oldIncompleteSeq = _sceConfig.stat_get_incomplete_insts();
		Hashtable updateRequiredInstances = new Hashtable();
		Enumeration e = oldIncompleteSeq.elements();
		while(e.hasMoreElements()) {
			ddb_inst inst = (ddb_inst) e.nextElement();
			updateRequiredInstances.put(inst, Boolean.TRUE);
		}
 
		// Check configuration
		boolean complete = _sceConfig.stat_check_cfg();
		boolean consistent = _sceConfig.stat_inst_conflicts_empty_p(null);
		// The configuration-wide completeness event (listener type 4) is fired before any
		// per-instance event. The change code 3 inside the event is separate from the listener
		// type.
		fireEvent(new ConfigEvent(this, complete, consistent, ConfigEvent.CHANGE_COMPLETENESS), ConfigEvent.ID_COMPLETENESS_CHANGED);
		
		// Compute instances whose completeness changed
		ddb_inst_seq newIncompleteSeq = _sceConfig.stat_get_incomplete_insts();
		Enumeration e1 = newIncompleteSeq.elements();
		while(e1.hasMoreElements()) {
			ddb_inst inst = (ddb_inst) e1.nextElement();
			// This loop leaves only the instances present in exactly one of the two sets. Those
			// present in both are removed again. Example: old {A, B} and new {B, C} leave A (TRUE,
			// became complete) and C (FALSE, became incomplete), and B gets no event.
			if(updateRequiredInstances.containsKey(inst)) {
				updateRequiredInstances.remove(inst);
			}
			else {
				updateRequiredInstances.put(inst, Boolean.FALSE);
			}
		}
		
		// Notify instance changes
		Hashtable ddbInstToInstance = new Hashtable();
		// Engine instances must be mapped back to their wrappers before notifying. The tree walk
		// covers the root and part instances only, so non-part instances are added by the loop
		// below.
		_collectDdbInstToInstanceMapping(getRootInstance(), ddbInstToInstance);
				
		for(int i = 0; i < _nonPartInstances.length; ++i) {
			ddbInstToInstance.put(_nonPartInstances[i].getDdbInst(), _nonPartInstances[i]);
		}
			
		Enumeration e2 = updateRequiredInstances.keys();
		while(e2.hasMoreElements()) {
			ddb_inst ddbInst = (ddb_inst) e2.nextElement();
			Instance ealInst = (Instance) ddbInstToInstance.get(ddbInst);
			// An engine instance with no registered wrapper is skipped silently rather than
			// reported.
			if(ealInst != null) {
				fireEvent(new ConfigEvent(this, ealInst, ConfigEvent.CHANGE_INST_COMPLETENESS), ConfigEvent.ID_INSTANCE_CHANGED);			
			}
		}
        monitor.endComponent(jarmComponentCheck);
        monitor.endRequest(jarmRequestName);
		
		return complete;
	}
	
	/** 
	 * Adds the mapping of ddb instance to the corresponding ealinstance.
	 * 
	 * @param root
	 * 		the initial root instance
	 * @param table
	 * 		the table to map the ddb instance to the ealinstance
	 */
	private void _collectDdbInstToInstanceMapping(Instance root, Hashtable table) {
		if(root == null || table == null) {
			return;
		}
		
		table.put(root.getDdbInst(), root);
		Instance[] children = root.getPartInstances();
		for(int i = 0; i < children.length; ++i) {
			_collectDdbInstToInstanceMapping(children[i], table);
		}
	}	
 
	/**
	 * Returns the current check state of this configuration. If the configuration is
	 * already checked <code>true</code> is returned. If the configuration was modified
	 * after the last check <code>false</code> is returned. Note that this method
	 * does not provide a check itself. If you need complete or consistent information
	 * about this configuration you have to perform a {@link Config#check} first.
	 * 
	 * @return <code>true</code> if no configuration modifications occured since the
	 * 		last check.
	 */
	public boolean isChecked()
	{
		// This needs a live engine configuration and fails after close.
		return _sceConfig.stat_check_is_current_p();
	}
	
	/**
	 * Sets the flag for automatically updating the configuration state after each
	 * instance operation.
	 * 
	 * @param flag
	 * 			the flag that is to be set
	 */
	public void setAutoCheck(boolean flag)
	{
		_autoCheck = flag;
	}
	
	/**
	 * Returns <code>true</code> if auto checking is enabled.
	 * @return <code>true</code> if auto checking is enabled.	
	 */
	public final boolean isAutoCheck()
	{
		return _autoCheck;
	}
	
	/**
	 * Returns the context of the underlying engine configuration.
	 * 
	 * @return
	 * 		the current context
	 */
	public Hashtable getContext()
	{
		// Unlike setContext, this does not test for a closed configuration.
		return _sceConfig.cfg_get_context();
	}
	
	/**
	 * Sets the context of this configuration.
	 * 
	 * @param context
	 * 		  the context to use
	 */
	public void setContext(Hashtable context)
	{
		if(_sceConfig != null)
		{
			_sceConfig.cfg_set_context(context);
		}
	}
	
	/**
	 * Decomposes this configuration. Currently does nothing.

	 * @see com.sap.sce.front.base.Config#isDecomposed
	 */
	public void decompose()
	{
		// TODO implement decompose in engine
	}
	
	/**
	 * Returns if this configuration is decomposed. Currently always <code>false</code>.
	 * @return <code>false</code>
	 * @see com.sap.sce.front.base.Config#decompose
	 */
	public boolean isDecomposed()
	{
		// TODO implement isDecomposed in engine
   		return false;	
	}
	
	/**
	 * Sets the decompose flag. Currently does nothing.

	 * @see com.sap.sce.front.base.Config#decompose
	 */
	public void setAutoDecompose()
	{
		// TODO implement setAutoDecompose in engine
	}
	
	/**
	 * Returns if this configuration will automatically decompose
	 * after any operation. Currently always <code>false</code>.
	 *
	 * @return <code>false</code>
	 */
	public boolean isAutoDecompose()
	{
		// TODO implement isAutoDecompose in engine
		return false;
	}
	
	/**
	 * Prices this configuration. Currently does nothing.
	 * @see com.sap.sce.front.base.Config#isPriced
	 */
	public void price()
	{
		// TODO implement price in engine
	}
	
	/**
	 * Returns if this configuration is priced. Currently always <code>false</code>.
	 *
	 * @return <code>false</code>
	 * @see com.sap.sce.front.base.Config#price
	 */
	public boolean isPriced()
	{
		// TODO implement isPriced in engine
		return false;
	}
	
	/**
	 * Sets the auto pricing flag. Currently does nothing.
	 */
	public void setAutoPrice()
	{
		// TODO implement setAutoPrice in engine
	}
	
	/**
	 * Returns if this configuration will automatically be priced
	 * after any operation. Currently always <code>false</code>.
	 * @return <code>false</code>
	 */
	public boolean isAutoPrice()
	{
		// TODO implement isAutoPrice in engine
		return false;
	}
	
	/**
	 * Returns the price of this configuration.
	 * 
	 * @return the price of this configuration.
	 */
	public Price getPrice()
	{
		return _price;
	}
	
	/**
	 * Sets the price of this configuration.
	 * @param price
	 * 		  the price to set.
	 */
	public void setPrice(Price price)
	{
		// Compared by identity. Setting the same Price object again fires nothing, while an equal
		// but different object does fire priceChanged.
		if(price != _price)
		{
			_price = price;
			fireEvent(new ConfigEvent(this, null, ConfigEvent.CHANGE_PRICE), ConfigEvent.ID_INSTANCE_PRICE_CHANGED);
		}
	}
	
	/**
	 * Returns the name of this configuration as created by the KBO manager.
	 * 
     * @return name of the configuration, or null if there is no KBO manager.
	 */
	public String getName()
	{
        // The name is requested from the KBO manager on every call rather than stored here.
        if( null != kboManager )
        {
            return kboManager.createConfigName(this);
        }
        
        return null;
	}
	
	/**
	 * Returns <code>true</code> if this configuration is completely loaded.
	 * @return <code>true</code> if this configuration is completely loaded.
	 */
	public boolean isLoaded()
	{
		return _isLoaded;
	}
	
	/**
	 * Creates and loads this configuration from the underlying SCE config.
	 * 
	 * @param config
	 * 		the config to create and load.
	 * @param context
	 * 		the default values defined by the KB.
	 * 	@param trace
	 * 		trace informations
	 * @exception IpcCommandException
	 * 			  exception will be thrown if the profile is not found
	 */
	protected void _createAndLoad(Config config, Hashtable context, Trace trace) throws IpcCommandException
	{
	    trace sceTrace = trace == null ? null : trace.getSceTrace();
	    kb kb = _kb.getKb();

		// if the profile is unknown, we cannot do anything else than 
		// fail with an exception
		kb_profile profile = kb.kb_get_profile(_profileName);
		// An unknown profile ends loading with an exception. The public constructor catches it and
		// reports it, leaving a Config that is not loaded.
		if(profile == null) {
            throw new IpcCommandException("Profile " + _profileName +" not found");
		}

		// The type manager is assigned before the engine configuration is created. This
		// configuration is handed to cfg_new as the listener, so instance callbacks can arrive
		// during that call.
		_typeManager = _kb.getInstanceTypeManager();

		// create the cfg
		_sceConfig = api.cfg_new(kb, profile, this, context, sceTrace, kboManager);
        _sceConfig.maintainConfigMapping( kboManager );
		
		// load the rest of the kb
		_loadKb(_kb);
	}
	
	/**
	 * Loads the knowledge base.
	 * 
	 * @param kb
	 * 		the knowledge base
	 */
	protected void _loadKb(KnowledgeBase kb)
	{
        _owner = _sceConfig.tms_get_user_owner();

		// set the root
		ddb_inst inst = _sceConfig.ddb_get_root_inst();
		kb_type type = inst.ddb_get_inst_type();
		if(_rootInstance == null)
		{
			// The engine may already have announced the root through stat_instance_created while
			// the configuration was being built. In that case the registered wrapper is reused
			// instead of creating a second one.
			if(getInstance(inst) != null)
			{
				_rootInstance = getInstance(inst);
			}
			else
			{
		        _rootInstance = _localCreateInstance(inst, type, null, null);
			}
		}
		// A reused root wrapper may carry an older type, so it is brought in line with the
		// engine's current type.
		if(_rootInstance.getType().getKbType() != type) {
			_rootInstance.stat_instance_type_changed(type);
		}
		
		// load the instances
		ddb_inst_seq seq = inst.ddb_get_subparts();
		Enumeration elts = seq.elements();
		while(elts.hasMoreElements())
		{
			inst = (ddb_inst) elts.nextElement();
			type = inst.ddb_get_inst_type();
            ddb_inst parent = inst.ddb_get_parent();
            kb_decomp_item ditem = inst.ddb_get_decomp_item();
			// _localCreateInstance returns the existing wrapper for an engine instance that is
			// already registered. Calling it for every subpart therefore adds only the missing
			// ones.
			_localCreateInstance(inst, type, parent, ditem);
		}
		seq = _sceConfig.ddb_get_non_part_insts();
		elts = seq.elements();
		while(elts.hasMoreElements())
		{
			inst = (ddb_inst) elts.nextElement();
			type = inst.ddb_get_inst_type();
            _localCreateInstance(inst, type, null, null);
		}

		// The loaded flag is set only after root, parts and non-part instances are all wrapped.
		_isLoaded = true;
	}
	
	/**
	 * Saves this configuration to a file via the corresponding session.
	 * 
	 * @param path
	 * 		the path to save the configuration to.
	 */
	public void save(String path)
	{
		_session.saveConfig(path, this);
	}
	
	
	/* ------------------------------------------------------
	 * Public methods for creating and deleting an instance.
	 * ------------------------------------------------------
	 */
	
	/**
	 * Creates a new part instance at the desired position.
	 * 
	 * @param parent
	 * 			the parent instance
	 * @param pos
	 * 			the preferred position
	 * @return the (part) instance if it could be created otherwise <code>null</code>
	 * @exception IllegalArgumentException
	 * 			  exception will be thrown if an error during instance creation was detected
	 */
	public Instance createInstance(Instance parent, String pos)
	{
		DecompItem di = null;
		DecompItem[] dis = parent.getDecompItems();
		for(int i = 0; i < dis.length; i ++)
		{
			if(dis[i].getPosition().equals(pos))
			{
				di = dis[i];
				break;
			}
		}
		// When no item has the given position, di stays null after the error report and is passed
		// on. The overload below then treats it as not belonging to the parent.
		if(di == null)
		{
			EalSession.error(Config.class, "ErrorCreatingInst1", new Object[]{pos, parent.getName()}, null);
		}
		return createInstance(parent, di);
	}
	
	/**
	 * Creates a new part instance at the desired decomposition item.
	 * 
	 * @param parent
	 * 			the parent instance
	 * @param decompItem
	 * 			the decomposition item
	 * @return the (part) instance or <code>null</code> if the instance could
	 * 		   not be created.
	 * @exception IllegalArgumentException
	 * 			  exception will be thrown if an error during instance creation was detected
	 */
	public Instance createInstance(Instance parent, DecompItem decompItem)
	{
		// check that the decomp Item is valid for the parent Instance
		ddb_inst ddbInst = null;
		boolean valid = false;
		DecompItem[] validDecompItems = parent.getDecompItems();
		for(int i = 0; i < validDecompItems.length; i ++)
		{
		    // The item must be the very object returned by the parent, compared by identity rather
		    // than equality.
		    if(decompItem == validDecompItems[i])
		    {
		    	valid = true;
		    	break;
		    }    						
		}
		if(!valid)
		{
			EalSession.error(Config.class, "ErrorCreatingInst2", null, null);
			return null;
		}
		// A decomposition item with no room left is rejected. Example: a maximum of 2 with 2
		// existing instances gives 0, so nothing is created.
		if((decompItem.getInstanceMax() - decompItem.getInstanceCount()) <= 0)
		{
			EalSession.error(Config.class, "ErrorCreatingInst3", null, null);
			return null;
		}
		try
		{
			// create a new instance
			ddb_inst sceParent = parent.getDdbInst();
			// Engine exceptions are rethrown as IllegalArgumentException, keeping the cause.
			ddbInst = sceParent.ddb_make_part_inst(decompItem.getKbDecompItem(), _owner);
		}
		catch( exc_unknown_inst e)
		{
			throw new IllegalArgumentException("Parent instance is invalid", e);
		}
		catch( exc_access_error e)
		{
			throw new IllegalArgumentException("Parent instance is not decomposable", e);
		}
		catch( exc_not_found e)
		{
			throw new IllegalArgumentException("Internal error, type is incompatible with decomp item", e);
		}
		// The wrapper is expected to have been registered by the engine's stat_instance_created
		// callback during ddb_make_part_inst. Null here means no such registration happened.
		Instance newInst = getInstance(ddbInst);
		
		if(newInst == null) {
			EalSession.error(Config.class, "ErrorCreatingInst4", null, null);
		}
		else {
			if(isAutoCheck()) {
				check();
			}
		}	
		return newInst;
	}
	
	
	/**
	 * Creates a new non part instance with the specified type. The instance 
	 * will not be connected to the rest of the configuration. The type 
	 * you specify must be a non part type, see 
	 * {@linkplain InstanceType#isNonPartType }.
	 * 
	 * @param type
	 * 			the instance type to use
	 * @return the non part instance if it could be created otherwise <code>null</code>
	 */
	public Instance createInstance(InstanceType type)
	{
		// Configurations on a classical knowledge base do not get non-part instances through this
		// method.
		if(_isClassical)
		{
			EalSession.error(Config.class, "ErrorCreatingInst5", null, null);
			return null;
		}
		if(!type.isNonPartType())
		{
			EalSession.error(Config.class, "ErrorCreatingInst6", new Object[]{type}, null);
			return null;
		}
		ddb_inst ddbInst = null;
		try
		{
			ddbInst = _sceConfig.ddb_make_non_part_inst((oo_class) type.getSceType(), getOwner());
		}
		catch (Exception e)
		{
		    EalSession.error(Config.class, "ErrorCreatingInst7", null, e);
		}
		// With a failed engine call ddbInst is still null, so the lookup finds nothing and the
		// creation error below is reported as well.
		Instance newInst = getInstance(ddbInst);
		if(newInst == null) 
		{
			EalSession.error(Config.class, "ErrorCreatingInst8", null, null);
		}
		else 
		{
			if(isAutoCheck()) 
			{
				check();
			}
		}	
		return newInst;
	}
	
	/**
	 * Deletes the specified instance form the configuration.
	 * 
	 * @param inst
	 * 			the instance to delete.
	 * @return <code>true</code> if the instance could be deleted otherwise 
	 * 		   <code>false</code>
	 */
	public boolean deleteInstance(Instance inst)
	{
		// Membership is tested by identity against every instance from getInstances, which costs a
		// full tree walk.
		if(!_isRegistered(inst))
		{
			EalSession.error(Config.class, "ErrorInstNotInConfig", new Object[]{inst.getName()}, null);
			return false;
		}
		boolean deleted = false;
		try
		{
			// Only the engine instance is deleted here. The wrapper is unregistered through the
			// stat_instance_deleted callback.
			deleted = inst.getDdbInst().ddb_del_inst(_owner);
			if(isAutoCheck()) 
			{
				check();
			}
		}
		catch (Exception e)
		{
		    EalSession.error(Config.class, "ErrorDeletingInst", null, e);
		}
		return deleted;
	}
	
	/**
	 * Returns the knowledge base of this configuration.
	 * 
	 * @return the knowledge base of this configuration.
	 */
	public KnowledgeBase getKnowledgeBase()
	{
		return _kb;
	}
	
	/**
	 * Creates a new local instance. Note that you should not call this method unless
	 * you really know what you are doing.
	 * 
	 * @param ddbInst
	 * 		  the ddb instance to wrap
	 * @param kbType
	 * 		  the knowledge base type
	 * @param parent
	 * 		  the parent ddb instance to wrap
	 * @return the local instance
	 */
	public Instance _localCreateInstance(ddb_inst ddbInst, kb_type kbType, ddb_inst parent, kb_decomp_item item) 
	{
		Instance inst = null;
		
		Instance ealInst = getInstance(ddbInst);
		// Existing wrappers are returned as they are, after aligning their type with the engine.
		// No created event is fired for them.
		if(ealInst != null && ddbInst != null)
		{
			kb_type ealType = ealInst.getType().getKbType();
			kb_type ddbType = ddbInst.ddb_get_inst_type();
			if(ealType != ddbType)
			{
				ealInst.stat_instance_type_changed(ddbType);
				if(LOCATION.beDebug()) LOCATION.debugT("EAL Instance type was different from DDB type. Applied type change.");
			}
			else
			{
				if(LOCATION.beDebug()) LOCATION.debugT("Instance Already Exists");
			}
			return ealInst;
		}
		
		// Only part instances have a parent. A constructor failure for them is reported and yields
		// null. For root and non-part instances an exception from the constructor is not caught
		// here.
		if(parent != null)
		{
			try {
		       	inst = new Instance(this, ddbInst, kbType, parent, item);
			} catch(Exception e) {
			    EalSession.error(Config.class, "ErrorCreatingInst", null, e);
				return null;
			}
		}
		else
		{
			inst = new Instance(this, ddbInst, kbType);
		}
		
		// The instance is registered before the created event (listener type 0), so listeners can
		// already find it through getInstance.
		_addInstance(inst);
		fireEvent(new ConfigEvent(this, inst), ConfigEvent.ID_INSTANCE_CREATED);
		return inst;
	}
	
	/**
	 * Checks whether the specified instance is registered in this configuration.
	 * 
	 * @param inst
	 * 		 the instance that is to check.
	 * @return <code>true</code> if the specified instance is registered in this configuration. <code>false
	 * otherwise.
	 */
	protected boolean _isRegistered(Instance inst)
	{
		boolean isRegistered = false;
		Instance[] insts = getInstances();
		for(int i = 0; i < insts.length; i ++)
		{
			if(insts[i] == inst)
			{
				isRegistered = true;
				break;
			}
		}
		return isRegistered;
	}
	
	/**
	 * Returns the profile name of this configuration prefixed with "Profile:".
	 * 
	 * @return the profile description of this configuration.
	 */
	@Override
	public String toString()
	{
		return "Profile:" + _profileName;
	}

	/* ----------------------------------------------------
	 * Session and external restrictions methods...
	 * ----------------------------------------------------
	 */
	
	/**
	 * Returns the EalSession of this configuration.
	 * 
	 * @return the EalSession of this configuration.
	 */
	public EalSession getSession()
	{
		return _session;
	}
	
		
	/**
	 * Set the external restrictions on this configuration via the engine configuration.
	 * 
	 * @param owner_type
	 * 		  the type of the owner
	 * @param owner_id
	 * 		  the owner
	 * @param repository_type
	 * 		  the type of the repository
	 * @param config_id
	 * 		  the configuration
	 */
	public void addExternalRestrictions(String owner_type, String owner_id, String repository_type, String config_id)
	{
		((cfg_imp) _sceConfig).cfg_add_external_restrictions(owner_type, owner_id, repository_type, config_id);
	}

	/**
	 * Returns the root instance.
	 * 
	 * @return the root instance.
	 */
	public Instance getRootInstance()
	{
		return _rootInstance;
	}
	
	
	/* ----------------------------------------------------
	 * Explanation and knowledge base access methods...
	 * ----------------------------------------------------
	 */
	public Collection getConflictingAssumptions( )
	{
		read_only_sequence nogoods = _sceConfig.expl_get_nogoods();

		// An absent and an empty nogood list are both answered with the shared empty collection.
		if( nogoods == null || nogoods.length() == 0 )
			return C_EMPTY_COLLECTION;
		Vector result = new Vector();
		Enumeration e = nogoods.elements();
		read_only_sequence nogood;
		while( e.hasMoreElements() )
		{
			nogood = (read_only_sequence) e.nextElement();
			// Each nogood becomes one Assumption array in the result, sized to that nogood and
			// filled in engine order.
			Assumption [] assus = new Assumption [nogood.length()];
			int i = 0;
			Enumeration ee = nogood.elements();
			tmsc_assumption assu_tms;
			expli_assumption assu_int;
			while( ee.hasMoreElements() )
			{
				assu_tms = (tmsc_assumption)ee.nextElement();
				assu_int = new explc_assumption( assu_tms ); 				
				assus[i++] = (Assumption.getAssumption( assu_int, this ));
			}
			result.addElement( assus );
		}
		return result;
	}

	
	
	protected synchronized int getNextLocalId()
	{
		// Synchronized post-increment: the first id is 0, and each call returns a value one higher
		// than the last. The counter wraps around after Integer.MAX_VALUE, as int arithmetic does.
		return _local_id++;		
	}
	
	/**
	 * Returns a cached fact for this configuration.
	 *
	 * @param uid
	 * 		  the id of the fact
	 * @return the fact searched or null if there is no element 
	 */
	public Fact getFact(int uid)
	{
		// The uid is converted the same way as on insertion, so a lookup with an int matches an
		// entry added through addToFactHashTable.
		String aIntStr = Integer.toString(uid);
		return (Fact)_facts.get(aIntStr);
	}

	/**
	 * Returns a justification for this configuration.
	 *
	 * @param uid
	 * 		  the id of the justification 
	 * @return the justification searched or null if there is no element 
	 */
	public Justification getJustification(int uid)
	{
		String aIntStr = Integer.toString(uid);
		return (Justification)_justs.get(aIntStr);
	}

	/**
	 * Returns a assumption for this configuration.
	 *
	 * @param uid
	 * 		  the id of the assumption
	 * @return the assumption searched or null if there is no element 
	 */
	public Assumption getAssumption(int uid)
	{	
		String aIntStr = Integer.toString(uid);
		return (Assumption)_assus.get(aIntStr);
	}
	
	protected void addToFactHashTable(Fact aFact)
	{
		_facts.put( Integer.toString(aFact.getUid()), aFact );
	}

	protected boolean removeFromFactHashTable(Fact aFact)
	{
		boolean retVal = false;
		if(null != aFact)
		{
			Object val = _facts.remove(Integer.toString(aFact.getUid()));
			if(null != val){
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Despite the shared method name, this overload stores into the justification table.
	 */
	protected void addToFactHashTable(Justification aJust)
	{
		_justs.put( Integer.toString(aJust.getUid()), aJust );
	}
	
	protected boolean removeFromJustHashTable(Justification aJust)
	{
		boolean retVal = false;
		if(null != aJust)
		{
			Object val = _justs.remove(Integer.toString(aJust.getUid()));
			if(null != val){
				retVal = true;
			}
		}
		return retVal;		
	}
	
	protected void addToAssuHashTable( Assumption aAssu )
	{
		_assus.put( Integer.toString(aAssu.getUid()), aAssu );
	}

	protected boolean removeFromAssuHashTable(Assumption aAssu)
	{
		boolean retVal = false;
		if(null != aAssu)
		{
			Object val = _assus.remove(Integer.toString(aAssu.getUid()));
			if(null != val){
				retVal = true;
			}
		}
		return retVal;				
	}
	
	protected void clearFactHashs()
	{		
		// All three caches are emptied together. setCheckEnabled calls this before rechecking.
		_facts.clear();
		_justs.clear();
		_assus.clear();
	}

	/* ----------------------------------------------------
	 * Instance access methods...
	 * ----------------------------------------------------
	 */

	
	/**
	 * Returns the instance identified by the given uid
	 * 
	 *
	 * @return the instance with the desired uid, null if no instance has the desired uid.
	 */
	public Instance getInstance(int uid)
	{
		ddb_inst inst = _sceConfig.ddb_get_inst_by_uid( uid );
		
		if( inst == null )
			return null;
			
		return getInstance( inst ); 
	}
	
	/**
	 * Helper version of getInstance that uses a ddb_inst as parameter 
	 * 
	 *
	 * @return the instance wrapping the given ddb instance, null if there is none.
	 * @see com.sap.sce.front.base.Config#getInstance(int)
	 */
	protected Instance getInstance( ddb_inst inst )
	{
		return (Instance) _instances.find( inst );
	}
	
	/**
	 * Returns an instance with the given name. The name has the form "$" followed by
	 * the instance id, optionally followed by "-" and further text.
	 * 
	 * @param name
	 * 			the name to use
	 * @exception NumberFormatException
	 * 			  exception will be thrown for an invalid name format  
	 * @return	  the instance searched for otherwise <code>null</code>.
	 * @see com.sap.sce.front.base.Config#getInstance(int)
	 */
	public Instance getInstance( String name )
	{
		// The expected form is "$" plus the numeric id, optionally followed by "-" and more text.
		// "$12-abc" and "$12" both give 12. A non-numeric id, such as in "$-5", throws
		// NumberFormatException.
		if( !name.startsWith( "$" ) )
		{
			EalSession.error(Config.class, "ErrorInvalidNameFormat", new Object[]{name}, null);
            return null;
		}
        int lastIndex = name.indexOf('-');
        String valIdName = (lastIndex > -1)?name.substring( 1, lastIndex ):name.substring( 1 );
        Integer id = Integer.parseInt(valIdName);
		Instance inst = getInstance( id.intValue() );
		if(inst == null)
		{
			EalSession.warning(Config.class, "WarningCantFindInst", new Object[]{name}, null);
		}
		return inst;
	}
	
	/**
	 * Returns an array of all instances. 
	 * 
	 * @return an array of all instances 
	 */
	public Instance[] getInstances()
	{
		// The order is the root, then the part instances depth first, then the non-part instances.
		// With no root only the non-part instances are returned.
		Vector vect = new Vector();
		if ( _rootInstance != null )
		{
			vect.addElement(_rootInstance);				
			_getPartInstances(_rootInstance, vect);
		}
		for(int i = 0; i < _nonPartInstances.length; ++ i)
		{
			vect.addElement(_nonPartInstances[i]);
		}
		Instance [] insts = new Instance[vect.size()];
		vect.copyInto(insts);
		return insts;
	}
	
	/**
	 * Returns all non part instances as an array. 
	 * 
	 * @return the non part instances as an array.
	 */
	public Instance[] getNonPartInstances()
	{
		// This is the field itself, not a copy.
		return _nonPartInstances;
	}
	
	/**
	 * Returns all part instances below the root instance as an array.
	 * 
	 * @return the part instances as an array
	 */
	public Instance[] getPartInstances()
	{
		Vector vect = new Vector();
		// This requires a root; the helper dereferences the parent immediately.
		_getPartInstances(_rootInstance, vect);
		Instance [] insts = new Instance[vect.size()];
		vect.copyInto(insts);
		return insts;
	}
	
	/**
	 * Recursively collects all part instances below the given parent. 
	 * 
	 * @param parent
	 * 			the instance to start from
	 * @param insts
	 * 			the vector the part instances are added to
	 */
	private void _getPartInstances(Instance parent, Vector insts)
	{
		// Pre-order walk: each child is added before its own descendants and before its next
		// sibling.
		Instance [] children =  parent.getPartInstances();
		if (null != children)
		{	
			for(int i = 0; i < children.length; ++ i)
			{
				Instance child = children[i];
				insts.addElement(child);
				_getPartInstances(child, insts);
			}
		}			
	}
	
	/**
	 * Adds the specified instance to helper structures used for performance reasons and navigation..
	 * 
	 * @param inst
	 * 			the instance to add 
	 */
	private void _addInstance(Instance inst)
	{
		// The first instance added always becomes the root, whatever its kind. This is why the
		// root has to be the first wrapper created.
		if(_rootInstance == null)
		{
			_rootInstance = inst;
			_instances.push(inst.getDdbInst(), inst);
			return;
		}
		// Non-part instances are kept in their own array as well as in the lookup table. Part
		// instances live only in the table and are reached through their parent's
		// getPartInstances.
		if(!inst.isPartInstance())
		{
			int count = _nonPartInstances.length;
			// The array is replaced by a copy one longer, never changed in place. An array handed
			// out earlier by getNonPartInstances keeps its old contents.
			Instance [] tempInsts = new Instance[count + 1];
			for(int i = 0; i < count; i ++)
			{
				tempInsts[i] = _nonPartInstances[i];
			}
			tempInsts[count] = inst;
			_nonPartInstances = tempInsts;
		}
		_instances.push(inst.getDdbInst(), inst);
	}
	
	/**
	 * Removes the specified instance from helper structures.
	 * 
	 * @param inst
	 * 			the instance to remove
	 */
	private void _removeInstance(Instance inst)
	{
		// The root cannot be removed; the request is reported and ignored.
		if(inst == _rootInstance)
		{
			EalSession.error(Config.class, "ErrorCantDeleteRoot", null, null);
			return;
		}
		if(!inst.isPartInstance())
		{
			Vector vect = new Vector();
			for(int i = 0; i < _nonPartInstances.length; ++ i)
			{
				if(_nonPartInstances[i] != inst)
				{
					vect.addElement(_nonPartInstances[i]);
				}
			}
			_nonPartInstances = new Instance[vect.size()];
			vect.copyInto(_nonPartInstances);
		}
		// Order: drop the lookup entry, release the orchestration sync entry for anything not
		// decompositional, and only then delete the wrapper locally.
		_instances.delete(inst.getDdbInst());
        OrchestratedInstance orchestratedInstance = inst.getOrchestratedInstance();
        if (null != orchestratedInstance
                && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.DECOMPOSITIONAL) {
            kboManager.getOrchestratedInstanceManager().removeSyncInstance(inst);
        }
        inst.localDelete();
	}
	
	
	/* ----------------------------------------------------      
	 * Profile methods...
	 * ---------------------------------------------------- 
	 */

	
	/**
	 * Returns the Profile of this configuration.
	 * 
	 * @return the profile of this configuration.
	 */
	public String getProfileName()
	{
		return _profileName;
	}
	
	/**
	 * Sets the profile name of this configuration.
	 * 
	 * @param profileName
	 * 		the profile name to set.
	 */
	public void setProfileName(String profileName)
	{
		_profileName = profileName;
	}
	
	/* ----------------------------------------------------      
	 * Helper methods.
	 * ---------------------------------------------------- 
	 */
	
	/**
	 * Returns an owner on this configuration.
	 * 
	 * @return an owner on this configuration.
	 */
	final expl_owner getOwner()
    {
        return _owner;
    }

    final expl_owner getExternalSystemOwner()
    {
        return _sceConfig.tms_get_external_system_owner();
    }

    final expl_owner getGenericDefaultOwner()
    {
        return _sceConfig.tms_get_generic_default_owner();
    }

	
	/**
	 * Returns the trace of this configuration.
	 * 
	 * @return the trace of this configuration.
	 */
	public Trace getTrace()
	{
		return _trace;
	}

	/**
	 * Sets the trace of this configuration.
	 * 
	 * @param trace
	 * 			the trace to use.
	 */
	public void setTrace(Trace trace)
	{
        // Setting the same trace object again is a no-op. Null clears the engine trace too.
        if(_trace == trace)
        {
            return;
        }
		_trace = trace;
        trace sceTrace = trace == null ? null : trace.getSceTrace();
		_sceConfig.cfg_set_trace(sceTrace);
	}
        
	/**
	 * Creates external representation of the configuration.
	 * 
	 * @return the configuration in external format.
	 */
	public ext_configuration toExternal()
	{
		language lang = _session.getLanguage();
		return _sceConfig.cfg_to_ext_format(lang);
	}
	
	/**
	 * Returns the error handler of this configuration.
	 * 
	 * @return the error handler of this configuration.
	 */
	public cfg_ext_load_error_handler getLoadErrorHandler()
	{
		return _sceConfig.cfg_get_load_error_handler();
	}
       
	/**
	 * Creates possible default values for the characteristics.
	 */
	public void setDefaultValues()
	{
		try
		{
			_sceConfig.ddb_set_static_defaults();
			if(isAutoCheck())
			{
				check();
			}
		}
		catch (Exception e)
		{
		    EalSession.error(Config.class, "ErrorCantSetCsticValue", null, e);
		}
	}
	
	/**
	 * Returns the instance type manager of this configuration.
	 * 
	 * @return the instance type manger of this configuration.
	 */
	protected InstanceTypeManager getTypeManager()
	{
		return _typeManager;
	}

	/**
	 * Returns the instance type of this configuration. the instance type is
	 * received via the TypeManager.
	 * 
	 * @param kbType
	 *            the type to search for.
	 * @return the instacne type of this configuration.
	 */
	public InstanceType getType(kb_type kbType)
	{
		return _typeManager.getType(kbType, this);
	}

    /**
	 * Creates the instance type for a dynamically loaded product type that is
     * not yet available in the instance type manager.
	 * 
	 * @param kbType
	 *            the type to search for.
	 * @return the created instance type, or null if the type is not a dynamically
	 *         loaded product of this knowledge base.
	 */
    InstanceType ensureDynamicallyLoadedTypes( kb_type kbType )
    {
        InstanceType instType = null;
        if( kbType instanceof kb_product_imp )
        {
            kb_product_imp dynaProd = (kb_product_imp)kbType;
            oo_class_key prodKey = dynaProd.kb_get_external_form();
            if( null != prodKey && prodKey instanceof oo_class_key_imp )
            {
                kbrti_internal kbInternal = ((oo_class_key_imp)prodKey).kbrtx_get_kb();
                // A dynamically loaded product gets a type only if it belongs to this
                // configuration's knowledge base. Its external key must also resolve back to the
                // very same type object, otherwise null is returned.
                if( _kb.getKb() == kbInternal )
                {
                    oo_class confirmType = prodKey.kb_find_oo_class();
                    if( kbType == confirmType )
                    {
                        // Create it now only...
                        instType =_typeManager.createInstType( kbType, _kb );
                        if( null != instType )
                            LOCATION.debugT("New InstanceType creatd for dynamically loaded type :" + kbType );
                    }
                }
            }
        }
        return instType;
    }

    
	/**
	 * Returns an array of all instance types of this configuration.
	 * 
	 * @return an array of all instance types of this configuration.
	 */
	public InstanceType[] getInstanceTypes()
	{
		return _typeManager.getTypes();
	}
	
	/**
	 * Returns the instance type of this configuration that has the given name.
	 * 
	 * @param name
	 * 		  the name of the instance type.
	 * @return the instance type of this configuration that has the given name.
	 */
	public InstanceType getInstanceType(String name)
	{
		return _typeManager.getType(name);
	}
	
	/**
	 * Returns all intance types of this configuration that are specified
	 * by the given name.
	 * 
	 * @param name
	 * 		  the name of the instance types.
	 * @return all intance types of this configuration that are specified by the given name.
	 */
	public InstanceType[] getInstanceTypes(String name)
	{
		return _typeManager.getTypes(name);
	}
    
    public InstanceType[] getNonPartInstanceTypes()
    {
        Vector vect = new Vector();
        InstanceType[] types = getInstanceTypes();
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].isNonPartType())
            {
                vect.addElement(types[i]);
            }
        }
        InstanceType[] npTypes = new InstanceType[vect.size()];
        vect.copyInto(npTypes);
        return npTypes;
    }
	
	/**
     * Sets the item to the configuration. By default a standalone item is
     * already set at creation time.
     * 
     * @param item the SCEItem to set
     */
    public void setItem( SCEItem item )
    {
        _sceItem = item;
    }

    /**
     * Gives back the item of this configuration.
     * @return the item of this configuration
     */
    public SCEItem getItem( )
    {
      return _sceItem;  
    }
    
	/**
	 * Returns the time when the configuration was changed last.
	 * 
	 * @return time stamp when the configuration was changed last
	 */
	public long getLastChangeTimestamp()
	{
		cfg_imp imp = (cfg_imp) _sceConfig;
	    return imp.cfg_get_ddb().ddb_get_timestamp_of_last_update();
	}
	

	/* ----------------------------------------------------
	 * Event handling...
	 * ----------------------------------------------------
	 */
	
	/**
	 * Fires the specified event.
	 * 
	 * @param event
	 * 		the event to fire.
	 * @param type
	 * 		the type of event.
	 */
	protected void fireEvent(ConfigEvent event, int type)
	{
		if(_listeners == null)
		{
			return;
		}
		Object[] listeners = _listeners.getListenerList();
		// EventListenerList stores pairs of (class, listener) in one flat array. Walking backwards
		// two slots at a time visits the most recently added listener first. Index i is the class
		// and i+1 the listener.
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == ConfigListener.class)
			{
				// Event type codes: 0 created, 1 deleted, 2 changed, 3 price, 4 completeness, 5
				// closed. Any other value is ignored.
				switch(type)
				{
					case ConfigEvent.ID_INSTANCE_CREATED:
						((ConfigListener)listeners[i+1]).instanceCreated(event);
						break;
					case ConfigEvent.ID_INSTANCE_DELETED:
						((ConfigListener)listeners[i+1]).instanceDeleted(event);
						break;
					case ConfigEvent.ID_INSTANCE_CHANGED:
						((ConfigListener)listeners[i+1]).instanceChanged(event);
						break;
					case ConfigEvent.ID_INSTANCE_PRICE_CHANGED:
						((ConfigListener)listeners[i+1]).priceChanged(event);
						break;
					case ConfigEvent.ID_COMPLETENESS_CHANGED:
						((ConfigListener)listeners[i+1]).completenessChanged(event);
						break;
					case ConfigEvent.ID_CONFIG_CLOSED:
						((ConfigListener)listeners[i+1]).configClosed(event);
						break;	
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Adds a <code>ConfigListener</code> to this <code>Config</code>.
	 * 
	 * @param l
	 * 		the listener to add.
	 * @see
	 * 	<code>ConfigListener</code>
	 */
	public void addConfigListener(ConfigListener l)
	{
		if(_listeners == null)
		{
			_listeners = new EventListenerList();
		}
		// The flat list also holds the class entries, but a listener equal to one of its entries
		// means it is already registered. Adding the same listener twice therefore has no effect.
		if(Arrays.asList(_listeners.getListenerList()).contains(l)) 
		{
			return;
		}
		_listeners.add(ConfigListener.class, l);
	}
	
	/**
	 * Returns whether a <code>ConfigListener</code> is registered at this <code>Config</code>.
	 * 
	 * @param l
	 * 		the listener to look for.
	 * @see
	 * 	<code>ConfigListener</code>
	 */
	public boolean hasConfigListener(ConfigListener l)
	{
		if(_listeners == null)
		{
			return false;
		}
		
		Object[] listeners = _listeners.getListenerList();	

		// Listeners sit at the odd indexes of the flat list. The comparison is by identity.
		for(int index = 1; index < listeners.length; index += 2)
		{
			Object listener = listeners[index];	
			if(listener == l)
			{
				return true;	
			}
		}
		return false;	
	}	
		
	/**
	 * Removes a <code>ConfigListener</code> from this <code>Config</code>.
	 * 
	 * @param l
	 * 		the listener to remove.
	 * @see
	 * 	<code>ConfigListener</code>
	 */
	public void removeConfigListener(ConfigListener l)
	{
		if(_listeners == null)
		{
			return;
		}
		_listeners.remove(ConfigListener.class, l);
	}
	
	/**
	 * Is called from the engine and propagats the instance_creation to the instance 
	 * registry.
	 */
	@Override
	public void stat_instance_created(ddb_inst ddbInst, kb_type kbType, ddb_inst ddbParent, kb_decomp_item kbDecompItem)
	{
		EalSession.debug(this, "Instance created event: " + ddbInst);
		// Engine callback. It goes through the same path as loading, so an instance already
		// wrapped is only type-synchronised and not registered twice.
		_localCreateInstance(ddbInst, kbType, ddbParent, kbDecompItem);
	}
	
	/**
	 * Is called form the engine and propagats the instance_deletion to the instance 
	 * registry.
	 */
	@Override
	public void stat_instance_deleted(ddb_inst ddbInst)
	{
		EalSession.debug(this, "Instance deleted event: " + ddbInst);
		// The wrapper is looked up by its engine instance and unregistered. Deleting the root is
		// refused inside _removeInstance.
		Instance inst = getInstance(ddbInst);
		_removeInstance(inst);
	}

	/**
	 * Refers to changes in an existing instance
	 * 
	 * @param ddbInst
	 * 		  the changed ddb instance
	 * @param id
	 * 		  the engine id of the change
	 */
	@Override
	public void stat_instance_changed(ddb_inst ddbInst, int id) {
		// Map the engine change ids to the instance change ids
		Instance inst = getInstance(ddbInst);
		int changeId;
		// Engine change ids are translated to instance change ids: 0 to 0 (type), 1 to 1
		// (conflicts), 2 to 5 (quantity), and anything else to -1.
		switch(id) {
			case 0:
				changeId = ConfigEvent.CHANGE_TYPE;
				EalSession.debug(this, "Instance changed event: type changed");
			break;
			case 1:
				changeId = ConfigEvent.CHANGE_CONFLICT;
				EalSession.debug(this, "Instance changed event: conflicts changed");
			break;
			case 2:
				changeId = ConfigEvent.CHANGE_QUANTITY;
				EalSession.debug(this, "Instance changed event: quantity changed");
			break;
			default:
				changeId = ConfigEvent.CHANGE_UNDEFINED;
				EalSession.debug(this, "Instance changed event: undefined change");
			break;  
		}
		ConfigEvent event = new ConfigEvent(this, inst, changeId); 
		// Consistency is taken for the changed instance only, while completeness is taken for the
		// whole configuration: it is true only when no instance at all is incomplete.
		event.consistent = _sceConfig.stat_inst_conflicts_empty_p(ddbInst);
		event.complete = _sceConfig.stat_get_incomplete_insts().length() == 0;
		fireEvent(event, ConfigEvent.ID_INSTANCE_CHANGED);
	}

	/**
	 * Returns a map which holds all document names(Handles) List for all instances
	 * of prefix contains unique ID.
	 * 
	 * @param prefix
	 *            containing unique ID
	 * @return Map containing unique document names
	 */
	public Map getInstancesDocumentNames(String prefix) {
		Hashtable documents = new Hashtable();
		Instance[] instances = getInstances();
		if (null == instances) {
			return documents;
		}
		for (int i = 0; i < instances.length; i++) {
			Instance inst = instances[i];
			// The cast requires getDocumentNames to return an ArrayList or null. Entries are keyed
			// by type name, so for several instances of one type the last one visited wins.
			ArrayList documentNames = (ArrayList) inst.getDocumentNames(prefix);
			if (null != documentNames) {
                                Collection c = documentNames; 
				Vector documentNamesVector = new Vector(c);
				documents.put(inst.getType().getName(), documentNamesVector);
			}
		}
		return documents;
	}

    
    /**
     * Flat representation of the full configuration. It includes instance, characteristic and characteristic value information.
     * This representaion can be used in diff mechanisms.
     * 
     * @param <code>showInvisibleCstics</code> idecating whether to show invisible characteristics or not.
     * @param <code>tabSeparator</code>the tap separator(if it is equals to "," then it will be comma separated)
     * @return string representing the whole configuration.
     */
    public String getCsticDrivenConfigAsString(boolean showInvisibleCstics, String tabSeparator)
    {                
        String l_tabSeparator = tabSeparator;
        
        StringBuffer data = new StringBuffer("");
        int level = 0;
                
        // A null separator means comma.
        if(tabSeparator == null)
        {
           l_tabSeparator = ",";
        }
                
		String instSuccrsShortNames = null;
        // Output starts at the root at level 0 with no ancestor path. The root is dereferenced, so
        // a root must exist.
        addCsticDrivenInfo(_rootInstance, showInvisibleCstics, data, level, l_tabSeparator, instSuccrsShortNames);

        return data.toString();
    }

    private void addCsticDrivenInfo(Instance parent, boolean showInvisibleCstics, StringBuffer data, int level, String tabSeparator,String instSuccrsShortNames)
    {                
        language lang = getSession().getLanguage();
        String newLine = "\r\n";
        String csvLineFeed = "\n";
        
        String instSeparator = "/";
        int i = 0;        
        int j = 0;
        int m = 0;
        int n = 0;
        int z = 0;        
        
        InstanceType insType = null;
        Cstic cstic = null;
        Cstic[] cstics = null;
        CsticType csticType = null;        
       
        String instShortName = null;
        String instLongName = null;
        String instUid = null;// instance Id
        String groupShortName = null;
        String csticShortName = null;
        String csticLongName = null;
        String csticDesc = null;
        String csticShortUoM = null;
        String csticLongUoM = null;
        String csticDescValue = null;
        String csticPrice = null;
        String csticPriceLangDep = null;
        String csticVisible = null;
        String csticViews = "";        
        String[] csticDescLines = null;
        String[] csticDescValueLines = null;
        String[] csticShortValues = null;
        String[] csticLongValues = null;
        String[] csticDescValues = null;        
        String[] csticConditions = null;
        String[] csticPrices = null;
        String[] csticPricesLangDep = null;    
        
        if (level == 0 )
        {
           // The header line is written once, at the top level, and only for a comma separator.
           if ( tabSeparator.equals(","))
           {
              // header line with all information related to an instance and cstic
			  data.append("rootitem/itemBOMPos/instanceID/item" + tabSeparator + "itemDescription" + tabSeparator + "groupDescription" + tabSeparator + "cstic" + tabSeparator + "csticDescription" + tabSeparator + "csticDocumentation" + tabSeparator + "csticValue" + tabSeparator + "unit" + tabSeparator + "csticValueDescription" + tabSeparator + "unitDescription" + tabSeparator + "csticValueDocumentation" + tabSeparator + "csticValuePrice" + tabSeparator + "csticValuePriceLanguageDependant" + tabSeparator + "csticVisible" + tabSeparator + "csticViews" + newLine);
              
           }
        }
        
        // The names are quoted here and then reused in this instance's position and in every
        // child's path.
        insType = parent.getType();
    
        // short names
        instShortName = _getQuotedStrForCSV(insType.getName(),tabSeparator);
       
        // longnames
        instLongName = _getQuotedStrForCSV(insType.getLangDepName(lang),tabSeparator);
       
        instUid = "" + parent.getUid();
        
        String l_instSuccrsShortNames = instSuccrsShortNames;
        if (instSuccrsShortNames == null)
        {
           l_instSuccrsShortNames = "";
        }
       
        // now we add the cstics for the instance that are not assigned to a group
        cstics = parent.getCstics();
        // First pass: characteristics without a group for the current language. The group column
        // stays empty for these because groupShortName is still null.
        for (z = 0; z < cstics.length; z++)
        {
           if (cstics[z].getType().getCsticGroup(lang) == null)
           {
              cstic = cstics[z];           
                            
              if (!cstic.isInvisible() || showInvisibleCstics)
              {           
                 csticType = cstic.getType();
               
                 // View characters are joined with "/", for example views A and B give "A/B".
                 char[] views = csticType.getViews();
                 csticViews = "";
                 for (int v = 0; v < views.length; v++)
                 {
                    if(v != 0)
                    {
                       csticViews += instSeparator;
                    }                 
                    
                    csticViews += views[v];
                 }
           
           
                 // short names
                 csticShortName = csticType.getName();
           
                 // long names           
                 csticLongName = csticType.getLangDependentName(lang);
        
                 // short name UoM
                 csticShortUoM = csticType.getUnit();
                                
                 // long name UoM
                 csticLongUoM = csticType.getUnitDescription(lang);
                 
                   
                 // we add the description lines: data = descr1 followed by \n follow by data = descr2 and so on
                 csticDescLines = csticType.getDescriptionLines(lang);
                 // Description lines are joined with a bare "\n" inside one field, while rows end
                 // with "\r\n". The quoting below keeps the embedded line breaks within the field.
                 csticDesc = "";
                 for (i = 0; i < csticDescLines.length; i++)
                 {
                    if (i == 0)
                    {
                       csticDesc += csticDescLines[i];
                    }
                    else
                    {                       
                       csticDesc += csvLineFeed + csticDescLines[i];
                    }                 
                 }
           
                 csticVisible = (cstic.isInvisible()) ? "F" : "T";
                 csticShortValues = cstic.getValues();
                 csticLongValues = cstic.getValueLangDependentNames();
                 
                 // we add the description lines for the values
                 csticDescValues = new String[csticShortValues.length];
                 csticConditions = new String[csticShortValues.length];
                 csticPrices = new String[csticShortValues.length];
                 csticPricesLangDep = new String[csticShortValues.length];
                 
                 // The value arrays are parallel: index i refers to the same value in every array.
                 for (i = 0; i < csticShortValues.length; i++)
                 {                 
                    // now i is the index of the value beeing processed: we collect all relevant data in String arrays
                   
                    // value descriptions
                    csticDescValueLines = csticType.getDescriptionLines(csticShortValues[i], lang);
                    csticDescValue = "";
                    for (j = 0; j < csticDescValueLines.length; j++)
                    {
                       if (j == 0)
                       {
                          csticDescValue += csticDescValueLines[j];
                       }
                       else
                       {                              
                          csticDescValue += csvLineFeed + csticDescValueLines[j];
                       }                 
                    }
                    csticDescValues[i] = csticDescValue;
                   
                    csticConditions[i] = csticType.getCondition(csticShortValues[i]);
   
   
                    // value prices
                    csticPrice = cstic.getPrice(csticShortValues[i]);
                    csticPriceLangDep = cstic.getPriceLangDep(csticShortValues[i]);
   
                    // check for null
                    csticPrice = (csticPrice != null) ? csticPrice : "";
                    csticPriceLangDep = (csticPriceLangDep != null) ? csticPriceLangDep : "";
                    csticPrices[i] = csticPrice;
                    csticPricesLangDep[i] = csticPriceLangDep;
                 }  
              
                 // for .csv files we quote all input if the tab separator is a comma
                 // or if the input contains at least one comma
                 csticShortName = _getQuotedStrForCSV(csticShortName,tabSeparator);
                 csticLongName = _getQuotedStrForCSV(csticLongName,tabSeparator);
                 csticDesc = _getQuotedStrForCSV(csticDesc,tabSeparator);
                 csticShortUoM = _getQuotedStrForCSV(csticShortUoM,tabSeparator);
                 csticLongUoM = _getQuotedStrForCSV(csticLongUoM,tabSeparator);
                 csticViews = _getQuotedStrForCSV(csticViews,tabSeparator);
                 csticVisible = _getQuotedStrForCSV(csticVisible,tabSeparator);
              
                 for (i = 0; i < csticShortValues.length; i++)
                 {
                    csticShortValues[i] = _getQuotedStrForCSV(csticShortValues[i],tabSeparator);
                    csticLongValues[i] = _getQuotedStrForCSV(csticLongValues[i],tabSeparator);
                    csticDescValues[i] = _getQuotedStrForCSV(csticDescValues[i],tabSeparator);
                    csticConditions[i] = _getQuotedStrForCSV(csticConditions[i],tabSeparator);
                    csticPrices[i] = _getQuotedStrForCSV(csticPrices[i],tabSeparator);
                    csticPricesLangDep[i] = _getQuotedStrForCSV(csticPricesLangDep[i],tabSeparator);
                 }
              
                
                 // Rows are appended only when the separator is a comma. Each value of a
                 // characteristic gives one row, and a characteristic with no values gives none.
                 if ( tabSeparator.equals(","))
                 {
                    // complete audit trail
                    instShortName = (instShortName == null)? "" : instShortName;
                    String instPos = null;
                    // Position is the ancestor path, then this uid and quoted type name, joined by
                    // "/". With a comma separator, root uid 1 of type CAR gives 1/"CAR", and its
                    // child uid 2 of type ENG gives 1/"CAR"/2/"ENG".
                    if(l_instSuccrsShortNames.length() == 0)
                    {
                       instPos = instUid + instSeparator + instShortName;
                    }
                    else
                    {
                       instPos = l_instSuccrsShortNames + instSeparator + instUid + instSeparator + instShortName;
                    }
                    instLongName = (instLongName == null)? "" : instLongName;
                    groupShortName = (groupShortName == null)? "" : groupShortName;
                    csticShortName = (csticShortName == null)? "" : csticShortName;
                    csticLongName = (csticLongName == null)? "" : csticLongName;
                    csticDesc = (csticDesc == null)? "" : csticDesc;
                    csticShortUoM = (csticShortUoM == null)? "" : csticShortUoM;
                    csticLongUoM = (csticLongUoM == null)? "" : csticLongUoM;
                    for (i = 0; i < csticShortValues.length; i++)
                    {
                       csticShortValues[i] = (csticShortValues[i] == null)? "" : csticShortValues[i];
                       csticLongValues[i] = (csticLongValues[i] == null)? "" : csticLongValues[i];
                       csticDescValues[i] = (csticDescValues[i] == null)? "" : csticDescValues[i];
                       csticConditions[i] = (csticConditions[i] == null)? "" : csticConditions[i];
                       csticPrices[i] = (csticPrices[i] == null)? "" : csticPrices[i];
                       csticPricesLangDep[i] = (csticPricesLangDep[i] == null)? "" : csticPricesLangDep[i];
                    }
                    
                    // now that all values are set, we generate one line data for each value of that cstic
                    for (i = 0; i < csticShortValues.length; i++)
                    {
                       data.append(instPos + tabSeparator + instLongName + tabSeparator);
                       data.append(groupShortName + tabSeparator);                    
                       data.append(csticShortName + tabSeparator + csticLongName + tabSeparator + csticDesc + tabSeparator);
                       data.append(csticShortValues[i] + tabSeparator + csticShortUoM + tabSeparator);
                       data.append(csticLongValues[i] + tabSeparator + csticLongUoM + tabSeparator);
                       data.append(csticDescValues[i] + tabSeparator);
                       data.append(csticConditions[i] + tabSeparator);
                       data.append(csticPrices[i] + tabSeparator);
                       data.append(csticPricesLangDep[i] + tabSeparator);
                       data.append(csticVisible + tabSeparator);
                       data.append(csticViews + newLine);
                    }
                 }
              }
           }
        }
       
        // now everything linked to groups
        String[] cstisGroups = insType.getCsticGroups(lang);
        // Second pass: characteristics grouped by their language-dependent group name. The quoted
        // group name fills the group column.
        for (m = 0; m < cstisGroups.length; m++)
        {
           // the group description is used for group identification
           groupShortName = _getQuotedStrForCSV(cstisGroups[m],tabSeparator);
        
           cstics = parent.getCsticsWithLangDepGroupName(cstisGroups[m]);      
                                
           for (n = 0; n< cstics.length; n++)
           {         
              cstic = cstics[n];           
                            
              if (!cstic.isInvisible() || showInvisibleCstics)
              {           
                 csticType = cstic.getType();
               
                 char[] views = csticType.getViews();
                 csticViews = "";
                 for (int v = 0; v < views.length; v++)
                 {
                    if(v != 0)
                    {
                       csticViews += instSeparator;
                    }                 
                    
                    csticViews += views[v];
                 }
           
           
                 // short names
                 csticShortName = csticType.getName();
           
                 // long names           
                 csticLongName = csticType.getLangDependentName(lang);
        
                 // short name UoM
                 csticShortUoM = csticType.getUnit();
                                
                 // long name UoM
                 csticLongUoM = csticType.getUnitDescription(lang);
                 
                   
                 // we add the description lines: data = descr1 followed by csvLineFeed follow by data = descr2 and so on
                 csticDescLines = csticType.getDescriptionLines(lang);
                 csticDesc = "";
                 for (i = 0; i < csticDescLines.length; i++)
                 {
                    if (i == 0)
                    {
                       csticDesc += csticDescLines[i];
                    }
                    else
                    {                       
                       csticDesc += csvLineFeed + csticDescLines[i];
                    }                 
                 }
           
                 csticVisible = (cstic.isInvisible()) ? "F" : "T";
                 csticShortValues = cstic.getValues();
                 csticLongValues = cstic.getValueLangDependentNames();
                 
                 // we add the description lines for the values
                 csticConditions = new String[csticShortValues.length];
                 csticDescValues = new String[csticShortValues.length];
                 csticPrices = new String[csticShortValues.length];
                 csticPricesLangDep = new String[csticShortValues.length];
                 
                 for (i = 0; i < csticShortValues.length; i++)
                 {                 
                    // now i is the index of the value beeing processed: we collect all relevant data in String arrays                   
                    // value descriptions
                    csticDescValueLines = csticType.getDescriptionLines(csticShortValues[i], lang);
                    csticDescValue = "";
                    for (j = 0; j < csticDescValueLines.length; j++)
                    {
                       if (j == 0)
                       {
                          csticDescValue += csticDescValueLines[j];
                       }
                       else
                       {                              
                          csticDescValue += csvLineFeed + csticDescValueLines[j];
                       }                 
                    }
                    csticDescValues[i] = csticDescValue;
   
                    csticConditions[i] = csticType.getCondition(csticShortValues[i]);
   
                    // value prices
                    csticPrice = cstic.getPrice(csticShortValues[i]);
                    csticPriceLangDep = cstic.getPriceLangDep(csticShortValues[i]);
   
                    // check for null
                    csticPrice = (csticPrice != null) ? csticPrice : "";
                    csticPriceLangDep = (csticPriceLangDep != null) ? csticPriceLangDep : "";
                    csticPrices[i] = csticPrice;
                    csticPricesLangDep[i] = csticPriceLangDep;
                 }  
              
                 // for .csv files we quote all input if the tab separator is a comma
                 // or if the input contains at least one comma
                 csticShortName = _getQuotedStrForCSV(csticShortName,tabSeparator);
                 csticLongName = _getQuotedStrForCSV(csticLongName,tabSeparator);
                 csticDesc = _getQuotedStrForCSV(csticDesc,tabSeparator);
                 csticShortUoM = _getQuotedStrForCSV(csticShortUoM,tabSeparator);
                 csticLongUoM = _getQuotedStrForCSV(csticLongUoM,tabSeparator);
                 csticViews = _getQuotedStrForCSV(csticViews,tabSeparator);
                 csticVisible = _getQuotedStrForCSV(csticVisible,tabSeparator);
              
                 for (i = 0; i < csticShortValues.length; i++)
                 {
                    csticShortValues[i] = _getQuotedStrForCSV(csticShortValues[i],tabSeparator);
                    csticLongValues[i] = _getQuotedStrForCSV(csticLongValues[i],tabSeparator);
                    csticDescValues[i] = _getQuotedStrForCSV(csticDescValues[i],tabSeparator);
                    csticConditions[i] = _getQuotedStrForCSV(csticConditions[i],tabSeparator);
                    csticPrices[i] = _getQuotedStrForCSV(csticPrices[i],tabSeparator);
                    csticPricesLangDep[i] = _getQuotedStrForCSV(csticPricesLangDep[i],tabSeparator);
                 }
              
                
                 if ( tabSeparator.equals(","))
                 {
                    // complete audit trail
                    instShortName = (instShortName == null)? "" : instShortName;
                    String instPos = null;
                    if(l_instSuccrsShortNames.length() == 0)
                    {
                       instPos = instUid + instSeparator + instShortName;
                    }
                    else
                    {
                       instPos = l_instSuccrsShortNames + instSeparator + instUid + instSeparator + instShortName;
                    }
                    instLongName = (instLongName == null)? "" : instLongName;
                    groupShortName = (groupShortName == null)? "" : groupShortName;
                    csticShortName = (csticShortName == null)? "" : csticShortName;
                    csticLongName = (csticLongName == null)? "" : csticLongName;
                    csticDesc = (csticDesc == null)? "" : csticDesc;
                    csticShortUoM = (csticShortUoM == null)? "" : csticShortUoM;
                    csticLongUoM = (csticLongUoM == null)? "" : csticLongUoM;
                    for (i = 0; i < csticShortValues.length; i++)
                    {
                       csticShortValues[i] = (csticShortValues[i] == null)? "" : csticShortValues[i];
                       csticLongValues[i] = (csticLongValues[i] == null)? "" : csticLongValues[i];
                       csticDescValues[i] = (csticDescValues[i] == null)? "" : csticDescValues[i];
                       csticPrices[i] = (csticPrices[i] == null)? "" : csticPrices[i];
                       csticConditions[i] = (csticConditions[i] == null)? "" : csticConditions[i];
                       csticPricesLangDep[i] = (csticPricesLangDep[i] == null)? "" : csticPricesLangDep[i];
                    }
                    
                    // now that all values are set, we generate one line data for each value of that cstic
                    for (i = 0; i < csticShortValues.length; i++)
                    {
                       data.append(instPos + tabSeparator + instLongName + tabSeparator);
                       data.append(groupShortName + tabSeparator);                    
                       data.append(csticShortName + tabSeparator + csticLongName + tabSeparator + csticDesc + tabSeparator);
                       data.append(csticShortValues[i] + tabSeparator + csticShortUoM + tabSeparator);
                       data.append(csticLongValues[i] + tabSeparator + csticLongUoM + tabSeparator);
                       data.append(csticDescValues[i] + tabSeparator);
                       data.append(csticConditions[i] + tabSeparator);
                       data.append(csticPrices[i] + tabSeparator);
                       data.append(csticPricesLangDep[i] + tabSeparator);
                       data.append(csticVisible + tabSeparator);
                       data.append(csticViews + newLine);
                    }
                 }
              }
           }
        }         
     
        // Children are visited after all of this instance's rows, one level deeper, with this
        // instance appended to the path.
        Instance[] children = parent.getPartInstances();
        for (i = 0; i < children.length; i++)
        {
           if (l_instSuccrsShortNames == null || l_instSuccrsShortNames.length() == 0)
           {
              addCsticDrivenInfo(children[i], showInvisibleCstics, data, level + 1, tabSeparator, instUid + instSeparator + instShortName);
           }
           else
           {
              addCsticDrivenInfo(children[i], showInvisibleCstics, data, level + 1, tabSeparator, l_instSuccrsShortNames + instSeparator + instUid + instSeparator + instShortName);
           }
        }
    }

    /**
     * Returns checkbox status that checking is enabled or disabled for this configuration.
     * 
     * @return true, when checking is enabled on the configuration and false, when checking is disabled.
     */
    public boolean isCheckEnabled()
    {
        return _checkEnabled;
    }
    
    /**
     * Checkbox to enable or disable checking for this configuration.
     * When checking is enabled, the cached facts are cleared and a check is performed.
     * 
     * @param check defines the checkbox status for checking.
     */
    public void setCheckEnabled(boolean check)
    {
        // Without an engine configuration the call is ignored and the flag keeps its old value.
        if (null == _sceConfig)
        {
            return;
        }
        _checkEnabled = check;

        // Enabling resumes the engine, drops the cached facts, justifications and assumptions, and
        // runs a full check. Disabling only interrupts the engine.
        if (_checkEnabled)
        {
            _sceConfig.pms_continue();
            clearFactHashs();
            check();
            
        }
        else
        {
            _sceConfig.pms_interrupt();
        }
    }
    
    /**
     * Checkbox to enable or disable checking for this configuration when KBO is enabled.
     * Only the flag is set; no call to the engine is done.
     * 
     * @param check defines the checkbox status for checking.
     */
    public void setCheckEnabledKbo(boolean check)
    {
    	if (null == _sceConfig)
    	{
    		return;
    	}
    	
    	// Only the flag changes. The engine is neither resumed nor interrupted and no check runs.
    	_checkEnabled = check;
    }

	/**
	 * Helper method for qouting the String data for CSV files.
	 * 
	 * @param fieldStr - string to qoute.
	 * @param tabSeparator - seperator for value seperation.
	 */
	private static String _getQuotedStrForCSV(String fieldStr, String tabSeparator)
	{
	    // A null, empty or whitespace-only field becomes the empty string.
	    if(fieldStr == null || fieldStr.trim().length() == 0)
	    {
	        return "";
	    }

	    String out = null;

	    String comma = ",";
	    char escapeChar = '"';

	    // We place the quotes around only if the tab seperator is a comma
	    // OR if the fieldStr contains comma(,).
	    if(tabSeparator.equals(comma) || fieldStr.indexOf(comma) != -1)
	    {
	        out = escapeChar + _getExcapeCharAppendedStr(fieldStr, escapeChar) + escapeChar;
	    }
	    else
	    {
	        return fieldStr;
	    }

	    return out;
	}

	/**
	 * Helper method that doubles each escape char in the given data.
	 * 
	 * @param data - string to escape.
	 * @param escapeChar - the char to double.
	 */
	private static String _getExcapeCharAppendedStr(String data, char escapeChar)
	{
	    if(data.indexOf(escapeChar) != -1)
	    {
	        StringBuffer out = new StringBuffer();

	        int index = 0;
	        int curIndex = 0;
	        // Each quote is copied together with the text before it and followed by one extra
	        // quote. Example: ab"c becomes ab""c.
	        while((curIndex = data.indexOf(escapeChar, index)) != -1)
	        {
	            // We append an escape char next to each escape char.
	            out.append(data.substring(index, curIndex + 1) + escapeChar);
	            index = curIndex + 1;
	        }

	        out.append(data.substring(index));

	        return out.toString();
	    }
	    else
	    {
	        return data;
	    }
	}

	/**
	 * Utility function to return the spaces as a String.
	 * 
	 * @param spcCnt - required number of spaces to be returned.
	 */
	private static String _getSpaces(int spcCnt)
	{
	    StringBuffer spaces = new StringBuffer("");

	    for(int i = 0; i < spcCnt; i++)
	    {
	        spaces.append(" ");
	    }

	    return spaces.toString();
	}

	/**
	 * Splits a string into parts of a fixed length; the last part is padded with spaces.
	 */
	public static class StringSplitter implements Enumeration
	{
	    private String data;
	    private int maxLen;

	    /**
	     * curIndex holds the index of the last character already returned, so -1 means nothing has
	     * been read yet.
	     */
	    private int curIndex = -1;
	    private int dataLen;

	    /**
	     * maxLen must be at least 1, or curIndex never advances. Empty data yields no parts.
	     */
	    StringSplitter(String data, int maxLen)
	    {
	        this.data = data;
	        this.maxLen = maxLen;
	        dataLen = data.length();
	    }

	    /**
	     * Tests if this enumeration contains more elements and returns boolean.
	     * 
	     * @return boolean true when more elements are present and false if index is out of range.
	     */
	    @Override
	    public boolean hasMoreElements()
	    {
	        if(curIndex < dataLen - 1)
	        {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * Returns the next part of the string.
	     * 
	     * @return String next string Object
	     */
	    @Override
	    public Object nextElement()
	    {
	        String nextElmt = null;

	        // Example with "abcde" and maxLen 2: the parts are "ab", then "cd", then "e" padded to
	        // "e ". After that curIndex is 5 and hasMoreElements is false.
	        if(curIndex + maxLen > dataLen - 1)
	        {
	            nextElmt = data.substring(curIndex + 1);

	            // Calculate length and append spaces for filling the empty space.
	            String spaces = getSpaces(maxLen - nextElmt.length());
	            nextElmt += spaces;
	            curIndex += maxLen;
	        }
	        else
	        {
	            nextElmt = data.substring(curIndex + 1, curIndex + maxLen + 1);
	            curIndex += maxLen;
	        }
	        return nextElmt;
	    }

	    /**
	     * Utility to return the given number of spaces as a String.
	     * 
	     * @param spcCnt - required number of spaces.
	     */
	    private String getSpaces(int spcCnt)
	    {
	        StringBuffer spaces = new StringBuffer("");
	        for(int i = 0; i < spcCnt; i++)
	        {
	            spaces.append(" ");
	        }

	        return spaces.toString();
	    }
	}

	public void resetPricer() {
		Instance [] instances = getInstances( );

		if(instances == null) return;
		for(int i = 0; i < instances.length; i ++ ) {
			// Null entries are skipped.
			if(instances[i] == null) continue;
			instances[i].resetPricer();
		}	
	}
	
	public void setConfigSession( Object configSessionObj )
    {
		this.configSession = configSessionObj;
	}
	
	public Object getConfigSession()
    {
		return this.configSession;
	}

	/**
	 * @return the isCloseInitiated
	 */
	public boolean isCloseInitiated()
    {
		return isCloseInitiated;
	}

	/**
	 * @param isCloseInitiated the isCloseInitiated to set
	 */
	public void setCloseInitiated( boolean isCloseInitiated )
    {
		this.isCloseInitiated = isCloseInitiated;
	}

	/**
	 * @return the isInteractivePricingEnabled flag
	 */
	public boolean isInteractivePricingEnabled() 
	{
		return isInteractivePricingEnabled;
	}

	/**
	 * @param isInteractivePricingEnabled the isInteractivePricingEnabled flag
	 */
	public void setInteractivePricingEnabled (boolean isInteractivePricingEnabled) 
	{
		this.isInteractivePricingEnabled = isInteractivePricingEnabled;
	}
}
