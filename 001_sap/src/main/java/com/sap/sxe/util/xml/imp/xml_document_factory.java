package com.sap.sxe.util.xml.imp;

/**
 * Creates XML documents.
 */
public class xml_document_factory
{
}
