package com.sap.sce.kbrt.imp;

public class kbrtc_crm_service_loader {
}
