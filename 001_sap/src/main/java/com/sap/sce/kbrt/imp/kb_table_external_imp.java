package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.imp.symbol_value_imp;
import com.sap.util.cache.CacheFacade;

/**
 * kb_table_external_imp describes a variant table that is loading the data from
 * an external table.
 * In addition to the columns of the origin table, the columns SSC_FROM_DATE and
 * SSC_TO_DATE are added to the meta data.
 *
 * @see kb_table_imp
 * 
 */
public class kb_table_external_imp extends kb_table_imp
{
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(kb_table_external_imp.class.getName());

	private String extDbTableName; //name of the external table
	private kb_loader kbLoader;

	private static final long serialVersionUID = 4173517948421661148L;

	public static final String C_EXT_VTABLE_CACHE_REGION = "/AP/CFG/EXT/VariantTables"; //$NON-NLS-1$

	kb_table_external_imp(com.sap.sxe.util.symbol_value symbol,
			java.lang.Integer uid, kbrti_internal kb, String dbTableName)
	{
		super(symbol, uid, kb);
		extDbTableName = dbTableName;
	}

	/**
	 * Returns the rows of this table. For an external table the rows are taken
	 * from the cache; if they are not cached, the table is loaded again. If
	 * there are still no cached rows, the rows of the base table are returned.
	 * 
	 * @return the rows of this table
	 * 
	 * @see com.sap.sce.kbrt.kb_table#kb_get_rows()
	 */
	@Override
	public vector kb_get_rows()
	{
		// Rows of an external table live in cache region C_EXT_VTABLE_CACHE_REGION under the
		// external table name. On a miss the table is loaded again with the remembered loader. If
		// the cache is still empty, the base class rows are returned.
		if (!kbrti_is_external())
		{
			return super.kb_get_rows();
		}
		vector result = getCachedRows();
		if (null == result)
		{
			// invalidate mark
			m_fully_loaded_p = false;
			m_index_base = null;
			// load again from the external system
			kbrtx_load_table(kbLoader);
			result = getCachedRows();
		}
		return (result == null) ? super.kb_get_rows() : result;
	}

	/**
	 * Loads the table and, for an external table, remembers the loader so
	 * that the rows can be loaded again later.
	 * 
	 * @see com.sap.sce.kbrt.imp.kb_table_imp#kbrtx_load_table(com.sap.sce.kbrt.imp.kb_loader)
	 */
	@Override
	protected boolean kbrtx_load_table(kb_loader kbLoader)
	{
		boolean fullyLoaded = super.kbrtx_load_table(kbLoader);
		if (kbrti_is_external())
		{
			// The loader is kept only for external tables, so kb_get_rows can reload after cached
			// rows are gone. It stays null until this method has run once.
			this.kbLoader = kbLoader;
		}
		else
		{
			this.kbLoader = null;
		}
		return fullyLoaded;
	}

	private vector getCachedRows()
	{
		CacheFacade facade =
				cache_admin.kb_get_cache_facade(C_EXT_VTABLE_CACHE_REGION);
		// Tables with the same external table name share one cache entry.
		return (vector) facade.get(getCacheKey());
	}

	private String getCacheKey()
	{
		return kbrti_get_ext_table_name();
	}

	@Override
	public String kbrti_get_ext_table_name()
	{
		return extDbTableName;
	}

	/**
	 * Defaults to true, so a new instance counts as external until kbrti_set_external(false) is
	 * called.
	 */
	private boolean isExternal = true;

	@Override
	public boolean kbrti_is_external()
	{
		return isExternal;
	}

	@Override
	public void kbrti_set_external(boolean b)
	{
		isExternal = b;
	}

	// An additional external table contains column from the origin table and two
	// columns adding the valid FROM_DATE and TO_DATE for each entry.
	protected kbrti_cstic_internal colFromDate;
	protected kbrti_cstic_internal colToDate;

	@Override
	protected void kbrtx_load_table_meta_data(kb_loader kbLoader)
	{
		// The two date columns are added only on the first meta data load and after the origin
		// columns, so they come last.
		if (!kbrtx_meta_data_loaded_p())
		{
			super.kbrtx_load_table_meta_data(kbLoader);
			colFromDate = addCsticMetaData("SSC_FROM_DATE"); //$NON-NLS-1$
			colToDate = addCsticMetaData("SSC_TO_DATE"); //$NON-NLS-1$
		}
	}

	/**
	 * Lookup the KB working set for the specified cstic name.<br>
	 * If the name is found, add it to the meta data collection of the table.<br>
	 * Returns the kb cstic or <code>null</code>, if the metadata is not
	 * defined in KB.
	 * 
	 * @param csticName
	 *            the cstic name to be added to the metadata collection of the
	 *            table
	 * @return the kb cstic or <code>null</code>, if the metadata is not
	 *         defined in KB
	 */
	private kbrti_cstic_internal addCsticMetaData(String csticName)
	{
		kbrti_cstic_internal kbCstic = null;
		// With no working set nothing is added and null is returned. An unknown name is only
		// logged, so colFromDate or colToDate may be null.
		kbrti_working_set kbProxy =
				((kbrti_internal) get_kb()).kb_get_working_set();
		if (null != kbProxy)
		{
			kbCstic =
					kbProxy
							.kbrtx_cstic_from_key(symbol_value_imp
									.get_symbol_value(csticName));
			if (kbCstic == null)
			{
				if (logging.beWarning())
				{
					logging
							.warningT("get_internal_query: column " + csticName + " not defined in table " + expl_get_text()); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else
			{
				kbrtx_add_cstic(kbCstic);
				hashtable colByCstics = kb_get_columns();
				if (colByCstics != null)
				{
					// Maps the characteristic to the column count at that moment, which is the
					// next index after the existing columns.
					colByCstics.push(kbCstic, colByCstics.length());
				}
			}
		}
		return kbCstic;
	}
}
