/*
 * Reads database tables through a JNDI data source on behalf of the db abstraction, and supports
 * only table reads and row counts; most other db operations throw the unchecked
 * exc_database_error. Instances come from getOpensqldb(), which gives one default instance, or
 * from getOpensqldb(name), which gives one cached instance per data source name. A read or count
 * builds SQL text with a lazily created sql_string_factory_opensql and binds the query pair values
 * to a prepared statement. The statement runs over the single connection that each instance caches
 * through getOpenSqlConnection. Non-default instances drop MANDT pairs first, and a read that
 * fails with SQLState 08006 on a cached connection reopens the connection and retries.
 */
package com.sap.sxe;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.sxe.db.Ranges;
import com.sap.sxe.db.conn;
import com.sap.sxe.db.db;
import com.sap.sxe.db.metadata;
import com.sap.sxe.db.prepared_statement;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sql_string_factory;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.db.table;
import com.sap.sxe.sys.exc.exc_database_error;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * db implementation reading tables through an OpenSQL data source.
 * Only table reads and row counts are supported.
 */

public class opensqldb extends db {

	/**
	 * Created lazily by makeExtraction and db_row_count on their first call. executeQuery relies
	 * on it to bind values, so it must be set before executeQuery runs; both callers ensure this.
	 */
	protected sql_string_factory m_sql_string_factory;
	
    
    // Declare the JARM Subcomponent(medium level)
    private static String JARM_REQUEST = "AP:CFG:OSQL_NT";
    private static String JARM_COMPONENT_DB_MEDIUM_LEVEL = "AP:CFG:OSQL_NT";


	/**
	 * Medium-level component name with ":" appended, for naming detail-level components under it.
	 */
	private static final String JARM_COMPONENT_DB_DETAIL_LEVEL_PREFIX =
		JARM_COMPONENT_DB_MEDIUM_LEVEL+":";
				
	// The represented JARM component for the application framework

	
	private static String component = null;
	
	// Singleton pattern for instance of db 
	private static opensqldb objOpensqldb = null;
	
	/**
	 * The one JDBC connection of this instance, opened on first use by getOpenSqlConnection. Only
	 * the 08006 path in makeExtraction clears it, and db_close leaves it open.
	 */
	private  Connection objConnection = null;
	
	/**
	 * JNDI name looked up by getOpenSqlConnection, where null means DEFAULT_DATA_SOURCE. A
	 * non-empty value on a non-default instance turns on MANDT stripping in
	 * changeQueryPair_IF_Required.
	 */
	private String dataSourceName;
	
	/**
	 * Static map from data source name to instance, created on first use by getOpensqldb(String).
	 * Entries are never removed, so each name keeps one instance and one cached connection for the
	 * life of the class.
	 */
	private static Hashtable kbDataSourceTable;
	
	/**
	 * Name looked up when an instance has no dataSourceName of its own, which is the case for the
	 * default instance on its first connection.
	 */
	private static  String DEFAULT_DATA_SOURCE =
		"jdbc/sap.com/SSC_IPC";

	private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(opensqldb.class.getName());

	
	
	/**
	 * The consctructor MUST be private or protected Static methods used for
	 * retrieving Instance of db
	 */
	private opensqldb(final Connection con) {
		// Every instance is built with a null conn here. The JDBC connection used for queries is
		// opened separately by getOpenSqlConnection.
		super((conn) con);
		}

	public static synchronized opensqldb getOpensqldb() {
		if(logging.beDebug()) logging.debugT("inside getOpensqldb");
		// The default instance starts with a null dataSourceName, and its first connection then
		// records DEFAULT_DATA_SOURCE. Because it is identified by reference in
		// changeQueryPair_IF_Required, it keeps MANDT pairs either way.
		if(objOpensqldb == null) objOpensqldb = new opensqldb (null);
		if(logging.beDebug())logging.debugT("returning objOpensqldb" + objOpensqldb);
		return objOpensqldb;
	}
	
