package com.sap.spe.document.impl;

import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.document.ISession;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;
import com.sap.spe.text.ITextEngine;
import com.sap.spe.text.TextEngineFactory;

/**
 * Factory for sessions, documents and pricing products. The conversion, pricing and text engines
 * are looked up from their factories on every call; this class keeps no reference to them.
 */
public class DocumentEngine implements IDocumentEngine {

    /**
     * The Class fields stay null until their getter runs or a setter assigns them. The getters
     * then fill in the default class.
     */
    private Class sessionClass;
    private Class documentClass;
    private Class itemClass;
    private Class productClass;

    /**
     * Constructor
     */
    protected DocumentEngine() {
        super();
    }
/**
 * Creates a pricing product.
 * @param productId the internal product GUID
 * @param externalProductId the external product ID (user friendly)
 * @param description the description of the product
 * @param internalBaseUnitName the internal base unit of the product
 * @return IPricingProduct the created product
 */
public IPricingProduct createPricingProduct(String productId, String externalProductId, String description, String internalBaseUnitName) throws ConversionMissingDataException {
    // Only the IDs, the description and the base unit are filled in; the three arguments between
    // them are passed as null.
    return new PricingProduct(productId, externalProductId, null,null,null,description,internalBaseUnitName);
}
/**
 * Creates a document for an application and a given document currency name.
 * @param application of the document (application name)
 * @param usage indicates which pricing application is used
 * @param documentCurrencyUnit the name of the document currency unit
 * @return IDocument the created document
 */
public IDocument createDocument(String application, String usage, String documentCurrencyUnit) {
    return new Document(application, usage, documentCurrencyUnit);
}
/**
 * Creates a document for an application and a given document currency.
 * @param application of the document (application name)
 * @param usage indicates which pricing application is used
 * @param documentCurrencyUnit the document currency unit
 * @return IDocument the created document
 */
public IDocument createDocument(String application, String usage, ICurrencyUnit documentCurrencyUnit) {
    // Same as the String overload, except that the currency unit object is handed to Document as
    // is.
    return new Document(application, usage, documentCurrencyUnit);
}
/**
 * Returns the conversion engine.
 * @return the conversion engine.
 */
protected IConversionEngine getConversionEngine() {
    // The factory is asked again on each call, so a different engine can be returned between
    // calls.
    return ConversionEngineFactory.getFactory().getConversionEngine();
}
/**
 * Returns a pricing engine for a given usage. 
 * @param usage identifies the pricing engine
 * @return a pricing engine for a given usage.
 */
protected IPricingEngine getPricingEngine(String usage) {
    // when the method is called, it gets the factory instance and does not store it in a private var.
    return PricingEngineFactory.getFactory().getPricingEngine(usage);
}
/**
 * Returns the text engine.
 * @return the text engine.
 */
protected ITextEngine getTextEngine() {
    return TextEngineFactory.getFactory().getTextEngine();
}
/**
 * Creates a session
 * @return ISession the session.
 */
public ISession createSession() {
    // The session is built directly as Session; getSessionClass is not consulted here.
    return new Session();
}

/**
 * Returns the documentClass.
 * @return Class
 */
protected Class getDocumentClass() {
    // Lazy default: if no class has been set, Document is used. Setting null restores this default
    // on the next call.
    if (documentClass == null) {
        documentClass = Document.class;
    }
    return documentClass;
}

/**
 * Sets the documentClass.
 * @param documentClass The documentClass to set
 */
protected void setDocumentClass(Class documentClass) {
    this.documentClass = documentClass;
}

/**
 * Returns the itemClass.
 * @return Class
 */
protected Class getItemClass() {
    // Lazy default: Item is used when no class has been set or null was set.
    if (itemClass == null) {
        itemClass = Item.class;
    }
    return itemClass;
}

/**
 * Sets the itemClass.
 * @param itemClass The itemClass to set
 */
protected void setItemClass(Class itemClass) {
    this.itemClass = itemClass;
}

/**
 * Returns the productClass.
 * @return Class
 */
protected Class getProductClass() {
    // Lazy default: PricingProduct is used when no class has been set or null was set.
    if (productClass == null) {
        productClass = PricingProduct.class;
    }
    return productClass;
}

/**
 * Sets the productClass.
 * @param productClass The productClass to set
 */
protected void setProductClass(Class productClass) {
    this.productClass = productClass;
}

    /**
     * Returns the sessionClass.
     * @return Class
     */
    protected Class getSessionClass() {
        // Lazy default: Session is used when no class has been set or null was set.
        if (sessionClass == null) {
            sessionClass = Session.class;
        }
        return sessionClass;
    }

    /**
     * Sets the sessionClass.
     * @param sessionClass The sessionClass to set
     */
    protected void setSessionClass(Class sessionClass) {
        this.sessionClass = sessionClass;
    }

    /**
     * Returns  user exit relevant attribute descriptions.
     * the attribute structures contain technical attribute names
     * 
     * @param application to which the conditions belong
     * @param usage to which the conditions belong
     * @param pricingProcedure script which contains the condition technical container name
     * @return IRelevantAttributes the relevant attributes
     * @throws ConditionInconsistentDBException corrupted condition customizing data
     */
    public IRelevantAttributes getRelevantAttributes(String application, String usage, String pricingProcedure) throws ConditionInconsistentDBException {
        // A new object is built on every call. Its constructor queries the condition finding and
        // customizing engines, so repeated calls repeat that work.
        return new RelevantDocumentAttributes(application, usage, pricingProcedure);
    }
}
