package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.base.sys.TimePeriod;
import com.sap.spe.base.util.jco.HandlerAdapter;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.CurrencyConversionException;
import com.sap.spe.document.IDocument;
import com.sap.spe.document.IItem;
import com.sap.spe.document.rfc.structure.PRICING_CONDITION;
import com.sap.spe.pricing.transactiondata.IExternalDataSource;
import com.sap.spe.pricing.transactiondata.IExternalPricingCondition;
import com.sap.spe.pricing.transactiondata.IExternalPricingConditions;
import com.sap.spe.pricing.transactiondata.IPricingEngine;
import com.sap.spe.pricing.transactiondata.IPricingProduct;
import com.sap.spe.pricing.transactiondata.PricingEngineFactory;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.vmc.logging.Location;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes one item's data from the performance-optimized RFC tables into an IItem. The instance
 * keeps a cursor into the attribute table and one into the timestamp table across calls. Both
 * tables must therefore be grouped by item id, in the same order in which changeItem is called for
 * the items.
 */
public class ChangeItemHandlerPerf implements PRICING_CONDITION
{

  public static final String ITEM_ID = "KPOSN";
  public static final String ITEM_ID_EXT = "EXTERNAL_ITEM_NO";
  public static final String PRODUCT_ID = "MATNR";
  public static final String PRODUCT_ERP = "PRODUCT_ERP";
  public static final String CONFIGURABLE = "CONFIGURABLE";
  public static final String HIGH_LEVEL_ITEM_ID = "UEPOS";
  public static final String MULTIPLICITY = "MULTIPLICITY";
  public static final String EXCH_RATE_TYPE = "KURST";
  public static final String EXCH_RATE_DATE = "KURSK_DAT";
  public static final String EXCH_RATE = "KURSK";
  public static final String ITEM_QUANTITY = "MGAME";
  public static final String ITEM_QUANTITY_UNIT = "VRKME";
  public static final String BASE_QUANTITY_UNIT = "BASE_QUANTITY_UNIT";
  public static final String PRICING_RELEVANT = "PRICING_RELEVANT";
  public static final String RETURN_FLAG = "SHKZG";
  public static final String STATISTICAL = "KOWRR";
  public static final String UNCHANGEABLE = "KAEND_TYP";
  public static final String DAYS_PER_MONTH = "BASE_DAYS_PER_MONTH";
  public static final String DAYS_PER_YEAR = "BASE_DAYS_PER_YEAR";
  public static final String HOLIDAYS = "HOLIDAYS";
  public static final String FIXATION_GROUP = "FIX_GROUP";
  public static final String DAYS_B = "BASE_NUMBER_OF_DAYS";
  public static final String WEEKS_B = "BASE_NUMBER_OF_WEEKS";
  public static final String MONTHS_B = "BASE_NUMBER_OF_MONTHS";
  public static final String YEARS_B = "BASE_NUMBER_OF_YEARS";
  public static final String DATE_FROM_B = "DATE_FROM_B";
  public static final String DATE_TO_B = "DATE_TO_B";
  public static final String DAYS_S = "DAYS_S";
  public static final String WEEKS_S = "WEEKS_S";
  public static final String MONTHS_S = "MONTHS_S";
  public static final String YEARS_S = "YEARS_S";
  public static final String DATE_FROM_S = "DATE_FROM_S";
  public static final String DATE_TO_S = "DATE_TO_S";
  public static final String TIMESTAMP_S = "TIME_ACCESS";
  public static final String GROSS_WEIGHT = "BRGEW";
  public static final String NET_WEIGHT = "NTGEW";
  public static final String WEIGHT_UNIT = "GEWEI";
  public static final String POINTS = "ANZPU";
  public static final String POINTS_UNIT = "PUNEI";
  public static final String VOLUM = "VOLUM";
  public static final String VOLUME_UNIT = "VOLEH";
  public static final String UNIT = "UNIT";
  public static final String NUMERATOR = "NUM";
  public static final String DENOMINATOR = "DEN";
  public static final String EXPONENT = "EXPONENT";
  public static final String EXIST_IN_DB = "EXIST_DB";

  /** Handler used to report protocol lines */
  protected HandlerAdapter handler = null;

