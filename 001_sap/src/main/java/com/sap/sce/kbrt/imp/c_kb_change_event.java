package com.sap.sce.kbrt.imp;

public class c_kb_change_event {
}
