package com.sap.spe.pricing.transactiondata;

/**
 * Is told about changes of a pricing document it was added to.
 */
public interface IPricingDocumentObserver {

    /**
     * The item has been removed from the pricing document.
     */
    void removePricingItem(IPricingItem pricingItem);
}
