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
 * Process-wide registry of builders, grouped in containers that load their configuration once, on
 * first request.
 */
public class BuilderManager
{

  private static final ILoggingHandle LOCATION =
      LoggingServiceFactory.getLoggingHandle(BuilderManager.class);
  private static final BuilderManager SINGELTON = new BuilderManager();
  private ConcurrentHashMap<String, BuilderContainer> containers;
  
  
  private BuilderManager() {
  	containers = new ConcurrentHashMap<String, BuilderContainer>(50);
  }
  
  /**
   * get a builder for a condition
   * @param usage Usage of the condition
   * @param objectTypeId Id for the builder
   * @return Builder for this object
   */
  public Builder getConditionBuilder(String usage, String objectTypeId) {
  	return getBuilder("CON",usage,objectTypeId);  	
  }  
  
  /**
   * get a builder
   * @param businessFunctionality Namespace
   * @param objectTypeId Id for the builder
   * @return Builder for namespace the given Id
   */
  public Builder getBuilder(String businessFunctionality, String objectTypeId) {
    return getBuilder(businessFunctionality,null,objectTypeId);  	
  }

  /**
   * get a builder
   * @param businessFunctionality Namespace
   * @param deviantBusinessFunctionality deviant namespace, may be null
   * @param objectTypeId Id for the builder
   * @return Builder for namespace the given Id
   */
  public Builder getBuilder(String businessFunctionality, String deviantBusinessFunctionality, String objectTypeId) {
  	BuilderContainer container = getBuilderContainer(businessFunctionality, deviantBusinessFunctionality);
  	// Null when the id is not configured in the container.
  	return container.getBuilder(objectTypeId);
  }
  
  /**
   * get a BuilderContainer for the given businessFunctionality and deviant businessFunctionality
   * @param businessFunctionality
   * @param deviantBusinessFunctionality
   * @return BuilderContainer for the given businessFunctionality and deviant businessFunctionality
   */
  private BuilderContainer getBuilderContainer(String businessFunctionality, String deviantBusinessFunctionality) {
  	  // Containers are keyed by both values, so ("CON", "A") and ("A", null) use separate entries.
  	  String functionality = deviantBusinessFunctionality != null ? businessFunctionality + "|" + deviantBusinessFunctionality : businessFunctionality;
  	  
      BuilderContainer container = containers.get(functionality);
      // Two threads missing at the same time may each build and load a container; the later put
      // replaces the earlier one.
      if ( container == null ) {
      	container = new BuilderContainer(businessFunctionality, deviantBusinessFunctionality);
      	containers.put(functionality, container);
      }
      return container;
  }

  /**
   * get instance
   * @return BuilderManager
   */
  public static BuilderManager getInstance() {
      return SINGELTON;
  }

  /**
   * BuilderConfiguration with Builders
   */
  public class BuilderContainer {

	private final static String ORGANIZATION = "AP_PRC";
	private final static String NAME = "ENGINE";
    private String businessFunctionality;
    private String deviantBusinessFunctionality;
    private String appName;
    private ConcurrentHashMap<String, BuilderInfo> builders;

    /**
     * Constructor for BuilderConfiguration
     * @param businessFunctionality Namespace for which this configuration holds Builder(s)
     * @param deviantBusinessFunctionality deviant namespace, may be null
     */
    public BuilderContainer(String businessFunctionality, String deviantBusinessFunctionality) {
      // Holds the builders of one functionality; a deviant functionality is loaded on top and can
      // replace builders by id or name.
      this.businessFunctionality = businessFunctionality;
      this.deviantBusinessFunctionality = deviantBusinessFunctionality;
      this.builders = new ConcurrentHashMap<String, BuilderInfo>(50);
      init();
    }
    
    /**
     * Constructor for BuilderConfiguration
     * @param businessFunctionality Namespace for which this configuration holds Builder(s)
     */
    public BuilderContainer(String businessFunctionality) {
       this(businessFunctionality, null);	
    }
    
    
    /**
     * get a builder for the given Id
     * @param id Id for the builder
     * @return Builder
     */
    public Builder getBuilder(String id) {
      BuilderInfo builder = this.builders.get(id);
      if ( builder != null ) {
      	return builder.getBuilder();
      }
      return null;
    }

    /**
     * Load configuration an initialize cache
     */
    private void init() {
    	
		Configuration config = null;
		// Example: functionality CON reads application AP_PRC_CON, configuration ENGINE.
		this.appName = "AP_PRC_" + businessFunctionality;
		
		try {
			config = ConfigManagerFactory.getInstance().retrieveConfig(this.appName, NAME);
		} catch (ConfigManagerException ex) {
    		Constants.CATEGORY.logThrowable(600, LOCATION,
					Constants.MESSAGE_CLASS, 12,
					"Config for \"&1\" \"&2\" could not be retrieved", 
					new Object[]{ this.appName, NAME}, ex);
		}

		// A missing base configuration is logged as fatal and leaves the container empty, so every
		// lookup returns null.
		if (config != null) {
			// false: base entries must carry their own id; entries without one are skipped.
			init(config, false);
		} else {
			Constants.CATEGORY.fatal(LOCATION, Constants.MESSAGE_CLASS, 12,
					new Object[] { this.appName, NAME });
		}
		
		// The deviant configuration is loaded after the base one, so its builders replace base
		// builders with the same id or name.
		if(deviantBusinessFunctionality != null) {
			this.appName = "AP_PRC_" + deviantBusinessFunctionality;
			init(deviantBusinessFunctionality);
		}
    }
    
