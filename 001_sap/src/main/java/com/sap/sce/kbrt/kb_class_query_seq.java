/*
 * A cons list of kb_class_query items ending in the shared C_EMPTY sentinel. The public
 * constructors reject a null head or tail, so every chain they build ends at C_EMPTY.
 */
package com.sap.sce.kbrt;

import com.sap.sxe.sys.seq.cons_cell;

public class kb_class_query_seq extends cons_cell {
	/**
	 * @member the empty sequence
	 */

	public static final kb_class_query_seq C_EMPTY = new kb_class_query_seq();

	private kb_class_query_seq() {
		super(C_NIL_CAR, null);
	}

	public kb_class_query_seq(kb_class_query car, kb_class_query_seq cdr) {
		super(car, cdr);

		if (null == car) {
			throw new IllegalArgumentException("kb_class_query arg was null");
		}

		if (null == cdr) {
			throw new IllegalArgumentException(
					"kb_class_query_seq arg was null");
		}
	}

	public kb_class_query_seq(kb_class_query car) {
		this(car, C_EMPTY);
	}

}
