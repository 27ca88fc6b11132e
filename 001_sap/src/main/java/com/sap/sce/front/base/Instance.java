package com.sap.sce.front.base;

import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.MissingConfigurationException;
import com.sap.sce.engine.ddb.SpecHistory;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.evcl_event;
import com.sap.sce.engine.fact;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.engine.stat_inst_conflict;
import com.sap.sce.engine.stat_inst_conflicts;
import com.sap.sce.engine.stat_instance_listener;
import com.sap.sce.front.base.event.ConfigEvent;
import com.sap.sce.front.base.event.CsticDomainEvent;
import com.sap.sce.front.base.event.CsticNoinputEvent;
import com.sap.sce.front.base.event.CsticRequiredEvent;
import com.sap.sce.front.base.event.CsticValueEvent;
import com.sap.sce.front.base.event.CsticVisibilityEvent;
import com.sap.sce.front.base.event.InstanceConflictEvent;
import com.sap.sce.front.base.event.InstanceEvent;
import com.sap.sce.front.base.event.InstanceListener;
import com.sap.sce.front.base.event.InstancePriceEvent;
import com.sap.sce.front.base.event.InstanceTypeEvent;
import com.sap.sce.kbrt.kb;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_decomp_item;
import com.sap.sce.kbrt.kb_design_group;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_observable;
import com.sap.sce.kbrt.kb_type;
import com.sap.sce.kbrt.kb_type_observable;
import com.sap.sce.kbrt.oo_class;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sce.kbrt.oo_class_seq;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.float_value;
import com.sap.sxe.util.symbol_value;
import com.sap.sxe.util.util_api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * Abstraction class representing any kind of instance in the configuration. An instance can be the root
 * instance, a part instance or a child instance. The decision will be taken in relation to the instance type.
 */
public class Instance implements SceConstants, stat_instance_listener {
  /**
   * Keeps track of the version of this class for serialization.
   */
  private static final long serialVersionUID = 1L;
  /**
   * Key for cstics without a design group, used in _groups and in the per-view group cache.
   */
  private static final String BASE_GROUP = "$BASE_GROUP";

  public static class CsticGroup {
    public String id;
    public String description;
  }

  /**
   * Name, location and logging handles.<br>
   */
  private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(Instance.class);
  /**
   * Shared placeholder rate used for empty keys and for missing pricer answers. The amounts are
   * null, the strings are empty, and the calculation type is 'C'.
   */
  private static final PricingConditionRate nullRate = new PricingConditionRate() {
    private static final long serialVersionUID=1;
    public String getConditionRateValueAsString() {return "";}
    public BigDecimal getConditionRateValue() {return null;}
    public String getPricingUnitValueAsString() {return "";}
    public BigDecimal getPricingUnitValue() {return null;}
    public String getPricingUnitName() {return "";}
    public String getConditionRateUnitName() {return "";}
    public char getCalculationType() {return 'C';}
    public String getConditionRateValueAsString(SAPLocale sl) {return "";}
    public String getPricingUnitValueAsString(SAPLocale sl) {return "";}
    public String getPricingUnitName(SAPLocale sl) {return "";}
  };

  /**
   * The new orchestrated instance, which this instance is part of.
   */
  private OrchestratedInstance orchestratedInstance;  
  /**
   * The ddb instance associated to this one.
   */
  private ddb_inst _ddbInst;
  /**
   * The configuration containing this instance.
   */
  private Config _config;
  /**
   * The eal session containing the current instance.
   */
  private EalSession _session;
  /**
   * The primary type of this instance.
   */
  private InstanceType _primaryType;
  /**
   * The current type of this instance.
   */
  private InstanceType _type;
  /**
   * The part instance holding this instance.
   */
  private Instance _parent;
  /**
   * The children of this instance.
   */
  private Instance[] _children;
  /**
   * The cstic of this instance.
   */
  private Cstic[] _cstics;
  /**
   * The decomposition item of which this instance is a part.
   */
  private DecompItem _decompItem;
  /**
   * The decomp items of this instance.
   */
  private DecompItem[] _decompItems;
  /**
   * Signal whether this instance is marked as deleted or not.
   */
  private boolean _deleted;
  /**
   * The conflict management of this instance
   */
  private boolean _isConflicting;
  /**
   * Signal whether the type is conflicting or not
   */
  private boolean _isTypeConflicting;
  /**
   * The set of objects currently conflicting
   */
  private Vector _conflictingObjects;
  /**
   * Signal whether this instance has one cstic required without a value or not.
   */
  private boolean _isRequired;
  /**
   * The total price of this instance.
   */
  private Price _totalNetPrice;
  private Price _totalGrossPrice;
  private Price _netPrice;
  private Price _grossPrice;
  /**
   * The unique identifier for this instance.
   */
  private int _uid;
  /**
   * The user data
   */
  private Object _userData;

  /**
   * The spechistory data ( Multilevel SPEC )
   * 
   */
  private Stack _specHistory;
  /**
   * The set of registered listeners.
   */
  private EventListenerList _listeners;
  /**
   * The position quantity of this instance
   */
  private int _positionQuantity;
  /**
   * The quantity of this instance.
   */
  private double _instanceQuantity;
  /**
   * Cstic groups
   */
  private HashMap _groups;
  /**
   * Replacing the item also drops the pricer so it is set up again for the new item.
   */
  private SCEItem _item=null;

  private PricingConnectable _pricer;
  
  /**
   * Checks if the instance is relevant for sales or not
   */
  private boolean isSalesStructureRelevantInst=false;
  /*
   * Refers to the netPrice of an instance for a particular condition
   */
  private BigDecimal netValueOfInstance=null;
  
  /*
   * Refers to the grossPrice of an instance for a particular condition
   */
  private BigDecimal grossValueOfInstance=null;

  // TXComponent/UI Related Caches.
  private char[] _lastViews=null;
  /**
   * These caches are valid only for the views in _lastViews. _checkViewCache and _resetType reset
   * them.
   */
  private HashMap _groupIdToCsticsArrayForLastView=null;
  private Cstic[] _CsticsForLastView=null;

  /**
   * Returns the number format for the language of the session.
   */
  private NumberFormat _getNumberFormat() {
    return Environment.get_number_format(_config.getSession().getLanguage());
  }


  /** 
   * Creates an instance associated to the given ddb instance. This constructor should be used only to
   * create a child instance. Use the Instance(ddb_inst, kb_type) constructor for the basic instances.
   * This constructor will create the instance but wont perform the ddb registering.
   *
   * @param ddbInst The ddb instance to associate to this one.
   * @param kbType The knowledge base type associate to this instance.
   * @param kbDecompItem the knowledge base decomposition item associated to the new instance
   * @param parent The parent instance of the new instance.
   * @exception MissingConfigurationException If the given decomposition item is not owned by the given parent.
   */
  Instance(Config config, ddb_inst ddbInst, kb_type kbType, ddb_inst parent, kb_decomp_item kbDecompItem) {
    // The parent must already be registered in the configuration. The child's DecompItem is found
    // among the parent's items by identity of the kb decomp item, and an unknown item throws
    // MissingConfigurationException.
    Instance pInst = config.getInstance(parent);
    if (pInst == null) {
      throw new MissingConfigurationException("Error: Trying to create a child instance before its parent is created");
    }
    DecompItem decompItem = null;
    DecompItem[] dis = pInst.getDecompItems();
    for (int i=0; i<dis.length; i++) {
      kb_decomp_item kbItem = dis[i].getKbDecompItem();
      if (kbItem == kbDecompItem) {
        decompItem = dis[i];
        break;
      }
    }
    if (decompItem == null) {
      throw new MissingConfigurationException("Invalid decomp item given for the new inst "+ddbInst);
    }
    // The instance registers with its decomp item before _init runs, so it is known to the item
    // even if a later step only logs an error.
    decompItem.addInstance(this);
    // _init has to run before _localAddChild, which orders children by
    // child.getDecompItem().getPosition(). That value is only set inside _init.
    _init(config, kbType, ddbInst, pInst);
    if (pInst != null) {
      pInst._localAddChild(this);
    }
    // This is the starting quantity. Later changes arrive through stat_quantity_changed.
    this._instanceQuantity = ddbInst.ddb_get_inst_qty().get_value();
  }


  /**
   * This constructor is for instances without a parent, so no decomp item is looked up and no
   * parent child list is touched.
   */
  Instance(Config config, ddb_inst ddbInst, kb_type kbType) {
    this._init(config, kbType, ddbInst, null);
    this._instanceQuantity = ddbInst.ddb_get_inst_qty().get_value();
  }
  
  /**
   * Initializes the new instance.
   *
   * @param config The configuration this instance will belong to.
   * @param kbType The knowledge base type to associate to this instance.
   * @param ddbInst The ddb instance to associate to this instance
   * @param parent the parent instance of this one
   */
  private void _init(Config config, kb_type kbType, ddb_inst ddbInst, Instance parent) {
  	// The fields are assigned in a fixed order. _resetType needs _config and _ddbInst, and the
  	// decomp item lookup needs the parent's decomp items already built. The listener is installed
  	// last, so engine callbacks only reach a fully set up instance.
  	_config = config;
    _session = config.getSession();
    _ddbInst = ddbInst;	  
    _primaryType = _config.getType(kbType);
    _type = _primaryType;
    _parent = parent;
    _children = new Instance[0];
    _deleted = false;
    _uid = ddbInst.ddb_get_inst_uid();
    _resetType(kbType);
    if (parent != null) {
    	// find the decomp item of the parent
    	try {
    		// The decomp item is found again from the ddb side and matched by identity against the
    		// parent's items. A missing match is only logged, leaving _decompItem null.
    		kb_decomp_item kbItem = ddbInst.ddb_get_decomp_item();
    		if (kbItem != null) {
    			DecompItem[] items = parent.getDecompItems();
    			for (int i=0; i<items.length; i++) {
    				if (items[i].getKbDecompItem() == kbItem) {
    					_decompItem = items[i];
    					break;
    				}
    			}
    		}
    		if (_decompItem == null) {
    			EalSession.error(Instance.class, "ErrorCantGetDecompItem", new Object[]{this.toString()}, null);
    		}
    	} catch (Exception e) {
    		EalSession.error(Instance.class, "ErrorCantGetDecompItem", new Object[]{this.toString()}, e);
    	}
    }
    // update the conflict status
    _conflictingObjects = _getConflictingObjects();
    // Called for its side effect: it caches _isConflicting from the engine before any change event
    // can arrive.
    isConflicting();
    // install the instance listener
    try {
    	// A failure here is logged and not rethrown. The instance then exists but receives no
    	// engine notifications.
    	getConfig().getSceConfig().stat_add_instance_listener(_ddbInst, this);
    } catch (Exception e) {
        EalSession.error(Instance.class, "ErrorCantInstallListener", new Object[]{_ddbInst.ddb_get_inst_external_form()}, e);
    }
  }

  private void updateOrchestratedInstance(Instance instance) {
    // Only ddbc_inst instances can carry an orchestrated instance. An existing orchestrated
    // instance is updated, and none is created here.
    if(null != instance && instance.getDdbInst() instanceof ddbc_inst){
        ddbc_inst ddbInst = (ddbc_inst) instance.getDdbInst();
        if(null != ddbInst ) {
            OrchestratedInstance orchInst = ddbInst.ddbx_get_orch_inst();
            // if the orchestrated instance has not been set, no new one is created here
            if(null != orchInst){
                orchInst.updateSharedInstance(instance);
            }
        }
    }
  }
  
  /**
   * Returns the ddb instance associated to this one.
   *
   * @return The associated ddb instance.
   */
  public final ddb_inst getDdbInst() {
    return(_ddbInst);
  }

  /**
   * Returns the configuration this instance is associated to.
   *
   * @return The configuration that contains this instance.
   */
  public Config getConfig() {
    return(_config);
  }
  
  /**
   * Returns the current type of this instance.
   *
   * @return The current type.
   */
  public InstanceType getType() {
    return(_type);
  }

  /**
   * Returns the primary type of this instance.
   *
   * @return The primary type.
   */
  public InstanceType getPrimaryType() {
    return(_primaryType);
  }

  /**
   * Returns the spechistory of this instance.
   *
   * @return The SpecHistory.
   */
  public HashMap <SpecHistory, SpecHistory> getSpecHistory() {
	ddbc_inst ddbcInst=(ddbc_inst)_ddbInst;
    return ddbcInst.ddbx_get_SpecHistory();
  }
  
  /**
   * Gets all the sub types (specialization types) of this instance.
   *
   * @return The list of sub types.
   */
  public InstanceType[] getSubTypes() {
    try {
      // Subtypes keep the engine's order. Any failure is logged and gives an empty array.
      oo_class_seq seq = _ddbInst.ddb_get_inst_valid_subclasses(null);
      InstanceType[] types = new InstanceType[seq.length()];
      Enumeration elts = seq.elements();
      int i = 0;
      while(elts.hasMoreElements()) {
	    oo_class cls = (oo_class)elts.nextElement();
	    types[i] = _config.getType(cls);
	    i++;
      }
      return(types);
    } catch (Exception e) {
      EalSession.error(Instance.class, "ErrorCantGetSubtypes", new Object[]{this.toString()}, e);
      return(new InstanceType[0]);
    }
  }

