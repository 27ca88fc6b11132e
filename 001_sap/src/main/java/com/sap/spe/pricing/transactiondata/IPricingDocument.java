/*
 * Per-document pricing container. Items are created from IItemBase views, then added, found and
 * removed by item number, and priced through calculate and pricingComplete. It reports net, tax,
 * freight and subtotal values. Header conditions live at document level and are looked up by step
 * number and header counter. Conditions are loaded either from an external container or from the
 * local database. Several setters switch process modes, tracing, zero-price handling and
 * authorities.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.spe.base.util.event.StatusListener;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.exc.ManualChangeNotAllowedException;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A pricing document: the pricing items and header conditions of one document.
 */
public interface IPricingDocument {

    void adaptConditionsDueToUnchangeableItems();

    /**
     * Adds a manual header condition, distributes it to all changeable items and requests group
     * processing.
     */
    IHeaderCondition addHeaderCondition(String condTypeName, BigDecimal condRate, String unitName, BigDecimal prUnitValue, String prUnitName, char calcType) throws ManualChangeNotAllowedException, ConversionMissingDataException;

    void addItem(IPricingItem item);

    void addItemWithoutPricing(IPricingItem item);

    void addSourcePricingItem(String sourceDocumentId, String sourceItemId);

    void addStatusListener(StatusListener l);

    void calculate();

    IPricingItem createItem ( IItemBase item ) throws PricingRuntimeException;

    IPricingItem findItem(String itemNumber);

    IPricingCondition[] getConditions();

    ICurrencyUnit getDocumentCurrencyUnit();

    ICurrencyValue getFreight();

    boolean getHdrLevelPricingCompletionStatus();

    String getId();

    ICurrencyUnit getLocalCurrencyUnit();

    ICurrencyValue getNetValue();

    ICurrencyValue getNetValueWithoutFreight();

    IPricingProcedure getPricingProcedure();

    Map getSubtotals();

    ICurrencyValue getTaxValue();

    boolean isZeroPriceActive();

    /**
     * Both external load methods take a container built by
     * IPricingEngine.createContainerForExternalConditions and filled with conditions from
     * IPricingEngine.createExternalCondition.
     */
    void lazyCondnLoadFromExternal(IExternalPricingConditions externalPricingConditions);

    void loadFromExternal(IExternalPricingConditions externalPricingConditions);

    void loadFromLocalDB();

    void pricingComplete();

    void setAlwaysPerformingCalculation(boolean alwaysPerformingCalculation);

    void setAlwaysPerformingGroupConditionProcessing(boolean alwaysPerformGroupConditionProcessing);

    /**
     * Display and edit authorities are set as a pair. IPricingItem.getPricingConditions(true) uses
     * the display authority to filter the conditions it returns.
     */
    void setAuthority(int authorityForDisplay, int authorityForEdit);

    void setOnlySpecifiedUsage(boolean onlySpecifiedUsage);

    void setPerformCalcTrace(boolean performCalcTrace);

    void setPerformTrace(boolean performTrace);

    void setProcessMode(char mode);

    /**
     * This sets the same int that IDocumentBase.getUnitToBeRoundedTo reports.
     */
    void setUnitToBeRoundedTo(int unitToBeRoundedTo);

    void setZeroPriceActive(boolean keepZeroPricesActive);

    /**
     * Deletes through a sum line, either the header condition behind it or every deletable item
     * condition of the sum.
     */
    void deletePricingCondition(int counter) throws ManualChangeNotAllowedException;

    /**
     * The header counter is the value that IHeaderCondition.getHeaderCounter reports for the
     * condition found.
     */
    IHeaderCondition findHeaderCondition(int stepNo, int headerCounter);

    boolean removeItem(String itemNumber);

    /**
     * Both currency units can be replaced here after creation and read back through
     * getDocumentCurrencyUnit and getLocalCurrencyUnit.
     */
    void setDocumentCurrencyUnit(ICurrencyUnit documentCurrencyUnit);

    void setLocalCurrencyUnit(ICurrencyUnit localCurrencyUnit);
}
