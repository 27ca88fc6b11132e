package com.sap.custdev.projects.fbs.slc.helper;

import com.sap.custdev.projects.fbs.slc.cfg.IConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDocument;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingContext;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.command.UserInputValueRecorder;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegrationImpl;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingContext;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.PricingException;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.ordermapper.SalesStructureUpdateHandler;
import com.sap.custdev.projects.fbs.slc.pricing.command.util.PricingCommandUtil;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricing;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.SLCPricingFactory;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCDocumentDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.slc.bean.SLCItemDataBean;
import com.sap.custdev.projects.fbs.slc.pricing.spc.api.SPCPricingException;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.DataBase;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Trace;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.object_type;
import com.sap.sce.user.IConfigSessionManager;
import com.sap.sce.user.ISessionCache;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.product.IProductBaseData;
import com.sap.spc.product.IProductEngine;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.exception.ProductInconsistentDBException;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.language;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;
import com.sap.util.cache.exception.CacheException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Session Manager for a CML-Engine-Session. This class maintain all the
 * resources to be retained till the end of the session and also the cache
 * objects.
 */
public class ConfigSessionManager implements java.io.Serializable,IConfigSessionManager {

    private static final long serialVersionUID = 1945064833208229739L;
    private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(ConfigSessionManager.class);  
    private Map<String, KBOManager> configKBO;

    /**
     * Keyed by config id. generateConfigId relies on these keys to avoid duplicate ids.
     */
    private Map<String, Config> configs;
    // To store the XMl String
    private Map<String, byte[]> documentMap;

    // stores the global language
    private com.sap.sxe.sys.language lang;

    // kbo switch boolean
    private boolean kboSwitchBoo = true;

    /**
     * This is shared by all instances. It starts with the JVM default locale.
     */
    private static Locale locale = Locale.getDefault();
    private IConfigSession configSession;

    // if use LocaDeltaBean
    private boolean useLocaDeltaBean = false;

    //Pricing data model
    private String pricingDataModel = "CRM";

    // store pricing pointers
    private SLCPricing slcPricing;
    
    //holds the reference to the user input value recorder.
    private UserInputValueRecorder userInputValueRecorder;
    
    //Stores the object for all APB class customizing entries.
    private Map<String,IItemRelationshipTypeInfo> itemRelationshipTypeMap;    

	private Map<String, OrderMapperHandler> orderMapperHandlerMap;
	//hold the pricing-context info for each config-id's. 
	private Map<String, PricingContext> pricingContexts;
	//switch: interactive pricing enabled or disabled?
	private Map<String, Boolean> interactivePricingIsEnabled;
	//holds the current interactive pricing integration 
	private Map<String, InteractivePricingIntegration> interactivePricingIntegrations;
    //root classname of the mci
    private String mciRootCLassName;
    //Trace instance
    private ITraceSettings[] traceSettings; 
    	   
    /**
     * Returns a Collection of APBItemRelationshipTypeInfo. If no types found or no sales-adts are there
     * it returna  null
     * @return - a colliection of APBItemRelationshipTypeInfo. If no APB class implemented, returns null
     */
    public Collection<IItemRelationshipTypeInfo> getRelationshipTypes() {
        // first test, if the knowledge base has sales-adt's defined. If not, I can
        // quit at this point returning null
        Config config = getRootConfig(getConfigSession().getRichConfigId());
        // This needs a root config for the rich config id of the session.
        KnowledgeBase knowledgeBase = config.getKnowledgeBase();        
        kb kb = knowledgeBase != null ? knowledgeBase.getKb() : null;
        
        // This returns null when the knowledge base has no sales ADTs or no relationship types are
        // found. Otherwise it returns a new list of the map values.
        if(kb != null && KbUtils.kbHasSalesADT(kb)) {
            initItemRelationshipTypes();
            if(DataUtil.isNullorEmpty(itemRelationshipTypeMap)) {
                return null;
            }            
            return new ArrayList<IItemRelationshipTypeInfo>(itemRelationshipTypeMap.values());
        } else {
            return null;
        }
    }

    public boolean addItemRelationship(IItemRelationshipTypeInfo itemRelationship) {
        // A relationship without a type is rejected. An existing entry with the same type is
        // replaced.
        if (null == itemRelationship  || DataUtil.isNullorEmpty(itemRelationship.getReltionshipType())) {
            return false;
        }
       if(null == itemRelationshipTypeMap) {
           itemRelationshipTypeMap = new HashMap<String,IItemRelationshipTypeInfo>();
       }
       itemRelationshipTypeMap.put(itemRelationship.getReltionshipType(),itemRelationship);
        return true;
    }

    /**
     * Returns the relationship type info of the customizing for a given relationship type.
     * @param relationType - the relationship type
     * @return the relationship type info. Null, if the knowledge base has no sales-adt's,
     *         the type is empty or no customizing is found for it
     */
    public IItemRelationshipTypeInfo getItemRelationship(String relationType) {
        // first test, if the knowledge base has sales-adt's defined. If not, I can
        // quit at this point returning null
        Config config = getRootConfig(getConfigSession().getRichConfigId());
        KnowledgeBase knowledgeBase = config != null ? config.getKnowledgeBase() : null;
        kb kb = knowledgeBase != null ? knowledgeBase.getKb() : null;
        
        // Without sales ADTs, every type resolves to null. The getters below then fall back to
        // their default names.
        if(kb != null && KbUtils.kbHasSalesADT(kb)) {
            initItemRelationshipTypes(); 
         
            IItemRelationshipTypeInfo typeInfo = null;
            if (!DataUtil.isNullorEmpty(relationType) && null != itemRelationshipTypeMap) {
                typeInfo = itemRelationshipTypeMap.get(relationType);
                if(typeInfo == null) {
                    location.infoT("Cannot find the Sales ADT name for type " + relationType);
                }
            } 
            return typeInfo;
        } else {
               return null;
            }
    }
    /**
     * Adds the given relationships, keyed by their relationship type.
     * @param itemRelationships
     */
    public void setItemRelationships(Collection<IItemRelationshipTypeInfo> itemRelationships) {
        if(!DataUtil.isNullorEmpty(itemRelationships)) {
            if(null == itemRelationshipTypeMap) {
                itemRelationshipTypeMap = new HashMap<String,IItemRelationshipTypeInfo>();
            }
            
            for(IItemRelationshipTypeInfo relationship : itemRelationships) {
                // Later entries with the same relationship type replace earlier ones.
                itemRelationshipTypeMap.put(relationship.getReltionshipType(),relationship);
            }
        }
    }