  /**
   * Gets the decomp item quantity.
   *
   * @return The decomp item quantity.
   * @see #getDecompItem
   */
  public int getDecompItemQuantity() {
	  if (_ddbInst != null) {
		  // The quantity is re-read from the ddb on each call and needs an instance with a decomp
		  // item.
		  _positionQuantity = _ddbInst.ddb_get_decomp_item_qty(_decompItem.getKbDecompItem()).get_value();
	  }
	  return _positionQuantity;
  }
  
  /**
   * Gets the instance quantity.
   *
   * @return The instance quantity.
   */
  public double getInstanceQuantity() {
    return(_instanceQuantity);
  }
  
  /**
   * Returns the decomp item associated to this instance
   *
   * @return The decomp item. Can be null.
   */
  public DecompItem getDecompItem() {
    return(_decompItem);
  }

  /**
   * Returns the decomp items of this instance.
   *
   * @return The decomp items.
   */
  public DecompItem[] getDecompItems() {
    return(_decompItems);
  }

  /** 
   * Gets the name of this instance.
   *
   * @return The name of this instance (integer number converted into a string).
   */
  public String getName() {
    return(_ddbInst.ddb_get_inst_external_form());
  }

  /**
   * Gets the full name of the instance.
   *
   * @return The full name of this instance: name, dash, class name.
   */
  public String getFullName() {
	String fullName = _ddbInst.ddb_get_inst_external_form() + "-" + _type.getName();
    if (fullName != null) {
      // The name is interned, so equal names share one string object.
      return fullName.intern();
    }
    return fullName;
  }

  /**
   * Return the fully qualified-instance name as defined in the KboManager class.
   * @return FQIN.
   */
  public String getFullyQualifiedInstanceName() {
      KBOManager kboManager = ((ddbc_inst) this.getDdbInst()).ddb_get_ddb().getKBOManagerRef();
      return kboManager.getFullyQualifiedInstanceName(this);
  }
  
  /**
   * Gets the language dependent full name of this instance.
   *
   * @return The language dependent full name of this instance
   */
  public String getLangDepName() {
    return(_ddbInst.ddb_get_inst_external_form()+"-"+_type.getLangDepName(_session.getLanguage()));
  }

  /**
   * Gets the unique identifier assigned to this instance.
   *
   * @return The unique id.
   */
  public int getUid() {
    return(_uid);
  }

  /**
   * Returns the total net prices of this instance.
   *
   * @return The total net prices.
   * @see #getTotalGrossPrice
   * @see #getNetPrice
   * @see #getGrossPrice
   * @see Config#getTotalPrice
   */
  public Price getPrice() {
    return(_totalNetPrice);
  }

  /**
   * Sets the total net prices of this instance. Fires an event if not already set.
   *
   * @param totalNetPrice The total net prices.
   * @see #setTotalGrossPrice
   * @see #setNetPrice
   * @see #setGrossPrice
   */
  public void setPrice(Price totalNetPrice) {
    // Change is detected by reference, so an equal but distinct Price object still fires both
    // events. The same holds for the three setters below.
    if (totalNetPrice != _totalNetPrice) {
      _totalNetPrice = totalNetPrice;
      _config.fireEvent(new ConfigEvent(_config, this, ConfigEvent.CHANGE_PRICE), ConfigEvent.ID_INSTANCE_PRICE_CHANGED);
      fireEvent(new InstancePriceEvent(this, this, totalNetPrice), 1);
    }
  }

  /**
   * Returns the total gross prices of this instance.
   *
   * @return The total gross prices.
   * @see #getPrice (TotalNetPrice)
   * @see #getNetPrice
   * @see #getGrossPrice
   * @see Config#getTotalPrice
   */
  public Price getTotalGrossPrice() {
    return(_totalGrossPrice);
  }

  /**
   * Sets the total gross prices of this instance. Fires an event if not already set.
   *
   * @param totalGrossPrice The total gross prices.
   * @see #setPrice (for Total net price)
   * @see #setNetPrice
   * @see #setGrossPrice
   */
  public void setTotalGrossPrice(Price totalGrossPrice) {
    if (totalGrossPrice != _totalGrossPrice) {
      _totalGrossPrice = totalGrossPrice;
      _config.fireEvent(new ConfigEvent(_config, this, ConfigEvent.CHANGE_PRICE), ConfigEvent.ID_INSTANCE_PRICE_CHANGED);
      fireEvent(new InstancePriceEvent(this, this, totalGrossPrice), 1);
    }
  }
  
  /**
   * Returns the gross prices which is a price per unit, of this instance.
   *
   * @return The gross price per unit.
   * @see #getPrice (for TotalNetPrice)
   * @see #getTotalGrossPrice
   * @see #getNetPrice
   * @see Config#getTotalPrice
   */
  public Price getGrossPrice() {
    return(_grossPrice);
  }

  /**
   * Sets the gross prices per unit of this instance. Fires an event if not already set.
   *
   * @param grossPrice The gross price per unit.
   * @see #setPrice
   * @see #setTotalGrossPrice
   * @see #setNetPrice
   */
  public void setGrossPrice(Price grossPrice) {
    if (grossPrice != _grossPrice) {
      _grossPrice = grossPrice;
      _config.fireEvent(new ConfigEvent(_config, this, ConfigEvent.CHANGE_PRICE), ConfigEvent.ID_INSTANCE_PRICE_CHANGED);
      fireEvent(new InstancePriceEvent(this, this, grossPrice), 1);
    }
  }
  
  /**
   * Returns the Net prices which is a price per unit, of this instance.
   *
   * @return The net price per unit.
   * @see #getPrice (for TotalNetPrice)
   * @see #getTotalGrossPrice
   * @see #getGrossPrice
   * @see Config#getTotalPrice
   */
  public Price getNetPrice() {
    return(_netPrice);
  }

  /**
   * Sets the Net prices per unit of this instance. Fires an event if not already set.
   *
   * @param netPrice The net price per unit.
   * @see #setPrice
   * @see #setTotalGrossPrice
   * @see #setGrossPrice
   */
  public void setNetPrice(Price netPrice) {
    if (netPrice != _netPrice) {
      _netPrice = netPrice;
      _config.fireEvent(new ConfigEvent(_config, this, ConfigEvent.CHANGE_PRICE), ConfigEvent.ID_INSTANCE_PRICE_CHANGED);
      fireEvent(new InstancePriceEvent(this, this, netPrice), 1);
    }
  }
  
  /**
   * Forces this instance to provide its name.
   *
   * @return The name of this instance.
   * @see #getName
   */
  public String toString() {
    return(getFullName());
  }

  /**
   * Signals whether this instance was user created or not. Only the root and the part instances
   * can be user created. Otherwise, each instance has a base justification about its existence.
   *
   * @return True if the instance is user created, false otherwise.
   * @see #isPartInstance
   * @see #isRootInstance
   */
  public boolean isUserCreated() {
	  if (isPartInstance()) {
		  // The root instance counts as a part instance but is never user created. Other part
		  // instances check the effective knowledge type of the parent's value for this decomp
		  // item.
		  if (_config.getRootInstance() == this) return false;  // The root instance is static purchasable
		  knowledge_type ktype = _parent.getDdbInst().ddb_get_eff_knowledge_type(
				  _decompItem.getDecompItemType().getKbDecompItem(), ddbc_facet.C_VAL, _ddbInst);
		  
		  if (ktype == knowledge_type.C_USER) {
			  return true;
		  }
		  else {
			  return false;
		  }
	  }
	  else {
		  // Non-part instances count as user created only when their existence fact has a user
		  // justification.
		  ddbi_fact fact = ((ddbc_inst)getDdbInst()).getExistenceFact();
		  if (fact != null) {
			  boolean isUserType = ddbc.ddb_has_justification_of_type(fact, knowledge_type.C_USER, false);
			  if (isUserType) {
				  return true;
			  }
		  }
	  }
	  return false;
  }
  
  /**
   * Signals whether this instance was user specialized or not. 
   * This checks the specHistory of this instance for an entry leading to the current type
   * whose specialization has user knowledge.
   *
   * @return True if the instance is  User specialized, false if it is not.
   *
   */
  public boolean isUserSpecialized() {
	  try {
	  if( getSpecHistory()!=null&&getSpecHistory().size()>0){
		  for (Map.Entry <SpecHistory,SpecHistory> entry : getSpecHistory().entrySet()) {
			  kb_type kb_type_value = KbUtils.getkbType(entry.getValue(),((ddbc_inst)getDdbInst()).ddb_get_ddb());
			  // Only history entries leading to the current type count. Their specialization must
			  // have user knowledge on the first class of the expanded type.
			  if(_type.getKbType().equals(kb_type_value)){
				  oo_class_seq ocs = _type.getKbType().kb_expand_type();
				  oo_class eff_type = (oo_class)ocs.first();
				  knowledge_type ktype=getDdbInst().ddb_get_eff_knowledge_type(kb_type_observable.C_TYPE, ddbc_facet.C_SPEC, eff_type);
				  if(ktype==knowledge_type.C_USER)
					  return true;
			  } 
		  }
	  }
		  return false;
	  } catch (Exception e) {
	      // Any failure while reading the history is logged and reported as not user specialized.
	      EalSession.error(Instance.class, "ErrorCantFindSpecializationOwner", null, e);
	      return false;
	    }
  }
  /**
   * Signals whether this instance is part of a conflict or not.
   *
   * @return true if the instance is conflicting with one or several others.
   * @see Config#stat_conflicts_reviewed
   */
  public boolean isConflicting() {
	  // The conflict state is recomputed from the engine on each call and cached in
	  // _isConflicting.
	  _isConflicting = _config.getSceConfig().stat_get_inst_conflicts(getDdbInst()).elements().hasMoreElements();
	  return _isConflicting;
  }

  /**
   * Signals whether this instance has a type conflict.
   *
   * @return true if the instance is in a type conflict with one or several others.
   * @see Config#stat_conflicts_reviewed
   */
  public boolean isTypeConflicting() {
	  // This flag is only updated by stat_conflicts_changed.
	  return _isTypeConflicting;
  }

  /**
   * Signals whether this instance is complete or not.
   *
   * @return Tells if the instance is consistent and complete or not.
   * @see Config#isConfigurationComplete
   */
  public boolean isComplete() {
    boolean result = false;
    // Returns false when either the configuration or the ddb instance is missing.
    if (_config != null && _ddbInst != null) {
      result = ((ddbc_inst)_ddbInst).ddb_get_ddb().ddb_get_stat().isInstanceComplete(_ddbInst);
    }
    return result;
  }

  /**
   * Signals whether this instance has at least one cstic required without a value or not.
   *
   * @return tells if the instance is complete or not.
   * @see #isRequired
   */
  public boolean isRequired() {
    updateRequired();
    return(_isRequired);
  }


  /**
   * Updates the required state of this instance.
   *
   * @see #isRequired
   */
  void updateRequired() {
    _isRequired = false;
    Cstic[] cstics = getCstics();
    for (int i = 0; i < cstics.length; i++) {
      if (cstics[i].isRequired()) {
        _isRequired = true;
        break;
      }
    }
  }


  /**
   * Signals whether this instance is a part instance or not.
   *
   * @return true if this instance has a parent or is the root instance.
   * @see #isDecomposable
   */
  public boolean isPartInstance() {
    // The root instance counts as a part instance even though it has no parent.
    return((_parent != null) || (_config.getRootInstance() == this));
  }

  /**
   * Signals whether this instance is the root instance or not.
   *
   * @return true if this is the root instance in the parent configuration.
   */
  public boolean isRootInstance() {
	  return(_config.getRootInstance() == this);
  }
  

  /**
   * Signals whether this instance can be decomposed or not.
   *
   * @return true if this instance can have children.
   * @see #isPartInstance
   * @see #isRootInstance
   * @see #getDecompItems
   */
  public boolean isDecomposable() {
    if (_decompItems.length == 0) {
      return(false);
    }
    return(true);
  }

  /**
   * Returns the instance holding this instance.
   *
   * @return The instance holding this one.
   * @see #getPartInstances()
   * @see #getPartInstances(String)
   * @see #getPartInstancesAt(String)
   */
  public Instance getParent() {
    return(_parent);
  }

  /**
   * Returns the part instances of this instance.
   *
   * @return The children instances; empty list if none.
   * @see #getPartInstances(String)
   * @see #getPartInstancesAt(String)
   * @see #getParent()
   */
  public Instance[] getPartInstances() {
    return(_children);
  }

  /**
   * Returns the part instances holding of a certain instance type of this instance.
   *
   * @param name The name of the instance type required
   * @return The children instances; empty list if none.
   * @see #getPartInstances()
   * @see #getPartInstancesAt(String)
   * @see #getParent()
   */
  public Instance[] getPartInstances(String name) {
    InstanceType type = _config.getInstanceType(name);
    if (type == null)  {
      // An unknown type name returns an empty array without a warning. Subtypes of the named type
      // match too.
      return(new Instance[0]);
    }
    Vector vect = new Vector();
    for (int i = 0; i < _children.length; i++) {
      if (_children[i].getType().isSubTypeOf(type)) {
        vect.addElement(_children[i]);
      }
    }
    if (vect.size() == 0) {
      EalSession.warning(Instance.class, "WarningCantFindPartInst", new Object[] {name, this.toString()}, null);
    }
    Instance[] insts = new Instance[vect.size()];
    vect.copyInto(insts);
    return(insts);
  }

