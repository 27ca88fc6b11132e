/*
 * Read-only view of a document that the pricing engine queries. Every member is a getter or a flag
 * test with no parameters. It reaches the item side through getItemBases and the customizing side
 * through getPricingProcedure.
 */
package com.sap.spe.pricing.transactiondata;

import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.sxe.sys.SAPDate;

/**
 * The document that owns a pricing document, as the pricing engine sees it.
 */
public interface IDocumentBase {

    String getApplication();

    String getBusinessObjectType();

    ICurrencyUnit getDocumentCurrency();

    char getEditMode();

    SAPDate getExpiringCheckDate();

    String getId();

    /**
     * Each entry is the same IItemBase view that IPricingDocument.createItem accepts one at a
     * time.
     */
    IItemBase[] getItemBases();

    ICurrencyUnit getLocalCurrency();

    IPricingProcedure getPricingProcedure();

    /**
     * The same int can be set on the pricing document through
     * IPricingDocument.setUnitToBeRoundedTo.
     */
    int getUnitToBeRoundedTo();

    String getUsage();

    String getVarcondFieldname();

    boolean isKeepingZeroPricesActive();

    boolean isLazyItemLoadMode();

    boolean isLeanDcoument();

    boolean isNetPricePositiveForReturns();

    boolean isOnlySpecifiedUsage();

    boolean isOptimizedGroupProcessMode();

    boolean isPartialProcessing();

    boolean isPricingCompleteRequiredDuringLoad();

    boolean isReturnDocument();

    boolean isSimulation();
}
