package com.sap.sce.kbrt.imp;

public interface kbrti_eval_loader {
}
