package com.sap.spe.document.rfc;

import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.base.util.jco.JcoUtils;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.document.IItem;
import com.sap.spe.document.ISession;

import java.util.Iterator;
import java.util.Set;

/**
 * Superclass for all RFC Handlers of the service document<br>
 */
public abstract class DocHandlerAdapter extends HandlerAdapter {

    /**
     * Name of the attribute for storing the session to the java runtime
     */
    private static final String SPC_SESSION = "SPC_SESSION";

    /**
     * Name of the message class for the document messages
     */
    private static final String MESSAGE_CLASS = "PRC_DOCUMENT";

    /**
     * Message numbers within the message class PRC_DOCUMENT, used with DocIllegalArgumentException
     * by appendProtocolLine.
     */
    protected final static int MESSAGE_DOCUMENT_NOT_EXISTING = 100;

    protected final static int MESSAGE_DOCUMENT_ALREADY_EXISTING = 101;

    protected final static int MESSAGE_ITEM_NOT_EXISTING = 110;

    protected final static int MESSAGE_ITEM_ALREADY_EXISTING = 111;

    protected final static int MESSAGE_PRODUCT_CANNOT_BE_READ = 120;
    
    protected final static int MESSAGE_PRODUCT_ERROR_FOR_ITEM = 121;

    protected final static int MESSAGE_PRICING_PROCEDURE_CANNOT_BE_READ = 130;

    protected final static int MESSAGE_PRICING_ITEM_NOT_EXISTING = 135;

    protected final static int MESSAGE_PRICING_DOCUMENT_NOT_EXISTING = 136;

    protected final static int MESSAGE_CONDITION_NOT_EXISTING_FOR_DOCUMENT = 150;

    protected final static int MESSAGE_CONDITION_NOT_EXISTING_FOR_ITEM = 151;

    /**
     * Valid only while handleRequest runs; it is null before and after.
     */
    protected ISession session;

    /**
     * indicates the original value of the group processing flag at document level<br>
     * this will be set by {@link #setGroupProcessingBegin} and after the pricing call
     * by {@link #setGroupProcessingEnd}
     */
    private boolean originalGroupProcessing;

    /**
     * Handles the request. <ul>
     * An attribute in the java runtime is looked up (with the name SPC_SESSION). If there is none (<code>null</code>)
     * the DocumentEngineFactory is used to create an instance of the DocumentEngine. With an instance of the
     * DocumentEngine a new session is generated. </ul>
     */
    public final void handleRequest() {
        try {
            // The session is kept in a runtime attribute across requests, and a new one is created
            // only when no attribute exists yet.
            session = (ISession) getSessionAttribute(SPC_SESSION);
            if (session == null) {
                IDocumentEngine documentEngine = DocumentEngineFactory.getFactory().getDocumentEngine();
                session = documentEngine.createSession();
                if (session == null) {
                }
            }

            // If this throws, the session is not stored back, so a newly created session is not
            // kept.
            handleDocRequest();

            // set the session again in vmc, so the buffer synch.can check, if local changes exist
            setSessionAttribute(SPC_SESSION, session);
        } finally {
            // Runs even when handleDocRequest throws, so the field never holds a session outside
            // handleRequest.
            session = null;
        }
    }

    /**
     * Handles the document specific part of the request<br>
     */
    protected abstract void handleDocRequest();

    /**
     * set group processing. The value is stored in an internal field.<br>
     * After the pricing call this value should be reset by {@link #setGroupProcessingEnd}
     *
     * @param spcDocument  the document in process
     */
    protected final void setGroupProcessingBegin(final IDocument spcDocument) {
        // The original value lives in an instance field. Begin and end must be paired on the same
        // instance, and a second begin before end overwrites the saved value.
        originalGroupProcessing = spcDocument.getAlwaysPerformGroupConditionProcessing();
        spcDocument.setAlwaysPerformGroupConditionProcessing(false);
    }

    /**
     * reset group processing to the original value
     *
     * @param spcDocument  the modified document
     */
    protected final void setGroupProcessingEnd(final IDocument spcDocument) {
        // When the flag was off originally, begin already left it off and nothing is to be done.
        // Otherwise the flag is switched back on and group condition processing runs once
        // explicitly, because the pricing in between ran with it off.
        if (originalGroupProcessing) {
            spcDocument.setAlwaysPerformGroupConditionProcessing(true);
            spcDocument.pricingGroupConditionProcessing();
        }
    }

    /**
     * Pass the protocol entries to the RFC
     *
     * @param document              The document with the protocol
     * @param itemsModifiedDuringCI Set with items whose protocol entries are passed
     */
    protected void setMessagesFromProtocol(final IDocument document, final Set itemsModifiedDuringCI) {
        // A null document skips the document-level messages and only the item messages are passed.
        if (document != null) {
            JcoUtils.setMessages(this.messages, document.getPopUpProtocol(), document.getId());
            document.clearPopUpProtocol();
        }
        if (itemsModifiedDuringCI != null) {
            Iterator iter = itemsModifiedDuringCI.iterator();
            while (iter.hasNext()) {
                IItem item = (IItem)iter.next();
                JcoUtils.setMessages(this.messages, item.getPopUpProtocol(), item.getId());
                // Cleared after copying so a later call does not pass the same messages again.
                item.clearPopUpProtocol();
            }
        }
    }

    protected void appendProtocolLine(int messageNumber, Object[] args) {
        appendProtocolLine(new DocIllegalArgumentException(MESSAGE_CLASS, messageNumber, args, null));
    }

    /**
     * The sourceId ties the protocol line to a document or item id. The overload without it leaves
     * that key empty.
     */
    protected void appendProtocolLine(int messageNumber, Object[] args, String sourceId) {
        appendProtocolLine(new DocIllegalArgumentException(MESSAGE_CLASS, messageNumber, args, null), sourceId);
    }

}
