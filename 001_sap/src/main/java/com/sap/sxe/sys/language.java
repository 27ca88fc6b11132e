/*
 * Keeps a registry of language objects, each holding a one-character key, a two-letter ISO code
 * and a locale built from that code. When the class is first loaded, the static block fills the
 * registry from table T002 through the database environment. If that read yields nothing or fails,
 * it uses a fixed list of 41 languages instead. Every constructor call registers the new object in
 * two static maps, one by key and one by ISO code, and define_constant then binds it to one of the
 * public C_ constants by the key's first character. find_language picks the map by the length of
 * the id, and equality and hashing use the ISO code alone.
 */
package com.sap.sxe.sys;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.Environment;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.exc.exc_access_error;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class language implements Serializable {

	// -----------------------static -------------------------

	private static Map c_langs_by_id = new HashMap();
	
	/**
	 * Maps the ISO code to its language; its values back all_languages, so two objects sharing an
	 * ISO code leave only the later one here.
	 */
	private static Map c_langs_by_id2 = new HashMap();

	/**
	 * Falls back to the built-in list both when the read returns false and when it throws. The
	 * read's own catches already turn database errors and null pointers into false, so this catch
	 * covers anything else. Languages constructed before a failure stay registered, and defaults
	 * with the same key or ISO code then replace them in the maps.
	 */
	private static void initialize_buffer() {
		boolean loadedFromBackEndSystem = false;
		try {
			loadedFromBackEndSystem = read_languages_from_backend_system();
		} catch (Exception ex) {
			m_loc.warningT("Available languages could not be read from T002 table. Using default set of languages.");
		}
		
		// use default values, if not read from backend system
		if (!loadedFromBackEndSystem) {
			create_default_languages();
		}
	}


	/**
	 * Reads all languages from table T002 and defines them.
	 * @return false if no language could be loaded.
	 */
	private static synchronized boolean read_languages_from_backend_system() {
		// Becomes false on an empty result or on any of the three caught exceptions; rows read
		// before such an exception stay registered.
		boolean is_well_done = true;

		String C_T002_TABLE_NAME = "T002";
		String C_T002_LANG_C1 = "SPRAS"; /* ;KEY */
		String C_T002_LANG_ISO = "LAISO"; /* ;KEY-2 char. ISO  */
		sys_query_pair[] query_pair = null;
		// The column order here fixes the row element indexes below: element 0 is the key column,
		// element 1 the ISO column.
		String[] projection = new String[2];
		projection[0] = C_T002_LANG_C1;
		projection[1] = C_T002_LANG_ISO;

		res db_result = null;
		try {
			db_result = Environment.get_db().db_read_table(C_T002_TABLE_NAME,
					query_pair, projection);
			if (!res.db_empty_results_p(db_result)) {
				// Counts rows from 0, so each language's position is its row order in the result;
				// for the third row read, get_pos returns 2.
				int i = 0;
				do {
					String tmp_lang_c1 = db_result.db_get_row_element_string(0);
					String tmp_lang_c2 = db_result.db_get_row_element_string_no_nulls(1);
					language lang = new language(i, tmp_lang_c1, tmp_lang_c2);
					m_loc.debugT("Language {" + tmp_lang_c1 + "}/{" + tmp_lang_c2 + "} loaded from T002.");
					// The constructor already registered lang in both maps; this call only binds
					// the matching public constant.
					define_constant(lang);
					i++;
				} while (db_result.db_next_row_p());
			} else {
				is_well_done = false; /* nothing found */
				m_loc.logT(400,
						"Error loading T002 from db: Empty Result.");
			}
		} catch (exc_database_error e) {
			m_loc
			.logT(300, "Error loading T002 from db: ");
			is_well_done = false;
		} catch (exc_inconsistent_database e) {
			m_loc
			.logT(300, "Error loading T002 from db: ");
			is_well_done = false;
		} catch (NullPointerException e) {
			m_loc
			.logT(300, "Error loading T002 from db: ");
			is_well_done = false;
		} finally {
			// need to free db_result
			if (!res.db_empty_results_p(db_result)) {
				db_result.db_finish();
			}
		}
		return is_well_done;
	}


	private static void create_default_languages()
	{
		// Used only when the table read gives nothing. Keys run 0–9, A–Z, then a, b, c, d, i, and
		// positions 0 to 40 follow the listing order, so find_language("E") returns the object
		// with position 14.
		define_constant(new language(0, "0", "SR"));

		define_constant(new language(1, "1", "ZH"));
		define_constant(new language(2, "2", "TH"));
		define_constant(new language(3, "3", "KO"));
		define_constant(new language(4, "4", "RO"));
		define_constant(new language(5, "5", "SL"));
		define_constant(new language(6, "6", "HR"));
		define_constant(new language(7, "7", "MS"));
		define_constant(new language(8, "8", "UK"));
		define_constant(new language(9, "9", "ET"));
		define_constant(new language(10, "A", "AR"));
		define_constant(new language(11, "B", "HE"));
		define_constant(new language(12, "C", "CS"));
		define_constant(new language(13, "D", "DE"));
		define_constant(new language(14, "E", "EN"));
		define_constant(new language(15, "F", "FR"));
		define_constant(new language(16, "G", "EL"));
		define_constant(new language(17, "H", "HU"));
		define_constant(new language(18, "I", "IT"));
		define_constant(new language(19, "J", "JA"));
		define_constant(new language(20, "K", "DA"));
		define_constant(new language(21, "L", "PL"));
		define_constant(new language(22, "M", "ZF"));
		define_constant(new language(23, "N", "NL"));
		define_constant(new language(24, "O", "NO"));
		define_constant(new language(25, "P", "PT"));
		define_constant(new language(26, "Q", "SK"));
		define_constant(new language(27, "R", "RU"));
		define_constant(new language(28, "S", "ES"));
		define_constant(new language(29, "T", "TR"));
		define_constant(new language(30, "U", "FI"));
		define_constant(new language(31, "V", "SV"));
		define_constant(new language(32, "W", "BG"));
		define_constant(new language(33, "X", "LI"));
		define_constant(new language(34, "Y", "LE"));
		define_constant(new language(35, "Z", "Z1"));
		define_constant(new language(36, "a", "AF"));
		define_constant(new language(37, "b", "IS"));
		define_constant(new language(38, "c", "CA"));
		define_constant(new language(39, "d", "SH"));
		define_constant(new language(40, "i", "ID"));
	}

	/**
	 * Only the first character of the key selects the constant, so a key such as "Ex" would also
	 * set C_ENGLISH, and a later language with the same first character overwrites the earlier
	 * binding. A null or empty key becomes a blank, which matches no case, as do unlisted keys
	 * like "e"; such languages remain reachable through the maps but get no constant.
	 */
	private static void define_constant(final language lang) {

		char firstChar;

		String s;
		s = lang.get_id();
		if(s != null && s.length() > 0 ) {
			firstChar = s.charAt(0);
		}
		else {
			firstChar = ' ';
		}
		switch(firstChar) {
		case '0':
			C_SERBIAN= lang;
			break;
		case '1':
			C_CHINESE = lang;
			break;
		case '2':
			C_THAI = lang;
			break;
		case '3':
			C_KOREAN = lang;
			break;
		case '4':
			C_ROMANIAN = lang;
			break;
		case '5':
			C_SLOVENE = lang;
			break;
		case '6':
			C_CROATIAN = lang;
			break;
		case '7':
			C_MALAY = lang;
			break;
		case '8':
			C_UKRAINIAN = lang;
			break;
		case '9':
			C_ESTNIAN = lang;
			break;
		case 'A':
			C_ARABIC = lang;
			break;
		case 'B':
			C_HEBREW = lang;
			break;
		case 'C':
			C_CZECH = lang;
			break;
		case 'D':
			C_GERMAN = lang;
			break;
		// sys_const.C_DEFAULT_LANGUAGE copies this value when sys_const is initialized, so it is
		// null whenever no loaded key starts with 'E'.
		case 'E':
			C_ENGLISH = lang;
			break;
		case 'F':
			C_FRENCH = lang;
			break;
		case 'G':
			C_GREEK = lang;
			break;
		case 'H':
			C_HUNGARIAN = lang;
			break;
		case 'I':
			C_ITALIAN = lang;
			break;
		case 'J':
			C_JAPANESE = lang;
			break;
		case 'K':
			C_DANISH = lang;
			break;
		case 'L':
			C_POLISH = lang;
			break;
		case 'M':
			C_CHINESE_TRAD = lang;
			break;
		case 'N':
			C_DUTCH = lang;
			break;
		case 'O':
			C_NORWEGIAN = lang;
			break;
		case 'P':
			C_PORTUGUESE = lang;
			break;
		case 'Q':
			C_SLOVAKIAN = lang;
			break;
		case 'R':
			C_RUSSIAN = lang;
			break;
		case 'S':
			C_SPANISH = lang;
			break;
		case 'T':
			C_TURKISH = lang;
			break;
		case 'U':
			C_FINNISH = lang;
			break;
		case 'V':
			C_SWEDISH = lang;
			break;
		case 'W':
			C_BULGARIAN = lang;
			break;
		case 'X':
			C_LITHUANIAN = lang;
			break;
		case 'Y':
			C_LETTIAN = lang;
			break;
		case 'Z':
			C_CUSTOM = lang;
			break;
		case 'a':
			C_AFRIKAANS = lang;
			break;
		case 'b':
			C_ISLANDIC = lang;
			break;
		case 'c':
			C_CATALAN = lang;
			break;
		case 'd':
			C_SERBO_CROATIAN = lang;
			break;
		case 'i':
			C_INDONESIAN = lang;
			break;
		}

	}

	/** @param id	the identifier of the language (e.g. "D" or "E" ).*/
	public static language find_language_for_id(String id) {
		// Exact, case-sensitive key lookup; an unknown key throws exc_access_error rather than
		// returning null.
		language l =  (language) c_langs_by_id.get(id);
		if(l == null) {
			throw new exc_access_error("unknown language id " + id);
		}
		return l;
	}

	/** @param id (e.g. "DE" or "EN").	 */
	public static language find_language_for_id2(String id) {
		// Same contract as find_language_for_id, keyed by the ISO code, e.g. "DE".
		language l = (language) c_langs_by_id2.get(id);
		if(l == null) {
			throw new exc_access_error("unknown language id2 " + id);
		}
		return l;
	}
	
	/**
	 * If /id/ is of length one, find_language_for_id is called,
	 * If length is 2, find_language_for_id2 is called
	 * This method is null-safe.
	 * @param id
	 * @return null, iff id is empty or null, otherwise returns language.
	 * Throws exc_access_error on invalid id/id2 (see Javadoc for find_language_for_id2
	 * and find_language_for_id)
	 */
	public static language find_language(String id) {
		language result = null; 
		// Emptiness is tested on the trimmed id, but the length switch and the lookup use it
		// untrimmed. "   " returns null, " E" is treated as a two-character ISO code and throws,
		// and ids of three or more characters return null without throwing.
		if(id != null && id.trim().length() > 0 ) {	
			switch(id.length()) {
			case 1:
				result = find_language_for_id(id);
				break;
			case 2:
				result = find_language_for_id2(id);
				break;
			}
		}
		return result;
	}
	/**
	 * Must be set before the static block runs, because loading logs through it; declaring it
	 * above that block guarantees this.
	 */
	private static final ILoggingHandle m_loc = LoggingServiceFactory.getLoggingHandle(language.class);
	/**
	 * Each constant is null until define_constant binds it. These initializers run before the
	 * static block below, so they do not wipe the bindings it makes.
	 */
	public static language C_CHINESE = null;
	public static language C_THAI = null;
	public static language C_KOREAN = null;
	public static language C_ROMANIAN = null;
	public static language C_SLOVENE = null;
	public static language C_CROATIAN = null;
	public static language C_MALAY = null;
	public static language C_UKRAINIAN = null;
	public static language C_ESTNIAN = null;
	public static language C_ARABIC = null;
	public static language C_HEBREW = null;
	public static language C_CZECH = null;
	public static language C_GERMAN = null;
	public static language C_ENGLISH = null;
	public static language C_FRENCH = null;
	public static language C_GREEK = null;
	public static language C_HUNGARIAN = null;
	public static language C_ITALIAN = null;
	public static language C_JAPANESE = null;
	public static language C_DANISH = null;
	public static language C_POLISH = null;
	public static language C_CHINESE_TRAD = null;
	public static language C_DUTCH = null;
	public static language C_NORWEGIAN = null;
	public static language C_PORTUGUESE = null;
	public static language C_SLOVAKIAN = null;
	public static language C_RUSSIAN = null;
	public static language C_SPANISH = null;
	public static language C_TURKISH = null;
	public static language C_FINNISH = null;
	public static language C_SWEDISH = null;
	public static language C_BULGARIAN = null;
	public static language C_LITHUANIAN = null;
	public static language C_LETTIAN = null; 
	public static language C_SERBIAN = null;
	public static language C_AFRIKAANS = null;
	public static language C_ISLANDIC = null;
	public static language C_CATALAN = null;
	public static language C_SERBO_CROATIAN = null;
	public static language C_INDONESIAN = null;
	public static language C_CUSTOM = null;

	static {
		// Kept after every static field declaration: Java runs static initializers in text order,
		// so moving this block above the constant declarations would reset the constants to null
		// after loading.
		initialize_buffer();
	}

	//--------- class -------------------------------------------------

	private int m_pos;
	private String m_lang_id; //key
	private String m_lang_id2; //iso
	private SAPLocale m_sap_locale;


	/** Instantiate a specific language. Note: There should be only one language
	 *  object for a specific language is created. This constructor should NOT be called
	 *  by users of this class in normal applications.
	 * @param pos 
	 * 	@param lang_id 
	 * 	@param lang_id2 
	 */
	public language (int pos, String lang_id, String lang_id2) {
		m_pos = pos;
		m_lang_id = lang_id;
		m_lang_id2 = lang_id2;
		// The locale is built once from the ISO code with an empty second argument and is shared
		// by get_sap_locale and get_locale.
		m_sap_locale = new SAPLocale(m_lang_id2, "");
		// Every instance publishes itself into both static maps as it is built, replacing any
		// entry with the same key or ISO code. It does not bind a public constant; define_constant
		// does that separately.
		c_langs_by_id.put(lang_id, this);
		c_langs_by_id2.put(lang_id2, this);
	}

	/** Retrieve the SAP specific key of a specific language.
	 * @return the SAP specific key of a specific language.
	 */
	public String get_id(){
		return m_lang_id;
	}

	/** Retrieve the language ISO code  of a specific language.
	 * @return the language ISO code of a specific language.
	 */
	public String get_id2(){
		return m_lang_id2;
	}

	/** 
	 *  Returns the SAPLocale for this language(two letter ISO code and country code).
	 */
	public SAPLocale get_sap_locale()
	{
		return m_sap_locale;
	}

	/** 
	 *  Returns the java.util.Locale for this language(two letter ISO code and country code).
	 */
	public Locale get_locale()
	{
		return m_sap_locale.getLocale();
	}

	/** This method is used to pretty print this object.
	 * @return the string representation of this actual object
	 */
	public String toString(){
		return "#[language: " + m_lang_id2 + " (" + m_lang_id + ")]";
	}

	public boolean equals(Object rhs)
	{
		if(rhs != null && rhs instanceof language)
		{
			// Identity is the ISO code alone, matching hashCode below, so two objects with
			// different keys but the same ISO code are equal.
			return m_lang_id2.equals(((language)rhs).m_lang_id2);
		}
		else
		{
			return false;
		}
	}
	
	public int hashCode()
	{
		return m_lang_id2.hashCode();
	}
	
	public static Collection all_languages()
	{
		// Returns the live values view of the ISO-code map, one object per distinct ISO code; it
		// reflects later constructions and has no fixed order.
		return c_langs_by_id2.values();
	}

	/**
	 * The position comes from the row order of the table read or the index in the default list,
	 * not from the key.
	 */
	public int get_pos() {
		return m_pos;
	}

}
