package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.util.event.ErrorStatusEvent;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.IUserExitFormulaContainer;
import com.sap.spe.condmgnt.customizing.to.ConditionTypeTO;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.finding.bo.TracerStep;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.customizing.IConditionPurpose;
import com.sap.spe.pricing.customizing.ICopyType;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingStep;
import com.sap.spe.pricing.customizing.IPricingType;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;
import com.sap.spe.pricing.customizing.impl.PricingConditionType;
import com.sap.spe.pricing.customizing.impl.PricingCustomizingEngine;
import com.sap.spe.pricing.customizing.impl.PricingProcedure;
import com.sap.spe.pricing.customizing.to.PricingConditionTypeTO;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingCopyFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingConditionSAPExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Represents an item which is priced by the pricing engine.
 * Provides access to the pricing conditions.
 */
public class PricingItem extends ConditionFindingManager 
implements IPricingItem, Cloneable,
java.io.Serializable, 
IPricingItemUserExit, IPricingItemSAPExit 
{
  
    private PricingDocument _pricingDocument;

    private IItemBase _item;

    private VariantConditionContainer _variantConditions;

  /**
   * Set of the conditions (with step numbers) for copying event determination
   */
  private SortedSet _pricingConditionsToCopy = new TreeSet<>(new MainConditionToCopyComparator());  

  /**
    * List of status listeners.
    */
  private List _statusListeners = new Vector<>();

  /**
   * Pricing conditions for the tax finding.
   * They are always new conditions (the ones that do not
   * exist in the condition procedure).
   */
  private List _taxPricingConditions = new ArrayList<>();

  /**
   * Flag for delete all conditions determination
   */
  private boolean _redetermineAllConditions = false;

  /**
   * Is true when the item is truly new.
   */
  private boolean _itemIsTrulyNew = true;

  /**
   * Name of the fixation group used in the current pricing request.
   */
  private String m_fixationGroupName;
  
  /**
   * Container for exchanging objects between formulas.
   */
  private Hashtable m_containerForFormulas = new Hashtable<>();

  /**
   * Set of the conditions (with step numbers) for cumulation
   */
  private SortedSet _pricingConditionsForCumulation = new TreeSet<>(new CumulationConditionComparator());
  
  /**
   * Logging location.
   */
  private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingItem.class);

  
  /**
   * Copies reference conditions from another document item. They are taken from the document's
   * source item cache, from an item of this same document, or from the condition object manager,
   * and all three are then passed to loadFromExternal.
   */
  @Override
  public void loadFromLocalDBWithReference(
    IQuantityValue sourceSalesQuantity, 
    String sourceDocumentId, 
    String sourceItemId, 
    char pricingTypeName, 
    String copyTypeName,
    BigDecimal srcNetValue,
    BigDecimal tarNetValue
    ) {
    
    IPricingCustomizingEngine pricingCustomizingEngine = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(_pricingDocument.getUsage());
    IPricingType pricingType = pricingCustomizingEngine.getPricingType(pricingTypeName);
    ICopyType copyType = null;

    if (copyTypeName != null) 
    {
      // With no copy type name, copyType stays null and the copy user exit is skipped.
      copyType = pricingCustomizingEngine.getCopyType(copyTypeName);
    }

    Iterator conditionsToCopy = null;
    if (_pricingDocument.isSourcePricingItemAvailable(sourceDocumentId, sourceItemId)) {
        conditionsToCopy = _pricingDocument.getSourcePricingConditons(sourceDocumentId, sourceItemId);
    }
    else
    if (_pricingDocument.getId().equals(sourceDocumentId))
    {
        // Conditions of an item in this document are converted to transaction data, so every
        // branch gives the same element type. If the item id is unknown, the iterator is empty and
        // nothing is copied.
        IPricingItem pricingItem = _pricingDocument.findItem(sourceItemId);
        Vector convertedConditions = new Vector();
        if (pricingItem != null)
        {
          IPricingCondition[] prConditions = pricingItem.getPricingConditions();
          for (int i = 0; i < prConditions.length; i++)
          {
            PricingCondition pricingCondition = (PricingCondition)prConditions[i];
            convertedConditions.add(pricingCondition.convertToPricingConditionTransactionData());
          }
        }
        conditionsToCopy = convertedConditions.iterator();
      }
      else {
        // Stored conditions are read in this document's currency unit.
        SortedSet transactionDataVector =
          _pricingDocument.getPricingEngine().getPricingConditionObjectManager().getPricingConditions(
          new String[] { sourceDocumentId }, 
          new String[] { sourceItemId },_pricingDocument.getDocumentCurrencyUnit().getUnitName()).getConditions();
        
        conditionsToCopy = transactionDataVector.iterator();
        
      }

      loadFromExternal(conditionsToCopy, sourceSalesQuantity, 
        sourceDocumentId, sourceItemId, pricingType, copyType, srcNetValue, tarNetValue,true);  
  }

  // Decides whether a reference condition from an external collection is copied.
  boolean copyCondition(
    IPricingType pricingType, 
    PricingConditionTO data,
    Hashtable conditionTypesToCopy, 
    boolean isSourceTargetDocsIdentical, 
    boolean isSourceTargetItemIdentical 
    ) 
  {
    // Pricing types 'E' and 'F' copy every condition
    if(pricingType.getName() == 'E' || pricingType.getName() == 'F')return true;   

	if (data.conditionType == null) {
	    return false;
	}

	// This check comes before the conditionTypesToCopy lookup, so a TTE condition is never copied.
	// If no condition exists at (step, 1), it is dropped without being attached.
	if (data.origin == 'J') {
        // TTE conditions are attached to the condition of the same step instead of being copied.
	    PricingCondition cond = (PricingCondition) findPricingCondition(data.stepNumber,1);
	    if( cond != null ){
			cond.setTTETriggerCondition( true );
			cond.addExternalTTECondition( data );
	    }
	    return false;
	}
                   	
	// The table maps a condition type to a Boolean. A type with no entry is not copied.
	Boolean copy = (Boolean) conditionTypesToCopy.get(data.conditionType);

	if (copy == null) {
	    return false;
	}

	if (isSourceTargetDocsIdentical && data.origin == 'D') {
	    return false;
	}
	        
	// Configuration conditions and category 'O' conditions are copied only when the source item id
	// equals this item's id.
	if (!this.getId().equals(data.itemId) && (data.configuration || data.category == 'O')) {
	    return false;
	}

	// With manual copying, rule 'C' conditions, origin 'C' conditions and manually changed
	// conditions are copied even when the table entry is false.
	if (pricingType.copyManualCondition()) {

	    if (data.conditionControl == 'C') {
	        // This changes the passed transfer object: its origin becomes 'C' before it is copied.
	        if (isSourceTargetItemIdentical && (data.configuration || data.category == 'O')) {
			    data.origin = 'C';
	        }
	        return true;
	    }

	    if (data.origin == 'C') {
			return true;
	    }

	    if (data.changedManually) {
			return true;
	    }
	}
	     
        // Any other condition is copied according to the table entry.
        return copy;
    }

  /**
   * This method dispatches all status messages to registered listeners.
   * @param event the status event
   */
  public void setStatusMessage(StatusEvent event) {
    fireSetStatusMessage(event);
  }
  
  
  /**
   * This method dispatches all clear status messages to registered listeners.
   * @param event the status event
   */
  public final void clearStatusMessage(StatusEvent event) {
    fireClearStatusMessage(event);
  }

  /**
   * Duplicates are ignored, so each listener gets every event once, in the order it was
   * registered.
   */
  public void addStatusListener(StatusListener l) {
    if (!_statusListeners.contains(l))
     _statusListeners.add(l);
  }
  
  public void removeStatusListener(StatusListener l) {
    if (_statusListeners.contains(l))
      _statusListeners.remove(l);
  }  

  
    /**
     * Puts an object in the container for exchange between formulas
     * or removes the object (if object is null)
     *
     * @return the object which was replaced by the new object or null if there was none.
     */
    public Object setObjectForUserExits(String key, Object obj) {
        // Hashtable rejects null values, so a null object removes the key instead. A null key
        // throws.
        if(obj == null) {
            return m_containerForFormulas.remove(key);
        } else {
            return m_containerForFormulas.put(key, obj);
        }
    }

    public Object getObjectForUserExits(String key) {
        return m_containerForFormulas.get(key);
    }