	/**
	 * @param dataSourceName
	 * one instance per data source name, to support multi tenency 
	 */
	public static synchronized opensqldb getOpensqldb(String dataSourceName) {
		// Synchronized on the class, so two threads asking for the same new name share one
		// instance. A null name cannot be used, since Hashtable rejects null keys with
		// NullPointerException; getOpensqldb() serves the default source instead.
		if(logging.beDebug()) logging.debugT("inside getOpensqldb");
		opensqldb opensqldbInstance = null;
		if(null == kbDataSourceTable){
			kbDataSourceTable = new Hashtable();
		}
		// Creates and registers an instance only the first time a name is seen, so a later call
		// with the same name returns the same object and its cached connection.
		if(!kbDataSourceTable.containsKey(dataSourceName)){
			opensqldb newOpensqldb = new opensqldb (null);
			newOpensqldb.setDataSourceName(dataSourceName);
			kbDataSourceTable.put(dataSourceName,newOpensqldb);
		}
		opensqldbInstance = (opensqldb)kbDataSourceTable.get(dataSourceName);
		if(logging.beDebug())logging.debugT("returning objOpensqldb" + objOpensqldb);
		return opensqldbInstance;
	}
	
	
	
	/** 
	 * @throws SQLException
	 * To Return the open sql connection
	 */
	public synchronized Connection getOpenSqlConnection()throws SQLException {
		
		// The lookup runs only while no connection is cached. Changing dataSourceName afterwards
		// does not switch this instance to another source until the cached connection is cleared.
		if (objConnection == null) {
			try {
			
				Context ctx;
				// The code looks up from the initial context directly when ServerUtil.isNWAS()
				// holds, and under java:comp/env otherwise. The same name therefore resolves in
				// either environment.
				if (ServerUtil.isNWAS()) {
					ctx = new InitialContext();
				}else{
					Context initContext = new InitialContext();
				
					ctx = ((Context) initContext.lookup("java:comp/env"));
				}
				DataSource ds;
				if(dataSourceName == null){
					ds = ((DataSource) ctx.lookup(DEFAULT_DATA_SOURCE));
				}else{
					ds = ((DataSource) ctx.lookup(dataSourceName));
				}
				// Recording the resolved name means this instance now has a non-empty
				// dataSourceName. changeQueryPair_IF_Required still keeps MANDT pairs for the
				// default instance.
				setDataSourceName(dataSourceName == null ? DEFAULT_DATA_SOURCE : dataSourceName);				
				Connection connection = ds.getConnection();
				// Auto-commit is turned off, and db_commit and db_rollback both throw. This class
				// only issues reads through the connection.
				connection.setAutoCommit(false);
				objConnection = connection;
				return objConnection;
					
								
				} catch (NamingException ne) {
					// The NamingException is rethrown as an SQLException with a null SQLState. In
					// makeExtraction it therefore never triggers the 08006 retry and ends as
					// exc_database_error, and in db_row_count it ends as a count of 0.
					logging.debugT("NamingException");
					throw new SQLException(
					"NamingException occured ,exception is "+
					ne.getMessage(),
					ne);
					}
		}
		// Later callers share the same connection object. Closing it is left to the 08006 path.
		return objConnection;
	}
	
