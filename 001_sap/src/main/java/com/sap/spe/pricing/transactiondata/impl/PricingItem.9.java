package com.sap.spe.pricing.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.cache.CartesianProduct;
import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.exception.FormulaIsMissingException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.masterdata.IConditionMasterDataEngine;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.condmgnt.masterdata.IMasterdataTrace;
import com.sap.spe.condmgnt.masterdata.ITableAttributeBinding;
import com.sap.spe.condmgnt.masterdata.impl.MasterdataTrace;
import com.sap.spe.condmgnt.masterdata.impl.TracingInput;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.Configuration;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.calctrace.ExclusionTracer;
import com.sap.spe.pricing.transactiondata.calctrace.FormulaTracer;
import com.sap.spe.pricing.transactiondata.calctrace.IExclusionTraceInfo;
import com.sap.spe.pricing.transactiondata.calctrace.QuantityConversionTrace;
import com.sap.spe.pricing.transactiondata.calctrace.ScaleTracer;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionAccessFormula;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.internal.IPricingItemSAPExit;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PricingItem extends ConditionFindingManager implements IPricingItem, Cloneable, Serializable, IPricingItemUserExit, IPricingItemSAPExit {

	private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(PricingItem.class);

	private PricingDocument _pricingDocument;

	private IItemBase _item;

	private IQuantityValue m_salesQuantity;
	private Fraction _salesFraction;       // sales quantity to base quantity conversion (numerator / denominator)
	private IQuantityValue m_baseQuantity;

	private List _allTaxPricingConditions;  // contains all tax related conditions

	private FormulaTracer formulaTracer;
	private ScaleTracer scaleTracer;
	private ExclusionTracer exclusionTracer;

	 protected Map m_prCurrConvTraceResult ;

	private boolean statisticalFlagChanged;	

	/**
	 * Holds the bindings from the last standard access until getAttribInfoFromCondExitContext
	 * takes them.
	 */
	ITableAttributeBinding[] tableAttribBindings = null;

	/**
	 * Appends to the given string and returns the result; callers must use the returned value.
	 */
	private String getExclusionTrace(String xmlString) {
		
		// Start Exclusion Element
		Iterator iterator = exclusionTracer.getCollection().iterator();
		
		xmlString += "<Exclusion_Processing>";
		
		while (iterator.hasNext()) {
			
			IExclusionTraceInfo exclInfo = (IExclusionTraceInfo) iterator.next();
			
			xmlString += "<Step "
				+ "Stepno=" + "\"" + exclInfo.getStepNumber() + "\" "
				+ "CondTypeName=" + "\"" + escapeStringForXML(exclInfo.getConditionTypeName()) + "\" " 
				+ ">";

			xmlString += "<Exclusion "
				+ "ExclusionGroupName=" + "\"" + exclInfo.getExclusionGroupName() + "\" "
				+ "ExclusionType=" + "\"" + exclInfo.getExclusionTypeWithText() + "\" "
				+ "Reason=" + "\"" + exclInfo.getReasonForExclusion() + "\" ";
			// The Details attribute is written only when details exist.
			if (exclInfo.getDetails() != null) {
				xmlString += "Details=" + "\"" + exclInfo.getDetails() + "\" ";
			}
			xmlString += " />";
			// End of Excluded Element
			
			xmlString += "</Step>";
			
		}

		// End of Exclusion Processing Element
		xmlString += "</Exclusion_Processing>";
		
		return xmlString;
	}
	
	private String getQuantityConversionTrace(String xmlString) {

		// Start Quantity Conversion Processing Element
		Iterator iterator = conditions.iterator();
		xmlString += "<QuantityConversion_Processing>";

		// <SalesQuantityToBaseQuantityConversion SalesQuantity="10" SalesUnit="CAN"
		// BaseQuantity="6" BaseUnit="BOX" ConversionFactor="3/5"/>
		
		xmlString += "<SalesQuantityToBaseQuantityConversion "
			+ " SalesQuantity=" + "\"" + m_salesQuantity.getValueAsString() + "\" "
			+ "SalesUnit=" + "\"" + m_salesQuantity.getExternalUnitName() + "\" "
			+ "BaseQuantity=" + "\"" + m_baseQuantity.getValueAsString() + "\" "
			+ "BaseUnit=" + "\"" + m_baseQuantity.getExternalUnitName() + "\" "
			+ "ConversionFactor=" + "\"" + _salesFraction.getNumerator() + "/" 
				+ _salesFraction.getDenominator() + "\">";
		xmlString += "</SalesQuantityToBaseQuantityConversion>";
		
		// <Step Stepno="90" StepDesc="Statistical Gross Price" StepCount="90"
		// CondTypeName="+PBO PB1">
		// </Step>

		while (iterator.hasNext()) {
			
			PricingCondition condition = (PricingCondition) iterator.next();
			// Only conditions with calculation type 'C' get a conversion step.
			if (condition.m_calculationType != 'C') {
				continue;
			}

			xmlString += "<Step "
				+ "Stepno=" + "\"" + condition.getStepNumber() + "\" "
				+ "StepDesc=" + "\"" + escapeStringForXML(condition.getDescription()) + "\" "
				+ "StepCount=" + "\"" + condition.getCounter() + "\" "
				+ "CondTypeName=" + "\"" + escapeStringForXML(condition.getConditionTypeName()) + "\" " 
				+ ">";

			// <BaseQuantityToConditionQuantityConversion
			// ConversionFactor="1/10" BaseUnit="BOX" ConditionUnit="CAN" ConditionBasis="1"
			// />
			xmlString += "<BaseQuantityToConditionQuantityConversion "
								+ "BaseUnit=" + "\"" + m_baseQuantity.getExternalUnitName() + "\" " 
								+ "ConditionUnit=" + "\""  + condition.m_pricingUnit.getExternalUnitName() + "\" " 
								+ "ConversionFactor=" + "\"" + condition.m_fraction.getDenominator() + "/" 
									+ condition.m_fraction.getNumerator() + "\" "
								+ "ConditionBasis=" + "\"" + condition.m_conditionBase.getValue() + "\">";
			xmlString += "</BaseQuantityToConditionQuantityConversion>";
			
			xmlString += "</Step>";	
		}
		// End of Quantity Conversion Processing Element
		xmlString += "</QuantityConversion_Processing>";

		return xmlString;
	}

	/**
	 * This method will escape certain characters in the string which will interfere
	 * with XML parsing at the client side.
	 */
	private static String escapeStringForXML(String str) {
		// Null is returned unchanged.
		if( str == null)
			return str;
 
		// '&' must be replaced first, or the '&' in "&lt;" would become "&amp;lt;". For example,
		// "a<b&c" becomes "a&lt;b&amp;c".
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		return str;
	}

	/**
	 * Get the collection of formula traces
	 * @return Collection
	 */
	public final Collection getFormulaTrace() {
		return formulaTracer.getCollection();
	}

	/**
	 * Get the collection of exclusion traces
	 * @return Collection
	 */
	public final Collection getExclusionTrace() {
		return exclusionTracer.getCollection();
	}
	/**
	 * Get the collection of scale traces
	 * @return Collection
	 */
	public final Collection getScaleTrace() {
		return scaleTracer.getCollection();
	}

	public final Map getCurrencyConversionTrace() {
		return m_prCurrConvTraceResult ;
	}	

	/**
	 * Adds one entry per condition, whatever its calculation type.
	 */
	public final Vector getQuantityConversionTrace() {

		Vector vector = new Vector();
		Iterator iterator = conditions.iterator();
		while (iterator.hasNext()) {
			PricingCondition condition = (PricingCondition) iterator.next();

			QuantityConversionTrace quantConvTrace = new QuantityConversionTrace();
			quantConvTrace.setStepNumber(condition.getStep().getStepNumber());
			quantConvTrace.setCounter(condition.getCounter());
			quantConvTrace.setSalesQuantity(m_salesQuantity.getValue());
			quantConvTrace.setSalesUnit(m_salesQuantity.getUnitName());
			quantConvTrace.setBaseQuantity(m_baseQuantity.getValue());
			quantConvTrace.setBaseUnit(m_baseQuantity.getUnitName());
			quantConvTrace.setSalesToBaseDenominator(_salesFraction.getDenominator());
			quantConvTrace.setSalesToBaseNumerator(_salesFraction.getNumerator());
			// The condition unit stays unset when the condition has no pricing unit.
			if (condition.m_pricingUnit != null){
				quantConvTrace.setConditionUnit(condition.m_pricingUnit.getUnitName());
			}
			quantConvTrace.setConditionBasis(condition.m_conditionBase.getValue());
			quantConvTrace.setBaseToCondDenominator(condition.m_fraction.getDenominator());
			quantConvTrace.setBaseToCondNumerator(condition.m_fraction.getNumerator());
			
			vector.add(quantConvTrace);
		}
		return vector;
	}

	/**
	 * Get the first item attribute value for the given logical field name, or an
	 * empty string if none is maintained.
	 */
	public String getAttributeValue(String attributeName) {

		String applicationField = getApplicationFieldName(attributeName);

		IAttributeBinding binding = _item.getAttributeBinding(applicationField);
		String value = null;
		if (binding != null) {
			String[] values = binding.getValues();
			if (values.length > 0) {
				value = values[0];
			}
		}
		if (value == null) {
			value = "";
		}
		return value;
	}

	public String[] getAttributeValues(String attributeName) {
		String applicationField = getApplicationFieldName(attributeName);

		IAttributeBinding binding = _item.getAttributeBinding(applicationField);
		// Returns INITIAL_ATTRIBUTE_VALUE rather than null when nothing is bound.
		if (binding != null) {
			return binding.getValues();
		} else {
			return IAttributeBinding.INITIAL_ATTRIBUTE_VALUE;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.spe.pricing.transactiondata.IPricingItem#isTaxConditionsExist()
	 */
	public boolean isTaxConditionsExist() {
		// A null list and an empty list both mean no tax conditions.
		if (_allTaxPricingConditions == null)
			return false;
		else if (_allTaxPricingConditions.size() > 0)
			return true;

		return false;
	}

	protected IConditionRecord[] getConditionRecords(IConditionType condType, IAccess access, SAPTimestamp timestamp,
			IConditionMasterDataEngine masterDataEngine, ITableAttributeBinding[] tableAttributeBindings, char[] releaseStatus, boolean hierarchyAccess,
			IMasterdataTrace trace) {

		IConditionRecord conditionRecords[] = null;
		boolean accessMadeFromFormula = false;
		List resultRecordIds = new ArrayList();

		// The access exit is used only for accesses whose field processing type is ' ' and only
		// when the document has an exit.
		if (access.getProcessingTypeForField() == ' ' && _pricingDocument.condAccessExit != null) {

			// access should be done with user defined access exit
			try {

				IPricingConditionAccessFormula prCondAccessExit =
					(IPricingConditionAccessFormula) _pricingDocument.condAccessExit.getFormula();

				_pricingDocument.setFormula(_pricingDocument.condAccessExit);

				// The debug guards keep the message strings from being built unless debug output
				// is on.
				if (LOCATION.beDebug()) {
					LOCATION.debugT(
						"Start access for ConditionType|AccessSequence|AccessStep "
							+ condType.getName()
							+ "|"
							+ access.getAccessSequence().getName()
							+ "|"
							+ Integer.toString(access.getCounter())
							+ " via exit "
							+ _pricingDocument.condAccessExit.getClassName());
				}

				//make the exit call to do the access

				accessMadeFromFormula =
					prCondAccessExit.performAccess(condType, timestamp, access, this, releaseStatus, resultRecordIds);
				// A true result from the exit ends the access either way: with ids, the records
				// are read by id from the access's condition table; without ids, an empty result
				// is returned. Only a false result falls through to the standard access.
				if (accessMadeFromFormula) {
					if (resultRecordIds != null && resultRecordIds.size() > 0) {
						if (LOCATION.beDebug()) {
							LOCATION.debugT("Record ids returned by the access exit are..");
							int i = 0;
							Iterator iter = resultRecordIds.iterator();
							while (iter.hasNext()) {
								String recordId = (String) iter.next();
								LOCATION.debugT("id[" + Integer.toString(i) + "] = " + recordId);
								i++;
							}
						}

						conditionRecords = masterDataEngine.getConditionRecords(access.getConditionTable(), resultRecordIds);

						//process the tracing information
						if (performTrace) {
							writeTrace(tableAttributeBindings, conditionRecords, (MasterdataTrace) trace);
						}
						return conditionRecords;
					} else {
						if (LOCATION.beDebug()) {
							LOCATION.debugT("Access exit didn't return any condition record id. But it returned access made flag TRUE ");
						}
						return new IConditionRecord[0];
					}
				} else {
					if (LOCATION.beDebug()) {
						LOCATION.debugT("Access exit returned value FALSE ");
					}
				}
			} catch (FormulaIsMissingException fmEx) {
				if (Configuration.CATEGORY.beWarning(LOCATION))
					Configuration.CATEGORY.warning(LOCATION, fmEx.getMessageClass(), fmEx.getMessageNr(), fmEx.getNumberedArguments());
			} catch (Exception ex) {
				_pricingDocument.condAccessExit.logException(Configuration.CATEGORY, LOCATION, ex);
				return new IConditionRecord[0];
			} finally {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(
						"End access for ConditionType|AccessSequence|AccessStep "
							+ condType.getName()
							+ "|"
							+ access.getAccessSequence().getName()
							+ "|"
							+ Integer.toString(access.getCounter())
							+ " via exit "
							+ (_pricingDocument.condAccessExit != null ? _pricingDocument.condAccessExit.getClassName(): ""));
				}
			}
		}
		//If the exit returns a valid list do not continue with system access
		if (_pricingDocument.condAccessExit != null && accessMadeFromFormula) {
			return new IConditionRecord[0];
		}
		//Normal processing
		if (tableAttributeBindings == null) {
			tableAttributeBindings = performTableAttributeBinding(access);
			if (conditionsForAccessSequence.isAttributeValueAvailable()) {
				tableAttributeBindings =
					conditionsForAccessSequence.calculateTableAttributeBinding(tableAttributeBindings, access);
			}

			tableAttribBindings = tableAttributeBindings;
		}

		conditionRecords =
			super.getConditionRecords(condType, access, timestamp, masterDataEngine, tableAttributeBindings, releaseStatus, hierarchyAccess, trace);

		return conditionRecords;
	}

	protected boolean isCondAccessExitExisting() {
		return (_pricingDocument.condAccessExit != null);
	}

	protected ITableAttributeBinding[] getAttribInfoFromCondExitContext() {

		// Read-and-clear: a second call returns null until the next access computes bindings
		// again.
		ITableAttributeBinding[] tableAttribBindings = this.tableAttribBindings;
		this.tableAttribBindings = null;

		return tableAttribBindings;
	}

	private void writeTrace(ITableAttributeBinding[] attributeBindings, IConditionRecord[] condRecords, MasterdataTrace trace) {

		// When records were found, one tracing input is written per record. Otherwise, one is
		// written per combination of key values.
		if (condRecords != null && condRecords.length > 0) {

			TracingInput tracingInput = null;
			int length = condRecords.length;
			for (int i = 0; i < length; i++) {
				tracingInput = new TracingInput(130, null);
				IConditionRecord condRecord = condRecords[i];
				tracingInput.setConditionRecordId(condRecord.getId());
				tracingInput.setApplicationAndUsageData(condRecord.getApplicationAndUsageData());
				tracingInput.setKeyAttribValues(condRecord.getVariableKeyValues());
				trace.addTracingInput(tracingInput);
			}
		} else { //otherwise, create traceinput for all tuples computed

			// In this branch attributeBindings must not be null. Bindings with 2 and 3 values
			// yield 6 combinations, so 6 tracing inputs.
			String[][] keys = new String[attributeBindings.length][];
			String[] FREE_FIELD = { "0x12" };
			for (int i = 0; i < attributeBindings.length; i++) {
				// Unused key fields contribute a single fixed placeholder value, so they do not
				// multiply the combinations.
				if (attributeBindings[i].isKeyFieldNotUsed()) {
					keys[i] = FREE_FIELD;
				} else {
					keys[i] = attributeBindings[i].getValues();
				}
			}
			List keyList = CartesianProduct.calculate(keys);
			String key = null;
			String[] splittedKey = null;
			TracingInput tracingInput = null;
			for (Iterator iter = keyList.iterator(); iter.hasNext();) {
				key = (String) iter.next();
				// Each combined key is split back into its per-field values.
				splittedKey = Key.getKeys(key);
				tracingInput = new TracingInput(131, null);
				tracingInput.setKeyAttribValues(splittedKey);
				trace.addTracingInput(tracingInput);
			}
		}
	}

	boolean isTTERequiredForTaxCalculation() {
		// Only the presence of the binding counts; its value is not read.
		if (getAttributeBinding("TTE_REQUIRED") == null) {
			return false;
		} else {
			return true;
		}
	}

	boolean isTaxCalculationRequired() {
		// Tax calculation is skipped only for lean documents whose item has a TTE_REQUIRED
		// binding.
		if (_pricingDocument.isLeanDocument() && isTTERequiredForTaxCalculation()) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isStatisticalFlagChanged() {
		return statisticalFlagChanged;
	}

}