/**
  * This method dispatches all status messages to registered listeners.
  * @param event the status event
  */
  private void fireSetStatusMessage(StatusEvent event) {

    // Listeners are notified in index order, up to the size read before the loop.
    int size = _statusListeners.size();
    for (int i=0;i< size; i++) {
       ((StatusListener)_statusListeners.get(i)).setStatusMessage(event);
    }
  }
  
  
  /**
   * This method dispatches all clear messages to reg. listeners.
   * @param event the status event
   */
  private void fireClearStatusMessage(StatusEvent event) {
    int size = _statusListeners.size();
    for (int i=0;i< size; i++) {
       ((StatusListener)_statusListeners.get(i)).clearStatusMessage(event);
    }
  }

  /**
   * Adds a tax condition that the procedure does not contain. If the type is already in the
   * procedure, an error status 750 is sent to the listeners.
   */
  @Override
  public IPricingConditionSAPExit addTaxCondition (
    IPricingStep step, 
    String conditionTypeName, 
    boolean isStatistical, 
    char printId, 
    String accountKey1, 
    String accountKey2, 
    char calculationType, 
    BigDecimal conditionRateValue, 
    String conditionRateUnit, 
    BigDecimal pricingUnitValue, 
    String pricingUnitUnit, 
    BigDecimal conditionBaseValue, 
    BigDecimal conditionValue, 
    String description,
    String taxPurp, 
    SAPTimestamp pricingTimestamp)
  {

      // Unity check of condition type name will be performed.
      PricingProcedure procedure = (PricingProcedure)getDocument().getPricingProcedure();
      IStep stepInProcedure = procedure.determineStepOfConditionType(conditionTypeName);
      // Error, if the condition type is already in the procedure
      if (stepInProcedure != null) 
      {
        setStatusMessage(new ErrorStatusEvent(
           this, "PRC_PRI", new String[]{conditionTypeName}, 750,
           "Condition type " + conditionTypeName + " can not be inserted", 
           "PricingItem.addTaxPricingCondition"));
      }
      // Each call builds a new condition type object, even for a name that was used before.
      IPricingConditionType condType = createTaxPricingConditionType(conditionTypeName, calculationType, taxPurp);
      PricingCondition prCond = new PricingCondition(
        this, 
        step, 
        condType, 
        isStatistical, 
        printId, 
        accountKey1, 
        accountKey2, 
        conditionRateValue, 
        conditionRateUnit, 
        pricingUnitValue, 
        pricingUnitUnit, 
        conditionBaseValue, 
        conditionValue, 
        description, 
        pricingTimestamp 
        );
      
      // Counters start at 2, so the first tax condition gets 2 and the third gets 4. Counter 1
      // stays with the condition that step search and the TTE lookup in copyCondition address as
      // (step, 1).
      prCond.setCounter(_taxPricingConditions.size() + 2);
      _taxPricingConditions.add(prCond);
      return prCond;
  }
  
  /**
   * @param conditionTypeName name of the condition type
   * @param calculationType calculation type for value
   * @param taxPurp tax purpose
   * @return IPricingConditionType
   */
  public static IPricingConditionType createTaxPricingConditionType (
    String conditionTypeName,
    char calculationType, 
    String taxPurp)
  {

    // The type gets application "TTE", usage "PR", manual entry flag 'D' and class 'D'. All change
    // and deletion permissions are turned off.
    ConditionTypeTO conditionTypeTO = new ConditionTypeTO();
    conditionTypeTO.application = "TTE";
    conditionTypeTO.usage = "PR";
    conditionTypeTO.name = conditionTypeName;
    
    PricingConditionTypeTO pricingConditionTypeTO = new PricingConditionTypeTO();
    pricingConditionTypeTO.calculationType =  calculationType;
    pricingConditionTypeTO.scaleBaseType = "";
    pricingConditionTypeTO.conditionCategory = ' ';
    pricingConditionTypeTO.manualEntryFlag = 'D';  // for tax conditions
    pricingConditionTypeTO.groupConditionKeyFormulaNumber = 0;
    pricingConditionTypeTO.scaleBaseUnit = null;
    pricingConditionTypeTO.currencyConversion = false;
    pricingConditionTypeTO.groupCondition = false;
    pricingConditionTypeTO.structureCondition = ' ';
    pricingConditionTypeTO.accrual = false;
    pricingConditionTypeTO.scaleBaseFormulaNumber = 0;
    pricingConditionTypeTO.conditionClass = 'D';
    pricingConditionTypeTO.headerCondition = false;
    pricingConditionTypeTO.itemCondition = false;
    // for tax conditions
    pricingConditionTypeTO.plusMinus = ' ';
    pricingConditionTypeTO.roundingRule = ' ';
    // The following fields are not for tax conditions
    pricingConditionTypeTO.changeOfRateAllowed = false;
    pricingConditionTypeTO.changeOfValueAllowed = false;
    pricingConditionTypeTO.changeOfCalculationTypeAllowed = false;
    pricingConditionTypeTO.changeOfConversionFactorAllowed = false;
    pricingConditionTypeTO.deletionAllowed = false;
    pricingConditionTypeTO.pricingDateFlag = ' ';
    pricingConditionTypeTO.scaleType = ' ';
    pricingConditionTypeTO.roundingDifferenceCalculationRequired = false;
    pricingConditionTypeTO.interCompanyBilling = false;
    pricingConditionTypeTO.variantCondition = false;
    pricingConditionTypeTO.quantityConversion = ' ';
    pricingConditionTypeTO.dataSource = null;
    pricingConditionTypeTO.purposeName = taxPurp;
    pricingConditionTypeTO.conditionUpdate = false;
    
    IConditionPurpose purpose = null;
    if (pricingConditionTypeTO.purposeName != null)
    {
      // The purpose is looked up only when taxPurp is not null, and always with the "PR"
      // customizing engine, which matches the usage set above.
      PricingCustomizingEngine customizingEngine =
        (PricingCustomizingEngine)PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine("PR");
        purpose = 
            customizingEngine.getConditionPurposeObjectManager().getConditionPurpose(
                                 pricingConditionTypeTO.application, pricingConditionTypeTO.purposeName);
    }

  
    return new PricingConditionType(
      conditionTypeTO, 
      null, 
      null, 
      pricingConditionTypeTO, 
      purpose, 
      null, 
      null, 
      null, 
      null 
      );
  }
    
  public static boolean copyTaxPricingCondition(IPricingType pricingType)
  {
    // The result depends only on the pricing type, because the arguments are fixed.
    return pricingType.copyCondition(' ', 'D', ' ', ' ', false, false);
  }
  
  /**
    * Method, which calls Pricing copy user exit.
    *
    * @param prCondition pricing condition to be processed
    * @param pricingType pricing type
    * @param copyType copy type
    */
  private void pricingCopyUserExit( 
    PricingCondition prCondition, 
    IPricingType pricingType, 
    ICopyType copyType, 
    IQuantityValue sourceSalesQuantity )
  {
    if (copyType == null) return;

    int copyFormulaNo = copyType.getFormulaNumber();
    // Formula number 0 means no copy formula is configured.
    if (copyFormulaNo != 0) {
      try {

        IUserExitFormulaContainer formulas = 
          ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage).getUserExitFormulas(application, "CPY");

        IUserExitFormula formulaToBeProcessed = formulas.getFormula(copyFormulaNo);
        IPricingCopyFormula pricingCopyFormula = (IPricingCopyFormula)formulaToBeProcessed.getFormula();
        // The formula is registered on the document before the call, and its monitor is always
        // ended in the finally block.
        _pricingDocument.setFormula(formulaToBeProcessed);
        IMonitor monitor = formulaToBeProcessed.startJARM();

        try {
          pricingCopyFormula.pricingCopy( 
            _pricingDocument, 
            this, 
            prCondition, 
            pricingType, 
            copyType,
            sourceSalesQuantity);
        }
        catch (Exception ex) {

          // An exception thrown by the formula is logged and not rethrown, so copying goes on and
          // the condition keeps whatever state the formula left.
          formulaToBeProcessed.logException(
            Configuration.CATEGORY, 
            LOCATION,  
            ex);
        }
        finally {
          formulaToBeProcessed.endJARM(monitor);
        }
      }
      catch(FormulaIsMissingException ex) {
        
        if (Configuration.CATEGORY.beWarning(LOCATION)) {
          Configuration.CATEGORY.warning(
            LOCATION, 
            ex.getMessageClass(),
            ex.getMessageNr(),
            ex.getNumberedArguments());

        }
        // If the formula is missing, a warning is logged and the condition is set inactive with
        // 'X'.
        prCondition.setInactive('X');
      }
    }
  }
    
  /**
   * Defines the fixation group which should be used in the current pricing.
   */
  public void setFixationGroupName(String fixationGroupName) {
      m_fixationGroupName = fixationGroupName;
  }
  
  public final String getFixationGroupName() {
      return m_fixationGroupName;
  }
  
  public boolean isLoadingFromExternal(){
      return _pricingDocument.isLoadingFromDatabase();
  }
  
  
  public boolean isRedeterminingAllConditions()
  {
    return _redetermineAllConditions;
  }

  /**
   * This method may be used for debugging. It shows the actual
   * values of the condition. 
   */
  public String toString() 
  {

    // Conditions are listed in the order of the conditions collection.
    StringBuffer text = 
      new StringBuffer("Item: " + _item.getExternalId() + "\n");
    text.append("Netvalue: " + getNetValueAsBigDecimal() + "\n");

    Iterator iterator = conditions.iterator();
    while (iterator.hasNext()) 
    {
      text.append(((PricingCondition)iterator.next()).toString());
    }
    return text.append('\n').toString();
  }

  /**
   * Returns the first element of the set that is not less than the given object,
   * or null if there is none.
   */
  static Object find(SortedSet set, Object objectToSearchFor) {
    //make sure the set != null
    if (set == null) {
      return null;
    }

    SortedSet result = set.tailSet(objectToSearchFor);
    if (result.size() > 0) {
      return result.first();
    }

    return null;
  }

  /** 
   * Factory method to create a specific "empty" condition for the condition handler
   *
   * @param step Step for which a condition must be created
   */
  protected ICondition createConditionForStepSearch(IStep step) {
    // The empty search condition uses the step number with counter 1.
    return ((PricingDocument)_pricingDocument).getPricingEngine().createPricingCondition(step.getStepNumber(), 1);
  }

  /**
   * Determines a condition, if necessary for the step. 
   * Access to condition records takes place only when the
   * usage of the condition type allows it.
   * Overrides the method of the super class.

   * @return true, a condition was found <br>
   *         false, otherwise
   */
  protected boolean determineConditionsForRequiredStep(IStep step)  {
    boolean conditionRecordFound = false; 

    IConditionType conditionType = step.getConditionType();
    if (conditionType == null) {
      boolean conditionIsAlreadyThere = false;
      // A reloaded item may already hold a typeless condition in this step. A second one is then
      // not created, and text 116 is traced instead.
      if ( !_itemIsTrulyNew ) {
        // Create always an empty step for all new items
        // without checking if there are conditions already
        Iterator iterator = 
          this.getConditions(step.getStepNumber(), step.getStepNumber()).iterator();
        while (iterator.hasNext()) 
        {
          PricingCondition cond = (PricingCondition)iterator.next();
          
          if (cond.getConditionTypeName() == null) 
          {
            conditionIsAlreadyThere = true;
          }
        }
      }
      if ( ! conditionIsAlreadyThere) 
      {
        PricingCondition condition = _pricingDocument.getPricingEngine().createPricingCondition(
          this, (IPricingStep)step);
        addCondition(condition);
      }
      else if ( isTracing() ) {
        TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
        tracerStep.setText(116, new String[] {});
      }
    }

    else {

      boolean performAccess;
      // A condition type whose usage differs from the document's usage is accessed only if the
      // document allows it. Otherwise, with tracing on, text 126 records both usages, and false is
      // returned.
      if (conditionType.getUsage().equals(_pricingDocument.getUsage())) {
        performAccess = true;
      }
      else {
        performAccess = _pricingDocument.performAccessForDeviatingConditionTypeUsage();
      }

      if (performAccess) {
        conditionRecordFound = super.determineConditionsForRequiredStep(step);
      }
      else if ( isTracing() ){
        TracerStep tracerStep = (TracerStep)conditionFindingTracer.getCurrentTracerStep();
        tracerStep.setText(126, new String[] {conditionType.getUsage(), conditionType.getName(), _pricingDocument.getUsage()});
      }
    }

    return conditionRecordFound;
  }
    
  /** 
   * Removes the condition from the conditions store.
   * Overrides the method of the super class.
   * The method keeps conditions from the manual condition types
   * and conditions fixed by the fixation group.
   *
   * @return A flag that shows whether the condition was really removed.
   */ 
  protected boolean removeCondition(ICondition condition) {
      boolean removeCondition = super.removeCondition(condition);
      if (removeCondition) 
      {
          // Super only decides that removal is possible. Unless one of the rules below sets the
          // flag again, the condition is kept and false is returned.
          removeCondition = false;

          IPricingCondition pricingCondition = (IPricingCondition)condition;
          // A condition whose type has a fixation group fix rate is never reported as removed.
          if (this.readFixationGroupItemFixRate(pricingCondition.getConditionTypeName()) == ' ') 
          {
              if (pricingCondition.getConditionTypeName() != null) {

                  // Since && binds tighter than ||, an origin 'A' condition is dropped when its
                  // manual entry flag is neither ' ' nor 'C', or when it was not changed manually.
                  if ( ( pricingCondition.getOrigin() == 'A' && 
                          (pricingCondition.getManualEntryFlag() != ' ' && pricingCondition.getManualEntryFlag() != 'C' || 
                                                                              !pricingCondition.isManuallyChanged()) ) ||

                          // A variant condition is removed if it was not changed manually
                          // or if its key no longer exists in the variant configuration.
                          (pricingCondition.isVariantCondition() && ( !pricingCondition.isManuallyChanged() ||
                             (pricingCondition.getVariantConditionKey() != null &&
                                !_variantConditions.getVarcondsHashTab().containsKey(
                                                    pricingCondition.getVariantConditionKey())) ) ) ) 
                  {
                      removeCondition = true;
                  }
                  else {

                      // A typed condition that matches neither rule goes only when its step is no
                      // longer required.
                      removeCondition = !super.isStepRequired(condition.getStep()); 
                  }

              } else
                  removeCondition = !super.isStepRequired(condition.getStep());

                  // This check has no braces and follows the else, so it runs for typed and
                  // untyped conditions alike. A removed structure condition 'B' also has to leave
                  // the cumulation set.
                  if  (removeCondition && pricingCondition.getStructureConditionFlag() == 'B')
                      _pricingConditionsForCumulation.remove(condition);
          }
      }
      return removeCondition;
  }
  
  /** 
   * When an item was reloaded it has already conditions in the table.
   * This method does some preparations before a new condition determination.
   */ 
  protected void removeOldConditions() {

    if (conditions == null) return;

    // Header conditions are collected first and added back after the loop, so they survive the
    // removal below.
    Vector headerConditions = new Vector();
    
    for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {

      PricingCondition condition = (PricingCondition) iterator.next();
    
      if (condition.getHeaderCondition() != null) 
        headerConditions.addElement(condition);

      // Origin 'B' conditions stay in the table. All other conditions are removed unless they have
      // a fixation group fix rate.
      if (condition.getOrigin() == 'B') {

        removeFromMainConditionToCopy();
      }
      else {

        if (condition.getFixationGroupFixRate() == ' ') {
          iterator.remove();
        }
      }
    }

    // Every pending copy entry is deleted before the set is cleared.
    for (Iterator it = _pricingConditionsToCopy.iterator(); it.hasNext(); )
    {
      MainConditionToCopy mctc = (MainConditionToCopy)it.next();
      mctc.delete();
    }

    _pricingConditionsToCopy.clear();
    _pricingConditionsForCumulation.clear();

    Enumeration headerElements = headerConditions.elements();
    while (headerElements.hasMoreElements()) {
      this.conditions.add(headerElements.nextElement());
    }
  }

  /**
   * Returns true, when the condition finding is needed for the step. 
   *
   * @return true, when the finding is needed <br>
   *         false otherwise
   */
  protected boolean isConditionFindingRequiredForStep(IStep stepToBeChecked) {
    boolean performNewConditionFinding = super.isConditionFindingRequiredForStep(stepToBeChecked);
    
    if (!performNewConditionFinding) {

      // special case for TTE
      String dataSource = ((IPricingConditionType)stepToBeChecked.getConditionType()).getDataSource();
      // If super declines, a non-empty data source other than "A" still forces condition finding.
      if ((dataSource != null) && !dataSource.equals("") && !dataSource.equals("A")) {
        performNewConditionFinding = true;
      }
    }
    
    return performNewConditionFinding;    

  }

  protected String enrichTraceByUsageData(Map applicationAndUsageData){
  	// This produces "a b / c d" from the four values. A missing key prints as "null", and a null
  	// map gives null.
  	return
  	 (applicationAndUsageData == null)? 
		null :
		applicationAndUsageData.get("KBETR") + " " + applicationAndUsageData.get("KONWA") + 
		" / " + applicationAndUsageData.get("KPEIN") + " " + applicationAndUsageData.get("KMEIN");
  }

}