  /**
   * Returns the part instances contained in the given position of this instance.
   *
   * @param pos The instance position within the parent instance.
   * @return The children instances; empty list if none.
   * @see #getParent()
   * @see #getPartInstances()
   * @see #getPartInstances(String)
   */
  public Instance[] getPartInstancesAt(String pos)  {
    Vector vect = new Vector();
    for (int i = 0; i < _children.length; i++) {
      // Positions are compared as exact strings, so "010" does not match "10".
      if (_children[i].getDecompItem().getPosition().equals(pos)) {
        vect.addElement(_children[i]);
      }
    }
    if (vect.size() == 0) {
      EalSession.warning(Instance.class, "WarningCantFindPartInstAt", new Object[] {pos, this.toString()}, null);
    }
    Instance[] insts = new Instance[vect.size()];
    vect.copyInto(insts);
    return(insts);
  }

  /**
   * Gets the cstics of this instance.
   * 
   * <br><br><b>Warning:<b> ensures that all cstics have values.
   *
   * @return The list of cstics.
   */
  public Cstic[] getCstics() {
	// In on-demand mode, every call builds new Cstic objects for the current type.
	if (!csticOnDemandIsOn()) {
      return _cstics;
	}
	return this._createCstics(_type);  
  }
  
  /**
   * Gets the cstics of a group of this instance.
   * 
   * <br><br><b>Warning:<b> ensures that all cstics of the group have values. 
   *
   * @param group The group name of the cstics. Use <code>null</code> to get all cstics
   *              without groups.
   * @return The list of cstics.
   * @see #getCstics
   * @see #getCsticGroups
   */
  public Cstic[] getCstics(String group) {
    List cList = (group == null ? this._getCsticsWithNoGroup() : this._getCsticsInGroup(group));
    Cstic[] cstics = new Cstic[cList.size()];
    return (Cstic[])cList.toArray(cstics);
  }

  /**
   * Gets the cstics of a group of this instance.
   * 
   * <br><br><b>Warning:<b> ensures that all cstics of the group have values. 
   *
   * @param group The language dependent group name of the cstics. Use <code>null</code> to get all cstics
   *              without groups.
   * @return The list of group cstics.
   * @see #getCstics
   * @see #getCsticGroupsLangDepNames	
   */
  public Cstic[] getCsticsWithLangDepGroupName(String group) {
    return getCstics(this._findGroupWithLangDepName(group));
  }
  /**
   * Gets the cstics which are attached to a one of the views specified by
   * <code>viewIds</code>.
   * 
   * @param viewIds
   *           The array of Ids of the views.
   * @return Cstics attached to the specified views.
   */
  public Cstic[] getCstics(char[] viewIds) {

	  // The view cache is used only without on-demand creation. The returned array is the cached
	  // one, shared by every caller asking for the same views.
	  if (!csticOnDemandIsOn()) {
		  _checkViewCache(viewIds);
		  
		  if (_CsticsForLastView!=null) return _CsticsForLastView;
		  
		  ArrayList cstics = new ArrayList(_cstics.length);
		  
		  for (int i = 0; i < _cstics.length; i++) {
			  if (_cstics[i].getType().isInViews(viewIds)) {
				  cstics.add(_cstics[i]);
			  }
		  }
		  
		  Cstic[] result = new Cstic[cstics.size()];
		  cstics.toArray(result);
		  _CsticsForLastView=result;
		  return result;
	  }

	  // In on-demand mode, fresh Cstic objects are built and filtered on every call.
	  Cstic[] cstics = this._createCstics(_type);

	  ArrayList<Cstic> csticsList = new ArrayList<Cstic>(cstics.length);

	  for (int i = 0; i < cstics.length; i++) {
		  if (cstics[i].getType().isInViews(viewIds)) {
			  csticsList.add(cstics[i]);
		  }
	  }

	  Cstic[] result = new Cstic[csticsList.size()];
	  csticsList.toArray(result);
	  return result;
  }

  /**
   * This checks the current cache with the one passed along.
   * @param viewIds
   */
  private void _checkViewCache(char[] viewIds) {

	  // Views are compared by content. The caller's array is kept by reference, so changing it
	  // afterwards changes the cache key.
	  if (this._lastViews==null || !Arrays.equals(viewIds,this._lastViews) ) {
		  _groupIdToCsticsArrayForLastView=new HashMap();
		  _CsticsForLastView=null;
		  _lastViews=viewIds;
	  }

  }

  /**
   * Gets the cstics of a group of this instance, which are in the specified views.
   * 
   * <br><br><b>Warning:<b> ensures that all cstics of the group have values. 
   *
   * @param groupName The group name of the cstics. Use <code>null</code> to get all cstics
   *              without groups.
   * @return The list of cstics.
   * @see #getCstics
   * @see #getCsticGroups
   */
  public Cstic[] getCstics(String groupName,char[] viewIds) {
    String group = groupName;
    if(group==null){
    	// A null group is stored under BASE_GROUP so it can serve as a key in the group cache.
    	group=BASE_GROUP;
    }
	_checkViewCache(viewIds);
	    	
	Cstic[] cachedData = (Cstic[])_groupIdToCsticsArrayForLastView.get(group);
    if (cachedData!=null) return cachedData;
    
    List csticsInGroup = this._getCsticsInGroup(groupName);
        
    ArrayList csticsInGroupAndView=new ArrayList(csticsInGroup.size());
    for (int i = 0; i < csticsInGroup.size(); i++){
    	if(((Cstic)csticsInGroup.get(i)).getType().isInViews(viewIds)){
    		csticsInGroupAndView.add((Cstic)csticsInGroup.get(i));
    	}
    }
    
    Cstic[] result =(Cstic[])csticsInGroupAndView.toArray(new Cstic[csticsInGroupAndView.size()]); 
    // Results are cached only without on-demand creation, because on-demand Cstic objects are
    // built per request.
    if (!csticOnDemandIsOn()) {
    	_groupIdToCsticsArrayForLastView.put(group, result);
    }
    return result;

  }
  
  /**
   * Gets a list of all cstics with no groups.
   *
   * @return The list of cstics.
   * @see #_createCstics
   * @see #getCstics
   */
  private List _getCsticsWithNoGroup() {
    if (_groups == null) {
      _groups = new HashMap();
    }
    List result = (List) _groups.get(BASE_GROUP);

    // In on-demand mode, _cstics is filled just for this call and set back to null below.
    if (csticOnDemandIsOn()) {
      _cstics = this._createCstics(_type);      
    }  	

    if (result == null) {
      result = new ArrayList();
      for (int i = 0; i < _cstics.length; i++) {
    	CsticType cType = _cstics[i].getType();
    	String[] csticGroup = cType.getCsticGroups();
    	if (cType != null &&
    		(csticGroup == null || csticGroup.length == 0)) {
          result.add(_cstics[i]);
        }
      }
      // The list is cached under BASE_GROUP in both modes and stays until _groups is cleared by a
      // type change.
      _groups.put(BASE_GROUP, result);      
    }

    if (csticOnDemandIsOn()) {
      _cstics = null;      
    }  	

    return result;
  }

  /**
   * Gets the list of cstics belonging to a specific group.
   *
   * @param group The name of the group if any; <code>null</code> otherwise.
   * @see #getCstics
   */
  private List <Cstic> _getCsticsInGroup(String group) {
	  if (group == null) {
		  return _getCsticsWithNoGroup();
	  }
	  if (_groups == null) {
		  _groups = new HashMap();
	  }
	  List result = (List) _groups.get(group);
	  if (result == null) {
		  result = new ArrayList();
		  kb_design_group sceGroup = getType()._getSceDesignGroup(group);
		  // An unknown group gives an empty list that is not cached. Cstics that cannot be
		  // resolved are skipped.
		  if (sceGroup == null) {
			  return result;
		  }
		  Enumeration e = sceGroup.get_cstics().elements();
		  while (e.hasMoreElements()) {
			  kb_cstic kbCstic = (kb_cstic)e.nextElement();
			  Cstic cstic = this._getCstic(kbCstic);
			  if (cstic != null) {
				  result.add(cstic);
			  }
		  }
		  if (!csticOnDemandIsOn()) {
			  _groups.put(group, result);	    	  
		  }
	  }
	  return result;
  }

  /**
   * Gets the cstic referenced by its name.
   * 
   * <br><br><b>Warning:<b> ensures that the cstic has values.
   *
   * @param name The name of the required cstic.
   * @return The asked cstic. If it does not exist, the result is <code>null</code>.
   * @see #_getCstic
   */
  public Cstic getCstic(String name) {
    Cstic cstic = null;
    if (_cstics == null && !csticOnDemandIsOn()) return(null);
    // Without on-demand creation, names are compared case-insensitively. With it, the lookup is
    // left to the type, and each call returns a new Cstic.
    if (!csticOnDemandIsOn()) {
	    for (int i=0; i<_cstics.length; i++) {
	        if (_cstics[i].getName().equalsIgnoreCase(name)) {
	          cstic = _cstics[i];
	          break;
	        }
	    }
	    if (cstic == null) {
	        EalSession.debug(Instance.class, "WarningCantFindCstic", new Object[] {name, this.toString()});
	    }
	    return(cstic);
    }
    CsticType csticType = _type.getCsticType(name);
    if (csticType == null) {
        EalSession.debug(Instance.class, "WarningCantFindCstic", new Object[] {name, this.toString()});
        return(cstic);
    }
    return (new Cstic(csticType,this));
  }
  
  private boolean csticOnDemandIsOn() {
    ddbc_inst ddbcInst=(ddbc_inst)_ddbInst;
    // The flag is read from the KBO manager on every call and is false when there is no manager.
    // The cast requires a ddbc_inst.
    if(ddbcInst.ddb_get_ddb().getKBOManagerRef()!=null){
      return ddbcInst.ddb_get_ddb().getKBOManagerRef().onDemandCsticCreation;
    }
    return false;
  }

    /**
     * Gets an instance cstic given its sce model.
     *
     * @param kbCstic The sce model of the cstic to return.
     * @return The corresponding cstic.
     * @see Cstic
     * @see #getCstic
     */
    public Cstic _getCstic(kb_cstic kbCstic) {
        if (csticOnDemandIsOn()) {
            // In on-demand mode each call returns a new Cstic, so results of two calls are never
            // identical objects.
            CsticType csticType = _type.getCsticType(kbCstic.kb_get_cstic_ext_form());
            return new Cstic(csticType,this);
        }
        for (int i=0; i<_cstics.length; i++) {
            final kb_cstic tmpCstic = _cstics[i].getKbCstic();
            // Cstics are matched by identity of their kb cstic. A cstic from another type gives
            // null.
            if (tmpCstic == kbCstic) {
                return _cstics[i];
            }
        }
        return null;
    }
  
  /**
   * Applies the specialization to this instance. If the new instance type is
   * the same than the current instance type then the specialization will be ignored.
   * This is the single point for specialization. An instance reached by implosion, parallel decomposition or
   * instance creation will call this method while specializing.
   * Keep in mind that every action done on the _ddbInst (base level), as the specialization, has to be done using the
   * owner of the associated configuration (getConfig().getOwner()). This parameter is used to undo actions.
   *
   * @param newType The type this instance must be part of.
   * @see #getType
   * @see #getSubTypes
   */
  public void specialize(InstanceType newType) {
    if (newType == _type) return;
    try {
      // reset instance grouping before doing any specialization step
      if (_groups != null) {
        // The cached group lists refer to cstics of the old type and must not survive the type
        // change.
        _groups.clear();
      }
      /** Changes the spechistory of this Instance  in  specialize/unspecialize method. */
	  setSpecHistory(KbUtils.getSpecHistory(this), KbUtils.getSpecHistory(newType)); 
      // The spec history is recorded just above, before this call, because
      // KbUtils.getSpecHistory(this) reads the current type. The owner is passed so the step can
      // be undone. The new type comes back through stat_instance_type_changed, which rebuilds
      // cstics and decomp items.
      _ddbInst.ddb_specialize_inst((oo_class)newType.getKbType(), _config.getOwner());
      // Errors from recording or specializing are logged and not rethrown, so callers see no
      // failure.
      performCheck();
    } catch (Exception e) {
      EalSession.error(Instance.class, "ErrorCantSpecialize", new Object[]{newType.toString()}, e);
    }
  }

  /**
   * Applies the specialization to this instance. If the new instance type is
   * the same than the current instance type then the specialization will be ignored.
   * Searches for the subtype which uid equals the given one.
   * An instance reached by implosion, parallel decomposition or instance creation will call this method while specializing.
   * Keep in mind that every action done on the _ddbInst (base level), as the specialization, has to be done using the
   * owner of the associated configuration (getConfig().getOwner()). This parameter is used to undo actions.
   *
   * @param id The type this instance must be part of.
   * @see #getType
   * @see #getSubTypes
   */
  public void specialize(int id) {
	  // An id equal to the current type's uid is a no-op. Otherwise the id is looked up only among
	  // the subtypes of the current type.
	  if (_type.getUid() == id) return;
	  InstanceType subType = _type.findSubType(id);
	  specialize(subType);
  }

