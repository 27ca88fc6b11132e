package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;

public class product_variant_reader {

	public static i_case load_case(String logsys, String productId, String productType) {
		return null; // TODO-C1
	}

	public static i_case_seq load_cases_of_kmat(String logsys, String standardProductId, String productType) {
		return null; // TODO-C1
	}
}
