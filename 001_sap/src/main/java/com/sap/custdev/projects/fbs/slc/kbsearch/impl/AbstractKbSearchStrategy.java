package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchStrategy;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;

/**
 * An abstract strategy class to provide some generic functionality common to implementations
 *
 * @param <T>
 */
public abstract class AbstractKbSearchStrategy<T extends KbSearchQuery> implements KbSearchStrategy<T>{

	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(AbstractKbSearchStrategy.class);
	
	/**
	 * @see com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchStrategy#apply(com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery, com.sap.sce.kbrt.kb_descriptor_seq)	
	 * This method is implemented explicitly so that derived classes can override it if they feel 
	 * the need.
	 */
	@Override
	public kb_descriptor apply(T searchQuery, kb_descriptor_seq descriptors) {
		// Always throws. Each concrete strategy must override this, because KbSearcherImpl calls
		// apply on whichever strategy it picks.
		throw new UnsupportedOperationException ("Please implement this method in your kb search strategy implementation");
	}
	

	/**
	 * @see com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchStrategy#handleUpdatedKb(com.sap.custdev.projects.fbs.slc.kbsearch.KbSearchQuery, com.sap.sce.kbrt.kb_descriptor, com.sap.sce.kbrt.kb_descriptor)
	 */
	@Override
	public kb_descriptor handleUpdatedKb(T searchQuery, kb_descriptor oldKbDesc, kb_descriptor updatedKbDesc){
		//remove old kb descriptor and kb cache
		KBOCache.remove_kb(oldKbDesc.kb_cache_key(), true);
		// The old entry is removed before this check, so it is gone in every case. Only a non-null
		// descriptor with a different build number is added back.
		if (updatedKbDesc!=null && updatedKbDesc.kb_build().intValue() != oldKbDesc.kb_build().intValue()) {
			//push new descriptor into cache
			logging.infoT("Kb with name "+oldKbDesc.kb_name()+" and version "+oldKbDesc.kb_version()+" is updated in the database. " +
					"Refreshing the cache with the new kb.");			
			// The shared descriptor sequence is also the lock object. Adding to it and pushing the
			// descriptor happen under one lock, so other threads using the same sequence see both
			// changes or neither.
			kb_descriptor_seq_imp cache_seq = KBOCache.getDescriptorCache();
			synchronized(cache_seq){//because other thread are also getting access to same seq
				cache_seq.add(updatedKbDesc);
				KBOCache.push_kb_desc(updatedKbDesc, true);
			}
			return updatedKbDesc;
		}
		// Reached when updatedKbDesc is null or has the same build, so nothing is re-cached and
		// the caller may get null.
		return updatedKbDesc;
	}

}
