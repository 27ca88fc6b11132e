package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.monitor.IMonitor;
import com.sap.custdev.projects.fbs.slc.util.ResourceUtil;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.cache_admin;
import com.sap.sce.kbrt.imp.kb_cache;
import com.sap.sce.kbrt.imp.kb_descriptor_seq_imp;
import com.sap.sce.kbrt.imp.kb_finder;
import com.sap.sce.kbrt.imp.kb_loader;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.util.product.NumericIdConverter;
import com.sap.sxe.util.util_api;
import com.sap.sxe.util.util_conversion_engine;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.exception.CacheException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * DataBase Class to handle Knowledgebase functionalities.
 */
public class DataBase implements SceConstants {

	/**
	 * Cache attribute key that holds the fibre build a cached KB was loaded with; the value is
	 * compared with the deployed build to decide whether to reload.
	 */
	public static final String C_KNOWLEDGEBASE_BUILD = "Build";
	public static final String C_KNOWLEDGEBASE_FULLY_LOADED = "FullyLoaded";

  private static final String jarmRequestName = "AP:CFG:KB";
  private static final String jarmComponentKBCache = "AP:CFG:KB:Cache";
  private static final String jarmComponentKBLoad = "AP:CFG:KB:Load";
  /**
   * Static and overwritten by every load, so these two fields describe only the most recent KB
   * request across all callers.
   */
  public static boolean loadedFromCache = false;
  public static long elapsedTimeToGetKb = 0;

  private static final ILoggingHandle logs = LoggingServiceFactory.getLoggingHandle(DataBase.class.getName()); //$NON-NLS-1$

  private static DataBase _db = null;

  private DataBase() {
  }

  /**
   * Synchronized on the singleton, like the two-argument overload, so the sequence of cache check,
   * attribute read, remove, load and push is not interleaved for callers going through DataBase.
   */
  private synchronized KnowledgeBase _getKnowledgeBaseFromCache(kb_descriptor descriptor) {
		return _getKnowledgeBaseFromCache(descriptor, Boolean.TRUE);
	}

