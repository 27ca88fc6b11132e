package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Is a handler to insert conditions.
 */
public class AddPricingConditions extends DocHandlerAdapter implements PRICING_CONDITION {
	/**
	 * RFC parameter names; the process mode applies only while this request's conditions are being
	 * added.
	 */
	private static final String IV_DOCUMENT_ID   = "IV_DOCUMENT_ID";
	private static final String IT_CONDITION     = "IT_CONDITION";
	private static final String IV_PROCESS_MODE       = "IV_PROCESS_MODE";

	public AddPricingConditions() {
		super();
	}

	/**
	 * Adds the pricing conditions of the imported table to the items they
	 * name. If the item id is initial, the condition is added to the document header.
	 */
	@SuppressWarnings("unchecked")
	public void handleDocRequest() {
		
		String  documentGuid = getImportString(IV_DOCUMENT_ID);
		// The condition rows come from the import parameters.
		JCoTable conditions  = getImportTable(IT_CONDITION);
		char processMode     = getImportChar(IV_PROCESS_MODE);

		// get relevant document
		IDocument spcDocument = session.getDocument(documentGuid);

		// For an unknown document id, protocol message 100 is written and nothing is changed. The
		// return comes before any mode switch, so there is nothing to reset.
		if (spcDocument == null) {
			appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentGuid});
			return;
		}

		// The header is handed to setMessagesFromProtocol only if at least one row added a header
		// condition.
		boolean isHeaderChanged = false;
		// container for changed items
		Set changedItems = new HashSet();

		// If a table has been sent...
		if (conditions.getNumRows() > 0) {
			// get the pricing document
			IPricingDocument   pricingDocument = spcDocument.getPricingDocument();
			// This mode holds only while the rows are added. It is set back to 'N' after the loop,
			// whatever was requested.
			pricingDocument.setProcessMode(processMode);
			// Do not calculate while the conditions are added
			pricingDocument.setAlwaysPerformingCalculation(false);
			// set in document the grouped procesing on, so that all calculations for
			// the goodies/ bonus buy / added products are deactivated
			setGroupProcessingBegin(spcDocument);
			// loop over imported table
			conditions.firstRow();
			// A do-while runs the body before testing for a row, so it relies on the row count
			// check above. Without that check, an empty table would still process one row.
			do {
				// get item guid ...
				String itemGuid = conditions.getString("ITEM_ID");
				// Each row is handled on its own. A row that fails is written to the protocol and
				// the loop goes on, and conditions from earlier rows stay added.
				try {
					// get condition type
					String  condType               = conditions.getString("COND_TYPE");
					// get condition rate
					BigDecimal condRate            = null;
					// Each X-flag says whether its value was sent. If the flag is not set, null is
					// passed, meaning "not supplied", so a zero is not applied.
					if (getBoolean(conditions, "XCOND_RATE"))
						condRate                   = conditions.getBigDecimal("COND_RATE");
					// get pricing unit
					String  condRatePricingUnit    = conditions.getString("COND_CURRENCY");
					// get pricing unit value
					BigDecimal condRatePricingUnitValue = conditions.getBigDecimal("COND_UNIT_VALUE");
					// if not set, set it to null
					if (condRatePricingUnitValue.compareTo(ZERO)==0)
						condRatePricingUnitValue = null;
					// get pricing unit
					String  condUnit = conditions.getString("COND_UNIT");
					// if not set, set it to null
					if (condRatePricingUnit.length() == 0)
						condRatePricingUnit = null;
					// An empty currency, an empty unit and a zero unit value all become null, so
					// they count as not supplied.
					if (condUnit.length() == 0)
						condUnit = null;
					// get condition calculation type
					String  calculationType  = conditions.getString("CALC_TYPE");
					// A blank character is passed when CALC_TYPE is empty.
					char condHeaderRateCalculationType = ' ';
					if (calculationType.length() > 0) {
						// A calculation type longer than one character is rejected with message
						// 151. The exception is caught below, so only this row is skipped.
						if (calculationType.length() > 1)
							throw new ManualChangeNotAllowedException("PRC_PRI", 151, new Object[]{String.valueOf(calculationType)}, null);
						condHeaderRateCalculationType = calculationType.trim().charAt(0);
					}
					// check if it is a header condition
					if (isInitialGuid(itemGuid)) {
						// indicate header was changed
						isHeaderChanged = true;
						// insert header condition
						pricingDocument.addHeaderCondition(condType, condRate, condRatePricingUnit, condRatePricingUnitValue, condUnit, condHeaderRateCalculationType);
					}
					else {
						// otherwise get the item and insert condition
						IItem item = spcDocument.getItem(itemGuid);
						// An unknown item id is reported with message 110. The item is not added
						// to the changed set.
						if (item != null) {
							// get conditions base value
							BigDecimal baseValue = null;
							if (getBoolean(conditions, "XCOND_BASE"))
								baseValue = conditions.getBigDecimal("COND_BASE");
							// get condition value
							BigDecimal value = null;
							if (getBoolean(conditions, "XCOND_VALUE"))
								value = conditions.getBigDecimal("COND_VALUE");
							// get the alternative currency
							String alternativeCurrencyUnit = conditions.getString("ALT_COND_CURRENCY").trim();
							// get condition record number
							String extConditionRecordNumber = conditions.getString("COND_RECORD_ID");
							// An initial record id becomes null, so the record id on the condition
							// is left unchanged.
							if (isInitialGuid(extConditionRecordNumber)) {
								extConditionRecordNumber = null;
							}
							// get condition table
							String extConditionTableName = conditions.getString("COND_TABLE_NAME");
							// get accrual flag, set to Boolean object only if flag is transferred
							Boolean extAccrualFlag = null;
							// The accrual flag is applied only when XACCRUAL_FLAG is set.
							// Otherwise it stays null and the accrual is left as it is.
							if (getBoolean(conditions, "XACCRUAL_FLAG"))
								extAccrualFlag = new Boolean(getBoolean(conditions, "ACCRUAL_FLAG"));
							// add item to changed items
							changedItems.add(item);
							// insert condition
							IPricingCondition[] pricingConditions = item.getPricingItem().addPricingCondition(condType, condRate, condRatePricingUnit, condRatePricingUnitValue, condUnit, condHeaderRateCalculationType);
							// set the additional data on the added condition
							for (int conditionIndex = 0; conditionIndex < pricingConditions.length; conditionIndex++) {
								// Adding one condition can give back several conditions. The extra
								// data goes only to the first one whose type name equals the
								// requested type in upper case.
								IPricingCondition pricingCondition = pricingConditions[conditionIndex];
								// find the right 'condType'
								if (pricingCondition.getConditionTypeName().equals(condType.toUpperCase())) {
									// set the base value
									if (baseValue != null)
										pricingCondition.changeConditionBaseValue(baseValue);
									// set the condition value
									if (value != null)
										pricingCondition.changeConditionValue(value);
									// set the condition currency unit
									if (alternativeCurrencyUnit != null && alternativeCurrencyUnit.length() > 0)
										pricingCondition.setAlternativeCurrencyUnit(alternativeCurrencyUnit);
									// set the condition record number
									if (extConditionRecordNumber != null)
										pricingCondition.setConditionRecordId(extConditionRecordNumber);
									// set the condition table
									if (extConditionTableName != null)
										pricingCondition.setConditionTableName(extConditionTableName);
									// set the accrual flag
									if (extAccrualFlag != null)
										pricingCondition.setAccrual(extAccrualFlag);
									// Later conditions of the same type are left as they are.
									break;
								}
							}
						}
						else {
							// otherwise it was a non valid item
							appendProtocolLine(MESSAGE_ITEM_NOT_EXISTING, new Object[]{itemGuid});
						}
					}
				}
				// store in protocol
				catch (ManualChangeNotAllowedException e) {
					// Rejected manual changes and missing conversion data are written to the
					// protocol for this row only.
					appendProtocolLine(e);
				} catch (ConversionMissingDataException e) {
					appendProtocolLine(e);
				}
			}
			while (conditions.nextRow());
			// switch pricing back to normal mode and calculate
			pricingDocument.setProcessMode('N');
			// Calculation is switched back on before one calculate() covers all the added rows.
			// Group processing ends only after that.
			pricingDocument.setAlwaysPerformingCalculation(true);
			pricingDocument.calculate();
			// set in document the grouped procesing off, so that all calculations for
			// the goodies/ bonus buy / added products are activated
			setGroupProcessingEnd(spcDocument);
			// set all messages from the error protocol
			setMessagesFromProtocol((isHeaderChanged) ? spcDocument : null, changedItems);
		}
	}
}
