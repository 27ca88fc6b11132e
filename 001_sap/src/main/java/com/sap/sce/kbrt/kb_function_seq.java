package com.sap.sce.kbrt;

public interface kb_function_seq {
}