	private final res makeExtraction(
		final String table,
		final sys_query_pair query_pairs[],
		final String projection[],
		final String[] sorting)
		throws exc_database_error {
		Connection conn = null;
		ResultSet result = null;
		String query;
		long time;
		boolean reused = false;
		try {
			logging.debugT("inside makeExtraction");			
			if(m_sql_string_factory == null){
				m_sql_string_factory =  new sql_string_factory_opensql(null);
			}
			// The filtered pairs are computed once, and the same array both builds the statement
			// text and supplies the bound values, so the parameters and the values stay aligned.
			sys_query_pair[] pairs = changeQueryPair_IF_Required(query_pairs);
			query = m_sql_string_factory.get_sql_string_read_table(table, pairs, projection, sorting);
			
			logging.debugT("OpenSQL Query: "+ query);
			time = System.currentTimeMillis();
			// The check is made before getOpenSqlConnection runs, so reused is true only if an
			// earlier call had already cached the connection. A connection opened by this call is
			// never treated as stale.
			reused = objConnection != null;
			conn = getOpenSqlConnection();
			logging.debugT("OpenSQL Connection needs : "+(System.currentTimeMillis()-time)+ " ms");			
			
			time = System.currentTimeMillis();
			// The values of the query pairs are bound to the parameters of the statement text.
			result = executeQuery(conn, query, pairs);
			logging.debugT("OpenSQL Query: "+ query +" execution needed "+ (System.currentTimeMillis()-time)+ " ms");			
			
			// The first row is consumed here. A non-empty result is returned as a resOpenSql
			// already on its first row, and an empty one as null rather than as an empty res.
			if(!result.next()) {
				// Closing the result set also closes its statement, because executeQuery set
				// closeOnCompletion.
				result.close();
				return null;
			}

		 	logging.debugT("Open SQL Query Result is not empty");
			return new resOpenSql(result);
			                            
		}
		
		catch (SQLException e) {
			// connection lost: drop it and retry with a fresh connection
			if(		null != e.getSQLState() &&
					e.getSQLState().equals("08006") && reused ){
				// SQLState 08006 on a connection cached by an earlier call signals a connection
				// failure. The cached connection is closed and cleared so that the retry opens a fresh one.
				synchronized (this) {
				// Synchronized on the instance like getOpenSqlConnection, so the drop cannot
				// interleave with lazy creation. The identity check closes only the connection
				// this call used, and keeps one another thread may already have replaced it with.
				if(null != conn && conn == objConnection){
					try {
						objConnection.close();
					} catch (SQLException e1) {
						logging.traceThrowableT(
								logging.getSeverityError(),
								"Exception while closing the connection object",
								e1);
					}
					objConnection =null;
				}
				}
				// The retry passes the caller's original pairs and recomputes the filtering.
				// objConnection is now null, so reused is false inside the retry, and a second
				// 08006 falls through to exc_database_error instead of recursing again. For
				// example, a cached connection gives 08006, is closed, a fresh one is opened, and
				// the query either succeeds or throws.
				return makeExtraction(table,query_pairs,projection,sorting);
			}
				
			logging.traceThrowableT(
				logging.getSeverityError(),
				"Extraction",
				e);
			// Any other SQL failure, including a wrapped NamingException, reaches the caller as
			// exc_database_error with the SQLException as its cause.
			throw new exc_database_error(
				"Runtime exception occured which executing the query the Exception is :"+e.getMessage(),
				e);
		}
	}
		
	
			
		
	
	/**
	 * Only instances other than the default one, with a non-empty data source name, drop pairs whose name is MANDT, compared
	 * case-insensitively. The caller's array is left unchanged and a new one is returned. Example:
	 * [MANDT, KBNAME] becomes [KBNAME], and [MANDT] alone becomes an empty array. Null or empty
	 * input is returned as it is.
	 */
	private sys_query_pair[]  changeQueryPair_IF_Required(sys_query_pair[] query_pairs){
		// The identity comparison with objOpensqldb keeps the default instance out, even though
		// its dataSourceName becomes non-null after its first connection.
		if (query_pairs != null &&
				query_pairs.length != 0 &&
				dataSourceName != null &&
				!dataSourceName.equals("") &&
				this != objOpensqldb){
			//removing all the query pairs with MANDT as one of the fiel name
			
			ArrayList queryPairAsList = new ArrayList(Arrays.asList(query_pairs));
			// Removing through the iterator is what allows elements to be dropped during the loop
			// without a ConcurrentModificationException. The list is a copy, so the caller's array
			// is not touched.
			Iterator iterator = queryPairAsList.iterator();
			while (iterator.hasNext()) {
				final sys_query_pair temp_sys_query_pair = (sys_query_pair) iterator.next();
				// Each pair must return a non-null name from sys_getName, or this comparison
				// throws NullPointerException.
				if(temp_sys_query_pair.sys_getName().equalsIgnoreCase("MANDT")){
					iterator.remove();
				}
			}
			// A typed array is needed so the caller can treat the result as sys_query_pair[]. When
			// every pair is MANDT, the result has length 0.
			query_pairs = 
				(sys_query_pair[])queryPairAsList.toArray(new sys_query_pair[0]);
		}
		return query_pairs;		
	}