	    /**
   * Is used to get the knowlegebase from cache. First check if knowlege is already in cache
   * memory. Then check if the loaded kb in memory is accordant to the currently deployed
   * fibre build. If so, get knowlegebase from cache memory, else load kb from
   * kb_descriptor. After that the kb is pushed to cache memory.
   *
   * @param descriptor needed for getting the knowlege from load or cache
   * @param isRich    passed to the kb loader when the kb is loaded from the default data source
   * @return A Knowledgebase Object where the fiberkb has been put in
   */
  private synchronized KnowledgeBase _getKnowledgeBaseFromCache(kb_descriptor descriptor, Boolean isRich) {
    // Start of the timing stored in elapsedTimeToGetKb in the finally block, whether the KB came
    // from the cache or from the data source.
    long startTime = System.currentTimeMillis();
    KnowledgeBase result = null;
    kbrti_internal kbrt_result = null;
    IMonitor monitor = ResourceUtil.getMonitoringResource();
		String kb_DataSource = descriptor != null ? descriptor.kb_DataSource() : null;
    if (logs.beDebug()) {
      logs.debugT("Start KB load operation. Start time " + startTime);
    }
    try {
      // Three outcomes: not cached, so load and push; cached but built with an older fibre build,
      // so remove, reload and push; cached and current, so read from the cache. Outside the
      // supported server environments this is always false, so every call loads from the data
      // source.
      if ( _isKBLoadedInCache(descriptor)) {
        // A cached entry must carry the build attribute. Without it, staleness cannot be judged,
        // so the request fails. The catch below rewraps this exception.
        if ( !_isFibreBuildAttrInCache(descriptor)) {
          throw new exc_internal_error("no attributes for cached KB available: " + descriptor);
        }
        if ( _handleFibreBuildScenario(descriptor) ) { //Check whether KB should be loaded again from DB
          // The stale entry is removed before the reload so a failing load does not leave the
          // outdated KB under the same cache key.
          _removeKbFromCache(descriptor);
          monitor.startMonitoring(jarmComponentKBLoad);
          if(kb_DataSource != null && !kb_DataSource.equals("")) {
            if(logs.beDebug()){
              logs.debugT("Loading KB from the data source: "+kb_DataSource);
            }
						kbrt_result = kb_loader.get_sce_instance(kb_DataSource).load_kb(descriptor.kb_id());;
						kbrt_result.setKbSource(kb_DataSource);
          }
          else {
            if(logs.beDebug()){
              logs.debugT("Loading KB from the default CRM data source.");
            }
            kbrt_result = kb_loader.get_sce_instance(isRich).load_kb(descriptor.kb_id());
					}
					// Wraps the freshly loaded runtime KB. The cache stores the kbrti_internal,
					// not this wrapper, and each cache read builds a new wrapper.
					result = new KnowledgeBase(kbrt_result);
	 			  monitor.endMonitoring(jarmComponentKBLoad);
          if(logs.beDebug()){
            logs.debugT("Finished Loading the KB : "+descriptor.kb_cache_key());
          }
          if(logs.beDebug()){
            logs.debugT("Push KB [" + descriptor.kb_cache_key() + "] to the cache.");
          }
          monitor.startMonitoring(jarmComponentKBCache);
					// Pushing can silently do nothing when the cache region is missing or the put
					// fails. The loaded KB is still returned, and the next request loads it again.
					_pushKbToCache(descriptor, kbrt_result);
					loadedFromCache = false;
					monitor.endMonitoring(jarmComponentKBCache);
          if(logs.beDebug()){
            logs.debugT("Finished caching of the KB ["+descriptor.kb_cache_key()+"]");
          }
        }
        else { // load KB from cache
          if(logs.beDebug()){
            logs.debugT("Load KB [" + descriptor.kb_cache_key() + "] from cache.");
          }
          monitor.startMonitoring(jarmComponentKBCache);
          result = _retrievKBFromCache(descriptor);
          loadedFromCache = true;
          monitor.endMonitoring(jarmComponentKBCache);
          if(logs.beDebug()){
            logs.debugT("Finished loading KB [" + descriptor.kb_cache_key() + "] from the cache.");
          }
        }
      }
      else {
        monitor.startMonitoring(jarmComponentKBLoad);
			  monitor.startMonitoring(jarmComponentKBLoad);
        if(kb_DataSource != null && !kb_DataSource.equals("")) {
          if(logs.beDebug()){
            logs.debugT("Loading KB from the data source: "+kb_DataSource);
          }
          kbrt_result = kb_loader.get_sce_instance(kb_DataSource).load_kb(descriptor.kb_id());;
          kbrt_result.setKbSource(kb_DataSource);
        }
        else {
          if(logs.beDebug()){
            logs.debugT("Loading KB from the default CRM data source.");
          }
          kbrt_result = kb_loader.get_sce_instance(isRich).load_kb(descriptor.kb_id());
        }
        result = new KnowledgeBase(kbrt_result);
		    monitor.endMonitoring(jarmComponentKBLoad);
        if(logs.beDebug()){
          logs.debugT("Push KB [" + descriptor.kb_cache_key() + "] to the cache.");
				}
				monitor.startMonitoring(jarmComponentKBCache);
				_pushKbToCache(descriptor, kbrt_result);
        loadedFromCache = false;
				monitor.endMonitoring(jarmComponentKBCache);
        if(logs.beDebug()){
          logs.debugT("Finished loading KB [" + descriptor.kb_cache_key() + "] from the cache.");
        }
      }
    }
    catch (Exception e) {
      logs.catching(e);
      throw new exc_internal_error("Knowlegebase  with logsys:name:version: " + descriptor + " could not be loaded due to an internal error", e);
    }
    finally {
      monitor.endMonitoring(jarmComponentKBLoad);
      monitor.endMonitoring(jarmComponentKBCache);
	    elapsedTimeToGetKb = System.currentTimeMillis() - startTime;
      if (logs.beDebug()) {
        logs.debugT("Finished KB load operation. Start time " + elapsedTimeToGetKb);
      }
    }
    return result;
  }

  /**
   * Gets the DataBase singleton.
   *
   * @return the DataBase singleton
   */
  public static DataBase getDataBase() {
    // Lazy creation under the class lock, so concurrent first calls share a single instance.
    synchronized(DataBase.class) {
      if(_db == null) {
        _db = new DataBase();
      }
      return _db;
    }
  }

  /**
   * Creates a new conversion engine.
   *
   * @return the newly created conversion engine
   */
  public util_conversion_engine getConversionEngine() {
    return(util_api.util_create_conversion_engine());
  }

