package com.sap.spe.document.impl;

import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.finding.ConditionFindingEngineFactory;
import com.sap.spe.condmgnt.finding.IAttributeBinding;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.document.userexit.IDocumentUserExitAccess;
import com.sap.spe.document.userexit.IItemUserExitAccess;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.IVariantCondition;

import java.io.Serializable;
import java.util.Map;

/**
 * Class to control access to the methods of an item interface from user exits.
 * A formula can be set in order to allow storage and retrieval of values
 * under names different from their application field names.
 */
public class ItemUserExitAccess implements IItemUserExitAccess, Serializable {
    /**
     * Bindings added here go into the map passed to the constructor, not into a copy. The caller
     * sees every change.
     */
    protected Item item;
    protected IDocumentUserExitAccess document;
    protected Map attributes;

    public ItemUserExitAccess(Item item, Map attributes) {
        this.item = item;
        // The item's document must be a Document, or this cast fails. The document access is taken
        // once, at construction.
        this.document = ((Document) item.getDocument()).getDocumentUserExitAccess();
        this.attributes = attributes;
    }

    /**
     * Get the product associated with this item.
     */
    public IPricingProduct getProduct() {
        return item.getProduct();
    }

    /**
     * Returns the sales quantity unit of this item.
     */
    public IQuantityUnit getSalesQuantityUnit() {
        // The product quantity must be non-null, and its unit must be an IQuantityUnit.
        return (IQuantityUnit) item.getProductQuantity().getUnit();
    }

    /**
     * Returns the product quantity of this item.
     */
    public IQuantityValue getProductQuantity() {
        return item.getProductQuantity();
    }

    /**
     * Gets the late-finding attribute value, that was added before with the given name.
     * @param attributeName name of the attribute where the searched value belongs to
     * @return    the <code>IAttributeBinding</code> stored for the attribute or <code>null</code>
     * if it does not exist
     */
    public IAttributeBinding getAttributeBinding(String attributeName) {
        String applicationField = getApplicationFieldName(attributeName);
        // Only the item's own map is searched. The result is null if nothing was added under the
        // mapped name; document-level bindings are not consulted.
        return (IAttributeBinding) attributes.get(applicationField);
    }

    /**    
     * Adds a single attribute value; a <code>null</code> value is added as an empty value array.
     * @see com.sap.spe.document.userexit.IItemUserExitAccess#addAttributeBinding(java.lang.String, java.lang.String)
     */
    public IAttributeBinding addAttributeBinding(String attributeName, String attributeValue) {
        String[] values;
        // A null value becomes an empty array, not an array holding null.
        if (attributeValue != null) {
            values = new String[] { attributeValue };
        } else {
            values = new String[0];
        }
        return addAttributeBinding(attributeName, values);
    }

    /**
     * Adds a late-finding attribute value to the associated item. A binding with the same
     * attribute name that was added before is replaced.
     * @param attributeName name of the attribute
     * @param attributeValues values of the attribute
     * @return the previously stored binding, or <code>null</code> if there was none
     * or no binding could be created
     */
    public IAttributeBinding addAttributeBinding(String attributeName, String[] attributeValues) {
        String applicationField = getApplicationFieldName(attributeName);

        // The binding is created by the finding engine for the document's usage and application,
        // under the mapped field name.
        IAttributeBinding attrBinding =
            ConditionFindingEngineFactory.getFactory().getConditionFindingEngine(item.getDocument().getUsage()).createAttributeBinding(
                    item.getDocument().getApplication(),
                    applicationField,
                    attributeValues);

        // If no binding could be created, the map is left unchanged. The caller gets null, just as
        // when there was no earlier binding.
        if (attrBinding == null) {
            return null;
        }

        // Map.put replaces an earlier binding for the same field and returns it.
        return (IAttributeBinding) attributes.put(applicationField, attrBinding);
    }

    /**
     * Adds a variant condition to the item.
     * @param key key of the variant condition
     * @param factor factor of the variant condition
     * @param description description of the variant condition
     */
    public void addVariantCondition(String key, double factor, String description) {
        item.addVariantCondition(key, factor, description);
    }

    /**
     * Gets the variant conditions that are attached to the item.
     * @return             Array of variant condition objects <code>IVariantCondition</code>
     */
    public IVariantCondition[] getVariantConditions() {
        return item.getVariantConditions();
    }

    /**
     * Removes the variant condition with the given key from the item.
     * @param key key of the variant condition
     */
    public void removeVariantCondition(String key) {
        item.removeVariantCondition(key);
    }

    /**
     * Returns the wrapped item.
     */
    public Item getItem() {
        return item;
    }

    /**
     * Returns the documentUserAccess associated to this subitem or item.
     */
    public IDocumentUserExitAccess getDocument() {
        return document;
    }

    /**
     * Returns the high level item of this subitem. If this item is not a subitem it
     * returns null.
     */
    public IItemUserExitAccess getHighLevelItem() {
        // A top-level item gives null. A high-level item must be an Item so that its access object
        // can be fetched.
        return item.getHighLevelItem() != null ? ((Item) item.getHighLevelItem()).getItemUserExitAccess() : null;
    }

    /**
     * Gets the unique item id as a <code>String</code> object.
     * @return item id
     */
    public String getId() {
        return item.getId();
    }

    /**
     * Checks whether the attribute is relevant for pricing.
     * @param attributeName name of the attribute that is checked to be relevant for pricing
     * @return             true if the document regards the application field of the attribute as relevant,
     *         false if not
     */
    public boolean isAttributeRelevantForPricing(String attributeName) {
        String applicationField = getApplicationFieldName(attributeName);
        // The name is mapped here because the document's check compares raw names.
        return document.isAttributeRelevantForPricing(applicationField);
    }

    public boolean isAttributeSetExplicitly(String attributeName) {
        String applicationField = getApplicationFieldName(attributeName);
        return item.isAttributeSetExplicitly(applicationField);
    }

    /**
     * The formula is stored on the document access, so it applies to all items of that document,
     * not just this one.
     */
    public void setFormula(IUserExitFormula formula) {
        ((DocumentUserExitAccess) document).setFormula(formula);
    }

    protected String getApplicationFieldName(String attributeName) {
        String applicationField;
        // The formula is read on each call, so a later setFormula takes effect at once.
        IUserExitFormula formula = ((DocumentUserExitAccess) document).getFormula();

        if (formula != null) {
            applicationField = formula.getApplicationFieldName(attributeName);
        } else {
            applicationField = attributeName;
        }

        return applicationField;
    }
}
