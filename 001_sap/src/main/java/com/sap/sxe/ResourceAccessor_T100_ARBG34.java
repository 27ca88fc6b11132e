package com.sap.sxe;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.sys.language;
import com.sap.vmc.localization.ResourceException;
import com.sap.vmc.localization.ResourceManager;
import com.sap.vmc.localization.ResourceManagerFactory;

import java.util.Locale;

/**
 * This class loads the messages from a prop-file.<br>
 * All these messages are accessible via an unambiguous key (message number)
 * This is necessary to be able to translate the messages.
 * 
 */
public class ResourceAccessor_T100_ARBG34 {

  private static final ILoggingHandle logging =
      LoggingServiceFactory.getLoggingHandle(ResourceAccessor_T100_ARBG34.class.getName());
  // -------------------
  // Constants for the search in the prop-file for the translation in t100-query
  /*------------------------------------*/
  /*          class constants			  */
  /*------------------------------------*/
  /**
   * Message area for all APO messages
   */
  public final static String C_SCE_MSG_AREA = "34";
  
  /**
   * Trace module name for all KBRT messages
   */
  public final static String C_KBRT_TRC_MODULE_NAME = "KBRT";
  /**
   * Trace module name for all EDIT messages
   */
  public final static String C_EDIT_TRC_MODULE_NAME = "EDIT";

  /**
   * Trace module name for all DB messages
   */
  public final static String C_DB_TRC_MODULE_NAME = "DB";

  /**
   * Trace module name for all DDB messages
   */
  public final static String C_DDB_TRC_MODULE_NAME = "DDB";

  /**
   * Trace module name for all PMS messages
   */
  public final static String C_PMS_TRC_MODULE_NAME = "PMS";

  /**
   * Trace module name for all CSTR messages
   */
  public final static String C_CSTR_TRC_MODULE_NAME = "CSTR";

  /**
   * Trace module name for all RULE messages
   */
  public final static String C_RULE_TRC_MODULE_NAME = "RULE";
  
  /**
   * Trace module name for all CFG messages
   */
  public final static String C_CFG_TRC_MODULE_NAME = "CFG";
  
  /**
   * Trace module name for all PRECONDITION messages
   */
  public final static String C_PRECONDITION_TRC_MODULE_NAME = "PCND";

  /**
   * Trace module name for all PROCEDURE messages
   */
  public final static String C_PROCEDURE_TRC_MODULE_NAME = "PROC";

  /**
   * Trace module name for all SELECTION_CONDITION messages
   */
  public final static String C_SELECTION_CONDITION_TRC_MODULE_NAME = "SCND";

  /**
   * Trace module name for all ACTION messages
   */
  public final static String C_ACTION_TRC_MODULE_NAME = "ACT";

  /**
   * Trace module name for all FUNCTION messages
   */
  public final static String C_FUNCTION_TRC_MODULE_NAME = "FUNC";
  
  /**
   * Trace module name for all TABLE messages
   */
  public final static String C_TABLE_TRC_MODULE_NAME = "TABL";

  /**
	 * Default language of APO.
	 */
	public final static language C_DEFAULT_LANGUAGE = language.C_ENGLISH;
	

	/**
	 * The maximum count of APO modules. 
	 */
	public final static int C_MAX_MODULE_MSG_NUMBER_COUNT = 50;

	/**
	 * The max number for an APO message. 
	 */
	public final static int C_MAX_MSG_NUMBER = 999;
	
	/**
	 * KBRT: the first message number for APO kbrt messages is 1. 
	 */
	public final static int C_KBRT_MSG_NUMBER_START = 1;


	
	/**
	 * DB: the first message number for APO database messages is 101. 
	 */
	public final static int C_DB_MSG_NUMBER_START = 101;

	
	/**
	 * DDB: the first message number for APO database messages is 201. 
	 */
	public final static int C_DDB_MSG_NUMBER_START = 201;
	
  /**
   * TABL: the first message number for APO table messages is 300. 
   */
  public final static int C_TABL_MSG_NUMBER_START = 300;

	/**
	 * FUNC: the first message number for APO function messages is 301. 
	 */
	public final static int C_FUNC_MSG_NUMBER_START = 301;




	/**
	 * PMS: the first message number for APO problem solver  messages is 401.
	*/
	public final static int C_PMS_MSG_NUMBER_START = 401;

	/**
	 * CSTR: the first message number for APO Costraint messages is 451.
	*/
	public final static int C_CSTR_MSG_NUMBER_START = 451;

	/**
	 * RULE: the first message number for APO PROCEDUREs resp. RULEs  messages is 551
	*/
	public final static int C_RULE_MSG_NUMBER_START = 551;