  /**
   *  Create a KnowledgeBase object defined by the Name and the
   *  Version of the KnowledgeBase.
   *
   * @param kbName String with the Name of the KnowledgeBase.
   * @param kbVersion String with the version of the KnowledgeBase
   *
   *  @return the KnowledgeBase with the given KnowledgeBase name and
   *  KnowledgeBase version, or null if none was found.
   */
  public KnowledgeBase createKnowledgeBase(String kbName, String kbVersion) {
    return createKnowledgeBase(null, null, kbName, kbVersion, null, null, null, null, null);
  }

  /**
   *  Create a KnowledgeBase object defined by the Name and the
   *  Version of the KnowledgeBase.
   *
   * @param kbLogsys String with the logical system of the KnowledgeBase.
   * @param kbName String with the Name of the KnowledgeBase.
   * @param kbVersion String with the version of the KnowledgeBase
   *
   *  @return the KnowledgeBase with the given logical system, KnowledgeBase name
   *  and KnowledgeBase version, or null if none was found.
   */
  public KnowledgeBase createKnowledgeBase(String kbLogsys, String kbName, String kbVersion) {
    return createKnowledgeBase(null, kbLogsys, kbName, kbVersion, null, null, null, null, null);
  }

  /**
   * Create and return the KnowledgeBase object matching to the given
   *  logical system, product Type, product name and valid date
   *  or null if no KnowledgeBase was found.
   *
   *  @return the KnowledgeBase valid at the given date for the product with the
   *  given "productName" and "productType", or null if none was found.
   */
  public KnowledgeBase createKnowledgeBase(String productLogsys, String productType, String productName, SAPDate validDate) {
    // A missing date only produces a warning. The lookup still runs with a null date.
    if (validDate == null) {
      logs.warningT("kbDate is missing!");
    }
    return createKnowledgeBase(null, productLogsys, null, null, productName, productType, validDate, null, null);
  }

  /**
   * Create and return a KnowledgeBase object through query on
   *  the knowledgebase id
   *
   * @param kbId the knowledgebase id
   *
   * @return Return a knowledgebase object given the
   *  knowledgebase id or null if not found
   */
  public KnowledgeBase createKnowledgeBase(Integer kbId) {
    return createKnowledgeBase(kbId, null, null, null, null, null, null, null, null);
  }

  /**
   *  Create a KnowledgeBase object defined filters.
   *
   * @return null only if the specified kb could not be found.
   */
  public KnowledgeBase createKnowledgeBase(Integer kbId,
      String kbLogsysExt,
      String kbNameExt,
      String kbVersionExt,
      String productIdExt,
      String productTypeExt,
      SAPDate date,
      ext_configuration extConfig) {
    return createKnowledgeBase(kbId, kbLogsysExt, kbNameExt, kbVersionExt, productIdExt, productTypeExt, date, extConfig, null);
  }

