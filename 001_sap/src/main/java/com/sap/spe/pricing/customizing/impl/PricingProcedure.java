package com.sap.spe.pricing.customizing.impl;

import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.pricing.customizing.IExclusionProcedure;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.to.PricingProcedureTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * default PricingProcedure implementation. only additional 
 * methods are to be documented here
 *
 */
public class PricingProcedure implements IPricingProcedure, Serializable {

    private PricingProcedureTO               pricingProcedureTO;
    private PricingStep[]                    pricingSteps;
    private IExclusionProcedure              exlusionProcedure;

    /**
     * Holds subtotal flags as one-character strings. The blank flag is never stored.
     */
    private HashSet /* of Strings */             subtotals;

	/**
	 * This is filled only by initSteps in the constructor.
	 */
	private IPricingConditionType[] conditionTypesWithPurpose;
    
	/**
     * constructor.
     *
     * @param pricingProcedureTO pricingProcedure transfer object
     * @param pricingSteps procedure steps
     * @param exlusionProcedure associated exclusion procedure object
     */
    public PricingProcedure(PricingProcedureTO pricingProcedureTO, 
                            PricingStep[] pricingSteps,
                            IExclusionProcedure exlusionProcedure) {
        this.pricingProcedureTO = pricingProcedureTO;
        this.pricingSteps = pricingSteps;
        this.exlusionProcedure = exlusionProcedure;
        // Must run after pricingSteps is assigned, because it links each step back to this
        // procedure and derives subtotals and the purpose list from the steps.
        initSteps();
    }

    
    public IPricingConditionType[] getAvailableConditionTypes(){
    	List condTypeList = new ArrayList();
    	// Steps without a condition type are skipped. The result keeps step order and may be
    	// empty, but never null.
    	for (int i=0;i<pricingSteps.length;i++){
    		IPricingConditionType condType = pricingSteps[i].getConditionType();
    		if (condType!=null){
    			condTypeList.add(condType);
    		}
    	}
    	IPricingConditionType retVal[] = new IPricingConditionType[condTypeList.size()];
    	condTypeList.toArray(retVal);
    	
    	return retVal;
    }
    
    /**
     * returns the set of subtotal flags used by the steps.
     */
    public Set getSubtotals(){
    	// Returns the internal set itself, so changes made by a caller affect this procedure.
    	return subtotals;
    }

    /**
     * returns a list of conditiontypes, that make sense as item conditiontypes
     */
    public IPricingConditionType[] getAvailableItemConditionTypes() {
    	List condTypeList = new ArrayList();
    	for (int i=0;i<pricingSteps.length;i++){
    		IPricingConditionType condType = pricingSteps[i].getConditionType();
    		// Condition types with manual entry flag 'D' are never offered as item types. The
    		// header variant below applies the same exclusion.
    		if (condType!=null && condType.getManualEntryFlag()!='D' &&
    			condType.isItemCondition()){
    			condTypeList.add(condType);
    		}
    	}
    	IPricingConditionType retVal[] = new IPricingConditionType[condTypeList.size()];
    	condTypeList.toArray(retVal);

    	return retVal;
    }

   /** returns a list of conditiontypes make sense as header conditiontypes. an
    *	 empty array if none found
    */
   public IPricingConditionType[] getAvailableHeaderConditionTypes() {
    	List condTypeList = new ArrayList();
    	for (int i=0;i<pricingSteps.length;i++){
    		IPricingConditionType condType = pricingSteps[i].getConditionType();
    		if (condType!=null && condType.getManualEntryFlag()!='D' &&
    			condType.isHeaderCondition()){
    			condTypeList.add(condType);
    		}
    	}
    	IPricingConditionType retVal[] = new IPricingConditionType[condTypeList.size()];
    	condTypeList.toArray(retVal);

    	return retVal;        
    }

    /**
     * return the condition types with an attached Datasource other than "A".
     */
    public IPricingConditionType[] getConditionTypesWithDataSource(){
    	List condTypeList = new ArrayList();
    	for (int i=0;i<pricingSteps.length;i++){
    		IPricingConditionType condType = pricingSteps[i].getConditionType();
    		// A null data source is left out, just like "A".
    		if (condType != null && condType.getDataSource()!=null && !condType.getDataSource().equals("A")){
    			condTypeList.add(condType);
    		}
    	}
    	IPricingConditionType retVal[] = new IPricingConditionType[condTypeList.size()];
    	condTypeList.toArray(retVal);

    	return retVal;        
    }


