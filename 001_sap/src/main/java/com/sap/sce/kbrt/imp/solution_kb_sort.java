package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.util.StringUtil;
import com.sap.sce.kbrt.kb_descriptor;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Comparator for kb_descriptor objects.
 */
class solution_kb_sort implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		int comp = 0;

		// Arguments that are not both descriptors compare as equal.
		if (o1 instanceof kb_descriptor && o2 instanceof kb_descriptor)
		{
			kb_descriptor des1 = (kb_descriptor) o1;
			kb_descriptor des2 = (kb_descriptor) o2;

			// non-classical first
			comp = -String.valueOf(!des1.kb_classical()).compareTo(String
					.valueOf(!des2.kb_classical()));
			if (comp == 0) // latest from date first
			{
				// Date, logsys, name and non-numeric version are all negated, giving descending
				// order.
				comp = -des1.kb_from_date().compareTo(des2.kb_from_date());
			}
			if (comp == 0) // logical system
			{
				comp = -des1.kb_logsys().compareTo(des2.kb_logsys());
			}
			if (comp == 0) // kb name
			{
				comp = -des1.kb_name().compareTo(des2.kb_name());
			}
			if (comp == 0)	// version
			{
				// numeric versions are compared by value, so that e.g. 10 is not ordered before 9
				if (StringUtil.isNumber(des1.kb_version())
						&& StringUtil.isNumber(des2.kb_version())) {
					// if both are numbers, the compare value is overwritten
					comp = compareNumericVersions(des1.kb_version(), des2.kb_version());
				} else {
					// just compare, if at least one of them is not a number
					comp = -des1.kb_version().compareTo(des2.kb_version());
				}
			}
			if (comp == 0 && des1.kb_active() != des2.kb_active())	// active
			{
				comp = des1.kb_active() ? -1 : 1;
			}
		}

		return comp;
	}

	/**
	 * The compare sign is reverted in the end. This is necessary because of the
	 * sort order.
	 * 
	 * @param kb_version1
	 * @param kb_version2
	 * @return the reverted compare value between
	 *         {@link BigDecimal#compareTo(BigDecimal)} to enhance the sort
	 *         order.
	 */
	private int compareNumericVersions(String kb_version1, String kb_version2) {
		BigDecimal bg1 = new BigDecimal(kb_version1);
		BigDecimal bg2 = new BigDecimal(kb_version2);
		int result = bg1.compareTo(bg2);
		// Negated for descending order. For example, "10" vs "9" gives 1, returned as -1, so 10
		// sorts first. BigDecimal.compareTo ignores scale, so "1.0" equals "1".
		return result * (-1);
	}

}
