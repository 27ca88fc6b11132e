package com.sap.sce.kbrt.imp;

public class numeric_type_info extends kb_cstic_type_info {
}
