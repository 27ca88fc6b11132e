/*
 * Loads externally supplied pricing conditions into a document already held in the session. Each
 * row of IT_CONDITION is copied field by field into a new external condition created by the
 * pricing engine for the document's usage. The conditions are collected in one container and
 * handed to the document in a single loadPricingDocument call. Group condition processing follows
 * only when the document requires complete pricing during load and is not in lazy item load mode.
 * fillExternalPricingCondition is public and static, so the same row mapping is available for any
 * JCo record with this column layout.
 */
package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoTable;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;

/***********************************************************************************************/
/*** exported                                                                            *******/
/***********************************************************************************************/

public class LoadPricingDocument
    extends DocHandlerAdapter implements PRICING_CONDITION
{
  private static final String IV_DOCUMENT_ID =    "IV_DOCUMENT_ID";
  private static final String IT_CONDITION   =    "IT_CONDITION";

  @Override
  public void handleDocRequest()
  {
    String       documentId;
    JCoTable         condition;
    IDocument       spcDocument;

    documentId = getImportString(IV_DOCUMENT_ID);

    condition = null;
    // Calls whose function name starts with SPC_PERF_ take the conditions from the tables
    // parameters; any other caller passes them as an import table.
    if(getFunctionCallName().startsWith("SPC_PERF_")) condition = getTablesTable(IT_CONDITION);
    else condition = getImportTable(IT_CONDITION);

    spcDocument = session.getDocument(documentId);
    if(spcDocument == null){
      appendProtocolLine(MESSAGE_DOCUMENT_NOT_EXISTING, new Object[]{documentId});
      return;
    }

    // The pricing engine is picked by the document's usage, so each condition and the container
    // come from the engine for that usage.
    IPricingEngine prEng = PricingEngineFactory.getFactory().getPricingEngine(spcDocument.getUsage());
    IExternalPricingConditions extPrCond = prEng.createContainerForExternalConditions();
    // An empty table skips the loop but still calls loadPricingDocument, with an empty container.
    for(int i = 0; i < condition.getNumRows(); i++) {
      condition.setRow(i);

      IExternalPricingCondition extCond = prEng.createExternalCondition();
      fillExternalPricingCondition(extCond, condition);
      extPrCond.addPricingCondition(extCond);
    }
    // All conditions reach the document in this one call after the loop, never row by row.
    spcDocument.loadPricingDocument(extPrCond);

    // call group condition processing if transfer of pricing is complete
    if(spcDocument.isPricingCompleteRequiredDuringLoad() && !spcDocument.isLazyItemLoadMode()){
      spcDocument.pricingGroupConditionProcessing();
    }
  }

  /**
   * Copies the current row of condition into extCond, addressing every field by column position
   * rather than by name, so the record's layout must match these indices exactly. The caller must
   * position the row first, as the loop above does with setRow.
   */
  public static void fillExternalPricingCondition(IExternalPricingCondition extCond, JCoRecord condition)
  {
    extCond.setItemId(condition.getString(1));
    extCond.setStepNumber(condition.getInt(2));
    extCond.setCounter(condition.getInt(3));
    extCond.setApplication(condition.getString(4));
    extCond.setConditionType(condition.getString(6));
    // An empty pricing date leaves the condition's date unset; any other text is parsed as digits
    // in YYYYMMDD order.
    String pricingDate = condition.getString(22);
    if(pricingDate.length() > 0)
      extCond.setPricingDate(SAPDate.parseYYYYMMDD(pricingDate));
    extCond.setCalculationType(condition.getChar(21));
    extCond.setConditionBaseValue(condition.getBigDecimal(23));
    extCond.setConditionRate(condition.getBigDecimal(10));
    extCond.setConditionCurrency(condition.getString(11));
    extCond.setAlternativeConditionCurrency(condition.getString(61));
    extCond.setAlternativeConditionBase(condition.getBigDecimal(62));
    extCond.setAlternativeConditionValue(condition.getBigDecimal(63));
    extCond.setExchangeRate(condition.getBigDecimal(15));
    extCond.setPricingUnitValue(condition.getBigDecimal(12));
    extCond.setPricingUnitUnit(condition.getString(13));
    extCond.setConversionNumeratorConditionUnit2BaseUnit(condition.getInt(16));
    extCond.setConversionDenominatorConditionUnit2BaseUnit(condition.getInt(17));
    extCond.setConversionExponentConditionUnit2BaseUnit(condition.getInt(18));
    extCond.setCategory(condition.getChar(24));
    // Flag columns arrive as text and are turned into booleans by convertString2Boolean.
    extCond.setStatistical(convertString2Boolean(condition.getString(20)));
    extCond.setAccruals(convertString2Boolean(condition.getString(26)));
    extCond.setInvoiceList(convertString2Boolean(condition.getString(27)));
    extCond.setOrigin(condition.getChar(28));
    extCond.setGroupCondition(convertString2Boolean(condition.getString(29)));
    extCond.setConditionUpdate(convertString2Boolean(condition.getString(30)));
    extCond.setConditionRecordId(condition.getString(32));
    extCond.setAccountKey(condition.getString(33));
    extCond.setAccountKeyAccrualsOrProvisions(condition.getString(34));
    extCond.setRoundingDifference(condition.getBigDecimal(35));
    extCond.setConditionValue(condition.getBigDecimal(14));
    extCond.setConditionControl(condition.getChar(36));
    extCond.setInactive(condition.getChar(37));
    extCond.setConditionClass(condition.getChar(38));
    extCond.setHeaderConditionCounter(condition.getInt(39));
    // This factor arrives as text and is converted with the BigDecimal string constructor, so the
    // column must hold a decimal literal such as 1.5, or NumberFormatException is thrown.
    extCond.setConditionBaseValueFactor(new BigDecimal(condition.getString(40)));
    extCond.setScaleBaseType(condition.getString(41));
    extCond.setScaleBaseValue(condition.getBigDecimal(42));
    extCond.setScaleUnit(condition.getString(43));
    extCond.setScaleCurrency(condition.getString(44));
    extCond.setInterCompanyBilling(convertString2Boolean(condition.getString(45)));
    extCond.setConfiguration(convertString2Boolean(condition.getString(46)));
    extCond.setChangedManually(convertString2Boolean(condition.getString(19)));
    extCond.setVariantCondition(condition.getString(47));
    // The period factor from column 52 is converted the same way and has the same requirement.
    extCond.setConditionBaseValueFactorPeriod(new BigDecimal(condition.getString(52)));
    extCond.setStructureCondition(condition.getChar(51));
    extCond.setTaxCode(condition.getString(49));
    extCond.setWithholdingTaxCode(condition.getString(50));
    extCond.setDataSource(condition.getString(9));
    extCond.setScaleType(condition.getChar(25));
    // The document id is taken from column 0 of the row itself, not from IV_DOCUMENT_ID.
    extCond.setDocumentId(condition.getString(0));
    extCond.setConditionTable(condition.getString(53));
  }
}
