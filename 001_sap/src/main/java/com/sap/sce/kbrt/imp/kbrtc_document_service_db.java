package com.sap.sce.kbrt.imp;

public class kbrtc_document_service_db {
}