  /**
   * Removes the specialization of this instance.
   *
   * @return false if the instance has no spec history, true otherwise.
   * @see #getType
   * @see #specialize
   * @see #getSubTypes
   */
  public boolean unspecialize() { 
    /** If the  SpecHistory is 0 the Instance is not specialized yet */
    if(getSpecHistory()==null || getSpecHistory().size()==0 ) 
	    return false;
    else{
      // Matching keys are collected first and removed after the loop. Removing from the map while
      // iterating its entry set would throw ConcurrentModificationException.
      List<SpecHistory> removeEntryList = null;
      kb_type kb_type=null;
      for (Map.Entry <SpecHistory,SpecHistory> entry : getSpecHistory().entrySet()) {
        kb_type kb_type_value = KbUtils.getkbType(entry.getValue(),((ddbc_inst)getDdbInst()).ddb_get_ddb());
        KbUtils.getkbType(entry.getKey(),((ddbc_inst)getDdbInst()).ddb_get_ddb());
        // An entry matches when the type it leads to is the current type. The ddb unspecialization
        // below is done from that type.
        if(_type.getKbType().equals(kb_type_value)){
          kb_type=kb_type_value;
          if(removeEntryList == null) {
            removeEntryList = new ArrayList<SpecHistory>();
          }
          removeEntryList.add(entry.getKey());
        }
     } 
      if(removeEntryList != null){
        for(SpecHistory spcHist: removeEntryList){
          getSpecHistory().remove(spcHist);
        }
      }
      try {
    	  // Group lists hold cstics of the old type, so they are dropped before the type changes.
    	  if (_groups != null) {
    		  _groups.clear();
    	  }
    	  // The configuration owner is passed so the step can be undone. A failure is only logged,
    	  // and the method still returns true because the history entries are already removed.
    	  _ddbInst.ddb_unspecialize_inst((oo_class)kb_type, _config.getOwner());
    	  performCheck();
      } catch (Exception e) {
    	  EalSession.error(Instance.class, "ErrorCantUnspecialize", new Object[]{this.toString()}, e);
      }
    }      
    return true;
  }

  /**
   * Resets this instance: its values are set to empty.
   *
   * @see #unspecialize
   */
  public void resetCsticsToDefault() {
    // Values are deleted first and static defaults applied afterwards. The reverse order would
    // also wipe the defaults. The owner is passed so the deletion can be undone.
    _ddbInst.ddb_del_cstics_values(_config.getOwner());
    // also set the defaults
    _ddbInst.ddb_set_static_defaults();
    performCheck();
  }

  /*
   * Performs some checks on this instance depending on the Config state.
   */
  void performCheck() {
	  // Nothing runs unless checking is enabled. The fact hashes are cleared first so the check or
	  // statistics work on current facts.
	  if (_config.isCheckEnabled()) {
	      // make sure statistics are working on actual info
	      _config.clearFactHashs();
	      // Classical engine without auto check: only an enter event is signalled for this
	      // instance. Non-classical engine without auto check: nothing is run.
	      if (_config.isClassical()) {
		       if (_config.isAutoCheck()) {
		          _config.check();
		       }
		       else {
		          _config.getSceConfig().evcl_signal_inst_event(getDdbInst(), evcl_event.C_ENTER);
		       }
		   }
	       else {
	         if (_config.isAutoCheck()) {
	           _config.check();
	         }
	       }
	  }
  }

  /**
   * Tells if this instance can be "unspecialized" from its actual type.
   * Checks whether the spec history has entries.
   * Warning: this does not tell if it can be unspecialized to another type (choice).
   *
   * @return true if an unspecialize operation is possible.
   * @see #specialize
   * @see #unspecialize
   * @see Config#isUndoable
   */
  public boolean isUnspecializable() {
	    /** If the  SpecHistory is 0 the Instance is not specialized yet */
	    if(getSpecHistory()==null || getSpecHistory().size()==0 ) 
		    return false;
	    else return getSpecHistory().size()!=0;
  }

  /**
   * Resets the actual type to the given one.
   *
   * @param kbType The new type.
   */
  private void _resetType(kb_type kbType) { 
    if (_groups != null) {
      _groups.clear();
    }
    // A type unknown to the configuration throws MissingConfigurationException before any cstics
    // or decomp items are touched.
    _type = _config.getType(kbType);
    if (_type == null) {
      throw new MissingConfigurationException("Can not reset type. Invalid type [ " + kbType + "] for instance "+this.getName());
    }
    // synchronize the cstics
	if (!csticOnDemandIsOn()) {
      // Without on-demand creation the Cstic objects are built once per type. With it, only the
      // cstic types are loaded and Cstic objects are made per request.
      _cstics = _createCstics(_type);
	}
    else {
      // cstics are created on demand; only the cstic types are loaded here
      _type.getCsticTypes();  
    }
    // synchronize the decomp items
    _decompItems = _createDecompItems(_type);
    // clear the cache
    _lastViews=null;
    // The view caches hold cstics of the old type and are cleared together with _lastViews. Decomp
    // items are rebuilt just above as new objects, so references held from before the type change
    // are stale.
    _groupIdToCsticsArrayForLastView=null;
    _CsticsForLastView=null;
  }
  
  /**
   * Returns the deletion status of this instance.
   *
   * @return The deletion status: true if it has been deleted.
   * @see Config#deleteInstance
   * @see #delete
   */
  public boolean isDeleted() {
    return(_deleted);
  }

  /**
   * Tells if this instance can still be deleted or not.
   *
   * @return true if this instance may be deleted now.
   * @see #delete
   */
  public boolean isDeletable() {
    return(isUserCreated());
  }

  /**
   * Deletes this instance from the configuration.  Calls the method Config.deleteInstance()
   *
   * @return true if deletion was completed.
   * @see Config#deleteInstance
   */
  public boolean delete() {
    return(_config.deleteInstance(this));
  }


  /**
   * Accomplishes the deletion of this instance in the External Engine (EE).
   *
   * @see Config#deleteInstance
   */
  void localDelete() {
    // The listener is removed first so engine callbacks no longer reach an instance that is being
    // dismantled.
    removeListener();
    // The configuration event is fired while parent, children and type are still set, so listeners
    // can still read them.
    _config.fireEvent(new ConfigEvent(_config, this), ConfigEvent.ID_INSTANCE_DELETED);
    if (_children != null) {
      for (int i = 0; i < _children.length; i++) {
        // Descendants are reset recursively without updating their parents' child arrays, because
        // the whole subtree goes away.
        _children[i]._localDeleteChildren();
      }
      _children = null;
    }
    if (_parent != null) {
      // Only this instance's parent needs its child array updated.
      _parent._removeChild(this);
    }
    _localReset();
  }


  /**
   * Accomplishes the deletion of this instance in the External Engine (EE).
   * @see #localDelete
   */
  private void _localDeleteChildren() {
    // Unlike localDelete, this fires no configuration event for the descendant.
    removeListener();
    for (int i = 0; i < _children.length; i++) {
      _children[i]._localDeleteChildren();
    }
    _localReset();
  }
  
  /**
   * Removed the listener from this instance. 
   */
  private void removeListener() {
	  try {
		  _config.getSceConfig().stat_remove_instance_listener(this.getDdbInst(), this);
	  } catch (Exception e) {
		  EalSession.error(Instance.class, "ErrorCantRemoveListener", new Object[]{this.toString()}, e);
	  }      
  }

  /**
   * Finally sets the internal structures. Quite impossible to reset local data.
   * @see #localDelete
   */
  private void _localReset() {
    _primaryType = null;
    _type = null;
    _parent = null;
    _children = null;
    _cstics = null;
    _deleted = true;
    _userData = null;
    // Only an instance with a decomp item unregisters from it. _config and _ddbInst are kept after
    // the reset.
    if(_decompItem!= null) {
    	_decompItem.removeInstance(this);
    	_decompItem = null;
    	_decompItems = null;
    }
  }

  /**
   * Deletes the given child instance for this instance.
   *
   * @param child The child instance to get rid of.
   * @see #delete
   * @see Config#deleteInstance
   */
  private void _removeChild(Instance child) {
    Vector vect = new Vector();
    for (int i = 0; i < _children.length; i++) {
      // Children are compared by identity, and every occurrence of the child is dropped. As above,
      // a fresh array is built.
      if (_children[i] != child) {
        vect.addElement(_children[i]);
      }
    }
    _children = new Instance[vect.size()];
    vect.copyInto(_children);
  }

  /**
   * Adds a child instance to this instance, ordered by its decomposition position.
   *
   * @param child The new child instance.
   * @see #getDecompItem
   * @see DecompItem#addInstance
   */
  private void _localAddChild(Instance child) {
    boolean inserted = false;
    int pos = 0;
    try {
      // A non-numeric position is logged and treated as 0. The same applies to each existing child
      // below.
      pos = Integer.parseInt(child.getDecompItem().getPosition());
    } catch (NumberFormatException e) {
      EalSession.warning(Instance.class, "WarningDecompPosToNumber", null, null);
    }
    Vector insts = new Vector();
    // put a new instance within its position
    for (int i = 0; i < _children.length; i++) {
      int curPos = 0;
      try {
    	  String posStr = _children[i].getDecompItem().getPosition();
          curPos = Integer.parseInt(posStr);
      } catch (NumberFormatException e) {
        EalSession.warning(Instance.class, "WarningDecompPosToNumber", null, null);
      }
      // The child goes before the first sibling with a strictly greater position, so equal
      // positions keep insertion order. For example, with children at 10 and 20, a new 15 gives
      // 10, 15, 20 and a new 20 gives 10, 20, new.
      if (!inserted && pos < curPos) {
        insts.addElement(child);
        inserted = true;
      }
      insts.addElement(_children[i]);
    }      
    if (!inserted) {
      insts.addElement(child);
    }
    Instance[] children = new Instance[insts.size()];
    insts.copyInto(children);
    // A new array replaces _children, so arrays handed out earlier by getPartInstances keep their
    // old contents.
    _children = children;
  }

  /**
   * Builds the list of cstics in relation to the given type.
   *
   * @param newType The new instance type.
   * @return The list of instance cstics.
   * @see #_getCstic
   */
  private Cstic[] _createCstics(InstanceType newType) {
    CsticType[] csticTypes = newType.getCsticTypes();
    Cstic[] cstics = new Cstic[csticTypes.length];
    for (int i = 0; i < csticTypes.length; i++) {
      // One Cstic per cstic type, in the type's order.
      cstics[i] = new Cstic(csticTypes[i], this);
    }
    return(cstics);
  }

  /**
   * Builds the list of decomp items in relation to the given type.
   *
   * @param newType The new instance type.
   */
  private DecompItem[] _createDecompItems(InstanceType newType) {
    // synchronize the decomp items
    DecompItemType[] diTypes = newType.getDecompItemTypes();
    DecompItem[] dis = new DecompItem[diTypes.length];
    for (int i=0; i<dis.length; i++) {
      dis[i] = new DecompItem(diTypes[i], this);
    }
    return(dis);
  }

  /**
   * Gives the upper side application a marker to associate its own data to this class.
   *
   * @param data The object to associate to the current instance.
   * @see #getUserData
   */
  public void setUserData(Object data) {
    _userData = data;
  }
  
  /**
   * Records a specialization step in the spec history of the current instance.
   *
   * @param fromInstSpecHist SpecHistory of the type specialized from.
   * @param toInstSpecHist SpecHistory of the type specialized to.
   * @see #getSpecHistory
   */
  public void setSpecHistory(SpecHistory fromInstSpecHist,SpecHistory toInstSpecHist) {
	ddbc_inst ddbcInst=(ddbc_inst)_ddbInst;
	ddbcInst.ddbx_set_specHistory(fromInstSpecHist, toInstSpecHist);
  }
  
  /**
   * Sets the work Item of this instance. Setting the same item again only logs a warning.
   *
   * @param item The item to associate to the current instance.
   * @see #getItem
   */
  public void setItem(SCEItem item) {
    if (_item==item) {
    	LOCATION.warningT("Instance.setItem(SCEItem item) called twice");
      return;
    }
    
    _item = item;
    // Dropping the pricer forces _initPricer to run again with the new item. Setting the same item
    // only logs a warning and keeps the pricer.
    _pricer = null;
  
  }
  
  /**
   * Gets the work Item of this instance.
   *
   * @return The object associated to the current instance.
   * @see #setItem
   */
  public SCEItem getItem() {
    return _item;
  }
  
  /**
   * Gets the user data that may have been associated to this instance.
   *
   * @return The object associated to the current instance.
   * @see #setUserData 
   */
  public Object getUserData() {
    return(_userData);
  }


