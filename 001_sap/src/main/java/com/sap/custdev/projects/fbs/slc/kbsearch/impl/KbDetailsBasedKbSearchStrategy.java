package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbFilterRule;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.sys.SAPDate;

/**
 * {@link com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchStrategy} implementation based on the 
 * {@link KbDetailsBasedKbSearchQuery} search criteria.
 */
public class KbDetailsBasedKbSearchStrategy extends AbstractKbSearchStrategy<KbDetailsBasedKbSearchQuery> {

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KbDetailsBasedKbSearchStrategy.class);
	
	/**
	 * Used when several descriptors match. It returns the first one whose from-date is on or
	 * before the query date.
	 */
	private KbFilterRule<SAPDate>  kbSmallerThanDateRule =  new GetKbSmallerThanDateRule();


	/**
	 * The method utilizes the local kb desc cache to search for the kb based on the search query and the providec kb descriptors.
	 * if kb not found from cache, then the db is looked up for the kb. If not found, then the kb is searched in the database
	 * based on the product id and type. If nothing matches, null will be returned.
	 * 
	 * @param searchQuery the attributes used to search for the kb
	 * @param desc_seq the kb descriptor seq which will be used to find the kb. This can be null, in this case the default in-memory
	 * kb cache will be used.
	 * @return the found kb descriptor, null if not found.
	 */
	@Override
	public kb_descriptor apply(KbDetailsBasedKbSearchQuery searchQuery, kb_descriptor_seq desc_seq){
			
		if(searchQuery == null){
			throw new IllegalArgumentException("SearchQuery cannot be null");
		}
		kb_descriptor returnedKb = null;
		kb_descriptor_seq cache_seq = desc_seq;
		// An empty sequence is treated like null, and the shared descriptor cache is searched
		// instead.
		if (cache_seq==null || cache_seq.length() == 0) {
			if(logging.beDebug()){
				logging.debugT("Descriptors are null, searching in the kb descriptor cache.");
			}
			cache_seq = KBOCache.getDescriptorCache();
		}
		String kbName = searchQuery.getKbName();
		String kbLogsys = searchQuery.getKbLogsys();
		String kbVersion = searchQuery.getKbVersion();		
		// The date rule returns the first valid entry, so this sort order decides which KB wins
		// among several matches.
		kb_descriptor_seq_imp kbmatchedseq = new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);//The default sort.		
		KBOCache.searchDescBasedOnKbDetails(searchQuery.getKbId(), kbLogsys, kbName, kbVersion, cache_seq, kbmatchedseq);
		SAPDate date = searchQuery.getKbDate();
		// The today default only affects the date rule. The database query below is passed the
		// query's own date, which may be null.
		if (date == null) {
			if(logging.beDebug()){
				logging.debugT("Date is passed a null, default the kb date to today's date");
			}
			date = SAPDate.today();
		}
		// A single match is returned without any date check. Several matches go through the date
		// rule, which may return null and so lead to the database lookup.
		if(kbmatchedseq!=null && kbmatchedseq.length() > 1){//More than one matching KB descriptor found.
			returnedKb = kbSmallerThanDateRule.apply(kbmatchedseq,date);
		}
		else if(kbmatchedseq!=null && kbmatchedseq.length() == 1){//Exact matching KB descriptor found.
			returnedKb = (kb_descriptor)kbmatchedseq.first();
			logging.debugT("Latest KB returned - " + returnedKb);
		}
		// The database is consulted only when the cache gave no descriptor.
		if(returnedKb == null){
			
			if(logging.beDebug()){
				logging.debugT("Kb not found in cache, searching in database.");
			}
			
			kb_descriptor_seq kbDescSeq = KBOCache.getKbDescFromDatabaseBasedOnKbParameters(searchQuery.getKbId(), kbLogsys, kbName, kbVersion, searchQuery.getKbDate(), Boolean.TRUE);
			// The product search runs only when the KB-details lookup returns an empty sequence. A
			// null sequence skips it, and the method returns null.
			if(kbDescSeq!=null && kbDescSeq.length() == 0){
                //search by product details
		kbDescSeq = KBOCache.searchKbFromDatabaseBasedOnProductIdAndType(searchQuery.getProductId(), searchQuery.getProductType(), Boolean.TRUE);
			}
			// Same selection as for the cache: several matches use the date rule, and exactly one
			// is returned as is.
			if(returnedKb == null && kbDescSeq!=null && kbDescSeq.length() > 1){//More than one matching KB descriptor found.
				returnedKb = kbSmallerThanDateRule.apply(kbDescSeq,date);
			}
			else if(kbDescSeq!=null && kbDescSeq.length() == 1){//Exact matching KB descriptor found.
				returnedKb = (kb_descriptor)kbDescSeq.first();
				logging.debugT("Latest KB returned - " + returnedKb);
			}	
		}
		if(logging.beDebug() && returnedKb!=null){
			logging.debugT("Returned Kb: "+ returnedKb);
		}
		return returnedKb;
	}
}
