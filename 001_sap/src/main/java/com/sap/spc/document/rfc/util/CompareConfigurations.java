/*
 * Compares two external configurations sent in one RFC call and returns their differences. The
 * handler reads the nested EXT_CONFIG structure from each of EXT_CONFIG_1 and EXT_CONFIG_2 and
 * converts both through CreateConfig. It diffs them with the default comparator and writes the
 * result into the export structure EXT_CONFIG_DELTA. Header field deltas go into the HEADER_DELTA
 * table. Instance deltas go into INSTANCE_DELTAS, and each instance row carries its own nested
 * INST_DELTAS and VALUE_DELTAS tables. The static helpers log through the logging field that
 * handleRequest assigns.
 */
package com.sap.spc.document.rfc.util;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.util.cfg_ext_val_delta;
import com.sap.sce.kbrt.util.cfg_inst_delta;
import com.sap.sce.kbrt.util.config_comparator;
import com.sap.sce.kbrt.util.ext_config_delta;
import com.sap.sce.kbrt.util.field_delta;
import com.sap.spc.document.rfc.CreateConfig;
import com.sap.spc.document.rfc.SCECommand;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.Collection;
import java.util.Iterator;

/**
 * The command class for compare configuration.
 * 
 * @see com.sap.spc.document.rfc.util.ICompareConfigurations
 */
