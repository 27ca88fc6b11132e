package com.sap.sce.kbrt.imp.pms;

public class kbrtc_pms_task implements kbrti_pms_task {
}
