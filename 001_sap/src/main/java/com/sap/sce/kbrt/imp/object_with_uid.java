package com.sap.sce.kbrt.imp;

public interface object_with_uid {
}
