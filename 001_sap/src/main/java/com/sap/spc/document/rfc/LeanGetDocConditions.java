/*
 * Exports the pricing conditions of selected configuration instances. handleRequest reads instance
 * ids from IT_INSTANCE_ID and resolves each against the current configuration. It takes the
 * pricing conditions of the instance's SPCItem and passes them to filterPricingSteps. That method
 * keeps only the step/counter pairs listed in IT_STEPS_ROOT_INSTANCE or IT_STEPS_SUB_INSTANCES,
 * depending on whether the instance is the root. setExportConditions then appends one row per
 * remaining condition to ET_INSTANCE_CONDITIONS, turning boolean flags into 'X' or blank through
 * setValue. Ids that are not integers, unknown instances and instances without an item are skipped
 * without an error.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoTable;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Instance;
import com.sap.spc.document.impl.SPCItem;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Vector;

/**
 * Special version of RFC GetDocconditions for lean systems.
 * Gets the conditions for the selected instances and steps
 */
public class LeanGetDocConditions extends SCECommand implements Handler {

	/**
	 * These are the names of the table parameters and columns read from and written to the
	 * function's table parameter list.
	 */
	private final static String IT_INSTANCE_ID = "IT_INSTANCE_ID";
	private final static String IT_STEPS_ROOT_INSTANCE =
		"IT_STEPS_ROOT_INSTANCE";
	private final static String IT_STEPS_SUB_INSTANCES =
		"IT_STEPS_SUB_INSTANCES";
	private final static String ET_INSTANCE_CONDITIONS =
		"ET_INSTANCE_CONDITIONS";
	/**
	 * STUNR and ZAEHK are read from both step filter tables; together they identify one pricing
	 * step that a condition must match.
	 */
	private final static String STUNR = "STUNR"; // step number
	private final static String ZAEHK = "ZAEHK"; // counter
	private final static String INSTANCE_ID = "INSTANCE_ID";

	/** 
	 * Execute RFC "LeanGetDocConditions"; fills the table 
	 * ET_INSTANCE_CONDITIONS
	 */
	public void handleRequest() throws AbapException, HandlerAbortException {

		// All four tables come from the same table parameter list. Rows are only appended to the
		// export table; existing rows are not cleared.
		JCoTable itInstanceId = getTablesTable(IT_INSTANCE_ID);
		JCoTable itStepsRootInstance = getTablesTable(IT_STEPS_ROOT_INSTANCE);
		JCoTable itStepsSubInstances = getTablesTable(IT_STEPS_SUB_INSTANCES);
		JCoTable etInstanceConditions = getTablesTable(ET_INSTANCE_CONDITIONS);

		Config config = this.getConfig();
		Instance instance = null;
		SPCItem spcItem = null;
		int instanceIdInt;
		String instanceId;

		// When IT_INSTANCE_ID is empty, the export table is left untouched.
		if (itInstanceId.getNumRows() > 0) {
			int numRows = itInstanceId.getNumRows();
			for (int i = 0; i < numRows; i++) {

				itInstanceId.setRow(i);
				// The id is read from the first field as a string. That same string, not the
				// parsed number, is written to INSTANCE_ID, so an id of "007" is looked up as 7
				// but exported as "007".
				instanceId = itInstanceId.getString(0);
				try {

					// A non-numeric id such as "ABC" makes parseInt throw; the row is then skipped
					// and the next id is processed.
					instanceIdInt = Integer.parseInt(instanceId);

				}
				catch (NumberFormatException nfe) {

					continue;

				}

				// An id with no instance in the configuration is skipped, as is an instance whose
				// item is null.
				instance = config.getInstance(instanceIdInt);
				if (instance != null) {

					// The cast requires the instance's item to be an SPCItem.
					spcItem = (SPCItem) instance.getItem();
					if (spcItem != null) {

						IPricingCondition[] pricingConditions = spcItem.getPricingConditions();
						// Whether the instance is the root decides which of the two filter tables
						// applies.
						pricingConditions = filterPricingSteps(pricingConditions, instance.isRootInstance(),
							itStepsRootInstance, itStepsSubInstances);
						setExportConditions(etInstanceConditions, pricingConditions, instanceId);

					}

				}


			}

		}

	} // handleRequest


