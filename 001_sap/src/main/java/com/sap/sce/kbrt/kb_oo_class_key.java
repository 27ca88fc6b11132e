package com.sap.sce.kbrt;

public interface kb_oo_class_key {
}
