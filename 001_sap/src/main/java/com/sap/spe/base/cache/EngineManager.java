package com.sap.spe.base.cache;

import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerException;
import com.sap.custdev.projects.fbs.slc.cml.configmgr.ConfigManagerFactory;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.spe.base.util.ClassFinder;
import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.Configuration;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of engines per usage; each usage container reads the CON configuration,
 * then its own, and engines are created on first use.
 */
public class EngineManager
{

  private static final ILoggingHandle LOCATION =
      LoggingServiceFactory.getLoggingHandle(EngineManager.class);
  private static final EngineManager SINGELTON = new EngineManager();
  private ConcurrentHashMap<String, EngineContainer> engines;
  
  
  private EngineManager() {
  	engines = new ConcurrentHashMap<String, EngineContainer>(50);
  }

  /**
   * get instance
   * @return EngineManager
   */
  public static EngineManager getInstance() {
      return SINGELTON;
  }
  
  /**
   * get the engine with the given id
   * @param usage usage
   * @param id Id
   * @return engine
   */
  public Engine getEngine(String usage, String id) {
  	  // Concurrent first calls may each load a container; the later put replaces the earlier one.
  	  EngineContainer engineContainer = engines.get(usage);
  	  if ( engineContainer== null ) {
      	engineContainer = new EngineContainer(usage);
      	engines.put(usage, engineContainer);
 	  }
  	  return engineContainer.getEngine(id);
  }
  
  /**
   * EngineInfo which provides access to the engine
   */

  private class EngineInfo {

	private Engine engine;
	private String className;
	String name;
	String id;
	private String usage;
	private boolean doNotPassUsage;
  
  	/**
   	 * Constructor for EngineInfo
   	 * @param name Name of the Engine
   	 * @param id id of the Engine
   	 * @param className Class implementation of the Engine
   	 * @param passUsage
   	 * @param usage
   	 */
  	public EngineInfo(String name, String id, String className, boolean passUsage, String usage) {
      this.name = name;
  	  this.id = id;
    	  this.className = className;
    	  this.usage = usage;
    	  // The caller passes its DoNotPassUsage flag here; true selects the no-argument
    	  // constructor in getEngine.
    	  this.doNotPassUsage = passUsage;
    }

  	/**
  	 * returns the Engine, creating it on first access
  	 * @return Engine
  	 */ 
  	public Engine getEngine() {
  	  // Created without locking, so concurrent first calls may each instantiate the engine and
  	  // only one is kept.
  	  if (engine == null) {
  	    	// When false, the constructor taking a single String is called with this container's
  	    	// usage.
  	    	engine = (Engine)(doNotPassUsage ? ClassFinder.newInstance(className) : ClassFinder.newInstance(className, new Class[] {String.class}, new Object[] {usage}));  	    
  	  }      
  	  return engine;
  	}
  	
 }
  
  /**
   * Container with the engines of a usage
   */
  private class EngineContainer {

    private final static String ORGANIZATION = "AP_PRC_";
    private final static String NAME = "ENGINE";
    private final String usage;
    ConcurrentHashMap<String, EngineInfo> engines;

    /**
     * Constructor for EngineContainer
     * @param usage usage for which this container holds the engines
     */
    public EngineContainer(String usage) {
      this.usage = usage;
      this.engines = new ConcurrentHashMap<String, EngineInfo>(3);
      // CON is loaded first, so the usage's engines replace CON engines with the same id or name;
      // with usage CON it is read twice.
      init("CON");
      init(usage);
    }
    
    /**
     * get the engine with the given id
     * @param id of the engine
     * @return Engine
     */
    public Engine getEngine(String id) {
      // An id missing from the configuration makes get return null and this call throw a
      // NullPointerException.
      return this.engines.get(id).getEngine();
    }

    /**
     * Load configuration an initialize cache
     * @param usage usage for which the engine should be fetched
     */
    private void init(String usage) {
      Configuration config = null;
      String applicationName = "AP_PRC_" + usage;
      try {
        config = ConfigManagerFactory.getInstance().retrieveConfig(applicationName, NAME);
      }
      catch (ConfigManagerException ex) {
        Constants.CATEGORY.logThrowable(600, LOCATION,
        		Constants.MESSAGE_CLASS, 12,
        		"Config for \"&1\" \"&2\" could not be retrieved", ex);
      }
      if(config != null) {
        init(config);
      }        
    }
    
    /**
     * Initialize the cache
     * @param config configuration for which the engine should be fetched
     */
    private void init(Configuration config) {
      ConfigNode rootNode = config.getConfigNode();
      String extendedUsage = rootNode.getProperty("extends");      
      // Parent configurations load first, so entries here override inherited ones.
      if(extendedUsage != null ) {      
      init(extendedUsage);
      }           
      ConfigNode enginesNode = rootNode.findConfiguration("implementation");
      ConfigNode[] engineNodes = enginesNode.getChildNodes();
      for (int i = 0; i < engineNodes.length; i++) {
         if (engineNodes[i].getName().equals("engine")) {
           ConfigNode[] childNodes = engineNodes[i].getChildNodes();
           String name = engineNodes[i].getProperty("name");
           String id = null;
           String className = null;
           boolean doNotPassUsage = false; 
            for (int j = 0; j < childNodes.length; j++) {
              if (childNodes[j].getName().equals("id")) {
                id = childNodes[j].getString();
              } else if (childNodes[j].getName().equals("class")) {
                className = childNodes[j].getString();
              } else if (childNodes[j].getName().equals("DoNotPassUsage")) {
              				// The presence of a DoNotPassUsage child is enough; its value is never
              				// read.
              				doNotPassUsage = true;
              }
            }
            // Unlike builders, an engine entry may always omit its id when an earlier engine has
            // the same name.
            if(name != null && className != null) {
              // reuse the id of an already registered engine with the same name
              Iterator<EngineInfo> iter = engines.values().iterator();
              while(iter.hasNext()) {
                EngineInfo oldEngine = iter.next();
                if(name.equals(oldEngine.name)) {
                  // A name match overrides any id given in this entry, so the new class replaces
                  // the earlier engine under the earlier id.
                  id = oldEngine.id;
                  break;
                }
            }
            // Entries with neither an id nor an earlier engine of the same name are dropped.
            if(id != null) {
              // The usage passed is this container's own, also for engines read from CON or a
              // parent configuration.
              EngineInfo engine = new EngineInfo(name, id, className, doNotPassUsage, usage);
              this.engines.put(id, engine);
            }            	
         }   
      }
    }   
  }
}
}
