package com.sap.sce.kbrt.imp.pms;

public class kbrtc_pms_dnn_a0 {
}
