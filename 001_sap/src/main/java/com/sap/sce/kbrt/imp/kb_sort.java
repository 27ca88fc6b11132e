/*
 * Comparator that orders knowledge-base descriptors newest first: descending by from date, then
 * logical system, name and version, with active before inactive when all of these tie.
 */
package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_descriptor;

class kb_sort implements java.util.Comparator
{

	// sorts descending by date, logical system, name and version; active ones first
	@Override
	public int compare(Object o1, Object o2)
	{
		int comp = 0;

		if (o1 instanceof kb_descriptor && o2 instanceof kb_descriptor)
		{
			kb_descriptor des1 = (kb_descriptor)o1;
			kb_descriptor des2 = (kb_descriptor)o2;

			// Negating compareTo reverses the order: a later from date on des1 gives a negative
			// result, so des1 sorts first.
			comp = -des1.kb_from_date().compareTo(des2.kb_from_date());
			if (comp != 0) return comp;

			comp = -des1.kb_logsys().compareTo(des2.kb_logsys());
			if (comp != 0) return comp;

			comp = -des1.kb_name().compareTo(des2.kb_name());
			if (comp != 0) return comp;

			comp = -des1.kb_version().compareTo(des2.kb_version());
			if (comp != 0) return comp;

			if (des1.kb_active() != des2.kb_active())
			{
				if (des1.kb_active()) return -1;
				else return 1;
			}

		}
		// Non-descriptor arguments, and descriptors equal in all five keys, compare as 0.
		return comp;
	}
}
