/*
 * Answers a remote call by filling the INSTANCES export table with one row per configuration
 * instance, plus product identifiers of the configuration's item. handleRequest picks one of two
 * paths, the classical single configuration or every configuration held by the KBO manager. Each
 * path walks instance trees depth first through getInstances, which writes rows through
 * fillInstancesTable. Price structures come from _setItemPrice and its two helpers. The fields
 * includePriceDetails and item are per-request state, so one instance of this class must not serve
 * overlapping requests.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.DecompItem;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.Price;
import com.sap.sce.front.base.SCEItem;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * <b>GetInstances</b> command uses JCO technology for remote function calls
 * and implements the <code>Handler</code>-Interface to provide an JCO server 
 * function to the outside world.
 * The GetInstance command works as an adapter to the internal SLC-API and
 * presents some instances structures based on a given configuration context to the outside world. 
 * 
 */
public class GetInstances
extends SCECommand
implements Handler, IGetInstances {

	/**
	 * US symbols keep the decimal separator a dot whatever the default locale is.
	 */
	private static DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
	/**
	 * Format used for instance quantities
	 */
	public static final NumberFormat C_QUANTITY_DECIMAL_FORMAT =
		new DecimalFormat("0.#########", dfs);
	private static final ILoggingHandle logging =
		LoggingServiceFactory.getLoggingHandle(GetInstances.class.getName());

	/**
	 * Used both as the monitoring key and as the prefix of logging sub-locations.
	 */
	private static String compGetInstances = GetInstances.class.getName();
	/**
	 * These fields hold per-request state. handleRequest sets them, and fillInstancesTable reads
	 * includePriceDetails later through its price lookup.
	 */
	boolean includePriceDetails = false;
	SCEItem item;
		
	/**
	 * Creates the command for the given session manager
	 * 
	 * @param theConfigSessionManager
	 */
	public GetInstances(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);

	}

	/**
	 * Empty: this handler needs no setup or teardown.
	 */
	@Override
	public void init(HandlerContext context) {
	}

	@Override
	public void destroy() {
	}

	/**
	 * Reads the flags, resets the KBO delta, fills INSTANCES and then the EXT_PRODUCT fields. Any
	 * IpcCommandException is rethrown as an AbapException with the text "Command failed" and the
	 * original message. Monitoring is ended in finally, so each startMonitoring is matched even on
	 * failure.
	 */
	public void handleRequest(JCoParameterList imports, JCoParameterList exports)
			throws AbapException {

		String configId =
			configSessionManager.getConfigSession().getRichConfigId();
		
		String getMimeObjStr = getImportString(imports, "GET_MIME_OBJECTS");
		boolean getMimeObjects = false;
		// Only the exact value "T" enables MIME output; null, "t" or any other value leaves it
		// off.
		if ( getMimeObjStr != null && getMimeObjStr.equals("T"))
		{
			getMimeObjects = true;
		}

		this.includePriceDetails = getBoolean(imports, "INCLUDE_PRICE_DETAILS",false); 	
 		
		JCoTable instances = exports.getTable("INSTANCES");

		startMonitoring(compGetInstances);

		try {
			final String subLocation = compGetInstances + " executeCommand{..}";
			logging.entering(subLocation);
			KBOManager kboManager = null;

			String language = "EN";
			
			// checkIfConfigNull runs before config is used, so config.getItem() below is not
			// reached with a null config.
			Config config = getConfig(configId);
			checkIfConfigNull(config, logging);
			
			// Stored in the field for the EXT_PRODUCT exports below. The non-classical loop
			// reassigns config, but item stays the item of the session's own configuration.
			item = config.getItem();
			
			Instance[] insts = null;
			boolean isModelClassical = config.isClassical();
			// With the KBO switch off, the classical path is forced even for a non-classical
			// model.
			if (!configSessionManager.isKboSwitchBoo()) {
				isModelClassical = true;
			}
			
			kboManager = getKBOManager(configId); 
			
			if (!DataUtil.isNullorEmpty(kboManager)) {
				kboManager.resetDelta();
			}
			
			String kbName = "";
			if (isModelClassical) {
				kbName = config.getKnowledgeBase().getKbName();
				// The root tree is walked with the KBO manager; the non-part instances below are
				// walked with null in its place.
				getInstances(instances, config.getRootInstance(), kbName, getMimeObjects, config, language, kboManager);
			
				insts = config.getNonPartInstances();
				
				// Rows collected so far are exported before the error is reported, so the caller
				// still gets a partial table.
				if(insts == null) {
					exports.setValue("INSTANCES", instances);
					logging.errorT("Instances missing");
					String exc = formMessage("CMD18",config.getProfileName());
					logErrorAndThrowException(logging, exc);
				}
				
				for (int i = 0; i < insts.length; i++) {
					getInstances(instances, insts[i], kbName, getMimeObjects, config, language, null);
				}
				exports.setValue("INSTANCES", instances);
				if (logging.beDebug()) {
					logging.debugT("INSTANCES=" + instances.toXML());
				}
				
			} else {
				if (!DataUtil.isNullorEmpty(kboManager)) {
					// For each configuration, the root configuration contributes its root
					// instance. Every other configuration contributes the part instances of its
					// root, sorted by uid. Its non-part instances follow after that.
					Config[] configs = kboManager.getAllConfigs();
					for (int k = 0; k < configs.length; k++) {
						config = configs[k];
						kbName = config.getKnowledgeBase().getKbName();
						String configName = kboManager.getConfigName(kboManager.getRootConfig());
						if (configName != null) {
							if (configName.equals(kboManager.getConfigName(config))) {
								insts = new Instance[1];
								insts[0] = config.getRootInstance();
							} else {
								insts = config.getRootInstance().getPartInstances();
							}
						}
						insts = sortInstances(insts);
						// The null check covers sortInstances handing back a null array unchanged.
						for (int i = 0; insts != null && i < insts.length; i++) {
							getInstances(instances, insts[i], kbName, getMimeObjects, config, language, kboManager);
						}
				
						insts = config.getNonPartInstances();
						
						if(insts == null) {
							exports.setValue("INSTANCES", instances);
							logging.errorT("Instances missing");
							String exc = formMessage("CMD18",config.getProfileName());
							logErrorAndThrowException(logging, exc);
						}
						
						for (int i = 0; i < insts.length; i++) {
							getInstances(instances, insts[i], kbName, getMimeObjects, config, language, kboManager);
						}
						// Set after each configuration, so the export holds the rows accumulated
						// across all configurations processed so far.
						exports.setValue("INSTANCES", instances);
						if (logging.beDebug()) {
							logging.debugT("INSTANCES=" + instances.toXML());
						}

					}
				}				
			}
			
			 if (item instanceof ISPCItem) {
				ISPCItem spcItem = (ISPCItem) item;
			}

		
		if(item != null) {

			exports.setValue("EXT_PRODUCT_ID", item.getExternalProductId());
			exports.setValue("EXT_PRODUCT_TYPE", item.getProductType());
			exports.setValue("EXT_PRODUCT_LOGSYS", item.getProductLogSys());

		}

			logging.exiting(subLocation);

		} catch (IpcCommandException e) {
			e.printStackTrace();
			throw new AbapException("Command failed", e.getMessage());
		} finally {
			endMonitoring(compGetInstances);
		}
	}
	
	/**
	 * Fills a row from the Instance and a prebuilt item-to-price table, then recurses into part
	 * instances with the same arguments. The name columns drop the first name.length()+1
	 * characters of the full and language-dependent names. An item missing from itemToPrice gives
	 * price "0".
	 */
	private void _getInstance(JCoTable instances, Instance inst, Hashtable itemToPrice, String kbName, boolean getMimeObjects, Config config, String language, boolean includePriceDetails) {
		String sublocation = "_getInstance(...)";
		logging.entering(sublocation);
		
		instances.appendRow();
		instances.lastRow();
		
		String instName = inst.getFullName().substring(inst.getName().length() + 1);
		instances.setValue("INST_NAME", instName);

		String instLName = inst.getLangDepName().substring(inst.getName().length() + 1);
		instances.setValue("INST_LNAME", instLName);

		String sUid = "" + inst.getUid();
		instances.setValue("INST_ID", sUid);

		if (inst.isPartInstance()) {
			if (inst.isRootInstance()) {
				instances.setValue("INST_PID", "0");
				instances.setValue("INST_POSITION", "0");
				instances.setValue("INST_QUANTITY", "0");
				instances.setValue("INST_QUANTITY_FIXED", "F");
			} else {
				instances.setValue("INST_PID", Integer.toString(inst.getParent().getUid()));
				instances.setValue("INST_QUANTITY", C_QUANTITY_DECIMAL_FORMAT.format(inst.getInstanceQuantity()));
				DecompItem decomp_item = inst.getDecompItem();
				// "T" when the decomposition item type fixes the quantity, "F" otherwise.
				instances.setValue("INST_QUANTITY_FIXED", (decomp_item.getDecompItemType().isQuantityFixed() ? "T" : "F"));
				instances.setValue("INST_POSITION", decomp_item.getPosition());
			}
		} else {
			instances.setValue("INST_PID", "-1");
			instances.setValue("INST_POSITION", "-1");
			instances.setValue("INST_QUANTITY", "-1");
			instances.setValue("INST_QUANTITY_FIXED", "F");
		}

		instances.setValue("INST_QUANTITY_UNIT", inst.getType().getQuantityUnit());
		
		String inst_unspecable = inst.isUserSpecialized() ? "T" : "F";
		instances.setValue("INST_UNSPECABLE", inst_unspecable);

		SCEItem item = inst.getItem();

		Price figure = null;
		String price_string = "0";

		if (item != null) {
			figure = (Price) itemToPrice.get(item);

			if (figure != null) {
				price_string = figure.toString();
			}
			
			JCoRecord instItemQuantity = instances.getStructure("INST_ITEM_QUANTITY");
			instItemQuantity.setValue("QUANTITY", item.getItemQuantity());
			instItemQuantity.setValue("UNIT", item.getItemQuantityUnit());
		}

		instances.setValue("INST_PRICE", price_string);
		
		if (inst.isRootInstance() || includePriceDetails) {
			_setItemPrice(instances, item);
		}

		String instAuthor = inst.isUserCreated() ? "U" : "S";
		instances.setValue("INST_AUTHOR", instAuthor);
		
		String instConflict = inst.isConflicting() ? "T" : "F";
		instances.setValue("INST_CONSISTENT", instConflict);
		
		String instComplete = inst.isComplete() ? "T" : "F";
		instances.setValue("INST_COMPLETE", instComplete);

		String instObjectType = inst.getType().getObjectType();
		instances.setValue("INST_OBJ_TYPE", instObjectType);
		
		String instClassType = inst.getType().getClassType();
		instances.setValue("INST_CLASS_TYPE", instClassType);
				
		if (item != null) {
			String institemId = item.getItemId();
			instances.setValue("INST_ITEM_ID", institemId);
		}

		if (getMimeObjects) {
			JCoTable mimesTable = instances.getTable("INST_MIMES");
			List mimes = inst.getDocumentNames();
			if (mimes == null) {
				mimes = new Vector();
			}
			// The document name list is read as alternating type/object pairs, so it must have an
			// even length.
			for (int i = 0; i < mimes.size(); i += 2) {
				mimesTable.appendRow();
				mimesTable.setValue("MIME_OBJECT_TYPE", mimes.get(i));
				mimesTable.setValue("MIME_OBJECT", mimes.get(i + 1));
			}
		}

		JCoTable text = instances.getTable("INST_DESCRIPTION");
		String[] format = inst.getDescriptionFormatInfo();
		String[] description = inst.getDescriptionLines();
		text = _getDescription(text, format, description);
		instances.setValue("INST_DESCRIPTION", text);

		if (!inst.isPartInstance()) {
			return;
		}

		Instance[] subInsts = inst.getPartInstances();
		if (subInsts == null) {
			return;
		}

		int size = subInsts.length;
		for (int j = 0; j < size; j++) {

			Instance subInst = subInsts[j];

			_getInstance(instances, subInst, itemToPrice, 
					kbName, getMimeObjects, config, language, includePriceDetails);
		}

		logging.exiting(sublocation);
	}

	/**
	 * Fills INST_ITEM_PRICE only for a non-statistical ISPCItem. A null item or any other item
	 * type leaves the structure untouched. Amounts are in the document currency, and the nested
	 * DYNAMIC_RETURN and SUBTOTALS tables are filled from the item's maps.
	 */
	private void _setItemPrice(final JCoTable instances, SCEItem item) {
		
		Map dynamicReturn = null;
	    Map subTotals = null;
	    
	    if (item != null && item instanceof ISPCItem) {
	    	ISPCItem spcItem = (ISPCItem) item;
	        if (!spcItem.isStatistical()) {
	        	JCoRecord structurePrice = instances.getStructure("INST_ITEM_PRICE");
	            ICurrencyUnit documentUnit = spcItem.getSPCDocument().getDocumentCurrency();
	        	structurePrice.setValue("CURRENCY", documentUnit.getUnitName());
	        	structurePrice.setValue("NET_VALUE", spcItem.getNetValue().getValue());
	        	structurePrice.setValue("GROSS_VALUE", spcItem.getGrossValue().getValue());
	        	structurePrice.setValue("NET_VALUE_FREIGHTLESS", spcItem.getNetValueWithoutFreight().getValue());
	        	structurePrice.setValue("TAX_VALUE", spcItem.getTaxValue().getValue());
	            
	            dynamicReturn = spcItem.getDynamicReturnValues();
	            subTotals = spcItem.getSubtotals();
	            
	            JCoTable dynamicReturnsTab = structurePrice.getTable("DYNAMIC_RETURN");
	            _setExportDynamicReturnValues(dynamicReturnsTab, dynamicReturn);
	            JCoTable subTotalsTab = structurePrice.getTable("SUBTOTALS");
	            _setExportSubTotals(subTotalsTab, subTotals);
		    }
	    }
	}

	/**
	 * The table is cleared and then given exactly one row per map entry. Rows are filled in the
	 * map's iteration order, and keys and values are cast to String. A null or empty map returns
	 * before the clear, so existing rows are kept.
	 */
	private static void _setExportDynamicReturnValues(final JCoTable dynamicReturnContainer, final Map dynamicReturnObjects) {
		if (dynamicReturnContainer == null) return;
		if (dynamicReturnObjects == null || dynamicReturnObjects.size() == 0) return;
		dynamicReturnContainer.clear();
		dynamicReturnContainer.appendRows(dynamicReturnObjects.size());
		int i = 0;
	    for (Iterator iter = dynamicReturnObjects.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        dynamicReturnContainer.setRow(i++);
	        dynamicReturnContainer.setValue("ATTR_NAME", (String) entry.getKey());
	        dynamicReturnContainer.setValue("ATTR_VALUE", (String) entry.getValue());
	    }
	}

	/**
	 * Appends one row per entry: the key goes to FLAG and the amount of the ICurrencyValue goes to
	 * VALUE.
	 */
	private static void _setExportSubTotals(final JCoTable subTotalsContainer, final Map subTotals) {
	    if(subTotalsContainer == null) return;
	    if(subTotals == null || subTotals.size() == 0) return;
	    
	    subTotalsContainer.appendRows(subTotals.size());
	    int i = 0;
	    for (Iterator iter = subTotals.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        subTotalsContainer.setRow(i++);
	        subTotalsContainer.setValue("FLAG", (String) entry.getKey());
	        subTotalsContainer.setValue("VALUE", ((ICurrencyValue) entry.getValue()).getValue());
	    }
	}
	
	/**
	 * The Call-based entry point is empty; all work is done in the parameter-list overload.
	 */
	@Override
	public void handleRequest(Call call) throws AbapException, HandlerAbortException {
	}

	/**
	 * Writes the row of inst first and then recurses into each part instance, so rows come out in
	 * depth-first pre-order with every parent before its children. A non-part instance, or a part
	 * instance with no sub-instances, ends the recursion after its own row.
	 */
	private void getInstances(JCoTable instances, Instance inst, String kbName, boolean getMimeObjects, Config config, String language, KBOManager kboManager) {
		String sublocation = compGetInstances + "getInstance(...)" ;
		logging.entering(sublocation);
		
		// The instance data is built by ContainerUtil from the instance, the MIME flag and the KBO
		// manager, which may be null on the classical path.
		this.fillInstancesTable(instances, ContainerUtil.createInstanceCont(inst, getMimeObjects, kboManager), inst, getMimeObjects);
		
		if (!inst.isPartInstance()) {
			return;
		}

		Instance[] subInsts = inst.getPartInstances();
		if (subInsts == null) {
			return;
		}
		
		int size = subInsts.length;
		for (int j = 0; j < size; j++) {
			Instance subInst = subInsts[j];
			this.getInstances(instances, subInst, kbName, getMimeObjects, config, language, kboManager);
		}

		logging.exiting(sublocation);

	}

	/**
	 * Orders instances by ascending uid, so uids 7, 3, 5 become 3, 5, 7. Arrays.asList is backed
	 * by the given array, so sorting also reorders the caller's array in place. A null or empty
	 * array is returned as it is.
	 */
	private Instance[] sortInstances(Instance[] insts) {
		Comparator comp = new Comparator() {
		    public int compare(Object o1, Object o2) {
		    	Integer uid1 = ((Instance) o1).getUid();
		    	Integer uid2 = ((Instance) o2).getUid();
		        return uid1.compareTo(uid2);
		    }
		};

		if (DataUtil.isNullorEmpty(insts)) {
			return insts;
		}
		
		List instList = Arrays.asList(insts); 
		Collections.sort(instList, comp);
		
		return (Instance[]) instList.toArray(new Instance[instList.size()]);
	}

	private void fillInstancesTable(JCoTable instances, IInstanceData instanceData, Instance inst, boolean getMimeObjects) {
		String sublocation = "fillInstancesTable(...)" ;
		logging.entering(sublocation);
		
		// appendRow adds a row and lastRow moves the cursor onto it, so every setValue below
		// writes into the new row.
		instances.appendRow();
		instances.lastRow();

		instances.setValue("INST_NAME", instanceData.getInstName());
		instances.setValue("INST_LNAME", instanceData.getInstLname());	
		instances.setValue("INST_ID", getNumericInstId(instanceData.getInstId()));	
		if (inst.isPartInstance()) {
			// A root part instance gets "0" for parent, position and quantity. A non-part instance
			// gets "-1" for each. Only a child part instance gets real values.
			if (inst.isRootInstance()) {
				instances.setValue("INST_PID", "0");
				instances.setValue("INST_POSITION", "0");
				instances.setValue("INST_QUANTITY", "0");
				instances.setValue("INST_QUANTITY_FIXED", "F");
			} else {
				instances.setValue("INST_PID", getNumericInstId(instanceData.getInstPid()));
				// The quantity string is parsed to a double and reformatted, so "2.50" is exported
				// as "2.5".
				instances.setValue("INST_QUANTITY", C_QUANTITY_DECIMAL_FORMAT.format(Double.valueOf(instanceData.getInstQty())));
				DecompItem decomp_item = inst.getDecompItem();
				instances.setValue("INST_QUANTITY_FIXED", (decomp_item.getDecompItemType().isQuantityFixed() ? "T" : "F"));
				instances.setValue("INST_POSITION", instanceData.getInstPosition());
			}
		} else {
			instances.setValue("INST_PID", "-1");
			instances.setValue("INST_POSITION", "-1");
			instances.setValue("INST_QUANTITY", "-1");
			instances.setValue("INST_QUANTITY_FIXED", "F");
		}

		// The quantity unit is read from the instance's DDB object, not from the instance data.
		instances.setValue("INST_QUANTITY_UNIT", inst.getDdbInst().ddb_get_inst_qty_unit());
	
		instances.setValue("INST_UNSPECABLE", instanceData.isInstUnspecable() ? "T" : "F");

		instances.setValue("INST_PRICE", instanceData.getInstNetPrice());
		
		// The price structure is filled from this instance's own item.
		if (inst.isRootInstance() || this.includePriceDetails) {
			_setItemPrice(instances, inst.getItem());
		}

		instances.setValue("INST_AUTHOR", instanceData.getInstAuthor());
		
		instances.setValue("INST_CONSISTENT", instanceData.isInstConflicting() ? "T" : "F");
		
		instances.setValue("INST_COMPLETE", instanceData.isInstComplete() ? "T" : "F");

		instances.setValue("INST_OBJ_TYPE", instanceData.getObjType());
		
		instances.setValue("INST_CLASS_TYPE", instanceData.getClassType());
				
		// Written even when there is no item, in which case the value comes from the instance data
		// as it is.
		instances.setValue("INST_ITEM_ID", instanceData.getItemId());

		if (getMimeObjects) {
			JCoTable mimesTable = instances.getTable("INST_MIMES");
			List mimes = inst.getDocumentNames();
			if (mimes == null) {
				mimes = new Vector();
			}
			for (int i = 0; i < mimes.size(); i += 2) {
				mimesTable.appendRow();
				mimesTable.setValue("MIME_OBJECT_TYPE", mimes.get(i));
				mimesTable.setValue("MIME_OBJECT", mimes.get(i + 1));
			}
		}

		JCoTable text = instances.getTable("INST_DESCRIPTION");
		String[] format = inst.getDescriptionFormatInfo();
		String[] description = inst.getDescriptionLines();
		text = _getDescription(text, format, description);
		instances.setValue("INST_DESCRIPTION", text);

		// sub instances are added by getInstances
		logging.exiting(sublocation);
	}

	// Builds the id from the part before '-' and the part after '$'
	static String getNumericInstId(String instanceName) {
		// Example: "ABC-1$5" gives "5" after '$' and "ABC" before '-', so the result is "ABC05". A
		// name with no '$' keeps the whole name after the prefix, so "12" gives "012".
		if (instanceName == null)
			return null;
		
		int index = instanceName.indexOf("$") + 1;
		int lastIndex = instanceName.length()-1;
		String instId = instanceName.substring(index == -1 ? lastIndex : index);
		
		index = instanceName.indexOf("-"); 
		return instanceName.substring(0, index == -1 ? 0 : index) + "0" + instId;
	}

}
