/*
 * Answers an RFC request by writing the characteristics of one configuration instance into two JCo
 * tables: one row of facet flags per characteristic and one row per assigned value. The
 * instance-less fallback lists every instance of the configuration instead. The parameter-list
 * handleRequest finds the configuration from the session and picks the instance: through the KBO
 * manager's orchestration for non-classical models, directly for classical ones. It then keeps
 * each characteristic that passes isCsticInFilter and passes it to fillDynamicalCstics and
 * fillAssignedCsticValues. Bad instance ids and command failures are rethrown as AbapException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves, for a given instance, a list of all the cstics contained in it along with their facets and assigned values. Optionally, it can also
 * fetch the surcharge for each value.
 */
public class GetCsticsAndValues extends SCECommand implements Handler,IGetCsticsAndValues {

    static private final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(GetCsticsAndValues.class);
    /**
     * Assigned only when getKBOManager returns a non-empty manager; handleRequest works through a
     * local variable of the same name and copies it here.
     */
    private KBOManager kboMgr;
	/**
	 * Constructor.
	 */
	public GetCsticsAndValues(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	public void destroy() {
	}

	public void init(HandlerContext context) throws HandlerAbortException {
	}

	/**
	 * Does nothing; the request is served by the overload that takes the import, export and table
	 * parameter lists.
	 */
	public void handleRequest(Call handlerCall) throws AbapException, HandlerAbortException {
	}

    public void handleRequest(JCoParameterList imports, JCoParameterList exports, 
        JCoParameterList tables) throws AbapException, HandlerAbortException {
    	
        try{
        // getBoolean is given false as the default, so surcharges are fetched only when
        // INCLUDE_SURCHARGES asks for them.
        boolean includingSurcharges = getBoolean(imports, "INCLUDE_SURCHARGES", false);
        JCoTable jco_dynamical_cstic_facets=tables.getTable("INST_CSTIC_FACETS");  
        JCoTable jco_assigned_cstic_values =tables.getTable("INST_CSTIC_VALUES");		

		// get config_id and instance
		String configId =
			this.configSessionManager.getConfigSession().getRichConfigId();

		Config config = getConfig(configId);
		// Without a configuration there is nothing to read, so the call aborts with an
		// AbapException instead of failing later on a null.
		if (config == null){
			String exc="Configuration missing";
			logging.errorT(exc);
			throw new AbapException(exc);
		}
		
		// Get the instance.
		String instId = getImportString(imports, "INST_ID");
		// A non-numeric INST_ID makes new Integer throw NumberFormatException, which the outer
		// catch turns into "Invalid instance id".
		IInstanceData instanceData = configSessionManager.getConfigSession().getInstance(configId,new Integer(instId).intValue());
		String instanceId = instanceData.getInstId();
    	Instance inst = null;
    	KBOManager kboMgr=null;
    	boolean isModelClassical=config.isClassical();
    	Instance instance=null;
    	Instance lastInstance=null;
    	kboMgr=getKBOManager(configId);
    	// The manager's delta is reset before any characteristic is read, and the manager is kept
    	// in the field.
    	if(!DataUtil.isNullorEmpty(kboMgr)){
    	    kboMgr.resetDelta();
    	    this.kboMgr=kboMgr;
    	}
    	// For non-classical models with no KBO manager, instance stays null and the all-instances
    	// branch below runs.
    	if(!isModelClassical){
    	    if(!DataUtil.isNullorEmpty(kboMgr))
    	    {
    	      instance= kboMgr.getInstance(instanceId);
    	      OrchestratedInstance orchInst=   kboMgr.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(instance);
    	      // With no orchestration, or a LATERAL one, the instance reads its own
    	      // characteristics; other orchestration types read from the last shared instance.
    	      if(orchInst ==null      || orchInst.getOrchestrationType() == KnowledgeBaseConstants.LATERAL.intValue() ){
    	            lastInstance  = instance;
    	      }
    	      else{
    	        lastInstance =   orchInst.getLastSharedInstance();
    	      }
    	      // Falls back to the instance itself when the orchestration has no last shared
    	      // instance, so lastInstance is not null here unless instance was.
    	      if(lastInstance ==null  )
    	      {
    	        lastInstance  = instance;
    	      }
    	      // config is switched to the configuration owning lastInstance, which is the one the
    	      // fallback loop would list.
    	      config = lastInstance.getConfig();
    	     
    	    }   
    	}
    	else
    	{
    	    instance =config.getInstance(Integer.parseInt(instanceId));
    	}

	// Filter criteria.
	boolean visibleCsticsOnly = getBoolean(imports, "VISIBLE_CSTICS_ONLY", true);
	boolean includeUngroupedCstics = getBoolean(imports, "INCLUDE_UNGROUPED_CSTICS", true);
	
  // Each FILTER_GROUPS row adds one group id; an empty table leaves the list empty, which
  // isCsticInFilter treats as no group restriction.
  List filterGroupIds = new ArrayList();
	JCoTable filterGroupsTable = imports.getTable("FILTER_GROUPS");
	for(int i=0; i<filterGroupsTable.getNumRows(); i++) {
	  filterGroupsTable.setRow(i);
	  String groupIdExt = filterGroupsTable.getString("GROUP_ID");    	  
	  filterGroupIds.add(groupIdExt);
	}  
	
	if (instance != null) {
  	    Cstic cstics[]=null;
	    // Characteristics may come from lastInstance, but the rows are still tagged with the uid
	    // of instance.
	    if(!isModelClassical && kboMgr !=null )
        {
            cstics=kboMgr.getCstics(lastInstance);
            
        }
        else{
            cstics = instance.getCstics(); 
        }
		   
		   for (int csticCount = 0; csticCount < cstics.length; csticCount++) {
			 boolean isCsticInFilter = this.isCsticInFilter(cstics[csticCount], visibleCsticsOnly,includeUngroupedCstics, filterGroupIds);
			 
			 if (isCsticInFilter) {
				this.fillDynamicalCstics(instance, cstics[csticCount],jco_dynamical_cstic_facets );
				this.fillAssignedCsticValues(instance, cstics[csticCount], includingSurcharges, jco_assigned_cstic_values);
		     }
		   }
       		   
         
	} else {
           // No single instance was resolved, so every instance of the configuration is listed,
           // each row tagged with its own instance uid.
           Instance[] instances = config.getInstances();
          for(int i=0; i<instances.length; i++) {
            Cstic cstics[] = instances[i].getCstics(); 
			for (int csticCount = 0; csticCount < cstics.length; csticCount++) {
              boolean isCsticInFilter = this.isCsticInFilter(cstics[csticCount], visibleCsticsOnly,includeUngroupedCstics, filterGroupIds);
              if (isCsticInFilter) {
                this.fillDynamicalCstics(instances[i], cstics[csticCount],jco_dynamical_cstic_facets );
                this.fillAssignedCsticValues(instances[i], cstics[csticCount], includingSurcharges, jco_assigned_cstic_values);
              }
           }
        }
	}
        }catch(NumberFormatException e){
            e.printStackTrace();
            throw new AbapException("Invalid instance id");
        } catch (IpcCommandException e) {
            e.printStackTrace();
            throw new AbapException("Command failed");
        }
    }
    

    
	/**
	 * Fill the input table containing the values for the current cstic.
	 * 
	 * @param inst
	 * @param cstic
	 * @param includeSurcharges
	 * @param jco_assigned_cstic_values
	 */
	private void fillAssignedCsticValues(Instance inst, Cstic cstic, boolean includeSurcharges, JCoTable jco_assigned_cstic_values) {
        
        String [] values = cstic.getValues();
        if (values != null) {
	        String [] conditionKeys = new String[values.length];
	        PricingConditionRate[] surcharges = new PricingConditionRate[values.length];
	        
	        // Surcharges are looked up only when requested and only for characteristics whose
	        // value type code is 0; otherwise conditionKeys keeps null entries and VCOND_KEY is
	        // written as null.
	        boolean processSurcharges = includeSurcharges && cstic.getType().getValueType() == 0;
	        
	        if(processSurcharges)  {
	          for(int i=0; i<conditionKeys.length; i++) {
	            conditionKeys[i] = cstic.getType().getCondition(values[i]);
	          }
	          // All condition keys go into one rate lookup; the returned array is read by the same
	          // index j as values.
	          surcharges = cstic.getInstance().getPricingConditionRates(conditionKeys);
	        }
	
	        for (int j = 0; j < values.length; j++) {
	          // Skips the value only when it is first and equals the nil string. For example,
	          // values {nil, "A"} give one row for "A", while {"A", nil} give two rows.
	          if (j != 0 || !values[j].equals(Cstic.getNilString()))
	          {
	            jco_assigned_cstic_values.appendRow();
	            jco_assigned_cstic_values.setValue("INST_ID",inst.getUid());
	            jco_assigned_cstic_values.setValue("CSTIC_NAME",cstic.getName());
	            jco_assigned_cstic_values.setValue("VALUE",values[j]);
	            jco_assigned_cstic_values.setValue("VCOND_KEY",conditionKeys[j]);
	            if(processSurcharges) {
	              BigDecimal surcharge = surcharges[j].getConditionRateValue();
	              // Without a rate value, AMOUNT and CURRENCY are left unset for this row.
	              if((surcharge != null))
	              {
	                jco_assigned_cstic_values.setValue("AMOUNT",surcharge);
	                jco_assigned_cstic_values.setValue("CURRENCY",surcharges[j].getConditionRateUnitName());
	              }
	            }
	            boolean isValueDefault = cstic.isValueDefault(values[j]);
	            boolean isValueFromUser = cstic.isValueUserOwned(values[j]);
	            String  author = AUTHOR_SYSTEM;   // default
	            // Default wins over user ownership: a value that is both default and user-owned is
	            // reported as AUTHOR_DEFAULT, and one that is neither stays AUTHOR_SYSTEM.
	            if (isValueDefault) {
	              author = AUTHOR_DEFAULT;
	            }
	            else { 
	              if (isValueFromUser) {
	                author = AUTHOR_USER;
	              }
	            }
	            jco_assigned_cstic_values.setValue("AUTHOR",author);
	          }
	        }
		}
	}

	/**
	 * Fill the input table containing the cstics data.
	 * 
	 * @param inst
	 * @param cstic
	 * @param jco_dynamical_cstic_facets
	 */
	private void fillDynamicalCstics(Instance inst, Cstic cstic, JCoTable jco_dynamical_cstic_facets) {
		jco_dynamical_cstic_facets.appendRow();
		jco_dynamical_cstic_facets.setValue("INST_ID",inst.getUid());
		jco_dynamical_cstic_facets.setValue("CSTIC_NAME",cstic.getType().getName());
		// The NIL flag is read from the instance's ddb counterpart using the knowledge-base
		// characteristic, not from the Cstic itself.
		boolean nil = inst.getDdbInst().ddb_cstic_nil_p(cstic.getKbCstic()); 
		jco_dynamical_cstic_facets.setValue("NIL",nil ? "T" : "F");
		jco_dynamical_cstic_facets.setValue("READONLY",(cstic.isReadOnly() ? "T" : "F"));
		jco_dynamical_cstic_facets.setValue("REQUIRED",(cstic.isRequired() ? "T" : "F"));
		// VISIBLE is the inverse of isInvisible.
		jco_dynamical_cstic_facets.setValue("VISIBLE",(cstic.isInvisible() ? "F" : "T"));
		// COMPLETE is "F" only for a required characteristic that has no values; optional empty
		// ones count as complete.
		jco_dynamical_cstic_facets.setValue("COMPLETE",((cstic.isRequired() && (!cstic.hasValues())) ? "F" : "T"));
		jco_dynamical_cstic_facets.setValue("CONSISTENT",(cstic.isConflicting() ? "F" : "T"));
	}
	
	/**
	 * Checks run in order and the first failing check excludes the characteristic. Visibility
	 * comes first: an invisible characteristic is dropped only if it is not conflicting and is
	 * either optional or already valued. Invisible conflicting characteristics, and invisible
	 * required empty ones, still pass. Next, ungrouped characteristics are dropped when not
	 * wanted, and last comes the group filter.
	 */
	private boolean isCsticInFilter(Cstic cstic, boolean visibleCsticsOnly, boolean includeUngroupedCstics, List filterGroupIds)   {
	  boolean isCsticInFilter = true;  //default;
	  // Check visible property of cstic this means if true only non invisible cstics shall be returned  
	  if ( visibleCsticsOnly == true &&  cstic.isInvisible() == true &&
	       cstic.isConflicting()== false  &&   ( cstic.isRequired() == false ||  cstic.hasValues() == true) ) {
	      isCsticInFilter = false;
	  }
	  else {
	    // Check cstic is in a group
	    if ( includeUngroupedCstics == false && cstic.getType().getCsticGroups().length == 0 ) {
	      isCsticInFilter = false;
	    }
	    else {
	      // Check, if table FILTER_GROUPS contains valid group objects and this cstic belongs to one of them  		
	      if (filterGroupIds != null && filterGroupIds.size() > 0) {
	        boolean csticGroupInFilter = this.csticGroupInGroupFilter(cstic, filterGroupIds );
	        if ( ! csticGroupInFilter ) {
	          isCsticInFilter = false;
	        }
	      }  
	    }    	
	  }
	  return isCsticInFilter;
	}	  
	
	/**
	 * True as soon as any one of the characteristic's groups is in the filter list; a null group
	 * array gives false.
	 */
	private boolean csticGroupInGroupFilter(Cstic cstic, List filterGroupIds )  {
	  boolean isCsticInFilter = false; 
	  String [] csticGroups = cstic.getType().getCsticGroups();  
	  if (csticGroups != null && filterGroupIds != null) {
	    for (int i =0; i < csticGroups.length; i++ ) {
	      if ( filterGroupIds.contains( csticGroups[i])) {
	        isCsticInFilter = true;
	        break;
	      }
	    } 
	  } 
	  return isCsticInFilter ; 
	} 
}
