package com.sap.spe.base.cache;

import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObject;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheObjectImpl;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReader;
import com.sap.custdev.projects.fbs.slc.cml.ext.cachereader.CacheReaderException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.base.Constants;
import com.sap.spe.base.exception.PRCIllegalArgumentException;
import com.sap.util.cache.spi.PluginContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Cache reader that builds business objects through the builder registered for a key; init must
 * run before get, since getBuilder reads businessFunctionality.
 */
public final class BuilderDispatcher  implements CacheReader, Serializable {
    private final static ILoggingHandle LOCATION =
        	LoggingServiceFactory.getLoggingHandle(BuilderDispatcher.class);    
    private String businessFunctionality;
    
    /**
    * Method that is called when an object is requested for a given key to a
    * given resource.
    *
    * @param key         The key for which a business object has to be created.
    * 
    * @return CacheObject that holds withen it Business Object itself.
    * 
    * @throws PRCIllegalArgumentException when no builder was found for the key.
    * 
    */
    public CacheObject get(String key, Object args) {
    	
        // keys[0] selects the builder; keys[1] is read as the usage, but only for the CON
        // functionality.
        String[] keys = Key.getKeys(key);
                        
        Builder builder = getBuilder(keys);

        if (builder != null) {
        	
        	Object businessObject = builder.create(keys);
        	return new CacheObjectImpl(businessObject, null);
        	
        } else {
            // Message 101 of the message class, with the requested key as its only parameter.
            throw new PRCIllegalArgumentException(
                Constants.MESSAGE_CLASS,
                101,
                new Object[]{key},
                null);
        }           
    }


    /**
     * Retrieves a set of business objects. The requested objects are
     * defined by their keys.
     * @param keys              The keys for which business objects have to be created.
     *
     * @return A map of the keys to the cache objects holding the business objects;
     *         empty if nothing could be created.
     */
    public Map get(Map keys) {
        Set keySet = keys.keySet();
        // An empty request returns an empty map without looking up any builder.
        if (!keySet.isEmpty()) {

            //the first key is used as reference for choosing the builder
            String key = (String)keySet.iterator().next();

            // Every key in the request goes to the one builder chosen here, so a request should
            // only mix keys that resolve to the same builder.
            String[] keyParts = Key.getKeys(key);
            Builder builder = getBuilder(keyParts);
            if (builder != null) {
                // The builder gets the raw key strings, not their split parts, and decides which
                // keys appear in the result.
                Map businessObjects = builder.create(keySet);

                if (businessObjects != null) {
                    // Each business object is wrapped in a CacheObject under the key the builder
                    // returned.
                    Map cacheObjects = new HashMap(businessObjects.size());

                    Iterator iter = businessObjects.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry businessObject = (Map.Entry)iter.next();
                        cacheObjects.put(
                            businessObject.getKey(),
                            new CacheObjectImpl(businessObject.getValue(), null));
                    }

                    return cacheObjects;
                }
            }
        }
        // Reached for empty input, an unknown builder or a null result from the builder; this
        // method never returns null.
        return new HashMap(0);
    }

    /**
     * Searches for an appropriate builder for the given namespace and id. If no builder
     * could be found an error is logged.
     * 
     * @param keys 
     *        Will contain the namespace and id of the searched object in the first and
     *        second entry.
     *        
     * @return A builder for the given namespace and id, or null if none was found.
     * 
     */
    private Builder getBuilder(String[] keys) {

        String usage = null;        
        // Only CON is looked up with a usage; other functionalities pass null, so the manager uses
        // businessFunctionality itself.
        if (businessFunctionality.equals("CON")) {
        	usage = keys[1];
        }
    	Builder builder = BuilderManager.getInstance().getBuilder(businessFunctionality, usage, keys[0]);
            
         
			// A missing builder is logged as fatal but still returned as null; each get method
			// decides whether to throw or return empty.
			if ( builder == null ) {
				Constants.CATEGORY.fatal( LOCATION, Constants.MESSAGE_CLASS, 100,
					                            "Builder '&1' not found (usage is '&2')", new Object[]{keys[0], usage} );
			}
         
        return builder;        
    }

    /**
     * This call may be called on creation of the resource reader instance.
     *<p>
     * The usage of this method before any call to <code>get()<code>. </p>
     *
     * @param props Additinal properties of the cache reader. These
     *        properties may be set in cache or resource cache region definition.
     * @throws CacheReaderException if required properties missing.
     */

    public void init(String globalName, Properties props) throws CacheReaderException {
        // The "functionality" property is mandatory; a null props object counts as a missing
        // property.
        businessFunctionality = props != null ? props.getProperty("functionality") : null;
        if(businessFunctionality == null) {
            throw new CacheReaderException("parameter functionality not provided for cacheReader : " + globalName);
        }
    }

    /**
     * @return the name of this reader's class
     */
    public String getDescription() {
        return getClass().getName();
    }

    /**
     * The dispatcher needs nothing of the cache it is plugged into; the builders are found
     * through the BuilderManager.
     */
    public void setPluginContext(PluginContext context) {
        // nothing to keep
    }

    /**
     * The dispatcher holds no resources, so starting, stopping and shutting down change nothing.
     */
    public void start() {
        // nothing to start
    }

    public void stop() {
        // nothing to stop
    }

    public void shutdown() {
        // nothing to release
    }
}
