package com.sap.spe.document;

/**
 * The documents of one client session by their ids.
 */
public interface ISession {

    String addDocument(IDocument document);

    IDocument getDocument(String documentID);

    IDocument removeDocument(String documentID);
}
