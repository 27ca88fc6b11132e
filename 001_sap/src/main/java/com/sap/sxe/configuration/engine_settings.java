package com.sap.sxe.configuration;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The parameters of the configuration engine. Each parameter has a default; an engine settings
 * file (Engine.xml) may set other values, and where the application configuration is to be used
 * (parameter readFromAppConfig) its values come first.
 * <p>
 * Engine.xml is read from the file named by the system property "com.sap.sxe.engine_settings",
 * else from the class path (/Engine.xml). Its elements name the parameters: the text of an element
 * is the value of the parameter named by the path of element names below the root, joined with
 * "." (e.g. &lt;variantTableSettings&gt;&lt;singleCallMaxRowsMemory&gt; gives
 * variantTableSettings.singleCallMaxRowsMemory). Command mappings are parameters named
 * commandMapping.&lt;simple class name of the command&gt;.
 */
public final class engine_settings
{
  private static final ILoggingHandle logging =
    LoggingServiceFactory.getLoggingHandle(engine_settings.class.getName());

  public static final String C_SETTINGS_FILE_PROPERTY = "com.sap.sxe.engine_settings";
  public static final String C_SETTINGS_RESOURCE = "/Engine.xml";
  public static final String C_COMMAND_MAPPING_PREFIX = "commandMapping.";

  private static Properties c_settings;
  private static IAppConfigPropertyLoader c_app_config = new AppConfigPropertyLoader();

  private engine_settings()
  {
  }

  private static Properties defaults()
  {
    Properties p = new Properties();
    p.setProperty("dbConnectionMode", "EXTRACT_DATA");
    p.setProperty("dataSourceName", "jdbc/sap.com/SSC_IPC");
    p.setProperty("rfcDestination", "");
    p.setProperty("useAbapBackEnd", "false");
    p.setProperty("backEndCompatibleVersion", "");
    p.setProperty("isCaseBaseActive", "true");
    p.setProperty("isUserDomPreview", "true");
    p.setProperty("isUserDomCalcActive", "false");
    p.setProperty("isUdcRestoreActive", "false");
    p.setProperty("isPmsIndexOn", "true");
    p.setProperty("atmsMode", "0");
    p.setProperty("BomExplosionOrder", "BREADTH_FIRST");
    p.setProperty("isCstrInterrupt", "false");
    p.setProperty("isOptionalClassNodeEnabled", "false");
    p.setProperty("isAutoConflictResolution", "true");
    p.setProperty("isDnnMergeEnabled", "false");
    p.setProperty("conflictTraceDetailLevel", "0");
    p.setProperty("instancesPerSessionMaxLimit", "-1");
    p.setProperty("isInstancesBeyondLimitAllowedofBOM", "false");
    p.setProperty("instanceIdCsticName", "");
    p.setProperty("itemContextUserExitImpl", "");
    p.setProperty("userInputModifier", "");
    p.setProperty("numericIdConverterClass", "com.sap.sxe.util.product.null_id_converter");
    p.setProperty("includeNewCsticsInDelta", "false");
    p.setProperty("isConflictingCsticVisible", "false");
    p.setProperty("isDefaultInteractivePrice", "false");
    p.setProperty("isExcludeAdtCsticsFromOutput", "false");
    p.setProperty("isExcludeInvisibleCsticsFromOutput", "false");
    p.setProperty("isExternalTextEnabled", "false");
    p.setProperty("isFullDefaultRePromotionEnabled", "false");
    p.setProperty("isIgnoreUntreatableRuntimeConflict", "false");
    p.setProperty("isLoadExitsFromDbEnabled", "false");
    p.setProperty("isPreLoadExitResourcesEnabled", "false");
    p.setProperty("isQueryCacheEnabled", "false");
    p.setProperty("minRowCountForQueryCache", "0");
    p.setProperty("isReloadKbWithDate", "false");
    p.setProperty("checkSubkbOnReload", "false");
    p.setProperty("isRestoreWithUserInputEnabled", "false");
    p.setProperty("isRetryRestoreWithConfigXmlEnabled", "false");
    p.setProperty("isUserInputUpdateSupported", "false");
    return p;
  }

