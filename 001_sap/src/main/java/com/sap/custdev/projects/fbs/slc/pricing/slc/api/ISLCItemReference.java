package com.sap.custdev.projects.fbs.slc.pricing.slc.api;

/**
 * Reference class for pricing items.<br>
 * This class holds the document ID and the item ID of a pricing item
 * together with a connection key.<br>
 */
public class ISLCItemReference {

    /**
     * Protected so subclasses can read and set the ids directly.
     */
    protected String islcDocumentId;
    protected String islcItemId;

    /**
     * Set only through setConnectionKey; neither constructor nor init touches it.
     */
    private String connectionKey;

    /**
     * Constructor that takes the document and item IDs of the underlying item.
     * 
     * @param documentId
     *            the ID of the document the item belongs to 
     * @param itemId
     *            the ID of the sales item to which the reference is created
     */
    public ISLCItemReference(String documentId, String itemId) {
        this.islcDocumentId = documentId;
        this.islcItemId = itemId;
    }

    /**
     * Constructor as default.<br>
     */
    public ISLCItemReference() {
        // Leaves document id, item id and connection key null until the setters or init fill them.
        super();

    }

    /**
     * Get connection key.<br>
     * 
     * @return the connection key
     */
    public String getConnectionKey() {
        return this.connectionKey;
    }

    /**
     * Set document ID.<br>
     * 
     * @param newDocumentId
     *            the ID of the sales document
     */
    public void setDocumentId(String newDocumentId) {
        this.islcDocumentId = newDocumentId;
    }

    /**
     * Get document ID.<br>
     * 
     * @return the ID of the document
     */
    public String getDocumentId() {
        return this.islcDocumentId;
    }

    /**
     * Set item ID.<br>
     * 
     * @param newItemId
     *            the ID of the sales item to which the reference is created
     */
    public void setItemId(String newItemId) {
        this.islcItemId = newItemId;
    }

    /**
     * Get item ID.<br>
     * 
     * @return the ID of the sales item to which the reference is created
     */
    public String getItemId() {
        return this.islcItemId;
    }

    /**
     * Initialize pricing item reference with another reference.<br>
     * 
     * @param reference
     *            the pricing item reference
     */
    public void init(ISLCItemReference reference) {
        // Copies only document and item id. The connection key of this reference is kept.
        islcDocumentId = reference.getDocumentId();
        islcItemId = reference.getItemId();
    }


    /**
     * Sets only the connection key; the document and item ids are unchanged.
     */
    public void setConnectionKey(String connectionKey) {
        this.connectionKey = connectionKey;
    }

}
