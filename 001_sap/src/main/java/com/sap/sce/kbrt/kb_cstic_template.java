package com.sap.sce.kbrt;

public interface kb_cstic_template {
}
