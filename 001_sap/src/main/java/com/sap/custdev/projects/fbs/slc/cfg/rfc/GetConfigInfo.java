package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.util.ContainerUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.SCEItem;
import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.ICurrencyUnit;
import com.sap.spe.conversion.ICurrencyValue;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.document.IItem;
import com.sap.sxe.jarm_helper;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * RFC handler that fills CONFIG_INFO for the session's current configuration. On request it also
 * fills the CONTEXT table and the CONFIG_PRICE structure.
 */
public class GetConfigInfo extends SCECommand implements Handler,
		IGetConfigInfo {
	/**
	 * Constructor
	 * 
	 * @param theConfigSessionManager
	 */
	public GetConfigInfo(ConfigSessionManager theConfigSessionManager) {
		super(theConfigSessionManager);
	}

	public static final BigDecimal ZERO = new BigDecimal(0);

	@Override
	public void init(HandlerContext context) {
	}

	@Override
	public void destroy() {
	}

	public void handleRequest(JCoParameterList imports, JCoParameterList exports)
			throws AbapException, IpcCommandException {

		final String configId = configSessionManager.getConfigSession()
				.getRichConfigId();

		// The configuration id comes from the session, not from the imports. A missing
		// configuration aborts the call with an AbapException before any export is written.
		Config config = getConfig(configId);
		if (config == null) {
			String exc = "Configuration missing";
			throw new AbapException(exc);
		}
		// The root id in the form GetInstances gives the root's INST_ID.
		final String rootInstanceId = GetInstances.getNumericInstId(ContainerUtil.createInstanceCont(
				config.getRootInstance(), false, getKBOManager(configId)).getInstId());


		// write config info
		JCoStructure configInfo = exports.getStructure("CONFIG_INFO");
		writeConfigInfo(config, configInfo, rootInstanceId);

		// Both flags are false unless the import field exists and is exactly "T" after trimming.
		boolean getContext = getBoolean(imports, "GET_CONTEXT", false);
		boolean includePrices = getBoolean(imports, "INCLUDE_PRICE_DETAILS",
				false);

		if (getContext) {
			int i = 1;
			// write context
			JCoTable context = exports.getTable("CONTEXT");

			// appendRow makes the new row current, so the two setValue calls fill that row. A key
			// or value that is not a String throws ClassCastException.
			Enumeration e = config.getContext().keys();
			while (e.hasMoreElements()) {
				context.appendRow();
				String currentKey = (String) e.nextElement();
				String currentValue = (String) config.getContext().get(
						currentKey);
				context.setValue("CONTEXT_NAME", currentKey);
				context.setValue("CONTEXT_VALUE", currentValue);
				i++;
			}
		}
		
		SCEItem item = config.getItem();
		// Prices come last. Any failure inside _addConfigPrice is swallowed, so the fields written
		// above are always returned.
		if (includePrices) {
			_addConfigPrice(configInfo, item);
		}

	}

	/**
	 * Fills CONFIG_PRICE only when the item is an ISPCItem. Every exception is dropped silently,
	 * and the measurement is closed in finally.
	 */
	private void _addConfigPrice(JCoStructure configInfo, SCEItem item) {
		try {
			// Check if Price Section exists for the given item
			if (item != null && item instanceof ISPCItem) {
				ISPCItem spcItem = (ISPCItem) item;
				// Trigger Document.Pricing
				ISPCDocument document = spcItem.getSPCDocument();
				jarm_helper.startComponent("CalculatePrices");
				boolean isLeanDocument = document.isLeanDcoument();

                JCoRecord structurePrice = configInfo.getStructure("CONFIG_PRICE");
				String currency = spcItem.getSPCDocument()
						.getDocumentCurrency().getUnitName();
				// Pricing runs before any value is read, so the totals reflect the current
				// configuration.
				document.pricing();
				Map subTotals = null;
				final BigDecimal netValue;
				final BigDecimal grossValue;
				final BigDecimal taxValue;
				final BigDecimal netValueWithoutFreight;
				// A lean document is read at document level. Otherwise each total is summed over
				// the item and all its sub-items.
				if (isLeanDocument) {
					netValue = document.getNetValue().getValue();
					grossValue = document.getGrossValue().getValue();
					taxValue = document.getTaxValue().getValue();
					netValueWithoutFreight = document.getPricingDocument()
							.getNetValueWithoutFreight().getValue();
					subTotals = document.getSubtotals();
				} else {
					// Get Total Net Value for an Item and all its subItem
					netValue = _getTotalNetValue(spcItem).getValue();
					grossValue = _getTotalGrossValue(spcItem).getValue();
					taxValue = _getTotalTaxValue(spcItem).getValue();
					netValueWithoutFreight = _getTotalNetValueWithoutFreight(
							spcItem).getValue();
					subTotals = spcItem.getTotalSubTotals();
				}
                // No price field is set until all four values are computed, so a failure above
                // leaves them unwritten.
                structurePrice.setValue("CURRENCY", currency);
                structurePrice.setValue("NET_VALUE", netValue);
                structurePrice.setValue("GROSS_VALUE", grossValue);
                structurePrice.setValue("NET_VALUE_FREIGHTLESS",
                        netValueWithoutFreight);
                structurePrice.setValue("TAX_VALUE", taxValue);


				_setExportSubTotals(structurePrice.getTable("SUBTOTALS"),
						subTotals);
			}
		} catch (Exception e) {
			// price calculation failures are ignored
			return;
		} finally {
			jarm_helper.endComponent("CalculatePrices");
		}
	}

	/**
	 * Sets subtotals as returned by Document.getSubTotals() to the export
	 * table.
	 * 
	 * @param subTotalsContainer
	 *            container that holds the subtotals information
	 * @param subTotals
	 *            subtotals as a hash map
	 */
	private static void _setExportSubTotals(JCoTable subTotalsContainer,
			Map subTotals) {

		// With no table or no subtotals, the export stays empty.
		if (subTotalsContainer == null || subTotals == null) {
			return;
		}

		// All rows are appended first, then filled by index from 0, one row per map entry. Keys
		// must be Strings and values ICurrencyValue, or a ClassCastException is thrown.
		subTotalsContainer.appendRows(subTotals.size());

		int i = 0;
		Iterator iter = subTotals.entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry entry = (Map.Entry) iter.next();
			subTotalsContainer.setRow(i++);
			subTotalsContainer.setValue("FLAG", (String) entry.getKey());
			subTotalsContainer.setValue("VALUE",
					((ICurrencyValue) entry.getValue()).getValue());
		}

	}

	/** Writes config meta data into config info structure */
	static void writeConfigInfo(final Config config,
			final JCoRecord strConfigInfo, final String rootInstanceId) {

		strConfigInfo.setValue("ROOT_ID", rootInstanceId);
		// Value is "" for a classical configuration and "1" otherwise.
		String sceMode = config.isClassical() ? "" : "1"; // '' = classical, 1
		// = SCE
		strConfigInfo.setValue("SCE", sceMode);
		// COMPLETE and CONSISTENT stay "UNKNOWN" until the configuration has been checked. After
		// that they are "T" or "F".
		String isComplete = "UNKNOWN";
		if (config.isChecked()) {
			isComplete = config.getItem().isConfigComplete() ? "T" : "F";
		}
		strConfigInfo.setValue("COMPLETE", isComplete);
		String isConsistent = "UNKNOWN";
		if (config.isChecked()) {
			isConsistent = config.isConflicting() ? "F" : "T";
		}
		strConfigInfo.setValue("CONSISTENT", isConsistent);
		String isSingleLevel = config.isSingleLevel() ? "T" : "F";
		strConfigInfo.setValue("SINGLE_LEVEL", isSingleLevel);
		strConfigInfo.setValue("LOGSYS", config.getKnowledgeBase().getKbLogsys());
		strConfigInfo.setValue("NAME", config.getKnowledgeBase().getKbName());
		strConfigInfo.setValue("VERSION", config.getKnowledgeBase().getVersion());

		strConfigInfo.setValue("ACTIVE", config.getKnowledgeBase().getKb()
				.kb_active() ? "T" : "F");
		strConfigInfo.setValue("PROFILE", config.getProfileName());
		strConfigInfo.setValue("BUILD", Integer.toString(config
				.getKnowledgeBase().getBuild()));
		// The timestamp is rendered in the JVM default time zone.
		final long lastChanged = config.getLastChangeTimestamp();
		final String YYYYMMDDhhmmssmmm = convertTimeInMillisToYYYYMMDDhhmmssmmm(lastChanged);

        strConfigInfo.setValue("CONFIG_LAST_CHANGED",YYYYMMDDhhmmssmmm);

	}

	/**
	 * Produces yyyyMMddHHmmss.SSS with every field zero-padded. For example, 7 h 4 min 9 s 42 ms
	 * gives "070409.042" at the end. The dot makes the result 18 characters long.
	 */
	private static String convertTimeInMillisToYYYYMMDDhhmmssmmm(long timestamp) {
		String YYYYMMDDhhmmssmmm = "YYYYMMDDhhmmssmmm";
		StringBuffer buf = new StringBuffer(YYYYMMDDhhmmssmmm.length());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);
		int year = cal.get(Calendar.YEAR);
		// Only four year digits are supported, so a later year throws instead of being truncated.
		if (year > 9999) {
			exc_internal_error ieex = new exc_internal_error(
					"SAPDate does not support years bigger than 9999");
			throw (ieex);
		}
		if (year < 1000)
			buf.append("0");
		if (year < 100)
			buf.append("0");
		if (year < 10)
			buf.append("0");
		buf.append(year);
		int month = cal.get(Calendar.MONTH) + 1;
		if (month < 10)
			buf.append("0");
		buf.append(month);
		int day = cal.get(Calendar.DATE);
		if (day < 10)
			buf.append("0");
		buf.append(day);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
			buf.append(0);
		buf.append(hour);
		int minute = cal.get(Calendar.MINUTE);
		if (minute < 10)
			buf.append(0);
		buf.append(minute);
		int second = cal.get(Calendar.SECOND);
		if (second < 10)
			buf.append(0);
		buf.append(second);
		buf.append(".");
		int millisecond = cal.get(Calendar.MILLISECOND);
		if (millisecond < 100)
			buf.append(0);
		if (millisecond < 10)
			buf.append(0);
		buf.append(millisecond);
		return buf.toString();

	}

	/**
	 * Sums the net value of the item and all recursive sub-items, skipping statistical ones. For
	 * example, item 100, statistical sub-item 20 and sub-item 30 give 130. The unit comes from the
	 * top item even when that item is statistical. A sub-item that is not an ISPCItem throws
	 * ClassCastException.
	 */
	private ICurrencyValue _getTotalNetValue(ISPCItem item) {
		ICurrencyValue netValue = null;
		BigDecimal tNetValue = ZERO;

		IItem[] subItems = item.getSubItemsRecursive();

		// Add Net Value of current item if item is not statistical
		if (!item.isStatistical())
			tNetValue = item.getNetValue().getValue();

		// Add Net Value of all sub Items if sub Items are not statistical
		for (int i = 0; i < subItems.length; i++) {
			ISPCItem subItem = (ISPCItem) subItems[i];
			if (!subItem.isStatistical())
				tNetValue = tNetValue.add(subItem.getNetValue().getValue());
		}

		// Prepare and set Total Net Value
		netValue = _convertToCurrencyValue(item.getNetValue().getUnit(),
				tNetValue);

		return netValue;
	}

	/**
	 * Same summation as _getTotalNetValue, applied to the net value without freight.
	 */
	private ICurrencyValue _getTotalNetValueWithoutFreight(ISPCItem item) {
		ICurrencyValue netValueWithoutFreight = null;
		BigDecimal tNetValueWithoutFreight = ZERO;

		IItem[] subItems = item.getSubItemsRecursive();

		// Add NetValueWithoutFreight of current item if item is not statistical

		if (!item.isStatistical())
			tNetValueWithoutFreight = item.getNetValueWithoutFreight()
					.getValue();

		// Add NetValueWithoutFreight of all sub Items if sub Items are not
		// statistical
		for (int i = 0; i < subItems.length; i++) {
			ISPCItem subItem = (ISPCItem) subItems[i];
			if (!subItem.isStatistical()) {
				tNetValueWithoutFreight = tNetValueWithoutFreight.add(subItem
						.getNetValueWithoutFreight().getValue());
			}
		}

		// Prepare and set Total Net Value without freight
		netValueWithoutFreight = _convertToCurrencyValue(
				item.getNetValueWithoutFreight().getUnit(),
				tNetValueWithoutFreight);

		return netValueWithoutFreight;

	}

	/**
	 * Same summation as _getTotalNetValue, applied to the tax value.
	 */
	private ICurrencyValue _getTotalTaxValue(ISPCItem item) {
		ICurrencyValue taxValue = null;
		BigDecimal tTaxValue = ZERO;

		IItem[] subItems = item.getSubItemsRecursive();

		// Add Tax Value of current item if item is not statistical
		if (!item.isStatistical())
			tTaxValue = item.getTaxValue().getValue();

		// Add Tax Value of all sub Items if sub Items are not statistical
		for (int i = 0; i < subItems.length; i++) {
			ISPCItem subItem = (ISPCItem) subItems[i];
			if (!subItem.isStatistical())
				tTaxValue = tTaxValue.add(subItem.getTaxValue().getValue());
		}

		// Prepare and set Total Tax Value
		taxValue = _convertToCurrencyValue(item.getTaxValue().getUnit(),
				tTaxValue);

		return taxValue;
	}

	/**
	 * Same summation as _getTotalNetValue, applied to the gross value.
	 */
	private ICurrencyValue _getTotalGrossValue(ISPCItem item) {
		ICurrencyValue grossValue = null;
		BigDecimal tGrossValue = ZERO;

		IItem[] subItems = item.getSubItemsRecursive();

		// Add Gross Value of current item if item is not statistical
		if (!item.isStatistical())
			tGrossValue = item.getGrossValue().getValue();

		// Add Gross Value of all sub Items if sub Items are not statistical
		for (int i = 0; i < subItems.length; i++) {
			ISPCItem subItem = (ISPCItem) subItems[i];
			if (!subItem.isStatistical())
				tGrossValue = tGrossValue.add(subItem.getGrossValue().getValue());
		}

		// Prepare and set Total Gross Value
		grossValue = _convertToCurrencyValue(item.getGrossValue().getUnit(), tGrossValue);

		return grossValue;
	}

	/**
	 * The unit must be an ICurrencyUnit, or the cast throws.
	 */
	private ICurrencyValue _convertToCurrencyValue(IDimensionalUnit unit,
			BigDecimal value) {
		return ConversionEngineFactory.getFactory().getConversionEngine()
				.getCurrencyValue(value, (ICurrencyUnit) unit);

	}

	/**
	 * Returns the <code>boolean</code> for the given key. If there is no
	 * <code>boolean</code> for the given key the default is returned.
	 * 
	 * @param imports
	 *            import parameter list containing the boolean data
	 * @param name
	 *            key for the desired parameter
	 * @param defaultValue
	 *            value to return if no boolean was found.
	 * @return
	 */
	public static boolean getBoolean(JCoParameterList imports, String name,
			boolean defaultValue) {

		// A missing field, a blank value or anything other than "T"/"F" yields the default. The
		// comparison is case-sensitive, so "t" also yields the default.
		if (!imports.getMetaData().hasField(name))
			return defaultValue;
		String valueStr = getImportString(imports, name);
		if (valueStr == null)
			return defaultValue;
		if (valueStr.equals("T"))
			return true;
		if (valueStr.equals("F"))
			return false;
		return defaultValue;
	}

	/**
	 * Returns a <code>String</code> from the given import parameter list for
	 * the given key. If there is no <code>String</code> for the given key a
	 * null is returned.
	 * 
	 * @param imports
	 *            import parameter list containing the String
	 * @param key
	 *            key for the desired parameter
	 * @return
	 */
	public static String getImportString(JCoParameterList imports, String key) {
		// Returns null when the field is absent or its value is blank. Otherwise it returns the
		// trimmed value.
		if (imports.getMetaData().hasField(key)) {
			String value = imports.getString(key);
			return checkForNull(value);
		}
		return null;
	}

	/**
	 * Returns the trimmed <code>String</code> if the given value is not
	 * <code>null</code> AND not an empty string. Otherwise null is returned.
	 * 
	 * @param parameter
	 * @return
	 */
	public static String checkForNull(String parameter) {
		// Trims the value, so "  X " becomes "X", and a value of only spaces becomes null.
		String param = parameter;
		if (param == null)
			return param;
		// trim parameter
		param = param.trim();
		if (param.equals(""))
			return null;
		return param;
	}

	
	/**
	 * This entry point does nothing. Requests are served by the parameter-list overload.
	 */
	@Override
	public void handleRequest(Call call) throws AbapException, HandlerAbortException {
		
	}

}
