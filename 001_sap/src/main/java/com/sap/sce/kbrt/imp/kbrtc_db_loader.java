package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.ext_configuration;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_control;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_cstic_seq;
import com.sap.sce.kbrt.kb_cstic_value;
import com.sap.sce.kbrt.kb_decomp;
import com.sap.sce.kbrt.kb_decomp_item_factory_2;
import com.sap.sce.kbrt.kb_design;
import com.sap.sce.kbrt.kb_design_group_seq;
import com.sap.sce.kbrt.kb_docref;
import com.sap.sce.kbrt.kb_document;
import com.sap.sce.kbrt.kb_documentable;
import com.sap.sce.kbrt.kb_longtxt_seq;
import com.sap.sce.kbrt.kb_profile;
import com.sap.sce.kbrt.kb_query_table_result_bypass_buffer;
import com.sap.sce.kbrt.kb_status;
import com.sap.sce.kbrt.kb_view;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.Environment;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.sys.exc.exc_unimplemented;
import com.sap.sxe.sys.language;
import com.sap.sxe.sys.read_only_sequence;
import com.sap.sxe.sys.seq.hash_set;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.vector;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.util.symbol_value;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This abstract class builds on the kb_loader class by abstracting methods which use both
 * the database layer and the methods on which these depend in the kb_loader base class.
 *
 */
@SuppressWarnings({"rawtypes", "unchecked", "restriction"})
public abstract class kbrtc_db_loader extends kb_loader
{
  private static final long serialVersionUID = 1208099478234664268L;