	/**
	 * filter out pricing steps
	 * @param pricingConditions pricing conditions to be filtered
	 * @param isRootInstance is root instance 
	 * @param itStepsRootInstance filters for root instance
	 * @param itStepsSubInstances filters for sub instances
	 * @return filtered pricing conditions
	 */
	private IPricingCondition[] filterPricingSteps(IPricingCondition[] pricingConditions,
		boolean isRootInstance, JCoTable itStepsRootInstance, JCoTable itStepsSubInstances) {

		int counter;
		int stepNumber;

		// An empty filter table means no filtering, and the array is returned unchanged. Otherwise
		// the result follows the order of the filter rows, not the order of the conditions. For
		// example, with conditions at steps (10,0), (20,0), (30,1) and filter rows (30,1), (10,0),
		// the result is [(30,1), (10,0)].
		if (isRootInstance) {

			if (itStepsRootInstance.getNumRows() > 0) {

				Vector vec = new Vector();

				for (int k = 0; k < itStepsRootInstance.getNumRows(); k++) {

					itStepsRootInstance.setRow(k);
					stepNumber = itStepsRootInstance.getInt(STUNR);
					counter = itStepsRootInstance.getInt(ZAEHK);

					for (int j = 0; j < pricingConditions.length; j++) {

						// A match needs both the step number and the counter of the condition's
						// step. This is not the condition's own getCounter, which is exported as
						// COND_COUNTER.
						if ((pricingConditions[j].getStepNumber() == stepNumber)
							&& (pricingConditions[j].getStep().getCounter() == counter)) {

							vec.add(pricingConditions[j]);

							// Only the first matching condition is taken per filter row. A
							// repeated filter row adds the same condition again, and a row that
							// matches nothing adds nothing.
							break;

						}

					}

				}

				// The array is sized to the matches. If no filter row matched, it is empty and no
				// rows are exported for this instance.
				IPricingCondition[] newConditions =
					new IPricingCondition[vec.size()];
				vec.copyInto(newConditions);
				pricingConditions = newConditions;

			}

		}
		else {

			// The sub-instance branch repeats the root logic with IT_STEPS_SUB_INSTANCES as the
			// filter.
			if (itStepsSubInstances.getNumRows() > 0) {

				Vector vec = new Vector();

				for (int k = 0; k < itStepsSubInstances.getNumRows(); k++) {

					itStepsSubInstances.setRow(k);
					stepNumber = itStepsSubInstances.getInt(STUNR);
					counter = itStepsSubInstances.getInt(ZAEHK);

					for (int j = 0; j < pricingConditions.length; j++) {

						if ((pricingConditions[j].getStepNumber() == stepNumber)
							&& (pricingConditions[j].getStep().getCounter() == counter)) {

							vec.add(pricingConditions[j]);

							break;

						}

					}

				}

				IPricingCondition[] newConditions =
					new IPricingCondition[vec.size()];
				vec.copyInto(newConditions);
				pricingConditions = newConditions;

			}

		}

		return pricingConditions;

	} // filterPricingSteps


	/**
	 * Returns the table object with the given name from the tables record.
	 */
	private final JCoTable getTablesTable(String name) {

		// The table is looked up by name in the function's table parameter list on every call.
		return functionCall.getCallDescription()
			.getTableParameterList()
			.getTable(name);

	} // getTablesTable


	/**
	 * Boolean flags are stored as the character produced by convertBoolean2String.
	 */
	private static final void setValue(JCoRecord record, String name, boolean value)
	{
		record.setValue(name, convertBoolean2String(value));
	}
    
	/**
	 * Maps true to 'X' and false to a single blank.
	 */
	protected static final char convertBoolean2String(boolean bool)
	{
		return bool ? 'X' : ' ' ;
	}