	/**
	 * This overload, like every other one here that takes forwardRequest, readFromBuffer or
	 * Ranges, throws. Reads go through the (table, pairs, projection) and (table, pairs,
	 * projection, sorting) forms and through db_read_table(String).
	 */
	public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair query_pair[], String projection[]) {
		throw new exc_database_error(" method db_read_table(forwardRequest,table,readFromBuffer,query_pair, projection) not implemented ");
	}
	
	public res db_read_table(String table, sys_query_pair query_pair[], String projection[]) throws exc_database_error{
		// Sorting is passed as null, so the statement is built with no sort order.
		return db_read_table(table, query_pair, projection, null, false);
	}	

	public res db_read_table(String table, sys_query_pair query_pair[], String projection[], String[] sorting) throws exc_database_error{
		return db_read_table(table,  query_pair, projection, sorting, false);
	}

	/**
	 * not_in_use is not read. Every supported read ends in makeExtraction with only the table,
	 * pairs, projection and sorting.
	 */
	public res db_read_table(String table, sys_query_pair query_pair[], String projection[],String sorting[], boolean not_in_use) throws exc_database_error {
		
		return makeExtraction(table, query_pair, projection, sorting) ;

	}

	public Integer db_append_table(String table, sys_query_pair[] query_pair) throws exc_database_error {
		throw new exc_database_error(" method db_append_table(String table, sys_query_pair[] query_pair) not implemented");
	}

	public Integer db_append_table(table table, sys_query_pair[] query_pair) throws exc_database_error {
		throw new exc_database_error(" method db_append_table(table table, sys_query_pair[] query_pair) not implemented");
	}

	/**
	 * @throws exc_database_error
	 * Does nothing
	 */

	public void db_close() throws exc_database_error {
		
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_commit()
	 */
	public void db_commit() throws exc_database_error {
		throw new exc_database_error(" method db_commit() is not implemented");		
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_rollback()
	 */
	public void db_rollback() throws exc_database_error {
		throw new exc_database_error(" method db_rollback() is not implemented");		
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_delete_table(java.lang.String)
	 */
	public Integer db_delete_table(String table) {
		throw new exc_database_error(" method  db_delete_table(String table) not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_delete_table(java.lang.String, com.sap.sxe.db.sys_query_pair)
	 */
	public Integer db_delete_table(String table, sys_query_pair data) {
		throw new exc_database_error(" method db_delete_table(String table, sys_query_pair data) not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_delete_table(java.lang.String, com.sap.sxe.db.sys_query_pair[])
	 */
	public Integer db_delete_table(String table, sys_query_pair[] query_pair) {
		throw new exc_database_error("method db_delete_table(String table, sys_query_pair[] query_pair) not implemented ");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_exec(java.lang.String)
	 */
	public void db_exec(String cmdSQL) {
		throw new exc_database_error(" method db_exec(String cmdSQL) not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_exec_result(java.lang.String)
	 */
	public res db_exec_result(String cmdSQL) {
		throw new exc_database_error(" method db_exec_result(String cmdSQL) not implemented");
	}

	/**
	 * @return Returns the conn.
	 */
	public conn db_get_connection() {
		// Returns the base class connection, not the JDBC connection cached in objConnection that
		// the reads use.
		return super.db_get_connection();
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_is_in_trans()
	 */
	public boolean db_is_in_trans() {
		throw new exc_database_error(" method db_is_in_trans() not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_is_in_use()
	 */
	public boolean db_is_in_use() {
		throw new exc_database_error(" method db_is_in_use() not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_meta_data()
	 */
	public metadata db_meta_data() {
		throw new exc_database_error("method db_meta_data() not implemented");
	}

	public Integer db_modify_table(String table, sys_query_pair[] query_pair, sys_query_pair[] newVal) {
		throw new exc_database_error("method db_modify_table(String table, sys_query_pair[] query_pair, sys_query_pair[] newVal) not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_prepare_statement(java.lang.String)
	 */
	public prepared_statement db_prepare_statement(String stmnt) {
		throw new exc_database_error("method db_prepare_statement(String stmnt) not implemented");
	}

	public prepared_statement db_prepare_statement(
		String table,
		sys_query_pair[] query_pair,
		String[] projection) {
		throw new exc_database_error("method db_prepare_statement(String table, sys_query_pair[] query_pair, String[] projection) not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_prepare_statement(java.lang.String, sys_query_pair[], java.lang.String[], java.lang.String[])
	 */
	public prepared_statement db_prepare_statement(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method db_prepare_statement(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) not implemented");
	}

	public prepared_statement db_prepare_statement_row_count(String table, sys_query_pair[] query_pair) {
		throw new exc_database_error("method db_prepare_statement_row_count(String table, sys_query_pair[] query_pair) not implemented");
	}	

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_read_first_row(boolean, java.lang.String, boolean, com.sap.sxe.db.sys_query_pair[], java.lang.String[], java.lang.String[])
	 */
	public res db_read_first_row(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method db_read_first_row (boolean forwardRequest, String table, boolean readFromBuffer,sys_query_pair[] query_pair, String[] projection, String[] sorting )not implemented");
	}

	public res db_read_first_row(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method db_read_first_row(boolean forwardRequest, String table, sys_query_pair[] query_pair,String[] projection, String[] sorting) not implemented");
	}

	public res db_read_first_row(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method db_read_first_row(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting) not implemented");
	}

	public res db_read_first_row(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method db_read_first_row(String table, sys_query_pair[] query_pair, String[] projection, String[] sorting)not implemented");
	}

	public res db_read_table(boolean forwardRequest, String table) {
		throw new exc_database_error("method  db_read_table(boolean forwardRequest, String table) not implemented");
	}

	public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) {
		throw new exc_database_error(" method db_read_table(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) not implemented");
	}

	public res db_read_table(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting) {
		throw new exc_database_error("method  db_read_table(boolean forwardRequest, String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting) not implemented");
	}

	public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair) {
		throw new exc_database_error("method db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair) not implemented");
	}

	public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) throws exc_database_error {
		throw new exc_database_error("method db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection, String[] sorting) not implemented");
	}

	public res db_read_table(
		boolean forwardRequest,
		String table,
		sys_query_pair[] query_pair,
		String[] projection,
		String[] sorting,boolean not_in_use) {
		throw new exc_database_error("method db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection, String[] sorting, boolean not_in_use) not implemented");
	}

	/**
	 * @param table
	 * @return
	 * The basic read supposed to return all fields based on the provided table name
	 */

	public res db_read_table(String table) {
		// Null pairs pass through changeQueryPair_IF_Required unchanged. A null projection and
		// null sorting go to the factory as they are.
		return db_read_table(table, null, null, null, false);
	}

	public res db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection) {
		throw new exc_database_error("method  db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection) not implemented");
	}

	public res db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) {
		throw new exc_database_error("method db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges)not implemented");
	}

	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_read_table(java.lang.String, boolean, com.sap.sxe.db.sys_query_pair[], java.lang.String[], java.lang.String[])
	 */
	public res db_read_table(
		String table,
		boolean readFromBuffer,
		sys_query_pair[] query_pair,
		String[] projection,
		String[] sorting) {
		throw new exc_database_error("method db_read_table(String table, boolean readFromBuffer, sys_query_pair[] query_pair, String[] projection, String[] sorting)  not implemented ");
	}

	/**
	 * This overload throws even though it takes no flags. Passing null projection to
	 * db_read_table(table, pairs, projection) reads with pairs only.
	 */
	public res db_read_table(String table, sys_query_pair[] query_pair) {
		throw new exc_database_error("method db_read_table(String table, sys_query_pair[] query_pair) not implemented");
	}


	public res db_read_table(String table, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) {
		throw new exc_database_error("method db_read_table(String table, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) not implemented");
	}

	/**
	 * @param table_name
	 * @return
	 * gets the row count of the opensql query with out the query pair passage
	 */
	public int db_row_count(String table_name) {
		// Counts every row of the table, since null pairs skip both the MANDT filtering and the
		// value binding.
		return db_row_count(table_name, null);
	}


	/**
	 * Runs the query with the values of the query pairs bound to its parameters. The statement
	 * closes with its result set, or here when binding or running fails.
	 */
	private ResultSet executeQuery(Connection conn, String query, sys_query_pair[] pairs) throws SQLException {
		// The statement is created on the shared connection. Its lifetime is then tied to the
		// returned result set rather than to this method.
		PreparedStatement statement = conn.prepareStatement(query);
		try {
			statement.closeOnCompletion();
			// Binds the values of the same pairs that produced the query text, so the placeholders
			// and the values line up.
			m_sql_string_factory.set_sql_values(statement, pairs, null);
			return statement.executeQuery();
		} catch (SQLException se) {
			try {
				statement.close();
			} catch (SQLException closeException) {
				// A failure while closing is attached as suppressed, so the caller still sees the
				// binding or execution error as the primary one.
				se.addSuppressed(closeException);
			}
			throw se;
		}
	}

	 /** 
	  * Counts the rows of the table matching the query pairs
	  * @param table
	  * @param query_pair
	  * @return the row count, 0 if the query fails
	  */
	public int db_row_count(String table, sys_query_pair[] query_pair) {
		// Used only to name this method in the error log.
		final String db_row_count = "db_row_count";
		Connection conn = null;
		ResultSet result = null;
		String query;
		long time;
		// COUNT(*) is the only projected column, so the read-table statement from the factory
		// yields a single count value.
		final String projection[] = {"COUNT(*)"};
						
		final String[] sorting = null;
		res count_res = null;
		try{
		if(m_sql_string_factory == null){
			m_sql_string_factory =  new sql_string_factory_opensql(null);
		}
		sys_query_pair[] pairs = changeQueryPair_IF_Required(query_pair);
		query = m_sql_string_factory.get_sql_string_read_table(table, pairs, projection, sorting);
		logging.debugT("OpenSQL count Query: "+ query);
		
		time = System.currentTimeMillis();
		conn = getOpenSqlConnection();
		logging.debugT("OpenSQL Connection needs : "+(System.currentTimeMillis()-time)+ " ms");			
	
		time = System.currentTimeMillis();
		// Unlike makeExtraction, no check for SQLState 08006 and no reconnect is done here. An
		// SQLException goes straight to the catch block.
		result = executeQuery(conn, query, pairs);
		logging.debugT("OpenSQL Query: "+ query +" execution needed "+ (System.currentTimeMillis()-time)+ " ms");			
	
		// An empty result gives 0, the same value returned on failure.
		if(!result.next()) return 0;

		logging.debugT("Open SQL count Query Result is not empty");
		count_res = new resOpenSql(result);	
		
		// Reads the element at index 0 of the row the result set is positioned on, which is the
		// COUNT(*) value.
		int count = count_res.db_get_row_element_int(0);
		
		logging.debugT("Count of rows = " + count);
		
		return count;
		}
		catch (SQLException e) {
				logging.traceThrowableT(
					logging.getSeverityError(),
					"Extraction",
					e);
				// The extra error lines are written only when debug is on. Callers always get 0
				// and cannot tell a failed query from an empty match.
				if (logging.beDebug()) {
					logging.errorT(e.getClass().getName() + " occured in " + db_row_count + " in " +
								logging.getClass().getName());
					logging.errorT("Exception : " + e);
				}
				return 0;

			}finally{
				// Runs on every exit once the wrapper exists, including the normal return of the
				// count. When no row was found, the wrapper was never created and db_finish is not
				// called.
				if (count_res != null) {
					count_res.db_finish();
				}
			}
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_start_trans()
	 */
	public void db_start_trans() {
		throw new exc_database_error("method db_start_trans() not implemented");
	}
	
	protected void dbx_ensure_open() {
		throw new exc_database_error("method dbx_ensure_open() not implemented");
	}


	/**
	 * Instances come from the getOpensqldb methods instead; this static accessor throws.
	 */
	public static db getDb() {
		throw new exc_database_error("method getDb() not implemented");
	}

	
	private static db db_open() {
		throw new exc_database_error("method db_open() not implemented");
	}

	
	/* (non-Javadoc)
	 * @see com.sap.sxe.db.db#db_read_table(boolean, java.lang.String, com.sap.sxe.db.sys_query_pair[], java.lang.String[])
	 */
	public res db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection) {
		throw new exc_database_error("method  db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection) not implemented");
	}


	public res db_read_table(boolean forwardRequest, String table,
			sys_query_pair[] query_pair, String[] projection, Ranges[] ranges)
			throws exc_database_error {
		throw new exc_database_error("method db_read_table(boolean forwardRequest, String table, sys_query_pair[] query_pair, String[] projection, Ranges[] ranges) throws exc_database_error not implemented");
	}


	/**
	 * Set by getOpensqldb(String) and by getOpenSqlConnection on first connection. A value set
	 * after a connection is cached affects MANDT filtering straight away, but not the source
	 * already connected.
	 */
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}


	/**
	 * Returns null for the default instance until its first connection records
	 * DEFAULT_DATA_SOURCE.
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

}
