package com.sap.sxe;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.db.CustomDatabaseInfo;
import com.sap.sxe.db.db;
import com.sap.sxe.db.imp.file.db_flat_file_access;
import com.sap.sxe.db.imp.jdbc.conn_jdbc;
import com.sap.sxe.db.res;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.language;
import com.sap.vmc.runtime.RuntimeInformation;
import com.sap.vmc.runtime.info.DatabaseSystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;

/**
 * All state here is static and shared by every caller, with no synchronization.
 */
public class Environment {

   // Logging
   private static final ILoggingHandle logging = 
      LoggingServiceFactory.getLoggingHandle(Environment.class.getName());
      
	private static String _flatFilePath;

	private static db_flat_file_access _flatFileAccess;

	private static String _flatFileClient;

	private static boolean environ=false;
	
	/**
	 * Set by get_db() and read by is_local_db(). It stays empty until get_db() has run outside
	 * test mode.
	 */
	static String connection_type="";
	
			/**
	    * Returns the db connection
	    * @return the db connection
	    */
	public static db get_db() {
		
		// Test mode always wins over any connection mode. The flat-file access is created on first
		// use and reused until set_flat_file_path resets it.
		if ( is_test_mode() ) {
			if (_flatFileAccess==null) {
				_flatFileAccess = db_flat_file_access.getFlatFileAccessDb(get_flat_file_path());
			}
			return _flatFileAccess;
		}
		
		String dbconnection=engine_settings.dbConnectionMode();
		
		// The mode is compared case-insensitively. Any value other than OPENSQL takes the plain
		// db.getDb() path.
		if(dbconnection.equalsIgnoreCase("OPENSQL")){
			connection_type="OPENSQL";
			try{
				
				opensqldb odb = opensqldb.getOpensqldb();
				Connection con=odb.getOpenSqlConnection();
				return db.getDb(con,odb.getDataSourceName());

			} catch (SQLException e) {
				// SQL failures are wrapped in an unchecked database error.
				throw new exc_database_error(e);
			}
			
		}else{

			connection_type="NONOPENSQL";

		db nonopendb = db.getDb();
		// This path clears the flag that setEnviornment sets.
		environ=false;
			return nonopendb;
		}
		
	}

	/**
		 * @param isSME the environment flag to set
		 */
	public static void setEnviornment(boolean isSME){
		environ=isSME;
	}

	/**
		 * @param dataSourceName the name of the data source
		 * @return db object
		 */
	public static db get_db(String dataSourceName) {
		
		if ( is_test_mode() ) {
			if (_flatFileAccess==null) {
				_flatFileAccess = db_flat_file_access.getFlatFileAccessDb(get_flat_file_path());
			}
			return _flatFileAccess;
		}

		engine_settings.dbConnectionMode();

		DatabaseSystem db_system = RuntimeInformation.getInstance().getDatabaseInfo();

		// A CustomDatabaseInfo gets a plain db for the data source. Any other database system gets
		// an OpenSQL db.
		if(db_system instanceof CustomDatabaseInfo){
			return db.getDb(dataSourceName);
		}else{
			return opensqldb.getOpensqldb(dataSourceName);
		}
	}

	/**
	 * Returns the mandt
	 * @return the mandt
	 */
	public static String get_client() {

		return RuntimeInformation.getInstance().getUserInfo().getClient();

	}

	/**
	 * Returns true if the DB-Connection is a "local" Connection.<br>
	 * 
	 * @return true if the DB-Connection is a local one
	 */
	public static boolean is_local_db() {

		return is_local_db(Boolean.TRUE);

	}

	/**
	 * Returns true if the DB-Connection is a "local" Connection, i.e. there is no
	 * connection, a JDBC connection or an OpenSQL connection.<br>
	 * 
	 * @return true if the DB-Connection is a local one
	 * @param rich
	 *            not used
	 */
	public static boolean is_local_db(Boolean rich) {
		
		
		// Each get_db() call reruns the mode logic and may set connection_type. A missing
		// connection, a JDBC connection or OpenSQL mode all count as local. The rich argument is
		// ignored.
		if (get_db()!=null && get_db().db_get_connection() == null) {
			return true;
		}else if(get_db()!=null && get_db().db_get_connection() != null &&((get_db().db_get_connection() instanceof conn_jdbc) || connection_type.equalsIgnoreCase("OPENSQL"))   ){
			return true;
		}
		return false;

	}

	/**
	 * Finds the language for the current user.
	 * 
	 * @return Presentation language
	 */
	public static language get_language() {
		return language.find_language_for_id(RuntimeInformation.getInstance().getUserInfo().getLocaleSettings().getLanguage());
	}

	/**
	 * Creates a date format depending on the current user locale
	 * @return DateFormat date format as DateInstance
	 */
	public static DateFormat get_date_format() {
		language lang = get_language();
		return DateFormat.getDateInstance(
			java.text.DateFormat.SHORT,
			lang.get_locale());
	}

	/**
	 * Creates a number format (instance) depending on the current user locale
	 * @return NumberFormat Number format as Instance.
	 */
	public static NumberFormat get_number_format() {
		language lang = get_language();
		return NumberFormat.getInstance(lang.get_locale());
	}

	/**
	 * Creates a number format (instance) depending on the locale of the passed language
	 * @param lang The language according to which the number format is to be created
	 * @return NumberFormat Number format as Instance.
	 */
	public static NumberFormat get_number_format(
		language lang) {
		return NumberFormat.getInstance(lang.get_locale());
	}

	/**
	 * Returns the original user
	 * @return the user
	 */
	public static String get_user() {
		return RuntimeInformation.getInstance().getUserInfo().getUsername();
	}

	/**
	 * Returns true if a flat-file path is set (test mode).
	 * @return The result of test mode determination
	 */
	public static boolean is_test_mode() {
		// Test mode means exactly that a flat-file path is set.
		if (get_flat_file_path()!=null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Function for setting the Flat-File Path
	 * @parameter the Flat-File Path to set
	 */
	public static void set_flat_file_path(String _flatFilePath) {
		// Any failure other than VirtualMachineError or ThreadDeath leaves the client at "000",
		// while the new path stays set.
		try {
			Environment._flatFilePath = _flatFilePath;
			// The old flat-file access is dropped, so the next get_db() opens the new path. The
			// client falls back to "000".
			_flatFileAccess = null;
			_flatFileClient = "000";
			if (_flatFilePath!=null) {
				// The path is already set at this point, so get_db() reads COMM_CFGKB from the
				// flat files.
				res comm_cfgkb = get_db().db_read_table("COMM_CFGKB");

			
				if (!res.db_empty_results_p(comm_cfgkb)) {
					//result contains data - retrieve Client from FlatFile COMM_CFGKB
					_flatFileClient = comm_cfgkb.db_get_row_element_as_string(0);
					if (!res.db_empty_results_p(comm_cfgkb)) {
						comm_cfgkb.db_finish();
					}
				}
			}
		} catch (VirtualMachineError vme) {
			//reraise fatal Error
			throw vme;
		} catch (ThreadDeath td) {
			//reraise to allow thread termination
			throw td;
		} catch (Throwable t) {
			//in all other cases, silence more severe exception
			//treat Flat-File without suitable COMM_CFGKB as errors
			_flatFileClient = "000";
		}
	}

	/**
	 * Function for reading the Flat-File Path
	 * @return Flat-File Path
	 */
	public static String get_flat_file_path() {
		return _flatFilePath;
	}
}
