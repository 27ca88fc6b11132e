package com.sap.spe.document.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LocalizableCategory;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.ISession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A session holding documents by their IDs.
 */
public class Session implements ISession, Serializable {
   // logging handles are static so they are not serialized with the session
   static final LocalizableCategory CATEGORY =
      LocalizableCategory.getCategory("/Applications", "/AP/SPE/Document");
   public static final String MESSAGE_CLASS = "PRC_DOCUMENT";
   private static final ILoggingHandle location =
      LoggingServiceFactory.getLoggingHandle(Session.class);

   /**
    * Documents keyed by their ID; at most one document per ID.
    */
   private Map documents = null;

   protected Session() {
      super();
      documents = new HashMap();
   }
/**
 * Adds a document to the session under its ID.
 * @param document the document to add
 * @return the ID of the document
 */
public String addDocument(IDocument document) {
    // A document whose ID is already present replaces the earlier one without notice.
    String id = document.getId();
    documents.put(id,document);
    return document.getId();
}
/**
 * Returns the document with the given ID.
 * @param documentID the ID of the document
 * @return the document or <code>null</code> if there is none
 */
public IDocument getDocument(String documentID) {
    return (IDocument) documents.get(documentID);
}
/**
 * Returns an iterator over the documents of the session.
 * @return java.util.Iterator
 */
public Iterator getDocuments() {
    // The iterator runs over the live map in no defined order. Adding or removing documents while
    // iterating makes it fail.
    return documents.values().iterator();
}
/**
 * removes a document by ID. Returns the removed document.
 */
public IDocument removeDocument(String documentID) {
    // Returns null if no document has this ID.
    return (IDocument) documents.remove(documentID);
}
/**
 * Returns a string representation of this session.
 */
public String toString() {
    StringBuffer output = new StringBuffer("documents contained in session: { ");
    // IDs appear in hash order, not in the order they were added.
    for(Iterator iter = documents.keySet().iterator(); iter.hasNext();) {
        String documentId = (String) iter.next();
        output.append(documentId);
        output.append(' ');
    }
    output.append("}");
    return output.toString();
}
}
