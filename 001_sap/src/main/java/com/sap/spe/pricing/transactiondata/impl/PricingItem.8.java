package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IExchangeRate;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.calctrace.ConditionAttributeDelta;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTracer;
import com.sap.spe.pricing.transactiondata.calctrace.FormulaStepTrace;
import com.sap.spe.pricing.transactiondata.calctrace.FormulaTracer;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleStepTrace;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleTracer;
import com.sap.spe.pricing.transactiondata.to.PricingConditionTO;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PricingItem extends ConditionFindingManager
                         implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit {

    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingItem.class);

    private PricingDocument _pricingDocument;
    private IItemBase _item;
    private IPricingCondition firstPricingConditionToCalculate;
    private Map zeroExchangeRates = new HashMap(4);
    private boolean _performCalcTrace = false;

    private FormulaTracer formulaTracer;
    private ScaleTracer scaleTracer;
    
    private ExclusionTracer exclusionTracer;
    
    protected Map m_prCurrConvTraceResult;
    
    /**
     * Keeps the condition that comes first by step number, then by counter. A candidate replaces
     * the stored one only if it is strictly earlier, so an equal step and counter keeps the first
     * one set. For example, step 20 counter 2 replaces step 20 counter 3, but does not replace
     * step 10 counter 5.
     */
    protected void setFirstPricingConditionToCalculate(IPricingCondition firstPricingConditionToCalculate){
    	if(this.firstPricingConditionToCalculate == null){
    		this.firstPricingConditionToCalculate = firstPricingConditionToCalculate;
    	}
    	else {
	    	int currentStepNumber = this.firstPricingConditionToCalculate.getStepNumber();
	    	int newStepNumber = firstPricingConditionToCalculate.getStepNumber();
	    	int currentCondCounter = this.firstPricingConditionToCalculate.getCounter();
	    	int newCondCounter = firstPricingConditionToCalculate.getCounter();
	    	
	    	if(newStepNumber < currentStepNumber || 
	    	   (newStepNumber == currentStepNumber && newCondCounter < currentCondCounter)){
	    		this.firstPricingConditionToCalculate = firstPricingConditionToCalculate;
	    	}
    	}
    }
    
	/**
	 * Without a current formula on the document, the attribute name is returned unchanged.
	 */
	protected String getApplicationFieldName(String attributeName) {
		String applicationField;
		/*lint -e848 */
		IUserExitFormula processedFormula = _pricingDocument.getFormula();
		/*lint +e848 */
		if ( processedFormula != null ) {
			applicationField = processedFormula.getApplicationFieldName(attributeName);
		}
		else {
			applicationField = attributeName;
		}
		return applicationField;
	}

    public void setFormula(IUserExitFormula formula) {
		// The formula is stored both here and on the document. getApplicationFieldName reads it
		// from the document, so the two must be set together.
		super.setFormula(formula); 
		_pricingDocument.setFormula(formula);
    }

    public Object clone() throws CloneNotSupportedException {
    	return super.clone(); 
    }
    
    /**
     * Zero exchange rates are cached per currency unit for the item's exchange rate type. If the
     * engine reports missing data, the exception is logged only when warnings are enabled and is
     * not rethrown, so null is returned. The null stored in the map does not count as a hit, so
     * the next call asks the engine again.
     */
    public IExchangeRate getZeroExchange ( String currencyUnitName ) {
		IExchangeRate zeroExchangeRate = (IExchangeRate)zeroExchangeRates.get(currencyUnitName);
		if (null == zeroExchangeRate) {
			IConversionEngine conversionEngine = _pricingDocument.getConversionEngine();
			try {
		    zeroExchangeRate = conversionEngine.getZeroExchangeRate(getExchangeRateType(), currencyUnitName);
			}
			catch( ConversionMissingDataException ex) {
				if(Configuration.CATEGORY.beWarning(LOCATION)){
				  Configuration.CATEGORY.logThrowable(400, LOCATION, ex.getMessageClass(),ex.getMessageNr(), ex.getMessage(), ex.getNumberedArguments(), ex);
				}	
			} 
		    zeroExchangeRates.put(currencyUnitName, zeroExchangeRate);
		}			
	 	return zeroExchangeRate;
	}
	


	/**
	 * True only when the document is in lazy item load mode and this item came from persistency.
	 * Either one alone is not enough.
	 */
	public boolean isLoadedFromDBLazily() { 
        return _pricingDocument.isLazyItemloadMode() && _item.isLoadedFromPersistency();
    }

    /**
     * {@inheritDoc}
     */
    public void setPerformCalcTrace(boolean performCalcTrace) {
        // Setting the same value again does nothing. Turning tracing on creates each tracer only
        // once. Turning it off keeps the tracers and whatever they collected, so turning it back
        // on continues with the same objects.
        if (_performCalcTrace == performCalcTrace) return;
        if (performCalcTrace) {
            if (formulaTracer == null) formulaTracer = new FormulaTracer();
            if (scaleTracer == null) scaleTracer = new ScaleTracer();
            if(exclusionTracer == null) exclusionTracer = new ExclusionTracer();
            if(m_prCurrConvTraceResult == null) m_prCurrConvTraceResult = new HashMap();
        }
        _performCalcTrace = performCalcTrace;
    }
    
    public final boolean isCalcTracing() {
        return _performCalcTrace;
    }
    
    
    /*********** externalizing pricing conditions ***************************************************/
    
    /**
     * {@inheritDoc}
     */
    public IExternalPricingCondition[] getExternalizedConditions() {
    	
    	// With no conditions, null is returned rather than an empty array.
    	IExternalPricingCondition[] extPrcCondns = null;
    	    	
		if (conditions != null && conditions.size() > 0) { // if at least one condition exists
			List extPrcCondnList = new ArrayList(); // create an empty list of externalized pricing conditions
			Iterator iter = conditions.iterator();
			while (iter.hasNext()) {
				// retrieve pricing condition
				PricingCondition prCondn = (PricingCondition) iter.next();
				// extract pricing condition TO from pricing condition
				PricingConditionTO prCondTO = prCondn.convertToPricingConditionTransactionData();
				// create externalized pricing condition using the retrieved pricing condition TO
				IExternalPricingCondition extPrCondn = new ExternalPricingCondition(prCondTO);
				// add created externalized pricing condition to list
				extPrcCondnList.add(extPrCondn);
			}
			
			// create an array of externalized pricing conditions of the same length as the list of externalized pricing conditions
			extPrcCondns = 
				new IExternalPricingCondition[extPrcCondnList.size()];
			// fill the created array with the content of the list of externalized pricing conditions
			extPrcCondnList.toArray(extPrcCondns);
		}
    	
    	return extPrcCondns;
    }

    /**
     * {@inheritDoc}
     */
    public void loadFromExternal(IExternalPricingCondition[] extPrcCondns) {
    	
        // A null array leaves the current conditions untouched and skips recalculation. An empty
        // array replaces them with an empty sorted set and still recalculates. Every element must
        // be an ExternalPricingCondition, or the cast throws ClassCastException.
        if (extPrcCondns != null) { // if at least one external pricing condition exists
        	// create a pricing condition containner (set) using the specific pricing condition comparator
            conditions = new TreeSet(createConditionComparator());
            int extPrcCondnsCount = extPrcCondns.length;
            for (int i = 0; i < extPrcCondnsCount; i ++) {
            	// extract the individual external pricing condition from the array of external pricing conditions.
            	ExternalPricingCondition extPrcCondn = (ExternalPricingCondition) extPrcCondns[i];
            	// extract the pricing condition transaction data object from the external pricing condition.
            	PricingConditionTO prcCondTO = extPrcCondn.getTO();
            	// create a pricing condition from the pricing condition transaction data object.
                PricingCondition prCond = PricingCondition.loadFromLocalDB(_pricingDocument,this,prcCondTO); 
                // Conditions that cannot be rebuilt from their transfer object are skipped, so the
                // loaded set can be smaller than the input array.
                if (prCond != null) { // if a pricing condition was successfully instantiated
                	// add an object of type PricingCondition to the internal a conditions list
                    addCondition(prCond);
                }
            }
            // Recalculation runs once, after all conditions have been added, so it sees the
            // complete rebuilt set.
            calculate();
        }
    }

    public String getTraceAsXMLString() {
        String xmlString = super.getTraceAsXMLString();
        
        if(_performCalcTrace) {
            // The trace sections are spliced in just before the first "</Root>" of the base trace,
            // and the closing tag is appended again at the end. If the base trace has no
            // "</Root>", indexOf returns -1 and substring throws.
            xmlString = xmlString.substring(0,xmlString.indexOf("</Root>"));
            xmlString += "<Calculation_Trace>";
            // Sections appear in this order inside Calculation_Trace. The tracers and the currency
            // map are not null here, because turning tracing on creates them.
            xmlString = getUserExitTrace(xmlString);
            xmlString = getCurrConvTrace(xmlString);
            xmlString = getQuantityConversionTrace(xmlString);
            xmlString = getScaleTrace(xmlString);   
            xmlString = getExclusionTrace(xmlString);
            xmlString += "</Calculation_Trace>";
            xmlString += "</Root>";
        }
        
        return xmlString;
    }
    /**
     * Per step, the value, base, requirement and scale base formulas are written only if one was
     * traced, each as an empty element inside Step. The begin and end formulas of item calculation
     * wrap the step list.
     */
    private String getUserExitTrace(String xmlString){
        xmlString += "<Formula_Processing>";
        if(formulaTracer.getItemCalculateBeginFormula()!=null){
            xmlString += "<ItemCalculateBeginFormula number=\"" +
            formulaTracer.getItemCalculateBeginFormula().getNumber() +
            "\" " +"name=\"" +
            formulaTracer.getItemCalculateBeginFormula().getName() +
            "\" />";
        }
        Iterator iterator = formulaTracer.getCollection().iterator();
        while(iterator.hasNext()){
            FormulaStepTrace fst = (FormulaStepTrace) iterator.next();
            // Steps without a condition type omit the CondTypeName attribute, but otherwise have
            // the same layout.
            if(fst.getPricingStep().getConditionType() != null) {
                xmlString += "<Step " +
                        "Stepno=\"" +
                        fst.getPricingStep().getStepNumber() +
                        "\" " +
                        "StepDesc=\"" +
                        escapeStringForXML(fst.getPricingStep().getDescription()) +
                        "\" " +
                        "StepCount=\"" + 
                        fst.getPricingStep().getCounter() + 
                        "\" " +
                        "CondTypeName=\"" +
                        escapeStringForXML(fst.getPricingStep().getConditionType().getName()) + 
                        "\" >" ;
            } else {
                xmlString += "<Step " +
                        "Stepno=\"" +
                        fst.getPricingStep().getStepNumber() +
                        "\" " +
                        "StepDesc=\"" +
                        escapeStringForXML(fst.getPricingStep().getDescription()) +
                        "\" " +
                        "StepCount=\"" + 
                        fst.getPricingStep().getCounter() + 
                        "\" >" ;
            }
            if(fst.getValueFormula()!=null){
                xmlString += "<ValueFormula " +
                        "number=\"" + 
                        fst.getValueFormula().getNumber() +
                        "\" " + 
                        "name=\"" + 
                        fst.getValueFormula().getName() +
                        "\" " +
                        "oldCondValue=\"" + 
                        fst.getOldCondValue() +
                        "\" " +
                        "newCondValue=\"" + 
                        fst.getNewCondValue() +
                        "\" ";
                xmlString = addGenericDeltaForUserexitAttributes(xmlString,fst.getGenericDeltaForValueFormulaAttributes());
                xmlString += " />";
            }
            if(fst.getBaseFormula()!=null){
                xmlString += "<BaseFormula " +
                "number=\"" + 
                fst.getBaseFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getBaseFormula().getName() +
                "\" " +
                "oldCondBase=\"" + 
                fst.getOldCondBase() +
                "\" " +
                "newCondBase=\"" + 
                fst.getNewCondBase() +
                "\" ";
                xmlString = addGenericDeltaForUserexitAttributes(xmlString,fst.getGenericDeltaForBaseFormulaAttributes());
                xmlString += " />";
            }
            if(fst.getRequirementFormula()!=null){
                xmlString += "<RequirementFormula " +
                "number=\"" + 
                fst.getRequirementFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getRequirementFormula().getName() +
                "\" " +
                "result=\"" +
                isStepRequired(fst.getPricingStep()) +   
                "\" />";
            }
            if(fst.getScaleBaseFormula()!=null){
                xmlString += "<ScaleBaseFormula " +
                "number=\"" + 
                fst.getScaleBaseFormula().getNumber() +
                "\" " + 
                "name=\"" + 
                fst.getScaleBaseFormula().getName() +
                "\" " +
                "oldScaleBase=\"" + 
                fst.getOldScaleBase() +
                "\" " +
                "newScaleBase=\"" + 
                fst.getNewScaleBase() +
                "\" />";
            }
            
            xmlString += "</Step>";
            
        }
        if(formulaTracer.getItemCalculateEndFormula()!=null){
            xmlString += "<ItemCalculateEndFormula number=\"" +
            formulaTracer.getItemCalculateEndFormula().getNumber() +
            "\" " +"name=\"" +
            formulaTracer.getItemCalculateEndFormula().getName() +
            "\" />";
        }
        xmlString += "</Formula_Processing>";
        return xmlString;
    }
    
    /**
     * Writes one pair of attributes per changed user exit attribute, named "old" and "new"
     * followed by the identifier, for example oldX="1" newX="2". The caller must keep the element
     * open; it closes it with " />". Attribute order follows the map's value iteration.
     */
    private String addGenericDeltaForUserexitAttributes(String xmlString,Map map){
        Iterator iterator = map.values().iterator();
        while(iterator.hasNext()){
            ConditionAttributeDelta cad = 
                (ConditionAttributeDelta)iterator.next();
            xmlString += "old" +cad.identifier+"=\"" +
            cad.attributeBefore +
            "\" "+"new" + cad.identifier+"=\"" +
            cad.attributeAfter +
            "\" ";			
        }
        return xmlString;    	
    }
    
    /**
     * Each entry produces one Step. A null direct exchange rate means the value was converted
     * triangularly, from condition currency to local currency and then to document currency, so
     * both legs are written. Otherwise a single direct conversion is written. Output order follows
     * the map's key set.
     */
    private String getCurrConvTrace(String xmlString) {
        final Set keys = m_prCurrConvTraceResult.keySet();
        final Iterator iterator = keys.iterator();
        xmlString += "<CurrencyConversion_Processing>";
        while(iterator.hasNext()) {
            final String key = (String) iterator.next();
            final PricingConditionCurrencyConversionTraceResult prCurrConvTraceResult = (PricingConditionCurrencyConversionTraceResult) m_prCurrConvTraceResult.get(key);
            // Both legs read dates from the trace result, and the item's own exchange rate date is
            // shown next to them for comparison.
            if(prCurrConvTraceResult.getCurrencyConversionTraceResult().getDirectExchangeRate() == null) {
                xmlString += "<Step " +
                            "Stepno=\"" + 
                            prCurrConvTraceResult.getCondType().getStepNumber() + 
                            "\" " + "StepDesc=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getDescription()) + 
                            "\" " + "StepCount=\"" + 
                            prCurrConvTraceResult.getCondType().getCounter() +
                            "\" " + "CondTypeName=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getConditionTypeName()) + 
                            "\" >";
                xmlString +="<TriangularConversion " +
                            " ExchangeRateType=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getExchangeRateType() + 
                            "\">"; 
                xmlString +="<ConditiontoLocalCurrencyConversion " + 
                            "ConditionCurrency=\"" + 
                            prCurrConvTraceResult.getFromCurrencyValue().getUnit() + 
                            "\" " + 
                            "ConditionCurrencyValue=\"" + 
                            prCurrConvTraceResult.getFromCurrencyValue().getValue() + 
                            "\" " +                          
                            "LocalCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalCurrency() + 
                            "\" " +                         
                            "ExchangeRateDate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "ConditionFindingTimeStamp=\"" +
                            prCurrConvTraceResult.getCondType().getConditionFindingTimestamp().formatYYYYMMDD() +
                            "\" " +
                            "ExchangeRate=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalExchangeRate() +
                            "\" " +
                            "LocalCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalAmount() +  
                            "\" />"; 
                xmlString +="<LocaltoDocumentCurrencyConversion " +
                            "LocalCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalCurrency() + 
                            "\" " + 
                            "LocalCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalAmount() + 
                            "\" " + 
                            "DocumentCurrency=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignCurrency() + 
                            "\" " +                         
                            "ExchangeRateDate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getLocalToForeignExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "ItemExchangeRateDate=\"" +
                            _item.getExchangeRateDate().formatYYYYMMDD() +
                            "\" " +
                            "DBExchangeRate=\"" +
                            prCurrConvTraceResult.getDBExchangeRate() + 
                            "\" " +
                            "ExchangeRate=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignExchangeRate() + 
                            "\" " +
                            "DocumentCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignAmount() + 
                            "\" />";
                xmlString +="</TriangularConversion>";
                xmlString +="</Step>";
            } else {
                xmlString += "<Step " +
                            "Stepno=\"" + 
                            prCurrConvTraceResult.getCondType().getStepNumber() + 
                            "\" " + "StepDesc=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getDescription()) + 
                            "\" " + "StepCount=\"" + 
                            prCurrConvTraceResult.getCondType().getCounter() +
                            "\" " + "CondTypeName=\"" + 
                            escapeStringForXML(prCurrConvTraceResult.getCondType().getConditionTypeName()) + 
                            "\" >";
                xmlString +="<CurrencyConversion " +
                            "DocumentCurrencyValue=\"" +
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getForeignAmount() + 
                            "\" " + 
                            "DirectExchangeRate=\"" + 
                            prCurrConvTraceResult.getCurrencyConversionTraceResult().getDirectExchangeRate() + 
                            "\" " + 
                            "ExchangeRateDate=\"" 
                            + prCurrConvTraceResult.getCurrencyConversionTraceResult().getConditionToLocalExchangeRateDate().formatYYYYMMDD()
                            + "\" >";
                xmlString +="</CurrencyConversion>";
                xmlString +="</Step>";
            }      
        }
        xmlString +="</CurrencyConversion_Processing>";

        return xmlString;  
    }
    
    /**
     * Writes one Step with a single Scale element for each traced scale. Entries are in the scale
     * tracer's collection order.
     */
    private String getScaleTrace(String xmlString) {
        Iterator iterator = scaleTracer.getCollection().iterator();
        xmlString += "<Scale_Processing>";
        while(iterator.hasNext()){
            ScaleStepTrace sst = (ScaleStepTrace) iterator.next();
            xmlString += "<Step " +
            "Stepno=\"" + 
            sst.getPricingStep().getStepNumber() + 
            "\" " + "StepDesc=\"" + 
            escapeStringForXML(sst.getPricingStep().getDescription()) + 
            "\" " + "StepCount=\"" + 
            sst.getPricingStep().getCounter() +
            "\" " + "CondTypeName=\"" + 
            escapeStringForXML(sst.getPricingStep().getConditionType().getName()) + 
            "\" >";
            xmlString +="<Scale " + 
            "ScaleBaseType=\"" + 
            sst.getScaleBaseTypeWithText() + 
            "\" " + 
            "ScaleType=\"" +
            sst.getScaleTypeWithText() + 
            "\" " + 
            "ScaleLevelInfo=\"" + 
            sst.getScaleLevelInfoText() +
            "\" " + 
            "ScaleBaseValue=\"" +
            sst.getScaleBaseValue().toString() + 
            "\" " + 
            "ScaleBaseFormula=\"" +
            sst.getScaleBaseFormulaNumber()+ 
            "\" ";
            // The UsedInGroupProcessing attribute is written only when it is true. A missing
            // attribute means false.
            if (sst.isUsedInGroupProcessing())
                xmlString += "UsedInGroupProcessing=\"true\" ";
            xmlString += " />";
            xmlString +="</Step>";
        }
        xmlString += "</Scale_Processing>";
        return xmlString; 
    }           
}