	public OrderMapperHandler getOmHandler(String configId) {
		OrderMapperHandler omHandlerObj = null;
		if (orderMapperHandlerMap == null) {
			orderMapperHandlerMap = new HashMap<String, OrderMapperHandler>();
		}
		// For a null id, the lookup uses the rich config id. A handler created for a null id is
		// never stored, so each such miss returns a new handler.
		if (configId == null) {
			omHandlerObj = orderMapperHandlerMap
					.get(getConfigSession().getRichConfigId());
		} else {
			omHandlerObj = orderMapperHandlerMap.get(configId);
		}
		if (omHandlerObj == null) {
			omHandlerObj = new OrderMapperHandler(this, configId);
			if (configId != null) {
				orderMapperHandlerMap.put(configId, omHandlerObj);
			}

		}
		return omHandlerObj;
	}
	
	/**
	 * Removes the order mapper handler of the given config id, or of the rich config id if null.
	 * @param configId String value
	 */
	public void resetOrderMapperHandler(String configId){
		if (orderMapperHandlerMap != null) {
			if (configId != null) {
				orderMapperHandlerMap.remove(configId);
			} else {
				orderMapperHandlerMap.remove(getConfigSession().getRichConfigId());
			}

		}
		
	}

    public ConfigSessionManager(IConfigSession configSessionObj) {
        this.configSession = configSessionObj;
        this.userInputValueRecorder = new UserInputValueRecorder(this);
    }
    
    /**
     * Creation happens only once. Any failure is wrapped in PricingException and logged.
     */
    public void initPricing() throws PricingException {
        if (slcPricing == null) {
            try {
                slcPricing = SLCPricingFactory.newInstance(getPricingDatamodel());
            } catch (final Exception e) {
                PricingException e1 = new PricingException("Could not initialize the pricing engine.",e);
                location.throwing(e1);
                throw e1;
            }
        }
    }


    public String generateConfigId(String inputConfigId) {
        String configId = null;
        if (configs == null) {
            configs = new HashMap<String, Config>();
        } 
        // The first config of the session gets "S1" unless the caller passes an id. Later configs
        // get a random "S" id. A passed id is trimmed and used as is, even if it is already taken.
        if (configs.isEmpty()) {
            if (inputConfigId == null || inputConfigId.length() == 0) {
                configId = getConfigId(1);
            } else {
                configId = inputConfigId.trim();
            }
        } else {
            if (inputConfigId == null || inputConfigId.length() == 0) {
                // This loop retries until an id is found that is not already a key of configs. For
                // example, 4321.7 rounds to 4322 and gives "S4322". The rounded value always lies
                // in 0..10000.
                while (true) {
                    double dd = (Math.random() * (10000));
                    String ss = Double.toString(dd);
                    float ff = Float.parseFloat(ss);
                    int ii = Math.round(ff);
                    configId = getConfigId(ii);                   
                    if (!configs.containsKey(configId)) {
                        break;
                    }
                }
            } else {
                configId = inputConfigId.trim();
            }
        }
       
        return configId;

    }

    /*
     * returns an session generated configId.
     */
    public String createAndSetConfigId(Config configObj,
            KBOManager kboManager, String rfcConfigId,
            OrderMapperHandler omHandler) {
        // A passed rfcConfigId that is already mapped gets the new Config. Its KBO manager and
        // order mapper handler are replaced as well.
        String configId = generateConfigId(rfcConfigId);
        if (configs.containsKey(configId)) {
            configs.remove(configId);
        }
       
        configs.put(configId, configObj);
        if (kboManager != null) {
            if (configKBO == null) {
                configKBO = new HashMap<String, KBOManager>();
            }
            configKBO.put(configId, kboManager);
            // The sales structure update handler is bound to this config id. Anything later stored
            // under another id does not reach it.
            kboManager.setSalesStructureUpdateHandler(new SalesStructureUpdateHandler(this,configId,kboManager));
        }
        if (omHandler == null) {
        	this.getOmHandler(configId);
        } else {
			if (orderMapperHandlerMap == null) {
				orderMapperHandlerMap = new HashMap<String, OrderMapperHandler>();
			}
			// A handler passed in gets its id overwritten with the generated one before it is
			// stored.
			omHandler.setConfigId(configId);
			orderMapperHandlerMap.put(configId, omHandler);
        }
        return configId;

    }

    protected static String getConfigId(int configInt) {
        return "S" + configInt;
    }

    public Config getConfig(String configId) {
        return !DataUtil.isNullorEmpty(configs) ? configs.get(configId) : null;
    }

    /**
     * returns the root Config of the KBO manager of the Config with the given config Id.
     * 
     * @param configId -
     *            String object
     * @return -Config object, null if no Config exists for the id
     */
    public Config getRootConfig(String configId) {
        Config rootConfig = null;
        Config config = this.getConfig(configId);
        if(config != null){
            rootConfig = config.getKboManager().getRootConfig();
        }
        return rootConfig;
    }

