package com.sap.spe.pricing.transactiondata;

import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.condmgnt.finding.IConditionFindingManager;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;
import com.sap.sxe.sys.SAPDate;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A pricing item: the pricing conditions of one document item.
 */
public interface IPricingItem extends IConditionFindingManager {

    IPricingCondition[] addPricingCondition(String condTypeName, BigDecimal condRate, String unitName, BigDecimal prUnitValue, String prUnitName, char calculationType) throws ManualChangeNotAllowedException, ConversionMissingDataException;

    void addStatusListener(StatusListener l);

    /**
     * Deletes the requested condition.
     * @param stepNo 	step no
     * @param counter 	counter
     */
    void deletePricingCondition(int stepNo, int counter) throws ManualChangeNotAllowedException;

    IPricingCondition findPricingCondition(int stepNo, int counter);

    /**
     *  Returns the accumulated values of the conditions with purpose,
     *  as held by the accumulator.
     * 
     * @return
     */
    Map getAccumulatedValuesForConditionsWithPurpose();

    ICurrencyValue getCashDiscount();

    ICurrencyValue getCashDiscountBasis();

    Map getCurrencyConversionTrace();

    IPricingDocument getDocument();

    /**
     * Gets the dynamic return values as a <CODE>Map</CODE>.
     * 
     * @return Map that contains the key-value pairs.
     */
    Map getDynamicReturnValues();

    /**
     * Returns the exchange Rate Date
     */
    SAPDate getExchangeRateDate();

    Collection getExclusionTrace();

    IExternalPricingCondition[] getExternalizedConditions();

    Collection getFormulaTrace();

    ICurrencyValue getFreight();

    String getId();

    /**
     * Returns the net price of the accumulator.
     *
     * @return  net price (value)
     */
    ICurrencyValue getNetPrice();

    IDimensionalValue getNetPricePricingUnit();

    /**
     * Returns the sum of the subtotals of all non-statistical pricing conditions
     */
    ICurrencyValue getNetValue();

    ICurrencyValue getNetValueWithoutFreight();

    /**
     * Returns the pricing conditions of this pricing item, without the invisible ones.
     *
     * @return	array with pricing conditions, non-existing one in an empty array
     */
    IPricingCondition[] getPricingConditions();

    /**
     * Adds one entry per condition, whatever its calculation type.
     */
    Vector getQuantityConversionTrace();

    Collection getScaleTrace();

    Map getSubtotals();

    /**
     * Returns the sum of the subtotals of all taxes
     */
    ICurrencyValue getTaxValue();

    String getTraceAsXMLString();

    boolean isCalcTracing();

    void loadFromExternal(List itemTransactionData);

    void loadFromExternal(IExternalPricingCondition[] extPrcCondns);

    void pricing(boolean redetermineAllConditions);

    void pricing(char pricingTypeName);

    void removeStatusListener(StatusListener l);

    void setCalculationDuringPricingCompleteRequired(boolean calcRequired);

    /**
     * Sets the pricing item's id and registers the item again at the document
     * under the new id.
     */
    void setId(String newId);

    void loadFromLocalDBWithReference(IQuantityValue sourceSalesQuantity, String sourceDocumentId, String sourceItemId, char pricingTypeName, String copyTypeName, BigDecimal srcNetValue, BigDecimal tarNetValue);

    /**
     * Returns the pricing conditions of this pricing item, without the invisible ones.
     * If requested, only conditions the document is authorized to display are returned.
     *
     * @param	checkAuthority true if authority should be checked
     * @return	array with pricing conditions, non-existing one is an empty array
     */
    IPricingCondition[] getPricingConditions(boolean checkAuthority);

    /**
     * Returns true if the condition can delete either automatically or manually
     * @return true if the condition can delete
     */
    boolean canDeletePricingCondition(IPricingCondition cond);

    IPricingCondition[] getConditionsForPrinting();

    IPricingCondition[] addPricingCondition(String condTypeNameParam) throws ManualChangeNotAllowedException;

    void loadFromExternal(IQuantityValue sourceSalesQuantity, char pricingTypeName, String copyTypeName, BigDecimal sourceNetValue, BigDecimal targetNetValue, IExternalPricingConditions extConditions);
}
