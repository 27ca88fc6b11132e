/*
 * Serves an RFC call that reads variant tables from the knowledge base behind a document item's
 * configuration and returns them flattened into a list of characteristic names, a list of cell
 * values and a table text. handleRequest resets the per-call fields, reads the import parameters
 * and the optional characteristic list, and calls run. run finds the session, document, item and
 * configuration, then picks the tables to read. _fill_table_values filters each table's rows and
 * appends to csticNames, csticValues and tabName, which handleRequest then copies into the export
 * parameters.
 */
package com.sap.spc.document.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.kbrt.imp.kb_table_access_imp;
import com.sap.sce.kbrt.imp.kb_table_imp;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_query_table_result;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.kb_table_seq;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.ISession;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.bdt_value;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.ArrayList;
import java.util.Enumeration;

public class GetVarTable implements Handler
{
	
	/**
	 * Import parameter names read by handleRequest; NAME_CSTICS_TABLE is an import table whose
	 * CSTIC_NAME column lists characteristics that a selected table must contain.
	 */
	private static final String DOCUMENT_ID = "IV_DOCUMENT_ID";
	private static final String ITEM_ID = "IV_ITEM_ID";
	private static final String TAB_NAME_IM = "IV_TAB_NAME";
	private static final String NAME_CSTICS_TABLE = "IT_NAME_CSTICS";
	private static final String CSTIC_NAME = "CSTIC_NAMES";
	private static final String FILTER_NAME = "IV_FILTER_NAME";
	private static final String FILTER_VALUE = "IV_FILTER_VALUE";
	private static final String FILTER_DEFAULT = "IV_FILTER_DEFAULT";


	/**
	 * Export parameter names, plus the single column name used in each of the two export tables.
	 */
	private static final String TAB_NAME_EX = "EV_TAB_NAME";
	private static final String CSTIC_NAMES_TABLE = "ET_CSTICS_NAMES";
	private static final String CSTIC_VALUES_TABLE = "ET_CSTICS_VALUES"; 
	private static final String CSTIC_NAMES = "CSTIC_NAMES";
	private static final String CSTIC_VALUES = "CSTIC_VALUES";

	/**
	 * Result state that _fill_table_values writes and handleRequest reads back after run returns;
	 * it carries data between the two steps of one request.
	 */
	private String tabName="";
	private ArrayList csticNames=null;
	private ArrayList csticValues=null;

	private ILoggingHandle logging; 
		   

	public GetVarTable() {
			logging = LoggingServiceFactory.getLoggingHandle(GetVarTable.class.getName());
	}
	

	/**
	 * @see com.sap.vmc.RFCContainer.Handler#init(com.sap.vmc.RFCContainer.HandlerContext)
	 */
	public void init(HandlerContext functionCall)
		throws HandlerAbortException 
	{
	}

	/**
	 * @see com.sap.vmc.RFCContainer.Handler#destroy()
	 */
	public void destroy()
	{
	}
	
	/**
	 * @see com.sap.vmc.RFCContainer.Handler#handleRequest(com.sap.vmc.RFCContainer.Call)
	 */