  private static final Location LOCATION = Location.getLocation(ChangeItemHandlerPerf.class);

  /** Attribute binding list, owned by this instance */
  private List attributeBindingsList;

  /**
   * Row where the next item's attribute and timestamp rows are expected to start; each call
   * resumes here instead of scanning from row zero.
   */
  private int lastProcssdAttribIndx = 0;
  private int lastProcssdTimStmpIndx = 0;

  /**
   * Create new Change Item Handler instance.
   *
   * @param handler
   */
  public ChangeItemHandlerPerf(HandlerAdapter handler)
  {
    this.handler = handler;
    // Cursors start at row zero so the first item reads its rows from the top of the tables.
    resetAttribTablIndex();
  }

  /**
   * Process the performance optimized input data stored in JCO tables and write it to IItem.
   * 
   * @param spcDocument the document instance to which to coping.
   * @param spcItem the item instance to be changed.
   * @param itemWrkData contains the item data of a single item from the performance optimized RFC interface
   *    for a normal ChangeItem call and may include the item deletion indicator.
   * @param itemAddnlData contains all tables that are present for each item exactly one time, i.e at least
   *    with one line, i.e. the external data source and all tables concerning all fields that are only
   *    present once for each item
   * @param itemAttribs - the input JCo table with all attributes for the item
   * @param itemTimeStamps - the input JCo table with all timestamps for the item
   *  
   * @see com.sap.spe.document.rfc.structure.PRICING_CONDITION
   */
  public void changeItem(
    IDocument spcDocument,
    IItem spcItem,
    JCoTable itemWrkData,
    JCoTable itemAddnlData,
    JCoTable itemAttribs,
    JCoTable itemTimeStamps)
  {
    long diff = 0;
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis();
    }

    // high level item
    if (HandlerAdapter.getBoolean(itemWrkData, "XHIGH_LEVEL_ITEM_ID")) {
      String highLevelItemId = itemWrkData.getString(HIGH_LEVEL_ITEM_ID);
      IItem spcHighLevelItem = spcDocument.getItem(highLevelItemId);
      IItem oldHighLevelItem = spcItem.getHighLevelItem();
      if (oldHighLevelItem != null) {
        oldHighLevelItem.removeSubItem(spcItem.getId());
      }
      if (spcHighLevelItem != null) {
        if (spcItem.getId().equals(highLevelItemId)) {
          handler.appendProtocolLine(
            new DocIllegalArgumentException("PRC_DOCUMENT", 160, new Object[] { highLevelItemId }, null),
            highLevelItemId);
        }
        else {
          spcHighLevelItem.addSubItem(spcItem);
        }
      }
    }

    // get the external item id
    spcItem.setExternalId(itemWrkData.getString(ITEM_ID_EXT));

    //  get the multiplicity
    BigDecimal multiplicity = itemWrkData.getBigDecimal(MULTIPLICITY);
    // Zero means no multiplicity was sent, so the item keeps its current value.
    if (multiplicity.compareTo(HandlerAdapter.ZERO) != 0){
      spcItem.setMultiplicity(itemWrkData.getBigDecimal(MULTIPLICITY));
    }

    // get the exchange rate
    try {
      String exchangeRateType = itemWrkData.getString(EXCH_RATE_TYPE);
      Date exchangeRateDate = itemWrkData.getDate(EXCH_RATE_DATE);
      BigDecimal exchangeRate = itemWrkData.getBigDecimal(EXCH_RATE);

      // The rate is set only if at least one of type, date or rate is given. A blank type or a
      // null date falls back to the item's current value, while the rate is passed as given, zero
      // included.
      if (exchangeRateType.length() > 0
        || exchangeRateDate != null
        || exchangeRate.compareTo(HandlerAdapter.ZERO) != 0) {
        // the engine will determine the exchange rate type, date, rate,
        // if they are not set
        exchangeRateType =
          (exchangeRateType.length() > 0) ? exchangeRateType : spcItem.getExchangeRateType();
        SAPDate exchangeRateSAPDate =
          (exchangeRateDate != null) ? new SAPDate(exchangeRateDate) : spcItem.getExchangeRateDate();

        spcItem.setExchangeRate(exchangeRateType, exchangeRateSAPDate, exchangeRate);
      }

    }
    catch (ConversionMissingDataException e1) {
      // Conversion failures are written to the protocol and the rest of the item is still
      // processed.
      handler.appendProtocolLine(e1);
    }
    catch (CurrencyConversionException e1) {
      handler.appendProtocolLine(e1);
    }