    public KBOManager getKBOManager(String configID) {
        if (configKBO == null)
            return null;
        return configKBO.get(configID);
    }
    
	public OrderMapperHandler getOrderMapperHandler(String configId) {
		OrderMapperHandler orderMHandlerObj = null;
		if (orderMapperHandlerMap == null) {
			orderMapperHandlerMap = new HashMap<String, OrderMapperHandler>();
		}
		if (configId == null) {
			orderMHandlerObj = orderMapperHandlerMap.get(getConfigSession().getRichConfigId());
		} else {
			orderMHandlerObj = orderMapperHandlerMap.get(configId);
		}
		// This behaves the same as getOmHandler: a handler created for a null id is not cached.
		if (orderMHandlerObj == null) {
			orderMHandlerObj = new OrderMapperHandler(this, configId);
			if (configId != null) {
				orderMapperHandlerMap.put(configId, orderMHandlerObj);
			}
		}
		return orderMHandlerObj;
	}
   
    
    public void setPricingContext(final String rootConfigId,
            final SLCDocumentDataBean documentPricingContext,
            final SLCItemDataBean itemPricingContext,
            final String systemLogSys)
    throws InteractivePricingException {
        if (rootConfigId == null || documentPricingContext == null
                || itemPricingContext == null) {
            throwInteractivePricingException("The passed parameters may not be null.");
        } else {
            if (pricingContexts == null) {
                pricingContexts = new HashMap<String, PricingContext>();
            }
            // Each root config id keeps one context. Setting it again replaces the earlier one.
            pricingContexts.put(rootConfigId, new PricingContext(documentPricingContext, itemPricingContext, systemLogSys));
        }
    }    
    	public void setPricingContextVal(final String rootConfigId,
    			final IPricingContext pricingContext,
    			final String kbFromDate)
    	throws InteractivePricingException {
        
    		if (rootConfigId == null
    				|| pricingContext == null
    					) {
    			throwInteractivePricingException("The passed parameters may not be null.");
    		}
        
    		if (pricingContexts == null) {
    			pricingContexts = new HashMap<String, PricingContext>();
    		}
			// kbFromDate is passed on so the knowledge base date check in isKBOKb uses it.
			setPricingContext(rootConfigId, 
					pricingContext.getDocumentContext(), pricingContext.getItemContext(), pricingContext
					.getSystemLogSys(), kbFromDate);
    	}
    	public void setPricingContext(final String rootConfigId, final IDocument documentPricingContext,
    			final IItemInfo itemPricingContext, final String systemLogSys) throws InteractivePricingException {
    		this.setPricingContext(rootConfigId, documentPricingContext, itemPricingContext, systemLogSys, null);
    	}

    public void setPricingContext(final String rootConfigId, final IDocument documentPricingContext,
            final IItemInfo itemPricingContext, final String systemLogSys, final String kbFromDate)
            throws InteractivePricingException {

        if (rootConfigId == null || documentPricingContext == null || itemPricingContext == null) {
            throwInteractivePricingException("The passed parameters may not be null.");
            return;
        }

        // The item is marked configurable before the conversion, so the converted item bean
        // carries that flag.
        itemPricingContext.setConfigurable(true);

        // This loads the product master data and a knowledge base. It throws if no product id or
        // no knowledge base is found.
        boolean isKboKb = this.isKBOKb(itemPricingContext, systemLogSys, kbFromDate);
        SLCDocumentDataBean docDataBean = PricingCommandUtil.convertToSLCDocumentDataBean(documentPricingContext);
        SLCItemDataBean itemDataBean = null;
        try {
            itemDataBean = PricingCommandUtil.convertToSLCItemDataBean(configSession,
                    documentPricingContext.getDocumentId(), itemPricingContext, isKboKb);
        } catch (PricingCommandException e) {
            // A conversion failure is rethrown here, so the three-argument setPricingContext below
            // only runs with a converted item bean.
            throwInteractivePricingException("Could not set the pricing context.",e);
        }
        setPricingContext(rootConfigId, docDataBean, itemDataBean, systemLogSys);
    }

    /**
     * This returns true only for a configurable product whose knowledge base has no classical
     * dependencies. A product that is not configurable returns false before any knowledge base is
     * looked up.
     */
    public boolean isKBOKb(IItemInfo itemPricingContext, String systemLogSys, String kbFromDate)
            throws InteractivePricingException {
        // Without a valid CRM product GUID the ERP product id is used; if there is
        // none either, an exception is thrown.
        // For CRM products whose logsys differs from the system logsys, a numeric
        // product id is padded to 18 digits with leading zero's.

        if (isInitialCRMProductGUID(itemPricingContext.getProductId()) && itemPricingContext.getProductIdERP() == null) {
            // throwInteractivePricingException always throws, so nothing after a call to it runs.
            throwInteractivePricingException("Could not determine product type. No valid product id found.");
        }

        boolean isCRM = !isInitialCRMProductGUID(itemPricingContext.getProductId());
        String productId = isCRM ? itemPricingContext.getProductId() : itemPricingContext.getProductIdERP();

        String logsys = null;
        String productType = null;

        IProductEngine prodEng = IProductEngineFactory.getFactory().getProductEngine(getPricingDatamodel());

        IProductBaseData productBase = null;
        try {
            try {
                productBase = prodEng.getProductBaseData(productId);
            } catch (exc_database_error dbEx) {
                throwInteractivePricingException("Product master data could not be retrieved.", dbEx);
            }
            // Check, if  the product is configurable 
            if (!productBase.isConfigurable()) {
                return false;
            }
            logsys = productBase.getLogicalSystem();
            productType = productBase.getProductType();
            object_type objType = null;
            try {
                objType = object_type.kbrtx_get_object_type(productType);
            } catch (IllegalArgumentException e) {
                throwInteractivePricingException("Could not determine object type for string " + productType,e);
            }
            productType = objType.kbrtx_get_table_name();
            if (isCRM) {
                productId = productBase.getDbProductID();
                // The 18-digit padding applies only to numeric CRM ids whose logical system
                // differs from the system one. It also needs both logical systems to be known.
                if (logsys != null && systemLogSys != null) {
                    if (isNumericId(productId) && !logsys.equals(systemLogSys)) {
                        productId = get18DigitProductId(productId);
                    }
                }
            }
        } catch (ProductInconsistentDBException e) {
            throwInteractivePricingException("Could not determine product type. Product master data could not be retrieved.",e);
        }
        IConfigSession configSessionObj = getConfigSession();
        String sessionID = configSessionObj.getSessionId();
        // This KBO manager is built only for the knowledge base lookup. It is never stored in
        // configKBO.
        KBOManager kboManager = new KBOManager(configSessionObj,
                sessionID, configSessionObj.getOnDemandCsticCreation());
        SAPDate kbDate = getSapDate(kbFromDate);
        KnowledgeBase kb = kboManager.findOrLoadKnowledgeBase(null, logsys, null, null, kbDate, null, null, productId,
                productType);
        if (kb == null) {
            throwInteractivePricingException("Could not determine product type. Cannot find a kb for product id "
                    + productId);
        }
        return !kb.getKb().kb_has_classical_dep_p();
    }