    /**
     * return the condition types having a condition purpose in the order the condition types occur in the procedure
     */
    public IPricingConditionType[] getConditionTypesWithPurpose(){
    	// Returns the internal array, not a copy.
    	return conditionTypesWithPurpose;
    }
    
    /**
     * returns the exclusion procedure<br>
     * returns <code>null</code> if no such exclusion procedure has been assigned.
     */
    public IExclusionProcedure getExclusionProcedure() { 
        return exlusionProcedure; 
    }
 
    /**
     * should return the totals print id<br>
     * this always returns false
     */
    public boolean containsTotalsPrintId(){
     return false;
    }

    /**
     * returns the application id.
     */
    public String getApplication() {
        return pricingProcedureTO.application;
    }

    /**
     * returns the usage.
     */
    public String getUsage() {
        return pricingProcedureTO.usage;
    }
    
    /**
     * returns the procedure key.
     */
    public String getName() {
        return pricingProcedureTO.name;
    }

    /**
     * returns the procedure steps.
     */
    public IStep[] getSteps() {
        return pricingSteps;
    }

    /**
     * returns the description of this procedure as provided by the pricing customizing engine.
     */
    public String getDescription() {
    	// The description is looked up through the engine for this procedure's usage on every
    	// call.
    	PricingCustomizingEngine ce = (PricingCustomizingEngine)(PricingCustomizingEngineFactory.getFactory()).getPricingCustomizingEngine(getUsage());
    	return ce.getProcedureDescription(this);
    }

    /**
     * return error message of the procedure transfer object
     */
    public Vector getErrorMessage(){
    	return pricingProcedureTO.errorMessage;
    }


    /**
     * returns the step of the given condition type, or null if there is none
     */
    public IStep determineStepOfConditionType(String typename){
    	
		// Uses the first step in procedure order whose condition type name matches.
		for (int i=0;i<pricingSteps.length;i++){
			if (pricingSteps[i].getConditionType()!=null
			    && pricingSteps[i].getConditionType().getName().equals(typename)){
				return pricingSteps[i];
			}
		}
		return null;
    }

    /**
     * fill subtotal set and the list of condition types with purpose
     */
    private void initSteps(){
    	List condTypeList = new ArrayList();
		subtotals = new HashSet();
    	for (int i = 0; i<pricingSteps.length;i++){
    		// This back-reference is set only here, so steps passed later through setPricingSteps
    		// are not linked to this procedure.
    		pricingSteps[i].setProcedure(this);
    		char flag = pricingSteps[i].getSubtotalFlag();
			if (flag!=' '){
				subtotals.add(String.valueOf(flag));
			}
    		IPricingConditionType condType = pricingSteps[i].getConditionType();
    		// A purpose only counts if it names a cumulation field.
    		if (condType != null && condType.getPurpose() != null 
				&& condType.getPurpose().getCumulationFieldName() != null){
    			condTypeList.add(condType);
    		}
    	}

    	conditionTypesWithPurpose = new IPricingConditionType[condTypeList.size()];
    	condTypeList.toArray(conditionTypesWithPurpose);   	
    }
    
        
    /**
     * returns a map with the mandatory steps as values and the names of their
     * condition types as keys, i.e. type name -> PricingStep.
     * @return map of conditions
     */
    public Map determineMandatoryConditions(){
    	Map mandatoryConditions = new HashMap(8);
    	IStep[] steps = getSteps();
    	for(int i=0;i<steps.length;i++){
    		PricingStep step = (PricingStep) steps[i];
    		if (step.isMandatory() && step.getConditionType()!=null){
    			// If several mandatory steps share a condition type, the last one in step order
    			// wins.
    			mandatoryConditions.put(step.getConditionType().getName(), step);
    		}
    	}
    	return mandatoryConditions;
    }
    
   /**
    * Replaces the steps only. Subtotals and the purpose list still reflect the steps given to the
    * constructor.
    */
   public void setPricingSteps(PricingStep [] newSteps)  { this.pricingSteps = newSteps; }
}