    // Always applied, so an empty field clears the fixation group.
    spcItem.setFixationGroupName(itemWrkData.getString(FIXATION_GROUP));

    // update items
    if (HandlerAdapter.getBoolean(itemWrkData, "XNUMERATOR")) {
      int numerator = itemWrkData.getBigDecimal(NUMERATOR).intValue();
      int denominator = itemWrkData.getBigDecimal(DENOMINATOR).intValue();
      int exponent = itemWrkData.getBigDecimal(EXPONENT).intValue();

      IPricingProduct spcProduct = spcItem.getProduct();

      if (numerator != 0 || denominator != 0 || exponent != 0) {
        try {
          spcProduct.addAlternativeUnitToFractionMapping(
            itemWrkData.getString(ITEM_QUANTITY_UNIT),
            numerator,
            denominator,
            exponent);
        }
        catch (ConversionMissingDataException e) {
          handler.appendProtocolLine(e);
        }
      }
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XQUANTITY")) {
      try {
        String quantityUnit = itemWrkData.getString(ITEM_QUANTITY_UNIT);
        // A blank unit skips the quantity even when XQUANTITY is set.
        if (quantityUnit.length() > 0)
          spcItem.setProductQuantity(itemWrkData.getBigDecimal(ITEM_QUANTITY), quantityUnit);
      }
      catch (ConversionMissingDataException e) {
        handler.appendProtocolLine(e);
      }
    }

    // Runs after the quantity is set, because the base quantity is adjusted from the quantity just
    // stored using the external fraction.
    if (HandlerAdapter.getBoolean(itemWrkData, "XNUMERATOR")) {
      int numerator = itemWrkData.getBigDecimal(NUMERATOR).intValue();
      int denominator = itemWrkData.getBigDecimal(DENOMINATOR).intValue();
      int exponent = itemWrkData.getBigDecimal(EXPONENT).intValue();

      if (numerator != 0 || denominator != 0 || exponent != 0) {
        spcItem.adjustBaseQtyBasedOnExtnlFraction();
      }
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XPRICING_RELEVANT")) {
      spcItem.setRelevantForPricing(HandlerAdapter.getBoolean(itemWrkData, PRICING_RELEVANT));
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XRETURN_FLAG")) {
      spcItem.setReturn(HandlerAdapter.getBoolean(itemWrkData, RETURN_FLAG));
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XSTATISTICAL")) {
      spcItem.setStatistical(HandlerAdapter.getBoolean(itemWrkData, STATISTICAL));
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XUNCHANGEABLE")) {
      spcItem.setUnchangeable(HandlerAdapter.getBoolean(itemWrkData, UNCHANGEABLE));
    }

    // Read once and used by both the scale and the condition base time periods.
    short daysPerMonth = itemWrkData.getShort(DAYS_PER_MONTH);

    short daysPerYear = itemWrkData.getShort(DAYS_PER_YEAR);

    if (HandlerAdapter.getBoolean(itemWrkData, "XSCALE")) {
      Date dateFrom = itemWrkData.getDate(DATE_FROM_S);
      Date dateTo = itemWrkData.getDate(DATE_TO_S);
      TimePeriod timePeriod =
        new TimePeriod(
          (dateFrom == null ? null : new SAPDate(dateFrom)),
          (dateTo == null ? null : new SAPDate(dateTo)),
          daysPerMonth,
          daysPerYear,
          itemWrkData.getDouble(DAYS_S),
          itemWrkData.getDouble(WEEKS_S),
          itemWrkData.getDouble(MONTHS_S),
          itemWrkData.getDouble(YEARS_S));
      
      spcItem.setScaleBaseTimePeriod(timePeriod);
    }

    // Blank or whitespace-only means no timestamp; otherwise it must parse as yyyyMMddHHmmss, 14
    // digits.
    String scaleBaseTimestamp = itemWrkData.getString(TIMESTAMP_S).trim();
    if (!scaleBaseTimestamp.equals(""))
      spcItem.setScaleBaseTimestamp(SAPTimestamp.parseyyyyMMddHHmmss(scaleBaseTimestamp));

