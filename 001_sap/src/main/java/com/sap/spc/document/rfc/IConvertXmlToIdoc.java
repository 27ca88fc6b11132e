package com.sap.spc.document.rfc;

/**
 * The RFC function module "ConvertXmlToIdoc", which converts configuration XML into an external configuration.
 */
public interface IConvertXmlToIdoc {
}
