/*
 * Declares the view of an item given to user exits, as IPricingPrepareFormula.addAttributeBindings
 * receives it. It covers the product, sales unit and quantity, attribute bindings and variant
 * conditions, plus links to the document and to the parent item.
 */
package com.sap.spe.document.userexit;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;

/**
 * What a user exit may read and set on an item.
 */
public interface IItemUserExitAccess {

    IPricingProduct getProduct();

    IQuantityUnit getSalesQuantityUnit();

    IQuantityValue getProductQuantity();

    IAttributeBinding getAttributeBinding(String attributeName);

    /**
     * Overloaded to take either one value or an array of values; both forms return the binding.
     */
    IAttributeBinding addAttributeBinding(String attributeName, String attributeValue);

    IAttributeBinding addAttributeBinding(String attributeName, String[] attributeValues);

    void addVariantCondition(String key, double factor, String description);

    IVariantCondition[] getVariantConditions();

    void removeVariantCondition(String key);

    /**
     * The document and the parent item come back as user exit views, not as IDocument or IItem.
     */
    IDocumentUserExitAccess getDocument();

    IItemUserExitAccess getHighLevelItem();

    String getId();

    boolean isAttributeRelevantForPricing(String attributeName);

    boolean isAttributeSetExplicitly(String attributeName);

    void setFormula(IUserExitFormula formula);
}
