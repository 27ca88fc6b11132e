package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbsearch.KbFilterRule;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.sys.SAPDate;

import java.util.Enumeration;

/**
 * Get the latest KB based on the input criteria.
 */
public class GetKbSmallerThanDateRule  implements KbFilterRule<SAPDate>  {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(GetKbSmallerThanDateRule.class);

	/**
	 * Find the matching KB from the input KB list using the date field
	 * @param descriptors a list of KBs
	 * @param date
	 * @return matching KB
	 */
	@Override
	public kb_descriptor apply(kb_descriptor_seq descriptors, SAPDate date) {

		// A null or empty list, or a missing date, returns null without scanning.
		if (DataUtil.isNullorEmpty(descriptors) || DataUtil.isNullorEmpty(date)) {
			return null;
		}
		kb_descriptor cur_desc = null;	
		//the first descriptor valid on the date is returned, so the seq is expected in descending order of date
		Enumeration matchedDesc = descriptors.elements(); 
		while (matchedDesc.hasMoreElements()) 
		{
			cur_desc = (kb_descriptor)matchedDesc.nextElement();    			
			// beforeEquals includes the boundary: a KB valid from exactly the given date matches.
			// Because the first match wins, the input order decides the result.
			if(cur_desc.kb_from_date().beforeEquals( date ) )
			{
				if (logging.beDebug()) {
					logging.debugT("Descriptor Found: " + cur_desc);
				}
				return cur_desc;
			}
		}
		// Null when every descriptor starts after the date.
		return null;
	}
}
