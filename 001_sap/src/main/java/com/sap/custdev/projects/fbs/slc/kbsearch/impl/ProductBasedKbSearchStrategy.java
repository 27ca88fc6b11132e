package com.sap.custdev.projects.fbs.slc.kbsearch.impl;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.ProductKbInfo;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.kbsearch.KbFilterRule;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sxe.sys.SAPDate;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Resolves the KB for a product ID and type. With package descriptors only a descriptor search is
 * done and the KBOManager is neither read nor updated. Otherwise the search result is recorded per
 * product in the KBOManager.
 */
public class ProductBasedKbSearchStrategy extends AbstractKbSearchStrategy<ProductBasedKbSearchQuery>
{
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(ProductBasedKbSearchStrategy.class);

	private KbFilterRule<SAPDate> kbSmallerThanDateRule = new GetKbSmallerThanDateRule();

	private KBOManager kboManager;

	public ProductBasedKbSearchStrategy(KBOManager km)
	{
		this.kboManager = km;
	}

	@Override
	public kb_descriptor apply(ProductBasedKbSearchQuery searchQuery, kb_descriptor_seq descriptors)
	{
		if (searchQuery == null)
		{
			throw new IllegalArgumentException("SearchQuery cannot be null");
		}

		String productName = searchQuery.getProductId();
		String productType = searchQuery.getProductType();

		if (isKbPackagingScenario(descriptors))
		{
			return findKbFromCache(searchQuery, descriptors);
		}

		kb_descriptor kbDesc = null;
		// Only an entry without its own KB takes the first branch. A missing entry and an entry
		// that already has its own KB both take the search branch, which replaces the stored
		// entry.
		ProductKbInfo kbInfo = kboManager.getKbInUse(productName, productType);
		//When a KB is present for a product[ProductId,ProductType] in the KBOManager, perform the following :
		if (null != kbInfo && kbInfo.hasOwnKb() == false)
		{
			//If date field is not empty and the kb_descriptor's fromDate is after the date field in searchQuery, then search the Cache and the database
			//and replace the KB info in the kboManager by a product specific copy.
			if (DataUtil.isNullorEmpty(searchQuery.getKbDate()) == false)
			{
				kb_descriptor cur_desc = kbInfo.getDescriptor();
				if (cur_desc != null)
				{
					// A product-specific entry is created only when the current KB starts after
					// the requested date. Otherwise nothing is searched and null is returned.
					if (cur_desc.kb_from_date().after(searchQuery.getKbDate()) == true)
					{
						kbDesc = findKb(searchQuery, descriptors);
						// create a new kbinfo for this ecc product
						ProductKbInfo newKbInfo = kbInfo.clone();
						newKbInfo.setDescriptor(null);

						kboManager.removeKbInUse(productName, productType);

						newKbInfo.setDescriptor(kbDesc);
						// From now on this product takes the search branch on later calls.
						newKbInfo.setHasOwnKb(true);

						kboManager.setKbInUse(productName, productType, newKbInfo);
						kbInfo = newKbInfo;
					}
				}
			}
		}
		else
		{
			// Important : the new KBInfo is added to the KBOManager only after the call to findKb(...).
			if (logging.beDebug())
			{
				logging.debugT("No item found in the KB Manager's mapping table");
			}

			// The new entry starts without its own KB and is stored only after findKb, in both the
			// found and not-found cases.
			kbInfo = new ProductKbInfo(productName, productType);

			if (logging.beDebug())
			{
				logging.debugT("Lookup KB Descriptor Cache");
			}

			kbDesc = findKb(searchQuery, descriptors);

			if (null != kbDesc)
			{
				if (logging.beDebug())
				{
					logging.debugT("KB found in the Descriptor Cache");
				}
				kbInfo.setHasOwnKb(true);
				kbInfo.setDescriptor(kbDesc);
			}
			else
			{
				// No KB found: register the KB info without descriptor in the global cache,
				// unless a product specific KB is already known there.
				ProductKbInfo latestKbInfo = KBOCache.getLatestKbInUse(productName, productType);

				// An empty entry is written to the global cache only when no product-specific KB
				// is registered there, so such a KB is never overwritten.
				if ((latestKbInfo != null && latestKbInfo.hasOwnKb()) == false)
				{
					KBOCache.setKbInUseGlobal(productName, productType, kbInfo);
				}
				if (logging.beDebug())
				{
					logging.debugT("No KB found in the Descriptor Cache");
				}

			}

			kboManager.setKbInUse(productName, productType, kbInfo);

		}
		return kbDesc;
	}