public class CompareConfigurations
  extends SCECommand
  implements Handler, ICompareConfigurations
{

  /**
   * It does nothing.
   */
  @Override
  public void init(HandlerContext context)
  {
  }

  /**
   * It does nothing.
   */
  @Override
  public void destroy()
  {
  }

  @Override
  public void handleRequest() throws AbapException, HandlerAbortException {
    // The static helpers below log through this same field.
    logging = LoggingServiceFactory.getLoggingHandle(CompareConfigurations.class.getName());

    JCoFunction function = functionCall.getCallDescription();

    JCoParameterList imports = function.getImportParameterList();
    JCoParameterList exports = function.getExportParameterList(); 

    /*
     * get configs from call parameters and create new configuration objects
     */
    JCoStructure extConfigStr = imports.getStructure("EXT_CONFIG_1").getStructure("EXT_CONFIG");
    // A missing first config aborts with COMMAND_EXCEPTION before the second one is read.
    boolean externalConfigProvided = CreateConfig.externalConfigProvided(extConfigStr);
    if (!externalConfigProvided){
      logging.errorT("Config 1 missing");
      throw new AbapException("COMMAND_EXCEPTION", "Config 1 missing ");
    }
    ext_configuration extConfig_1 = CreateConfig.getExtConfig(extConfigStr);

    // The structure variable is reused for the second config, which is checked the same way.
    extConfigStr = imports.getStructure("EXT_CONFIG_2").getStructure("EXT_CONFIG");
    externalConfigProvided = CreateConfig.externalConfigProvided(extConfigStr);
    if (!externalConfigProvided){
      logging.errorT("Config 2 missing");
      throw new AbapException("COMMAND_EXCEPTION", "Config 2 missing ");
    }
    ext_configuration extConfig_2 = CreateConfig.getExtConfig(extConfigStr);
   

    /*
     * call comparison method, get delta as return and add to call parameters
     */
    config_comparator comp = config_comparator.C_DEFAULT;

    // The diff can return null, so the result is checked before any export is touched.
    ext_config_delta delta = comp.diff(extConfig_1,extConfig_2);

    // With a null delta, EXT_CONFIG_DELTA is left untouched and no error is raised.
    if(delta != null)
    {
      JCoStructure extConfigDeltaStr = exports.getStructure("EXT_CONFIG_DELTA");
      // fill delta structure
      getConfigDelta(delta, extConfigDeltaStr);      
      if (logging.beDebug())
      {
        // The XML dump is only built when debug logging is enabled.
        logging.debugT("EXT_CONFIG_DELTA = " + extConfigDeltaStr.toXML());
      }
    }
  }

  
  /**
   * Fills the delta structure from a delta object. 
   * 
   * @param extCfg The delta coming from the configuration comparison.
   * @param extConfigDelta The delta structure to be filled. 
   */
  public static void getConfigDelta(ext_config_delta extCfg, JCoStructure extConfigDelta){
    String sublocation = "getConfigDelta(...)";
    logging.entering(sublocation);

    // get config header delta from object and add to structure
    JCoTable header_delta = extConfigDelta.getTable("HEADER_DELTA");
    // Header deltas are written by the same field-delta writer that fills each instance's
    // INST_DELTAS table.
    _getConfigHeaderDelta(extCfg.get_header_deltas(),header_delta);

    // get instance deltas from object and add to structure
    JCoTable inst_deltas = extConfigDelta.getTable("INSTANCE_DELTAS");
    _getInstanceDeltas(extCfg.get_instance_deltas(),inst_deltas); 
    
    logging.exiting(sublocation);    
  }  
  
  /**
   * Appends header delta to table in delta structure. 
   */ 
  private static void _getConfigHeaderDelta(Collection deltas, JCoTable deltaTable){
    String sublocation = "_getConfigHeaderDelta(...)";
     _getFieldDeltas(deltas, deltaTable);
    logging.exiting(sublocation);
  }

  /**
   * Appends field deltas to RFC table.
   */
  private static void _getFieldDeltas(Collection deltas,
                                      JCoTable deltaTable){
    // Each element is cast to field_delta, so an element of another type throws
    // ClassCastException. Rows are appended in iteration order, and an empty collection leaves the
    // table unchanged.
    Iterator i = deltas.iterator();
    while(i.hasNext()){
      field_delta delta = (field_delta)i.next();
      deltaTable.appendRow();
      // This keeps the cursor on the newly appended row, so the setValue calls below fill that row
      // and not an earlier one.
      deltaTable.lastRow();
      deltaTable.setValue("FIELD_NAME", delta.get_field_name());
      deltaTable.setValue("VALUE_1", delta.get_value_1());
      deltaTable.setValue("VALUE_2", delta.get_value_2());
    }
  }


  /**
   * Appends instance deltas to table in result structure. 
   */ 
  private static void _getInstanceDeltas(Collection deltas, JCoTable deltaTable) {
    String sublocation = "_getInstanceDeltas(...)";

    Iterator i = deltas.iterator();
    while(i.hasNext()){
      cfg_inst_delta delta = (cfg_inst_delta)i.next();
      deltaTable.appendRow();
      deltaTable.lastRow();

      deltaTable.setValue("INST_ID_1", delta.get_inst_1_id());
      deltaTable.setValue("INST_ID_2", delta.get_inst_2_id());
      deltaTable.setValue("DECOMP_PATH", delta.get_decomp_path());

      // This nested table belongs to the row under the cursor. It must be fetched after appendRow
      // and lastRow so that this instance's field deltas land in its own row.
      JCoTable instdeltaTable = deltaTable.getTable("INST_DELTAS");
      _getFieldDeltas(delta.get_inst_deltas(), instdeltaTable);

      // The value deltas go into the current instance row's nested table in the same way.
      JCoTable valuedeltaTable = deltaTable.getTable("VALUE_DELTAS");
      _getValueDeltas(delta.get_value_deltas(), valuedeltaTable);

      deltaTable.setValue("AUTHOR", delta.get_author());
      deltaTable.setValue("CHANGE_FLAG", delta.get_change_type());
    }
    logging.exiting(sublocation);
  }


  /**
   * Appends value deltas to table in delta structure.
   */
  private static void _getValueDeltas(Collection deltas, JCoTable deltaTable){

    Iterator i = deltas.iterator();
    while(i.hasNext()){
      // Each element must be a cfg_ext_val_delta. Each one adds a row holding the characteristic,
      // the value, the author and the change type.
      cfg_ext_val_delta delta = (cfg_ext_val_delta)i.next();
      deltaTable.appendRow();
      deltaTable.lastRow();
      deltaTable.setValue("CHARC", delta.get_charc());
      deltaTable.setValue("VALUE", delta.get_value());
      deltaTable.setValue("AUTHOR", delta.get_author());
      deltaTable.setValue("CHANGE_FLAG", delta.get_change_type());
    }
  }
}
