package com.sap.sxe.util.xml;

/**
 * An object that writes itself as XML.
 */
public interface xml_serializable
{
}
