package com.sap.sce.kbrt.imp;

public class kb_varcond_key {
}