  /**
   * Create the KnowledgeBase for given identification data
   */
  public KnowledgeBase createKnowledgeBase(Integer kbId,
      String kbLogsysExt,
      String kbNameExt,
      String kbVersionExt,
      String productIdExt,
      String productTypeExt,
      SAPDate date,
      ext_configuration extConfig,
      Integer status) {

    //----------------------------- Debug - information for given params
    StringBuffer logging = new StringBuffer();
    if (logs.beDebug()) {
      logging.append("\n    CreateKnowlegeBase with the following create parameters:");
      logging.append("\n        kbid           = ");
      logging.append(kbId);
      logging.append("\n        kbLogsys       = ");
      logging.append(kbLogsysExt);
      logging.append("\n        kbName         = ");
      logging.append(kbNameExt);
      logging.append("\n        kbVersion      = ");
      logging.append(kbVersionExt);
      logging.append("\n        productId      = ");
      logging.append(productIdExt);
      logging.append("\n        productType    = ");
      logging.append(productTypeExt);
      logging.append("\n        extConfig      = ");
      if (extConfig != null) {
        StringBuffer header = new StringBuffer("External configuration header: ");
        header.append("kbName="); header.append(extConfig.get_kb_name());
        header.append("kbVersion="); header.append(extConfig.get_kb_version());
        header.append("kbBuild="); header.append(extConfig.get_kb_build());
        header.append("complete="); header.append(extConfig.is_complete_p());
        header.append("consistent="); header.append(extConfig.is_consistent_p());
        logging.append(header);
      }
      else {
        logging.append("null");
      }
      logging.append("\n        date           = ");
      logging.append(date);
      logging.append("\n        status         = ");
      logging.append(status);
    }
    //----------------------------- End Debug
    KnowledgeBase kb = null;

    String kbName = null;
    String kbVersion = null;
    String kbLogsys = null;
    String productId = null;
    String productType = null;

    // take values of external configuration
    if (extConfig != null) {
      kbName = extConfig.get_kb_name(); if (kbName != null && kbName.trim().equals("")) kbName = null;
      kbVersion = extConfig.get_kb_version(); if (kbVersion != null && kbVersion.trim().equals("")) kbVersion = null;
      kbLogsys = null;
      // Product id and type come from the configuration's root instance. Such an id is used as
      // given; only an explicitly passed product id is converted below.
      productId = extConfig.get_inst(extConfig.get_root_id()).get_obj_key();
      productType = extConfig.get_inst(extConfig.get_root_id()).get_obj_type();
    }

    // overwrite information from external configuration with explicitly specifed information
    if (kbLogsysExt != null && !kbLogsysExt.trim().equals("")) kbLogsys = kbLogsysExt;
    if (kbNameExt != null && !kbNameExt.trim().equals("")) kbName = kbNameExt;
    if (kbVersionExt != null && !kbVersionExt.trim().equals("")) kbVersion = kbVersionExt;
    if (productTypeExt != null && !productTypeExt.trim().equals("")) productType = productTypeExt;
    if (productIdExt != null && !productIdExt.trim().equals("")) {
      // The product type defaults to "MARA" only when an explicit product id is given and neither
      // the arguments nor the configuration supply a type.
      if (productType == null || productType.trim().equals("")) {
        productType = "MARA";
      }

      object_type internalProductType = object_type.kbrtx_get_object_type(productType);
      // The external product id is mapped to its internal form using the logical system, which may
      // still be null here.
      String productNameInternal = NumericIdConverter.getInternalID(kbLogsys, productIdExt, internalProductType);
      productId = productNameInternal;
    }

    // get knowledgebase

    // By kbid
    if (kbId != null && kbId.intValue() != 0) {
      
      kb_descriptor desc = kb_finder.kb_get_loadable_kb(kbId);
      kb = _getKnowledgeBaseFromCache(desc);
    }

    // By NameVersion
    if (kb == null && kbName != null && kbVersion != null) {
      // Only the name/version lookup with a logical system checks the descriptor and throws
      // exc_inconsistent_database when none is found. The other lookups pass the descriptor on
      // unchecked.
      if (kbLogsys != null) {
        kb_descriptor desc = kb_finder.kb_get_loadable_kb(kbLogsys, kbName, kbVersion);
        if (desc == null) {
          throw new exc_inconsistent_database("No kb descriptor found for " + kbLogsys + ":" + kbName + ":" + kbVersion);
        }
        kb = _getKnowledgeBaseFromCache(desc);
      }
      else {
        kb_descriptor desc = kb_finder.kb_get_loadable_kb(kbName, kbVersion);
        kb = _getKnowledgeBaseFromCache(desc);
      }
    }

    // By product data
    if (kb == null && kbLogsys != null && productId != null && productType != null) {
      kb_descriptor desc = kb_finder.kb_get_loadable_kb(kbLogsys, productType, productId, null, null, null, date, status);
      kb = _getKnowledgeBaseFromCache(desc);
    }


    //----------------------------- Debug - overview about found KnowledgeBases
    if (logs.beDebug()) {
      logging.append("\n    and the following returned Knowledgebases:\n        ");
      logging.append(kb);
      logging.append("\n");

      if (loadedFromCache) {
        logging.append("Knowledgebase got from cache in ");
      } else {
        logging.append("Knowledgebase loaded from DB in ");
      }
      logging.append(elapsedTimeToGetKb);
      logging.append(" milliseconds.");

      logs.debugT(logging.toString());

    }
    //----------------------------- End Debug

    if (kb == null) {
      // Logs only whether an external configuration was given, not its content. The method then
      // returns null.
      logs.errorT("No KB found for arguments: kbId={0} kbLogsysExt={1} kbNameExt={2} kbVersionExt={3} productIdExt={4} productTypeExt={5} date={6} extConfig={7} status={8}",
    		  new Object[]{kbId, kbLogsysExt, kbNameExt, kbVersionExt, productIdExt, productTypeExt, date,
    		  extConfig != null ? "extConfig provided" : "no extConfig provided", status});
    }

    return kb;
  }