  /**
   * Fires the given event by calling the proper listener method in respect to the event type.
   *
   * @param event The event to fire.
   * @param type The type of instance event.
   * @see #addInstanceListener
   * @see #removeInstanceListener
   * @see InstanceEvent
   * @see #isConflicting
   * @see #isRequired
   * @see #isComplete
   * @see Config#stat_price_changed
   */
  void fireEvent(InstanceEvent event, int type) {
    if (_listeners == null) {
      return;
    }
    Object[] listeners = _listeners.getListenerList();
    // EventListenerList keeps its entries as class/listener pairs, so the loop steps by two and
    // reads the listener at i+1. Walking from the end notifies the most recently added listener
    // first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == InstanceListener.class) {
        // The type code must match the event's runtime class, or the cast below throws
        // ClassCastException. Codes outside 0 to 8 are silently ignored.
        switch (type) {
          case 0:
            ((InstanceListener)listeners[i+1]).instanceTypeChanged((InstanceTypeEvent)event);
            break;
          case 1:
            ((InstanceListener)listeners[i+1]).priceChanged((InstancePriceEvent)event);
            break;
          case 2:
            ((InstanceListener)listeners[i+1]).csticValueChanged((CsticValueEvent)event);
            break;
          case 3:
            ((InstanceListener)listeners[i+1]).csticDomainChanged((CsticDomainEvent)event);
            break;
          case 4:
            ((InstanceListener)listeners[i+1]).csticVisibilityChanged((CsticVisibilityEvent)event);
            break;
          case 5:
            ((InstanceListener)listeners[i+1]).csticRequiredChanged((CsticRequiredEvent)event);
            break;
          case 6:
            ((InstanceListener)listeners[i+1]).conflictAdded((InstanceConflictEvent)event);
            break;
         case 7:
           ((InstanceListener)listeners[i+1]).conflictRemoved((InstanceConflictEvent)event);
           break;
          case 8:
            ((InstanceListener)listeners[i+1]).csticNoinputChanged((CsticNoinputEvent)event);
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Registers a listener for instance modifications (specialization, cstic values).
   *
   * @param l The new instance listener.
   * @see #removeInstanceListener
   * @see InstanceListener
   * @see InstanceEvent
   * @see #fireEvent
   * @see #isConflicting
   * @see #isRequired
   * @see #isComplete
   * @see Config#stat_price_changed
   */
  public void addInstanceListener(InstanceListener l) {
    if (_listeners == null) {
      _listeners = new EventListenerList();
    }
	// The flat listener list holds both InstanceListener.class entries and listener objects, so
	// this contains check finds an already registered listener and skips adding it again.
	if (Arrays.asList(_listeners.getListenerList()).contains(l)) return;
    _listeners.add(InstanceListener.class, l);
  }

  /**
   * Removes a listener for this instance.
   *
   * @param l The instance listener to remove.
   * @see #addInstanceListener
   * @see InstanceListener
   * @see InstanceEvent
   * @see #fireEvent
   * @see #isConflicting
   * @see #isRequired
   * @see #isComplete
   * @see Config#stat_price_changed
   */
  public void removeInstanceListener(InstanceListener l) {
    if (_listeners == null) {
      return;
    }
    _listeners.remove(InstanceListener.class, l);
  }

  /**
   * Implements the stat_instance interface.
   *
   * @param kbType The new instance type
   * @see InstanceTypeEvent
   * @see InstanceListener
   * @see #fireEvent
   */
  public void stat_instance_type_changed(kb_type kbType) {
    EalSession.debug(Instance.class, "Instance type changed event: new type= "+kbType, null);	
    // A null type is ignored. The type is reset before events fire, so listeners already see the
    // new cstics and decomp items.
    if (null == kbType) return;
    _resetType(kbType);
    ConfigEvent event = new ConfigEvent(_config, this, ConfigEvent.CHANGE_TYPE);
    // The event is flagged consistent when the engine reports no conflicts for this instance.
    event.consistent = _config.getSceConfig().stat_inst_conflicts_empty_p(_ddbInst);
    _config.fireEvent(event, ConfigEvent.ID_INSTANCE_CHANGED);
    fireEvent(new InstanceTypeEvent(this, this, _type), 0);
  }

  /**
   * Implements the stat_instance interface.
   *
   * @param quantity The new quantity of this instance
   */
  public void stat_quantity_changed(float_value quantity) {
	  EalSession.debug(Instance.class, "Instance quantity changed event: new quantity = "+quantity, null);	
	  this._instanceQuantity = quantity.get_value();
  }

  /**
   * Implements the stat_instance interface.
   *
   * @param kbCstics The cstic models whose value has changed.
   * @param csticValues The new cstic values.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_value_changed(kb_cstic[] kbCstics,
                                       cstic_value[][] csticValues) {
    EalSession.debug(Instance.class, "Cstics value changed event", null);	
    Vector vectCstics = new Vector(), vectValues = new Vector();
    for (int i = 0; i < kbCstics.length; i++) {
      Cstic cstic = _getCstic(kbCstics[i]);
      // kbCstics and csticValues are parallel arrays. Values are read back after being set so the
      // event carries the stored form.
      cstic.localSetValues(csticValues[i]);
      vectCstics.addElement(cstic);
      vectValues.addElement(cstic.getValues());
    }
    Cstic[] cstics = new Cstic[kbCstics.length];
    vectCstics.copyInto(cstics);
    String[][] values = new String[kbCstics.length][];
    vectValues.copyInto(values);
    fireEvent(new CsticValueEvent(this, this, cstics, values), 2);
  }


  /**
   * Implements the stat_instance interface.
   *
   * @param kbCstics The cstic models whose domain has changed.
   * @param domains The new cstic domains.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_domain_changed(kb_cstic[] kbCstics,
                                        domain[] domains) {
    EalSession.debug(Instance.class, "Cstics domain changed event", null);	
    Vector vectCstics = new Vector();
    Vector vectValues = new Vector();
    for (int i = 0; i < kbCstics.length; i++) {
      Cstic cstic = _getCstic(kbCstics[i]);
      vectCstics.addElement(cstic);
    }
    Cstic[] cstics = new Cstic[vectCstics.size()];
    vectCstics.copyInto(cstics);
    // The new domains are not passed on. Listeners receive the cstics with null values and must
    // read the domains themselves.
    fireEvent(new CsticDomainEvent(this, this, cstics,(String[][])null),
              3);
  }
  

  /**
   * Implements the stat_instance interface.
   *
   * @param kbCstics The cstic models whose visibility has changed.
   * @param visibilities The new cstic visibilities.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_visibility_changed(kb_cstic[] kbCstics,
                                            boolean[] visibilities) {
    EalSession.debug(Instance.class, "Cstics visibility changed event", null);	
    Cstic[] cstics = new Cstic[kbCstics.length];
    for (int i = 0; i < kbCstics.length; i++) {
      cstics[i] = _getCstic(kbCstics[i]);
    }
    fireEvent(new CsticVisibilityEvent(this, this, cstics, visibilities),
              4);

  }
  

  /**
   * Implements the stat_instance interfalce.
   *
   * @param kbCstics The cstic models whose require state has changed.
   * @param requireds True if the cstic has been 'set' to be required.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_required_changed(kb_cstic[] kbCstics, boolean[] requireds) {
    EalSession.debug(Instance.class, "Cstics required changed event", null);	
    Vector vectCstics = new Vector();
    for (int i = 0; i < kbCstics.length; i++) {
      Cstic cstic = _getCstic(kbCstics[i]);
      vectCstics.addElement(cstic);
    }
    Cstic[] cstics = new Cstic[vectCstics.size()];
    vectCstics.copyInto(cstics);
    fireEvent(new CsticRequiredEvent(this, this, cstics, requireds), 5);
  }

  /**
   * Implements the stat_instance interface.
   *
   * @param kbCstics The cstic models whose noinput state has changed.
   * @param noinputs True if the cstic has been 'set' to be noinput.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_noinput_changed(kb_cstic[] kbCstics, boolean[] noinputs) {
    EalSession.debug(Instance.class, "Cstics noinput changed event", null);	
    Vector vectCstics = new Vector();
    for (int i = 0; i < kbCstics.length; i++) {
      // The caller's noinputs array is changed in place. A cstic that is nil is also reported as
      // noinput.
      Cstic cstic = _getCstic(kbCstics[i]);
      vectCstics.addElement(cstic);
      // a nil cstic is reported as noinput as well
      noinputs[i]= noinputs[i] || this.getDdbInst().ddb_cstic_nil_p(kbCstics[i]);
    }
    Cstic[] cstics = new Cstic[vectCstics.size()];
    vectCstics.copyInto(cstics);
    fireEvent(new CsticNoinputEvent(this, this, cstics, noinputs),
              8);
  }

  /**
   * Implements the stat_instance interface.
   * @param kbCstics The cstic models whose nil state has changed.
   * @param nils True if the cstic has been 'set' to be nil.
   * @see Cstic
   * @see #fireEvent
   */
  public void stat_cstic_nil_changed(kb_cstic[] kbCstics, boolean[] nils) {
    EalSession.debug(Instance.class, "Cstics nil changed event", null);	
    Vector vectCstics = new Vector();
    for (int i = 0; i < kbCstics.length; i++) {
      // Nil changes are sent as noinput events (type 8). The caller's nils array is changed in
      // place, and noinput cstics are flagged as well.
      Cstic cstic = _getCstic(kbCstics[i]);
      vectCstics.addElement(cstic);
      // a noinput cstic is reported as nil as well
      nils[i]=nils[i] || this.getDdbInst().ddb_cstic_noinput_p(kbCstics[i]);
    }
    Cstic[] cstics = new Cstic[vectCstics.size()];
    vectCstics.copyInto(cstics);
    fireEvent(new CsticNoinputEvent(this, this, cstics, nils),
              8);
  }
  
  /**
   * Implements the stat_instance interface.
   *
   * @param dis The decomp items whose domain has changed
   * @param domains the domains associated
   */
  public void stat_decomp_item_domain_changed(kb_decomp_item[] dis,
                                              domain[] domains) {
    EalSession.debug(Instance.class, "Decomp items domain changed event", null);	
  }

  /**
   * Implements the stat_instance interface.
   * Compares the current conflicting objects with the previous ones and fires
   * the conflict removed and conflict added events.
   */
  public void stat_conflicts_changed() {
    EalSession.debug(Instance.class, "Conflicts changed event", null);	
    // The engine's current conflicting objects are diffed against the ones stored on the last
    // call. For example, before {A, B} and now {B, C} gives removed {A} and added {C}.
    Vector conflicts = _getConflictingObjects();
    Vector newConflicts = (Vector)conflicts.clone();
    // This is the stored vector itself, so removing common objects from it changes
    // _conflictingObjects. The field is replaced with the fresh vector further down.
    Vector oldConflicts = _conflictingObjects;
	Enumeration<Object> newElts = conflicts.elements();
    while(newElts.hasMoreElements()) {
	  Object obj = newElts.nextElement();
      if (oldConflicts.contains(obj)) {
    	newConflicts.removeElement(obj);
    	oldConflicts.removeElement(obj);
      }
    }
    // fill the conflict vectors for the old conflicting objects
    Vector oldCsticVect = new Vector();
    Vector oldDecompVect = new Vector();
    Enumeration elts = oldConflicts.elements();
    while (elts.hasMoreElements()){
      Object obj = elts.nextElement();
      // Cstics only travel in the event. Decomp items also get their own conflict flag cleared,
      // and a type entry only resets _isTypeConflicting.
      if (obj instanceof Cstic) {
    	oldCsticVect.addElement(obj);
      }
      else if (obj instanceof DecompItem) {
    	((DecompItem)obj).setConflicting(false);
    	oldDecompVect.addElement(obj);
      }
      else if (obj instanceof InstanceType) {
    	_isTypeConflicting = false;
    	// nothing to do : type has no graphical representation
      }
    }
    // fire the conflict removed event
    Cstic[] oldCstics = new Cstic[oldCsticVect.size()];
    oldCsticVect.copyInto(oldCstics);
    DecompItem[] oldDecompItems = new DecompItem[oldDecompVect.size()];
    oldDecompVect.copyInto(oldDecompItems);
    // do the same thing with the new conflicting objects
    Vector newCsticVect = new Vector();
    Vector newDecompVect = new Vector();
    elts = newConflicts.elements();
    while (elts.hasMoreElements()){
      Object obj = elts.nextElement();
      if (obj instanceof Cstic) {
    	newCsticVect.addElement(obj);
      }
      else if (obj instanceof DecompItem) {
    	((DecompItem)obj).setConflicting(true);
    	newDecompVect.addElement(obj);
      }
      else if (obj instanceof InstanceType) {
    	_isTypeConflicting = true;
    	// nothing to do
      }
    }
    // fire the conflict added event
    Cstic[] newCstics = new Cstic[newCsticVect.size()];
    newCsticVect.copyInto(newCstics);
    DecompItem[] newDecompItems = new DecompItem[newDecompVect.size()];
    newDecompVect.copyInto(newDecompItems);
    // update the conflict vector
    _conflictingObjects = conflicts;
    // fire the conflict event for the old and the new conflicts
    fireEvent(new InstanceConflictEvent(this, this, oldCstics, oldDecompItems, new String[0]), 7);
    // The removed event (type 7) goes out before the added event (type 6). Both carry an empty
    // string array in the last position.
    fireEvent(new InstanceConflictEvent(this, this, newCstics, newDecompItems, new String[0]), 6);
  }

  /**
   * Builds the vector containing the objects for which this
   * conflict is in relation to.
   * 
   * @return A vector containing all objects involved in the conflict
   */
  public Vector _getConflictingObjects() {
    // Each observable is added once even when several conflicts name it. Observables that
    // _getEalObject cannot map come back as null, and a single null can end up in the vector.
    stat_inst_conflicts seq = _config.getSceConfig().stat_get_inst_conflicts(_ddbInst);
    Vector vect = new Vector(1);
    Enumeration elts = seq.elements();
    while (elts.hasMoreElements()) {
      stat_inst_conflict conflict = (stat_inst_conflict)elts.nextElement();
      read_only_sequence seq2 = conflict.get_observables();
      Enumeration elts2 = seq2.elements();
      while (elts2.hasMoreElements()) {
        kb_observable observ = (kb_observable)elts2.nextElement();
        Object obj = _getEalObject(observ);
        if (!vect.contains(obj)){
        	vect.addElement(obj);
        }
      }
    }
    return vect;
  }

  // retrieve the EAL object (Cstic, type or decomp item) associated to the given sce one
  private Object _getEalObject(kb_observable observ) {
    Object obj = null;
    if (observ instanceof kb_cstic) {
      obj = _getCstic((kb_cstic)observ);
    }
    else if (observ instanceof kb_decomp_item) {
    	for (int j=0; j<_decompItems.length; j++) {
    		DecompItem item = _decompItems[j];
    	    // Decomp items are matched by identity of their kb decomp item. A kb type observable
    	    // always maps to the current _type.
    	    if (item.getKbDecompItem() == (kb_decomp_item)observ) {
    	    	return item;
    	    }
        }
    } else if (observ instanceof kb_type_observable) {
      obj = _type;
    }
    else {
      EalSession.warning(Instance.class, "WarningUnknownConflict", new Object[] {observ}, null);
    }
    return obj;
  }

  /**
   * Returns the list of current conflicts objects' justifications. This list is unstable because the classical engine returns
   * solution justifications only at the end of the conflict.
   *
   * @return The vector of conflicting justifications. Can be empty.
   * @see Justification
   * @see Config#getConflicts
   */
  public Justification[] getConflictJustifications() {
    Justification[] conflicts = new Justification[0]; 
    // Returns an empty array when the instance is not conflicting.
    if (isConflicting()) {
      Vector v = new Vector();
      Enumeration enume = _config.getSceConfig().stat_get_inst_conflicts(getDdbInst(), true).elements();
      while(enume.hasMoreElements()) {
    	stat_inst_conflict conflict = (stat_inst_conflict) enume.nextElement();
        v.addElement(Justification.getJustification(conflict.get_conflict(), _config));
      }
      conflicts = new Justification[v.size()];
      v.copyInto(conflicts);
    }
    return(conflicts);
  }
  
/**
 * Returns whether there is a fact associated with
 * the instance existence.
 */
  public boolean hasExistanceFact() {
	  return (null != getExistanceFact());
  }

  /**
   * Returns the fact associated with the instance existence.
   * Only part instances with a parent can have such a fact.
   *
   * @return The existence fact; null if this is not a part instance or it has no parent.
   */
  public Fact getExistanceFact() {
	  if (isPartInstance()) {
		  Instance parent = getParent();
		  // The root instance is a part instance without a parent and has no existence fact.
		  if (parent == null) {
			  return null;
		  }
		  fact fact = getConfig().getSceConfig().ddb_find_fact(parent.getDdbInst(), 
                  getDecompItem().getKbDecompItem(), ddbc_facet.C_VAL, getDdbInst());
		  return Fact.getFact(fact, _config);
	  }
	  return null;
  }

  /**
   * Returns the fact associated with the type of the instance.
   *
   * @return The fact in relation with the type of the instance
   */
  public Fact getTypeFact() {
    fact fact = getConfig().getSceConfig().ddb_find_fact(
        getDdbInst(), kb_type_observable.C_TYPE, ddbc_facet.C_SPEC, getType().getSceType());
    return Fact.getFact(fact, _config);
  }

  /**
   * Gets the pricing condition keys which need to be interpreted
   * to enable pricing.
   *
   * @return an array of strings
   */
  public String[] getPricingKeys() {
    try {
        // For an orchestrated instance, the keys of all shared instances are merged. The HashSet
        // drops duplicates and the result order is not defined.
        final OrchestratedInstance orchestratedInstance = _ddbInst.ddb_get_orch_inst();
        if (orchestratedInstance != null && orchestratedInstance.getSharedDdbcInsts() != null) {
            final HashSet<String> pricingKeys = new HashSet<String>();
            final ddbc_inst[] sharedInsts = orchestratedInstance.getSharedDdbcInsts();
            for (int i = 0; i < sharedInsts.length; i++) {
                final ddb_inst inst =  sharedInsts[i];
                final String[] instancePricingKeys = getPricingKeysForInstance(inst);
                if(instancePricingKeys != null) {
                    for (String key : instancePricingKeys) {
                        pricingKeys.add(key);
                    }
                }
            }
            return pricingKeys.size() > 0 ? pricingKeys.toArray(new String[0]): new String[0];
        }
      return getPricingKeysForInstance(_ddbInst);
    } catch (Exception e) {
      EalSession.error(this, null, null, e);
      return new String[0];
    }
  }

    /**
     * Gets the pricing keys on for a given instance
     * @param inst the instance
     */
    private String[] getPricingKeysForInstance(ddb_inst inst) {
        try {
            // return value of unique cstic as pricing key
            final kb_cstic kbCstic = inst.ddb_has_unique_pricing_cstic();
            // A unique pricing cstic takes precedence. Its current values are the keys, and the
            // condition keys are then not read.
            if (kbCstic != null) {
                final Cstic cstic = this._getCstic(kbCstic);
                if (cstic != null) {
                    return cstic.getValues();
                }
            }
            final read_only_sequence keys = inst.ddb_get_pricing_condition_keys();
            if (keys.length() == 0) {
                return new String[0];
            }
            final String[] result = new String[keys.length()];
            int i = 0;
            for(Enumeration e = keys.elements(); e.hasMoreElements();) {
                result[i++] = e.nextElement().toString();
            }
            return result;
        }
        catch (Exception e) {
            EalSession.error(this, null, null, e);
            return new String[0];
        }
    }


  /**
   * Returns the factor that needs to be multiplied by the price
   * retrieved with the given key. If a key cannot be found in the
   * corresponding configuration, a default value of 1.0 will be returned
   *
   * @param pricingKey the key of the condition
   * @return the factor (>= 0) by which the regular price has to be multiplied.
   */
  public double getPricingFactor(String pricingKey){
      final symbol_value key = util_api.util_get_symbol_value(pricingKey);
      // The default factor is 1.0. It is also returned when any call below throws.
      double pricingFactor = util_api.util_get_float_value(1.0).get_value();
      try {
          final OrchestratedInstance orchestratedInstance = _ddbInst.ddb_get_orch_inst();
          if (orchestratedInstance != null && orchestratedInstance.getSharedDdbcInsts() != null) {
              final ddbc_inst[] sharedInsts = orchestratedInstance.getSharedDdbcInsts();
              for (int i = 0; i < sharedInsts.length; i++) {
                  final ddb_inst inst =  sharedInsts[i];
                  final double factor = inst.ddb_get_pricing_factor(key).get_value();
                  // Among shared instances, the first factor strictly above 1.0 is returned. For
                  // example, 0.5, 2.0, 3.0 gives 2.0, while 0.5 and 0.8 give 1.0, because factors
                  // below the default are never returned here.
                  if (factor > pricingFactor) {
                      // the first shared instance with a factor above the default one decides
                      return factor;
                  }
              }
              return pricingFactor;
          }
        // Without an orchestrated instance, the instance's own factor is returned as is, including
        // values below 1.0.
        return _ddbInst.ddb_get_pricing_factor(key).get_value();
      }
      catch (Exception e) {
        EalSession.error(this, null, null, e);
        return pricingFactor;
     }
  }
  
  /**
   * Returns the first shared part instance of the orchestrated instance, or the given instance
   * if there is none.
   */
  private ddb_inst getPartInstanceForOrchInstance(ddb_inst instanceForPricing){
	  OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
	  if(orchestratedInstance != null && orchestratedInstance.getSharedDdbcInsts() != null){
		  ddb_inst[] sharedInstances = orchestratedInstance.getSharedDdbcInsts();
		  for(ddb_inst sharedInst : sharedInstances){
			  // Picks the first shared instance that is a part instance. Otherwise the given
			  // instance is returned unchanged.
			  if(sharedInst != null && sharedInst.ddb_is_part_inst_p()){
				  instanceForPricing = sharedInst;
				  break;
			  }
		  }
	  }
	  return instanceForPricing;
  }

  /**
   * Gets the list of documents linked to the type of this instance, with the given prefix
   * prepended to every second entry (the paths).
   *
   * @param prefix The prefix to prepend to each path
   * @return The document list of the type; an empty List if no documentation is associated to this type
   */
  public List getDocumentNames(String prefix) {
    ArrayList documents=(ArrayList) getType().getDocumentNames();
    if (documents==null) return new ArrayList();
    // Entries alternate, and the odd indices are paths. The prefix is written into the list
    // obtained from the type, not into a copy.
    for (int j=1; j<documents.size(); j+=2) {
    	String path = (String)documents.get(j);
    	path = prefix + path; 
    	documents.set(j, path);
    }
    return documents;
  }

  /**
   * Gets the list of documents linked to the type of this instance.
   *
   * @return The document list of the type.
   */
  public List getDocumentNames() {
    return (List) getType().getDocumentNames();
   }

  /**
   * Calls <code>getDocumentNames</code> for all cstics.
   * @see #getDocumentNames(String)
   * @return Key of this map is the cstic name, value is a List with the call results of
   * <code>getDocumentNames</code> for the related cstic.
   */
  public Map getCsticsDocumentNames(String prefix) {
    HashMap documents=new HashMap();
    Cstic[] cstics=getCstics();
    if (cstics==null) return documents;
    for (int i=0; i<cstics.length; i++) {
      Cstic cstic=cstics[i];
      List csticDocumentNames= cstic.getDocumentNames(prefix);
      // Cstics with the same name overwrite earlier entries.
      documents.put(cstic.getName(),csticDocumentNames);
    }
    return documents;
  }

  /**
   * Calls <code>getValuesDocumentNames</code> for all cstics.
   * @see #getDocumentNames
   * @return Key of this map is the cstic name. The related value is a hash map
   * returned by <code>getValuesDocumentNames</code> for the related cstic.
   */
  public Map getCsticsValuesDocumentNames(String prefix) {
    HashMap documents=new HashMap();
    Cstic[] cstics=getCstics();
    if (cstics==null) return documents;
    for (int i=0; i<cstics.length; i++) {
      Cstic cstic=cstics[i];
      HashMap valueDocumentNames= cstic.getValuesDocumentNames(prefix);
      documents.put(cstic.getName(),valueDocumentNames);
    }
    return documents;
  }


  /**
   * Ensure the instance type.
   */
  public void ensure() {
      _ddbInst.ddb_ensure_inst_type(_ddbInst.ddb_get_inst_type());
  }

  /**
   * Call unensure on the instance
   */
  public void unensure() {
      _ddbInst.ddb_unensure_inst();
  }



  /**
   * Gets the method indicating whether the cstics group is incomplete.
   * @return boolean Determine whether the cstics group is incomplete.
   * @param group, The group whose cstics are checked to be complete.
   */
  public boolean isGroupIncomplete(String group)
  {
    Cstic[] cstics = null;
    OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
    // For a non-lateral orchestrated instance, the group is checked across the cstics of all
    // shared instances.
    if(orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()){
      OrchestratedCstic[] orchestratedCstics = orchestratedInstance.getCstics(group);
      List<Cstic> sharedCstics = new ArrayList<Cstic>();
      for (OrchestratedCstic tempOrchestratedCstic : orchestratedCstics) {
        sharedCstics.addAll(Arrays.asList(tempOrchestratedCstic.getSharedCstics()));
      }
      cstics = sharedCstics.toArray(new Cstic[0]);
    }
    else{
      cstics = this.getCstics(group);
    }
    
    int size = cstics.length;
    Cstic cstic = null;
    for (int i = 0; i < size; i++) {
	  cstic = cstics[i];
	  boolean required = cstic.isRequired();
	  // A required cstic whose value is the nil string makes the group incomplete.
	  if (required && cstic.getValue().equals(CsticType.getNilString())) {
			return true;
      }
	  if (cstic.isBalanced()) {
		  // For balanced cstics, the offer must be at least the require value. For example, offer
		  // 3 and require 5 gives -2, which means incomplete. Non-numeric values throw
		  // NumberFormatException.
		  double difference  = Double.valueOf(cstic.getOfferValue())-Double.valueOf(cstic.getRequireValue());
		  // if offer value < require value, the group is incomplete
		  if (difference < 0) {
			  return true;
		  }
	  }
      
    }

    return false;
  }


  /**
   * Gets the method indicating whether the cstics group is conflicting.
   * @return boolean Determine whether the cstics group is conflicting.
   * @param group, The group whose cstics are checked to be conflicting.
   */
  public boolean isGroupConflicting(String group)  {
    OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
    if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
      OrchestratedCstic[] orchestratedCstics = orchestratedInstance.getCstics(group);
      for (OrchestratedCstic tempOrchestratedCstic : orchestratedCstics) {
        Cstic[] tempCstics = tempOrchestratedCstic.getSharedCstics();
        Cstic cstic = null;
        for (int i = 0; i < tempCstics.length; i++) {
          cstic = tempCstics[i];
          if (cstic.isConflicting()) {
            return true;
          }
        }
      }
    } else {
      Cstic[] cstics = null;
          cstics = this.getCstics(group);
        Cstic cstic = null;
        for (int i = 0; i < cstics.length; i++) {
          cstic = cstics[i];
          if (cstic.isConflicting()) {
            return true;
          }
        }
      }
    return false;
  }


  /**
   * Gets the method indicating whether the cstics group is incomplete described by the language dependent name.
   * @return boolean Determine whether the cstics group is incomplete.
   * @param group, the language dependent group.
   */
  public boolean isGroupIncompleteWithLangDepGroupName(String group) {
    return this.isGroupIncomplete(_findGroupWithLangDepName(group));
    }


  /**
   * Gets the method indicating whether the cstics group is conflicting described by the language dependent name.
   * @return boolean Determine whether the cstics group is conflicting.
   * @param group, the language dependent group.
   */
  public boolean isGroupConflictingWithLangDepGroup(String group) {
    return this.isGroupConflicting(_findGroupWithLangDepName(group));
  }


  /** 
   * Initialize  pricer
   */  
  private void _initPricer() throws ClassNotFoundException {
    // The pricer is created once. If it is unavailable, the error is logged but the object is
    // kept, so later calls do not retry and getPricingConnectable still returns it.
    if (_pricer!=null) return;
    _pricer = EalSession.getPricer();
    if(!_pricer.isAvailable()){
    	EalSession.error(this,"ErrorCannotInstantiatePricer"); 
    } else {
    	// Variant conditions are set up with the current item. setItem clears _pricer so a new
    	// item leads to a fresh initialization.
    	_pricer.initVariantConditions(getItem());
    }
  }


  private Vector _collectVariantConditions() {
    CsticType[] cstics = getType().getCsticTypes();
    Vector result=new Vector();
     // Collect the dependent cstics conditions
    for (int i=0; i<cstics.length; i++) {
      CsticType currCstic=cstics[i];
      // Only cstics of value type 0 carry conditions. One condition is collected per static domain
      // value, nulls are skipped and duplicates are kept.
      if (currCstic.getValueType()==0) { // if the cstic has characteristic value type (not description, doc, pricingFactor...)
        // it is a real cstic
        // get the condition for each cstic value
        String[] values=currCstic.getStaticDomain();
        for (int j=0; j<values.length; j++) {
          String condition=currCstic.getCondition(values[j]);
          if (condition!=null) {
              result.addElement(condition);
          }
        }
      }
    }
    return result;
  }


  /** @see PricingConnectable
   * @return may return <code>null</code>, if the pricer is not available.
   */
  public PricingConnectable getPricingConnectable() {
    if (_pricer==null) {
      try {
        _initPricer();
      } catch (ClassNotFoundException e) {
        _pricer=null;
      }
    }
    return _pricer;
  }


  /**
   * Returns the price of the key.
   * @param key the condition key
   * @exception ClassNotFoundException if The class pricerClass cannot be found.
   * @return returns the price, or <code>null</code> if there is no pricer class available
   */
  public String getPriceOfCondition(String key) throws ClassNotFoundException {
    if (_pricer==null) _initPricer();
    if (_pricer==null) return null;
    String price = _getPricingConditionRates(new String[]{key})[0].getConditionRateValueAsString();
    // An empty key yields nullRate, whose value string is "", so "?:" plus the key appears only
    // when the pricer itself returns a null string.
    if (price==null) return "?:"+key;
    return price;
  }


  /**
   * Returns the price of the keys.
   * @param keys the condition keys
   * @exception ClassNotFoundException if The class pricerClass cannot be found.
   * @return returns the prices, or an array of <code>null</code> entries if there is no pricer class available
   */
  public String[] getPricesOfConditions(String[] keys) throws ClassNotFoundException {
    if (_pricer==null) _initPricer();
    // The result always has one slot per key. Without a pricer or rates, every slot is null.
    if (_pricer==null) return new String[keys.length];
    // call the pricer asking  
    PricingConditionRate[] pricingConditionRates = _getPricingConditionRates(keys);
    if (pricingConditionRates==null) return new String[keys.length];
    String[] prices=new String[pricingConditionRates.length];
    for (int i=0; i<pricingConditionRates.length; i++) {
      prices[i] = pricingConditionRates[i].getConditionRateValueAsString();
    }
    return prices;
  }


  /**
   * Returns the prices of the list keys.
   *
   * @param conditions the condition keys
   * @param addCompatible if <code>true</code> compatible prices will be added up
   * @exception ClassNotFoundException if The class pricerClass cannot be found.
   * @return the prices as a sequence of strings
   * @see #getPricesOfConditions(List, boolean, String)
   */
  public String[] getPricesOfConditions(List conditions, boolean addCompatible) throws ClassNotFoundException {
    // Default layout: price, currency, unit value, unit name. For example, "12.50 EUR / 1 PC".
    return getPricesOfConditions(conditions, addCompatible, "%P %C / %V %U");
  }

  /**
   * Returns the prices of the list keys.
   *
   * @param conditions the condition keys
   * @param addCompatible if <code>true</code> compatible prices will be added up
   * @param pattern the pattern to apply
   * @return the prices as a sequence of strings
   * @see #getPricesOfConditions(List, boolean, String)
   */
  public String[] getPricesOfConditions(List conditions, boolean addCompatible, String pattern) {
	  // create the pricer object
	  try {
		  _initPricer();
	  } catch (ClassNotFoundException cne) {
		  _pricer=null;
	  }
	  if (_pricer != null) {
		  //create additional data structures for prices adding
		  Hashtable keyToSum = new Hashtable();
		  Vector unitNames = new Vector();
		  Vector unitValues = new Vector();
		  Vector currencies = new Vector();
		  Enumeration unitNameEnum, unitValueEnum, currencyEnum;
		  String unitName, unitValue, currency;  
		  // call the pricer asking 
		  String[] keys=new String[conditions.size()];
		  for (int i=0; i<conditions.size(); i++) {
			  keys[i]=(String)conditions.get(i);
		  }
		  PricingConditionRate[] pricingConditionRates = _getPricingConditionRates(keys);
		  // if prices of same unit will be added up before forming export strings
		  if (addCompatible) {
			  for (int j=0; pricingConditionRates!=null && j<pricingConditionRates.length; j++) {
				  BigDecimal BDvalue = pricingConditionRates[j].getConditionRateValue();
				  double price = BDvalue != null? BDvalue.doubleValue():0d;
				  unitName= pricingConditionRates[j].getPricingUnitName();           
				  unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString();
				  currency =      pricingConditionRates[j].getConditionRateUnitName();
				  // Rates are summed when unit name, unit value and currency all match, joined
				  // with "*%". For example, 10 and 5 EUR per 1 PC give one entry of 15. A null
				  // rate value counts as 0.
				  String key=unitName+"*%"+unitValue+"*%"+currency;
				  Double oldPrice= (Double)keyToSum.get(key);
				  if (oldPrice==null) {
					  keyToSum.put(key,new Double(price));
					  unitNames.addElement(unitName);
					  unitValues.addElement(unitValue);
					  currencies.addElement(currency);
				  }   
				  else {
					  keyToSum.put(key,new Double(price+oldPrice.doubleValue()));
				  }
			  }
			  // One string per distinct unit/currency combination, in order of first occurrence.
			  // Summed prices are formatted with the session language's number format.
			  String[] result = new String[unitNames.size()];
			  unitNameEnum = unitNames.elements();
			  unitValueEnum = unitValues.elements();
			  currencyEnum = currencies.elements();
			  int i=0;
			  while(unitNameEnum.hasMoreElements()) {
				  unitName = (String)unitNameEnum.nextElement();
				  unitValue = (String)unitValueEnum.nextElement();
				  currency = (String)currencyEnum.nextElement(); 
				  String key = unitName + "*%" + unitValue + "*%" + currency;
				  Object priceObj = keyToSum.get(key);
				  Double price = (Double)priceObj;            
				  String priceString = _getNumberFormat().format(price.doubleValue());
				  StringBuffer resultData = new StringBuffer(pattern);
				  resultData = _replacePatterns(resultData,priceString,currency,unitValue,unitName);
				  result[i] = resultData.toString();
				  i++;
			  }
			  return result;
		  } else { // prices of same unit will not be added up before forming export strings,only condition keys and value will be added up.
			  // One slot per requested key. A slot stays null where the pricer's price string is
			  // empty. The price string is used as delivered and not reformatted.
			  String[] result  = new String[conditions.size()];
			  int i = 0;
			  for(int j=0;pricingConditionRates!=null && j<pricingConditionRates.length;j++){
				  String priceString = pricingConditionRates[j].getConditionRateValueAsString();
				  unitName= pricingConditionRates[j].getPricingUnitName();           
				  unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString();
				  currency =      pricingConditionRates[j].getConditionRateUnitName();
				  if(priceString!=null&&!priceString.equals("")){
					  StringBuffer resultData = new StringBuffer(pattern);
					  resultData = _replacePatterns(resultData,priceString,currency,unitValue,unitName);
					  result[i] = resultData.toString();
				  } else {
					  result[i] = null;
				  }i++;
			  }
			  return result;
		  }
	  } else {
		  return new String[0];
	  }
  }


  private StringBuffer _replacePatterns(StringBuffer b, String price, String currency, String unitValue, String unitName) {
    int length=b.length();
    StringBuffer result=new StringBuffer(length+20);
    char[] data=new char[length];
    b.getChars(0,length,data,0);
    for(int i=0; i<length; i++) {
      char ch=data[i];
      // %C, %P, %U and %V are replaced. Any other %x is copied unchanged, so "%%" stays "%%". A
      // lone % at the end is kept.
      if(ch=='%') {
        if(i<length-1) {
          ch=data[++i];

          switch(ch) {
            case 'C' : 
              result.append(currency);
              break;
            case 'P' :
              result.append(price);
              break;
            case 'U' :
              result.append(unitName);
              break;
            case 'V' :
              result.append(unitValue);
              break;
            default : 
              result.append('%');
              result.append(ch);
              break;
          }
        }
        else {
          result.append(ch);
        }
      }
      else {
        result.append(ch);
      }
    }
    return result;
  }


  /**
   * @return the results of <code>InstanceType.getDescriptionFormatInfo</code>
   * for this instance.
   *
   * @see InstanceType#getDescriptionFormatInfo(String)
   * @see #getDescription
   */
  public String[] getDescriptionFormatInfo(){
    return getType().getDescriptionFormatInfo(
      _session.getLanguage());
  }

  /**
   * Returns the description of the instance type in the session language.
   *
   * @return the instance type description
   * @see InstanceType#getDescription(String)
   */
  public String getDescription(){
    return getType().getDescription(_session.getLanguage());
  }

  /**
   * @return all lines of the type description
   * @see InstanceType#getDescriptionLines(String)
   */
  public String[] getDescriptionLines() {
    return getType().getDescriptionLines(_session.getLanguage());
  }

    /**
     * Returns all cstic groups of the type that are not print relevant
     * @return for all groups, the id and the description.
     */
    public CsticGroup[] getCsticGroupsNew() {
        final List csticGroupList = new ArrayList();
        CsticGroup[] csticGroups= new CsticGroup[0];
        final kb_type kbType = _type.getKbType();
        if( kbType != null ) {
            final kb_design_group_seq groupSeq = kbType.kb_get_design_groups();
            if ( groupSeq != null ) {
                CsticGroup csticGroup=null;
                for (final Enumeration groups = groupSeq.elements(); groups.hasMoreElements();) {
                    final kb_design_group group = (kb_design_group)groups.nextElement();
                    // Print-relevant groups are left out. The id is the language-independent text
                    // and the description uses the session language.
                    if ( group!=null && !group.is_print_relevant_p()) {
                      csticGroup=new CsticGroup();
                      csticGroup.id=group.expl_get_text();
                      csticGroup.description=group.expl_get_text(_session.getLanguage());
                      csticGroupList.add(csticGroup);
                    }
                }
            }
        }
        return (CsticGroup [])csticGroupList.toArray(new CsticGroup[csticGroupList.size()]);
    }

  /** 
   * Returns all cstic groups that do exist in the instance, e.g. because there is a cstic that belongs
   * to them, and that do not relate to print relevant data.
   * Please note, that this does not ensure, that the user may navigate to this groups, 
   * because of the design group scheduling
   * This equivalent to <code>getCsticGroups(false).<code>
   * @see #getCsticGroups(boolean) 
   *
   * @see #getCstics
   * @return an array containing all groups
   */
  public String[] getCsticGroups() {
    return getCsticGroups(false);
  }

  /** Returns all cstic groups that do exist in the instance, e.g. because there is a cstic that belongs
   * to them, and that do not relate to print relevant data.
   * Please note, that this does not ensure, that the user may navigate to this groups, 
   * because of the design group scheduling.
   * @see #getCstics
   * @param langDependent, if true the names of the groups are in the instances language, if false, they are 
   *                   language independend.
   * @return an array containing all groups
   */
  public String[] getCsticGroups(boolean langDependent) {
    if (langDependent) {
      return getType().getCsticGroups(_session.getLanguage());
    } else {
      return getType().getCsticGroups(null);
    }
  }

  /** 
   * Returns all cstic group that do exist in the instance, e.g. because there is a cstic that belongs
   * to them, and that do not relate to print relevant data.
   * Please note, that this does not ensure, that the user may navigate to this groups, 
   * because of the design group scheduling.
   * The names of the group name are language dependent (i.e, in the language of the
   * instance).
   * @see #getCstics
   * @return an array containing all langage dependent groups
   */
  public String[] getCsticGroupsLangDepNames() {
    return getType().getCsticGroups(_session.getLanguage());
  }

  private String _findGroupWithLangDepName(String langDepGroup) {
    kb_design_group group = getType()._getSceDesignGroup(langDepGroup, _session.getLanguage());
    // Returns null when no group has this language-dependent name. getCstics then returns the
    // cstics without any group.
    return(group == null ? null : group.expl_get_text());
  }


  private PricingConditionRate[] _getPricingConditionRates(String[] keys) {
    if (_pricer==null) {
      try {
        _initPricer();
      } catch (ClassNotFoundException e) {
        _pricer=null;
      }
    }
    // Returns null when there is no pricer, or when keys is null or empty. Callers that read index
    // 0 rely on a non-empty key array.
    if (_pricer==null || keys==null || keys.length==0) return null;

    // a single empty key yields the null rate
    if (keys.length==1 && _checkEmptyString(keys[0])) {
      // A single empty key never reaches the pricer.
      return new PricingConditionRate[] {nullRate};
    } else {
      // Delete empty strings
      List relevantKeyList = new LinkedList();
      for (int i=0; i<keys.length; i++) {
        String key = keys[i];
        if (!_checkEmptyString(key)) {
          relevantKeyList.add(keys[i]);
        }
      }

      String[] relevantKeys=new String[relevantKeyList.size()];
      String[] relevantKeysArray=(String[])relevantKeyList.toArray(relevantKeys);

      // Now ask for the conditions
      PricingConditionRate[] rates=_pricer.getPricingConditionRate(relevantKeysArray);

      // finally restore the array of original size and ordering
      PricingConditionRate[] allRates=new PricingConditionRate[keys.length];
      for (int i=0,j=0; i<keys.length; i++) {
        String key = keys[i];
        // If the pricer returns null, every position gets nullRate. If it returns fewer rates than
        // non-empty keys, exc_internal_error is thrown.
        if (!_checkEmptyString(key)&&rates!=null) {
          if (j>=rates.length) throw new exc_internal_error("During calculation of conditions an error happened. The Arrays lengths did not match");
          // Null rates from the pricer are replaced so callers can call the getters without a null
          // check.
          allRates[i]= rates[j]==null ? nullRate : rates[j];
          j++;
        } else {
          allRates[i]=nullRate;
        }
      }

      return allRates;
    } 
  }

  /** Returns an array of PricingConditionRate. The length of the arrays are the same.
   * If no pricer available returns null;
   * @param an array of String of the conditions keys.
   * @return an array of PricingConditionRates 
   */
  public PricingConditionRate[] getPricingConditionRates(String[] keys) {
	  return _getPricingConditionRates(keys);
  }

  /**
   * Tests an string to be empty, including <code>null</code>.  
   */
  private boolean _checkEmptyString(String key) {
    return key==null || key.length()==0;
  }


  /** Resets the pricer. For Internal Use only. */  
  protected void resetPricer() {
    this._pricer=null;
  }
  
  /** Set  orchinstance */
  public void setOrchestratedInstance(OrchestratedInstance orchestratedInstance){
     this.orchestratedInstance = orchestratedInstance;
  }
  /**
   * Get OrchestratedInstance of an Instance.
   */
  public OrchestratedInstance getOrchestratedInstance() {
    return this.orchestratedInstance;
  }
  
  public boolean isSalesRelevant() {
    boolean isSalesRelevant = false;
    final kb knowledgeBase = getConfig().getKnowledgeBase().getKb();
    // The sales relevance rule applies to a classical part instance, or to any instance whose
    // knowledge base has no sales ADTs. Otherwise sales relevance comes from the sales ADT cstics.
    if (isPartInstance() && getConfig().isClassical() || !knowledgeBase.hasSalesADTs()) {
       Instance rootInstOfSolution = getConfig().getKboManager().getRootConfig().getRootInstance();
       // The root instance of the solution is sales relevant. Other instances depend on the sales
       // relevance flag of their kb decomp item.
       if( isPartInstance() && rootInstOfSolution == this) {
         // Material Instance 
         isSalesRelevant = true;
       } else if (null != getDecompItem() ) {
         // variant part instance
         final DecompItem decompItem = getDecompItem();
         if (null != decompItem.getKbDecompItem() && decompItem.getKbDecompItem().kb_sales_relevant_p() ) {
           isSalesRelevant = true;
         } 
       }
    } else {
      if (_config != null && _config.getKboManager() != null ) {
        final List<String> salesADTNames = _config.getKboManager().getSalesADTNames();
         for (String salesADT : salesADTNames) {
            if ( salesADT != null) {
              final Cstic salesADTCstic = getCstic(salesADT);
              // One sales ADT cstic with a non-blank value is enough.
              if (salesADTCstic != null && salesADTCstic.getValue().trim().length() > 0){
               isSalesRelevant=true;
               break;
              }
            }
         }
      }
    }
    return isSalesRelevant;
  }
  
  /**
   * Fires the price changed event. This method is called by the core when the pricing
   * of any object may have changed. 
   */
  public void stat_pricing_changed() {
    // Config event code 6 is sent as configuration event type 2.
    ConfigEvent event=new ConfigEvent(_config, this, ConfigEvent.CHANGE_PRICE_FACTOR);
    _config.fireEvent(event, ConfigEvent.ID_INSTANCE_CHANGED);
  }
  
  public String getObjectType(){
    oo_class_seq ocs = this.getType().getKbType().kb_expand_type();
    oo_class eff_type = (oo_class)ocs.first();
    final oo_class_key  type_key=eff_type.kb_get_external_form();
    return type_key.kb_get_object_type().kbrtx_get_table_name();
    
  }
  public String getFunctionalInstanceId(){
    final String instanceIdCsticName = engine_settings.getInstanceIdCsticName();
    String instanceId = null;
    final Cstic[] cstics = this.getCstics();
    if (instanceIdCsticName != null && !"".equals(instanceIdCsticName) && cstics != null && cstics.length > 0) {
     for(final Cstic cstic : cstics) {
       // Names match case-sensitively, and the last match wins. Returns null when the setting is
       // empty or no cstic matches.
       if (instanceIdCsticName.equals(cstic.getName())) {
         instanceId = cstic.getValue();
       }
      }
    }
    return instanceId;
  }
  public boolean isSalesStructureRelevantInst() {
    return isSalesStructureRelevantInst;
  }
  public void setSalesStructureRelevantInst(boolean isSalesStructureRelevant) {
    this.isSalesStructureRelevantInst = isSalesStructureRelevant;
  }
  public boolean isPriceStructureRelevantInst() {
    return getConfig().getKboManager().isMaterialType(this) && getConfig().getKboManager().isInstanceSalesRelevant(this);
  }
  public BigDecimal getNetValueOfInstance() {
    return netValueOfInstance;
  }
  public void setNetValueOfInstance(BigDecimal netValueOfInstance) {
    final OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
    if (orchestratedInstance == null) {
        // For an orchestrated instance, the value is written to every shared instance, including
        // this one only if it is among them.
        this.netValueOfInstance = netValueOfInstance;
    }else{
        final Instance[] insts  =  orchestratedInstance.getSharedInstances();
        for(final Instance inst :  insts ){ 
            inst.netValueOfInstance = netValueOfInstance;
        }
    }
  }

  public Instance getFirstSharedInstance() {
    final OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
    // Lateral orchestration, or no orchestration, answers with this instance.
    if (orchestratedInstance != null && orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
     return orchestratedInstance.getFirstSharedInstance();
    }
    return this;
  }

  public BigDecimal getGrossValueOfInstance() {
    return grossValueOfInstance;
  }

  public void setGrossValueOfInstance(BigDecimal grossValueOfInstance) {
      final OrchestratedInstance orchestratedInstance = this.getOrchestratedInstance();
    if (orchestratedInstance == null) {
        this.grossValueOfInstance = grossValueOfInstance;
    }else{
        final Instance[] insts  =  orchestratedInstance.getSharedInstances();
        for(final Instance inst :  insts ){ 
            inst.grossValueOfInstance = grossValueOfInstance;
        }
    }
  }

  /**
   * Returns the prices of the list keys, formatted for the locale of the session language.
   *
   * @param conditions the condition keys
   * @param addCompatible if <code>true</code> compatible prices will be added up
   * @param pattern the pattern to apply
   * @return the prices as a sequence of strings
   * @see #getPricesOfConditions(List, boolean, String)
   */
  public String[] getLangDepPricesOfConditions(List conditions, boolean addCompatible,String pattern) {
      final SAPLocale locale = _session.getLanguage().get_sap_locale();
      return _getPricesOfConditions(conditions, addCompatible, pattern, locale);
  }
  
  protected String[] _getPricesOfConditions(List conditions, boolean addCompatible, String pattern, SAPLocale locale) {
      // create the pricer object
      try {
        _initPricer();
      } catch (ClassNotFoundException cne) {
        _pricer=null;
      }
      if (_pricer != null) {
        //create additional data structures for prices adding
        Hashtable keyToSum = new Hashtable();
        Vector unitNames   = new Vector();
        Vector unitValues  = new Vector();
        Vector currencies  = new Vector();
        Enumeration unitNameEnum, unitValueEnum, currencyEnum;
        String unitName, unitValue, currency;  
        // call the pricer asking 
        String[] keys=new String[conditions.size()];
        for (int i=0; i<conditions.size(); i++) {
          keys[i]=(String)conditions.get(i);
        }
        final PricingConditionRate[] pricingConditionRates = _getPricingConditionRates(keys);
        // if prices of same unit will be added up before forming export strings
        String priceString;
        if (addCompatible) {
            for (int j=0; pricingConditionRates!=null && j<pricingConditionRates.length; j++) {
                BigDecimal BDvalue = pricingConditionRates[j].getConditionRateValue();
                double price = BDvalue != null? BDvalue.doubleValue():0d;
                // With no locale, the plain accessors are used. Only unit name, unit value and the
                // price string are localized, not the currency.
                if (locale == null) {
                    unitName = pricingConditionRates[j].getPricingUnitName();           
                    unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString();
                } else {
                    unitName = pricingConditionRates[j].getPricingUnitName(locale);           
                    unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString(locale);
                }
                currency  =     pricingConditionRates[j].getConditionRateUnitName();
                // The grouping key uses the localized unit strings, so compatibility is decided on
                // the strings as shown in the locale.
                String key=unitName+"*%"+unitValue+"*%"+currency;
                Double oldPrice= (Double)keyToSum.get(key);
                if (oldPrice==null) {
                  keyToSum.put(key,new Double(price));
                  unitNames.addElement(unitName);
                  unitValues.addElement(unitValue);
                  currencies.addElement(currency);
                }   
                else {
                  keyToSum.put(key,new Double(price+oldPrice.doubleValue()));
                }
            }
            String[] result = new String[unitNames.size()];
            unitNameEnum  = unitNames.elements();
            unitValueEnum = unitValues.elements();
            currencyEnum  = currencies.elements();
            int i=0;
            while(unitNameEnum.hasMoreElements())
              {
                unitName  = (String)unitNameEnum.nextElement();
                unitValue = (String)unitValueEnum.nextElement();
                currency  = (String)currencyEnum.nextElement(); 
                String key=unitName+"*%"+unitValue+"*%"+currency;
                Object priceObj = keyToSum.get(key);
                Double price = (Double)priceObj;            
                // The summed price is formatted with the session language's number format whatever
                // locale was passed.
                priceString = _getNumberFormat().format(price.doubleValue());
                StringBuffer resultData = new StringBuffer(pattern);
                resultData = _replacePatterns(resultData,priceString,currency,unitValue,unitName);
                result[i] = resultData.toString();
                i++;
              }
            return result;
        }
        //prices of same unit will not be added up before forming export strings, : key and value will be added up.
        String[] result  = new String[conditions.size()];
        int i = 0;
        for(int j=0;pricingConditionRates!=null && j<pricingConditionRates.length;j++){
            // As in the non-localized variant, there is one slot per key, and it stays null where
            // the price string is empty.
            if (locale == null) {
                priceString = pricingConditionRates[j].getConditionRateValueAsString();
                unitName= pricingConditionRates[j].getPricingUnitName();           
                unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString();
            } else {
                priceString = pricingConditionRates[j].getConditionRateValueAsString(locale);
                unitName= pricingConditionRates[j].getPricingUnitName(locale);           
                unitValue  =	pricingConditionRates[j].getPricingUnitValueAsString(locale);
            }
            currency  =     pricingConditionRates[j].getConditionRateUnitName();
            if(priceString!=null&&!priceString.equals("")){
                StringBuffer resultData = new StringBuffer(pattern);
                resultData = _replacePatterns(resultData,priceString,currency,unitValue,unitName);
                result[i] = resultData.toString();
            } else {
                result[i] = null;
            }i++;
        }
        return result;            
      } else {
          return new String[0];
      }
  }


}
