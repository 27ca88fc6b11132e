package com.sap.sce.kbrt.imp;

public class kb_cstic_type_info {
}
