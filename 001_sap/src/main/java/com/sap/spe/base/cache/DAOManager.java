package com.sap.spe.base.cache;

import com.sap.spe.base.util.ClassFinder;
import com.sap.vmc.cache.spi.resource.CacheReader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one DAO instance per implementation class name, created by reflection on first request.
 */
public class DAOManager
{
  private static final DAOManager SINGELTON = new DAOManager();
  private ConcurrentHashMap<String, Object> daos;
  
  
  private DAOManager() {
      daos = new ConcurrentHashMap<String, Object>();
  }
 
  public static DAOManager get() {
    return SINGELTON;
  }
  
  public Object getDAO(String packageName, String objectType, String daoPackageName) {
    StringBuffer buffer = new StringBuffer(100);    
    // Example: package a.b, daoPackageName dao.advanced and objectType Price give
    // a.b.dao.advanced.PriceDAOImpl.
    buffer.append(packageName).append('.').append(daoPackageName).append('.').append(objectType).append("DAOImpl");
    String className = buffer.toString(); 
    
    Object dao = daos.get(className);
    // Concurrent first calls may create more than one instance; the last put is kept.
    if (dao == null) {
      dao = ClassFinder.newInstance(className);
      daos.put(className, dao);
    }

    return dao;
  }
  
  /** returns BOs DAO based on the usage 
   * 
   *  @param usage - usage, e.g. PR or A
   *  @param cacheReader - cache reader instance - income parameter.
   *  
   *  @return - BOs DAO
   */
  public Object getDAO(String usage, CacheReader cacheReader) {    
    return getDAO(usage, cacheReader.getClass());
  }
  

  /** returns BOs DAO based on the usage 
   * 
   *  @param usage - usage, e.g. PR or A
   *  @param builder - builder instance.
   *  
   *  @return - BOs DAO
   */  
  public Object getDAO(String usage, Builder builder) {    
    return getDAO(usage, builder.getClass());
  }
  

  /** 
   *  returns BOs DAO based on the usage and the data model
   *  
   *  @param usage - usage, e.g. PR or A
   *  @param clazz - a Class instance of either cacheReader or builder.
   *  
   *  @return - BOs DAO
   */
  public Object getDAO(String usage, Class clazz) {    

    String dataModel = System.getProperty("PRICING_DATA_MODEL");
    
    String daoPackageName = null;
    // PR and any unknown usage use dao.advanced; only usage A depends on the PRICING_DATA_MODEL
    // system property.
    if(usage.equals("PR")) {
      daoPackageName = "dao.advanced"; 
    }
    else if (usage.equals("A")) {
      	if ("CRM".equals(dataModel) ) {
      	  daoPackageName = "dao.advanced.localdb";
      	} else  {
          daoPackageName = "dao.legacy";
      	}
    } else {
        daoPackageName = "dao.advanced";
    }

    
                
    String packageName = clazz.getPackage().getName();    
    String className = clazz.getName();    
    // Cuts the package prefix and the last seven characters, so a.b.util.PriceBuilder gives
    // objectType Price.
    String objectType = className.substring(packageName.length() + 1, className.length() - "Builder".length());

    // Removes the last five characters, a four-character last package segment plus its dot:
    // a.b.util becomes a.b.
    return getDAO(packageName.substring(0, packageName.length() - 5),
                  objectType, 
                  daoPackageName);
    
  }

}
