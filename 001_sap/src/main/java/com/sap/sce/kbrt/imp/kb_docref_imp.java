package com.sap.sce.kbrt.imp;

public class kb_docref_imp implements kb_docref {
}
