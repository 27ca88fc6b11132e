package com.sap.sce.kbrt.imp;

public class oo_class_seq_imp implements oo_class_seq {
}
