package com.sap.sce.kbrt.imp;

public class kb_design_imp implements kb_design {
}