    // Gross and net weight share the one unit field WEIGHT_UNIT.
    if (HandlerAdapter.getBoolean(itemWrkData, "XWEIGHT")) {
      spcItem.setGrossWeight(
        itemWrkData.getBigDecimal(GROSS_WEIGHT),
        itemWrkData.getString(WEIGHT_UNIT));
      spcItem.setNetWeight(
        itemWrkData.getBigDecimal(NET_WEIGHT),
        itemWrkData.getString(WEIGHT_UNIT));
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XVOLUME")) {
      spcItem.setVolume(itemWrkData.getBigDecimal(VOLUM), itemWrkData.getString(VOLUME_UNIT));
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XPOINTS")) {
      spcItem.setPoints(itemWrkData.getBigDecimal(POINTS), itemWrkData.getString(POINTS_UNIT));
    }

    // attribute bindings
    setAttributeBindings(spcItem, itemAttribs);

    // condition access timestamp
    setConditionAccessTimestamp(spcItem, itemTimeStamps);

    // time period for condition base
    SAPDate[] holidays = CalculateTimePeriods.getHolidays(itemAddnlData.getTable("HOLIDAYS"));

    if (HandlerAdapter.getBoolean(itemWrkData, "XBASE")) {
      Date dateFrom = itemWrkData.getDate(DATE_FROM_B);
      Date dateTo = itemWrkData.getDate(DATE_TO_B);
      TimePeriod timePeriod =
        new TimePeriod(
          (dateFrom == null ? null : new SAPDate(dateFrom)),
          (dateTo == null ? null : new SAPDate(dateTo)),
          daysPerMonth,
          daysPerYear,
          itemWrkData.getDouble(DAYS_B),
          itemWrkData.getDouble(WEEKS_B),
          itemWrkData.getDouble(MONTHS_B),
          itemWrkData.getDouble(YEARS_B),
          holidays);

      spcItem.setConditionBaseTimePeriod(timePeriod);
    }

    // external condition data source - external conditions
    JCoTable externalDataSource = itemAddnlData.getTable("EXT_DATASOURCE");
    // first remove all externally maintained coniditions from the item as only the
    // ones in EXT_DATASOURCE will be maintained
    Set conditionTypes = new HashSet(4);
    // Only condition types that appear in this table are touched. The first row of a type clears
    // that type's existing external sources, and later rows of the same type add to it. For
    // example, two add rows for one type give one clear and then two sources. A REMOVE_EXT_COND
    // row also marks the type as seen, so add rows after it do not clear again.
    for (int i = 0; i < externalDataSource.getNumRows(); i++) {
      externalDataSource.setRow(i);

      String condTypeName = externalDataSource.getString("COND_TYPE");
      boolean newConditionType = conditionTypes.add(condTypeName);

      if (HandlerAdapter.getBoolean(externalDataSource, "REMOVE_EXT_COND")) {
        spcItem.removeExternalDataSource(condTypeName);
      }
      else {
        // remove all external conditions from the item if we haven't already
        // done this
        if (newConditionType)
          spcItem.removeExternalDataSource(condTypeName);

        // Stays null when XCOND_BASE is not set.
        BigDecimal conditionBase = null;
        if (HandlerAdapter.getBoolean(externalDataSource, "XCOND_BASE"))
          conditionBase = externalDataSource.getBigDecimal("COND_BASE");

        IExternalDataSource dataSource =
          PricingEngineFactory.getFactory().getPricingEngine(spcDocument.getUsage()).getExternalDataSource(
            externalDataSource.getBigDecimal("COND_RATE"),
            externalDataSource.getString("COND_CURRENCY"),
            externalDataSource.getBigDecimal("COND_UNIT_VALUE"),
            externalDataSource.getString("COND_UNIT"),
            externalDataSource.getChar("CALC_TYPE"),
            conditionBase);

        spcItem.addExternalDataSource(condTypeName, dataSource);
      }
    }

