package com.sap.sce.kbrt.imp;

public class bdt_type_info {
}