  /** The settings: defaults, then Engine.xml, read once. */
  private static synchronized Properties settings()
  {
    if (c_settings == null) {
      Properties settings = defaults();
      read_settings_file(settings);
      c_settings = settings;
    }
    return c_settings;
  }

  private static void read_settings_file(Properties settings)
  {
    try {
      InputStream in;
      String file = System.getProperty(C_SETTINGS_FILE_PROPERTY);
      if (file != null) {
        in = new FileInputStream(new File(file));
      } else {
        in = engine_settings.class.getResourceAsStream(C_SETTINGS_RESOURCE);
      }
      if (in == null) {
        return;
      }
      try {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        read_elements(root, "", settings);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      logging.warningT("Engine settings file not readable, defaults are used: " + e);
    }
  }

  private static void read_elements(Element parent, String prefix, Properties settings)
  {
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element element = (Element) child;
      String name = prefix + element.getTagName();
      if (element.getElementsByTagName("*").getLength() > 0) {
        read_elements(element, name + ".", settings);
      } else {
        settings.setProperty(name, element.getTextContent().trim());
      }
    }
  }

  /** The value of the parameter: from the application configuration if it is used, else the setting. */
  public static String getSetting(String name)
  {
    if (c_app_config.useAppCfg()) {
      String value = c_app_config.getStringPropFromAppCfg(name);
      if (value != null) {
        return value;
      }
    }
    return settings().getProperty(name);
  }

  private static boolean bool(String name)
  {
    return Boolean.parseBoolean(getSetting(name));
  }

  private static int integer(String name, int default_value)
  {
    String value = getSetting(name);
    try {
      return value == null ? default_value : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      logging.warningT("Wrong format of engine parameter " + name + " : " + value
                       + " not an integer - will use default: " + default_value);
      return default_value;
    }
  }

  private static String text(String name)
  {
    String value = getSetting(name);
    return value == null || value.length() == 0 ? null : value;
  }

  /** How the database is reached: OPENSQL, or a plain JDBC data source otherwise. */
  public static String dbConnectionMode()
  {
    return getSetting("dbConnectionMode");
  }

  /** The JNDI name of the data source of the plain JDBC db. */
  public static String dataSourceName()
  {
    return getSetting("dataSourceName");
  }

  /** The JCo destination of the backend system. */
  public static String rfcDestination()
  {
    return text("rfcDestination");
  }

  public static boolean useAbapBackEnd()
  {
    return bool("useAbapBackEnd");
  }

  /** The release of the backend the knowledge base tables come from, e.g. "1.0"; null if not set. */
  public static String getBackEndCompatibleVersion()
  {
    return text("backEndCompatibleVersion");
  }

  public static boolean isCaseBaseActive()
  {
    return bool("isCaseBaseActive");
  }

  public static boolean isUserDomPreviewActive()
  {
    return bool("isUserDomPreview");
  }

  public static boolean isUserDomCalcActive()
  {
    return bool("isUserDomCalcActive");
  }

  public static boolean isUdcRestoreActive()
  {
    return bool("isUdcRestoreActive");
  }

  public static boolean isPmsIndexOn()
  {
    return bool("isPmsIndexOn");
  }

  public static boolean isBomExplosionBreadthFirst()
  {
    return "BREADTH_FIRST".equalsIgnoreCase(getSetting("BomExplosionOrder"));
  }

  public static boolean isCstrInterruptOn()
  {
    return bool("isCstrInterrupt");
  }

  public static boolean isOptionalClassNodeEnabled()
  {
    return bool("isOptionalClassNodeEnabled");
  }

  /** True if conflicts are resolved automatically. */
  public static boolean isAutoConflictResolutionEnabled()
  {
    return bool("isAutoConflictResolution");
  }

  public static boolean isDnnMergeEnabled()
  {
    return bool("isDnnMergeEnabled");
  }

  /** Bit mask of the details written to the conflict trace. */
  public static int getConflictTraceDetailLevel()
  {
    return integer("conflictTraceDetailLevel", 0);
  }