    if (HandlerAdapter.getBoolean(itemWrkData, "XVARIANT_CONDITION")) {
      JCoTable variantCondition = itemAddnlData.getTable("VARIANT_CONDITION");
      // The variant conditions are replaced as a whole. An empty table clears existing keys, and
      // when both the table and the item are empty nothing is called.
      if (variantCondition.getNumRows() != 0 || spcItem.getVariantKeysSize() != 0) {
        spcItem.removeAllVariantConditions();

        for (int i = 0; i < variantCondition.getNumRows(); i++) {
          variantCondition.setRow(i);

          spcItem.addVariantCondition(
            variantCondition.getString("KEY"),
            variantCondition.getDouble("FACTOR"),
            variantCondition.getString("DESCRIPTION"));
        }
      }
    }

    // item copy data
    JCoTable itemCopy = itemAddnlData.getTable("ITEM_COPY");
    // Only the first row of ITEM_COPY is used. The conditions come either from the nested
    // CONDITIONS table or, below, from the source document and item ids.
    if (itemCopy.getNumRows() > 0) {
      itemCopy.setRow(0);
      if (HandlerAdapter.getBoolean(itemCopy, "IMPORT_CONDITIONS")) {
        IPricingEngine prEng =
          PricingEngineFactory.getFactory().getPricingEngine(spcDocument.getUsage());
        IExternalPricingConditions conditions = prEng.createContainerForExternalConditions();

        JCoTable impConditions = itemCopy.getTable("CONDITIONS");

        for (int i = 0; i < impConditions.getNumRows(); i++) {
          impConditions.setRow(i);
          IExternalPricingCondition condition = prEng.createExternalCondition();

          LoadPricingDocument.fillExternalPricingCondition(condition, impConditions);

          conditions.addPricingCondition(condition);
        }

        spcItem.importPricingConditions(
          itemCopy.getChar("PRICING_TYPE"),
          itemCopy.getString("COPY_TYPE"),
          itemCopy.getBigDecimal("NET_VALUE_ORIG"),
          itemCopy.getBigDecimal("NET_VALUE_NEW"),
          conditions,
          itemCopy.getBigDecimal("SOURCE_QUANTITY"),
          itemCopy.getString("SOURCE_QUANTITY_UNIT"));
      }
      else {
        spcItem.importPricingConditions(
          itemCopy.getChar("PRICING_TYPE"),
          itemCopy.getString("COPY_TYPE"),
          itemCopy.getBigDecimal("NET_VALUE_ORIG"),
          itemCopy.getBigDecimal("NET_VALUE_NEW"),
          itemCopy.getString("SOURCE_DOCUMENT_ID"),
          itemCopy.getString("SOURCE_ITEM_ID"),
          itemCopy.getBigDecimal("SOURCE_QUANTITY"),
          itemCopy.getString("SOURCE_QUANTITY_UNIT"));
      }
    }
    // <<== Item Copy Data
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis() - diff;
      LOCATION.logT(100, "ChangeItemHandlerPerf", "ChangeItemHandlerPerf Process time: " + diff + "ms");
    }
  } // end changeItem()

  
  /**
   * Columns by position: 0 item id, 1 field name, 2 value. Rows for an item must be contiguous and
   * sorted by field name. For example, rows (10,A,x) (10,A,y) (10,B,z) (20,…) give A=[x,y] and
   * B=[z] for item 10, and the cursor then stops at the first row of item 20. If the table ends
   * inside an item's rows, the cursor is not moved.
   */
  private void setAttributeBindings(IItem spcItem, JCoTable attributes)
  {
    long diff = 0;
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis();
    }
    String prevFieldName = "";
    String currentFldName = "";
    String attributeBindings[] = null;

    if (attributeBindingsList == null)
      attributeBindingsList = new ArrayList();

    if (attributes.getNumRows() > 0) {
      attributes.setRow(lastProcssdAttribIndx);
      
      while (true) {
        // When the row at the cursor belongs to another item, this item gets no bindings and the
        // cursor stays on that row.
        if (attributes.getString(0).equals(spcItem.getId())) {
          currentFldName = attributes.getString(1);

          // field name changed: store the bindings collected for the previous field
          if (!prevFieldName.equals("") && !(currentFldName.equals(prevFieldName))) {
            attributeBindings = new String[attributeBindingsList.size()];
            attributeBindingsList.toArray(attributeBindings);

            spcItem.setAttributeBinding(prevFieldName, attributeBindings);
            attributeBindingsList.clear();
          }

          prevFieldName = currentFldName;

          attributeBindingsList.add(attributes.getString(2));
          // nextRow returns false after the last row; the loop then flushes the final group and
          // stops.
          if(attributes.nextRow())
            continue;
        } 
        else {
          // store the row
          lastProcssdAttribIndx = attributes.getRow();
        }
        
        // Flushes the last field's group, which the field-change check above never reaches.
        if (attributeBindingsList.size() > 0) {
          attributeBindings = new String[attributeBindingsList.size()];
          attributeBindingsList.toArray(attributeBindings);

          spcItem.setAttributeBinding(prevFieldName, attributeBindings);
        }

        break;
      }
    } 
    if (attributeBindingsList != null)
      attributeBindingsList.clear();
    
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis() - diff;
      LOCATION.logT(100, "ChangeItemHandlerPerf", "SetAttribute Process time: " + diff + "ms");
    }
    return;
  } // end setAttributeBindings()

  /**
   * Same cursor scheme as setAttributeBindings: column 0 is the item id, and the item's rows must
   * be contiguous and start at the cursor. Rows with a blank TIMESTAMP are skipped. The value may
   * be a date or a full timestamp.
   */
  private void setConditionAccessTimestamp(IItem spcItem, JCoTable timestamps)
  {
    long diff = 0;
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis();
    }

    if (timestamps.getNumRows() > 0) {
      timestamps.setRow(lastProcssdTimStmpIndx);
      do {
        if (!timestamps.getString(0).equals(spcItem.getId())) {
          // store the row
          lastProcssdTimStmpIndx = timestamps.getRow();
          break;
        }

        String timestamp = timestamps.getString("TIMESTAMP").trim();
        if (timestamp.length() > 0) {
          spcItem.setConditionAccessTimestamp(
            timestamps.getString("FIELDNAME"),
            SAPTimestamp.parseDateOrTimestamp(timestamp));
        }
      }
      while (timestamps.nextRow());

    }
    
    if (LOCATION.beDebug()) {
      diff = System.currentTimeMillis() - diff;
      LOCATION.logT(100, "ChangeItemHandlerPerf", "SetTimeStamp Process time: " + diff + "ms");
    }
    return;
  } // end setConditionAccessTimestamp()

  /**
   * Reset the internal indexes that keep track of the getting of attribuet binding and 
   * timestamps JCo rows to process. 
   */
  public void resetAttribTablIndex()
  {
    lastProcssdAttribIndx = 0;
    lastProcssdTimStmpIndx = 0;
    return;
  }

  /**
   * Moves the attribute and timestamp cursors past the rows of an item that was not created.
   */
  public void skipItemRows(String itemId, JCoTable itemAttribs, JCoTable itemTimeStamps)
  {
    lastProcssdAttribIndx = skipItemRows(itemAttribs, lastProcssdAttribIndx, itemId);
    lastProcssdTimStmpIndx = skipItemRows(itemTimeStamps, lastProcssdTimStmpIndx, itemId);
  }

  /**
   * Moves a row cursor past the rows of an item that was not created.
   */
  public static int skipItemRows(JCoTable rows, int row, String itemId)
  {
    while (row < rows.getNumRows() - 1) {
      rows.setRow(row);
      if (!rows.getString(0).equals(itemId))
        break;
      row++;
    }
    return row;
  }
  
  /**
   * Get a pricing product that will be set for the item. This method should be overwritten,
   * when the consumer works with a data base on CRM. The implementation in this class returns 
   * <code>null</code>.
   * @param productId the product number from CRM
   * @param dataModel the data model, currently available "R3" and "CRM"
   * @return IPricingProduct
   */
  protected IPricingProduct getProduct(String productId, String dataModel) {
    return null;
  }

  /**
   * Get a pricing product that will be set for the item. This method should be overwritten,
   * when the consumer works with a data base on CRM. The implementation in this class returns 
   * <code>null</code>.
   * @param productId the product number from ERP
   * @param dataModel the data model, currently available "R3" and "CRM"
   * @param itemId the id of the item for which this product is determined
   * @return IPricingProduct
   */
  protected IPricingProduct getProduct(String productId, String dataModel, String itemId) {
    return null;
  }
}
