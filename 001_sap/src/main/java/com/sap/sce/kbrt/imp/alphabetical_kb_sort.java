/*
 * Orders knowledge-base descriptors by logsys, then name, version, usage and orgid; on a full tie
 * the active one sorts first. Any pair that is not two kb_descriptor objects compares as equal
 * (0).
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_descriptor;

import java.util.Comparator;

class alphabetical_kb_sort implements Comparator {

	public int compare(Object o1, Object o2) {

		int comp = 0;

		if (o1 instanceof kb_descriptor && o2 instanceof kb_descriptor) {

			kb_descriptor des1 = (kb_descriptor) o1;
			kb_descriptor des2 = (kb_descriptor) o2;

			comp = (des1.kb_logsys()).compareTo(des2.kb_logsys());
			
			if (comp == 0)
				comp = (des1.kb_name()).compareTo(des2.kb_name());
			
			
			if (comp == 0)
				comp = (des1.kb_version()).compareTo(des2.kb_version());
			
			if (comp == 0)
				comp = (des1.kb_usage()).compareTo(des2.kb_usage());
			
			if (comp == 0)
				comp = (des1.kb_orgid()).compareTo(des2.kb_orgid());

			if (comp == 0) {
				if (des1.kb_active() != des2.kb_active()) {
					// Active comes before inactive.
					comp = des1.kb_active() ? -1 : 1;
				}
			}				
		}

		return comp;
	}

}