	/**
	 * @param kbPackageDescriptors
	 * @return true if package descriptors are given
	 */
	private boolean isKbPackagingScenario(kb_descriptor_seq kbPackageDescriptors)
	{
		// A null sequence and an empty sequence both mean no packaging scenario.
		return (kbPackageDescriptors != null && kbPackageDescriptors.length() > 0) ? true : false;
	}

	/**
	 * Searches the given descriptors, or the descriptor cache if none are given, for the KB matching the query.
	 * @param searchQuery
	 * @param descriptors
	 * @return the matching KB or null
	 */
	private kb_descriptor findKbFromCache(ProductBasedKbSearchQuery searchQuery, kb_descriptor_seq descriptors)
	{
		kb_descriptor returnedKb = null;
		kb_descriptor_seq cache_seq = descriptors;
		// Needed for calls from findKb, where the caller's sequence may be null or empty.
		if(cache_seq == null || cache_seq.length() == 0)
		{
			cache_seq = KBOCache.getDescriptorCache();
		}
		kb_descriptor_seq_imp kbmatchedseq = new kb_descriptor_seq_imp(kb_descriptor_seq_imp.C_SOLUTION_KB_SORT);
		KBOCache.searchForLogsysProductTypeProductid(searchQuery.getKbLogsys(), searchQuery.getProductType(), searchQuery.getProductId(), cache_seq, kbmatchedseq);


		SAPDate date = searchQuery.getKbDate();
		// A missing query date means the KB valid today is wanted.
		if (date == null)
		{
			if (logging.beDebug())
			{
				logging.debugT("Date is passed a null, default the kb date to today's date");
			}
			date = SAPDate.today();
		}

		// The date rule runs only when there are two or more matches. A single match is returned
		// whatever its dates, and no match yields null.
		if (kbmatchedseq != null && kbmatchedseq.length() > 1)
		{
			returnedKb = kbSmallerThanDateRule.apply(kbmatchedseq, date);
		}
		else
		{
			if (kbmatchedseq != null && kbmatchedseq.length() == 1)
			{
				returnedKb = (kb_descriptor) kbmatchedseq.first();
			}
		}

		return returnedKb;

	}

	/**
	 * Lookup order is cache, then database by product ID and type, then database by KB parameters.
	 * The returned KB is chosen by the query date, or by today when the date is missing.
	 */
	private kb_descriptor findKb(ProductBasedKbSearchQuery searchQuery, kb_descriptor_seq descriptors)
	{
		kb_descriptor returnedKb = null;
		// Search the descriptor cache for only matching kbs
		returnedKb = findKbFromCache(searchQuery, descriptors);
		SAPDate date = searchQuery.getKbDate();
		if (date == null)
		{
			date = SAPDate.today();
		}

		if (returnedKb == null)
		{

			if (logging.beDebug())
			{
				logging.debugT("Kb not found in cache, searching in database.");
			}
			kb_descriptor_seq descriptorsFromDatabase = KBOCache.searchKbFromDatabaseBasedOnProductIdAndType(searchQuery.getProductId(), searchQuery.getProductType(), Boolean.TRUE);
			// The fallback runs only on an empty result. A null result skips it and the method
			// returns null.
			if (descriptorsFromDatabase != null && descriptorsFromDatabase.length() == 0)
			{
				// This takes the raw query date, which can be null, not the defaulted local date.
				descriptorsFromDatabase = KBOCache.getKbDescFromDatabaseBasedOnKbParameters(searchQuery.getKbId(), searchQuery.getKbLogsys(), searchQuery.getKbName(), searchQuery.getKbName(), searchQuery.getKbDate(), Boolean.TRUE);

			}
			if (descriptorsFromDatabase != null && descriptorsFromDatabase.length() > 1)
			{
				returnedKb = kbSmallerThanDateRule.apply(descriptorsFromDatabase, date);
			}
			else
			{
				if (descriptorsFromDatabase != null && descriptorsFromDatabase.length() == 1)
				{
					returnedKb = (kb_descriptor) descriptorsFromDatabase.first();
					logging.debugT("Latest KB returned - " + returnedKb);

				}
			}
		}

		return returnedKb;
	}

