package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchStrategy;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearcher;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;

/**
 * Searches a Kb occurrence for the given deployment kb and returns a corresponding {@link kb_descriptor}.
 *
 */
public class KbSearcherImpl implements KbSearcher<KbSearchQuery> {
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(KbSearcherImpl.class);
	
	/** reference to the KBOManager used by the product based search strategy */
	public KBOManager kboManager;
	/** a strategy implementation to use for searching a KB based on supplied kb details */
	private KbSearchStrategy<KbDetailsBasedKbSearchQuery> kbDetailsBasedKbSearchStrategy = null;
	/** a strategy implementation to use for searching a KB based on product details */
	private KbSearchStrategy<ProductBasedKbSearchQuery> productBasedSearchStrategy = null;

	/**
	 * overloaded constructor to initialize the kboManager 
	 * 
	 * @param kboManager
	 */
	public KbSearcherImpl(KBOManager kboManager) {
		// Both strategies are created once per searcher and reused for every search. Only the
		// product strategy gets the manager.
		this.kboManager = kboManager;
		kbDetailsBasedKbSearchStrategy = new KbDetailsBasedKbSearchStrategy();
		productBasedSearchStrategy = new ProductBasedKbSearchStrategy(kboManager);
	}

	/**
	 * To search for a KB, given a KbSearchQuery. If the descriptors is null, the default cache is used. 
	 * This internally has to delegate the search to proper strategy based on the type of the query 
	 * Throws runtime exception if the query is not an accepted type
	 * 
	 * @param query
	 * @param descriptors
	 * @return the kb descriptor
	 *
	 */
	@Override
	public kb_descriptor searchKb(KbSearchQuery query, kb_descriptor_seq descriptors) {
		if (query == null) {
			throw new IllegalArgumentException("SearchQuery cannot be null");
		}
		
		logging.entering("SearchQuery: " + query);
		KbSearchStrategy<KbSearchQuery> searchStrategy = findKbSearchStrategy(query);
		// Descriptors are passed through unchanged. For the KB-details strategy, null or empty
		// means the shared descriptor cache is searched.
		kb_descriptor desc =  searchStrategy.apply(query, descriptors);
		
		if (desc!=null && logging.beDebug() && desc!=null) {
			logging.debugT("Kb Descriptor: " + desc);
		}
		return desc;
	}
	
	/**
	 * find the search strategy based on the query type.
	 * 
	 * @param query The Kb search query
	 * @return the search strategy matching the query type
	 */
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private KbSearchStrategy findKbSearchStrategy(KbSearchQuery query) {
		// Every other query type goes to the KB-details strategy. A KbSearchQuery that is not a
		// KbDetailsBasedKbSearchQuery then fails with a ClassCastException when that strategy's
		// typed apply receives it.
		if(query instanceof ProductBasedKbSearchQuery){
			return productBasedSearchStrategy;
		}
		else{
			return kbDetailsBasedKbSearchStrategy;
		}
	}
	
}
