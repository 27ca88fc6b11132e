package com.sap.sce.kbrt.imp.pms;

import java.io.ObjectOutputStream;

public interface kbrti_pms_segment {

	public int kbrt_pms_get_segm_type();

	public String expl_get_text();

	public int kbrt_pms_get_prio();

	public Integer get_uid();

	public void util_save(ObjectOutputStream out);
}
