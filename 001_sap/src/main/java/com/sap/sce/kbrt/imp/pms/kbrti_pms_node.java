package com.sap.sce.kbrt.imp.pms;

import java.util.Enumeration;

public interface kbrti_pms_node {

	public int kbrt_pms_get_node_index();

	public Enumeration kbrt_pms_get_node_successors();

	public int kbrt_pms_get_no_indexes();
}
