package com.sap.custdev.projects.fbs.slc.cfg.client;

public interface IPricingDocumentInfo {

}
