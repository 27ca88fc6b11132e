package com.sap.sce.kbrt;

public interface base_kb {
}
