package com.sap.sxe.util.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.Environment;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.comparator_constants;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.ordered_map;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.physical_unit;
import com.sap.sxe.util.util_conversion_engine;

import java.util.Enumeration;

//A very simple, small and fast CE.

public class util_conversion_engine_simple_imp
implements util_conversion_engine
{
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(util_conversion_engine_simple_imp.class.getName());

    /** contains all physical units without external name */
    private ordered_map m_physical_units;
    
    private db m_db;
    private String m_client;

	/** if set to true, the db contains iso language keys instead of SAP one byte
		language keys */
	private boolean m_use_iso_language_keys;
	
	/** hashtable of physical unit descriptions in several languages */
	private hashtable m_physical_unit_descriptions = new hashtable();

 
    /**
     * Failure to open the db is logged and then reported as IllegalArgumentException.
     */
    public static util_conversion_engine create_engine(
        String dataSourceName,
        String client,
        String user,
        String pwd,
        String dbDriverName
	)
    {
        db db =null;

        try {
            db = db.db_open(
                dataSourceName,
                user,
                pwd,
                dbDriverName);
        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing("util: could not open db for conversion engine", t);
        }
        if (db == null) {
            throw new IllegalArgumentException("create_engine: db not specified");
        }

        // A driver name containing "RFC" marks a basis system, which uses one-byte language keys.
        // Any other driver uses ISO keys. dbDriverName must not be null.
        boolean isBasisSystem = (dbDriverName.indexOf("RFC")!=-1);
        
        return new  util_conversion_engine_simple_imp(db,client,isBasisSystem);
    }

	public static util_conversion_engine create_engine(String aliasName, String client)
	{
		db db = null;
		// This variant always treats the db as a basis system, so one-byte language keys are used.
		boolean isBasisSystem = true;
		
		try {
			db = Environment.get_db();
		} catch(VirtualMachineError vme) {
			throw vme;
		} catch(ThreadDeath td) {
			throw td;
		} catch(Throwable t) {
			logging.throwing("util: could not open db for conversion engine",t);
		}

		if(db == null)
			throw new IllegalArgumentException("create_simple_engine: db not specified");
			
		return new  util_conversion_engine_simple_imp(db,client,isBasisSystem);
	}

    private util_conversion_engine_simple_imp (db db, String client, boolean isBasisSystem)
    {
        m_db = db;
        m_client = client;
        // Inverted: a basis system uses one-byte keys, and anything else uses ISO keys.
        m_use_iso_language_keys = !isBasisSystem;
    }

    /**
     * it is assumed that the db is already open, e.g. using environment
     */
    public static util_conversion_engine create_engine()
    {
        db db =null;

        try {
            db = Environment.get_db();
        } catch (VirtualMachineError vme) {
           throw vme; 
        } catch (ThreadDeath td) {
           throw td;
        } catch (Throwable t) {
            logging.throwing("util: could not open db for conversion engine", t);
        }
        if (db == null) {
            throw new IllegalArgumentException("create_simple_engine: db not specified");
        }

        return new  util_conversion_engine_simple_imp();
    }

    private util_conversion_engine_simple_imp ()
    {
        // attention: assumes that db is already available;
        // a local db uses iso language keys
        m_use_iso_language_keys = Environment.is_local_db();

    }
    

    public read_only_sequence get_all_physical_units ()
    {
        utilx_ensure_physical_units_loaded();
        return m_physical_units;
    }


    private void utilx_ensure_physical_units_loaded()
    {
        // Unsynchronized fast path. The synchronized loader checks again.
        if ( m_physical_units != null ) return;
        
        utilx_load_physical_units_from_db( );
    }

    private synchronized void utilx_load_physical_units_from_db()
    {
        //double checked
        if (m_physical_units != null) return;

        ordered_map physical_units = new ordered_map(comparator_constants.C_NATURAL_ORDER_COMPARATOR);
       
		final String C_T006_TABLE_NAME = "T006";
		
		final String C_T006_CLIENT = "MANDT";
		final String C_T006_MSEHI  = "MSEHI";
		final String C_T006_DIMID  = "DIMID";
		final String C_T006_ISOCODE= "ISOCODE";
		
		//////////////////////////////////////////////////////////////////////
		// Breakdown of the query, i.e.
		//
		//  SELECT MSEHI, DIMID, ISOCODE
		//    FROM T006
		// WHERE MANDT = 'xxx'
		//
		//////////////////////////////////////////////////////////////////////
		
		// WHERE MANDT = 'xxx'
		sys_query_pair qPair[] = new sys_query_pair[1];
		qPair[0]=new sys_query_pair(C_T006_CLIENT, (m_client != null) ? m_client : Environment.get_client());
		
		// SELECT MSEHI, DIMID, ISOCODE
		String[] projection = new String []   { C_T006_MSEHI,    // 0
												C_T006_DIMID,    // 1
												C_T006_ISOCODE   // 2
											   };
		
		res _res = null;
		
		try {
			_res = ((m_db != null) ? m_db : Environment.get_db()).db_read_table(C_T006_TABLE_NAME, qPair, projection);
			
			// do/while because the first row is already current after the read. An empty result
			// skips the loop and leaves the map empty.
			if(!res.db_empty_results_p(_res)) {
				
				do {
					
					String name         = _res.db_get_row_element_string(0);
					// Dimension and ISO code are read null-free. The unit name is not.
					String dimension	= _res.db_get_row_element_string_no_nulls(1);
					String iso_code     = _res.db_get_row_element_string_no_nulls(2); 
					physical_units.push 
						(name, new physical_unit_simple_imp 
						(this, name, dimension, iso_code, null));
					
				} while(_res.db_next_row_p());
				
			} // end if EMPTY

		} catch (exc_database_error ex) {
			// Only these two database errors are caught, and the map below is still assigned, so a
			// partial or empty map is never reloaded. Any other exception leaves the field null,
			// so the next call tries again.
			logging.throwing("Error loading physical units from db: ", ex);
		} catch (exc_inconsistent_database ex) {
			logging.throwing("Error loading physical units from db: ", ex);
		} finally {
			// The result is finished only when it held rows.
			if(!res.db_empty_results_p(_res))
				_res.db_finish();
		} 
		

        m_physical_units = physical_units;
    }

	/**
	 * Loads all physical units with external names in a specific language. It reads the information
	 * directly from the database table T006A
	 * 
	 * @param language the wanted language (in iso2 or one byte language code) 
	 */
	private synchronized void utilx_load_physical_unit_descr_from_db(String language)
	{
		//double checked
		if (m_physical_unit_descriptions.find(language) != null) return;
		
		hashtable unit_desc = new hashtable (100);
		
		final String C_T006A_TABLE_NAME = "T006A";
		
		final String C_T006A_SPRAS = "SPRAS";
		final String C_T006A_CLIENT = "MANDT";
		final String C_T006A_MSEHI  = "MSEHI";
		final String C_T006A_MSEH3  = "MSEH3";
		final String C_T006A_MSEH6  = "MSEH6";
		final String C_T006A_MSEHT  = "MSEHT";
		final String C_T006A_MSEHL  = "MSEHL";

		//////////////////////////////////////////////////////////////////////
		// Breakdown of the query, i.e.
		//
		//  SELECT MSEHI, MSEH3, MSEH6, MSEHT, MSEHL
		//    FROM T006A
		// WHERE MANDT = 'xxx'
		//   AND SPRAS = 'yy'
		//
		//////////////////////////////////////////////////////////////////////
		
		// WHERE MANDT = 'xxx' AND SPRAS = 'yy'
		sys_query_pair qPair[] = new sys_query_pair[2];
		qPair[0] = new sys_query_pair(C_T006A_CLIENT, (m_client != null) ? m_client : Environment.get_client());
		qPair[1] = new sys_query_pair(C_T006A_SPRAS , language);
		
		// SELECT MSEHI, MSEH3, MSEH6, MSEHT, MSEHL
		String[] projection = new String []   { C_T006A_MSEHI,    // 0
												C_T006A_MSEH3,    // 1
												C_T006A_MSEH6,    // 2
												C_T006A_MSEHT,    // 3
												C_T006A_MSEHL};   // 4
		
		res _res = null;
		
		try {
			_res = ((m_db != null) ? m_db : Environment.get_db()).db_read_table(C_T006A_TABLE_NAME, qPair, projection);
			
			if(!res.db_empty_results_p(_res)) {
				
				do {
					
					// Slot i holds projection column i+1: 0 MSEH3, 1 MSEH6, 2 MSEHT, 3 MSEHL.
					// get_external_unit_descr indexes this array with textType - 1.
					String[] ext_descr = new String[4];
					
					String unit_name  = _res.db_get_row_element_string(0);
					ext_descr[0] = _res.db_get_row_element_string_no_nulls(1);
					ext_descr[1] = _res.db_get_row_element_string_no_nulls(2);
					ext_descr[2] = _res.db_get_row_element_string_no_nulls(3);
					ext_descr[3] = _res.db_get_row_element_string_no_nulls(4);
					unit_desc.push (unit_name, ext_descr);
					
					
				} while(_res.db_next_row_p());
			} // end if EMPTY
		
		} catch (exc_database_error ex) {
			logging.throwing("Error loading physical unit descriptions in language " + language, ex);
		} catch (exc_inconsistent_database ex) {
			logging.throwing("Error loading physical unit descriptions in language " + language, ex);
		} finally {
			if(!res.db_empty_results_p(_res)) 
				_res.db_finish();
		} 
		
		// The language is cached even after a database error, so its possibly empty table is never
		// reloaded.
		m_physical_unit_descriptions.push(language, unit_desc);
	}

    public read_only_sequence get_available_physical_units (String dimensionName)
    {
        vector result = new vector();

        physical_unit pu;
        Enumeration e = get_all_physical_units().elements();
        while ( e.hasMoreElements() ) {
            pu = (physical_unit)e.nextElement();
            // Same case-insensitive dimension match as in the SPE engine.
            if (pu.get_dimension_name().equalsIgnoreCase(dimensionName))
                result.pushz(pu);
        }
    return result;
    }

    public physical_unit find_physical_unit_by_name (String name)
    {
        utilx_ensure_physical_units_loaded();
        return (physical_unit) m_physical_units.get ( name );
    }


 
	/**
	 * Always null in this engine.
	 */
	public physical_unit find_physical_unit_by_external_name (language lang, String external_name)
	{
		// externals not yet supported in simple mode
		return null;
	}

 
    public float_value convert_physical_value (float_value   value_in,
                                               physical_unit unit_in,
                                               physical_unit unit_out)
    {
		// simple mode only supports identical units,
		// no conversion between different units
		if (unit_in.equals(unit_out)) return value_in;

        // Different units always give null.
        return null;
    }

	public synchronized String get_external_unit_descr(physical_unit unit, language lang,
													   byte textType) 
	{
		// The cache is keyed by this key form, so lookups and loads must use the same
		// get_language_key result.
		String langid = get_language_key(lang);

        // double-checked; synchronized inside as well
		if (null == m_physical_unit_descriptions.find(langid)) utilx_load_physical_unit_descr_from_db(langid);
		
		String l_name = "";
			
		String internalName = unit.get_unit_name();
		String[] descriptions = find_ext_description(langid, internalName);
			
		// textType runs from 1 to 4. For example, textType 3 returns descriptions[2], the MSEHT
		// text. Any other value throws ArrayIndexOutOfBoundsException.
		if (descriptions != null) return descriptions[textType - 1];
			
		
		// Empty string when the language has no entry for this unit.
		return l_name;
	}
	
	/**language has to be converted into iso code if the db table
	stores languages as iso codes*/
	private String get_language_key (language lang)
	{
		// get_id2 is used for ISO keys and get_id for one-byte keys.
		return m_use_iso_language_keys ? lang.get_id2() : lang.get_id();
	}
	
	
	/** returns the external description of the given unit in the given language,
		the description has to be preloaded using method utilx_load_physical_unit_descr_from_db(language) */
	private String[] find_ext_description(String langid, String intUnitName)
	{
		
		hashtable unit_descr = (hashtable)m_physical_unit_descriptions.find(langid);
		
		// Null when this language was never loaded.
		if (unit_descr == null) return null;
		
		return (String []) unit_descr.find(intUnitName);
	}

}
