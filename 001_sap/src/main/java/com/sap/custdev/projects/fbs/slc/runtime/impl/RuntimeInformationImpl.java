package com.sap.custdev.projects.fbs.slc.runtime.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.runtime.info.DatabaseInfo;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sxe.util.jco.JcoUtils;
import com.sap.vmc.runtime.RuntimeInformation;
import com.sap.vmc.runtime.info.AbapDateFormat;
import com.sap.vmc.runtime.info.ApplicationExecution;
import com.sap.vmc.runtime.info.ApplicationServerInstance;
import com.sap.vmc.runtime.info.ApplicationServerSystem;
import com.sap.vmc.runtime.info.DatabaseSystem;
import com.sap.vmc.runtime.info.LocaleSettings;
import com.sap.vmc.runtime.info.Logon;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Implementation of the runtime information object for FBS SLC.
 */
public class RuntimeInformationImpl extends RuntimeInformation {

  private final static ILoggingHandle logging = LoggingServiceFactory
      .getLoggingHandle(RuntimeInformationImpl.class.getName());

  private DatabaseSystem dbSystem = null;

  private Properties dstProp = null;

  /**
   * Initializes instance with necessary information.
   */
  public RuntimeInformationImpl() {
	// Any failure while reading the destination properties is rethrown unchecked, so construction
	// stops instead of leaving an object with partial settings.
	try {
	  // Outside NWAS dstProp stays null, and every Logon getter backed by it then returns null.
	  if (ServerUtil.isNWAS()) {
		this.dstProp = JcoUtils.getJCoProperties(JcoUtils.IPC_DESTINATION_TYPE_RFC,
				JcoUtils.IPC_DESTINATION_NAME);
	  }
    } catch (Exception e) {
      throw new MissingConfigurationException("Can not instantiate RuntimeInformationImpl object.", e);
    }
  
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ApplicationExecution getExecutionInfo() {
    // No execution information is provided, so callers must handle null here and in the two server
    // getters below.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ApplicationServerInstance getServerInfo() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ApplicationServerSystem getSystemInfo() {
    return null;
  }

  /**
   * Gets information about the database system.
   * 
   * @return Information about the database system.
   * 
   * @see RuntimeInformation#getDatabaseInfo()
   */
  @Override
  public DatabaseSystem getDatabaseInfo() {
    // The lock is on the class, so creation is serialized across all instances. Each instance
    // still keeps its own DatabaseInfo, built on the first call and returned unchanged afterwards.
    synchronized (RuntimeInformationImpl.class) {
      if (this.dbSystem == null) {
        this.dbSystem = new DatabaseInfo();
        if (this.dbSystem == null) {
          logging.warningT("MSA_SRV_033");
        }
      }
    }
    return this.dbSystem;
  }
  
  @Override
  public Logon getUserInfo() {
	 

    // A new Logon is built on every call. Its getters read dstProp when they are invoked, not when
    // the Logon is created.
    return new Logon() {

        @Override
        public String getClient() {
          if (null != dstProp) {
            return dstProp.getProperty("jco.client.client");
          }
          return null;
        }

        @Override
        public LocaleSettings getLocaleSettings() {
          return new LocaleSettings() {

            @Override
            public AbapDateFormat getDateFormat() {
              // Each call builds a new format object, so the pattern is recomputed every time.
              return new CRMAbapDateFormatImpl(false);
            }

            @Override
            public String getISOLanguage() {
              if (null != dstProp) {
                return dstProp.getProperty("jco.client.lang");
              }
              return null;
            }

            @Override
            public String getLanguage() {
              // The language is always "E", whatever the destination's "jco.client.lang" value
              // returned by getISOLanguage.
              return "E";
            }

            @Override
            public NumberFormat getNumberFormat() {
              return null;
            }

            @Override
            public AbapDateFormat getTimeFormat() {
              return new CRMAbapDateFormatImpl(true);
            }

            @Override
            public NumberFormat getScientificNumberFormat() {
              return null;
            }

          };
        }

        @Override
        public String getUsername() {
          if (null != dstProp) {
            return dstProp.getProperty("jco.client.user");
          }
          return null;
        }

      };
  }
  
  /**
   * Non-static inner class, so every instance needs an enclosing RuntimeInformationImpl; the
   * anonymous LocaleSettings supplies it implicitly.
   */
  public class CRMAbapDateFormatImpl extends AbapDateFormat {
	    CRMAbapDateFormatImpl(boolean forTime) {
	      // true selects the time pattern and false the date pattern. Both are derived from a
	      // sample value rendered in a fixed locale.
	      super(forTime ? getAbapUserTimeFormat() : getAbapUserDateFormat());
	    }
	  }
  
  /**
   * This method returns the user-specific date format for the ABAP backend as a string.
   * 
   * @return The user-specific date format for ABAP, in accordance with ABAP specifications.
   * 
   */
  private static String getAbapUserDateFormat() {
	  Locale locale = new Locale("en_US");

    // date format
    Calendar calendar = Calendar.getInstance(locale);
    // clear() drops the current time the instance starts with, so only the fields set below decide
    // what gets rendered.
    calendar.clear();
    // Each field uses its own digit: 3 only in the year, 1 only in the month (November, rendered
    // 11) and 2 only in the day. Replacing digits by letters turns the rendering into a pattern,
    // e.g. "11/22/33" becomes "MM/dd/yy". Any other characters stay literal.
    calendar.set(3333, 10, 22); // 1st arg: YYYY
    // 2nd arg: MM, 10 is the 11th month in JAVA calendar month coding
    // 3rd arg: DD
    Date fixedDate = calendar.getTime();
    return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(fixedDate).replace('3', 'y').replace('2', 'd')
        .replace('1', 'M');
  }
  
  /**
   * This method returns the user-specific time format for the ABAP backend as a string.
   * 
   * @return The user-specific time format for ABAP, in accordance with ABAP specifications.
   * 
   */
  private static String getAbapUserTimeFormat() {
	  Locale locale = new Locale("en_US");

    Calendar calendar = Calendar.getInstance(locale);

    // time format
    calendar.clear();
    // The same trick applies to the time: 11 becomes HH, 22 becomes mm and 33 becomes ss. For
    // example, "11:22:33 AM" becomes "HH:mm:ss AM", and the substring keeps the first 8
    // characters, "HH:mm:ss". A rendering shorter than 8 characters would make substring throw
    // StringIndexOutOfBoundsException. The date part is not rendered by a time instance.
    calendar.set(2005, 8, 2, 11, 22, 33);
    // 1st arg: YYYY, 2nd arg: MM, 3rd arg: DD
    // 4th arg: HH
    // 5th arg: mm
    // 6th arg: ss
    Date fixedTime = calendar.getTime();
    // hours, minutes and seconds
    String TIME_FORMAT =
      DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(fixedTime).replace('1', 'H').replace('2', 'm')
        .replace('3', 's');

    // keep only the hours, minutes and seconds part
    return TIME_FORMAT.substring(0, 8);
  }
  
}