  /**
   * This method is used to get the KnowledgeBases that are found to the given
   * argument. Only KnowledgeBases matching the given valid date are returned.
   *
   * @param logsys - String with the logical system
   * @param productType - String with the Type of the Product
   * @param productName - String with the Name of the Product
   * @param validDate - the valid date which is checked
   * @param usage - Usage of the knowledgebase e.g knowledgebase for internal or external usage
   * @param orgType - String with the Type of the Organization e.g plant
   * @param orgid - String with the Name of the Organization e.g plant number
   * @param status - the status of the KB
   *
   * @return KnowledgeBases (instances) matching to the given product Name and Type
   */
  public kb_descriptor_seq findKnowledgeBases(String logsys, String productType, String productName, SAPDate validDate, Integer usage, String orgType, String orgid, Integer status) {
    //----------------------------- Debug - information for given params
    StringBuffer logging = new StringBuffer();
    if (logs.beDebug()) {
      logging.append("\n    FindKnowlegeBases with the following search parameters:");
      logging.append("\n        logsys       = ");
      logging.append(logsys);
      logging.append("\n        productId      = ");
      logging.append(productName);
      logging.append("\n        productType    = ");
      logging.append(productType);
      logging.append("\n        date           = ");
      logging.append(validDate);
      logging.append("\n        usage          = ");
      logging.append(usage);
      logging.append("\n        orgType        = ");
      logging.append(orgType);
      logging.append("\n        orgid          = ");
      logging.append(orgid);
      logging.append("\n        status         = ");
      logging.append(status);
    }
    //----------------------------- End Debug

    object_type internalProductType = null;
    // A null product type is passed to the id conversion as a null internal type.
    if (productType != null) {
      internalProductType = object_type.kbrtx_get_object_type(productType);
    }
    String productNameInternal = NumericIdConverter.getInternalID(logsys, productName, internalProductType);

    kb_descriptor_seq seq = kb_finder.kb_get_loadable_kbs(logsys, productType, productNameInternal, usage, orgType, orgid, validDate, status, Boolean.TRUE, Boolean.TRUE);

    //----------------------------- Debug - overview about found KnowledgeBases
    if (logs.beDebug()) {
      logging.append("    with the following found KnowledgeBases:\n");
      // A null result is replaced by an empty sequence only for logging. The method still returns
      // null unchanged.
      Enumeration kbs = (seq != null ? seq.elements() : kb_descriptor_seq_imp.C_EMPTY.elements());
      StringBuffer buffer = new StringBuffer();
      while(kbs.hasMoreElements()) {
        buffer.append("        ").append("KnowledgeBase: ");
        kb_descriptor descr = (kb_descriptor) kbs.nextElement();
        buffer.append(descr.kb_logsys()).append("/").append(descr.kb_name()).append("/").append(descr.kb_version()).append("/").append(descr.kb_build()).append("\n");
      }
      logging.append(buffer);
      logs.debugT(logging.toString());
    }
    //----------------------------- End Debug

    return seq;
  }

  /**
   * This method is used to get all loadable KnowledgeBases.
   *
   * @return all loadable KnowledgeBases
   */
  public kb_descriptor_seq findKnowledgeBases() {
    return kb_finder.kb_get_loadable_kbs();
  }