  /** The most instances a session may create, -1 for no limit. */
  public static int getInstancesPerSessionMaxLimit()
  {
    return integer("instancesPerSessionMaxLimit", -1);
  }

  public static boolean isInstancesBeyondLimitAllowedofBOM()
  {
    return bool("isInstancesBeyondLimitAllowedofBOM");
  }

  /** The characteristic that holds the external id of an instance; null if none. */
  public static String getInstanceIdCsticName()
  {
    return text("instanceIdCsticName");
  }

  /** The class of the item context user exit; null if none. */
  public static String getItemContextUserExitImpl()
  {
    return text("itemContextUserExitImpl");
  }

  /** The class that modifies user input; null if none. */
  public static String getUserInputModifier()
  {
    return text("userInputModifier");
  }

  /** The class of the NumericIdConvertionService. */
  public static String numericIdConverterClass()
  {
    return getSetting("numericIdConverterClass");
  }

  /** The class that replaces the command of the given simple class name; null if none. */
  public static String getMappedCommand(String commandName)
  {
    return text(C_COMMAND_MAPPING_PREFIX + commandName);
  }

  /** The variant table parameter (e.g. variantTableSettings.singleCallMaxRowsMemory); null if not set. */
  public static String getVariantTableSetting(String name)
  {
    return text(name);
  }

  public static boolean includeNewCsticsInDelta()
  {
    return bool("includeNewCsticsInDelta");
  }

  public static boolean isConflictingCsticVisible()
  {
    return bool("isConflictingCsticVisible");
  }

  public static boolean isDefaultInteractivePrice()
  {
    return bool("isDefaultInteractivePrice");
  }

  public static boolean isExcludeAdtCsticsFromOutput()
  {
    return bool("isExcludeAdtCsticsFromOutput");
  }

  public static boolean isExcludeInvisibleCsticsFromOutput()
  {
    return bool("isExcludeInvisibleCsticsFromOutput");
  }

  public static boolean isExternalTextEnabled()
  {
    return bool("isExternalTextEnabled");
  }

  public static boolean isFullDefaultRePromotionEnabled()
  {
    return bool("isFullDefaultRePromotionEnabled");
  }

  public static boolean isIgnoreUntreatableRuntimeConflict()
  {
    return bool("isIgnoreUntreatableRuntimeConflict");
  }

  public static boolean isLoadExitsFromDbEnabled()
  {
    return bool("isLoadExitsFromDbEnabled");
  }

  public static boolean isPreLoadExitResourcesEnabled()
  {
    return bool("isPreLoadExitResourcesEnabled");
  }

  public static boolean isQueryCacheEnabled()
  {
    return bool("isQueryCacheEnabled");
  }

  /** Variant tables with at least this many rows have their query results cached. */
  public static int minRowCountForQueryCache()
  {
    return integer("minRowCountForQueryCache", 0);
  }

  public static boolean isReloadKbWithDate()
  {
    return bool("isReloadKbWithDate");
  }

  public static boolean checkSubkbOnReload()
  {
    return bool("checkSubkbOnReload");
  }

  public static boolean isRestoreWithUserInputEnabled()
  {
    return bool("isRestoreWithUserInputEnabled");
  }

  public static boolean isRetryRestoreWithConfigXmlEnabled()
  {
    return bool("isRetryRestoreWithConfigXmlEnabled");
  }

  public static boolean isUserInputUpdateSupported()
  {
    return bool("isUserInputUpdateSupported");
  }

  /** All parameters with their values, one "name = value" a line, sorted by name. */
  public static String getLogSettingsAsString()
  {
    Map sorted = new TreeMap(settings());
    StringBuffer result = new StringBuffer("Engine settings (application configuration used: ")
        .append(c_app_config.useAppCfg()).append(")\n");
    for (Iterator it = sorted.keySet().iterator(); it.hasNext();) {
      String name = (String) it.next();
      result.append(name).append(" = ").append(getSetting(name)).append('\n');
    }
    return result.toString();
  }
}
