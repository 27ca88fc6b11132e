package com.sap.sce.kbrt.imp;

public interface product_variant_reader_service {
}