  /**
   * This method is used to get the KnowledgeBases matching for the
   * given product Name, without regard to the object type. Only
   * KnowledgeBases matching the given valid date are returned.
   *
   * @param logsys - String with the logical system
   * @param productName - String with the Name of the Product
   * @param validDate - the valid date which is checked
   * @param usage - Usage of the knowledgebase e.g knowledgebase for internal or external usage
   * @param orgType - String with the Type of the Organization e.g plant
   * @param orgId - String with the Name of the Organization e.g plant number
   * @param status - the status of the KB
   *
   * @return KnowledgeBases (instances) matching to the given product Name
   */
  public kb_descriptor_seq findKnowledgeBasesWithoutObjType(String logsys, String productName, SAPDate validDate, Integer usage, String orgType, String orgId, Integer status) {
    //----------------------------- Debug - information for given params
    StringBuffer logging = new StringBuffer();
    if (logs.beDebug()) {
      logging.append("\n    findKnowledgeBasesWithoutObjType with the following search parameters:");
      logging.append("\n        logsys       = ");
      logging.append(logsys);
      logging.append("\n        productId      = ");
      logging.append(productName);
      logging.append("\n        date           = ");
      logging.append(validDate);
      logging.append("\n        usage          = ");
      logging.append(usage);
      logging.append("\n        orgType        = ");
      logging.append(orgType);
      logging.append("\n        orgid          = ");
      logging.append(orgId);
      logging.append("\n        status         = ");
      logging.append(status);
    }
    //----------------------------- End Debug

    String productNameInternal = NumericIdConverter.getInternalID(logsys, productName, null);

    kb_descriptor_seq seq = kb_finder.kb_get_loadable_kbs_without_objType(logsys,  productNameInternal, usage, orgType, orgId, validDate, status,Boolean.TRUE, Boolean.TRUE);

    //----------------------------- Debug - overview about found KnowledgeBases
    if (logs.beDebug()) {
      logging.append("    with the following found KnowledgeBases:\n");
      Enumeration kbs = (seq != null ? seq.elements() : kb_descriptor_seq_imp.C_EMPTY.elements());
      StringBuffer buffer = new StringBuffer();
      while(kbs.hasMoreElements()) {
        buffer.append("        ").append("KnowledgeBase: ");
        kb_descriptor descr = (kb_descriptor) kbs.nextElement();
        buffer.append(descr.kb_logsys()).append("/").append(descr.kb_name()).append("/").append(descr.kb_version()).append("/").append(descr.kb_build()).append("\n");
      }
      logging.append(buffer);
      logs.debugT(logging.toString());
    }
    //----------------------------- End Debug

    return seq;
  }

  /**
   * Used to find all the Knowledgebases that can be found in the
   * given Data Source
   *
   * @param dataSourceName name of the Data Source
   *
   *  @return all the loadable Knowledgebases that can be found in the given
   *  Data Source
   */

  public kb_descriptor_seq  findKnowledgeBases(String dataSourceName) {
    return kb_finder.kb_get_loadable_kbs(dataSourceName);
  }

  /**
   * Use getKnowledgebaseFromCache method to read kb from cache. If the kb is not
   * in cache memory or its cached fibre build is outdated, the kb is loaded
   * and pushed into the cache, with an attribute to specify of which fibre build
   * it was created. The loaded kbrti_internal is needed to instantiate
   * the knowlegebase.
   *
   * @param desc descriptor for Knowlegebase, needed to know the cache key for
   *  a cached Knowlegebase.
   *
   * @return Knowledgebase Object.
   */
  public KnowledgeBase getKnowledgeBaseFromCache(kb_descriptor desc) {
  	return getKnowledgeBaseFromCache(desc, Boolean.TRUE);
	}

  public KnowledgeBase getKnowledgeBaseFromCache(kb_descriptor desc, Boolean isRich) {
    return _getKnowledgeBaseFromCache(desc, isRich);
  }

  /**
   * Returns the knowledge base of the descriptor as the cache already holds it, without loading
   * it: null where the cache holds none for it, as always outside the environments that cache
   * knowledge bases.
   */
  public synchronized KnowledgeBase getCachedKnowledgeBase(kb_descriptor desc) {
    return _isKBLoadedInCache(desc) ? _retrievKBFromCache(desc) : null;
  }

  private synchronized void _removeKbFromNWCache(kb_descriptor descriptor) {
    CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
    if(logs.beDebug()){
      logs.debugT("Start removing the kb: "+descriptor.kb_cache_key());
    }
    fCache.remove(descriptor.kb_cache_key());
    if(logs.beDebug()){
      logs.debugT("Finished removing the kb: "+descriptor.kb_cache_key());
    }
  }