	@Override
	public kb_descriptor handleUpdatedKb(ProductBasedKbSearchQuery searchQuery, kb_descriptor oldKbDesc, kb_descriptor updatedKbDesc)
	{
		// Base handling always runs first, also when the KB is unchanged.
		super.handleUpdatedKb(searchQuery, oldKbDesc, updatedKbDesc);

		String productName = searchQuery.getProductId();
		String productType = searchQuery.getProductType();

		//If KB present is now not present at CDP Config level.
		//Then update the Latest KB in the CDP Global Cache to NULL.
		if (updatedKbDesc == null)
		{
			ProductKbInfo productKbInfo = getProductKbInfoFromConfig(productName, productType);

			if (productKbInfo != null)
			{
				//Check if oldKbDesc is present in the productKbInfo descriptors and if yes,
				// then remove the descriptors and set it to null.
				removeKbFromConfigCacheIfPresent(productKbInfo, oldKbDesc);
			}

			//If it is not present in CDP config, update in the CDP latest KB cache also.

			ProductKbInfo productKbInfoGlobalCache = KBOCache.getLatestKbInUse(productName, productType);
			if (productKbInfoGlobalCache != null)
			{
				// The global entry is kept and only its descriptor is cleared; hasOwnKb stays as
				// it was.
				productKbInfoGlobalCache.setDescriptor(null);
			}
		}

		return updatedKbDesc;
	}

	/**
	 * Remove Kb from CDP Configuration
	 * @param productKbInfo
	 * @param oldKbDesc
	 */
	private void removeKbFromConfigCacheIfPresent(ProductKbInfo productKbInfo, kb_descriptor oldKbDesc)
	{

		kb_descriptor_seq_imp descSequence = productKbInfo.getDescriptors();
		if (descSequence != null && descSequence.length() > 0)
		{
			Enumeration descSequenceElements = descSequence.elements();
			while (descSequenceElements.hasMoreElements())
			{
				kb_descriptor descSequenceElement = (kb_descriptor) descSequenceElements.nextElement();
				if (descSequenceElement.equals(oldKbDesc))
				{
					descSequence.remove(descSequenceElement);
				}
			}
		}

		// The descriptor is cleared even when oldKbDesc was not in the sequence.
		productKbInfo.setDescriptor(null);
	}

	/**
	 * Looks up the KB info of a product in the CDP configuration.
	 * @param productName
	 * @param productType
	 */
	private ProductKbInfo getProductKbInfoFromConfig(String productName, String productType)
	{
		//Get the Product Name [productId/material] and Product Type[productType/materialType]
		//from CDP Configuration to construct the key.
		HashMap<String, ProductKbInfo> productKBInfoConfig = kboManager.getProductKBInConfig();

		// The key joins the two values with no separator, so ("AB","C") and ("A","BC") both map to
		// "ABC".
		return productKBInfoConfig.get(productName + productType);
	}

}
