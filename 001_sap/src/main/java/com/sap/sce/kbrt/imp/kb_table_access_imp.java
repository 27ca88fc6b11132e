package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_key;
import com.sap.sce.kbrt.kb_query_table_result;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.user.scelib;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_illegal_type_arg;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.seq.cons_cell;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.trc.trace;
import com.sap.sxe.trc.trc_traceable_obj;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.sxe.util.imp.float_value_imp;
import com.sap.sxe.util.imp.symbol_value_imp;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class kb_table_access_imp implements kbrti_table_access_internal,
		trc_traceable_obj {
	
	private static final ILoggingHandle logging = LoggingServiceFactory
			.getLoggingHandle(kb_table_access_imp.class.getName());
	/**
	 * The default number of cstics in table.
	 */
	private static final int C_DEFAULT_CSTIC_COUNT = 10;
	private static kbrtc_tab_call_statistic m_statistic = null;
	/**
	 * Parsed once when the class is initialised. A missing or non-numeric property makes
	 * Integer.parseInt throw, and the class then fails to initialise.
	 */
	private static int m_max_rows_memory = Integer
			.parseInt(kbrtc_tab_settings
					.getVarTableProperty(kbrtc_tab_settings.C_SINGLE_CALL_MAX_ROWS_MEMORY));
	private static final int C_FULL_LOAD = 0;
	private static final int C_PARTIAL_LOAD = 1;
	private static final int C_NO_LOAD = 2;
	private static final int C_FULL_INDEX_LOAD = 3;
	private kb_table_imp m_table;
    private String m_name;
    /**
     * -1 until kbrtx_get_loading_mode first counts the table rows.
     */
    private int m_full_row_count = -1;
	/**
	 * The table's cstics.
	 */
	private kb_cstic_seq_imp m_cstics_by_uid = new kb_cstic_seq_imp(
			C_DEFAULT_CSTIC_COUNT);
	private hashtable m_cstics_by_name = new hashtable();
	private hashtable m_columns_by_cstic;
	/**
	 * Rows left after filtering by the access query. Null when there is no query or the table has
	 * no rows.
	 */
	private vector m_rows = null; 
	private kb_class_query_seq m_query_seq = null;
	/**
	 * Inidicates whether the associated table has been loaded completely into
	 * memory.
	 */
	private boolean m_fully_loaded_p = false;
	/**
	 * Inidicates whether the associated table meta data have been loaded into
	 * memory.
	 */
	private boolean m_meta_data_loaded_p = false;

	private kbrtc_tab_index_base m_index_base = null;

	private SAPDate extTableEffectivityDate;

	/**
	 * Returns the effectivity date used for external variant tables, or the
	 * knowledge base's from date if none is set.
	 * 
	 * @return The effectivity date.
	 */
	protected SAPDate getKbEffectivityDate() {
		// The external date is set only by the configuration factories, and only when the
		// configuration has a KBO manager.
		if (null != extTableEffectivityDate) {
			return extTableEffectivityDate;
		} 
		return kbrtx_get_kb().kb_from_date();
	}

	protected void setKbEffectivityDate(SAPDate kbEffectivityDate) {
		extTableEffectivityDate = kbEffectivityDate;
	}

	/**
	 * Creates a new table access object for the given table.
	 * 
	 * @param table
	 *            A table.
	 * @return The new table access object.
	 */
	@Deprecated
	public static kb_table_access_imp kb_get_table_access(
			kb_table_imp table) {
		return new kb_table_access_imp(table);
	}

	
	public static kb_table_access_imp kb_get_table_access_from_db(kb_table_imp table) {
		return new kb_table_access_imp(table);
	}
	/**
	 * Returns the table access object for the given table and configuration. If
	 * there is no table access object associated with the given table then a
	 * new one is created, associated with the given configuration and returned.
	 * 
	 * @param cfg
	 *            A configuration.
	 * @param table
	 *            A table.
	 * @return The table access object.
	 * @exception exc_internal_error
	 *                is thrown if the knowledge base of the configuration and
	 *                the knowledge base of the table are not identical.
	 */
	@Deprecated
	public static kb_table_access_imp kb_get_table_access(cfg_imp cfg,
			kb_table_imp table) {
		// Table and configuration must belong to the same knowledge base instance, compared by
		// reference.
		if (cfg.cfg_get_kb() != table.get_kb()) {
			throw new exc_internal_error(
					"Configuration and table do not have the same KB");
		}

		// Access objects are cached per configuration, so only the first call for a table creates
		// one and sets its effectivity date.
		kb_table_access_imp table_access = cfg.cfgx_get_table_access(table);
		if (table_access == null) {
			// use the KB table to build the table access:
			table_access = new kb_table_access_imp(table);
			cfg.cfgx_add_table_access(table_access);


			if (table.kbrti_is_external() && cfg.getKboManager() != null) {
				// The date is set after construction. It affects later date lookups but not the
				// date filter the constructor already built from kb_from_date.
				table_access.setKbEffectivityDate(cfg.getKboManager()
						.getKbEffectiveDate());
			}
		}
		return table_access;
	}
	
	
	public static kb_table_access_imp kb_get_table_access_from_cfg(cfg_imp cfg,
			kb_table_imp table) {
		if (cfg.cfg_get_kb() != table.get_kb()) {
			throw new exc_internal_error(
					"Configuration and table do not have the same KB");
		}

		kb_table_access_imp table_access = cfg.cfgx_get_table_access(table);
		if (table_access == null) {
			// use the KB table to build the table access:
			SAPDate effectivityDate = null;
			if (table.kbrti_is_external() && cfg.getKboManager() != null) {
				effectivityDate = cfg.getKboManager().getKbEffectiveDate();
			}
			table_access = new kb_table_access_imp(table, cfg.getVariantTableView(table), effectivityDate);
			cfg.cfgx_add_table_access(table_access);


			if (table.kbrti_is_external() && cfg.getKboManager() != null) {
				table_access.setKbEffectivityDate(cfg.getKboManager()
						.getKbEffectiveDate());
			}
		}
		return table_access;
	}

	VariantTableQueryCache queryCache = null;

	private kb_table_access_imp(kb_table_imp table) {
		this(table, null);
	}

	/**
	 * Construction order matters. The name map is built first, then external tables get their date
	 * conditions prepended, and only then are rows filtered. So m_query_seq and m_rows already
	 * reflect the effectivity date.
	 */
	private kb_table_access_imp(kb_table_imp table, kb_class_query_seq query_seq) {
		this(table, query_seq, null);
	}

	private kb_table_access_imp(kb_table_imp table, kb_class_query_seq query_seq,
			SAPDate effectivityDate) {

		extTableEffectivityDate = effectivityDate;
		m_table = table;
		m_name = table.expl_get_text();
		m_columns_by_cstic = table.kb_get_columns();
		m_cstics_by_uid = (kb_cstic_seq_imp) table.kb_get_cstics();
		m_fully_loaded_p = table.kbrtx_is_loaded_p();
		// When a query cache is supported, the table is loaded eagerly, because the cache works
		// only on in-memory rows.
		if (VariantTableQueryCache.isQueryCacheSupported(table)) {
			queryCache = new VariantTableQueryCache();
			if (!table.kbrtx_is_loaded_p()) {
				kbrtx_load_table();
			}
		}
		Enumeration cstics = m_cstics_by_uid.elements();
		while (cstics.hasMoreElements()) {
			kb_cstic cstic = (kb_cstic) cstics.nextElement();

			m_cstics_by_name.push(symbol_value_imp.get_symbol_value(cstic
					.expl_get_text()), cstic);
		}
		if (table.kbrti_is_external()) {
			query_seq = updateExternalVTableQuery(query_seq);
		}

		m_query_seq = query_seq;
		if (query_seq != null) {

			if (! table.kbrtx_is_loaded_p()) {
				kbrtx_load_table();
			}
			// set up the arrays to use within the query:

			// get the cstics which are bound in the query and their indices
			// within the table:
			hashtable hash = kbrtx_map_bound_cstics(query_seq);
			// number of columns in table to be considered by the query:
			int column_count = hash.length();
			// get an array of the query columns and bindings:
			kbrtc_tab_column_query[] col_queries = getColumnQueries(query_seq,
					hash, column_count);
			vector table_rows = table.kb_get_rows();
			int row_count = table_rows.length();
			if (row_count > 0) {
				m_rows = new vector();
				for (int i = 0; i < row_count; i++) {
					vector row = (vector) table_rows.elementAt(i);
					if (kbrtx_query_match(row, col_queries)) {
						m_rows.push(row);
					}
				}
				// the index is only rebuilt if the query filtered out rows
				int filteredRowCount = m_rows.length();
				// The index is dropped and rebuilt only when the query removed rows.
				// kbrtx_build_index_base then indexes m_rows instead of the full table rows.
				// Without the reset, kb_get_rows would keep returning the unfiltered index rows.
				if (filteredRowCount != row_count) {

					m_index_base = null;
					kbrtx_build_primary_index();
				}
			}
		} 
		else {
			if (table.kbrtx_is_loaded_p()) {
				m_index_base = table.kbrtx_get_index_base();
			}
		}
	}

	/**
	 * Single-result call. With no row it returns false. With exactly one row it binds every result
	 * query to the row's value. With several rows it binds from row 0, and every further row must
	 * carry the same values or exc_inconsistent_database is thrown. Identical duplicate rows are
	 * therefore tolerated.
	 */
	private static boolean kbrtx_single_results(cons_cell iquery_seq,
			kb_query_table_result result) {
		cons_cell query_seq = iquery_seq;
		switch (result.kb_get_row_count()) {
		default:
			int row_count = 1;
			int column_count = 0;
			while (!query_seq.nilp()) {
				Object o = query_seq.first();
				if (o instanceof kb_query_result) {
					kb_query_result query = (kb_query_result) o;
					// column_count counts only result queries. Result column k therefore belongs
					// to the k-th kb_query_result in the sequence, the same order kb_eval_call
					// used to build the selected columns.
					query.kb_set_binding(result.kb_elt(0, column_count));
					column_count++;
				}
				query_seq = query_seq.rest();
			}
			while (row_count < result.kb_get_row_count()) {
				query_seq = iquery_seq;
				column_count = 0;
				while (!query_seq.nilp()) {
					Object o = query_seq.first();
					if (o instanceof kb_query_result) {
						kb_query_result query = (kb_query_result) o;
						if (!query.kb_get_binding().equals(
								result.kb_elt(row_count, column_count))) {
							throw new exc_inconsistent_database(
									"Multiple rows found in table call (single) for "
											+ result.kb_get_table_access());
						}
						column_count++;
					}
					query_seq = query_seq.rest();
				}
				row_count++;
			}
			return true;
		case 1:
			column_count = 0;
			while (!query_seq.nilp()) {
				Object o = query_seq.first();
				if (o instanceof kb_query_result) {
					kb_query_result query = (kb_query_result) o;
					query.kb_set_binding(result.kb_elt(0, column_count));
					column_count++;
				}
				query_seq = query_seq.rest();
			}
			return true;
		case 0:
			return false;
		}
	}

	/**
	 * Multi-result call. Each result query is bound to a domain built from its column's values
	 * across all result rows, for example rows (A=1),(A=2) give A a domain built from 1 and 2.
	 * Zero rows gives false and leaves the bindings untouched.
	 */
	private static boolean kbrtx_multi_results(cons_cell iquery_seq,
			kb_query_table_result result) {
		cons_cell query_seq = iquery_seq;
		int row_count = result.kb_get_row_count();

		if (row_count == 0) {
			return false;
		}
		int column_count = 0;
		while (!query_seq.nilp()) {
			Object o = query_seq.first();
			if (o instanceof kb_query_result) {
				kb_query_result query = (kb_query_result) o;
				kb_cstic cstic = query.kb_get_cstic();
				bdt_type_imp type = (bdt_type_imp) cstic
						.kb_get_type_descriptor();
				domain d = type.create_atomic_domain();
				for (int i = 0; i < row_count; ++i) {
					bdt_value value = result.kb_elt(i, column_count);
					d.util_push(value);
				}
				query.kb_set_binding(d);
				column_count++;
			}
			query_seq = query_seq.rest();
		}
		return true;
	}

	/**
	 * Existence check used for single calls without result columns.
	 */
	public static boolean kbrtx_check_results(kb_query_table_result result) {
		return result.kb_get_row_count() > 0;
	}

	/**
	 * Returns the knowledge base the table belongs to.
	 * 
	 * @return The table's knowledge base.
	 */
	@Override
	public kb get_kb() {
		return m_table.get_kb();
	}
	
	/**
	 * Returns the internal interface of the knowledge base the table belongs to.
	 * 
	 * @return The internal interface.
	 */
	@Override
	public kbrti_internal kbrtx_get_kb() {
		return m_table.kbrtx_get_kb();
	}

	/**
	 * Returns the cstic with the given name if there is one and null otherwise.
	 * 
	 * @param cstic_name
	 *            The cstic name.
	 * @return The cstic with the given name or null.
	 */
	@Override
	public kb_cstic kb_has_cstic_p(String cstic_name) {
		return (kb_cstic) m_cstics_by_name.get(symbol_value_imp
				.get_symbol_value(cstic_name));
	}

	/**
	 * Returns all cstics of the table.
	 * 
	 * @return All cstics of the table.
	 */
	@Override
	public kb_cstic_seq kb_get_cstics() {
		return m_cstics_by_uid;
	}

	/**
	 * Returns the mapping of the table's cstics to the table's columns.
	 * 
	 * @return The columns by cstics mapping.
	 */
	@Override
	public hashtable kb_get_columns() {
		return m_columns_by_cstic;
	}

	/**
	 * Performs the evaluation of the given table call in single mode on the
	 * associated table.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @return True, if a result is found in information/query is correct and
	 *         false otherwise.
	 */
	@Override
	public boolean kb_eval_single_call(kb_class_query_seq query_seq) {
		return kb_eval_call(query_seq, kb_query_result.C_SINGLE, null);
	}

	/**
	 * Performs the evaluation of the given table call in multi mode on the
	 * associated table.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @return True, if there are results and the query is correct and false
	 *         otherwise.
	 */
	@Override
	public boolean kb_eval_multi_call(kb_class_query_seq query_seq) {
		return kb_eval_multi_call(query_seq, (trace) null);
	}

	/**
	 * Performs the evaluation of the given table call in multi mode on the
	 * associated table.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @param m_trace
	 *            A trace for debugging and statistics.
	 * @return True, if there are results and the query is correct and false
	 *         otherwise.
	 */
	@Override
	public boolean kb_eval_multi_call(kb_class_query_seq query_seq,
			trace m_trace) {
		return kb_eval_call(query_seq, kb_query_result.C_MULTI,
				m_trace);
	}

	@Override
	public boolean kb_eval_multi_call(kb_class_query_seq query_seq,
			kbrtc_tab_call_info info, boolean inference_p, trace trc) {
		return kb_eval_call(query_seq, info, kb_query_result.C_MULTI,
				trc);
	}

	
	
	private boolean kb_eval_call(kb_class_query_seq query_seq, int call_type,
			trace m_trace) {
		return kb_eval_call(query_seq, null, call_type, m_trace);
	}
	
	/**
	 * Performs the evaluation of the given table call
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @param info
	 *            Cached information about the call, may be null.
	 * @param call_type
	 *            Type of the result, which can be either single or multiple.
	 * @return True, if the query is correct and there is a row (in case of
	 *         single) or multiple rows matching the query.
	 */
	private boolean kb_eval_call(kb_class_query_seq query_seq,
			kbrtc_tab_call_info info,
			int call_type, trace m_trace) {
		boolean hasInference_p = false;
		kb_cstic_seq_cons_imp result_seq;
		kb_cstic_seq_cons_imp tail = kb_cstic_seq_cons_imp.C_EMPTY;
		result_seq = tail;
		Object o;
		kb_query_result query;
		kb_cstic cstic;
		Enumeration e = query_seq.elements();
		while (e.hasMoreElements()) {
			o = e.nextElement();
			if (o instanceof kb_query_result) {
				query = (kb_query_result) o;
				// All result queries of one call must share the call's type (1 = single, 2 =
				// multi). A mix of both kinds aborts the call.
				if (call_type != query.kb_get_result_type()) {
					throw new exc_inconsistent_database(
							"both rcols and ocols found in table call for "
									+ m_name);
				}
				cstic = query.kb_get_cstic();
				kb_cstic_seq_cons_imp cons = new kb_cstic_seq_cons_imp(cstic);
				if (tail.nilp()) {
					tail = cons;
					result_seq = cons;
				} else {
					tail.set_rest(cons);
					tail = cons;
				}
			}
		}
		// A call with no result queries is a pure existence check. In single mode it then only
		// tests for at least one matching row.
		hasInference_p = (result_seq.length() > 0);
		kb_query_table_result result = null;
		result = kb_query_internal(query_seq, result_seq, info, call_type,
				hasInference_p, m_trace);

		switch (call_type) {
		case kb_query_result.C_SINGLE:
			if (hasInference_p) {
				return kbrtx_single_results(query_seq, result);
			} else {
				return kbrtx_check_results(result);
			}
		case kb_query_result.C_MULTI:
			return kbrtx_multi_results(query_seq, result);
		default:
			return false;
		}
	}

	/**
	 * Executes the given table call query.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @param columns
	 *            The columns to be selected.
	 * @return The query result.
	 * @exception exc_not_found
	 *                is thrown if a cstic of the query is no cstic of the
	 *                associated table.
	 */
	public kb_query_table_result kb_query(kb_class_query_seq query_seq,
			kb_cstic_seq columns) throws exc_not_found {
		return kb_query_internal(query_seq, columns, 0,
				true, null);
	}

	@Override
	public kb_query_table_result_bypass_buffer kb_query_bypass_buffer(
			kb_class_query_seq query, kb_cstic_seq columns, kb_cstic_seq order) throws exc_not_found {
		return kbrtx_execute_on_disk_query_bypass_buffer(query, columns,order);
	}
	
	public kb_query_table_result kb_query_internal(
			kb_class_query_seq query_seq, kb_cstic_seq columns, int call_type)
			throws exc_not_found {
		return kb_query_internal(query_seq, columns, call_type, true, null);
	}

	public kb_query_table_result kb_query_internal(
			kb_class_query_seq query_seq, kb_cstic_seq columns, int call_type,
			trace m_trace) throws exc_not_found {
		return kb_query_internal(query_seq, columns, call_type, true, m_trace);
	}

	/**
	 * Executes the given table call query.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @param columns
	 *            The columns to be selected.
	 * @param call_type
	 *            Type of the result, which can be either single or multiple.
	 * @param inference_p
	 *            True, if result values are to be inferred.
	 * @param m_trace
	 *            A trace for debugging and statistics.
	 * @return The query result.
	 * @exception exc_not_found
	 *                is thrown if a cstic of the query is no cstic of the
	 *                associated table.
	 */
	public kb_query_table_result kb_query_internal(
			kb_class_query_seq query_seq, kb_cstic_seq columns, int call_type,
			boolean inference_p, trace m_trace) throws exc_not_found {
		return kb_query_internal(query_seq, columns, null, call_type, inference_p, m_trace);
	}
	
	public kb_query_table_result kb_query_internal(
			kb_class_query_seq query_seq, kb_cstic_seq columns, kbrtc_tab_call_info info, int call_type,
			boolean inference_p, trace m_trace) throws exc_not_found {
		int loading_mode = kbrtx_get_loading_mode(query_seq, columns,
				call_type);
		if (loading_mode == C_NO_LOAD) {
			return kbrtx_on_disk_query(query_seq,
					columns);
		} else {
			return kbrtx_in_mem_query(
					query_seq, columns, info, call_type, inference_p,
					loading_mode);
		}
	}

	/**
	 * Wraps the query as fromDate <= d AND toDate >= d AND the original conditions, where d is the
	 * effectivity date. The from-date condition ends up first. Without a from-date column the
	 * query is returned unchanged, and without a to-date column an exception is thrown.
	 */
	private kb_class_query_seq updateExternalVTableQuery(
			kb_class_query_seq querySeq) {
		// This method is applicable only for external VTs
		if (!kbrti_is_external()) {
			return querySeq;
		}
		kb_cstic colFromDate = ((kb_table_external_imp)m_table).colFromDate;

		kb_cstic colToDate = ((kb_table_external_imp)m_table).colToDate;
		if (colFromDate == null) {
			if (logging.beWarning()) {
				logging.warningT("get_internal_query: column "
						+ colFromDate + " not defined in table "
						+ m_table.expl_get_text());
			}

			return querySeq;
		}
		if (colToDate == null) {
			throw new exc_illegal_type_arg(
					"get_internal_query: column [null] not defined in table "
							+ m_table.expl_get_text());
		}

		kb_class_query_seq newQuerySeq = null;

		SAPDate date = this.getKbEffectivityDate();
		String fromDateStr = date.formatYYYYMMDD();
		// Both bounds use the same date on purpose: a row qualifies when its validity interval
		// encloses that single day.
		String toDateStr = date.formatYYYYMMDD();

		binding fromBndg = scelib.bdt_from_string(colFromDate, fromDateStr);
		binding toBndg = scelib.bdt_from_string(colToDate, toDateStr);

		kb_class_query fromDateQuery = new kb_class_query(colFromDate,
				fromBndg, "<=");
		kb_class_query toDateQuery = new kb_class_query(colToDate, toBndg,
				">=");

		if (querySeq == null) {
			newQuerySeq = new kb_class_query_seq(toDateQuery);
		} else {
			newQuerySeq = new kb_class_query_seq(toDateQuery, querySeq);
		}

		newQuerySeq = new kb_class_query_seq(fromDateQuery, newQuerySeq);

		return newQuerySeq;
	}

	/**
	 * C_FULL_LOAD is chosen whenever the table is already in memory, and otherwise for call types
	 * other than 1 and 2. Single calls on tables with more than m_max_rows_memory rows run on
	 * disk. Multi calls load partially only on tables of at least the partial-load minimum size
	 * and only when the query allows it.
	 */
	private int kbrtx_get_loading_mode(kb_class_query_seq query_seq,
			kb_cstic_seq columns, int call_type) {
		if (kbrtx_is_loaded_p()) {
			return C_FULL_LOAD;
		}
		// -1 marks "not yet counted", so the table row count is fetched once per access object.
		if (m_full_row_count == -1) {
			m_full_row_count = kbrtx_get_full_row_count();
		}
		if (call_type == kb_query_result.C_SINGLE) {
			// if single call, check, whether the rows are loaded or not
			// if not, set loading mode to C_NO_LOAD
			if ((m_full_row_count > m_max_rows_memory) && !kbrtx_is_loaded_p()) {
				return C_NO_LOAD;
			} else {
				return C_FULL_LOAD;
			}
		} else if (call_type == kb_query_result.C_MULTI) {
			// if exclusively filter query, check whether rows have to be full
			// loaded
			// or can be partially loaded from disk
			if (m_full_row_count < kbrtc_tab_partial_load.kbrt_get_min_rows()) {
				// in case of a small number of rows, simply load the full table
				return C_FULL_LOAD;
			}
			if (kbrtx_partially_load_table_p(query_seq, columns, call_type)) {
				return C_PARTIAL_LOAD;
			} else {
				return C_FULL_LOAD;
			}
		}
		return C_FULL_LOAD;
	}

	/**
	 * Checks, whether the rows of the table can be partially loaded from disk.
	 */
	private boolean kbrtx_partially_load_table_p(
			kb_class_query_seq query_seq, kb_cstic_seq columns, int call_type) {
		if (call_type != kb_query_result.C_MULTI) {
			return false;
		}
		return kbrtc_tab_partial_load.kbrt_query_allows_partially_loading(query_seq);
	}

	private int kbrtx_get_full_row_count() {
		return m_table.kb_get_row_count();
	}

	/**
	 * Executes the given table call query.
	 * 
	 * @param query_seq
	 *            The table call query.
	 * @param columns
	 *            The columns to be selected.
	 * @param info
	 *            Cached information about query.
	 * @param call_type
	 *            Type of the result, which can be either single or multiple.
	 * @param inference_p
	 *            True, if result values are to be inferred.
	 * @param loading_mode
	 *            The loading mode of the table.
	 * @return The query result.
	 * @exception exc_not_found
	 *                is thrown if a cstic of the query is no cstic of the
	 *                associated table.
	 */
	private kb_query_table_result kbrtx_in_mem_query(
			kb_class_query_seq query_seq, kb_cstic_seq columns,
			kbrtc_tab_call_info info, int call_type, boolean inference_p,
			int loading_mode) throws exc_not_found {
		// The shared statistic instance is fetched lazily on the first in-memory query.
		if (m_statistic == null) {
			m_statistic = kbrtc_tab_call_statistic.getInstance();
		}
		kbrtc_tab_call_statistic_rec statistic_rec = null;
		if (kbrtc_tab_call_statistic.is_active_p()) {
			statistic_rec = new kbrtc_tab_call_statistic_rec(expl_get_text(),
					loading_mode);
		}
		
		if (statistic_rec != null) {
			statistic_rec.kbrt_start_db();
		}

		// A partial load reads only the needed rows later, so the full table load is skipped here.
		if (loading_mode != C_PARTIAL_LOAD) {
			kbrtx_load_table();
		}
		if (statistic_rec != null) {
			statistic_rec.kbrt_end_db();
		}

		// get the cstics which are bound in the query and their indices
		// within the table:
		hashtable hash = kbrtx_map_bound_cstics(query_seq);
		// number of columns in table to be considered by the query:
		int column_count = hash.length();
		// get an array of the query columns and bindings:
		kbrtc_tab_column_query[] col_queries = getColumnQueries(query_seq, hash,
				column_count);
		// The query cache is used only when no call info is given. A cache hit returns before the
		// column queries are hashed, sorted or matched, and skips the statistic record's finish
		// and logging.
		if (use_query_cache(info)) {
			// check query cache!
			vector cached_matching_rows = queryCache.findMatchingRows(col_queries);
			if (cached_matching_rows != null) {
				return fillColumns(columns, cached_matching_rows);
			}
		}
		// Each column query is hashed before the array is sorted. The sorted order is the one the
		// call info, the matching loop and the cache entry see.
		for (int i = 0; i < col_queries.length; ++i) {
			col_queries[i].kbrtx_hash();
		}
		kbrtc_tab_column_query.sortArray(col_queries);

		// if partial load flag is set, load all rows into a vector from disk
		vector relevant_rows = null;
		// Rows already narrowed by an earlier call win over any load. Only when the call info has
		// none is the table loaded partially, read from the index, or taken in full.
		if (info != null) {
			// try to get the relevant rows from the call information
			relevant_rows = info.kbrt_get_relevant_rows(col_queries);
		}
		if (relevant_rows == null) {
			if (loading_mode == C_PARTIAL_LOAD && !kbrtx_is_loaded_p()) {
				kb_class_query_seq load_query_seq = kbrtc_tab_query_simplifier
						.kbrt_build_simplified_query(query_seq);
				int[] column_indices = new int[columns.length()];
				kb_cstic_imp[] column_cstics = new kb_cstic_imp[columns.length()];
				int column_index = 0;
				kb_cstic_imp cstic;
				Enumeration e = columns.elements();
				while (e.hasMoreElements()) {
					cstic = (kb_cstic_imp) e.nextElement();
					// The on-disk load returns rows that hold only the requested columns, in
					// request order.
					column_cstics[column_index] = cstic;
					column_indices[column_index] = column_index;
					++column_index;
				}
				if (statistic_rec != null) {
					statistic_rec.kbrt_start_db();
				}

				kbrtx_execute_on_disk_query(load_query_seq, column_cstics);
			
				if (statistic_rec != null) {
					statistic_rec.kbrt_end_db();
				}
				// After a partial load, kb_get_rows returns the rows the on-disk query just
				// produced. The call info remembers them together with the simplified load query.
				relevant_rows = kb_get_rows();
				if (info != null) {
					info.kbrt_update_partial_load(load_query_seq, relevant_rows);
				}
			} else if (loading_mode == C_FULL_INDEX_LOAD
					&& m_index_base != null) {
				kb_class_query_seq load_query_seq = kbrtc_tab_query_simplifier
				.kbrt_build_simplified_query(query_seq);
				if(load_query_seq != null)
					relevant_rows = m_index_base.kbrt_get_rows_generic(load_query_seq);
			}
			if (relevant_rows == null) {
				relevant_rows = kb_get_rows();
			}
		}
		int row_count = relevant_rows.length();
		vector matching_rows = new vector();
		vector[] vectorRows = new vector[row_count];
		
		relevant_rows.copy_into(vectorRows);
		
		for (int i = 0; i < row_count; ++i) {

			vector row = (vector) relevant_rows.elementAt(i);
			if (kbrtx_query_match(row, col_queries)) {
				// single query without inference -> the first matching row is enough
				matching_rows.pushz(row);
				// A single call without inference needs only to know that a match exists, so
				// scanning stops at the first matching row.
				if ((call_type == kb_query_result.C_SINGLE)
						&& (!inference_p) && matching_rows.length() > 0) {
					break;
				}
			}
		}
		
		if ((info != null)) {
			if (kbrtc_tab_call_info.kbrt_use_history_p(query_seq))
				// update the call information
				if (loading_mode != C_PARTIAL_LOAD) {
					// The total in-memory row count is passed only when the whole table was
					// scanned. After a partial load that total is not known.
					info.update(col_queries, matching_rows, kb_get_rows()
							.length());
				} else {
					info.update(col_queries, matching_rows);
				}
		}
		if (use_query_cache(info)) {
			// write information into query_cache.
			queryCache.push(col_queries, matching_rows);
		}

		// and collect the results of the query in the order of the columns as
		// given in the parameters
		kb_query_table_result result = fillColumns(columns, matching_rows);
		
		if (statistic_rec != null) {
			statistic_rec.kbrt_finish();
			kbrtc_tab_call_statistic.kbrt_log_call(statistic_rec);
		}
		
		return result;
	}

	/**
	 * Builds one column query per distinct bound cstic, at the position given by
	 * kbrtx_map_bound_cstics. The query holds the table column index for reading the row cell.
	 * Queries without a binding are result columns and are skipped.
	 */
	private kbrtc_tab_column_query[] getColumnQueries(
			kb_class_query_seq query_seq, hashtable hash, int column_count) {
		kbrtc_tab_column_query[] col_queries = new kbrtc_tab_column_query[column_count];
		Enumeration e = query_seq.elements();
		while (e.hasMoreElements()) {
			kb_class_query query = (kb_class_query) e.nextElement();
			binding b = query.kb_get_binding();
			if (b != null) {
				kb_cstic cstic = query.kb_get_cstic();
				Object hash_result = hash.find(cstic);
				int column_index = ((Integer) hash_result).intValue();
				int cstic_index = kbrtx_cstic_index(cstic);
				kbrtc_tab_column_info column_info = null;
				binding column_binding = null;
				if (col_queries[column_index] == null) {
					column_binding = b;
				} else {
					// combine column bindings
					column_binding = col_queries[column_index].kbrtx_get_binding();
					domain d = null;
					if (column_binding instanceof domain) {
						d = (domain) column_binding;
					} else {
						bdt_type_imp cstic_type = (bdt_type_imp) cstic
								.kb_get_type_descriptor();
						d = cstic_type.make_empty_domain();
						d.util_push((bdt_value) column_binding);
					}
					if (b instanceof domain) {
						column_binding = d.util_union((domain) b);
					} else {
						column_binding = d.util_push((bdt_value) b);
					}
				}
				// build the element for the column, with the combined binding if there was one
				col_queries[column_index] = new kbrtc_tab_column_query(
						column_binding, cstic_index, column_info, cstic);
			}
		}
		return col_queries;
	}

	/**
	 * When call info is present, the info caches relevant rows instead of the query cache.
	 */
	private boolean use_query_cache(kbrtc_tab_call_info info) {
		return info == null && queryCache != null;
	}

	private kb_query_table_result fillColumns(kb_cstic_seq columns,
			vector matching_rows) {
		int column_count = columns.length();
		int[] column_indices = new int[column_count];
		kb_cstic_imp[] column_cstics = new kb_cstic_imp[column_count];
		kbrtx_fill_column_info(columns, column_indices, column_cstics);
		return new kb_query_table_result_imp(this,
				column_indices, column_cstics, matching_rows);
	}

	/**
	 * Loads the associated db table into memory, if not yet done. Sets
	 * {@link #m_fully_loaded_p} true.
	 * 
	 * @return True, if db table has been successfully loaded (or is already)
	 *         and false otherwise.
	 */
	public boolean kbrtx_load_table() {
		
		
		logging.entering("kbrtx_load_table()");

		String key = "";
		String delimiter = ":";
		// Returns false without loading when the knowledge base is not a kb_subkb_imp. Otherwise
		// it returns true, including when the table was already loaded.
		if (!kbrtx_is_loaded_p()) {
			kbrti_internal curr_kb = kbrtx_get_kb();
			if (!(curr_kb instanceof kb_subkb_imp)) {
				logging.exiting("kbrtx_load_table()");
				return false;
			}
			// The loaded flag lives on the shared table, and the lock is class-wide, so concurrent
			// accesses to the same table load its content only once. The second check inside the
			// lock sees a load finished by another thread.
			if (!m_table.m_fully_loaded_p) {
				// double-checked locking: first check without synchronization
				synchronized (kb_table_access_imp.class) {
					if (!m_table.m_fully_loaded_p) {
						kb_subkb_imp kb_impl = (kb_subkb_imp) curr_kb;
						if (m_table instanceof kb_table_external_imp) {
							key = m_name;
						} else {
							// key delimiter: ":"
							// replace all "/" by "_"
							// add build and activation flag
							kb_key kb_key_value = kb_impl.kb_get_key();
							// Cache key layout: name:version:logsys:build:active:table, with every
							// '/' turned into '_' (table name included). For example, name "A/B",
							// version "2", logsys "S1", build 7 and table "T" give "A_B:2:S1:7:" +
							// active flag + ":T". External tables are keyed by table name alone.
							key = kb_key_value.kb_get_name() + delimiter
									+ kb_key_value.kb_get_version() + delimiter
									+ kb_key_value.kb_get_logsys();
							key = key + delimiter
									+ Integer.toString(kb_impl.kb_build())
									+ delimiter + kb_impl.kb_active();
							key = key + delimiter + m_name;
							key = key.replace('/', '_');
						}
						logging.debugT("key for caching " + key);

						kbrtc_tab_index_base table_index = kb_cache
								.kb_get_variant_table_content(key,
										this);
						if (table_index != null) {
							logging.debugT("table index :" + table_index.toString());
						}
						kb_table_imp table_imp = m_table;
						// The index is stored on both this access and the shared table, so later
						// access objects reuse it through the else branch below.
						setM_index_base(table_index);
						table_imp.m_index_base = table_index;
						table_imp.m_fully_loaded_p = true;
						m_fully_loaded_p = true;

					}
				}
			} else {
				// Another access object already loaded the table, so its index is adopted without
				// touching the cache.
				setM_index_base(m_table.kbrtx_get_index_base());
				m_fully_loaded_p = true;
			}
		}
		logging.exiting("kbrtx_load_table()");
		return true;

	}

	/**
	 * Set up the arrays for specification of the result's columns in query
	 * result:
	 * 
	 * @param columns
	 *            The columns as specified in kb_query.
	 * @param column_indices
	 *            The table column indices of the columns.
	 * @param column_cstics
	 *            The cstics of the columns.
	 * @exception exc_not_found
	 *                is thrown if a cstic of the query is no cstic of the
	 *                associated table.
	 */
	private void kbrtx_fill_column_info(kb_cstic_seq columns,
			int[] column_indices, kb_cstic_imp[] column_cstics) {

		int column_index = 0;
		kb_cstic_imp cstic;
		// iterate over columns:
		Enumeration e = columns.elements();
		while (e.hasMoreElements()) {
			cstic = (kb_cstic_imp) e.nextElement();
			column_cstics[column_index] = cstic;
			column_indices[column_index] = kbrtx_cstic_index(cstic);
			++column_index;
		}
	}

	/**
	 * Substitute for database select call.
	 * 
	 * Executes the query directly on the database and returns a
	 * kb_query_table_result, consisting of the kb table access object, the
	 * list of column indices, the list of column cstics and the rows read.
	 */
	private kb_query_table_result kbrtx_on_disk_query(
			kb_class_query_seq query_seq, kb_cstic_seq columns)
			throws exc_not_found {
		// The result rows are taken from kb_get_rows after the on-disk query runs. The column
		// indices are therefore 0..n-1, because those rows carry only the selected columns.
		vector m_rows = kb_get_rows();
		if (m_rows != null) {
			m_rows.clear();
		} else {
			m_rows = new vector();
		}
		int column_count = columns.length();
		int[] column_indices = new int[column_count];
		kb_cstic_imp[] column_cstics = new kb_cstic_imp[column_count];
		int column_index = 0;
		kb_cstic_imp cstic;
		Enumeration e = columns.elements();
		while (e.hasMoreElements()) {
			cstic = (kb_cstic_imp) e.nextElement();
			column_cstics[column_index] = cstic;
			column_indices[column_index] = column_index;
			++column_index;
		}

		if (m_statistic == null) {
			m_statistic = kbrtc_tab_call_statistic.getInstance();
		}
		kbrtc_tab_call_statistic_rec statistic_rec = null;
		if (kbrtc_tab_call_statistic.is_active_p()) {
			statistic_rec = new kbrtc_tab_call_statistic_rec(expl_get_text(),
					C_NO_LOAD);
		}
		
		if (statistic_rec != null) {
			statistic_rec.kbrt_start_db();
		}
		
		kbrtx_execute_on_disk_query(query_seq, column_cstics);
		
		if (statistic_rec != null) {
			statistic_rec.kbrt_end_db();
		}

		kb_query_table_result result = new kb_query_table_result_imp(this,
				column_indices, column_cstics, kb_get_rows());
		
		if (statistic_rec != null) {
			statistic_rec.kbrt_finish();
			kbrtc_tab_call_statistic.kbrt_log_call(statistic_rec);
		}

		return result;
	}

	/**
	 * Delegates the query to the SCE instance of kb_loader.
	 */
	private void kbrtx_execute_on_disk_query(kb_class_query_seq query_seq,
			kb_cstic_imp[] column_cstics) {
		kb_loader.get_sce_instance().kb_execute_on_disk_query(this, query_seq,
				 column_cstics);
	}

	/**
	 * Delegates the query to the SCE instance of kb_loader.
	 */
	private kb_query_table_result_bypass_buffer kbrtx_execute_on_disk_query_bypass_buffer(
			kb_class_query_seq query_seq, kb_cstic_seq column_cstics, kb_cstic_seq orderby) {
		return kb_loader.get_sce_instance().kb_execute_on_disk_query_bypass_buffer(
				this, query_seq, column_cstics, orderby);
	}

	/**
	 * Returns the text of the object for the given language.
	 * 
	 * @param lang
	 *            The query language.
	 * @return The object's text for the given language or null in case of
	 *         failure.
	 */
	@Override
	public String expl_get_text(language lang) {
		return m_table.expl_get_text(lang);
	}

	/**
	 * Returns the table's text.
	 * 
	 * @return The table's text.
	 */
	@Override
	public String expl_get_text() {
		return m_table.expl_get_text();
	}

	/**
	 * Returns the table's id.
	 * 
	 * @return The table's id.
	 */
	@Override
	public Integer get_uid() {
		return m_table.get_uid();
	}

	/**
	 * Returns the text representation of the object.
	 * 
	 * @return The object's string representation.
	 */
	@Override
	public String toString() {
		return m_table.toString();
	}

	/**
	 * Checks if the table is completely loaded into memory.
	 * 
	 * @return True, if table is completely loaded.
	 */
	private boolean kbrtx_is_loaded_p() {
		return m_fully_loaded_p;
	}

	/**
	 * Checks if the table meta data are loaded into memory.
	 * 
	 * @return True, if table meta data are loaded.
	 */
	private boolean kbrtx_meta_data_loaded_p() {
		// A fully loaded table always counts as having its meta data loaded.
		return kbrtx_is_loaded_p() || m_meta_data_loaded_p;
	}

	/**
	 * Adds the given cstic to the table by pushing it to the cstic list.
	 * 
	 * @param cstic
	 *            The cstic to be added.
	 */
	@Override
	public void kbrtx_add_cstic(kbrti_cstic_internal cstic) {
		// Registers the cstic under both its uid and its name, so the two lookups stay consistent.
		m_cstics_by_uid.push(cstic.get_uid(), cstic);
		m_cstics_by_name
				.push(cstic.kbrtx_get_name(), cstic);
	}

	@Override
	public void kbrtx_remove_cstic_column(String csticName) {
		// The column is removed from the shared table first. This access's own maps are updated
		// only when the knowledge base has a working set that knows the cstic.
		m_table.kbrtx_remove_cstic_column(csticName);
		kbrti_cstic_internal kbCstic = null;
		kbrti_working_set kbProxy = ((kbrti_internal) get_kb())
				.kb_get_working_set();
		if (null != kbProxy) {
			kbCstic = kbProxy.kbrtx_cstic_from_key(symbol_value_imp
					.get_symbol_value(csticName));
			if (kbCstic == null) {
				if (logging.beWarning()) {
					logging.warningT("get_internal_query: column " + kbCstic
							+ " not defined in table " + expl_get_text());
				}
			} else {
				if (null != m_cstics_by_uid) {
					m_cstics_by_uid.delete(kbCstic.get_uid());
				}
				if (null != m_cstics_by_name){
					m_cstics_by_name.delete(kbCstic.kbrtx_get_name());
				}
				if (m_columns_by_cstic != null) {
					m_columns_by_cstic.remove(kbCstic);
				}
			}
		}
	}

	
	private void kbrtx_build_index_base() {
		logging.entering("kbrtx_build_index_base()");
		if (m_index_base == null) {
			logging.debugT("index base is null still...");

			// The TreeMap is keyed by column index, so its values list the cstics in column order.
			// col_names[i] then names position i of every row.
			Iterator it = m_columns_by_cstic.entrySet().iterator();
			TreeMap map = new TreeMap<Integer, kb_cstic>();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				map.put(entry.getValue(), entry.getKey());
				logging.debugT("column-" + entry);
			}
			if (map.size() > 0) {
				String[] col_names = new String[map.size()];
				it = map.values().iterator();

				for (int i = 0; i < col_names.length; i++) {
					kb_cstic cstic = (kb_cstic) it.next();
					col_names[i] = new String(cstic.expl_get_text()
							.toCharArray());
					logging.debugT("column name-" + col_names[i]);
				}
				// Filtered rows take precedence, so an access built with a query indexes only its
				// own rows.
				vector rowsToBeIndexed = m_rows != null ? m_rows: m_table.kb_get_rows();
				m_index_base = new kbrtc_tab_index_base(new String(
						expl_get_text().toCharArray()), col_names, rowsToBeIndexed);
			}
		}
		logging.exiting("kbrtx_build_index_base()");
	}

	/**
	 * build index for rows
	 */
	public void kbrtx_build_primary_index() {
		logging.entering("kbrtx_build_primary_index()");
		// Builds the index base on demand before creating the primary index.
		if (m_index_base == null) {
			logging.debugT("index is null till now....proceeding to kbrtx_build_index_base() to build it...");
			kbrtx_build_index_base();
		}
		logging.debugT("proceeding to m_index_base.kbrt_create_primary_index()...");
		m_index_base.kbrt_create_primary_index();
		logging.exiting("kbrtx_build_primary_index()");
	}

	/**
	 * Maps a cstic to its table column position. A cstic that is not a column of this table raises
	 * exc_not_found.
	 */
	private int kbrtx_cstic_index(kb_cstic cstic) throws exc_not_found {
		Object result = m_columns_by_cstic.get(cstic);
		if (result == null) {
			throw new exc_not_found(
					"kb_query: cstic " + cstic + " is not in table");
		}
		return ((Integer) result).intValue();
	}

	/**
	 * Returns true if the query matches the row and false otherwise. The index
	 * contains the indices of the cstics to look at in the row.
	 */
	private boolean kbrtx_query_match(vector row,
			kbrtc_tab_column_query[] col_queries) {
		// Every column query must match (logical AND). An empty array matches every row.
		for (int i = 0; i < col_queries.length; i++) {
			kbrtc_tab_column_query col_query = col_queries[i];
			if (!kbrtx_query_match((bdt_value) row.elementAt(col_query
					.kbrtx_get_column_index()), col_query)) {
				return false; // row does not match
			}
		}
		return true; // every column has a true answer
	}

	/**
	 * Returns true if the cell value in the row matches the query, and false
	 * otherwise.
	 */
	private boolean kbrtx_query_match(bdt_value value,
			kbrtc_tab_column_query query) {
		// A cell matches when the effectivity-date check accepts it or the column query contains
		// the value. For the date columns of an external table, this lets a range test stand in
		// for an equality test, so a from-date of 100 matches a query bound to 150.
		return checkEffectivityDate(query, value)
				|| query.kbrtx_contains_value(value);
	}

	/**
	 * Only the from-date and to-date columns of an external table get range semantics. This
	 * applies only when both the cell and the binding are exactly float_value_imp. Returning false
	 * is not a rejection: it hands the decision to kbrtx_contains_value.
	 */
	private boolean checkEffectivityDate(kbrtc_tab_column_query query,
			bdt_value value) {
		if (kbrti_is_external()) {
			kbrti_cstic_internal fromDate = ((kb_table_external_imp)m_table).colFromDate;
			if (query.kbrtx_get_cstic() == fromDate) {
				if (value != null
						&& query.kbrtx_get_binding() != null
						&& value.getClass() == float_value_imp.class
						&& query.kbrtx_get_binding().getClass() == float_value_imp.class) {
					// From-date column: the row is valid if its start is on or before the
					// effectivity value. For example, a row value of 100 against a binding of 150
					// gives true.
					return ((float_value_imp) value)
							.lteq((float_value_imp) query.kbrtx_get_binding());
				} else {
					return false;
				}
			}
			kbrti_cstic_internal toDate = ((kb_table_external_imp)m_table).colToDate;
			if (query.kbrtx_get_cstic() == toDate) {
				if (value != null
						&& query.kbrtx_get_binding() != null
						&& value.getClass() == float_value_imp.class
						&& query.kbrtx_get_binding().getClass() == float_value_imp.class) {
					// To-date column: the row is valid if its end is on or after the effectivity
					// value. For example, a binding of 150 against a row value of 200 gives true.
					return ((float_value_imp) query.kbrtx_get_binding())
							.lteq((float_value_imp) value);
				} else {
					return false;
				}
			}
		}
		return false;

	}

	/**
	 * Returns a hashtable containing pairs of cstic and column index pairs as
	 * required for kb_query.
	 * 
	 * @param query_seq
	 *            A table query.
	 * @return The hashtable containing the cstic, column index information.
	 */
	private hashtable kbrtx_map_bound_cstics(kb_class_query_seq query_seq) {
		hashtable hash = new hashtable(C_DEFAULT_CSTIC_COUNT);
		int column_count = 0;

		Enumeration e = query_seq.elements();
		while (e.hasMoreElements()) {
			kb_class_query query = (kb_class_query) e.nextElement();
			if (query.kb_get_binding() != null) {
				kb_cstic cstic = query.kb_get_cstic();
				if (null == hash.find(cstic)) {
					hash.push(cstic, column_count++);
				}
			}
		}
		return hash;
	}

	public kb_table kbrtx_get_table() {
		return m_table;
	}

	/**
	 * Checks if the table has no rows.
	 * 
	 * @return True, if the table has no rows and false otherwise.
	 */
	@Override
	public boolean kb_has_zero_rows() {
		return kb_get_row_count() == 0;
	}

	/**
	 * Returns the number of rows of the table.
	 * 
	 * @return The number of rows.
	 */
	@Override
	public int kb_get_row_count() {
		// Filtered rows are counted directly. Otherwise the full count is returned, fetched once
		// and cached.
		if (m_rows != null) {
			return m_rows.length();
		}
		if (m_full_row_count == -1) {
			m_full_row_count = kbrtx_get_full_row_count();
		}
		return m_full_row_count;
	}

	/**
	 * Returns the rows of the table. Do not change these!
	 * 
	 * @return The table's rows.
	 */
	@Override
	public vector kb_get_rows() {
		//get primary index rows!
		if (m_index_base != null) {
			return m_index_base.kbrt_get_primary_index_rows();
		}
		if (m_rows != null) {
			return m_rows;
		}
		return m_table.kb_get_rows();
	}

	/**
	 * Returns the type of the object.
	 * 
	 * @return The object's type.
	 */
	@Override
	public int get_type() {
		return 3;
	}

	/**
	 * Returns the query this table api object is based on.
	 * 
	 * @return kb_class_query_seq The query.
	 */
	public kb_class_query_seq get_query() {
		// For external tables this includes the prepended effectivity-date conditions.
		return m_query_seq;
	}

	
	@Override
	public bdt_value kb_get_cell_value(int row, kb_cstic cstic) {
		throw new exc_unimplemented(
				"No implementation for kb_get_cell_value in kb_table_imp!");
	}

	/**
	 * init loading only works for kb_table_imp (external) objects
	 * 
	 * @return true if table is initialized for on demand loading
	 */
	@Override
	public boolean kbrtx_init_loading() {
		return false;
	}

	/**
	 * init loading only works for kb_table_imp (external) objects
	 * 
	 * @param kb_loader_instance
	 *            The kb table loader to use.
	 * @return true if table is initialized for on demand loading
	 */
	@Override
	public boolean kbrtx_init_loading(kb_loader kb_loader_instance) {
		return false;
	}

	@Override
	public void kbrtx_set_text(String lang_dep_text, language lang) {

	}

	public kbrtc_tab_index_base getM_index_base() {
		return m_index_base;
	}

	public void setM_index_base(kbrtc_tab_index_base m_index_base) {
		this.m_index_base = m_index_base;
	}

	@Override
	public String kbrti_get_ext_table_name() {
		if (null != m_table) {
			return m_table.kbrti_get_ext_table_name();
		}
		return null;
	}

	@Override
	public boolean kbrti_is_external() {
		if (null != m_table) {
			return m_table.kbrti_is_external();
		}
		return false;
	}

	@Override
	public void kbrti_set_external(boolean b) {
		if (null != m_table) {
			m_table.kbrti_set_external(b);
		}
	}
}