	/**
	 * EXPL: the first message number for APO Explaination messages is 601.
	*/
	 public final static int C_EXPL_MSG_NUMBER_START = 601;
	
 
	/**
	 * The first message number for classical dependency messages is 751.
	*/
   public final static int C_CLASSICAL_DEP_MSG_NUMBER_START = 751;
	
	/**
	 * CFG: the first message number for APO customizing messages is 801.
	*/
	public final static int C_CFG_MSG_NUMBER_START = 801;

	
	/**
	 * The same name is handed out by getResourceBundleName().
	 */
	private static final String RESOURCE_BUNDLE_NAME = "com.sap.sxe.T100_ARBG34";
	private static ResourceManager resManager = null;

	/**
	 * get the ResourceManager instance for constant messages of the area 34.
	 */
	public static synchronized ResourceManager get() {
		// The manager is created lazily under the class lock. If creation fails, null is returned
		// and the next call tries again.
		if (resManager == null) {
			try {
				ResourceManagerFactory factory = ResourceManagerFactory.createFactory();
				resManager = factory.get(RESOURCE_BUNDLE_NAME);
			}catch (ResourceException ex) {
				logging.throwing(ex);
			}
		}
		return resManager;
	}

	public static String getResourceBundleName() {
		return RESOURCE_BUNDLE_NAME;
	}
	
 
	/**
	 * Get message from APO message area 34.
	 * @param lang       language of text
	 * @param msgnr      message number of message
	 * @return Returns a translated text according to the language to the message number
	 */
	public static String get_msg_from_t100(language lang, int  msgnr) {

    // Used only in the log text.
    String method = "get_msg_from_t100";
		String str = null;
		// lang must not be null.
		Locale locale = lang.get_locale();
		
	  try {
			// The message key is the decimal message number; for example, 101 is looked up as
			// "101". If get() returned null, this line throws NullPointerException, which is not
			// caught here.
			str = get().getMessageResource(locale).getMessage(String.valueOf(msgnr));
	  } catch (ResourceException e) {
	  	// A ResourceException is logged only when error logging is enabled. In either case the
	  	// method returns null.
	  	if (logging.beError()) {
	  		logging.errorT(e.getClass().getName() + " occured in " + method + " in " + logging.getClass().getName());
		    logging.errorT("Exception : "  + e);
	  	}
	  }
	  // Surrounding whitespace is trimmed. A missing message or a failed lookup gives null.
	  return str == null ? null : str.trim();
	}

  /**
   * This overload and the following ones differ only in how many placeholder arguments they pass
   * on. Their null and trim rules match the one-argument version.
   */
  public static String get_msg_from_t100(language lang, int  msgnr, String arg1) {

    String method = "get_msg_from_t100";
    String str = null;
    Locale locale = lang.get_locale();
      
    try {
      str = get().getMessageResource(locale).getMessage(String.valueOf(msgnr), arg1);
    } catch (ResourceException e) {
      if (logging.beError()) {
        logging.errorT(e.getClass().getName() + " occured in " + method + " in " + logging.getClass().getName());
        logging.errorT("Exception : "  + e);
      }
    }
    return str == null ? null : str.trim();
  }

  public static String get_msg_from_t100(language lang, int  msgnr, String arg1, String arg2) {

    String method = "get_msg_from_t100";
    String str = null;
    Locale locale = lang.get_locale();
      
    try {
      str = get().getMessageResource(locale).getMessage(String.valueOf(msgnr), arg1, arg2);
    } catch (ResourceException e) {
      if (logging.beError()) {
        logging.errorT(e.getClass().getName() + " occured in " + method + " in " + logging.getClass().getName());
        logging.errorT("Exception : "  + e);
      }
    }
    return str == null ? null : str.trim();
  }

  public static String get_msg_from_t100(language lang, int  msgnr, String arg1, String arg2, String arg3) {

    String method = "get_msg_from_t100";
    String str = null;
    Locale locale = lang.get_locale();
      
    try {
      str = get().getMessageResource(locale).getMessage(String.valueOf(msgnr), arg1, arg2, arg3);
    } catch (ResourceException e) {
      if (logging.beError()) {
        logging.errorT(e.getClass().getName() + " occured in " + method + " in " + logging.getClass().getName());
        logging.errorT("Exception : "  + e);
      }
    }
    return str == null ? null : str.trim();
  }

  public static String get_msg_from_t100(language lang, int  msgnr, String arg1, String arg2, String arg3, String arg4) {

    String method = "get_msg_from_t100";
    String str = null;
    Locale locale = lang.get_locale();
      
    try {
      str = get().getMessageResource(locale).getMessage(String.valueOf(msgnr), arg1, arg2, arg3, arg4);
    } catch (ResourceException e) {
      if (logging.beError()) {
        logging.errorT(e.getClass().getName() + " occured in " + method + " in " + logging.getClass().getName());
        logging.errorT("Exception : "  + e);
      }
    }
    return str == null ? null : str.trim();
  }
}