	public void handleRequest (Call functionCall)
			throws AbapException, HandlerAbortException
		{
			logging.entering("GetVarTable.handleRequest()");	
	
			// Resetting here keeps names, values and the table text of an earlier request on this
			// handler out of the current export.
			csticNames = new ArrayList(3);
			csticValues = new ArrayList();
			tabName = "";

			JCoFunction callDescription = functionCall.getCallDescription();
			JCoParameterList importParameterList = callDescription.getImportParameterList();
		
			
			JCoParameterList exportParameterList = callDescription.getExportParameterList();
	
	
			String document_id = importParameterList.getString(DOCUMENT_ID);
			String item_id = importParameterList.getString(ITEM_ID);
			String filter_name = importParameterList.getString(FILTER_NAME);
			String filter_value = importParameterList.getString(FILTER_VALUE);
			String filter_default = importParameterList.getString(FILTER_DEFAULT);
			String tab_name= importParameterList.getString(TAB_NAME_IM);	
			

			logging.debugT("(mandatory)document_id:" + document_id);
			logging.debugT("(mandatory)item_id:" + item_id);
			logging.debugT("(mandatory)filter_name:" + filter_name);
			logging.debugT("(mandatory)filter_value:" + filter_value);
			logging.debugT("(mandatory)filter_default:" + filter_default);
			
			logging.debugT("(optional)tab_name:" + tab_name);
	

			JCoTable nameCstics = importParameterList.getTable(NAME_CSTICS_TABLE);
			String[] cstics_names = null;
			
			// Names are collected only when the import table has rows; otherwise cstics_names
			// stays null and run reads every table unless a table name is given.
			if (nameCstics != null && (nameCstics.getNumRows() > 0)) {
				cstics_names = new String[nameCstics.getNumRows()];
				for (int i = 0; i<nameCstics.getNumRows(); i++) {
					nameCstics.setRow(i);
					cstics_names[i] = (String)nameCstics.getValue(CSTIC_NAME);
				}
			}

			// When run returns early because the document, item or configuration is missing, the
			// export below still runs and sends empty tables and an empty tabName.
			run(document_id, item_id, filter_name, filter_value, 
				filter_default, tab_name, cstics_names, functionCall);
			
	
			JCoTable csticNamesTable = exportParameterList.getTable(CSTIC_NAMES_TABLE);
			JCoTable csticValuesTable = exportParameterList.getTable(CSTIC_VALUES_TABLE);
	
			exportParameterList.setValue(TAB_NAME_EX, tabName);
			
			// Names and values go out as two flat one-column tables; the caller regroups them
			// using the row count that _fill_table_values appends to the first name of each table.
			for (int i = 0; i < csticNames.size(); i++)	{			
				csticNamesTable.appendRow();
					csticNamesTable.setValue(CSTIC_NAMES, csticNames.get(i));	
			}
				
			for (int i = 0; i < csticValues.size(); i++) {
					csticValuesTable.appendRow();
					csticValuesTable.setValue(CSTIC_VALUES, csticValues.get(i));
			}

			logging.debugT("Export values of ET_CSTICS_NAMES:" + csticNamesTable.toString());
			logging.debugT("Export values of ET_CSTICS_VALUES:" + csticValuesTable.toString());
		
			logging.exiting("GetVarTable.handleRequest()");	
	
		}


/**
 * Gets the session from the global session attribute "SPC_SESSION", then the document, item and
 * configuration, returning early with an error log if any is null. A non-empty tab_name takes
 * precedence over cstics; when neither is given, every table in the knowledge base is read.
 */
private void run (String documentId, String itemId, String filter_name, String filter_value,
				  String filter_default, String tab_name, String[] cstics, Call functionCall) {
			  

	logging.entering("GetVarTable.run(documentId, itemId, filter_name, filter_value, tab_name, cstics[])");

	logging.debugT("Call SCECommand.getConfig(documentId, itemId)");
	

	ISession session = (ISession)functionCall.getGlobalSessionData().getAttribute("SPC_SESSION");

	IDocument doc = session.getDocument(documentId);
	if (doc==null) {
		logging.errorT("Document not found. DocumentId: "+ documentId);
		return;
	}

	ISPCItem item = (ISPCItem)doc.getItem(itemId);
	if (item==null) {
		logging.errorT("Item not found. ItemId: "+itemId);
		return;
	}

	Config config = item.getConfig();
	logging.debugT("Config:" + config);
	
	if (config == null) {
		logging.errorT("Configuration not found: documentId/Itemid=" + documentId + "/" + itemId);
		logging.exiting("SCECommand.getConfig(String, String, SessionData)");
		return;
	}
	
    // Both counters are passed by value, so the increments made inside _fill_table_values never
    // come back here.
    int c = 0;     // counter for csticNames
    int cnt = 0;  // counter for csticValues
	
	
	KnowledgeBase kb1 = config.getKnowledgeBase();
	kb kbobj = kb1.getKb();
		
	logging.debugT("KnowledgeBase:" + kb1.toString());

	// A table name that kb_get_table does not resolve produces no output.
	if ( tab_name != null && !tab_name.equals("") ) {

			kb_table kb_table1 = kbobj.kb_get_table(tab_name);
			if (kb_table1 != null) 
			{   
				_fill_table_values(kb_table1,c, cnt, filter_name, filter_value, filter_default);
			}
	}
	else if (cstics != null) {			
			
			// A table is chosen only when kb_has_cstic_p finds every listed characteristic; for
			// example, {A,B} matches a table with A, B and C but not one with only A. Every
			// matching table is appended in turn.
			boolean match = true;			
		    boolean found = false;
		    kb_table_seq kb_tables = kbobj.kb_get_tables();
									
			 Enumeration tab = kb_tables.elements();
			 while ( tab.hasMoreElements() ) {
	
				kb_table kb_table1 = ( kb_table ) tab.nextElement();
					match     = true;
					for (int i = 0; i < cstics.length; i++) {
						kb_cstic ret_cstic = kb_table1.kb_has_cstic_p( cstics[ i ] );
						if ( ret_cstic == null ) {
							match   = false;
							break;								
						}
					}
					
					if ( match == true ) {
						_fill_table_values(kb_table1,c, cnt, filter_name, filter_value, filter_default);
												
						found = true;
					}
			}        																						
	}
	else {  // Alle Tabellen
		   
		   kb_table_seq kb_tables = kbobj.kb_get_tables();

		   if (kb_tables.length() != 0) 
		   {
				Enumeration tab = kb_tables.elements();
				while (tab.hasMoreElements()) 
				{
					kb_table kb_table1 = (kb_table)tab.nextElement();
					_fill_table_values(kb_table1, c, cnt, filter_name, filter_value, filter_default);
				}
			}
	}

	logging.exiting("GetVarTable.run(...)");
}

/**
 * Queries one variant table, selects rows using the filter parameters, and appends the table's
 * names and kept values to the shared fields, leaving out the filter column.
 */
private void _fill_table_values(kb_table kb_table1, int c, int cnt, String filter_name, 
								String filter_value, String filter_default)
{
	logging.entering("GetVarTable._fill_table_values(kb_table, c, cnt, filter_name, filter_value, filter_default)");

		// Flag, mit dem festgestellt wird, ob es sich um eine neue Tabelle handelt
        boolean new_table = true;
		kb_class_query_seq kb_query_seq = null;
		kb_cstic_seq kb_cstics ;
	
		// Both casts require the given table to be a kb_table_imp, or a ClassCastException is
		// thrown.
		kb_table_imp kb_imp = ( kb_table_imp ) kb_table1;
		kb_table_access_imp table_access = kb_table_access_imp.kb_get_table_access_from_db ( ( kb_table_imp )kb_table1);

		kb_cstics = kb_table1.kb_get_cstics();				
	
		hashtable m_columns_by_cstic = new hashtable();

		Enumeration e = kb_cstics.elements ();	
	
		/**
		 * This loop gets merkmals
		 */
		while ( e.hasMoreElements() ) 
		{
			kb_cstic kb_cst = ( kb_cstic ) e.nextElement();				
		
			// One class query is built per characteristic and chained onto the sequence built so
			// far; a table without characteristics leaves kb_query_seq null when it reaches
			// kb_query.
			kb_class_query kb_query = new kb_class_query ( kb_cst,null);
			if ( kb_query_seq == null ) 
			{
				kb_query_seq = new kb_class_query_seq ( kb_query);
			} 
			else 
			{
				kb_query_seq = new kb_class_query_seq ( kb_query,kb_query_seq);				
			}
		}

		kb_query_table_result kb_result = table_access.kb_query ( kb_query_seq,kb_cstics); 
		
		// set row and column count

		int column_count = kb_result.kb_get_column_count (  );

		int row_count = kb_result.kb_get_row_count (  );

		logging.debugT("Variant table result: Columns:" + column_count + " Rows:" + row_count);

		// save column index for each cstic
		
		m_columns_by_cstic = kb_imp.kb_get_columns();

		// save cstics by columns

		kb_cstic[] cstics_order = new kb_cstic[ m_columns_by_cstic.length() ];

		Enumeration e1 = m_columns_by_cstic.keys();

		while ( e1.hasMoreElements() ) 
		{
			kb_cstic kb_cst = ( kb_cstic ) e1.nextElement();							
			int column = ( ( Integer ) m_columns_by_cstic.find( kb_cst ) ).intValue();
			cstics_order[ column ] = kb_cst;
		}     
		
		
		/**
		 * Enter only those rows to the table that correspond to the filter 
		 */

		boolean[] validRow = new boolean[row_count];				
		// The filter column is the result column whose external name equals filter_name; if
		// several match, the last one wins, and a null filter_name matches none.
		int filter_column = -1;
		boolean validRowExists = false;
		int validRowCount = 0;

		for (int i=0; i < column_count; i++) {
			if ((kb_result.kb_column(i).kb_get_cstic_ext_form()).equals(filter_name)) {
				filter_column = i;
			}
		}
		
		// With a default, rows whose value equals filter_value (or the default when filter_value
		// is null) are kept; if none match, rows equal to the default are kept instead. Example:
		// column values X, Y, X with filter_value Z and default X give no match for Z, so rows 0
		// and 2 are kept and validRowCount is 2.
		if (filter_column != -1){
			if (filter_default != null){														
				if (filter_value == null) {
					filter_value = filter_default;
				}
												
				for (int i=0; i < row_count; i++){
					validRow[i] = false;
					
					if (kb_result.kb_elt(i, filter_column).
						to_ext_string().equals(filter_value)) {							
						validRow[i] = true;						
						validRowCount++;						
					}
				}	
				
				          
				for (int i=0; i < row_count; i++){
					if (validRow[i]){
						validRowExists = true;
						break;
					}
				}												
				
				if (!validRowExists) {
					for (int i=0; i < row_count; i++) {
						if (((kb_result.kb_elt(i, filter_column).to_ext_string()).equals(filter_default))) {
							validRow[i] = true;							
							validRowCount++;							
						}
					}
				}
			}
			
			// kein filter_default angegeben
			else {							 
				// A filter column without a default keeps no rows, so the table contributes names
				// but no values.
				for (int i=0; i < row_count; i++) validRow[i] = false;
			}					
		}
		
		// keine Filterspalte vorhanden
		else {						
			// Without a filter column every row is kept and counted.
			for (int i=0; i < row_count; i++) {
				validRow[i] = true;
				validRowCount++;
			}		
		}
		
		
		/**
		 * This loop adds merkmal titles to column header
		 */ 
        
		for ( int i = 0; i < cstics_order.length; i++ ) 
		{
			// The filter characteristic is left out of the names; the first name written for a
			// table gets "." plus the kept row count, e.g. COLOR and SIZE with 3 kept rows give
			// "COLOR.3" and "SIZE". If column 0 is the filter column, the suffix goes on the next
			// name.
			kb_cstic kb_cst = cstics_order[ i ];
			String cstic_name = kb_cst.kb_get_cstic_ext_form();
			// tabName is overwritten on each column, so after several tables it holds the text of
			// the last one processed.
			tabName = kb_table1.expl_get_text();
			
			if ( cstic_name.equals( filter_name) == false ) {							

				if ( new_table == true ){
                    new_table = false;
					csticNames.add(cstic_name + '.' + validRowCount); 
					
				}
				else{
					csticNames.add(cstic_name);     				
				}
				c++;
			}															

		}
        
		logging.debugT("csticNames" + csticNames.toString());
        
		
        /**
         * fill csticValue-table
         */
        
        for (int loop = 0; loop < cstics_order.length; loop++) {
            // Values are written column by column in cstics_order, and within a column only for
            // kept rows: two output columns with 3 kept rows give 6 values, the first 3 from the
            // first column. The result column is matched to cstics_order by reference equality.
            for ( int j = 0; j < column_count; j++ )
            {						 
                kb_cstic comp_val = kb_result.kb_column(j);							
                if ( cstics_order[loop] == comp_val  ) {	
                    // The filter column's values are skipped, in line with leaving its name out of
                    // csticNames.
                    if ( ( kb_result.kb_column ( j ).kb_get_cstic_ext_form() ).equals ( filter_name ) == true ) {
                        // do nothing
                    }
                    else {						
						for ( int i = 0; i < row_count; i++ ) {							
							if (validRow[i] == true) {
								bdt_value value = kb_result.kb_elt ( i,j );											
								csticValues.add(value.to_ext_string());
								cnt++;
							}
							
							
						}
                    }
                }
            }
        }

        

		logging.debugT("csticValues:" + csticValues.toString());
		logging.exiting("GetVarTable._fill_table_values(...)");
}	

}