  /**
   * Method to push a KnowledgeBase object to the cache.
   * With an attribute the cached KB will receive information
   * from which fibre build it was created.
   *
   * @param descriptor kb_descriptor for generating the cache key
   * @param kb an Object to be placed in the cache
   */
  private synchronized void _pushKbToNWCache(kb_descriptor descriptor, kbrti_internal kb) {
    CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
    // Without the cache region the KB is simply not cached. Loading itself does not fail.
    if(fCache == null){
      logs.errorT("No cache region: /AP/CFG/Knowledgebases available");
      return;
    }
    try {
      Map attributes = new HashMap<>(1);
      // The build is stored next to the KB. _handleFibreBuildScenario casts it back to Integer, so
      // the stored value must stay an Integer.
      attributes.put(C_KNOWLEDGEBASE_BUILD, descriptor.kb_fiber_build());
      if(fCache != null ) {
        fCache.put (descriptor.kb_cache_key(), kb, attributes);
      }
    }
    catch (CacheException ce) {
      // A failed put is only traced. The caller still gets its loaded KB.
      logs.traceThrowableT(logs.getSeverityError(), "Error while putting index to cache", ce);
    }
  }

  /**
   * Removes a knowledgebase from the cache.
   *
   * @param kb_desc the kb_descriptor used for getting the knowledgebase from the cache.
   */
  public void removeKnowledgeBasesFromCache(kb_descriptor kb_desc) {
    // Only descriptors that name a data source are removed; a null descriptor is ignored.
    if( kb_desc != null && kb_desc.kb_DataSource() != null) {
      _removeKbFromCache(kb_desc);
    }
  }

  /**
   * Callers check the key beforehand under the DataBase lock. The cached value must be a
   * kbrti_internal for the cast to succeed.
   */
  private KnowledgeBase _retrievKBFromCache(kb_descriptor descriptor) {
    KnowledgeBase theKB = null;
    CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
		theKB = new KnowledgeBase((kbrti_internal)fCache.get(descriptor.kb_cache_key(), false));
    return theKB;
  }

  private void _pushKbToCache(kb_descriptor descriptor, kbrti_internal kb) {
    _pushKbToNWCache(descriptor, kb);
  }
  
  private void _removeKbFromCache(kb_descriptor descriptor) {
    _removeKbFromNWCache(descriptor);
  }
  
  /**
   * @param descriptor
   * @return TRUE, if deployed FibreBuild number is higher than build number of cached KB.
   */
  private boolean _handleFibreBuildScenario(kb_descriptor descriptor) {
    boolean retValue = false;
    if(  isKBLoadableInCache()){
      CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
      if(fCache != null && fCache.containsKey(descriptor.kb_cache_key())) {
        Map attributes = fCache.getAttributes(descriptor.kb_cache_key());
        // An entry without the build attribute never counts as stale here; the caller has already
        // rejected such entries.
        if(attributes.containsKey(C_KNOWLEDGEBASE_BUILD)){
          Integer fiber_build = (Integer) attributes.get(C_KNOWLEDGEBASE_BUILD);
          if(descriptor.kb_fiber_build().intValue() > fiber_build.intValue()) {
            retValue = true;
          }
        }
      }
    }
    return retValue;
  }

  /**
   * @param descriptor of KB that needs to be checked on whether it is in the cache or not
   * @return true if KB is in the cache, false if KB is not in the cache
   */
  private boolean _isKBLoadedInCache(kb_descriptor descriptor) {
    boolean retValue = false;
    if(  isKBLoadableInCache() ){
      CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
      if(fCache != null && fCache.containsKey(descriptor.kb_cache_key())) {
        retValue = true;
      }
    }else{
      retValue = false;
    }
    return retValue;
  }

  /**
   * @return true if the server environment supports caching KBs (Hybris, NWAS or JUnit)
   */
  private boolean isKBLoadableInCache() {
    // KB caching is used only in these environments. Everywhere else the cache checks report
    // nothing cached.
    return ServerUtil.isHybris() || ServerUtil.isNWAS() || ServerUtil.isJUNIT(); 
  }
  

  /**
   * @param descriptor of KB that needs to be checked
   * @return true if the cached KB has a build attribute, false otherwise
   */
  private boolean _isFibreBuildAttrInCache(kb_descriptor descriptor) {
    boolean retValue = false;
    if(  isKBLoadableInCache() ){
      CacheFacade fCache = cache_admin.kb_get_cache_facade("/AP/CFG/Knowledgebases");
      if(fCache != null && fCache.containsKey(descriptor.kb_cache_key())) {
        Map attributes = fCache.getAttributes(descriptor.kb_cache_key());
        if(attributes != null && attributes.containsKey(C_KNOWLEDGEBASE_BUILD)){
          retValue = true;
        }
      }
    }
    return retValue;
  }
}