    /**
     * Returns a SAPDate from a given date string YYYYMMDD. <br>
     * If the date string is <code>null</code> or empty, <code>null</code> will be returned.<br>
     * For an invalid date string 00000000, the kbDate will also be <code>null</code>
     * @param kbDateString
     * @return
     */
    protected SAPDate getSapDate(final String kbDateString) {
        // A missing date and the all-zero date both mean no date, and then the knowledge base
        // lookup gets null. Other strings must be in YYYYMMDD form.
        final String invalidDateString = "00000000";
        if (DataUtil.isNullorEmpty(kbDateString)) {
            return null;
        }
        if (kbDateString.equals(invalidDateString)) { 
            return null;
        }
        return SAPDate.parseYYYYMMDD(kbDateString);
    }

    /**
     * An empty or null id is not numeric. Only Character.isDigit characters are accepted.
     */
    private boolean isNumericId(String id) {
        if ((id == null) || (id.length() == 0))
            return false;
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * For example, "123" becomes fifteen zeros followed by "123". A 20-character id keeps its last
     * 18 characters, and an 18-character id is returned unchanged.
     */
    private String get18DigitProductId(String productId) {
        if (productId == null)
            return null;

        int len = 18;
        if (productId.length() > 18) {
            return productId.substring(productId.length() - 18, productId.length());
        }

        if (productId.length() < 18) {
            // Taking the substring from index length keeps 18 - length zeros.
            return "000000000000000000".substring(productId.length()) + productId;
        }

        return productId;
    }

    /**
     * Returns a boolean determining whether <code>guid</code> is <code>null</code>
     * or equal to the initial BuT productID.
     * 
     * @param guid
     *            A product string which will be checked against the initial
     *            BuT productId value
     * @return <code>true</code> means <code>guid</code> is <code>null</code> or
     *         equal to the initial BuT product Id value. <br>
     *         <code>false</code> means <code>guid</code> is not equal to the
     *         initial BuT product Id
     */
    private boolean isInitialCRMProductGUID(String guid) {
        return guid == null || guid.equals("00000000000000000000000000000000");
    }

    public PricingContext getPricingContext(final String rootConfigId) throws InteractivePricingException {
        if (rootConfigId == null) {
            throwInteractivePricingException("The passed parameter may not be null.");
            return null;
        }

        if (this.pricingContexts == null) {
            return null;
        }

        return this.pricingContexts.get(rootConfigId);
    }

    public boolean isInteractivePricingEnabled(String rootConfigId) throws InteractivePricingException {
        if (rootConfigId == null) {
            // A null id throws. An id that was never enabled reports false.
            throwInteractivePricingException("The passed config id is null.");
            return false;
        }
        if (this.interactivePricingIsEnabled == null) {
            return false;
        }
        Boolean isEnabled = this.interactivePricingIsEnabled.get(rootConfigId);
        if (isEnabled != null && isEnabled) {
            return true;
        }
        return false;
    }

    public void setInteractivePricingEnabled(String rootConfigId, boolean interactivePricingEnabled)
    throws InteractivePricingException {
        // check parameters
        if (rootConfigId == null) {
            throwInteractivePricingException("The passed config id is null.");
            return;
        }
        
        // check config id
        Config rootConfig = this.getConfig(rootConfigId);
        // Enabling or disabling needs a registered config for the id.
        if (rootConfig == null) {
            throwInteractivePricingException("No configuration for id " + rootConfigId + " available.");
                return;
        }
        
        // only do something if the status does change
        if (interactivePricingEnabled == isInteractivePricingEnabled(rootConfigId)) {
            location.debugT("Passed and active status are the same. Doing nothing.");
            return;
        }
        
        // set the status to the passed value and enable pricing or destruct the
        // pricing objects
        if (interactivePricingEnabled) {
            enableInteractivePricing(rootConfigId);
        } else {
            InteractivePricingIntegration ipIntegration = getInteractivePricingIntegration(rootConfigId);
            ipIntegration.destructInteractivePricing();
        }        
        // the pricing context has to be available otherwise an exeption will have been thrown

        if (interactivePricingIsEnabled == null) {
            interactivePricingIsEnabled = new HashMap<String, Boolean>();
        }
        interactivePricingIsEnabled.put(rootConfigId, interactivePricingEnabled);
    }
    
    private void enableInteractivePricing(String rootConfigId) throws InteractivePricingException {
        InteractivePricingIntegration ipIntegration = getInteractivePricingIntegration(rootConfigId);
        // An integration that is already initialized only gets its sales hierarchy rebuilt. The
        // first initialization needs a context set through setPricingContext.
        if (!ipIntegration.isInteractivePricingInitialized()) {
            PricingContext pricingContext = getPricingContext(rootConfigId);
            if (pricingContext == null) {
                throwInteractivePricingException("Interactive pricing cannot be initialized. No pricing context has been set.");
                return;
            }
            ipIntegration.initInteractivePricing(pricingContext);
        } else {
            ipIntegration.rebuildInteractivePricingSalesHierarchy();
        }        
    }
    
    /**
     * Returns the interactive pricing integration for a specific root configuration id.
     * @param rootConfigId
     * @return
     * @throws InteractivePricingException
     */
    public InteractivePricingIntegration getInteractivePricingIntegration(String rootConfigId)
    throws InteractivePricingException {
        if (rootConfigId == null) {
            // Unlike the other pricing methods, a null id here raises IllegalArgumentException and
            // not InteractivePricingException.
            throw new IllegalArgumentException("The passed parameter may not be null.");
        }
        if (interactivePricingIntegrations == null) {
            interactivePricingIntegrations = new HashMap<String, InteractivePricingIntegration>();
        }
        
        InteractivePricingIntegration ipIntegration = interactivePricingIntegrations.get(rootConfigId);
        
        // The integration needs slcPricing, so the pricing engine is initialized first. The new
        // integration is cached under the root config id.
        if (ipIntegration == null) {
            // first time call so we have to do some more initialization
            try {
                // Need access to the slcPricing object
                initPricing();
            } catch (PricingException e) {
                throwInteractivePricingException("Could not initialize interactive pricing.",e);
                return null;
            }
            ipIntegration = new InteractivePricingIntegrationImpl(slcPricing, getOrderMapperHandler(rootConfigId), getConfig(rootConfigId));
            interactivePricingIntegrations.put(rootConfigId, ipIntegration);
        }
        
        return ipIntegration;
    }
    
    /**
     * Returns the document that belongs to the passed id or the active SPC document, if no id is passed.
     * 
     * @param documentId The document id
     * @throws InteractivePricingException
     */
    public ISPCDocument retrieveSPCDocument(String documentId) throws InteractivePricingException {
        ISPCDocument spcDocument = null;
        try {
            // Without a document id, this returns the active document of the rich config's
            // interactive pricing. With an id, it asks the pricing engine directly.
            if (documentId == null) {
                String rootConfigId = this.getConfigSession().getRichConfigId();
                if (rootConfigId == null) {
                    throw new InteractivePricingException("Config ID " + rootConfigId + " does not exist!");
                }
                InteractivePricingIntegration interactivePricingIntegration = this
                        .getInteractivePricingIntegration(rootConfigId);
                spcDocument = interactivePricingIntegration.getInteractivePricingManager().getDocument();
            } else {
                try {
                    initPricing();
                } catch (PricingException e) {
                    throwInteractivePricingException("Could not initialize the pricing engine.", e);
                }
                spcDocument = this.slcPricing.getSPCDocument(documentId);
            }
        } catch (SPCPricingException e) {
            throw new InteractivePricingException(e);
        }
        return spcDocument;
    }
    
    /**
     * Throws a new InteractivePricingException. Also logs it if logging is switched on.
     * @param msg
     * @param t
     * @throws InteractivePricingException
     */
    private final void throwInteractivePricingException(String msg, Throwable t)
    throws InteractivePricingException {
        InteractivePricingException e1 = new InteractivePricingException(msg,t);
        location.throwing(e1);
        throw e1;
    }
    
    /**
     * Throws a new InteractivePricingException. Also logs it if logging is switched on.
     * @param msg
     * @throws InteractivePricingException
     */
    private final void throwInteractivePricingException(String msg)
    throws InteractivePricingException {
        throwInteractivePricingException(msg, null);
    }
    public void removeTrace() {

    }
   
    /*
     * @returns the kboswitch Boolean.
     */
    public boolean isKboSwitchBoo() {
        return this.kboSwitchBoo;
    }
    /**
     * returns the session language.
     * If the lang attribute is null it defaults to english.
     */
    public language getLang() {
        
        // When no language has been set, the session reports English.
        return this.lang != null ? this.lang
        		: language.C_ENGLISH;
    }

    /*
     * set the KBO switch Boolean
     * 
     */

    public void setKboSwitchBoo(boolean b) {
        this.kboSwitchBoo = b;
    }

    /**
     * Sets the Session Language and passes it on to all KBO managers.
     * 
     * @param language the language
     */
    public void setLang(language language) {
        // The language is passed on to the KBO managers registered now. Managers added later are
        // not updated by this call.
        this.lang = language;
        setLangaugeInEalSession(language);
    }
    
    /*
     * Sets the Language on all the KBO managers of this session
     */
    private void setLangaugeInEalSession(language language) {
        Map<String, KBOManager> kboManagerMap = this.getConfigKBO();
        if (kboManagerMap != null && kboManagerMap.size() > 0) {
            for (Map.Entry<String, KBOManager> kboManagerEntry : kboManagerMap
                    .entrySet()) {
                KBOManager kboManager = kboManagerEntry.getValue();
                if(kboManager != null){
                    kboManager.setLanguage(language);
                }
                
            }
        }
    }
    /*
     * 
     * @returns the configKBO Map
     */
    public Map<String, KBOManager> getConfigKBO() {
        return configKBO;
    }
    /**
     * returns the configs map
     * @return
     */
    public Map<String, Config> getConfigs() {
        return configs;
    }

    public void setConfigKBO(Map<String, KBOManager> map) {
        configKBO = map;
    }

    public void setConfigs(Map<String, Config> map) {
        configs = map;
    }
    //----------------------------------------------------
    //////////////////// Tracing //////////////////////////
    //----------------------------------------------------
    public Trace getTrace(EalSession session) {
        if (null == session) {
            return null;
        }
        
        Trace trace = new Trace(session);
        if (DataUtil.isNullorEmpty(traceSettings)) {
            return trace;
        }

        final int numRows = traceSettings.length;
       
        String module = null;
        // Modules add up over all rows. Each row overwrites the single input and output level, so
        // the last row's level is the one that applies.
        for (int i = 0; i < numRows; i++) {
            module = traceSettings[i].getModule();
            final int level = traceSettings[i].getLevel();
           
            trace.addInputModule(module);
            trace.addOutputModule(module);
            trace.setInputLevel(level);
            trace.setOutputLevel(level);
            
        }
        
        // An activation failure is only logged. The trace is still returned.
        try {
            trace.activate();
        } catch (Exception e) {
            location.throwing(e);
        }
        
        return trace;
    }

    /**
     * 
     * @param traceSettings
     *            - the trace modules and levels to use
     */
    public void setTraceSettings(ITraceSettings[] traceSettings) {        
        this.traceSettings = traceSettings;
       
    }
    //----------------------------------------------------
    //////////////////// Tracing ends /////////////////////
    //----------------------------------------------------

    /**
     * @return locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * locale is static, so this changes the locale of every ConfigSessionManager instance.
     */
    public void setLocale(Locale locale){
        ConfigSessionManager.locale = locale;
    }
    
    public IConfigSession getConfigSession() {
        return configSession;
    }

    public boolean addToDocumentMap(String fileName, byte[] bytes) {
        boolean status = false;
        // A null or empty byte array is not stored and gives false. A file name that is already
        // present is overwritten.
        if (DataUtil.isNullorEmpty(bytes)) {
            return status;
        }

        if (documentMap == null) {
            documentMap = new HashMap<String, byte[]>();
            documentMap.put(fileName, bytes);
            status = true;
        } else {
            documentMap.put(fileName, bytes);
            status = true;
        }

        return status;

    }

    public byte[] getDocument(String fileName) {
        if (documentMap != null) {
            return documentMap.get(fileName);
        }
        return null;

    }
    
    /**
     * Returns the <code>UserInputValueRecorder</code> that is associated to this session.
     * @return the <code>UserInputValueRecorder</code> that is associated to this session.
     */
    public UserInputValueRecorder getUserInputValueRecorder() {
    	return userInputValueRecorder;
    }

    public boolean removeFromDocumentMap(String fileName) {
        boolean status = false;
        if (documentMap != null) {
            if (documentMap.remove(fileName) != null) {
                status = true;
            }
        }
        return status;
    }
    /**
     * sets the local deltabean if needed, else server-delta bean is flushed
     * 
     * @param b -
     *            true, if needed a local deltabean else false.
     */
    public void setUseLocalDeltaBean(boolean b) {
        this.useLocaDeltaBean = b;
    }

    /**
     * @return boolean - if need of a the local-delta bean.
     */
    public boolean isLocaDeltaBeanUsed() {
        return useLocaDeltaBean;
    }

  
   
  
    /**
     * The pricing engine is created on first use with the current data model.
     */
    public SLCPricing getSlcPricing() throws PricingException {
        if(slcPricing ==  null) {
            initPricing();
        } 
        return slcPricing;
    }

    public String getMCIRootClassName() {
        return mciRootCLassName;
    }

    public void setMCIRootClassName(String name) {
        this.mciRootCLassName = name;
    }

  
   /**
    * Sets the pricing data model.
    * @param dataModel The data model to set. null is also allowed
    * (the default data model is CRM). So calling this method with null as the data model will set the default
    * @throws PricingException
    */
    public void setPricingDatamodel(String dataModel) throws PricingException{
        // The data model is read only when slcPricing is created. Once pricing is initialized the
        // model is fixed and this call throws. A null model selects "CRM".
        if (this.slcPricing != null) {
            PricingException e = new PricingException("Could not set the pricing datamodel. Pricing has already been initialized.");
            location.throwing(e);
            throw e;
        }
        if (dataModel == null) {
            this.pricingDataModel = "CRM";
        } else {
       this.pricingDataModel = dataModel;
        }
    }

    public String getPricingDatamodel() {
        return this.pricingDataModel;
    }
   
    
    /**
     * Creates a knowledge base from the kb id, logsys, name, version, product Id,
     * product type and date.
     * 
     * @param kbId
     * @param kbLogsys
     * @param kbName
     * @param kbVersion
     * @param productId
     * @param productType
     * @param date
     * @param extConfig
     * @param status
     * @return
     */
    public KnowledgeBase getKB(Integer kbId, String kbLogsys, String kbName, String kbVersion, String productId,
            String productType, Date date, ext_configuration extConfig, Integer status) {
        // A null date stays null and is not converted.
        SAPDate sapDate = (date == null) ? null : new SAPDate(date);
        DataBase db = DataBase.getDataBase();
        return db.createKnowledgeBase(kbId, kbLogsys, kbName, kbVersion, productId,
                productType, sapDate, extConfig, status);
    }

 

    /**
     * Entries are copied to the new id and the old id's entries stay in place.
     * unmapInteractivePricingMaps removes them. A blank id on either side makes this a no-op.
     */
    public void remapInteractivePricingMaps(final String oldConfigId, final String newConfigId) {
        if (oldConfigId == null || oldConfigId.trim().equals("") || newConfigId == null || newConfigId.trim().equals("")) { 
            return;
        }
        if (this.pricingContexts != null) {
            PricingContext prcContextObj = this.pricingContexts.get(oldConfigId);
            this.pricingContexts.put(newConfigId, prcContextObj);
        }
        if (this.interactivePricingIntegrations != null) {
            InteractivePricingIntegration ipIntegration = this.interactivePricingIntegrations.get(oldConfigId);
            this.interactivePricingIntegrations.put(newConfigId, ipIntegration);
        }
        if (this.interactivePricingIsEnabled != null) {
            Boolean isEnabled = this.interactivePricingIsEnabled.get(oldConfigId);
            this.interactivePricingIsEnabled.put(newConfigId, isEnabled);
        }
    }

    public void resetInteractivePricing(String rootConfigId) throws InteractivePricingException, SPCPricingException, PricingException {
        // Drops the integration and all SPC documents and rebuilds interactive pricing, if enabled
        if (null != interactivePricingIntegrations){
            interactivePricingIntegrations.remove(rootConfigId);
            ISPCDocument[] documents = getSlcPricing().getSPCDocuments();
            if (documents != null && documents.length > 0) {
                for (ISPCDocument doc : documents) {
                    getSlcPricing().removeDocument(doc.getId());
                }
            }
            // initialize  
            if (this.isInteractivePricingEnabled(rootConfigId)) {
                enableInteractivePricing(rootConfigId);
            }
        }
        
       
    }


    public void unmapInteractivePricingMaps(String configId) {
        if (configId == null || configId.trim().equals("")) {
            return;
        }
        if (this.pricingContexts != null) this.pricingContexts.remove(configId);
        if (this.interactivePricingIntegrations != null) this.interactivePricingIntegrations.remove(configId);
        if (this.interactivePricingIsEnabled != null) this.interactivePricingIsEnabled.remove(configId);
    }
   
    
    
    /**
     * The map is loaded only once per instance: after it is non-null, neither the cache nor the
     * backend is read again. If no cache facade is found, the map stays null, so the next call
     * tries again.
     */
    private void  initItemRelationshipTypes() {
        if (itemRelationshipTypeMap != null) {
            return;
        }
        final String CACHE_REGION_CUSTOMIZING = "/AP/CFG/Customizing";
        final String CACHE_KEY_RELTYPES = "relTypes";
        CacheRegion region = CacheUtil.getCacheRegion(CACHE_REGION_CUSTOMIZING);
        final CacheFacade cacheFacade = region == null ? null : region.getCacheFacade();
        if (cacheFacade == null) {
            location.errorT("Cannot locate cache facade for region " 
                    + CACHE_REGION_CUSTOMIZING + ". Proceeding without caching.");
            return;
        }
      
        // Get the cache entry
        itemRelationshipTypeMap = (Map<String,IItemRelationshipTypeInfo>)cacheFacade.get(CACHE_KEY_RELTYPES);
        if (itemRelationshipTypeMap != null) {
            return;
        }
        
        // No cached entry. So read it from the backend
        try {
            itemRelationshipTypeMap = readRelTypesFromBackend();
        } catch (Exception e) {
            location.catching(e);
            location.infoT("Could not read relationship types from backend. Proceeding with empty result.");
        }
        // A failed or empty backend read still leaves an empty map. That empty map is also put
        // into the cache, so the backend is not asked again while that cache entry lives.
        if (itemRelationshipTypeMap == null) {
            itemRelationshipTypeMap = new HashMap<String,IItemRelationshipTypeInfo>();
        }
        
        try {
            cacheFacade.put(CACHE_KEY_RELTYPES, itemRelationshipTypeMap);
        } catch (CacheException e) {
            location.catching(e);
            location.errorT("Cannot store data into cache region " 
                    + CACHE_REGION_CUSTOMIZING + ". Proceeding without caching.");
        }
    }

    private Map<String,IItemRelationshipTypeInfo> readRelTypesFromBackend() throws Exception {
        // Every data model other than "CRM" reads the first table. "CRM" and the default read the
        // second.
        String TABLE_NAME = this.pricingDataModel != null && !"CRM".equals(this.pricingDataModel) ? "/SLCE/ADT_RELTN": "/SLCC/ADT_REL";
        return KbUtils.readRelTypesFromBackend(TABLE_NAME);
    }

	/**
	 * The id is used as a key of configKBO. The bean from the call with false is the one updated
	 * with the sales structure changes. The bean from the call with true is returned.
	 */
	public IDeltaBean getDeltaChanges(String configSessionId) {
		KBOManager kboManager = this.getKBOManager(configSessionId);
		IDeltaBean deltaIPC = kboManager.getDeltaBean(false);
		SalesStructureUpdateHelper.updateDeltaChanges(deltaIPC, kboManager);
		return kboManager.getDeltaBean(true);
	}
    
    /**
     * Returns the name of the HAS Part ADT from the customizing for the SALES_HARD relationship type.
     * If no customizing is found, it returns the default name HAS_PART_SD_HARD.
     * @return
     */
    public String getHasPartSalesHardADTName() {
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("SALES_HARD");
        return (typeInfo == null) ? "HAS_PART_SD_HARD" : typeInfo.getFromADTCsticName();
    }
    /**
     * Returns the name of the HAS Part ADT from the customizing for the SALES_SOFT relationship type.
     * If no customizing is found, it returns the default name HAS_PART_SD_SOFT.
     * @return
     */
    public String getHasPartSalesSoftADTName() {
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("SALES_SOFT");
        return (typeInfo == null) ? "HAS_PART_SD_SOFT" : typeInfo.getFromADTCsticName();
    }
    /**
     * Returns the name of the IS PART OF ADT from the customizing for the SALES_HARD relationship type.
     * If no customizing is found, it returns the default name IS_PART_OF_SD_HARD.
     * @return
     */
    public String getIsPartOfSalesHardADTName() {
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("SALES_HARD");
        return (typeInfo == null) ? "IS_PART_OF_SD_HARD" : typeInfo.getToADTCsticName();
    }
    /**
     * Returns the name of the IS PART OF ADT from the customizing for the SALES_SOFT relationship type.
     * If no customizing is found, it returns the default name IS_PART_OF_SD_SOFT.
     * @return
     */
    public String getIsPartOfSalesSoftADTName() {
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("SALES_SOFT");
        return (typeInfo == null) ? "IS_PART_OF_SD_SOFT" : typeInfo.getToADTCsticName();
    }
    /**
     * Returns the name of the HAS Part ADT from the customizing for the PP relationship type.
     * If no customizing is found, it returns the default name HAS_PART_PP.
     * If an extant customizing for PP isn't found for PP, try to read it with SALES_PP instead.
     * @return
     */
    public String getHasPartOfPPADTName() {
        // The lookup tries "PP" first, then "SALES_PP", and only then the default name.
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("PP");
        if (typeInfo == null) {
            typeInfo = getItemRelationShipTypeInfo("SALES_PP");
        }
        return (typeInfo == null) ? "HAS_PART_PP" : typeInfo.getFromADTCsticName();
    }
   
    
    /**
     * Returns the name of the IS PART OF ADT from the customizing for the PP relationship type.
     * If no customizing is found, it returns the default name IS_PART_OF_PP.
     * If an extant customizing for PP isn't found for PP, try to read it with SALES_PP instead.
     * @return
     */
    public String getIsPartOfPPADTName() {
        // This uses the same order as getHasPartOfPPADTName: "PP", then "SALES_PP", then the
        // default.
        IItemRelationshipTypeInfo typeInfo = getItemRelationShipTypeInfo("PP");
        if (typeInfo == null) {
            typeInfo = getItemRelationShipTypeInfo("SALES_PP");
        }
        return (typeInfo == null) ? "IS_PART_OF_PP" : typeInfo.getToADTCsticName();
    }
    /**
     * Returns an <com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo> for a specific relationship type.
     * Return "null" if no customizing was found.
     * @param typeName
     * @return
     */
    private IItemRelationshipTypeInfo getItemRelationShipTypeInfo(String typeName) {
        return this.getItemRelationship(typeName);

    }

	/**
	 * Checks if user input value recording is enabled. If the parameter is set, this method also checks whether
	 * Restore with user input is enabled in the engine settings.
	 * 
	 * @return <code>true</code> if user input value recording is enabled <code>false</code> if user input value recording is disabled.
	 */
	public boolean isUserInputRecordingEnabled(boolean checkRestoreWithUserInput) {
		// After clean() the recorder is null, so recording counts as disabled.
		if (userInputValueRecorder != null) {
			if(checkRestoreWithUserInput) 
				return (userInputValueRecorder.isUserInputRecordingEnabled() && engine_settings.isRestoreWithUserInputEnabled());
			else
				return userInputValueRecorder.isUserInputRecordingEnabled();
				
		}
		return false;
	}

    /**
	 * Checks if user input value recording is enabled. This method also checks whether Restore with user input
	 * is enabled in the engine settings.
	 * 
	 * @return <code>true</code> if user input value recording is enabled <code>false</code> if user input value recording is disabled.
	 */
	public boolean isUserInputRecordingEnabled() {
		// This checks recording and the engine's restore-with-user-input setting together.
		return isUserInputRecordingEnabled(true);
	}
   
    
/**
 * Created lazily by getSessionCache and keyed by cache name.
 */
private Map<String, ISessionCache<? extends Serializable, ? extends Serializable>> sessionCache = null;
	
	/**
	 * The caller's K and V are not checked. Calls with the same name get the same cache whatever
	 * types they ask for.
	 */
	@SuppressWarnings("unchecked")
	public <K extends Serializable, V extends Serializable> ISessionCache<K, V> getSessionCache(
			String cacheName) {
		
		if(sessionCache == null)
			sessionCache = new HashMap<String, ISessionCache<? extends Serializable, ? extends Serializable>>();
		
		ISessionCache<K, V> configCache = (ISessionCache<K, V>)sessionCache.get(cacheName);
		
		 // One cache is created per name on first use and kept for the rest of the session.
		 if(configCache == null) {
			configCache = new SesssionCacheImpl<K, V>();
			sessionCache.put(cacheName, configCache);
		}
		
		 return configCache;
	}

    /**
     * The recorder and the config, KBO and document maps are set to null. The order mapper map is
     * only emptied, so handler lookups keep working. Pricing contexts and integrations are left as
     * they are.
     */
    public void clean() {
        if (userInputValueRecorder != null) {
            userInputValueRecorder.clear();
            userInputValueRecorder = null;
        }
        if (configKBO != null) {
            configKBO.clear();
            configKBO = null;
        }
        if (configs != null) {
            configs.clear();
            configs = null;
        }
        if (documentMap != null) {
            documentMap.clear();
            documentMap = null;
        }
        if (orderMapperHandlerMap != null) {
            orderMapperHandlerMap.clear();
        }

    }
    public boolean removeConfig(String configId){
        if (configKBO != null) {
            configKBO.remove(configId);
        }
        if (configs != null) {
            configs.remove(configId);
        }
        if (documentMap != null) {
            documentMap.remove(configId);
        }
        if (orderMapperHandlerMap != null) {
        	orderMapperHandlerMap.remove(configId);
        }
        
        if (pricingContexts != null) {
            pricingContexts.remove(configId);
        }
        if (interactivePricingIntegrations != null) {
            interactivePricingIntegrations.remove(configId);
        }
    	// Always true, whether or not anything was mapped to the id.
    	return true;
    }

}
