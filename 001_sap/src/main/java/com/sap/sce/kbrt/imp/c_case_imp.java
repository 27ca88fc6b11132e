package com.sap.sce.kbrt.imp;

public class c_case_imp implements i_case {
}
