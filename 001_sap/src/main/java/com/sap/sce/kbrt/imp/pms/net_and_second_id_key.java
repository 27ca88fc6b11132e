package com.sap.sce.kbrt.imp.pms;

public class net_and_second_id_key {
}