    /**
     * Loads the configuration of one functionality with deviation allowed; a null configuration is
     * skipped without a log entry.
     */
    private void init(String businessFunctionality) {
    	Configuration config = null;
    	String applicationName = "AP_PRC_" + businessFunctionality;

        try {
            config = ConfigManagerFactory.getInstance().retrieveConfig(applicationName, NAME);
        } catch (ConfigManagerException ex) {        	
        	Constants.CATEGORY.logThrowable(600, LOCATION,
					Constants.MESSAGE_CLASS, 12,					
					"Config for \"&1\" \"&2\" could not be retrieved", new Object[]{ applicationName, NAME}, ex);
        }
		
        if(config != null) {
			// true: entries may omit the id and take it from an earlier builder with the same
			// name.
			init(config, true); 
		}
    }

    private void init(Configuration config, boolean internalDeviationAllowed ) {
        ConfigNode rootNode = config.getConfigNode();
        // The "extends" parent is loaded first, recursively, so entries in this configuration
        // override inherited ones with the same id.
        String functionality = rootNode.getProperty("extends");
        
        if(functionality != null ) {			
        	init(functionality);
        }	
        
		ConfigNode buildersNode = rootNode.findConfiguration("builders");
		ConfigNode[] builderNodes = buildersNode.getChildNodes();

		for ( int i = 0; i < builderNodes.length; i++ ) {
			
			if ( builderNodes[i].getName().equals("builder")) {
			
				ConfigNode[] childNodes = builderNodes[i].getChildNodes();
			
				String name = builderNodes[i].getProperty("name");
				String id = null;
				String className = null;
				
				for (int j = 0; j < childNodes.length; j++ ) {
					if ( childNodes[j].getName().equals("id"))  {
						id = childNodes[j].getString();
					} else 
					if ( childNodes[j].getName().equals("class"))  { 
						className = childNodes[j].getString();
					} 				
				}		
				
				// An entry needs a name and a class; the id may be missing only when deviation is
				// allowed.
				if(name != null && className != null && (id != null || internalDeviationAllowed)) {
					
					if(internalDeviationAllowed) {
						//reuse the id of an already registered builder with the same name
						Iterator<BuilderInfo> iter = builders.values().iterator(); 
						while(iter.hasNext()) {
							BuilderInfo oldBuilder = iter.next();
							// A name match wins over the id given in the entry, so the new class
							// replaces the old builder under its existing id.
							if(name.equals(oldBuilder.getName())) { 
								id = oldBuilder.getId();
								break;
							}
						}
					}

					// Still null when no earlier builder had this name; such an entry is dropped.
					if(id != null) {
						BuilderInfo builder = new BuilderInfo(id, name, className);
						// Replaces any builder already registered under this id.
						this.builders.put(id, builder);
					}
				}
				
			}
		}
    }
  }

  /**
   * BuilderInfo which holds the className of the Builder
   */
  public class BuilderInfo {

	private String id;
  	private String name;
  	private String className;
  	private Builder builder;
  
  	/**
   	 * Constructor for BuilderInfo
   	 * @param id Id of the Builder
   	 * @param name Name of the Builder
   	 * @param className Class implementation of the Builder
   	 */
  	public BuilderInfo(String id, String name, String className) {
    	  this.id = id;
  	      this.name = name;
    	  this.className = className; 
    	  // The builder is instantiated eagerly while the configuration is read, not on first use.
    	  init();
  	}

  	/**
   	 * initialize builder
   	 */
  	private void init() {
  	  Object object = ClassFinder.newInstance(this.className);
        
      // If the class does not yield a Builder, the error is logged and getBuilder returns null for
      // this id.
      if (object instanceof Builder) {
        	this.builder = (Builder) object;
      } else { 
	      Constants.CATEGORY.fatal(
				LOCATION,
				Constants.MESSAGE_CLASS, 15, new Object[] {this.className, "Builder"});
        }
    }
  	
  	/**
  	 * returns Builder
  	 * @return Builder
  	 */ 
  	public Builder getBuilder() {
      return this.builder;
  	}
  	
  	/**
  	 * returns id
  	 * @return id
  	 */
  	public String getId() {
  		return this.id;
  	}
  	
  	/**
  	 * returns name
  	 * @return name
  	 */
  	public String getName() {
  		return this.name;
  	}
}
}
