package com.sap.sce.kbrt.imp;

public class kbrtc_internal_id {
}
