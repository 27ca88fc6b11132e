package com.sap.spe.rebate.transactiondata.impl;

import com.sap.spe.pricing.exception.PricingRuntimeException;
import com.sap.spe.pricing.transactiondata.IDocumentBase;
import com.sap.spe.pricing.transactiondata.IItemBase;
import com.sap.spe.pricing.transactiondata.IPricingItem;
import com.sap.spe.pricing.transactiondata.impl.PricingDocument;

/**
 * The pricing document of the rebates; its items are rebate items.
 */
public class RebateDocument extends PricingDocument {

    public RebateDocument(IDocumentBase doc) {
        super(doc);
    }

    /**
     * Creates a rebate item for the item; as for a pricing item, the id "0" is reserved for the
     * conditions of the document.
     */
    @Override
    public IPricingItem createItem(IItemBase item) throws PricingRuntimeException {
        if (item.getId().equals("0")) {
            throw new PricingRuntimeException("PRC_PRI", 155, new Object[0], null);
        }
        RebateItem rebateItem = new RebateItem(this, item);
        rebateItem.setPerformCalcTrace(isCalcTracing());
        return rebateItem;
    }
}
