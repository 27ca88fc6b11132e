package com.sap.sce.kbrt;

import java.io.Serializable;

/**
 * Read access to general information of a knowledge base.
 */

public interface kb_model_view extends kbrti_db_constants,
		Serializable {

	/**
	 * Organization type and id for models that belong to no organization.
	 */
	public final static String C_ORG_TYPE_INDEP = "00";

	public final static String C_ORGID_INDEP = "";

	/**
	 * @member usage code
	 */

	public final static Integer C_USAGE_BASE = Integer.valueOf(10);

	/**
	 * @member usage code
	 */

	public final static Integer C_USAGE_SALES = Integer.valueOf(20);

	/**
	 * @member usage code
	 */

	public final static Integer C_USAGE_MANUFACTURING = Integer.valueOf(40);

	/**
	 * @member usage code
	 */

	public final static Integer C_USAGE_MARKETING = Integer.valueOf(50);

	/**
	 * @member external usage name
	 */

	public final static String C_USAGE_SALES_EXT = "SALES";

	/**
	 * @member external usage name
	 */

	public final static String C_USAGE_BASE_EXT = "BASE";

	/**
	 * Compare the result with the C_USAGE_* constants using equals, since they are boxed Integers.
	 */
	public Integer kb_get_usage();

	public String kb_get_orgid();

}
