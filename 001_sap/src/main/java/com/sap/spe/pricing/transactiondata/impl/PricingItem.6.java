package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.finding.bo.TracerStep;
import com.sap.spe.condmgnt.finding.exc.InvalidSupplementaryCondition;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.ISupplementaryConditionRecord;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.customizing.impl.PricingStep;
import com.sap.spe.pricing.masterdata.IPricingConditionRecord;
import com.sap.spe.pricing.masterdata.IPricingScale;
import com.sap.spe.pricing.masterdata.IPricingScaleLevel;
import com.sap.spe.pricing.masterdata.IPricingScaleRate;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_internal_error;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class PricingItem
	extends    ConditionFindingManager 
	implements IPricingItem,
               Cloneable, 
		       Serializable, 
		       IPricingItemUserExit, IPricingItemSAPExit
		 	   {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory
		.getLoggingHandle(PricingItem.class);

	private PricingDocument _pricingDocument;
	private IItemBase _item;
	private char        	     m_exclusionFlag;
	private boolean              m_exclusionRequired;

	//SortedSet contains the MainConditions to copy
	private SortedSet  _pricingConditionsToCopy       = new   TreeSet(new MainConditionToCopyComparator());
	private SortedSet  _pricingConditionsForCumulation= new   TreeSet(new CumulationConditionComparator());
	
	//a boolean that indicates if some calculation during pricing complete will be necessary
	private boolean    _calculationDuringPricingCompleteRequired = false;
	private boolean    _isGroupConditionProcessing               = false;
	private boolean    _itemIsTrulyNew                           = true;
	
	/**
	 * Tax pricing conditions that are added to the conditions
	 * handed out to user exits
	 */
	private List taxPricingConditionToBeAdded = 
		new ArrayList();
	
  	private PricingAccumulator accumulator;
  	
  	private java.util.List pureAutoCondns = new java.util.ArrayList();
  	
	/**
	 * Returns true only when the superclass finding reports a record found. Paths that add
	 * conditions directly, without an access sequence, return false even when they add conditions.
	 */
	protected boolean determineConditionsForConditionType(IStep step, IConditionType condType, SAPTimestamp timestamp)
	{
		boolean conditionRecordFound = false;
		PricingStep pricingStep = (PricingStep)step;
		PricingConditionType conditionType = (PricingConditionType)condType;
		boolean conditionIsAlreadyThere = false;

		// ' ' means no fixation of the rate in the fixation group
		if (pricingStep.isManually() || (!_itemIsTrulyNew && readFixationGroupItemFixRate(conditionType.getName()) != ' '))  {
		   
				if (isTracing()) {
					if (pricingStep.isManually()) {
						TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
						tracerStep.setText(108, new String[] {});
					}
					else if (readFixationGroupItemFixRate(condType.getName()) != ' ') {
						TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
						tracerStep.setText(122, new String[] {getFixationGroupName()});
					}
				}
				return false;
		}
		
		IAccessSequence sequence = conditionType.getAccessSequence();
		if (sequence == null) {
			// A data source that is null, empty or "A" counts as internal. Any other value makes
			// the conditions come from the item's external data sources.
			boolean isExternalDataSource =  conditionType.getDataSource() != null && 
											!conditionType.getDataSource().equals("") &&
											!conditionType.getDataSource().equals("A");
			// A truly new item cannot hold a condition yet, so only existing items are checked for
			// a condition of this type at this step.
			if (! isExternalDataSource && (!_itemIsTrulyNew)) {

				// determine if the concerned condition are already included in the condition calculation list
				Iterator iterator = this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
				while (iterator.hasNext()) {
					PricingCondition cond = (PricingCondition)iterator.next();
					if (cond.getConditionTypeName() != null) {
						if ((cond.getConditionTypeName().equals(conditionType.getName()))) {
							conditionIsAlreadyThere = true;
							break;
						}
					}
				}
			}
			// Internal conditions are added at most once per type and step. External sources are
			// always processed again.
			if( (!conditionIsAlreadyThere || isExternalDataSource) && 
			    (isPricingConditionRequired(conditionType.getCalculationType()))) {
				IExternalDataSource[] extDataSource = null;

				if (isExternalDataSource)
					extDataSource = getExternalDataSource(conditionType);

				if (!isExternalDataSource) {
						PricingCondition condition = null;
						if(! conditionType.isConditionForDuplication()){
							condition = _pricingDocument.getPricingEngine().createPricingCondition(this, pricingStep, conditionType);
						}else {
							condition = new MainConditionToCopy(this, pricingStep, conditionType);	
						}
						
						addCondition(condition);
						if (isTracing()) {
							TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
							tracerStep.setText(110, new String[] {});
						}
				}
				// handle external data sources
				else {
					// One condition is added per external data source. A null or empty result adds
					// nothing.
					if (extDataSource != null && extDataSource.length != 0) {
						for (int i = 0 ; i < extDataSource.length ; i++) {
							PricingCondition condition = new PricingCondition(this, pricingStep, conditionType, extDataSource[i]);
							addCondition(condition);
							if (isTracing()) {
								TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
								tracerStep.setText(123, new String[] {});
							}
						}
					}
					else {
						if (isTracing()) {
							TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
							if (isExternalDataSource)
								tracerStep.setText(124, new String[] {});
							else
								tracerStep.setText(115, new String[] {});
						}
					}
				}
			}
		}
		else {
			// On an existing item, a manually changed, non-variant condition of this type blocks a
			// new determination, so the manual value is kept. Names in pureAutoCondns are always
			// determined again.
			if (!_itemIsTrulyNew 						&&  
			    !pureAutoCondns.contains(conditionType.getName())
			    ) {
				Iterator iterator = this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
				while (iterator.hasNext()) {
					PricingCondition cond = (PricingCondition)iterator.next();

					if (cond.getConditionTypeName() != null && conditionType.getName() != null) {
						if (cond.getConditionTypeName().equals(conditionType.getName())) {

							if (cond.isManuallyChanged() && !cond.isVariantCondition()) {
								conditionIsAlreadyThere = true;
								break;
							}
						}
					}
				}
			}
			if (conditionIsAlreadyThere == false) {
				if (super.determineConditionsForConditionType(step, conditionType, timestamp))
					conditionRecordFound = true;
			}
			else {
				if (isTracing()) {
					TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
					tracerStep.setText(115, new String[] {});
				}
			}
		}
		return conditionRecordFound;
	}
	
	protected ICondition[] determineConditionsForConditionRecord(
												 IStep step, 
												 IAccess access, 
												 IConditionRecord conditionRecord, 
												 SAPTimestamp conditionFindingTimestamp) 
	{
		Vector pricingConditions = new Vector();
		IPricingConditionRecord pricingConditionRecord = (IPricingConditionRecord) conditionRecord;

		try {
			if (isPricingConditionRequired(pricingConditionRecord.getCalculationType())){

				IPricingConditionType pricingConditionType = null;

				if (conditionRecord instanceof ISupplementaryConditionRecord)
					pricingConditionType = (IPricingConditionType) pricingConditionRecord.getConditionType();
				else
					pricingConditionType = (IPricingConditionType) step.getConditionType();

				if (pricingConditionRecord.getScale() != null && pricingConditionRecord.isUsingIntervalScales())
				{
					IPricingScale scale = (IPricingScale) pricingConditionRecord.getScale();
					boolean firstIntervalScale = true;

					BigDecimal rate = PricingConstants.ZERO;
					BigDecimal oldIncScaleBegin  = PricingConstants.ZERO;
					BigDecimal incScaleBegin  = PricingConstants.ZERO;
					BigDecimal incScaleEnd  = PricingConstants.ZERO;

					IPricingScaleLevel[] scaleLevels = (IPricingScaleLevel[]) scale.getScaleLevels();
					for (int i = 0; i < scaleLevels.length; i++) {
						IPricingScaleRate scaleRate = (IPricingScaleRate) scale.getScaleRate(scaleLevels[i]);
						if (scaleRate == null) {
							rate = PricingConstants.ZERO;
						}
						else {
							rate = (BigDecimal) scaleRate.getConditionRate().getValue();									
						}

						// Each scale level becomes its own condition covering the range from the
						// previous level's amount to this level's amount, at this level's rate.
						// For example, levels at 10, 50 and 100 give the ranges 0–10, 10–50 and
						// 50–100. A level with no rate gets a rate of zero.
						incScaleBegin = oldIncScaleBegin;
						incScaleEnd = (BigDecimal) scaleLevels[i].getAmount().getValue();

						oldIncScaleBegin = incScaleEnd;

						PricingCondition condition = (PricingCondition) (_pricingDocument.getPricingEngine().createPricingCondition
																					(this, 
																					 (IPricingStep)step, 
																					 access,
																					 pricingConditionType, 
																					 pricingConditionRecord, 
																					 conditionFindingTimestamp));

						condition.setIntervalScaleRate(incScaleBegin, incScaleEnd, rate);

						// every interval after the first base condition becomes class 'A'
						if (!firstIntervalScale) {
							condition.setConditionClass('A');
						}
						else if (condition.getConditionClass() == 'B') {
							firstIntervalScale = false;											
						}

						pricingConditions.addElement(condition);
					}
				}
				else
				{
					PricingCondition condition = null;
					if(! pricingConditionType.isConditionForDuplication()){
						condition = (PricingCondition) (_pricingDocument.getPricingEngine().createPricingCondition(
								this, 
								(IPricingStep)step, 
								access, 
								pricingConditionType, 
								pricingConditionRecord, 
								conditionFindingTimestamp));
					}else{
						condition = new MainConditionToCopy(this, (IPricingStep)step, pricingConditionType, pricingConditionRecord, conditionFindingTimestamp);	
					}
					pricingConditions.addElement(condition);
					// Only this non-interval path registers main conditions for copying. Their
					// value is locked so that it cannot be changed.
					if (condition instanceof MainConditionToCopy){
						_pricingConditionsToCopy.add(condition);
						((MainConditionToCopy)condition).setChangeOfValueAllowed(false);
					}
				}
			}
		}
		catch (InvalidSupplementaryCondition ex) {
			// An invalid supplementary condition yields an empty result. Any conditions already
			// built for this record are discarded.
			if (Configuration.CATEGORY.beWarning(LOCATION))
				Configuration.CATEGORY.warning(LOCATION, ex.getMessageClass(), ex.getMessageNr(), ex.getNumberedArguments());
			return new ICondition[0];
		}

		ICondition[] pricingConditionArray = new ICondition[pricingConditions.size()];
		pricingConditions.copyInto(pricingConditionArray);
		return pricingConditionArray;
	}



  public char getExclusionFlag() {
    return m_exclusionFlag;
  }
  

  public void setExclusionFlag(char exFlag) {
    m_exclusionFlag = exFlag;
  }


  public ICurrencyValue getSubtotal(char subtotalFlag) {
    return accumulator.getSubtotal(subtotalFlag);
  }
    
  
  public BigDecimal getSubtotalAsBigDecimal(char subtotalFlag) {
	return accumulator.getSubtotalAsBigDecimal(subtotalFlag);
  }
  
  public Map getSubtotals() {
    return accumulator.getSubtotals();
  }


  public void setSubtotal(char subtotalFlag, BigDecimal value) {
    accumulator.setSubtotal(subtotalFlag, value);
  }


  public ICurrencyValue getCashDiscountBasis() {
    return accumulator.getCashDiscountBasis();
  }


  public ICurrencyValue getCashDiscount() {
    return accumulator.getCashDiscount();
  }


  public BigDecimal getCashDiscountAsBigDecimal() {
	return accumulator.getCashDiscountAsBigDecimal();
  }
  
  
  public ICurrencyValue getFreight() {
    return accumulator.getFreight();
  }


  public BigDecimal getFreightAsBigDecimal() {
	return accumulator.getFreightAsBigDecimal();
  }
  
  
  public ICurrencyValue getNetValueWithoutFreight() {
    return accumulator.getNetValueWithoutFreight();
  }


  public BigDecimal getNetValueWithoutFreightAsBigDecimal() {
	return accumulator.getNetValueWithoutFreightAsBigDecimal();
  }
  
  
  public SAPTimestamp getScaleBaseTimestamp() {
    return _item.getScaleBaseTimestamp();    	
  }


   TimePeriod getScaleBaseTimePeriod() {
    return _item.getScaleBaseTimePeriod();
   }
 

  public TimePeriod getConditionBaseTimePeriod() {
	return _item.getConditionBaseTimePeriod();
  }
  
  public IPricingConditionUserExit[] getUserExitConditions(){
  	SortedSet conditionsIncludingTaxes = null;
	
  	if (taxPricingConditionToBeAdded != null && taxPricingConditionToBeAdded.size()>0){
  		// A new set is built so that tax conditions reach user exits without being added to the
  		// item's own conditions. The TreeSet copy keeps the sorted set's comparator.
  		conditionsIncludingTaxes = new TreeSet(conditions);
  		
  		conditionsIncludingTaxes.addAll(taxPricingConditionToBeAdded);
  		
  	}else{
  		// Without tax conditions, the item's own set is used directly. The array returned is still
  		// a new array.
  		conditionsIncludingTaxes = conditions;
  	}
  	
  	IPricingConditionUserExit[] userExitConditions = new IPricingConditionUserExit[conditionsIncludingTaxes.size()];
	conditionsIncludingTaxes.toArray(userExitConditions);
    return userExitConditions;
  }

  void setExclusionRequired(boolean b) {
    m_exclusionRequired = b;
  }


  boolean getExclusionRequired() {
    return m_exclusionRequired;
  }


    boolean subItemsExist() {
        // A null array and an empty array both mean there are no sub-items.
        if (_item.getSubItemBases() == null || _item.getSubItemBases().length == 0)
            return false;
        else
            return true;
    }
  public boolean isGroupConditionProcessing() {
  	return _isGroupConditionProcessing;
  }

  //-----------implementations of navigation methods ------------------------------

  public final IPricingItem getHighLevelItem() {
	IItemBase item = _item.getHighLevelItemBase();
	if (item == null)
	  return null;
	// The parent is resolved through the document by id. The result is null when the document has
	// no pricing item with that id.
	return _pricingDocument.findItem(item.getId());
  }


  public IPricingItemUserExit getHighLevelItemUserExit() {
	return (IPricingItemUserExit)getHighLevelItem();
  }


  /**
   Get the all sub-items of this pricing item.

   @return All sub-items of this item.
   */
  public List getSubPricingItems() {
	List subPricingItems = new ArrayList();

	// A null sub-item array gives an empty list, never null.
	if (_item.getSubItemBases() == null) {
	  return subPricingItems;
	}

	String id = null; 
	IItemBase[] extItems = _item.getSubItemBases();
	for (int i = 0; i < extItems.length; i++) {
	  id = extItems[i].getId();
	  // Sub-items that have no pricing item in this document are left out.
	  PricingItem prItem = (PricingItem) (_pricingDocument.findItem(id));
	  if (prItem != null) {
		subPricingItems.add(prItem);
	  }
	}
	return subPricingItems;
  }



	/**
	Recursive invocation of <i>getSubPricingItems</i>. Delivers the sub pricing items of 
	all lower levels.

	@return All sub-items of this item.
	*/

	ArrayList getSubPricingItemsRecursive() {
	  // getSubPricingItems always builds an ArrayList, so this cast holds.
	  ArrayList allSubPricingItems = (ArrayList)getSubPricingItems();
 	
	  // The size is taken before the loop, so only direct children are walked. Their subtrees are
	  // appended after them. add returns a longer copy with the same prefix, so the index i still
	  // points at the same child. The item hierarchy must not contain cycles, or the recursion
	  // never ends.
	  int size = allSubPricingItems.size();

	  for (int i=0; i<size; i++) {
		allSubPricingItems = add(allSubPricingItems, ((PricingItem)allSubPricingItems.get(i)).getSubPricingItemsRecursive());
	  }

	  return allSubPricingItems;

	}



	public IPricingItemUserExit[] getSubPricingItemsUserExitRecursive() {
	  List allSubPricingItems = (List)getSubPricingItemsRecursive();
	  int size = allSubPricingItems.size();
	  IPricingItemUserExit[] allSubPrItemUserExit = new IPricingItemUserExit[size];
  
	  for (int i=0; i<size; i++) {
	  allSubPrItemUserExit[i] = (PricingItem)allSubPricingItems.get(i);
	  }

	  return allSubPrItemUserExit;

	}


	//------------------  Utilities ------------------------------------

	private ArrayList add(ArrayList v1, ArrayList v2) {
	  
	  // v1 is cloned, so the caller's list is left unchanged.
	  ArrayList result=(ArrayList)v1.clone();
	  
	  Iterator elem=v2.iterator();
	  while (elem.hasNext()){
	  	result.add(elem.next());
	  }	
	   return result;
	}
	
	boolean conditionsToCopyExist(){
		if (_pricingConditionsToCopy.size() == 0) {
			return false;
		}else {
			return true;
		}
	}
	
	SortedSet getConditionsToCopy(){
		return _pricingConditionsToCopy;
	}
	
	boolean conditionForCumulationExist(){
		if (_pricingConditionsForCumulation.size() == 0) {
			return false;
		}else {
			return true;
		}
	}
		
	
	
	public  IPricingConditionUserExit[] getConditionsForCumulation(){
		// The array is sized to the set, so toArray fills it in the set's comparator order.
		IPricingConditionUserExit[] condArray = new IPricingConditionUserExit[_pricingConditionsForCumulation.size()];
		return (IPricingConditionUserExit[]) (_pricingConditionsForCumulation.toArray(condArray));
	}
	
	
    /**
     *  Adds to this item a copy of each given main condition that does not yet
     *  contain this item, and returns the lowest step number of the copied conditions.
     * @param conditionsToCopy
     */
    protected int addPricingConditionsToCopy (SortedSet conditionsToCopy){
	  
      PricingCondition prCondition = null;
   
      // This is the sentinel result when nothing is copied or the item is unchangeable. Callers
      // compare it to find the lowest step, so it must stay above any real step number.
      int stepNo = 100000000;
      
      if (isUnchangeable())
		return stepNo;
      
      Iterator iterator = conditionsToCopy.iterator();
      while(iterator.hasNext()){
      	MainConditionToCopy conditionToCopy = (MainConditionToCopy )iterator.next();
      	// A main condition that already holds this item is skipped, so calling this again does not
      	// add duplicates.
      	if (conditionToCopy.containsPricingItem(this))
      		continue;
      	
        PricingConditionType condType = (PricingConditionType)conditionToCopy.getPricingConditionType();
        PricingStep step = (PricingStep)_pricingDocument.getPricingProcedure().determineStepOfConditionType(condType.getName());
		if (!isStepRequired(step))
			continue;
		// The step number counts toward the minimum before creation is attempted. A copy that then
		// fails still lowers the result.
		if (step.getStepNumber() < stepNo)
		  stepNo = step.getStepNumber();

        try {
        	
            prCondition = (PricingCondition)_pricingDocument.getPricingEngine().createPricingCondition(this,step,condType); 
            prCondition.copyAttributesFromMainCondition(conditionToCopy)  ; 
            conditionToCopy.addPricingCondition(prCondition);
            // This calls the ConditionFindingManager version of addCondition directly, not any
            // version on this class.
            super.addCondition(prCondition);
        }catch(Exception e) {
			Configuration.CATEGORY.logThrowable(
				500,
				LOCATION,
				"PRC_PRI",
				172,
				"Creation and copying of a new PricingCondition failed: ",
				new Object[] { this.toString()},
				e);

        }
      }
      return stepNo;
    }
    
    public IPricingItem copy() {
        PricingItem result = null;
        try {
            // CloneNotSupportedException cannot be expected because the class implements
            // Cloneable. It is wrapped as an internal error rather than returned as null.
            result = (PricingItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new exc_internal_error(e.toString(), e);
        }

        return result;
    }	

	/**
	 * This always accepts. Subclasses can override it to filter conditions by calculation type,
	 * both for condition types and for condition records.
	 */
	protected boolean isPricingConditionRequired(char calculationType)  {
		return true;
	}
	
	
    protected IExternalDataSource[] getExternalDataSource(IPricingConditionType pricingConditionType)  {
		return _item.getExternalDataSource(pricingConditionType);
    }

    
	/**
	 *  Returns the accumulated values of the conditions with purpose,
	 *  as held by the accumulator.
	 * 
	 * @return
	 */
	 public Map getAccumulatedValuesForConditionsWithPurpose(){
	 return accumulator.getAccumulatedValuesForConditionsWithPurpose();	
	}
	 

	/**
	 * Gets the dynamic return values as a <CODE>Map</CODE>.
	 * 
	 * @return Map that contains the key-value pairs.
 	 */
	public Map getDynamicReturnValues() {
		return accumulator.getDynamicReturnValues();
	}

	
	/**
	 * Sets a dynamic return value for the passed key.
	 * 
	 * @param key 
	 * @param value 
	 */
	
	public String setDynamicReturnValue(String key, String value) {
		return accumulator.setDynamicReturnValue(key, value);
	}
    

	
	
	public boolean getCalculationDuringPricingCompleteRequired() {
		return _calculationDuringPricingCompleteRequired;
	}


	public void setCalculationDuringPricingCompleteRequired(boolean calcRequired) {
		_calculationDuringPricingCompleteRequired = calcRequired;
	}
}