	/**
	 * Fill the export parameters
	 * 
	 * @param conditions the EXPORT table EtInstanceCondition
	 * @param prCond the internal pricing conditions to be exported
	 * @param id the instance id
	 */
	private static void setExportConditions(
		JCoTable conditions,
		IPricingCondition[] prCond,
                        String id) {

	    	// appendRow adds a row and moves the table cursor to it, so every setValue below fills
	    	// that new row.
	    	for (int i = 0; i < prCond.length; i++) {

			IPricingCondition prcond = prCond[i];

			conditions.appendRow();
			conditions.setValue(INSTANCE_ID, id);
			conditions.setValue("STEP_NUMBER", prcond.getStepNumber());
			conditions.setValue("COND_COUNTER", prcond.getCounter());
			conditions.setValue("APPLICATION", prcond.getApplication());
			conditions.setValue("USAGE", prcond.getUsage());
			conditions.setValue("COND_TYPE", prcond.getConditionTypeName());

			// Variant conditions take their description from the variant condition text; all
			// others use the general description.
			if (prcond.isVariantCondition())
				conditions.setValue("COND_TYPE_DESCR", prcond.getVariantConditionDescription());
			else 
			conditions.setValue("COND_TYPE_DESCR", prcond.getDescription());

			// Optional fields whose source is null are not set, so the appended row keeps its
			// initial value for those columns.
			if (prcond.getPurpose() != null) conditions.setValue("PURPOSE", prcond.getPurpose().getName());

			if (prcond.getDataSource() != null) conditions.setValue("DATASOURCE", prcond.getDataSource());

			// Rate and currency are written together, and only when a rate exists.
			if (prcond.getConditionRate() != null) {

				conditions.setValue("COND_RATE", prcond.getConditionRate().getValue());
				conditions.setValue("COND_CURRENCY", prcond.getConditionRate().getUnitName());

			}

                    	if (prcond.getPricingUnit() != null)
			{
				conditions.setValue("COND_UNIT_VALUE", prcond.getPricingUnit().getValue());
				conditions.setValue("COND_UNIT", prcond.getPricingUnit().getUnitName());
			}

			conditions.setValue("COND_VALUE", prcond.getConditionValue().getValue());
			conditions.setValue("NUMERATOR", prcond.getFraction().getNumerator());
			conditions.setValue("DENOMINATOR", prcond.getFraction().getDenominator());
			conditions.setValue("EXPONENT", prcond.getFraction().getExponent());
                                    
			setValue(conditions, "MANUALLY_CHANGED", prcond.isManuallyChanged());
			setValue(conditions, "STATISTICAL", prcond.isStatistical());
			conditions.setValue("CALC_TYPE", prcond.getCalculationType());

			// PRICING_DATE receives the timestamp's toString form.
			if (prcond.getConditionFindingTimestamp() != null) conditions.setValue("PRICING_DATE",
					prcond.getConditionFindingTimestamp().toString());

			if (prcond.getConditionBase() != null) conditions.setValue("COND_BASE", prcond.getConditionBase().getValue());

			// EXCH_RATE receives the string from getResultingRate5DecimalsAsString, not a number.
			if (prcond.getExchangeRate() != null) conditions.setValue("EXCH_RATE",
					prcond.getExchangeRate().getResultingRate5DecimalsAsString());

			conditions.setValue("COND_CATEGORY", prcond.getConditionCategory());
			conditions.setValue("SCALE_TYPE", prcond.getScaleType());

			setValue(conditions, "ACCRUAL_FLAG", prcond.isAccrual());

			setValue(conditions, "INVOICE_LIST", prcond.isInvoiceList());
			conditions.setValue("COND_ORIGIN", prcond.getOrigin());
			setValue(conditions, "GROUP_CONDITION", prcond.isGroupCondition());

			setValue(conditions, "COND_UPDATE", prcond.isConditionUpdate());

			if (prcond.getAccess() != null) conditions.setValue("ACCESS_COUNTER", prcond.getAccess().getCounter());

			conditions.setValue("COND_RECORD_ID", prcond.getConditionRecordId());
			conditions.setValue("ACCOUNT_KEY_1", prcond.getAccountKey1());
			conditions.setValue("ACCOUNT_KEY_2", prcond.getAccountKey2());
			conditions.setValue("ROUNDING_DIFF", prcond.getRoundingDifference());
			conditions.setValue("COND_CONTROL", prcond.getConditionControl());
			conditions.setValue("COND_INACTIVE", prcond.getInactive());
			conditions.setValue("COND_CLASS", prcond.getConditionClass());
			conditions.setValue("HEADER_COUNTER", prcond.getHeaderCounter());
			conditions.setValue("VARCOND_FACTOR", prcond.getVariantConditionFactor());
			conditions.setValue("SCALE_BASE_TYPE", prcond.getScaleBaseIndicator());

			// Scale columns are filled only when a condition scale exists.
			if (prcond.getConditionScale() != null)
			{

				conditions.setValue("SCALE_BASE_VALUE", prcond.getConditionScale().getValue());

				// With scale base indicator "B", the scale's unit name goes to SCALE_CURRENCY and
				// SCALE_UNIT is blanked. With any other indicator, the unit name goes to
				// SCALE_UNIT and SCALE_CURRENCY is blanked.
				if (prcond.getScaleBaseIndicator().equals("B"))
				{

					conditions.setValue("SCALE_UNIT", "");
					conditions.setValue("SCALE_CURRENCY", prcond.getConditionScale().getUnitName());

				}

				else
				{

					conditions.setValue("SCALE_UNIT", prcond.getConditionScale().getUnitName());
					conditions.setValue("SCALE_CURRENCY", "");

				}

			}

			setValue(conditions, "INTER_COMPANY", prcond.isInterCompanyBilling());
			setValue(conditions, "VARCOND_FLAG", prcond.isVariantCondition());
			conditions.setValue("VARCOND_KEY", prcond.getVariantConditionKey());
			conditions.setValue("VARCOND_DESCR",prcond.getVariantConditionDescription());
			conditions.setValue("SALES_TAX_CODE", prcond.getTaxCode());
			conditions.setValue("WITHHOLDING_TAX_CODE", prcond.getWithholdingTaxCode());
			conditions.setValue("STRUCTURE_CONDITION", prcond.getStructureConditionFlag());
			conditions.setValue("PERIOD_FACTOR", prcond.getFactor());
			conditions.setValue("COND_TABLE_NAME", prcond.getConditionTableName());
			conditions.setValue("MANUAL_ENTRY_FLAG", prcond.getManualEntryFlag());

			// Each permission flag is exported as 'X' when allowed and as a blank otherwise.
			setValue(conditions, "CHANGE_OF_RATE", prcond.getChangeOfRateAllowed());
			setValue(conditions, "CHANGE_OF_UNIT",prcond.getChangeOfUnitAllowed());
			setValue(conditions, "CHANGE_OF_VALUE",prcond.getChangeOfValueAllowed());
			setValue(conditions, "CHANGE_OF_CALC_TYPE",prcond.getChangeOfCalculationTypeAllowed());
			setValue(conditions, "CHANGE_OF_CONV_FACTORS",prcond.getChangeOfConversionFactorAllowed());
			setValue(conditions, "DELETION_ALLOWED",prcond.isDeletionAllowed());

			// The alternative currency, base and value are each written only when present.
			if (prcond.getAlternativeCurrencyUnit() != null)
			conditions.setValue("ALT_COND_CURRENCY",prcond.getAlternativeCurrencyUnit().getUnitName());

			if (prcond.getAlternativeConditionBase() != null)
			conditions.setValue("ALT_COND_BASE",prcond.getAlternativeConditionBase().getValue());

			if (prcond.getAlternativeConditionValue() != null)
			conditions.setValue("ALT_COND_VALUE",prcond.getAlternativeConditionValue().getValue());

		}
	} // setExportConditions


	/**
	 * The lifecycle hooks do nothing because the handler keeps no state between requests.
	 */
	public void destroy() {

	}


	public void init(HandlerContext context) throws HandlerAbortException {

	}
}
