package com.sap.sxe.util.xml;

/**
 * An element of an XML serialization.
 */
public interface xml_serializable_element
{
}
