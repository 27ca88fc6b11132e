/*
 * Reads the product variants of a standard product from the product variant reader when the case
 * base is active, and wraps each one as a case. getIndex serves indexes from a named cache region,
 * building and storing one on a miss; without the region, each call builds a fresh index.
 * getConfig turns a case's stored configuration into a live configuration, either against a
 * knowledge base it creates for a version date or against one passed in.
 */
package com.sap.sce.casebase;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.ExtConfig;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.i_case;
import com.sap.sce.kbrt.i_case_seq;
import com.sap.sce.kbrt.imp.cache_admin;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.product_variant_reader;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Offers access to the case base for use in similarity. It has these two jobs:
 *
 * Find all similar cases for a given case, i.e., find all cases whose product
 * refers to the same base product Compute a configuration from that case
 * (getConfig())
 * */
public class CaseBaseImpl extends CaseBase implements Serializable
{
	static final public String COMP_CaseBase_Impl = CaseBaseImpl.class.getName();
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(COMP_CaseBase_Impl);
    /**
     * Name of the cache region that holds built indexes.
     */
    static final public String C_CASEBASE_INDICES = "/AP/CFG/CaseBaseIndices";

	/***********************************************************************************************
	 * from CaseBase
	 **********************************************************************************************/

	@Override
	public Index getIndex(int indexMode, String logsys, String standardProductId, String productType, SAPDate date, KnowledgeBase kb)
	{
		Index index = null;
		CacheFacade facade = getCacheFacade();
		// The key includes productType, so requests that differ only in product type get separate
		// cached indexes.
		String key = createKey(indexMode, logsys, standardProductId, productType, date, kb);
		// A cached index is reused only when the region exists and holds the key. Otherwise the
		// index is built and, if the region exists, stored; a failed put is logged and the built
		// index is still returned.
		if (null != facade && facade.containsKey(key)) {
			index = (Index) facade.get(key);
		} else {
			index = createIndex(indexMode, logsys, standardProductId, productType, date, kb);
			try {
				if (null != facade) {
					facade.put(key, index);
				}
			} catch (CacheException e) {
				logging.traceThrowableT(logging.getSeverityError(), "Error while putting index to cache", e);
			}
		}
		return index;
	}

	/**
	 * Joins the arguments with no separators and appends the knowledge base name, logsys and
	 * build, so an index is shared only within one knowledge base build. For example, mode 0,
	 * logsys L, product P and type T start the key with 0LPT, followed by the date's string form.
	 */
	private String createKey(int indexMode, String logsys, String standardProductId, String productType, SAPDate date, KnowledgeBase kb)
	{
		StringBuffer buff = new StringBuffer();
		buff.append(indexMode);
		buff.append(logsys);
		buff.append(standardProductId);
		buff.append(productType);
		buff.append(date);
		buff.append(kb.getKbName());
		buff.append(kb.getKbLogsys());
		buff.append(kb.getBuild());
		return buff.toString();
	}

	private Index createIndex(int indexMode, String logsys, String standardProductId, String productType, SAPDate date, KnowledgeBase kb)
	{
		// Mode 0 builds an exact index and mode 2 an incomplete index; any other mode yields null.
		if (indexMode == 0)
			return new ExactIndex(logsys, standardProductId, productType, date, kb);
		else if (indexMode == 2)
			return new IncompleteIndex(logsys, standardProductId, productType, date, kb);
		else
			return null;
	}

	private Case createCase(String logsys, i_case current_case)
	{
		// Every case gets the fixed validity range 1 Jan 1900 to 31 Dec 9999, whatever the stored
		// variant holds.
		return new DefaultCase(logsys, current_case.get_product_id(), current_case.get_standard_product_id(), new SAPDate(1900, 1, 1),
				new SAPDate(9999, 12, 31), new ExtConfig(current_case.get_ext_config(), false), false);
	}

	@Override
	public Case getCase(String logsys, String productId, String productType)
	{
		// Returns null when the case base is inactive or the reader finds no case for this logsys
		// and product id.
		if (com.sap.sxe.configuration.engine_settings.isCaseBaseActive()) // i.e. if we have a case base loaded
		{
			// only the case with the given logsys/prod_id combination is read from the case base
			if (logging.beDebug())
				logging.debugT("Calling " + kb_loader.get_sce_instance() + " load_cases( " + logsys + ", " + productId);
			i_case _case = product_variant_reader.load_case(logsys, productId, productType);
			if (_case == null)
				return null;
			return createCase(logsys, _case);
		}
		else
			return null;
	} // getCase

	@Override
	public Enumeration getCasesOfStandardProduct(String logsys, String standardProductId, String productType)
	{
		// With the case base inactive, the returned enumeration is empty.
		CaseSeqImp cases = new CaseSeqImp();
		if (com.sap.sxe.configuration.engine_settings.isCaseBaseActive()) {
			i_case_seq result = product_variant_reader.load_cases_of_kmat(logsys, standardProductId, productType);
			int length = result.length();
			if (logging.beDebug())
				logging.debugT("Read " + length + " product variants for standard product " + standardProductId);
			// Each variant read is wrapped through createCase; with none, the shared empty
			// sequence is returned instead.
			if (result.length() > 0) {
				Enumeration e = result.elements();
				while (e.hasMoreElements()) {
					i_case current_case = (i_case) e.nextElement();
					Case currentCase = createCase(logsys, current_case);
					cases.push(currentCase);
				}
			} else
				cases = CaseSeqImp.C_EMPTY;
		}
		return cases.elements();
	} // getCasesOfStandardProduct

	@Override
	public Config getConfig(EalSession session, Case _case, SAPDate version)
	{

		DataBase db = DataBase.getDataBase();
		// Creates a new knowledge base for the case's logsys and standard product at the version
		// date, and loads the case's SCE configuration into it.
		KnowledgeBase kb = db.createKnowledgeBase(_case.getLogsys(), "MARA", _case.getStandardProductId(), version);
		// A null session is replaced by a new EalSession, so callers without a session still get a
		// configuration.
		if (session == null)
			return new EalSession().createConfig(kb, _case.getExtConfig().getSceConfig(), null, null, null);
		else
			return session.createConfig(kb, _case.getExtConfig().getSceConfig(), null, null, null);
	} // getConfig

	@Override
	public Config getConfig(EalSession session, Case _case, KnowledgeBase kb)
	{
		// Works like the version-date overload but uses the caller's knowledge base, so no
		// knowledge base is created.
		if (session == null)
			return new EalSession().createConfig(kb, _case.getExtConfig().getSceConfig(), null, null, null);
		else
			return session.createConfig(kb, _case.getExtConfig().getSceConfig(), null, null, null);
	} // getConfig

    private CacheFacade getCacheFacade()
    {
        // Returns null after logging an error when the region is absent; getIndex then skips
        // caching.
        CacheFacade facade = cache_admin.kb_get_cache_facade(C_CASEBASE_INDICES);
        if (facade == null)
        {
            logging.errorT("No cache region:" + C_CASEBASE_INDICES + " available"); //$NON-NLS-1$
        }
        return facade;
    }

}
