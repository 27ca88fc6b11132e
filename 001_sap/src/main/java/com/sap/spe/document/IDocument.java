/*
 * Declares the operations on a pricing document beyond IDocumentBase. These cover adding, finding
 * and removing items, reading the net, tax and gross totals as currency values, binding
 * attributes, setting currencies and the pricing procedure, and running pricing. Many settings
 * come as a setter paired with a getter or is-method of the same value, so a caller can read back
 * what it set.
 */
package com.sap.spe.document;

import com.sap.spe.base.logging.Protocol;
import com.sap.spe.base.util.event.StatusEvent;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.transactiondata.IDocumentBase;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingCondition;
import com.sap.spe.pricing.transactiondata.IPricingDocument;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.sxe.sys.SAPDate;

/**
 * A pricing document: its header data, its items, its protocols and the pricing of its items.
 */
public interface IDocument extends IDocumentBase {

    boolean isNetPricePositiveForReturns();

    void setNetPricePositiveForReturns(boolean netPricePos);

    /**
     * Takes the pricing product and returns the item as an IItem, on which quantities, attributes
     * and sub-items are then set.
     */
    IItem addItem(IPricingProduct product);


    String getId();

    String getExternalId();

    void setExternalId(String externalId);

    ICurrencyValue getNetValue();

    ICurrencyValue getTaxValue();

    ICurrencyValue getGrossValue();

    IItem[] getItems();

    /**
     * Items are addressed by their String id, here and in removeItem.
     */
    IItem getItem(String itemId);

    void removeItem(String itemId);

    IPricingDocument getPricingDocument();

    Protocol getProtocol();

    Protocol getPopUpProtocol();

    void clearPopUpProtocol();

    IAttributeBinding[] getAttributeEnvironment();

    IAttributeBinding getAttributeBinding(String attributeName);

    /**
     * Takes a name and an array of values, so one attribute can carry several values, and returns
     * the resulting binding.
     */
    IAttributeBinding setAttributeBinding(String attributeName, String[] attributeValues);

    /**
     * The procedure is given by name, and ConditionInconsistentDBException is declared, so callers
     * must catch it or pass it on.
     */
    void addPricingProcedure(String pricingProcedureName) throws ConditionInconsistentDBException;

    /**
     * The currency is given by unit name as a String. Both conversion exceptions are declared,
     * while getLocalCurrency returns the unit as an ICurrencyUnit.
     */
    void setLocalCurrency(String localCurrencyUnitName) throws ConversionMissingDataException, CurrencyConversionException;

    /**
     * Declares ConversionMissingDataException, unlike pricingGroupConditionProcessing, which
     * declares none.
     */
    void pricing() throws ConversionMissingDataException;

    void setAlwaysPerformGroupConditionProcessing(boolean alwaysPerformGroupConditionProcessing);

    boolean getAlwaysPerformGroupConditionProcessing();

    void pricingGroupConditionProcessing();

    IPricingCondition[] getPricingConditions();

    /**
     * Two overloads: one without arguments and one that takes external pricing conditions.
     */
    void loadPricingDocument();

    void loadPricingDocument(IExternalPricingConditions externalPricingConditions);

    /**
     * The edit mode is a single char, and getEditMode returns it in that form.
     */
    void setEditMode(char editMode);

    void setPartialProcessing(boolean partialProcessing);

    /**
     * Display and edit authority are set together in one call but read separately through
     * getAuthorityForDisplay and getAuthorityForEdit.
     */
    void setAuthorityLevel(int authorityForDisplay, int authorityForEdit);

    void setKeepZeroPricesActive(boolean keepZeroPricesActive);

    void setPerformTrace(boolean performTrace);

    void setPerformCalcTrace(boolean performCalcTrace);

    /**
     * Takes an SAPDate, the same type that getExpiringCheckDate returns.
     */
    void setExpiringCheckDate(SAPDate expiringCheckDate);

    void setVarcondFieldname(String varcondFieldname);

    void setReturnDocumentIndicator(boolean indicator);

    boolean isReturnDocument();

    void setId(String documentId);

    void setBusinessObjectType(String businessObjectType);

    void setUnitToBeRoundedTo(int unitToBeRoundedTo);

    ICurrencyUnit getLocalCurrency();

    ICurrencyUnit getDocumentCurrency();

    IPricingProcedure getPricingProcedure();

    String getUsage();

    String getApplication();

    char getEditMode();

    boolean isPartialProcessing();

    int getAuthorityForDisplay();

    int getAuthorityForEdit();

    boolean isOnlySpecifiedUsage();

    boolean isKeepingZeroPricesActive();

    boolean isPerformingTrace();

    int getUnitToBeRoundedTo();

    IItemBase[] getItemBases();

    String getBusinessObjectType();

    SAPDate getExpiringCheckDate();

    String getVarcondFieldname();

    /**
     * Setting and clearing the status message both take the StatusEvent concerned.
     */
    void setStatusMessage(StatusEvent e);

    void clearStatusMessage(StatusEvent e);

    /**
     * Overloaded: this form takes a context string, the next one takes nothing.
     */
    void clearProtocol(String context);

    void clearProtocol();

    void setSimulation(boolean simulation);

    boolean isSimulation();


    boolean isLazyItemLoadMode();

    void setLazyItemLoadMode(boolean b);

    void setOptimizedGroupProcessMode(boolean b);

    boolean isOptimizedGroupProcessMode();

    boolean isLeanDcoument();

    boolean isPricingCompleteRequiredDuringLoad();
}
