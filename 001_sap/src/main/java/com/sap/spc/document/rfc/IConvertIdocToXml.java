package com.sap.spc.document.rfc;

/**
 * The RFC function module "ConvertIdocToXml", which converts an external configuration into configuration XML.
 */
public interface IConvertIdocToXml {
}
