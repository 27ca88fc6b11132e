package com.sap.sce.kbrt.imp;

public interface kb_obj_with_key {
}
