package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sce.kbrt.kb_table;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.imp.bdt_type_imp;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.text.SimpleDateFormat;
import java.util.Enumeration;

public class kbrtc_load_variant_table_content {
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kbrtc_load_variant_table_content.class.getName());
	
    /**
     * Loads the data of a table. A query to the database is executed. The filter conditions specify
     * which rows to load. The projection defines the columns that are read from the database.
     * External tables are read once and their rows are stored in the cache region
     * /AP/CFG/EXT/VariantTables; otherwise the rows are added to the table.
     */
	protected static void kbrtx_query_load_results( kb_loader		loader
												  , kbrti_table_internal	table
												  , sys_query_pair[]	query
												  , String[]			projection
												  , kbrti_cstic_internal[] cstic_array)
    {
        String physTableName = null;												  	
		res result 			 = null;
		CacheFacade cache    = null;
		
		// An external table keeps its rows in the shared cache region, not on the table. If the
		// read fails, the table is turned into an internal one and loaded from its internal
		// physical table further down.
		if(table.kbrti_is_external()){
			
			//External table name
			physTableName = table.kbrti_get_ext_table_name();
			
			// Create a handle to region /AP/CFG/EXT/VariantTables
			cache = cache_admin.kb_get_cache_facade( "/AP/CFG/EXT/VariantTables" );
		
			//Check whether the table was already loaded into the cache
			vector cachedRows = (vector)cache.get(physTableName);
		
			// Rows are already cached under this physical table name, so nothing is read and
			// nothing is added to the table.
			if(cachedRows != null){
				return;
			}else{
				// A read error is logged and swallowed. The steps below then load the table as an
				// internal table.
				try{
					//Read the table from the database
					result = loader.kb_db().db_read_table (physTableName, query, projection);
					if(res.db_empty_results_p(result) && logging.beWarning()){
						logging.warningT("External Variant Table [" + physTableName + "] doesn't contain any records");
					}
				//In case the external table can't be read dont throw an exception
				}catch (Exception e){
					logging.warningT("Error reading External Variant Table [" + physTableName + "]. " + e.getMessage());
					
					if(logging.beInfo()){
						logging.infoT("External Variant Table [" + physTableName + "] will be ignored");
					}
						//Mark as null in order to fill the table internally
						physTableName = null;
						//Remove from the table the date columns
						table.kbrtx_remove_cstic_column("SSC_FROM_DATE");
						table.kbrtx_remove_cstic_column("SSC_TO_DATE");
						//Ensure that is not marked as external
						table.kbrti_set_external(false);
						// The projection is rebuilt from the table's current columns, so the date
						// columns removed above are no longer requested.
						projection = kbrtc_get_col_projection(table);
				}	
			}
		}
		
		// This is reached for internal tables, for external tables whose read failed (name reset
		// to null), and for an empty external name. A successfully read external table skips this
		// second read.
		if(DataUtil.isNullorEmpty(physTableName)){
			physTableName = loader.kbrtx_get_phys_table_name(table);
		
			// physical table name is known now - transform the query...
			loader.kbrtx_get_phys_column_names(table, query, projection, null);

			// read the query result from the database
			result = loader.kb_db().db_read_table (physTableName, query, projection);
		
		}
			
	    // transform the results into table content
		vector tableRows = new vector();
		// The loop handles the current row before advancing, so emptiness has to be checked first.
		// db_finish is only called on a non-empty result.
		if(!res.db_empty_results_p(result))
		{
			int column_count = projection.length;
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
			try {
			do 
			{
				vector row=new vector(column_count);
	
				// preset it so that we can access elements directly
				row.setSize(column_count);
				tableRows.pushz(row);
	
				for (int i=0; i<column_count; i++) 
				{
					// cstic_array must be in projection order, because entry i supplies the type
					// descriptor for result column i.
					kb_cstic cstic  = cstic_array[i];
					bdt_type_imp type = (bdt_type_imp)cstic.kb_get_type_descriptor();
					Object raw_result = null;
					
					// column type codes as returned by the db adapter
					switch (result.db_get_col_type(i))
					{
						case res.C_INT_TYPE:
							raw_result = result.db_get_row_element_int(i);
							// A null number becomes 0, so the type conversion never receives null.
							if(raw_result == null) {
								raw_result = Integer.valueOf(0);
							}
							break;
						case res.C_STRING_TYPE:
						case 12:
						case 20:
						case 21:
							raw_result = result.db_get_row_element_string(i);
							// Null strings become "" so the type conversion never receives null
							// for these column types.
							if(raw_result == null) {
								raw_result = "";
							}
							break;
						case res.C_DECIMAL_TYPE:
							raw_result = result.db_get_row_element_decimal(i, 0);
							break;
						case res.C_FLOAT_TYPE:
						case 7:
							raw_result = result.db_get_row_element_double(i);
							if(raw_result == null) {
								raw_result = Double.valueOf(0);
							}
							break;
						case res.C_DATE_TYPE:
							// Dates are stored as yyyyMMdd integers, and a missing date becomes
							// 19700101, so every row holds a value.
							SAPDate date = result.db_get_row_element_date(i);
							if (date != null){
			            	raw_result = Integer.valueOf(date.formatYYYYMMDD());
							}else{	//If no date is present use the default value 19700101
								raw_result = Integer.valueOf("19700101");
							}
							break;
						default:
							// Any other type code aborts the whole load. No rows from this result
							// reach the table or the cache.
							throw new exc_inconsistent_database("Unsupported variant column type" + i);
					}
		            Object conv_result = type.get_value(raw_result);
					row.set_nth_element(conv_result, i);
					
				}
			} while (result.db_next_row_p());
			} finally {
			
				result.db_finish();
			}
		}
		
		// Only a table still marked external caches its rows. An empty vector is cached too, so
		// later calls return early at the cached-rows check instead of reading again.
		if(table.kbrti_is_external() && cache != null && physTableName != null){
		try {
			cache.put( physTableName, tableRows );
		} catch (CacheException e) {
			throw new exc_access_error("Not able to access External Variant Table Cache Region /AP/CFG/EXT/VariantTables" + e.getMessage(), e);
		}
			
		if(logging.beInfo()){
			logging.infoT("External Variant Table [" + physTableName + "] added to cache with " + tableRows.length() + " rows.");
		}
		
		}else if(table instanceof kb_table_imp){
		
	      // set rows for new table
			kb_table_imp tableImpl = (kb_table_imp)table;
			// A kb_table_imp gets a fresh row vector that replaces its rows. Other tables get the
			// rows appended to the ones they already hold.
			vector v = new vector(tableRows.length());
			v.push_seq(tableRows.elements());
	        tableImpl.kb_set_rows(v);
		}else{
			
			table.kb_get_rows().push_seq(tableRows.elements());
		}
	}

    /**
     ********************************************************************
     * Executes the db query and loads the results into the table.
     * This method is called internally.
     * 
     * @param query_seq
     *            query sequence on cstics to be evaluated
     *            (field=CsticName,value=Value,op=Eq,...)
     * @param column_cstics
     *            the columns of the filter table in the order of the cstics
     *            in &column_cstics (for the projection)
     */
    protected static void kb_execute_on_disk_query(kb_loader loader, kbrti_table_internal table, 
    		kb_class_query_seq        query_seq, 
            kbrti_cstic_internal[]   column_cstics) 
    {
        // column_cstics fixes the projection order, and it is passed on as the type source for
        // each result column.
        sys_query_pair[] query = kb_loader.kbrtx_create_sys_queries( query_seq);

		int	projection_length = column_cstics.length;
        String[] projection = new String[projection_length];

        for (int i = 0; i < projection_length; i++) 
        {
            kb_cstic cstic = column_cstics[i];
            projection[i] = cstic.kb_get_cstic_ext_form();
        }
        
	    kbrtx_query_load_results(loader, table, query, projection, column_cstics);
    }
    
    
	/**
	 ********************************************************************
	 *  Executes the direct db query and returns a result object
	 *    holding the db result (the cursor).
	 * 
	 * @param query_seq
	 * 	query sequence to be evaluated
	 * 	(field=CsticName,value=Value,op=Eq,...)
	 * @param projection_set
	 * 	the columns of the filter table in the order of the cstics
	 * (for the projection)
	 * @param orderby_set
	 * 	the columns of the filter table in the order of the cstics
	 * 	(for the sort), may be null
	 */
    protected static kb_query_table_result_bypass_buffer 
    kb_execute_on_disk_query_bypass_buffer(  
    		                kb_loader	 loader		      ,
					    	kb_table                  table
					      ,	kb_class_query_seq        query_seq
					      , kb_cstic_seq			  projection_set
					      , kb_cstic_seq			  orderby_set)
    {
    	// The table must also implement kbrti_table_internal, or this cast throws
    	// ClassCastException.
    	kbrti_table_internal internal_table = (kbrti_table_internal)table;
        sys_query_pair[] query = kb_loader.kbrtx_create_sys_queries( query_seq);

		int	projection_length = projection_set.length();
		int i =0;
		kb_cstic[] projection_cstic_set = new kb_cstic[projection_length];
        String[] projection = new String[projection_length];

        Enumeration e = projection_set.elements();
        while (e.hasMoreElements())
        {
        	projection_cstic_set[i] = (kb_cstic)e.nextElement(); 
        	projection[i] = projection_cstic_set[i].kb_get_cstic_ext_form();
	        i++;
        }
        
        i =0;
        String[] sort_projection = null;
        
        // A null orderby_set selects the unsorted three-argument read below.
        if (orderby_set != null) {
	        sort_projection = new String[orderby_set.length()];
	    	e = orderby_set.elements();
	        while (e.hasMoreElements())
	        {
	        	kb_cstic c = (kb_cstic)e.nextElement();
	           	sort_projection[i] = c.kb_get_cstic_ext_form();
		        i++;
	        }
	        	
        }
        
     	// physical table name is known now - transform the query...
        loader.kbrtx_get_phys_column_names (internal_table, query, projection, sort_projection);
        res result = null;
        
		// read the query result from the database
        if (sort_projection == null) {
        	result = loader.kb_db().db_read_table (loader.kbrtx_get_phys_table_name(internal_table), query, projection);
        } else {
        	result = loader.kb_db().db_read_table (loader.kbrtx_get_phys_table_name(internal_table), query, projection, sort_projection);
        }

		// db_finish is not called here; the returned object holds the open result.
		return new kb_query_table_result_bypass_buffer_imp(
				table, query_seq, projection_cstic_set, result);
	}

    
    /**
     * Loads every column of the table with no filter (null query).
     */
    protected static void kbrtx_load_table_data(kb_loader		loader
                                  , kbrti_table_internal	table)
    {
		sys_query_pair[]	query = null;
		int					column_count=table.kb_get_columns().length();
		String[]			projection=new String[column_count];
		kbrti_cstic_internal[] cstic_array = new kbrti_cstic_internal[column_count];

		Enumeration e=table.kb_get_columns().keys();
		while (e.hasMoreElements())	
		{
		    kbrti_cstic_internal key = (kbrti_cstic_internal) e.nextElement();
		    // The column map value is each cstic's position. The positions must cover 0 to
		    // column_count-1, otherwise a projection slot stays null.
		    int col = ((Integer) table.kb_get_columns().find(key)).intValue();
		    projection[col] = key.kb_get_cstic_ext_form();
	        cstic_array[col] = key;
		}
		
		kbrtx_query_load_results(loader, table, query, projection, cstic_array);
   }
    
    /**
     * Uses the same column ordering as kbrtx_load_table_data, applied after the external date
     * columns were removed.
     */
    private static String[] kbrtc_get_col_projection(kbrti_table_internal table){
    	
		int	column_count = table.kb_get_columns().length();
		String[] projection=new String[column_count];
		kbrti_cstic_internal[] cstic_array = new kbrti_cstic_internal[column_count];

		Enumeration e = table.kb_get_columns().keys();
		while (e.hasMoreElements())	
		{
		    kbrti_cstic_internal key = (kbrti_cstic_internal) e.nextElement();
		    int col = ((Integer) table.kb_get_columns().find(key)).intValue();
		    projection[col] = key.kb_get_cstic_ext_form();
	        cstic_array[col] = key;
		}
		return projection;
    }
		
}
