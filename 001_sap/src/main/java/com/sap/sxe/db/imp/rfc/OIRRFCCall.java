package com.sap.sxe.db.imp.rfc;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import com.sap.sxe.configuration.engine_settings;

import java.util.HashMap;

/**
 * Remote calls to the order system for order item recovery (OIR): the items of an order kept in
 * its buffer, and the configuration XML of given items. The calls go to the destination of the
 * order system (the server id given) or to the engine's RFC destination.
 */
public class OIRRFCCall
{
  /** Reads the buffered items of an order: import DOCGUID, table ET_ITEMS. */
  public static final String C_FUNCTION_ORDER_DATA = "OIR_GET_BUFFER_ORDER_DATA";
  /** Reads the configuration XML of items: import DOCGUID, tables IT_ITEMS (ITEMGUID), ET_XML (ITEMGUID, XML). */
  public static final String C_FUNCTION_E2E_XML = "OIR_GET_E2E_XML_DATA";

  public static final String C_DOCGUID = "DOCGUID";
  public static final String C_ITEMS_OUT = "ET_ITEMS";
  public static final String C_ITEMS_IN = "IT_ITEMS";
  public static final String C_XML_OUT = "ET_XML";
  public static final String C_ITEMGUID = "ITEMGUID";
  public static final String C_XML = "XML";

  private JCoFunction m_e2e_function;

  private static JCoDestination destination(String name) throws JCoException
  {
    return JCoDestinationManager.getDestination(name == null ? engine_settings.rfcDestination() : name);
  }

  private static JCoFunction function(JCoDestination destination, String name) throws JCoException
  {
    JCoFunction function = destination.getRepository().getFunction(name);
    if (function == null) {
      throw new JCoException("function " + name + " not found in " + destination);
    }
    return function;
  }

  /** The items of the order in the buffer of the order system crmServerID, one row per item. */
  public JCoTable getBufferOrderData(String docGUID, String crmServerID) throws JCoException
  {
    JCoDestination destination = destination(crmServerID);
    JCoFunction function = function(destination, C_FUNCTION_ORDER_DATA);
    function.getImportParameterList().setValue(C_DOCGUID, docGUID);
    function.execute(destination);
    return function.getTableParameterList().getTable(C_ITEMS_OUT);
  }

  /** An empty item table (column ITEMGUID) to fill for getE2EXMLdata. */
  public JCoTable getJcoTableforE2EXmlData() throws JCoException
  {
    m_e2e_function = function(destination(null), C_FUNCTION_E2E_XML);
    return m_e2e_function.getTableParameterList().getTable(C_ITEMS_IN);
  }

  /** The configuration XML of each of the items of the order, by item guid. */
  public HashMap<String, String> getE2EXMLdata(String docGUID, JCoTable items) throws JCoException
  {
    JCoDestination destination = destination(null);
    JCoFunction function = m_e2e_function != null ? m_e2e_function : function(destination, C_FUNCTION_E2E_XML);
    m_e2e_function = null;
    function.getImportParameterList().setValue(C_DOCGUID, docGUID);
    function.getTableParameterList().setValue(C_ITEMS_IN, items);
    function.execute(destination);
    JCoTable xml = function.getTableParameterList().getTable(C_XML_OUT);
    HashMap<String, String> result = new HashMap<String, String>();
    for (int i = 0; xml != null && i < xml.getNumRows(); i++) {
      xml.setRow(i);
      result.put(xml.getString(C_ITEMGUID), xml.getString(C_XML));
    }
    return result;
  }
}