  private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kbrtc_db_loader.class.getName());

  // columns read from COMM_CFGKB, in the order expected by create_kb
  protected String[] kb_header_projection =
  { "LOGSYS", "KBOBJNAME", "VERSION", "KBID", "BUILD", "FROMDATE", "CREATOR",
      "CREADATE", "CHANGER", "CHANGEDATE", "LANG_DOWN", "KLART_DOWN", "CLASSICDEP", "ACTIVE", "STATUSID",
      "TODATE", "ORGTYPE", "ORGID", "KB_USAGE", "KB_TYPE", "STORAGE" };

  /**
   * Creates the database loader for the given mode.
   *
   * @param application
   */
  protected kbrtc_db_loader(int application)
  {
    // In mode 0 the loader makes its own factory; other modes leave m_factory as it is. isRich
    // defaults to TRUE.
    m_loading_mode = application;
    isRich = Boolean.TRUE;
    if (m_loading_mode == 0)
    {
      m_factory = new kb_factory_imp(this);
    }
  }
  /**
   * Creates the database loader for the given mode.
   *
   * @param application
   */
  protected kbrtc_db_loader(int application, Boolean isRich)
  {
    // Same as the other constructor, with isRich taken from the caller.
    m_loading_mode = application;
    this.isRich = isRich;
    if (m_loading_mode == 0)
    {
      m_factory = new kb_factory_imp(this);
    }
  }

  /**
   * Loads the document references of the given knowledge base and attaches them to the
   * documented objects.
   *
   * @param kb The knowledge base for which to load the document references.
   */
  @Override
  public void kbrtx_load_docrefs(kbrti_working_set kb)
  {
    Map docrefs = new HashMap();
    sys_query_pair docref_query[] = kbrtx_create_kbid_query(kb);
    String docref_projection[] = new String[]
    { "DOCUID", "SERVICEID", "DOCUMENTID", "MIMETYPE", "DOCUMENT", "DOCTYPE", "DOCPART",
        "DOCVERS" };

    // First pass: maps DOCUID to its docref, so the COMM_CFGDOCOBJ rows can refer to them by id.
    res result = kbrtx_read_table("COMM_CFGDOCKEY", docref_query, docref_projection);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          Integer doc_id = result.db_get_row_element_int(0);
          Integer service_id = result.db_get_row_element_int(1);
          String mime_type = result.db_get_row_element_string(3);
          String document = result.db_get_row_element_string(4);
          String doctype = result.db_get_row_element_string(5);
          String docpart = result.db_get_row_element_string(6);
          String docvers = result.db_get_row_element_string(7);

          // service id 0: the document is served from the database
          kbrti_document_service document_service = null;
          // Any other service id leaves the docref without a document service.
          if (service_id.intValue() == 0)
          {
            document_service = new kbrtc_document_service_db(document, doctype, docpart,
                docvers, mime_type);
          }
          kb_docref docref = new kb_docref_imp(document_service, mime_type, document, doctype,
              docpart, docvers);
          docrefs.put(doc_id, docref);
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }

    sys_query_pair query[] = kbrtx_create_kbid_query(kb);
    String projection[] = new String[]
    { "KBID", "OBJID", "OBJTYPE", "DOCUID" };

    // Only the COMM_CFGDOCOBJ read is inside this try. A database error there is logged, and the
    // docrefs attached so far stay.
    try
    {
      result = kbrtx_read_table("COMM_CFGDOCOBJ", query, projection);

      Integer last_kbid = null;
      Integer last_objid = null;
      Integer last_objtype = null;
      kbrti_internal kb_proxy = null;
      kb_documentable documentable_object = null;
      kb_longtxt_seq lngtxt = null;

      if (!res.db_empty_results_p(result))
      {
        try
        {
          do
          {
            Integer kbid = result.db_get_row_element_int(0);
            Integer objid = result.db_get_row_element_int(1);
            Integer objtype = result.db_get_row_element_int(2);
            Integer docid = result.db_get_row_element_int(3);

            // The kb is looked up only when KBID changes; the object only when KBID, OBJID or
            // OBJTYPE changes.
            if (!kbid.equals(last_kbid))
            {
              kb_proxy = kb.kb_find_kb(kbid);
            }

            if (!kbid.equals(last_kbid) || !objid.equals(last_objid)
                || !objtype.equals(last_objtype))
            {
              // Unknown object types and objects that are not found leave last_kbid, last_objid
              // and last_objtype unchanged. The following rows of that object are looked up again
              // and skipped, instead of being attached to the previously found object.
              switch (objtype.intValue())
              {
                case 1:
                case 2:
                  documentable_object = (kb_documentable) kb_proxy.kbrtx_generic_from_id(objid);
                  break;
                case 5:
                  documentable_object = kb_proxy.kbrtx_cstic_from_uid(objid);
                  break;
                case 7:
                  documentable_object = kb_proxy.kbrtx_cstic_val_from_uid(objid);
                  break;
                case 8:
                  documentable_object = kb_proxy.kbrtx_dependency_from_id(objid);
                  break;
                default:
                  continue; // ignore all the other object types
              }

              if (documentable_object == null)
              {
                continue; // couldn't find the object, look for the next one
              }
            }

            // A DOCUID missing from COMM_CFGDOCKEY gives null from the map, and that null is
            // passed on as the docref.
            kb.kbrtx_add_docref(documentable_object, (kb_docref) docrefs.get(docid));

            last_objid = objid;
            last_kbid = kbid;
            last_objtype = objtype;
          }
          while (result.db_next_row_p());
        }
        finally
        {
          result.db_finish();
        }
      }
    }
    catch (exc_database_error ex)
    {
      logging.catching(ex);
    }
  }

  /**
   * Returns text for the given knowledge base and language.
   *
   * @param kb The knowledge base
   * @param lang The language
   *
   * @return The text for the given knowledge base and language.
   */
  public String kb_load_text(kbrti_internal kb, language lang)
  {
    // kbrtx_create_subkb_query fills the first slot, and slot 1 adds the language.
    sys_query_pair query[] = kbrtx_create_subkb_query(kb, 2);
    query[1] = new sys_query_pair("LANGUAGEID", lang.get_id());

    String projection[] = new String[1];
    projection[0] = "DESCRIPT";

    res result = kbrtx_read_table("COMM_CFGKBTX", query, projection);

    // No text in this language gives null, not an empty string.
    if (res.db_empty_results_p(result))
    {
      return null;
    }

    String text = result.db_get_row_element_string(0);

    // there should be only one row returned !
    if (result.db_next_row_p())
    {
      result.db_finish();
      throw new exc_inconsistent_database("COMM_CFGKBTX: Too many rows for kb " + kb.toString()
          + "; UID key = " + kb.get_uid().intValue() + "; language = " + lang);
    }

    result.db_finish();
    return text;
  }

  /**
   * Returns the external restrictions (in XML format) for the given knowledge base,
   * application type, and config id.
   *
   * @param kb The database of external restrictions.
   * @param repository_type The application type
   * @param config_id The configuration id
   *
   * @return The external restrictions for the given knowledge base, application type, and
   * config id.
   *
   * @see com.sap.sce.kbrt.kb_loader#kb_get_external_restrictions(com.sap.sce.kbrt.imp.kbrti_internal,
   * java.lang.String, java.lang.String)
   */
  @Override
  public ext_configuration kb_get_external_restrictions(kbrti_internal kb, String repository_type,
      String config_id)
  {
		// Always throws, for every knowledge base and config id.
		throw new exc_unimplemented("This method is available only in CRM");
  }

  /**
   * Returns the internal document description for the given document reference in the
   * given knowledge base.
   *
   * @param kb The knowledge base
   * @param document_reference The document reference
   *
   * @return Always null.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrt_load_document(com.sap.sce.kbrt.imp.kbrti_working_set,
   * com.sap.sce.kbrt.kb_docref)
   */
  @Override
  public kb_document kbrt_load_document(kbrti_working_set kb, kb_docref document_reference)
  {
    // Every document reference gives null here.
    return null;
  }

  /**
   * Fills the result Array with one vector per section, containing the lines for the
   * given dependency uid.
   *
   * @param result The array to be filled with the lines for the given dependency id.
   * @param uid_int The id of the dependency.
   * @param src_result The result containing the dependency source code.
   *
   * @return An array whose elements are vectors, each containing the line of the
   * source code for the associated section of the given dependency.
   */
  public read_only_sequence[] kbrtx_get_dependency_src_lines(read_only_sequence[] result,
      int uid_int, res src_result)
  {
    // Consumes rows of src_result, which must be sorted by dependency id, section and line. Rows
    // with a smaller uid are skipped. The first row with a larger uid stops the loop and stays the
    // current row, so a later call for that uid starts there; one result can therefore serve
    // several dependencies called in ascending uid order. The result is never finished here; the
    // caller owns it.
    vector lines_of_source;
    lines_of_source = null;

    // Nothing to read, or the cursor is already past the end: result is returned unchanged.
    if (res.db_empty_results_p(src_result) || src_result.db_eof_p())
    {

      return result;
    }
    int last_section_id = -1;
    do
    {
      Integer src_uid = src_result.db_get_row_element_int(0);
      int int_src_uid = src_uid.intValue();

      if (int_src_uid != uid_int)
      {
        // Stop without advancing, so the row of the next uid is not consumed.
        if (int_src_uid > uid_int)
        {
          // we are done, the src_result shouldn't have any
          // more rows with our uid.
          break;
        }
        else
        {
          // still waiting for our uid
          continue;
        }
      }

      Integer section = src_result.db_get_row_element_int(1);
      int section_id = section.intValue();

      // a new section starts: store the lines of the previous one
      if (last_section_id != section_id)
      {
        if (last_section_id != -1)
        {
          result[last_section_id] = lines_of_source;
        }
        last_section_id = section_id;
        lines_of_source = new vector();
      }
      String src_line = src_result.db_get_row_element_string(3);
      lines_of_source.pushz(src_line);
    }
    while (src_result.db_next_row_p()); // Loop sorted by [dep id. , section, line],

    // Stores the last section, which no later section change closed.
    if (last_section_id != -1)
    {
      result[last_section_id] = lines_of_source;
    }
    return result;
  }

  /**
   * Returns the rows (line id, line) of section 0 of the source code of the given
   * dependency.
   *
   * @param kb The knowledge base representing the dependency.
   * @param dep_id The dependency id.
   *
   * @return The source code of the given dependency.
   */
  @Override
  public vector kbrtx_load_dep_source_code(kbrti_internal kb, int dep_id)
  {
    // Returns section 0 only, as rows [Integer LINEID, String LINE] in LINEID order.
    vector buffer = new vector();

    sys_query_pair[] query = kbrtx_create_subkb_query(kb, 3);
    query[1] = new sys_query_pair("DEPID", dep_id);
    query[2] = new sys_query_pair("SECTIONNO", 0);

    String[] projection =
    { null, null };
    String[] sort = null;

    projection[0] = "LINEID";
    projection[1] = "LINE";
    sort = new String[]
    { "SECTIONNO", "LINEID" };
    // On a database error, the rows read before it are returned and the error is only logged.
    try
    {
      // Load table data
      res result = kbrtx_read_table("COMM_CFGDEPSRC", query, projection, sort);
      if (!res.db_empty_results_p(result))
      {
        try
        {
        do
        {
          // Load row content
          Object row[] = new Object[projection.length];
          row[0] = result.db_get_row_element_int(0);
          row[1] = result.db_get_row_element_string(1);
          buffer.push(row);
        }
        while (result.db_next_row_p());
        }
        finally
        {
          result.db_finish();
        }
      }
    }
    catch (exc_database_error ex)
    {
      logging.catching(ex);
    }
    return buffer;
  }

  /**
   * Returns the row count for the given table.
   *
   * @param table_name The table.
   *
   * @return The row count for the given table.
   */
  @Override
  public int kb_get_full_row_count(String table_name)
  {
    return (kb_db().db_row_count(table_name));
  }

  /**
   * Fills the results of a query into the control object.
   *
   * @param kb The knowledge base containing the data.
   * @param control control object for the load task
   * @param segment The PMS segment to read.
   */
  @Override
  public void pms_fully_read_segment_to_control(kbrti_internal kb,
      kbrti_pms_control control, kbrti_pms_segment segment)
  {
    kbrtc_load_compilate.pms_fully_read_segment_to_control(this, kb, control, segment);
  }

  /**
   * Searches the class hierarchy is the available characteristics for characteristics not
   * directly or indirectly attached to a class.This characteristics are attached to the
   * ANY class and given the ID's 10000 and following.
   *
   * @param kb The knowledge base containing the characteristics.
   */
  @Override
  protected void kbrtx_handle_unattached_cstics(kbrti_working_set kb)
  {
    // Catch classes not directly or indirectly attached to ANY in a vector,

    /** @todo make a special method to find the ANY class inherently ! */
    if ((m_loading_mode != 0)
        || (kb.kb_get_root_kb().kb_storage() != 0))
    {
      // Unattached characteristics are handled only in mode 0, and only for a root kb with storage
      // 0.
      return;
    }
    vector unattached_cstics = new vector();
    kb_abstract_type_imp sce_any = (kb_abstract_type_imp) kb.kb_get_root_kb().kb_get_any();
    Enumeration e = kb.kb_get_cstics().elements();

    while (e.hasMoreElements())
    {
      kbrti_cstic_internal cstic = (kbrti_cstic_internal) e.nextElement();

      String table_ref[] = cstic.kb_get_table_ref();

      // Keeps a characteristic if its founding type is ANY, or if its first table reference is
      // "STPO" and the kb has classical dependencies. All others are skipped.
      if ((cstic.kb_get_founding_type() != sce_any)
          && ((table_ref == null) || !table_ref[0].equals("STPO")
              || !kb.kb_has_classical_dep_p()))
      {
        continue;
      }
      unattached_cstics.push(cstic);
    }

    int cstic_count = unattached_cstics.length();
    if (cstic_count == 0)
    {
      return;
    }

    // The count is set before kbrtx_init_cstic_table and zeroed before attaching, in the same
    // order as the passes of kbrtx_get_local_characteristics.
    sce_any.set_cstic_count(cstic_count);
    sce_any.kbrtx_init_cstic_table();
    sce_any.zero_cstic_count();
    for (int i = 0; i < cstic_count; i++)
    {
      kbrti_cstic_internal cstic = (kbrti_cstic_internal) unattached_cstics.elementAt(i);

      boolean invisible = true;
      boolean nouserinput = true;

	    oo_class founding_type = cstic.kb_get_founding_type();

	    // User input stays allowed only for characteristics founded on a class other than ANY.
	    // Here that can only be the "STPO" ones.
	    if (founding_type != null && founding_type != sce_any)
        nouserinput = false;

	    sce_any.kbrtx_attach_cstic_to_object(cstic, false, false);
	    kbrti_class_cstic_internal local_cstic = sce_any.kbrtx_get_cstic(cstic, null);
      // Positions start at 10000 in collection order: the first characteristic gets 10000, the
      // third 10002.
      local_cstic.kbrtx_set_local_position(i + 10000);
      local_cstic.kbrtx_get_local_class_data().kbrtx_set_local_invisible_p(invisible);
      local_cstic.kbrtx_set_local_user_input_forbidden_p(nouserinput);
	  }

    // Sorting and inheritance run once, after all characteristics are attached.
    sce_any.kbrtx_sort_characteristics();
    sce_any.kbrtx_inherit_data();
  }

  /**
   * Loads the position of classes in case of ordered classifications.
   *
   * @param kb The knowledge base for which to load the class order.
   */
  @Override
  protected void kbrtx_load_class_order(kbrti_working_set kb)
  {
    // Each COMM_CFGCLPREC row sets the position of one class in the kb named by its KBID.
    sys_query_pair query[] = kbrtx_create_kbid_query(kb);
    String projection[] = new String[]
    { "KBID", "OBJID", "POSID" };

    res result = kbrtx_read_table("COMM_CFGCLPREC", query, projection);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    try
    {
      do
      {
        Integer kbid = result.db_get_row_element_int(0);
        Integer uid = result.db_get_row_element_int(1);
        Integer position = result.db_get_row_element_int(2);

        kbrti_internal kb_proxy = kb.kb_find_kb(kbid);

        kbrti_oo_class_internal object = (kbrti_oo_class_internal) kb_proxy
            .kbrtx_object_from_id(uid);
        object.set_order(position);
      }
      while (result.db_next_row_p());
    }
    finally
    {
      result.db_finish();
    }
  }

  /**
   * Loads subkb's and creates class data.Loads the classification graph. Makes sure that
   * the topmost class in the kb doesen't have some upper classes. Register the
   * specialization of the class. If there are no such direct or indirect superclasses,
   * the class is attach to the ANY pseudoclass.
   *
   * @param kb The knowledge base representing the classification hierarchy.
   */
  @Override
  protected void kbrtx_create_hierarchy(kbrti_working_set kb)
  {
    Object args[] =
    { kb };
    logging.entering("kbrtx_create_hierarchy( )", args);

    sys_query_pair[] query = kbrtx_create_kbid_query(kb);

    String[] projection =
    { "KBID", "SUPOBJID", "SUPOBJKBID", "SUBOBJID", "POSNR" };

    // Sorting by SUBOBJID and then POSNR gives each class its direct superclasses in POSNR order.
    String sort[] =
    { "KBID", "SUBOBJID", "POSNR" };

    res result = kbrtx_read_table("COMM_CFGSUPER", query, projection, sort);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          Integer kb_id = result.db_get_row_element_int(0);
          Integer super_uid = result.db_get_row_element_int(1);
          Integer super_kb_id = result.db_get_row_element_int(2);
          Integer sub_uid = result.db_get_row_element_int(3);

          kbrti_internal kb_proxy = kb.kb_find_kb(kb_id);
          // The superclass may live in another kb, named by SUPOBJKBID.
          kbrti_internal kb_super_proxy = kb.kb_find_kb(super_kb_id);

          kb_abstract_type_imp sub_obj = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(sub_uid);

          kb_abstract_type_imp super_obj=(kb_abstract_type_imp) kb_super_proxy.kbrtx_object_from_id(super_uid);

          // A row whose class or superclass is missing is reported and skipped.
          if(null==sub_obj)
          {
            kbrtx_warning(kb, "no class found for kbid "+kb_id +", objid " +sub_uid + " ! (Ignored) " );
          }
          else if (null == super_obj)
          {
            kbrtx_warning(kb, "no class found for kbid " + super_kb_id + ", objid " + super_uid
                + " ! (Ignored) ");
          }
          else
          {
              kb.kb_get_ppo().po_enter_pair_p(super_obj,sub_obj);
              sub_obj.kbrtx_add_direct_superclass(super_obj);
              // Load level 1 marks classes that took part in a link. The loop below uses level 0
              // to find the rest.
              super_obj.set_load_level(oo_class_load_level.C_IN_HIERARCHY);
              sub_obj.set_load_level(oo_class_load_level.C_IN_HIERARCHY);

              // add the object specialization, in case object names and types are same.
              String super_class_name = ((translatable) super_obj).expl_get_text();
              String sub_class_name = ((translatable) sub_obj).expl_get_text();
              int super_type = ((oo_class) super_obj).kb_get_external_form().kb_get_object_type().kbrtx_get_db_value();
              int sub_type = ((oo_class) sub_obj).kb_get_external_form().kb_get_object_type().kbrtx_get_db_value();
              // A superclass with the same text and object type as its subclass also records the
              // subclass as specialized.
              if (super_class_name.equals(sub_class_name) && (super_type == sub_type))
              {
                ((kbrti_gen_oo_class) super_obj).kbrtx_add_specialized_class((kbrti_gen_oo_class) sub_obj);
              }
          }
        }
        while (result.db_next_row_p());

        // exiting is logged only when link rows were read.
        logging.exiting("kbrtx_create_hierarchy( )");
      }
      finally
      {
        result.db_finish();
      }
    }

    // classes without a superclass become direct nodes of the hierarchy
    Enumeration objects = kb.kb_get_oo_classes().elements();
    kb_abstract_type_imp object;
    while (objects.hasMoreElements())
    {
      object = (kb_abstract_type_imp) objects.nextElement();
      if (object.get_load_level() == oo_class_load_level.C_NOT_LOADED)
      {
        // Classes untouched by any link become direct nodes of the hierarchy.
        kb.kb_get_ppo().po_enter_direct_node_p(object);
        object.set_load_level(oo_class_load_level.C_IN_HIERARCHY);
      }
      // Runs for every class, after all links are entered.
      object.kbrtx_set_singleton_parent();
    }
  }

  /**
   * Returns the db instance of the loader.
   *
   * @return The db instance of the loader.
   */
  @Override
  protected db kb_db()
  {
    // Uses the named data source when one is set, otherwise the default database.
    if (this.dataSourceName != null)
    {
      return Environment.get_db(dataSourceName);
    }
    else
    {
      return Environment.get_db();
    }
  }

  /**
   * Returns a vector containing the knowledge bases on which a given knowledge base
   * depends on, i.e. which are are above the given knowledge base in the dependency
   * hierarchy. The given knowledge base is also inserted into the vector. A "leaf file"
   * is the name refering to the vector.
   *
   * @param kb The knowledge obase
   * @param load_p If true the supersubkb's wil be loaded recursively with their
   * supersubkb's.
   * @param leaf_p If true, links flagged as leaf links are followed as well.
   *
   * @return A vector containing the knowledge bases on which a given knowledge base
   * depends on.
   *
   * @see com.sap.sce.kbrt.kb_loader#kb_get_sheaf(com.sap.sce.kbrt.imp.kbrti_internal,
   * boolean, boolean)
   */
  @Override
  public vector kb_get_sheaf(kbrti_internal kb, boolean load_p, boolean leaf_p)
  {
    // Builds the sheaf in rounds. A link is followed when its SUPERKBID is already in the sheaf
    // and its SUBKBID is not; the SUBKBID is then added. Rounds stop when one adds nothing.
    // Example: kb 3 with links 3→5 and 5→7. Round 1 adds 5, round 2 adds 7, round 3 finds nothing,
    // and the result is [3, 5, 7].
    kbrti_working_set ws = kb.kb_get_working_set();
    // kb_links contains the eligible kb links
    vector kb_links = new vector();
    // sheaf_kbids is the result vector, sorted in order of resolution
    vector sheaf_kbids = new vector();
    // this temporary vector is used to preserver the sheaf links correctly.
    vector sheaf_kbids_tmp = new vector();

    String kbLinkTable = kbrtx_get_mapped_db_table_name("COMM_CFGKBLINK");

    // Only the links of the working set's root kb are read; slot 0 holds its ROOTKBID.
    sys_query_pair[] query = kbrtx_create_client_query(2);
    query[0] = new sys_query_pair("ROOTKBID", ws.kb_get_root_kb().get_uid());
    String[] projection =
    { "SUPERKBID", "SUBKBID", "SCELEAFP" };
    res result = kb_db().db_read_table(kbLinkTable, query, projection);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          Integer[] link = new Integer[2]; // link[0]=super kbid, link[1]= sub kbId
          link[0] = result.db_get_row_element_int(0);
          link[1] = result.db_get_row_element_int(1);
          String leaf_flag = result.db_get_row_element_string(2);
          // Links flagged "T" in SCELEAFP, in either case, are dropped unless leaf_p is set.
          if ((leaf_p == false) && leaf_flag.equalsIgnoreCase("T"))
          {
            continue; // ignore the link during the leaf file look up
          }
          kb_links.push(link);
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }

    // put leaf into sheaf
    sheaf_kbids.push(kb.get_uid());

    // With load_p, every kb of the sheaf not yet in the working set is loaded, starting with the
    // given kb.
    if (load_p && (ws.kb_find_kb(kb.get_uid()) == null))
    {
      logging.debugT("reload kb " + kb.get_uid());
      kbrtx_init(kb.get_uid());
    }

    // we will iterate, so let's push the leaf iterating vector with the leaf kbid
    sheaf_kbids_tmp.push(kb.get_uid());
    while (sheaf_kbids_tmp.length() != 0)
    {
      // tmp holds only the kbs added in the current round. The loop test sees it after push_seq
      // has copied it into the sheaf.
      sheaf_kbids_tmp.clear();

      Enumeration kb_links_enum = kb_links.elements();
      Enumeration sheaf_kbids_enum = sheaf_kbids.elements();
      // for all links of kb_links...
      while (kb_links_enum.hasMoreElements())
      {
        Integer[] link = (Integer[]) kb_links_enum.nextElement();
        // ... iterate on all elements in sheaf_kbids...
        while (sheaf_kbids_enum.hasMoreElements())
        {
          Integer kbid_tmp = (Integer) sheaf_kbids_enum.nextElement();
          // ... and check for all the element an eligible link. The link mult reference
          // to a knowledge base which isn't yet in the (result) sheaf.
          if ((link[0].intValue() == kbid_tmp.intValue()) // if link points up to current
              // element
              && (!sheaf_kbids.memberp(link[1]))
              && (!sheaf_kbids_tmp.memberp(link[1]))) // if link points down to a kb which
          // isn't in the sheaf (yet ?)
          {
            sheaf_kbids_tmp.push(link[1]); // remember a new element to be iterated with
            if (load_p && (ws.kb_find_kb(link[1]) == null))
            {
              logging.debugT("reload kb " + link[1]);
              kbrtx_init(link[1]);
            }

          }
        }
        // prepare the next iteration by resetting the created enumeration
        sheaf_kbids_enum = sheaf_kbids.elements();
      } // end of work stage
      // push the element found during the treatment i.e. fill the overall result for the
      // utilization in external methods
      sheaf_kbids.push_seq(sheaf_kbids_tmp.elements());
    } // for each link
    return (sheaf_kbids);
  }

  /**
   * Loads the subkb's corresponding to the given KBID.
   *
   * @param kbid the KBID of the requested knowledge base.
   *
   * @return The knowledge base found in the kb manager. The result is not null.
   *
   * @throws exc_not_found If no knowledge base is found for the given KBID.
   */
  @Override
  protected kbrti_internal kbrtx_init(Integer kbid) throws exc_not_found
  {

    Object args[] =
    { kbid };
    logging.entering("kbrtx_init( )", args);

    sys_query_pair[] query = null;

    // Slot 0 is overwritten with the KBID of each header read below; the other slot comes filled
    // from kbrtx_create_client_query.
    query = kbrtx_create_client_query(2);

    boolean unloaded_p = true;

    // In mode 0 every kb of the fiber is reread and recreated. In other modes only kbs not yet
    // loaded are listed.
    if (m_loading_mode == 0)
    {
      unloaded_p = false;
    }

    // fiber kb IDs are collected in the fiberkbids table
    // a structure mapping a kb to its supersubkb's is generated at the same time
    // the hashtable keys are the kb ID, the elements the vectors of super supbkb ID
    hashtable super_kbs = new hashtable();

    // fill hierarchy_vector with all dependent knowledge base IDs : the leaf one and the super prerequistites subkbs
    // pick the relevant aggregationlinks,
    int[] kbids = kbrtx_get_fiber_ids(kbid, unloaded_p, super_kbs);

    int max_idx = kbids.length - 1;

    logging.debugT("loading fiber ...");

    kbrti_working_set ws = null;

    // Walks from the end, where kbrtx_get_fiber_ids places the root, so super kbs are created
    // before the kbs that name them as parents.
    for (int i = max_idx; i >= 0; i--)
    {
      kbrti_internal new_kb;
      Integer current_kbid = kbids[i];

      kbrti_internal kb_proxy;
      // Outside mode 0, a kb the factory already knows is reused and only its working set is
      // taken.
      if ((m_loading_mode != 0)
          && ((kb_proxy = m_factory.kb_find_kb(current_kbid)) != null))
      {
        ws = kb_proxy.kb_get_working_set();
      }
      else
      {
        logging.debugT("loading subkb " + current_kbid);

        // A kb without links has no super_kbs entry. to_int_array then returns null, and create_kb
        // gets null parents.
        int[] superkbids = to_int_array((vector) super_kbs.find(current_kbid));

        // Load subkb header record
        query[0] = new sys_query_pair("KBID", current_kbid);

        res result = kbrtx_read_table("COMM_CFGKB", query, kb_header_projection);

        if (res.db_empty_results_p(result))
        {
          // A fiber kbid without a COMM_CFGKB header row stops the whole load.
          throw new exc_inconsistent_database("KBID  " + current_kbid + "not found in "
              + "COMM_CFGKB");
        }

        logging.debugT("load subkb " + current_kbid + " from DB");

        new_kb = create_kb(result, superkbids);

        ws = new_kb.kb_get_working_set();
        result.db_finish();
      }
    } // for

    // ws is the working set of the kb handled last, at index 0, which is the requested kbid.
    kbrti_internal current_proxy = ws.kb_find_kb(kbid);

    // Records all fiber ids, including those reused unchanged outside mode 0.
    ws.kbrtx_set_unloaded_fiber_kbids(kbids);
    ws.kbrtx_set_leaf_kb(current_proxy);
    logging.exiting("kbrtx_init( )", current_proxy.toString());

    return current_proxy;
  } // kbrtx_init()

  /**
   * Creates a subkb using the current record of the database query.
   *
   * @param result The current record of the database query.
   * @param parent_kbids The ids of the super kbs of the new subkb.
   *
   * @return The new subkb.
   */
  protected kbrti_internal create_kb(res result, int[] parent_kbids)
  {
    // Columns are read by position, so these indices must follow kb_header_projection. Adding or
    // reordering a column there means changing them here.
    String kb_logsys = result.db_get_row_element_string(0);
    if (null == kb_logsys)
    {
      // A null LOGSYS becomes an empty string.
      kb_logsys = "";
    }
    String kb_name = result.db_get_row_element_string(1);
    String version = result.db_get_row_element_string(2);
    Integer current_kbid = result.db_get_row_element_int(3);
    // BUILD, STATUSID, KB_TYPE and STORAGE are unboxed to int, so these columns must not be null.
    int build = result.db_get_row_element_int(4);
    SAPDate from_date = result.db_get_row_element_date(5);
    String creator = result.db_get_row_element_string(6);
    SAPDate create_date = result.db_get_row_element_date(7);
    String modifier = result.db_get_row_element_string(8);
    SAPDate modified_date = result.db_get_row_element_date(9);
    String raw_lang = result.db_get_row_element_string(10);
    String product_inheritance_class_type = result.db_get_row_element_string(11);
    boolean has_classical_dep_p = result.db_get_row_element_bool(12);
    boolean actions_downloaded_p = result.db_get_row_element_bool(13);
    int statusid = result.db_get_row_element_int(14);
    SAPDate to_date = result.db_get_row_element_date(15);
    String org_type = result.db_get_row_element_string(16);

    String orgid = result.db_get_row_element_string(17);
    Integer kb_usage = result.db_get_row_element_int(18);
    int kb_type = result.db_get_row_element_int(19);
    int storage = result.db_get_row_element_int(20);


    return m_factory.create_kb(kb_logsys, kb_name, version, current_kbid,
        build, from_date, creator, create_date, modifier, modified_date, raw_lang,
        product_inheritance_class_type, has_classical_dep_p, actions_downloaded_p,
        statusid, to_date, org_type, orgid, kb_usage, kb_type, storage, parent_kbids);
  }

  /***
   * Returns the uids for the given knowledge base and all knowledge bases that are on the
   * dependency graph between the given knowledge base and this knowledge base. The result
   * array contains all knowledge bases from cfgdb whose loaded_p flag is not set when
   * then unloaded_p flag is set. This mechanism supports incremental load: only those
   * knowledge bases which have not already been loaded are included in the result array.
   *
   * @param kbid The uid for a knowledge base.
   *
   * @param unloaded_p Set this flag to include only knowledge bases which are not loaded
   * yet; unloaded_p=False forces recreation of all knowledge bases in the
   * constraint network
   *
   * @param super_kbs Filled with the super kb ids of each kb, keyed by kb id.
   *
   * @return The uids for the given knowledge base and all knowledge bases that are on the
   * dependency graph between the given knowledge base and this knowledge base.
   */

  public int[] kbrtx_get_fiber_ids(Integer kbid, boolean unloaded_p, hashtable super_kbs)
  {

    // Builds the fiber level by level. Each pass reads the COMM_CFGKBLINK rows whose SUBKBID is
    // one of the parents found in the previous pass. The walk stops when a pass yields no parent
    // to follow. The requested kbid is pushed first, and kbrtx_init walks the returned array from
    // the last index down to 0.
    vector fiber_kbids = new vector(10);
    fiber_kbids.pushz(kbid);

    // Load aggregations
    sys_query_pair query[] = kbrtx_create_client_query(2);
    query[0] = new sys_query_pair("SUBKBID", kbid); // table Index
    String projection[] =
    { "SUBKBID", "SUPERKBID", "ROOTKBID" };


    res result = kbrtx_read_table("COMM_CFGKBLINK", query, projection); // disjunctive
                                                                        // query
    Integer root_kbid = kbid; // put self as a default value in case no other root kb is
    // found.
    while (!res.db_empty_results_p(result))
    {
      vector super_kbids = new vector(10); // aggregation links vector

      do
      { // row loop
        Integer child_kbid = result.db_get_row_element_int(0);
        Integer parent_kbid = result.db_get_row_element_int(1);
        // root_kbid keeps the ROOTKBID of the last row read over all passes. With no link rows at
        // all it stays the requested kbid.
        root_kbid = result.db_get_row_element_int(2);

        // Every link row is recorded in super_kbs, including rows whose parent is skipped below,
        // so create_kb later receives the full parent list of each kb.
        vector parent_kbids = (vector) super_kbs.find(child_kbid);

        if (null == parent_kbids)
        {
          parent_kbids = new vector();
          parent_kbids.push(parent_kbid);
          super_kbs.push(child_kbid, parent_kbids);
        }
        else
        {
          parent_kbids.push(parent_kbid);
        }

        kbrti_internal kb_proxy;
        // skip the supersubkb if only unloaded kbs are requested
        // and it is already loaded
        if ((unloaded_p && (kb_proxy = m_factory.kb_find_kb(parent_kbid)) != null)
            && (kb_proxy.is_loaded_p()))
        {
          continue;
        } // loop if the current fiber kb is already loaded
        // A parent goes into super_kbids even when it is already in fiber_kbids, so a kb reached
        // by two paths is queried again in the next pass. memberp keeps it from entering
        // fiber_kbids twice.
        super_kbids.push(parent_kbid);
        // Don't add twice fiber kb ids in the table.
        if (fiber_kbids.memberp(parent_kbid))
        {
          continue;
        }
        fiber_kbids.push(parent_kbid);
      }
      while (result.db_next_row_p()); // END OF row loop
      if (!res.db_empty_results_p(result))
      {
        result.db_finish();
      }

      // An empty super_kbids ends the walk; an empty read ends it through the while condition.
      if (super_kbids.length() == 0)
      { // END OF depth first loop !!!
        break;
      }
      // Replaces the single SUBKBID value with an int array, so the next read matches any parent
      // of this pass.
      query[0].sys_setValue(to_int_array(super_kbids));

      result = kbrtx_read_table("COMM_CFGKBLINK", query, projection);
    } // Aggregation links Loading : depth first loop
    // move the root kb unless it already is the last entry of fiber_kbids
    int root_pos = fiber_kbids.find(root_kbid);

    if (root_pos >= 0)
    {
      int top_pos = fiber_kbids.length() - 1;
      Integer top_kbid = (Integer) fiber_kbids.elementAt(top_pos);
      if (!top_kbid.equals(root_kbid))
      {
        fiber_kbids.deleteAt(root_pos);
        fiber_kbids.pushz(root_kbid);
      }
    }
    return to_int_array(fiber_kbids);

  } // kbrtx_get_fiber_ids ()

  /**********************************************************************************************
   * Returns the rootkbid for the given subkb id.
   *
   * @param kbid The uid for a knowledge base.
   *
   * @return root kbid for the given subkb kbid
   *
   **********************************************************************************************/

  protected Integer kbrtx_get_root_kbid(Integer kbid)
  {
    String kbLinkTable = kbrtx_get_mapped_db_table_name("COMM_CFGKBLINK");

    // Only the first row's ROOTKBID is used; a kb with no link row is its own root.
    sys_query_pair[] query = kbrtx_create_client_query(2);
    query[0] = new sys_query_pair("SUBKBID", kbid);
    String[] projection =
    { "ROOTKBID" };
    res result = kb_db().db_read_table(kbLinkTable, query, projection);

    Integer root_kbid = null;

    if (!res.db_empty_results_p(result))
    {
      root_kbid = result.db_get_row_element_int(0);
      result.db_finish();
    }
    else
    {
      root_kbid = kbid; // in case we don't find one.
    }
    logging.debugT("root kb is " + root_kbid);

    return root_kbid;
  } // kbrtx_get_root_kbid ()

  /**
   * Loads the binary of the given knowledge base if necessary.
   *
   * @param kb The knowledge base for which to load the binary.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_load_binary(com.sap.sce.kbrt.imp.kbrti_working_set)
   */
  @Override
  public void kbrtx_load_binary(kbrti_working_set kb)
  {
  }

  /**
   * Fills the position of each of the characteristics of the given class (identified by
   * its uid).
   *
   * @param kb_proxy The knowledge base containing both the class and the characteristics.
   * @param uid The uid of the class.
   * @param cstics_by_uid The characteristics of the given class, keyed by characteristic
   * uid.
   * @param columns_by_cstic The destination table.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_load_table_column_positions(com.sap.sce.kbrt.imp.kbrti_internal,
   * java.lang.Integer, com.sap.sxe.sys.seq.hashtable, com.sap.sxe.sys.seq.hashtable)
   */
  @Override
  public void kbrtx_load_table_column_positions(kbrti_internal kb_proxy, Integer uid,
      hashtable cstics_by_uid, hashtable columns_by_cstic)
  {
    sys_query_pair query[] = kbrtx_create_subkb_query(kb_proxy, 2);
    query[1] = new sys_query_pair("OBJID", uid.intValue());

    String projection[] = new String[2];
    projection[0] = "CHARID";
    projection[1] = "POSNR";

    res result = kbrtx_read_table("COMM_CFGCHAPOS", query, projection);

    if (!res.db_empty_results_p(result))
    {
      do
      {
        Integer cstic_id = result.db_get_row_element_int(0);
        Integer position = result.db_get_row_element_int(1);

        kb_cstic cstic = (kb_cstic) cstics_by_uid.get(cstic_id);
        // POSNR is 1-based: POSNR 1 maps to column 0.
        columns_by_cstic.push(cstic, position.intValue() - 1);
      }
      while (result.db_next_row_p());

      result.db_finish();
    }

    // Every characteristic in cstics_by_uid needs a row; if the counts differ, the method throws.
    if (cstics_by_uid.length() != columns_by_cstic.length())
    {
      throw new exc_inconsistent_database("Missing CHARID/POSNR pairs for uid " + uid
          + " in " + "COMM_CFGCHAPOS");
    }
  }

  /**
   * Returns the text for the value for the given kb, value uid, and language.
   *
   * @param kb The knowledge base
   * @param uid The value uid
   * @param lang The language
   *
   * @return The text for the value for the given kb, value uid, and language.
   *
   * @see com.sap.sce.kbrt.imp.kbrtc_loader#kbrtx_get_cstic_val_text(com.sap.sce.kbrt.imp.kbrti_internal,
   * java.lang.Integer, com.sap.sxe.sys.language)
   */
  @Override
  hashtable kbrtx_get_cstic_val_text(kbrti_internal kb, Integer uid, language lang)
  {

    // read the value's texts
    sys_query_pair query[] = kbrtx_create_subkb_query(kb, 3);
    // Reads the texts of all values of characteristic uid in one language.
    query[1] = new sys_query_pair("CHARID", uid.intValue());
    query[2] = new sys_query_pair("LANGUAGEID", lang.get_id());

    String projection[] = new String[3];
    projection[0] = "KBID";
    projection[1] = "SYMBOLID";
    projection[2] = "DESCRIPT";

    res result = kbrtx_read_table("COMM_CFGVALTX", query, projection);

    hashtable ht = new hashtable();

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          // Load symbol
          Integer sym_id = result.db_get_row_element_int(1);

          // Texts are keyed by the value's symbol. An unknown symbol id is reported, and its text
          // is dropped.
          Object value = ((kbrti_symbol_mapper) kb).kbrtx_get_symbol(sym_id);

          if (null == value)
          {
            kbrtx_warning(kb.kb_get_working_set(), "symbol ID " + sym_id + "in table "
                + "COMM_CFGVALTX" + "does not exist in kb " + kb);
          }
          else
          {
            String text = result.db_get_row_element_string(2);
            ht.push(value, text);
          }
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }
    return ht;
  }

  /**
   * Returns the text for the design group.
   *
   * @param kb The knowledge base
   * @param design_id The design id
   * @param group_id The group
   * @param lang The language
   *
   * @return The text for the design group.
   *
   * @see com.sap.sce.kbrt.kb_loader#kbrtx_get_design_group_text(com.sap.sce.kbrt.imp.kbrti_internal,
   * java.lang.Integer, java.lang.Integer, com.sap.sxe.sys.language)
   */
  @Override
  public String kbrtx_get_design_group_text(kbrti_internal kb, Integer design_id,
      Integer group_id, /* in */language lang)
  {

    sys_query_pair query[] = kbrtx_create_subkb_query(kb, 4);
    query[1] = new sys_query_pair("DSINT", design_id.intValue());
    query[2] = new sys_query_pair("GRINT", group_id.intValue());
    query[3] = new sys_query_pair("LANGUAGEID", lang.get_id());

    String projection[] = new String[1];
    projection[0] = "GRTXT";

    res result = kbrtx_read_table("COMM_CFGCUSDT", query, projection);

    // No row gives null. More than one row for design, group and language throws, and the finally
    // still finishes the result.
    if (res.db_empty_results_p(result))
    {
      return null;
    }

    String text;
    try
    {
      text = result.db_get_row_element_string(0);
      // there should be only one row returned !
      if (result.db_next_row_p())
      {
        throw new exc_inconsistent_database("COMM_CFGCUSDT: Too many rows for kb "
            + kb.kb_logsys() + "-" + kb.kb_name() + "-" + kb.kb_version()
            + "; design id = " + design_id + "; group id = " + group_id + "; language = "
            + lang);
      }
    }
    finally
    {
      result.db_finish();
    }
    return text;
  }

  /**
   * @see com.sap.sce.kbrt.kb_loader#kbrtx_get_design_group_text(com.sap.sce.kbrt.imp.kbrti_internal,
   * java.lang.Integer, java.lang.Integer)
   */
  @Override
  public hashtable kbrtx_get_design_group_text(kbrti_internal kb, Integer design_id,
      Integer group_id)
  {
	  hashtable texts = new hashtable();
    // Same key without language: the result has one entry per language, keyed by the language
    // object.
    sys_query_pair query[] = kbrtx_create_subkb_query(kb, 3);
    query[1] = new sys_query_pair("DSINT", design_id.intValue());
    query[2] = new sys_query_pair("GRINT", group_id.intValue());

    String projection[] = new String[2];
    projection[0] = "GRTXT";
    projection[1] = "LANGUAGEID";

    res result = kbrtx_read_table("COMM_CFGCUSDT", query, projection);

    if (res.db_empty_results_p(result))
    {
      return texts;
    }

    String text;
    language lang;
    do
    {
      text = result.db_get_row_element_string(0);
      lang = language.find_language_for_id(result.db_get_row_element_string(1));
      texts.push(lang,text);
    }
    while (result.db_next_row_p());
    
    result.db_finish();
    
    return texts;
  }

  /**
   * Loads design group cusdt
   *
   * @param kb The knowledge base containing the design group text.
   */
  @Override
  public void kbrtx_load_design_group_text(kbrti_working_set kb)
  {

    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[5];
    // projection for kbid , desgin id, group id as integer
    // and the language as a string
    projection[0] = "KBID";
    projection[1] = "DSINT";
    projection[2] = "GRINT";
    projection[3] = "LANGUAGEID";
    projection[4] = "GRTXT";

    // only kbid, design id, group id is needed for filteration
    String sort[] =
    { "KBID", "DSINT", "GRINT" };

    // Reads the group texts of all kbs of the working set in one pass. Each row adds one
    // language's text to the matching group of its design.
    res result = kbrtx_read_table("COMM_CFGCUSDT", query, projection, sort);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    do
    {
      Integer kb_id = result.db_get_row_element_int(0);

      kbrti_internal subKb = kb.kb_find_kb(kb_id);

      Integer des_id = result.db_get_row_element_int(1);
      Integer group_id = result.db_get_row_element_int(2);
      language lang = language
          .find_language_for_id(result.db_get_row_element_string(3));
      String text = result.db_get_row_element_string(4);

      kb_design design = subKb.kbrtx_design_from_id(des_id, null);
      kb_design_group_seq groups = design.get_groups();

      kb_design_group_imp group = null;
      // The groups of the design are searched linearly by id for every row.
      Enumeration groups_enum = groups.elements();
      while (groups_enum.hasMoreElements())
      {
        kb_design_group_imp temp_group = (kb_design_group_imp) groups_enum.nextElement();
        if (temp_group.get_id().equals(group_id))
        {
          group = temp_group;
          break;
        }
      }

      // store the text
      group._m_text.push(lang, text);
    }
    while (result.db_next_row_p());

    result.db_finish();

  }

  /**
   * Initialises the local in-memory representations of a kb's decompositions, given an
   * array of kb's and classes where decompositions possibly reside.
   *
   * @param kb the kbs for which to load the decompositions
   * @param classes_to_load the classes whose decompositions are to be loaded
   */
  @Override
  public void kbrtx_get_local_decompositions(kbrti_working_set kb, /* IN */vector classes_to_load)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGCLPART");
    // Only classes with a decomposition are looked up; if there are none, the table is not read.
    hash_set uids_to_load = kbrtx_create_class_with_decomp_id_seq(classes_to_load);

    if (uids_to_load.length() == 0)
    {
      return;
    }

    boolean be_info = logging.beInfo();

    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[14];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "POSID";
    projection[3] = "PRTOBJID";
    projection[4] = "PRTOBJKBID";
    projection[5] = "POSMIN";
    projection[6] = "POSMAX";
    projection[7] = "ALTGROUPID";
    projection[8] = "CONGROUPID";
    projection[9] = "POSNR";
    projection[10] = "SALESRELEV";
    projection[11] = "STATUSID";
    projection[12] = "QUANTITY";
    projection[13] = "FIXQTY";

    String sort_by[] = new String[2];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";

    res result = kbrtx_read_table("COMM_CFGCLPART", query, projection, sort_by);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    boolean load_p = false;
    boolean load_kb_p = false;
    kbrtc_internal_id internal_id = null;
    // The illegal ids make the first row always count as a new object.
    Integer last_kbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_objid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kbrti_internal kb_proxy = null;
    kbrti_internal kb_part_proxy;
    kb_decomp_item_factory_2 dif2 = null;
    kb_decomp decomp = null;
    oo_class raw_obj;
    do
    {
      Integer kbid = result.db_get_row_element_int(0);
      Integer objid = result.db_get_row_element_int(1);

      // as the sql query was sorted by kbid, objid we can use this criteria to find out
      // when to search for kbid
      // or when the object for the last found kbid and objid are still valid, so that we
      // don't need to search again (performance!)
      if (!last_kbid.equals(kbid) || !last_objid.equals(objid))
      {
        internal_id = new kbrtc_internal_id(kbid, objid);
        load_p = uids_to_load.memberp(internal_id);

        if (load_p)
        {
          // load_kb_p forces a kb lookup after rows of kbs without classes to load were skipped.
          // Once set, it stays set, so every later loaded object looks its kb up again.
          if (!last_kbid.equals(kbid) || load_kb_p)
          {
            last_kbid = kbid;
            kb_proxy = kb.kb_find_kb(kbid);

            // Store references to certain items which will be used repeatedly :
            // found dif2, provider of the method (for subkb) : it will be used for each
            // BOM item.
            dif2 = kb_proxy.getClass().equals(
                com.sap.sce.kbrt.imp.kb_subkb_imp.class) ? (kb_decomp_item_factory_2) kb_proxy
                : null;
          }

          // last_objid moves only for objects to load, so rows of skipped objects repeat the
          // membership test.
          last_objid = objid;

          raw_obj = (oo_class) kb_proxy.kbrtx_generic_from_id(objid);
          if (raw_obj == null)
          {
            kbrtx_warning(kb, "obj ID " + objid + "in table " + "COMM_CFGCLPART"
                + "does not exist in kb " + kb_proxy);
            // Setting load_p to false also drops the remaining rows of this object, since
            // last_objid already matches them.
            load_p = false;
          }
          else
          {
            // The decomposition is fetched once per object and shared by all its items.
            decomp = ((kbrti_product) raw_obj).kb_has_decomp_p();
          }
        }
        else
        {
          if (!last_kbid.equals(kbid))
          {
            load_kb_p = true;
          }
        }
      }

      if (!load_p)
      {
        continue;
      }

      Integer pos_id = result.db_get_row_element_int(2);
      Integer part_object_uid = result.db_get_row_element_int(3);
      Integer part_object_kb_id = result.db_get_row_element_int(4);
      Integer pos_min = result.db_get_row_element_int(5);
      Integer pos_max = result.db_get_row_element_int(6);
      Integer sorted_position = null;
      String pos_number = result.db_get_row_element_string(9);
      boolean sales_relevant = result.db_get_row_element_bool(10);
      Integer status_id = result.db_get_row_element_int(11);
      Double quantity = result.db_get_row_element_double(12);
      // A missing QUANTITY defaults to 1.0 before the normalization hook.
      if (quantity == null)
      {
        quantity = Double.valueOf("1.0"); // default quantity
      }
      quantity = kbrtx_normalize_item_quantity_default(quantity);
      boolean fix_qty = result.db_get_row_element_boolChar(13);

      if (be_info)
      {
        logging.infoT("BOM item kbid: " + kbid + "/objid: " + objid + "/posid: " + pos_id
            + " has fix_qty=" + fix_qty);
      }

      // create decompositions
      kb_part_proxy = kb.kb_find_kb(part_object_kb_id);

      // The part may live in another kb, named by PRTOBJKBID. A missing part is reported and its
      // item is skipped.
      oo_class part_type = kb_part_proxy.kbrtx_object_from_id(part_object_uid);
      if (null == part_type)
      {
        kbrtx_warning(kb, "obj ID " + part_object_uid + "in table " + "COMM_CFGCLPART"
            + "does not exist in kb " + kb_part_proxy);
      }
      else
      {
        kb_status status = kb.kbrtx_get_status(status_id);

        if (dif2 != null)
        {
          dif2.create_kb_decomp_item(pos_id, part_type, pos_min, pos_max, pos_number,
              sales_relevant, decomp, status, quantity, sorted_position, fix_qty);
        }
        else
        {
          kb_proxy.create_kb_decomp_item(pos_id, part_type, pos_min, pos_max, pos_number,
              sales_relevant, decomp, status);
        }
      }
    }
    while (result.db_next_row_p());

    result.db_finish();
  }

  // Hook for subclasses; here the value, including the 1.0 default, is returned unchanged.
  Double kbrtx_normalize_item_quantity_default(Double qty_in)
  {
    // default implementation: just take the quantity value as in the database
    return qty_in;
  }

  /**
   * Initialises the local in-memory representations of classes' characteristics, given an
   * array of kb's and classes for which the characteristics are to be loaded.
   *
   * @param kb the knowledge bases for which to load the characteristics
   * @param classes_to_load the classes for which characteristics are to be loaded.
   * @param uids_to_load the ids of the classes to be loaded.
   */
  @Override
  public void kbrtx_get_local_characteristics(kbrti_working_set kb,
      /* IN */read_only_sequence classes_to_load, hash_set uids_to_load)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGHASCHA");
    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[5];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "CHARKBID";
    projection[3] = "CHARID";
    projection[4] = "CLASSIFREL";

    String sort_by[] = new String[4];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";
    sort_by[2] = "CHARKBID";
    sort_by[3] = "CHARID";

    // Rows are buffered first, because the characteristic tables are created only after every
    // object's count is known.
    res result = kbrtx_read_table("COMM_CFGHASCHA", query, projection, sort_by, true);

    vector rows = new vector();

    if (!res.db_empty_results_p(result))
    {
      boolean load_p = false;
      Integer last_kbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
      Integer last_objid = oo_class_generic.C_ILLEGAL_CLASS_ID;
      kbrtc_internal_id internal_id = null;
      do
      {
        Integer kbid = result.db_get_row_element_int(0);
        Integer objid = result.db_get_row_element_int(1);

        // as the sql query was sorted by kbid, objid, we can use this criteria to find out
        // when to search for kbid
        // or when the object for the last found kbid and objid are still valid, so that
        // we don't need to search again
        if (!last_kbid.equals(kbid) || !last_objid.equals(objid))
        {

          last_kbid = kbid;
          last_objid = objid;
          internal_id = new kbrtc_internal_id(kbid, objid);

          load_p = uids_to_load.memberp(internal_id);
        }
        // Only rows of classes in uids_to_load are kept. The membership test is repeated only when
        // KBID or OBJID changes.
        if (load_p)
        {
          Object row[] = new Object[5];
          row[0] = kbid;
          row[1] = objid;
          row[2] = result.db_get_row_element_int(2);
          row[3] = result.db_get_row_element_int(3);
          row[4] = result.db_get_row_element_bool(4);
          rows.push(row);
        }
      }
      while (result.db_next_row_p());

      result.db_finish();
    }

    // Pass 1 : calculate characteristics count
    kbrtx_fill_local_characteristic_count(kb, rows);

    // Pass 2 : initiate cstic table
    Enumeration object_elements = classes_to_load.elements();

    while (object_elements.hasMoreElements())
    {
      ((kb_abstract_type_imp) object_elements.nextElement()).kbrtx_init_cstic_table();
    }

    // Pass 3 : Zero cstic count
    object_elements = classes_to_load.elements();
    while (object_elements.hasMoreElements())
    {
      ((kb_abstract_type_imp) object_elements.nextElement()).zero_cstic_count();
    }

    // Pass 4 : attach cstics to objects
    kbrtx_create_local_characteristics(kb, rows);

    // Inheritance runs after the local attachments and before the positions are read.
    object_elements = classes_to_load.elements();
    while (object_elements.hasMoreElements())
    {
      ((kbrti_type_internal) object_elements.nextElement()).kbrtx_inherit_attachments();
    }

    // Positions come from COMM_CFGCHAPOS with the same kb query; the sort order passed here is
    // replaced there.
    kbrtx_get_char_positions(kb, query, sort_by, uids_to_load);

    // Sorting comes last because it depends on the positions just set.
    object_elements = classes_to_load.elements();
    while (object_elements.hasMoreElements())
    {
      ((kbrti_type_internal) object_elements.nextElement()).kbrtx_sort_characteristics();
    }
  }

  /**
   * Fills in local facet information for an array of characteristics.
   *
   * @param kb
   * @param uids_to_load
   */
  @Override
  public void kbrtx_get_local_facets(kbrti_working_set kb, hash_set uids_to_load)
  {
	  sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    // In "1.0" compatibility mode NOSEARCH is neither projected nor read, so column 7 exists only
    // otherwise.
    boolean version1Compatible = "1.0"
        .equalsIgnoreCase(engine_settings.getBackEndCompatibleVersion());

    String sort_by[] =
    { "KBID", "OBJID", "CHARID", "CHARKBID" };
    String projection[];
    if (version1Compatible)
    {
      projection = new String[]
      { "KBID", "OBJID", "CHARID", "CHARKBID", "REQUIRED", "INVISIBLE", "USERINPUT" };
    }
    else
    {
      projection = new String[]
      { "KBID", "OBJID", "CHARID", "CHARKBID", "REQUIRED", "INVISIBLE", "USERINPUT",
          "NOSEARCH" };
    }
    res result = kbrtx_read_table("COMM_CFGCLFAC", query, projection, sort_by);

    boolean nosearch_p = false;

    if (res.db_empty_results_p(result))
    {
      return;
    }
    boolean load_p = false;
    boolean load_kb_p = false;
    Integer last_obj_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_kb_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_cstic_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    Integer last_cstic_kb_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    kbrtc_internal_id internal_id = null;
	    kb_abstract_type_imp object = null;
	    kbrti_class_cstic_internal class_char = null;
	    kbrti_internal kb_proxy = null;
	    kbrti_internal cstic_kb_proxy = null;
	    kb_cstic cstic = null;
    do
    {
	      Integer kb_id = result.db_get_row_element_int(0);
	      Integer obj_id = result.db_get_row_element_int(1);

      if (!last_kb_id.equals(kb_id) || !last_obj_id.equals(obj_id))
      {
        internal_id = new kbrtc_internal_id(kb_id, obj_id);
        load_p = uids_to_load.memberp(internal_id);
        if (load_p)
        {
          if (!last_kb_id.equals(kb_id) || load_kb_p)
          { // when load_kb_p is set, there
                // is no need to look first if there has not been a new kb_id.
            last_kb_id = kb_id;
            kb_proxy = kb.kb_find_kb(kb_id);
          }
          last_obj_id = obj_id;

          object = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(obj_id);

        }
        else
        {
          if (!last_kb_id.equals(kb_id))
          {
            load_kb_p = true;
          }
        }

      }

      if (!load_p)
      {
        continue; // skip rows of objects which are not to be loaded
      }

	      Integer cstic_id = result.db_get_row_element_int(2);
	      Integer cstic_kb_id = result.db_get_row_element_int(3);

      // The characteristic is looked up only when CHARKBID or CHARID changes, and its kb only when
      // CHARKBID changes.
      if (!cstic_kb_id.equals(last_cstic_kb_id) || !cstic_id.equals(last_cstic_id))
      {
        if (!cstic_kb_id.equals(last_cstic_kb_id))
        {
          last_cstic_kb_id = cstic_kb_id;
          cstic_kb_proxy = kb.kb_find_kb(cstic_kb_id);
        }
        last_cstic_id = cstic_id;
        cstic = cstic_kb_proxy.kbrtx_cstic_from_uid(cstic_id);
      }

      class_char = object.kbrtx_get_cstic(cstic, "COMM_CFGCLFAC");
      Boolean required_p = result.db_get_row_element_bool(4);

      class_char.kbrtx_set_local_required_p(required_p);

	      Boolean raw_invisible_p = result.db_get_row_element_bool(5);

      class_char.kbrtx_set_local_invisible_p(raw_invisible_p);

	      Boolean raw_forbidden_p = result.db_get_row_element_bool(6);

	      class_char.kbrtx_set_local_user_input_forbidden_p(raw_forbidden_p);
	      if (!version1Compatible)
	      {
        nosearch_p = result.db_get_row_element_boolChar(7);

        class_char.kbrtx_set_local_nosearch_p(nosearch_p);
      }

    }
    while (result.db_next_row_p());

    result.db_finish();
  }

  /**
   * Fills in local view information for an array of characteristics.
   *
   * @param kb
   * @param uids_to_load
   */
  @Override
  public void kbrtx_get_local_views(kbrti_working_set kb, hash_set uids_to_load)
  {

    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[5];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "CHARID";
    projection[3] = "CHARKBID";
    projection[4] = "FILTID";

    String sort_by[] = new String[4];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";
    sort_by[2] = "CHARID";
    sort_by[3] = "CHARKBID";

    res result = kbrtx_read_table("COMM_CFGINFILT", query, projection, sort_by);

    // no result , no characteristic state.
    if (res.db_empty_results_p(result))
    {
      return;
    }

    boolean load_p = false;
    boolean load_kb_p = false;
    Integer last_obj_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_kb_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_cstic_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    Integer last_cstic_kb_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    kbrtc_internal_id internal_id = null;
    kb_abstract_type_imp object = null;
    kbrti_class_cstic_internal class_char = null;
    kbrti_internal kb_proxy = null;
    kbrti_internal cstic_kb_proxy = null;
	    kb_cstic cstic = null;
    do
    {
	      Integer kb_id = result.db_get_row_element_int(0);
	      Integer obj_id = result.db_get_row_element_int(1);

      if (!last_kb_id.equals(kb_id) || !last_obj_id.equals(obj_id))
      {
        internal_id = new kbrtc_internal_id(kb_id, obj_id);
        load_p = uids_to_load.memberp(internal_id);
        if (load_p)
        {
          if (!last_kb_id.equals(kb_id) || load_kb_p)
          { // when load_kb_p is set, there
                // is no need to look first if there has not been a new kb_id.
            last_kb_id = kb_id;
            kb_proxy = kb.kb_find_kb(kb_id);
          }
          last_obj_id = obj_id;

          object = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(obj_id);

        }
        else
        {
          if (!last_kb_id.equals(kb_id))
          {
            load_kb_p = true;
          }
        }

      }

      if (!load_p)
      {
        continue; // skip rows of objects which are not to be loaded
      }

	      Integer cstic_id = result.db_get_row_element_int(2);
	      Integer cstic_kb_id = result.db_get_row_element_int(3);

      if (!cstic_kb_id.equals(last_cstic_kb_id) || !cstic_id.equals(last_cstic_id))
      {
        if (!cstic_kb_id.equals(last_cstic_kb_id))
        {
          last_cstic_kb_id = cstic_kb_id;
          cstic_kb_proxy = kb.kb_find_kb(cstic_kb_id);
        }
        last_cstic_id = cstic_id;
        cstic = cstic_kb_proxy.kbrtx_cstic_from_uid(cstic_id);
      }

      class_char = object.kbrtx_get_cstic(cstic, "COMM_CFGINFILT");
      // Only the first character of FILTID is used as the view code; each row adds one view.
      String string_code = result.db_get_row_element_string(4);
	      char code = string_code.charAt(0);
	      kb_view view = kb.create_kb_view(code);
      class_char.kbrtx_add_view(view);

    }

    while (result.db_next_row_p());

    result.db_finish();

  }

  /**
   * Fills in user input forbidden information for an array of characteristics.
   *
   * @param kb
   * @param uids_to_load
   */
  @Override
  public void kbrtx_get_local_user_input_forbidden(kbrti_working_set kb,
      hash_set uids_to_load)
  {
  }

  /**
   * Fills in visibility information for an array of characteristics.
   *
   * @param kb
   * @param uids_to_load
   */
  @Override
  public void kbrtx_get_local_visibilities(kbrti_working_set kb, hash_set uids_to_load)
  {
  }

  /**
   * Initialises the local in-memory representations of class characteristics' domains
   * from the numeric and string domain tables.
   *
   * @param kb
   * @param uids_to_load
   */

  @Override
  public void kbrtx_get_local_domains(kbrti_working_set kb, hash_set uids_to_load)
  {
	    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    // Both domain tables share the first four columns and the sort order. Numeric rows add
    // SYMBOLFROM, SYMBOLTO and VALUECODE; string rows add SYMBOLID.
    String numeric_projection[] = new String[7];
    String string_projection[] = new String[5];
    // Common columns
    String sort_by[] = new String[4];
    string_projection[0] = "KBID";
    numeric_projection[0] = "KBID";
    sort_by[0] = "KBID";
    string_projection[1] = "OBJID";
    numeric_projection[1] = "OBJID";
    sort_by[1] = "OBJID";
    string_projection[2] = "CHARID";
    numeric_projection[2] = "CHARID";
    sort_by[2] = "CHARID";
    string_projection[3] = "CHARKBID";
    numeric_projection[3] = "CHARKBID";
    sort_by[3] = "CHARKBID";
    // Distinct columns
    numeric_projection[4] = "SYMBOLFROM";
    numeric_projection[5] = "SYMBOLTO";
    numeric_projection[6] = "VALUECODE";
    string_projection[4] = "SYMBOLID";

    // Numeric domains are read before string domains.
    kbrtx_handle_cstic_data(kb, "COMM_CFGCLNDOM", query, numeric_projection, sort_by,
        numeric_domain_fn.C_INSTANCE, uids_to_load);
    kbrtx_handle_cstic_data(kb, "COMM_CFGCLSDOM", query, string_projection, sort_by,
        string_domain_fn.C_INSTANCE, uids_to_load);
  }

  /**
   * Reads the class characteristic data of the given table and passes each row of a
   * class to be loaded to the given function.
   *
   * @param kb
   * @param table_name
   * @param query
   * @param projection
   * @param sort_by
   * @param fn
   * @param uids_to_load
   */
  @Override
  void kbrtx_handle_cstic_data(kbrti_working_set kb, String table_name,
      sys_query_pair[] query, String[] projection, String sort_by[], cstic_data_fn fn,
      hash_set uids_to_load)
  {
    // Shared row loop for the domain and default tables. The first four columns must be KBID,
    // OBJID, CHARID and CHARKBID, and fn reads from column 4 on.
    kb.kbrtx_notice_table_loading(table_name);

    res result = kbrtx_read_table(table_name, query, projection, sort_by);

    // no result , no characteristic state.
    if (res.db_empty_results_p(result))
    {
      return;
    }
    boolean load_p = false;
    boolean load_kb_p = false;
    kbrtc_internal_id internal_id = null;
    Integer last_kb_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_class_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_cstic_kb_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    Integer last_cstic_id = kb_cstic_imp.C_ILLEGAL_CSTIC_ID;
    Integer kb_id = null;
    Integer class_id = null;
    Integer cstic_id = null;
    Integer cstic_kb_id = null;
    kb_abstract_type_imp object = null;
    kbrti_bdt_class_cstic_internal class_char = null;
    kbrti_internal kb_proxy = null;
    kb_cstic cstic = null;
    kbrti_internal cstic_kb_proxy = null;
    do
    {
      kb_id = result.db_get_row_element_int(0);
      class_id = result.db_get_row_element_int(1);

      //  optimization : look up only when there has been change for kb or obj.
      if (!last_kb_id.equals(kb_id) || !last_class_id.equals(class_id))
      {
        internal_id = new kbrtc_internal_id(kb_id, class_id);
        load_p = uids_to_load.memberp(internal_id);
        if (load_p)
        {
          // load_kb_p forces a kb lookup after rows of skipped kbs; once set, it stays set.
          if (!last_kb_id.equals(kb_id) || load_kb_p)
          {
            last_kb_id = kb_id;
            kb_proxy = kb.kb_find_kb(kb_id);
          }
		  last_class_id = class_id;
          object = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(class_id);
        }
        else
        {
          if (!last_kb_id.equals(kb_id))
          {
            load_kb_p = true;
          }
        }
      }
      if (!load_p)
      {
        continue; // skip rows of objects which are not to be loaded
      }

      cstic_id = result.db_get_row_element_int(2);
      cstic_kb_id = result.db_get_row_element_int(3);

      //  optimization : look up only when there has been change for kb or cstic.
      if (!cstic_kb_id.equals(last_cstic_kb_id) || !cstic_id.equals(last_cstic_id))
      {
        if (!cstic_kb_id.equals(last_cstic_kb_id))
        {
          last_cstic_kb_id = cstic_kb_id;
          cstic_kb_proxy = kb.kb_find_kb(cstic_kb_id);
        }
        last_cstic_id = cstic_id;
        cstic = cstic_kb_proxy.kbrtx_cstic_from_uid(cstic_id);
      }

      // A characteristic not attached to the class gives null, and its row is ignored.
      kbrti_class_cstic_internal raw_class_char = object
          .kbrtx_get_cstic(cstic, null);

      // remark : user kbrtx_get_cstic instead of kbrt_find_cstic as we want to have
      // overriding cstic

      if (null != raw_class_char)
      {
        // A class characteristic of another kind cannot take domain data, so the load stops.
        if (false == (raw_class_char instanceof kbrti_bdt_class_cstic_internal))
        {
          throw new exc_inconsistent_database(table_name + ": domain/type_descriptor "
              + raw_class_char + " mismatch");
        }

        class_char = (kbrti_bdt_class_cstic_internal) raw_class_char;

        // read the rest of the domain columns by a table specific function
        fn.process(result, class_char, table_name, object, 4);
      }

    }
    while (result.db_next_row_p());

    result.db_finish();
  }

  /**
   * Initialises the local in-memory representations of class characteristics defaults.
   *
   * @param kb
   * @param uids_to_load
   */

  @Override
  public void kbrtx_get_local_defaults(kbrti_working_set kb, hash_set uids_to_load)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGCLVAL");

	    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[6];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "CHARID";
    projection[3] = "CHARKBID";
    projection[4] = "SYMBOLID";
    projection[5] = "VALUETYPE";

    // Defaults are sorted by KBID, OBJID and CHARID only.
    String sort_by[] = new String[3];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";
    sort_by[2] = "CHARID";
    kbrtx_handle_cstic_data(kb, "COMM_CFGCLVAL", query, projection, sort_by,
        value_default_fn.C_INSTANCE, uids_to_load);
  }

  /**
   * Initialises the local in-memory representations of a kb's characteristic values'
   * external texts.
   *
   * @param kb The knowledge base for which to load the characteristics' values' external
   * texts.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_cstic_load_val_text(com.sap.sce.kbrt.imp.kbrti_working_set)
   */

  @Override
  public void kbrtx_cstic_load_val_text(kbrti_working_set kb)
  {
    Map<String, Map<String, String>> extLangTxt = null;
    Map<String, kbrtc_external_language_loader.kb_object_data> csticValueKeyToCsticValue = null;
    boolean useExtLangTxt = false;
    if (!DataUtil.isNullorEmpty(extLangTxt))
    {
      useExtLangTxt = true;
      csticValueKeyToCsticValue = new HashMap();
    }

    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "CHARID", "SYMBOLID", "LANGUAGEID", "DESCRIPT" };

    kb.kbrtx_notice_table_loading("COMM_CFGVALTX");

    res result = kbrtx_read_table("COMM_CFGVALTX", query, projection);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          // Load row content
          Integer kbid = result.db_get_row_element_int(0);
          Integer csticid = result.db_get_row_element_int(1);
          Integer symbolid = result.db_get_row_element_int(2);
          String langid = result.db_get_row_element_string(3);
          String langtxt = result.db_get_row_element_string_no_nulls(4);

          // Get KB
          kbrti_internal kb_proxy = kb.kb_find_kb(kbid);

          // A characteristic or value that cannot be resolved is logged, and the next row is read.
          try
          {
            kbrti_cstic_internal cstic = kb_proxy.kbrtx_cstic_from_uid(csticid);
            symbol_value value = (symbol_value) ((kbrti_symbol_mapper) kb_proxy)
                .kbrtx_get_symbol(symbolid);
            language lang = language.find_language_for_id(langid);

            // An unknown symbol id is reported and its text is dropped.
            if (value == null)
            {
              kbrtx_warning(kb, "symbol ID " + symbolid + "in table " + "COMM_CFGVALTX"
                  + "does not exist in kb " + kb_proxy);
            }
            else
            {
              if (useExtLangTxt)
              {
                kbrtc_external_language_loader.kb_object_data kbData = new kbrtc_external_language_loader.kb_object_data(null,
                    cstic, value, null);

                langtxt = kbrtc_external_language_loader.kbrtx_replace_with_external_text(extLangTxt,kbData,langid,langtxt,true);
                csticValueKeyToCsticValue.put(kbData.kb_get_object_ext_key(), kbData);
              }

              cstic.kbrtx_set_val_text(value, lang, langtxt);
            }
          }
          catch(exc_inconsistent_database e)
          {
            // continue with the next row if Cstic or value is not found.
            logging.throwing("No Cstic or Value for val_txt found. Cstic ID = " + csticid +" SymbolId = " + symbolid, e);
          }
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }
    if(useExtLangTxt)
    {
      kbrtc_external_language_loader.kbrtx_update_text_from_external(extLangTxt,csticValueKeyToCsticValue,kb);
    }
  }

  /**
   * Initialises the local in-memory representations of profile text.
   *
   * @param kb The knowledge base for which to load profile text.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_get_profile_text(com.sap.sce.kbrt.imp.kbrti_working_set)
   */
  @Override
  public void kbrtx_get_profile_text(kbrti_working_set kb)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGPROFTX");

    // With no leaf kb, every kb's profile texts are taken, and outside mode 0 all rows are taken
    // as well.
    kbrti_internal kb_leaf_proxy = kb.kb_get_leaf_kb();

    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "PROFNAME", "LANGUAGEID", "DESCRIPT" };

    res result = kbrtx_read_table("COMM_CFGPROFTX", query, projection);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    try
    {
      do
      {
        // Load row content
        Integer kbid = result.db_get_row_element_int(0);
        String profname = result.db_get_row_element_string(1);
        String langid = result.db_get_row_element_string(2);
        String langtxt = result.db_get_row_element_string_no_nulls(3);

        // when loading from scratch with a known leaf kb, only the leaf kb's profile
        // texts are taken
        if ((kb_leaf_proxy == null) || (kbid.equals(kb_leaf_proxy.get_uid()))
            || m_loading_mode != 0)
        {

          // Get KB
          kbrti_internal kb_proxy = kb.kb_find_kb(kbid);

          kb_profile profile = kb_proxy.kb_get_profile(profname);
          language lang = language.find_language_for_id(langid);

          // A missing profile is reported as a warning, not thrown.
          if (profile != null)
            profile.kbrtx_set_text(langtxt, lang);
          else
            kbrtx_warning(kb, "profile " + profname + "not found !");

        }
      }
      while (result.db_next_row_p());
    }
    finally
    {
      result.db_finish();
    }
  }

  /**
   * Initialises the local in-memory representations of a characteristic's external text.
   *
   * @param kb The knowledge base containing the characteristic external text.
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_get_cstic_text(com.sap.sce.kbrt.imp.kbrti_working_set)
   */
  @Override
  public void kbrtx_get_cstic_text(kbrti_working_set kb)
  {
    Map<String, Map<String, String>> extLangTxtData = null;
    Map<String, kbrtc_external_language_loader.kb_object_data> csticKeyToCstic = null;
    boolean useExtLangTxt = false;
    if(!DataUtil.isNullorEmpty(extLangTxtData))
    {
      useExtLangTxt = true;
      csticKeyToCstic = new HashMap();
    }
    kb.kbrtx_notice_table_loading("COMM_CFGCHATX");
    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "CHARID", "LANGUAGEID", "DESCRIPT" };

    res result = kbrtx_read_table("COMM_CFGCHATX", query, projection);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          // Load row content
          Integer kbid = result.db_get_row_element_int(0);
          Integer csticid = result.db_get_row_element_int(1);
          String langid = result.db_get_row_element_string(2);
          String langtxt = result.db_get_row_element_string_no_nulls(3);

          // Get KB
          kbrti_internal kb_proxy = kb.kb_find_kb(kbid);

          kbrti_cstic_internal cstic = kb_proxy.kbrtx_cstic_from_uid(csticid);
          language lang = language.find_language_for_id(langid);
          if (useExtLangTxt)
          {
            kbrtc_external_language_loader.kb_object_data kbData = new kbrtc_external_language_loader.kb_object_data(null,
                cstic, null, null);

            langtxt = kbrtc_external_language_loader.kbrtx_replace_with_external_text(
                extLangTxtData, kbData, langid, langtxt, true);
            csticKeyToCstic.put(kbData.kb_get_object_ext_key(), kbData);
          }
          cstic.kbrtx_set_text(langtxt, lang);

        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }
    if (useExtLangTxt)
    {
      kbrtc_external_language_loader.kbrtx_update_text_from_external(extLangTxtData,
          csticKeyToCstic, kb);
    }
  }

  /**
   * Loads the text for classes for a given knowledge base.
   *
   * @param kb The knowledge base for which to load class text.
   */
  @Override
  public void kbrtx_get_oo_class_text(kbrti_working_set kb)
  {
    Map<String, Map<String, String>> extLangTxtData = null;
    Map<String, kbrtc_external_language_loader.kb_object_data> ooClassKeyToObject = null;
    boolean useExtLangTxt = false;
    if(!DataUtil.isNullorEmpty(extLangTxtData))
    {
      useExtLangTxt = true;
      ooClassKeyToObject = new HashMap();
    }
    kb.kbrtx_notice_table_loading("COMM_CFGOCLTX");
    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "OBJID", "LANGUAGEID", "DESCRIPT" };

    res result = kbrtx_read_table("COMM_CFGOCLTX", query, projection);

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          // Load row content
          Integer kbid = result.db_get_row_element_int(0);
          Integer objid = result.db_get_row_element_int(1);
          String langid = result.db_get_row_element_string(2);
          String langtxt = result.db_get_row_element_string_no_nulls(3);

          language lang = language.find_language_for_id(langid);

          // Get KB
          kbrti_internal kb_proxy = kb.kb_find_kb(kbid);
          Object oobject = kb_proxy.kbrtx_generic_from_id(objid);
          // The checks are independent, so an object of several of these types gets the text each
          // way. Objects of none of these types are skipped.
          if (oobject instanceof kbrti_gen_oo_class)
          {
            kbrti_gen_oo_class oo_class = (kbrti_gen_oo_class) oobject;
            if (useExtLangTxt)
            {
              kbrtc_external_language_loader.kb_object_data kbData = new kbrtc_external_language_loader.kb_object_data(
                  oo_class, null, null, null);

              langtxt = kbrtc_external_language_loader.kbrtx_replace_with_external_text(
                  extLangTxtData, kbData, langid, langtxt, true);
              ooClassKeyToObject.put(kbData.kb_get_object_ext_key(), kbData);
            }
            oo_class.kbrtx_set_text(langtxt, lang);
          }
          if (oobject instanceof kbrti_function_internal)
          {
            kbrti_function_internal oo_class = (kbrti_function_internal) oobject;
            oo_class.kbrtx_set_text(langtxt, lang);
          }
          if (oobject instanceof kbrti_table_internal)
          {
            kbrti_table_internal oo_class = (kbrti_table_internal) oobject;
            oo_class.kbrtx_set_text(langtxt, lang);
          }
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }
    if (useExtLangTxt)
    {
      kbrtc_external_language_loader.kbrtx_update_text_from_external(extLangTxtData,
          ooClassKeyToObject, kb);
    }
  }

  /**
   * Loads the external text for dependencies for a given knowledge base.
   *
   * @param kb The knowledge base for which to load the dependency external text.
   */
  @Override
  public void kbrtx_get_dep_text(kbrti_working_set kb)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGDEPTX");
    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "DEPID", "LANGUAGEID", "DESCRIPT" };

    res result = kbrtx_read_table("COMM_CFGDEPTX", query, projection);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    try
    {
      do
      {
        // Load row content
        Integer kbid = result.db_get_row_element_int(0);
        Integer depid = result.db_get_row_element_int(1);
        String langid = result.db_get_row_element_string(2);
        String langtxt = result.db_get_row_element_string_no_nulls(3);

        // Get KB
        kbrti_internal kb_proxy = kb.kb_find_kb(kbid);
        
        // A dependency that cannot be resolved is logged, and the next row is read.
        try
        {
        	
        Object obj_dep = kb_proxy.kbrtx_generic_dep_from_id(depid);

        language lang = language.find_language_for_id(langid);

        // Only plain dependencies and dependency nets take the text; other results are ignored.
        if (obj_dep instanceof kbrti_dependency_internal)
          ((kbrti_dependency_internal)obj_dep).kbrtx_set_text(langtxt, lang);
        else if (obj_dep instanceof kbrti_dependency_net_internal)
          ((kbrti_dependency_net_internal)obj_dep).kbrtx_set_text(langtxt, lang);
      }
        catch (exc_inconsistent_database e)
        {
          logging.throwing("No Dependency for dep_txt found. Dep ID = " + depid, e);
        }
      }
      while (result.db_next_row_p());
    }
    finally
    {
      result.db_finish();
    }
  }
  
  @Override
  public void kbrtx_get_unit_text(kbrti_working_set kb)
  {
  }

  /**
   * Loads all long texts for the given knowledge base.
   *
   * @param kb The knowledge base
   *
   * @see com.sap.sce.kbrt.imp.kb_loader#kbrtx_load_longtxt(com.sap.sce.kbrt.imp.kbrti_working_set)
   */
  @Override
  public void kbrtx_load_longtxt(kbrti_working_set kb)
  {

    Map<String, Map<String, kb_longtxt_seq_imp>> extLangTxtData = null;
    boolean useExtLangTxt = false;
    HashMap<String, kbrtc_external_language_loader.kb_object_data> objKeyToObject = null;
    if (!DataUtil.isNullorEmpty(extLangTxtData))
    {
      useExtLangTxt = true;
      objKeyToObject = new HashMap();
    }
    kb.kbrtx_notice_table_loading("COMM_CFGLNGTXT");

    sys_query_pair query[] = kbrtx_create_kbid_query(kb);

    String projection[] = new String[]
    { "KBID", "OBJID", "OBJTYPE", "LANGUAGEID", "LINEID", "TEXTLINE", "TEXTFORM" };

    // Sorted so that the lines of one object and language arrive together, in LINEID order.
    String sort[] = new String[]
    { "KBID", "OBJID", "OBJTYPE", "LANGUAGEID", "LINEID" };

    try
    {

      // read sorted by kbid,objkid, objtype

    res result = kbrtx_read_table("COMM_CFGLNGTXT", query, projection, sort);

    Integer last_kbid = null;
    Integer last_objid = null;
    Integer last_objtype = null;
    String last_langid = "";
    Integer last_line_id = null;

    if (res.db_empty_results_p(result))
    {
      return;
    }

    try
    {
      kbrti_internal kb_proxy = null;
      kb_documentable documentable_object = null;
      kb_longtxt_seq_imp lngtxt = null;
      boolean loadedFromExternal = false;
      do
      {
        // Load row content
        Integer kbid = result.db_get_row_element_int(0);
        Integer objid = result.db_get_row_element_int(1);
        Integer objtype = result.db_get_row_element_int(2);
        String langid = result.db_get_row_element_string(3);
        Integer lineid = result.db_get_row_element_int(4);
        String line = result.db_get_row_element_string(5);
        String line_form = result.db_get_row_element_string(6);

        // The kb is looked up only when the kb id changes; the object only when
        // kb id, object id, object type or language change.
        if (!kbid.equals(last_kbid))
          kb_proxy = kb.kb_find_kb(kbid);

        // A new text starts when KBID, OBJID, OBJTYPE or language changes. Language is compared
        // ignoring case. last_langid starts empty, so the first row always starts a text.
        if (!kbid.equals(last_kbid) || !objid.equals(last_objid) || !objtype.equals(last_objtype)
            || !langid.equalsIgnoreCase(last_langid))
        {
          kbrtc_external_language_loader.kb_object_data kbObjData = null;
          loadedFromExternal = false;
          switch (objtype.intValue())
          {
            case 1:
            case 2:
              kbrti_gen_oo_class ooClass = (kbrti_gen_oo_class) kb_proxy
                  .kbrtx_generic_from_id(objid);
              if (ooClass != null && useExtLangTxt)
              {
                kbObjData = new kbrtc_external_language_loader.kb_object_data(ooClass,
                    null, null, null);
                objKeyToObject.put(kbObjData.kb_get_object_ext_key(), kbObjData);
              }
              documentable_object = ooClass;

              break;
            case 5:
              kbrti_cstic_internal cstic = kb_proxy.kbrtx_cstic_from_uid(objid);
              if (cstic != null && useExtLangTxt)
              {
                kbObjData = new kbrtc_external_language_loader.kb_object_data(null, cstic,
                    null, null);
                objKeyToObject.put(kbObjData.kb_get_object_ext_key(), kbObjData);
              }

              documentable_object = cstic;
              break;
            case 7:
              kb_cstic_value csticValue = kb_proxy.kbrtx_cstic_val_from_uid(objid);
              if (csticValue != null && useExtLangTxt)
              {
                kbObjData = new kbrtc_external_language_loader.kb_object_data(null,
                    (kbrti_cstic_internal) csticValue.get_cstic(),
                    (symbol_value) csticValue.get_value(), csticValue);
                objKeyToObject.put(kbObjData.kb_get_object_ext_key(), kbObjData);
              }
              documentable_object = csticValue;
              break;
            case 8:
              documentable_object = kb_proxy
                  .kbrtx_dependency_from_id(objid);
              break;
            default:
              continue; // ignore all the other object type
          }

          // Unknown types and missing objects leave the last_* fields unchanged. The following
          // rows of the same object look it up again and are skipped too, instead of being
          // appended to the previous object's text.
          if (documentable_object == null)
          {
            continue; // couldn't find the object, look for the next one
          }
          language lang = language.find_language_for_id(langid);

           /* When we populate kbrti_generic_longtxt with external text we dont need to parse DB records for texts*/
          if ((useExtLangTxt) && (!loadedFromExternal))
          {
            lngtxt = kbrtc_external_language_loader
                .kbrtx_get_long_text_external(extLangTxtData, kbObjData,
                    langid, true);
            if (lngtxt != null && !lngtxt.isEmpty())
            {
              kb.kbrtx_set_longtxt(documentable_object, lang, lngtxt);
              loadedFromExternal = true;
            }
            else
            {
              lngtxt = new kb_longtxt_seq_imp();
              kb.kbrtx_set_longtxt(documentable_object, lang, lngtxt);
            }
          }
          else
          {
            // The empty sequence is registered before its lines are pushed into it.
            lngtxt = new kb_longtxt_seq_imp();
            kb.kbrtx_set_longtxt(documentable_object, lang, lngtxt);
          }
        }

        last_langid = langid;
        last_objid = objid;
        last_kbid = kbid;
        last_objtype = objtype;
        last_line_id = lineid;

        if (!loadedFromExternal)
        {
          kb_longtxt_line_imp textline = new kb_longtxt_line_imp(lineid, line,
              line_form);
          lngtxt.pushz(textline);
        }
      }
      while (result.db_next_row_p());
    }
    finally
    {
      result.db_finish();
    }
    if (useExtLangTxt)
    {
      kbrtc_external_language_loader.kbrtx_update_long_text_from_external(
          extLangTxtData, objKeyToObject, kb);
    }
  }

    catch(exc_database_error ex)
    {
      logging.catching(ex);// KB can be corrupted but we continue the load.
    }
  }

  /**
   * Returns the characteristics for each table or function in a vector of tables or
   * functions.
   *
   * @param kb The knowledge base containing table or function characteristics.
   * @param uids_to_load The ids of the tables and functions to be loaded.
   */
  @Override
  public void kbrtx_get_table_and_function_cstics(kbrti_working_set kb,
      hash_set uids_to_load)
  {
    // A null or empty uids_to_load means no read at all.
    if ((uids_to_load == null) || (uids_to_load.length() == 0))
    {
      return;
    }

    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[4];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "CHARID";
    projection[3] = "CHARKBID";

    String sort_by[] = new String[3];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";
    // Sorted by POSNR, so each table's or function's characteristics are collected in position
    // order.
    sort_by[2] = "POSNR";

    res result = kbrtx_read_table("COMM_CFGCHAPOS", query, projection, sort_by);

    if (res.db_empty_results_p(result))
    {
      return;
    }

    Integer kbid = null;
    Integer obj_id = null;
    Integer cstic_id = null;
    Integer cstic_kb_id = null;

    boolean load_p = false;
    boolean load_kb_p = false;
    Integer last_kbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_obj_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kbrtc_internal_id internal_id = null;
    kb_cstic_seq_vec_imp cstic_seq = new kb_cstic_seq_vec_imp();
    kb_cstic cstic = null;
    kbrti_keyed_relation_load_keys tab_or_fun = null;
    kbrti_internal kb_proxy = null;
    do
    {
      kbid = result.db_get_row_element_int(0);
      obj_id = result.db_get_row_element_int(1);

      // as the sql query was sorted by kbid, objid, we can use this criteria to find out
      // when to search for kbid
      // or when the object for the last found kbid and objid are still valid, so that we
      // don't need to search again
      if (!last_kbid.equals(kbid) || !last_obj_id.equals(obj_id))
      {
        internal_id = new kbrtc_internal_id(kbid, obj_id);
        load_p = uids_to_load.memberp(internal_id);

        if (load_p)
        {
          if (!last_kbid.equals(kbid) || load_kb_p)
          {
            kb_proxy = kb.kb_find_kb(kbid);
          }

          // The characteristics are handed to a table or function only when the next loaded object
          // starts, and to the last one after the loop.
          if (tab_or_fun == null)
          {
            tab_or_fun = (kbrti_keyed_relation_load_keys) kb_proxy
                .kbrtx_generic_from_id(obj_id);
            cstic_seq = new kb_cstic_seq_vec_imp();
          }
          else
          {
            // store Characteristics of previous table/function
            tab_or_fun.kbrtx_load_cstics(cstic_seq);
            // Save  collected new table/function for next charcteristic in the list
            tab_or_fun = (kbrti_keyed_relation_load_keys) kb_proxy
                .kbrtx_generic_from_id(obj_id);

            cstic_seq.clear();
          }
        }
        else
        {
          if (!last_kbid.equals(kbid))
          {
            load_kb_p = true;
          }
        }
        // Unlike the decomposition loop, last_kbid and last_obj_id also move on for skipped
        // objects.
        last_kbid = kbid;
        last_obj_id = obj_id;
      }

      if (!load_p)
      {
        continue; // skip rows of objects which are not to be loaded
      }
      cstic_id = result.db_get_row_element_int(2);
      cstic_kb_id = result.db_get_row_element_int(3);

      // the cstic may belong to another kb than the table/function
      kbrti_internal kb_cstic_proxy = kb.kb_find_kb(cstic_kb_id);

      cstic = kb_cstic_proxy.kbrtx_cstic_from_uid(cstic_id);

      // Build list of Characteristics per Table/Function
      cstic_seq.push(cstic);

    }
    while (result.db_next_row_p());
    result.db_finish();

    // Store Characteristics of last table/function
    if (tab_or_fun != null)
    {
      tab_or_fun.kbrtx_load_cstics(cstic_seq);
    }

  }

  /**
   * Returns the keys for each table or function in a vector of tables or functions.
   *
   * @param kb The knowledge base containing table or function keys.
   * @param uids_to_load The ids of the tables and functions to be loaded.
   */
  @Override
  public void kbrtx_get_table_and_function_keys(kbrti_working_set kb,
      hash_set uids_to_load)
  {
	    if ((uids_to_load == null) || (uids_to_load.length() == 0))
    {
      return;
    }

    sys_query_pair query[] = kbrtx_create_kbid_query(kb, 1);

    String projection[] = new String[5];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "ALTNR";
    projection[3] = "CHARID";
    projection[4] = "CHARKBID";

    String sort_by[] = new String[4];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";
    sort_by[2] = "ALTNR";
    // Sorting by ALTNR and then POSNR groups the characteristics of each key and orders them by
    // position. Example: rows (ALTNR 1, c1), (1, c2), (2, c3) of one table give keys [[c1, c2],
    // [c3]].
    sort_by[3] = "POSNR";

    res result = kbrtx_read_table("COMM_CFGTABFUN", query, projection, sort_by);

    if (res.db_empty_results_p(result))
    {
      return;
    }

	    Integer kbid = null;
	    Integer obj_id = null;
	    Integer key_id = null;
	    Integer cstic_id = null;
	    Integer cstic_kb_id = null;
	    boolean load_p = false;
	    boolean load_kb_p = false;
    Integer last_kbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_obj_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_key_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kbrtc_internal_id internal_id = null;
    ArrayList keys = null;
	    kb_cstic_seq_vec_imp cstic_seq = null;
	    kb_cstic cstic = null;
	    kbrti_internal kb_proxy = null;
	    kbrti_keyed_relation_load_keys tab_or_fun = null;
	    do
	    {
	      kbid = result.db_get_row_element_int(0);
	      obj_id = result.db_get_row_element_int(1);
	      key_id = result.db_get_row_element_int(2);

	      // as the sql query was sorted by kbid, objid, we can use this criteria to find
		  // out when to search
	      // for kbid or when the object for the last found kbid and objid are still valid,
		  // so that we
	      // don't need to search again
	      if (!last_kbid.equals(kbid) || !last_obj_id.equals(obj_id))
	      {
	        internal_id = new kbrtc_internal_id(kbid, obj_id);
	        load_p = uids_to_load.memberp(internal_id);
        if (load_p)
		  {
			    if (!last_kbid.equals(kbid) || load_kb_p)
        {
				      kb_proxy = kb.kb_find_kb(kbid);
        }

	          if (tab_or_fun == null)
        {
	            tab_or_fun = (kbrti_keyed_relation_load_keys) kb_proxy
	                .kbrtx_generic_from_id(obj_id);
	            keys = new ArrayList();
	            cstic_seq = new kb_cstic_seq_vec_imp();
	          }
	          else
        {
				      keys.add(cstic_seq);// store Characteristics of previous key
				      // The previous table or function receives its keys only when the next loaded
				      // object starts; the last one receives them after the loop.
				      tab_or_fun.kbrtx_load_keys(keys); // Store keys of previous
				                                        // table/functions
              tab_or_fun = (kbrti_keyed_relation_load_keys) kb_proxy // Save
                  // collected new table/function for next key in the list
                  .kbrtx_generic_from_id(obj_id);
			
				      keys.clear();
	            cstic_seq = new kb_cstic_seq_vec_imp();
		      }
		    }
	        else
		  {
	          if (!last_kbid.equals(kbid))
	          {
          load_kb_p = true;
			    }
		  }

	        last_kbid = kbid;
	        last_obj_id = obj_id;
	        // Setting last_key_id when the object changes keeps the object's first key from
	        // closing an empty list.
	        last_key_id = key_id;

	      }

		    if (!load_p)
        {
	        continue; // skip rows of objects which are not to be loaded
        }

	      cstic_id = result.db_get_row_element_int(3);
	      cstic_kb_id = result.db_get_row_element_int(4);

		    // A new ALTNR closes the current key's characteristic list and starts the next one.
		    if (!key_id.equals(last_key_id))
        {
			      keys.add(cstic_seq);// Now we have a new key which prevous
	        // characteristic list should be saved
	        cstic_seq = new kb_cstic_seq_vec_imp();
	
		    }

	      kbrti_internal kb_cstic_proxy = kb.kb_find_kb(cstic_kb_id);
        cstic = kb_cstic_proxy.kbrtx_cstic_from_uid(cstic_id);
	      cstic_seq.pushz(cstic);
	    }
	    while (result.db_next_row_p());
	    result.db_finish();
	
	    // Save last table/function key list
	    if (tab_or_fun != null)
      {
		      keys.add(cstic_seq);
		      tab_or_fun.kbrtx_load_keys(keys);
		    }

  }

  /**
   * Finds for the given product name and type all the potential models (communication
   * layer models). If more than one model found only the first is taken.
   *
   * @param prod_name a String, representing the product name, has to be not null
   * @param prod_type an int, representing the product type
   * @return the name of the model found in the DB if any, otherwise null
   */
  @Override
  public String kb_find_model_for_product(String prod_name, int prod_type)
  {
    String model_projection[] = new String[]
    { "KBID" };
    // get kbid
    sys_query_pair query[] = kbrtx_create_client_query(3);

    query[0] = new sys_query_pair("OBJNAME", prod_name);
    query[1] = new sys_query_pair("OBJTYPE", prod_type);

    // Slots 0 and 1 name the product; the last slot comes from kbrtx_create_client_query.
    res result = kbrtx_read_table("COMM_CFGOCLASS", query, model_projection);

    vector v = new vector();

    if (!res.db_empty_results_p(result))
    {
      try
      {
        do
        {
          // get kbid
          Integer kbid = result.db_get_row_element_int(0);

          v.push(kbid);
        }
        while (result.db_next_row_p());
      }
      finally
      {
        result.db_finish();
      }
    }

    if (v.length() == 0)
    {
      return null;
    }

    int[] kbids = new int[v.length()];
    Enumeration e = v.elements();
    int i = 0;
    while (e.hasMoreElements())
    {
      kbids[i] = ((Integer) e.nextElement()).intValue();
      i++;
    }

    // Only the first KBID read is used to find the hierarchy.
    String[] model = kb_get_hierarchy(kbids[0]);
    if (model != null)
    { // get name of hierarchy object
      // Returns the hierarchy NAME. The result is null when no product row or no hierarchy row
      // exists.
      return (model[0]);
    }
    return null;
  }

  // Get the hierarchy object for the found kbid
  /**
   * Finds for the given kbid the related (communication layer model), and returns name
   * and category.
   *
   * @param kbid an integer, representing the knowledgebase id, has to be not null
   * @return the name and category of the hierarchy object in a String array for the given
   * knowledgebase id
   */
  @Override
  public String[] kb_get_hierarchy(Integer kbid)
  {

    sys_query_pair model_hierarchy_query[] = null;
    model_hierarchy_query = kbrtx_create_client_query(2);
    model_hierarchy_query[0] = new sys_query_pair("KBID", kbid);
    String model_hierarchy_projection[] = new String[]
    { "NAME", "CATEGORY" };
    res result = null;
    result = kbrtx_read_table("COMM_CFGHIER", model_hierarchy_query,
        model_hierarchy_projection);
    if (res.db_empty_results_p(result))

    {
      return null;
    }

    // there is only one hierarchy object name and category for one kbid
    String[] hierarchy_pair = new String[2];
    // Only the first row is read; further rows are not checked.
    hierarchy_pair[0] = result.db_get_row_element_string(0); // name
    hierarchy_pair[1] = result.db_get_row_element_string(1); // category

    result.db_finish();

    return hierarchy_pair;
  }

  // HELPER METHODS

  /**
   * Increments the characteristics count of each object for each of its rows.
   *
   * @param kb the knowledge base
   * @param rows The rows (objkbid, objid, charkbid, charid, classification relevance).
   */
  void kbrtx_fill_local_characteristic_count(kbrti_working_set kb, /* IN */vector rows)
  {
	    Integer kbid;
	    Integer uid;
    Integer last_kbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_uid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kb_abstract_type_imp object = null;
    kbrti_internal kb_proxy = null;

    for (int i = 0; i < rows.length(); i++)
    {
      Object[] row = (Object[]) rows.elementAt(i);
      kbid = (Integer) row[0];
      uid = (Integer) row[1];

      // Rows arrive in KBID, OBJID order, so each object is resolved once per run of its rows.
      // Every row adds one to its object's count.
      if (!kbid.equals(last_kbid) || !uid.equals(last_uid))
      {
        if (!kbid.equals(last_kbid))
        {
          last_kbid = kbid;
          kb_proxy = kb.kb_find_kb(kbid);
        }
        last_uid = uid;
        object = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(uid);
      }
      object.inc_cstic_count();
    }

  }

  /**
   * Sets the position of each characteristic in a hierarchy graph.
   *
   * @param kb The knowledge bases in the hierarchy.
   * @param query The query to load the positions.
   * @param sort_by Not used; the positions are always sorted by KBID, OBJID.
   * @param uids_to_load The ids of the objects to be loaded.
   */
  private void kbrtx_get_char_positions(kbrti_working_set kb, sys_query_pair[] query,
      String[] sort_by, hash_set uids_to_load)
  {
    kb.kbrtx_notice_table_loading("COMM_CFGCHAPOS");

    String projection[] = new String[5];
    projection[0] = "KBID";
    projection[1] = "OBJID";
    projection[2] = "CHARID";
    projection[3] = "CHARKBID";
    projection[4] = "POSNR";

    // The sort_by argument is replaced: positions are always read sorted by KBID and OBJID.
    sort_by = new String[2];
    sort_by[0] = "KBID";
    sort_by[1] = "OBJID";

    res result = kbrtx_read_table("COMM_CFGCHAPOS", query, projection, sort_by);

    if (res.db_empty_results_p(result))

	    {
		      return;
    }

    boolean load_p = false;
    boolean load_kb_p = false;
    Integer last_kb_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_obj_id = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kbrtc_internal_id internal_id = null;
    kb_abstract_type_imp object = null;
	    Integer cstic_id = null;
	    Integer char_kb_id = null;
	    Integer position = null;
	    kb_cstic cstic = null;
    kbrti_internal kb_proxy = null;
    kbrti_internal cstic_kb_proxy = null;
	    do
	    {
	      Integer kb_id = result.db_get_row_element_int(0);
	      Integer obj_id = result.db_get_row_element_int(1);

			// as the sql query was sorted by OBJKBID, OBJID, we can use this criteria to
			// find out
	      // when to search for kbid
	      // or when the object for the last found objkbid are still valid, so that we
			// don't need to search again (improve load performance)
	      if (!kb_id.equals(last_kb_id) || !obj_id.equals(last_obj_id))
	      {

	        internal_id = new kbrtc_internal_id(kb_id, obj_id);
	        load_p = uids_to_load.memberp(internal_id);

      	  if (load_p)
	        {
	          if (!last_kb_id.equals(kb_id) || load_kb_p)
	          { // when load_kb_p is set, there
	                // is no need to look first if there has not been a new kb_id.
            kb_proxy = kb.kb_find_kb(kb_id);
          }

	          object = (kb_abstract_type_imp) kb_proxy.kbrtx_object_from_id(obj_id);

        }
	        else
        {
	          if (!last_kb_id.equals(kb_id))
	          {
	            load_kb_p = true;
      	  }
        }
	        last_kb_id = kb_id;
	        last_obj_id = obj_id;

      }

      if (!load_p)
	      {
	        continue; // a priori contradiction to kbrti_local_inherited_char behaviour
      }

      cstic_id = result.db_get_row_element_int(2);
	      char_kb_id = result.db_get_row_element_int(3);
	      position = result.db_get_row_element_int(4);

      // TODO POINTER OPTPIMIZATION
	      cstic_kb_proxy = kb.kb_find_kb(char_kb_id);
	      cstic = cstic_kb_proxy.kbrtx_cstic_from_uid(cstic_id);

	      // create local characteristic if it doesn't exist.
	      kbrti_class_cstic_internal class_char = null;
      // A characteristic not attached to the class is logged as a warning, and its position is
      // skipped.
      try
      {
        class_char = object.kbrtx_get_cstic(cstic, "COMM_CFGCHAPOS");
      }
      catch (exc_inconsistent_database e)
      {
        // continue with the next row if the Cstic is not found.
        logging.warningT(e.getMessage());
        continue;
      }
        // POSNR is stored as read, whereas kbrtx_load_table_column_positions subtracts one.
        class_char.kbrtx_set_local_position(position);

    }
    while (result.db_next_row_p());

    result.db_finish();
  }

  /**
   * Attaches the characteristics of the given rows to their objects.
   *
   * @param kb
   * @param rows The rows (objkbid, objid, charkbid, charid, classification relevance).
   */
  private void kbrtx_create_local_characteristics(kbrti_working_set kb, /* IN */vector rows)
  {

	    Integer objkbid;
		Integer objid;
	    Integer charkbid;
	    Integer charid;

    Integer last_objkbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_objid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_charkbid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    Integer last_charid = oo_class_generic.C_ILLEGAL_CLASS_ID;
    kb_abstract_type_imp object = null;
    kbrti_cstic_internal cstic = null;
	    kbrti_internal kb_obj_proxy = null;
	    kbrti_internal kb_char_proxy = null;

    for (int i = 0; i < rows.length(); i++)
    { // rows loop

      Object[] row = (Object[]) rows.elementAt(i);
      objkbid = (Integer) row[0];

      objid = (Integer) row[1];

      if (!objkbid.equals(last_objkbid))
      {
        last_objkbid = objkbid;
        kb_obj_proxy = kb.kb_find_kb(objkbid);
        // A new kb resets last_objid, so an object with the same OBJID in the new kb is still
        // looked up.
        last_objid = oo_class_generic.C_ILLEGAL_CLASS_ID; // force classid update
      }

      if (!last_objid.equals(objid))
      {
        last_objid = objid;
        object = (kb_abstract_type_imp) kb_obj_proxy.kbrtx_object_from_id(objid);
      }

      charkbid = (Integer) row[2];

      charid = (Integer) row[3];

      if (!last_charkbid.equals(charkbid))
      {
        // Each time we enter a new charkbid, the last charid should be reset to a
        // value not equal.
        kb_char_proxy = kb.kb_find_kb(charkbid);
        last_charid = oo_class_generic.C_ILLEGAL_CLASS_ID; // force charid update
      }

      if (!last_charid.equals(charid))
      {
        last_charid = charid;
        // cache the cstic, when we have to parse again the entries which belong to the
        // charid.
        cstic = kb_char_proxy.kbrtx_cstic_from_uid(charid);
      }

      // The relevance flag comes from CLASSIFREL in the buffered row.
      boolean relevant_for_classification_p = ((Boolean) row[4]).booleanValue();
      // create inherited characteristics
      object.kbrtx_attach_cstic_to_object(cstic, false, relevant_for_classification_p);
    } // row loop
  }

  /**
   * Converts the vector of integer ID objects into an array of integers.
   *
   * @param integer_vector The vector of integers.
   *
   * @return The int array corresponding to a vector of integers.
   */
  protected int[] to_int_array(vector integer_vector)
  {
    // null in gives null out, which kbrtx_init relies on for kbs without parents. Every element
    // must be a non-null Integer.
    if (null == integer_vector)
    {
      return null;
    }
    Integer[] integer_array = new Integer[integer_vector.length()];
    integer_vector.copy_into(integer_array);
    int[] int_array = new int[integer_array.length];
    for (int i = 0; i < integer_array.length; i++)
    {
      int_array[i] = integer_array[i].intValue();
    }
    return int_array;
  }

  /**
   * Returns the class name for the given object name; the kbid is not used.
   *
   * @param obj_name A string representing the name of a class object.
   * @param kbid The kbid for the above class.

   * @return The object name.
   */

  @Override
  protected String kbrtx_build_class_name(String obj_name, int kbid)
  {
     // kbid is ignored; the class name is the object name.
     return(obj_name);
   }

  @Override
  protected void kbrtx_warning(
	    kbrti_working_set kb, String warning)
	  {
	    // The warning is logged only when the warning level is on, but it is always added to the
	    // working set.
	    if (logging.beWarning())
	    {
	      logging.warningT(warning);
	    }

    kb.kbrtx_add_warning(warning);

  }

  @Override
  public String kbrtx_get_mapped_db_table_name (
      String tableName
  )
  {
    // Names are used unchanged here. kb_get_sheaf, kbrtx_get_root_kbid and
    // kbrtx_get_phys_table_name pass through this before reading from kb_db directly.
    return tableName;
  }

	// Both disk query methods lock this loader, so they run one at a time per instance.
	@Override
	public synchronized void kb_execute_on_disk_query(
          kbrti_table_internal table,
          kb_class_query_seq   query_seq,
          kbrti_cstic_internal[] column_cstic)
  {
    kbrtc_load_variant_table_content.kb_execute_on_disk_query(this, table, query_seq, column_cstic);
  }

	   @Override
	   public synchronized kb_query_table_result_bypass_buffer kb_execute_on_disk_query_bypass_buffer(
	                      kbrti_table_internal table,
	                      kb_class_query_seq   query_seq,
	                      kb_cstic_seq         column_cstic,
	                      kb_cstic_seq		   orderby)
   {
	    return kbrtc_load_variant_table_content.kb_execute_on_disk_query_bypass_buffer(
	        this, table, query_seq, column_cstic, orderby);
   }

  @Override
  public void kbrtx_load_table_data(
          kbrti_table_internal table)
  {
    kbrtc_load_variant_table_content.kbrtx_load_table_data(this, table);
  }

  @Override
  public String kbrtx_get_phys_table_name (
    kbrti_table_internal table
    )
  {
    // Without a COMM_CFGVTABLE row, the table's own text is the physical name.
    String phys_table_name = table.expl_get_text();

    sys_query_pair  query[] = kbrtx_create_kbid_query (table.kbrtx_get_kb(), 3);
    query[1] = new sys_query_pair ("EXT_NAME",       table.expl_get_text());
    // ACTIVE matches any of " ", "T" or "D".
    query[2] = new sys_query_pair ("ACTIVE"  , new String[]{" ", "T", "D"});

    String projection[] =
    {   "DB_NAME"
    };

    res result = kb_db().db_read_table(kbrtx_get_mapped_db_table_name("COMM_CFGVTABLE"), query,projection);

    if (!res.db_empty_results_p(result))
    {
      phys_table_name = result.db_get_row_element_string (0);
      // More than one matching row throws.
      if (result.db_next_row_p())
      {
        result.db_finish();
        throw new exc_inconsistent_database ("More than one row found for client: " +
                                             kb_get_client() +
                                             " kbid: " + table.kbrtx_get_kb().get_uid() +
                                             " in table " + "COMM_CFGVTABLE");
      }
      result.db_finish();
    }
    return phys_table_name;
  }

  @Override
  public void kbrtx_get_phys_column_names (
    kbrti_table_internal table,
    sys_query_pair  query[],
    String projection[],
    String sort[]
  )
  {
    /* No implementation needed as by default it is same as existing column names*/
  }

}
