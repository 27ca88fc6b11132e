/*
 * Looks up kb descriptors from the COMM_CFGKB header table and fills each one from related tables:
 * profiles and their objects from COMM_CFGPROF and COMM_CFGOCLASS, root and fiber kb ids from
 * COMM_CFGKBLINK, hierarchy data from COMM_CFGHIER, and a summed fiber build. Public finders build
 * an array of sys_query_pair conditions, hand it to kbrtx_create_kb_descriptor_seq, and return
 * either the sequence or its first element. The product-based finders first turn a product into
 * candidate kbids and afterwards narrow the result by status and then by usage and orgid. Most
 * private steps come in two copies, one reading from Environment.get_db() and one from a named
 * data source. Further helpers map profile object names to kbids and back.
 */
package com.sap.sce.kbrt.imp;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.kbrt.kb_descriptor;
import com.sap.sce.kbrt.kb_descriptor_seq;
import com.sap.sce.kbrt.kb_model_view;
import com.sap.sce.kbrt.kbrti_db_constants;
import com.sap.sce.kbrt.object_type;
import com.sap.sxe.Environment;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.seq.ordered_multiple_map;
import com.sap.sxe.sys.seq.vector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Every member is static, so callers use the finder through the class name and no instance state
 * exists; only the logging handle and the projection array are shared between calls.
 */
public class kb_finder implements kbrti_db_constants
{

    /**
     * One logging handle for the class, named by the class name; the public finders trace entry
     * and exit with their arguments and results through it.
     */
    private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(kb_finder.class.getName());

    /**
     * Column list for every COMM_CFGKB header read; kbrtx_create_kb_descriptor reads values by
     * their position in this array (0 LOGSYS, 3 KBID, 13 ACTIVE, 20 STORAGE and so on), so
     * inserting or reordering a column shifts every index read there.
     */
    protected final static String[] kb_header_projection =
    { "LOGSYS", "KBOBJNAME", "VERSION", "KBID", "BUILD", "FROMDATE", "CREATOR", "CREADATE", "CHANGER", "CHANGEDATE", "LANG_DOWN", "KLART_DOWN", "CLASSICDEP", "ACTIVE",
            "STATUSID", "TODATE", "ORGTYPE", "ORGID", "KB_USAGE", "KB_TYPE", "STORAGE" };

    // ------------------------------------------------------
    // private constants:

    private static final String C_BOOLEAN_TRUE_PME = "1";
    private static final String C_BOOLEAN_FALSE_PME = "0";

    /**
     * Builds a query holding only the client restriction, used when all kbs of the client are
     * wanted.
     */
    private static sys_query_pair[] kbrtx_create_client_query()
    {
        return kbrtx_create_client_query(1);
    }

    /**
     * Allocates query_count slots and fills only the last with the MANDT condition for
     * Environment.get_client(); callers fill indices 0 to query_count-2 themselves. For
     * query_count 3 the result is [free, free, MANDT]. query_count must be at least 1, and it must
     * match the number of conditions the caller adds, or empty slots remain.
     */
    private static sys_query_pair[] kbrtx_create_client_query(int query_count)
    {
        sys_query_pair[] query = new sys_query_pair[query_count];
        /*
         * The client restriction always occupies the last query entry.
         */
        query[query_count - 1] = new sys_query_pair("MANDT", Environment.get_client());
        return query;
    }

    /**
     * Reads the COMM_CFGKB header rows matching query, ordered by FROMDATE then VERSION, and turns
     * each row into a full descriptor through kbrtx_create_kb_descriptor. A null comparator gives
     * a sequence with the default order of kb_descriptor_seq_imp; otherwise the comparator is
     * handed to it. On an empty read the shared C_EMPTY constant is returned instead of a fresh
     * sequence, so the product finders change the result only when it has elements.
     */
    private static kb_descriptor_seq_imp kbrtx_create_kb_descriptor_seq(sys_query_pair[] query, Comparator comp, Boolean isRich)
    {
        kb_descriptor descriptor = null;
        kb_descriptor_seq_imp descriptors = null;
        if (comp == null)
        {
            descriptors = new kb_descriptor_seq_imp();
        }
        else
        {
            descriptors = new kb_descriptor_seq_imp(comp);
        }

        String[] order =
        { "FROMDATE", "VERSION" };

        res result = Environment.get_db().db_read_table("COMM_CFGKB", query, kb_header_projection, order);

        try
        {

            if (res.db_empty_results_p(result))
            {
                return kb_descriptor_seq_imp.C_EMPTY;
            }

            // The loop reads a row before advancing, which relies on the result standing on its
            // first row once it is known to be non-empty; db_next_row_p then moves on until no row
            // is left.
            do
            {
                descriptor = kbrtx_create_kb_descriptor(result, isRich);
                descriptors.add(descriptor);
            } while (result.db_next_row_p());
        }
        finally
        {
            // Runs on every exit, including the early C_EMPTY return and an exception while
            // building a descriptor, so the header result is always released.
            closeResultSet(result);
        }
        return descriptors;
    }

    /**
     * Releases a result through db_finish and does nothing for null, so finally blocks can call it
     * without their own check.
     */
    private static void closeResultSet(res result)
    {
        if (result != null)
        {
            result.db_finish();
        }
    }

    /**
     * Named-data-source twin of the reader above: same query handling, order and empty result, but
     * rows come from Environment.get_db(dataSourceName) and each descriptor is built with the
     * data-source variants and is given the source name.
     */
    private static kb_descriptor_seq_imp kbrtx_create_kb_descriptor_seq(sys_query_pair[] query, Comparator comp, String dataSourceName)
    {
        kb_descriptor descriptor = null;
        kb_descriptor_seq_imp descriptors = null;
        if (comp == null)
        {
            descriptors = new kb_descriptor_seq_imp();
        }
        else
        {
            descriptors = new kb_descriptor_seq_imp(comp);
        }

        String[] order =
        { "FROMDATE", "VERSION" };

        res result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGKB", query, kb_header_projection, order);

        try
        {

            if (res.db_empty_results_p(result))
            {
                return kb_descriptor_seq_imp.C_EMPTY;
            }

            do
            {
                // The cast holds because kbrtx_create_kb_descriptor always builds a
                // kb_descriptor_imp, which is the type that takes the data source name.
                descriptor = kbrtx_create_kb_descriptor(result, dataSourceName, Boolean.TRUE);
                ((kb_descriptor_imp) descriptor).setKb_DataSource(dataSourceName);
                descriptors.add(descriptor);
            } while (result.db_next_row_p());
        }
        finally
        {
            closeResultSet(result);
        }
        return descriptors;
    }

    /**
     * Builds one descriptor from the current header row. Values are read by position in
     * kb_header_projection, and positions 7, 10, 11 and 15 are not read. Profiles are read first
     * because the constructor takes them. The four lookups afterwards run in a fixed order: the
     * root id must be set before kbrtx_get_fiberkbids, which does anything only when a root id
     * exists, and the fiber ids must be set before kbrtx_calculate_fiber_build sums their builds.
     */
    private static kb_descriptor kbrtx_create_kb_descriptor(res result, Boolean isRich)
    {

        String logsys = result.db_get_row_element_string(0);
        // A null LOGSYS value becomes the empty string, so the descriptor never holds null there.
        if (null == logsys)
            logsys = "";
        String name = result.db_get_row_element_string(1);
        String hierarchy_name = name;
        String version = result.db_get_row_element_string(2);
        Integer id = result.db_get_row_element_int(3);
        // The Integer id is unboxed into the int parameter of kbrtx_get_profiles; for every header
        // row this costs one COMM_CFGPROF read plus one COMM_CFGOCLASS read per profile.
        vector profiles = kbrtx_get_profiles(id, isRich);
        Integer build = result.db_get_row_element_int(4);
        SAPDate from = result.db_get_row_element_date(5);
        String creator = result.db_get_row_element_string(6);
        String modifier = result.db_get_row_element_string(8);
        SAPDate modified = result.db_get_row_element_date(9);
        boolean has_classical_dep_p = result.db_get_row_element_bool(12);
        boolean active_p = result.db_get_row_element_bool(13);
        Integer statusid = result.db_get_row_element_int(14);
        String org_type = result.db_get_row_element_string(16);
        String orgid = result.db_get_row_element_string(17);
        Integer kb_usage = result.db_get_row_element_int(18);
        Integer kb_type = result.db_get_row_element_int(19);
        Integer storage = result.db_get_row_element_int(20);

        kb_descriptor_imp des = new kb_descriptor_imp(logsys, name, version, org_type, orgid, kb_usage, active_p, id, build, creator, from, modifier, modified, storage, kb_type,
                statusid, profiles, has_classical_dep_p);

        kbrtx_get_rootkbid(des, isRich);
        kbrtx_get_fiberkbids(des, isRich);
        kbrtx_get_hierarchy_name(des, isRich);
        kbrtx_calculate_fiber_build(des, isRich);

        return des;
    }

    /**
     * Same as the builder above, except that profiles, links, hierarchy and fiber builds are read
     * from the named data source instead of the default database.
     */
    private static kb_descriptor kbrtx_create_kb_descriptor(res result, String dataSourceName, Boolean isRich)
    {

        String logsys = result.db_get_row_element_string(0);
        if (null == logsys)
            logsys = "";
        String name = result.db_get_row_element_string(1);
        String hierarchy_name = name;
        String version = result.db_get_row_element_string(2);
        Integer id = result.db_get_row_element_int(3);
        vector profiles = kbrtx_get_profiles(id, dataSourceName, isRich);
        Integer build = result.db_get_row_element_int(4);
        SAPDate from = result.db_get_row_element_date(5);
        String creator = result.db_get_row_element_string(6);
        String modifier = result.db_get_row_element_string(8);
        SAPDate modified = result.db_get_row_element_date(9);
        boolean has_classical_dep_p = result.db_get_row_element_bool(12);
        boolean active_p = result.db_get_row_element_bool(13);
        Integer statusid = result.db_get_row_element_int(14);
        String org_type = result.db_get_row_element_string(16);
        String orgid = result.db_get_row_element_string(17);
        Integer kb_usage = result.db_get_row_element_int(18);
        Integer kb_type = result.db_get_row_element_int(19);
        Integer storage = result.db_get_row_element_int(20);

        kb_descriptor_imp des = new kb_descriptor_imp(logsys, name, version, org_type, orgid, kb_usage, active_p, id, build, creator, from, modifier, modified, storage, kb_type,
                statusid, profiles, has_classical_dep_p);
        kbrtx_get_rootkbid(des, dataSourceName);
        kbrtx_get_fiberkbids(des, dataSourceName);
        kbrtx_get_hierarchy_name(des, dataSourceName);
        kbrtx_calculate_fiber_build(des, dataSourceName);

        return des;
    }

    /**
     * Finds the kbs in which product_name of the given object type is a profile object. Without
     * product_type the OBJTYPE value 2 is used; otherwise the type name is mapped to its database
     * value through object_type. Every COMM_CFGOCLASS row found triggers one COMM_CFGPROF read,
     * and the row's KBID is kept only if a profile row has that KBID as both KBID and OBJKBID
     * together with the row's OBJID. A kbid is added once per qualifying row, so it can appear
     * more than once, and the result is an empty array, not null, when nothing qualifies.
     */
    private static int[] kbrtx_create_kbid_seq(String product_name, String product_type, Boolean isRich)
    {
        Integer type = 2;
        if (product_type != null)
        {
            object_type obj_type = object_type.kbrtx_get_object_type(product_type);
            type = obj_type.kbrtx_get_db_value();
        }

        sys_query_pair[] query = kbrtx_create_client_query(3);

        query[0] = new sys_query_pair("OBJNAME", product_name);
        query[1] = new sys_query_pair("OBJTYPE", type);

        String[] projection =
        { "KBID", "OBJID" };

        sys_query_pair[] profile_query = kbrtx_create_client_query(3);
        String[] profile_projection =
        { "KBID", "OBJKBID", "OBJID" };
        Integer kbid = null;
        Integer oclassid = null;

        List ids = new ArrayList();
        res result = Environment.get_db().db_read_table("COMM_CFGOCLASS", query, projection);
        try
        {

            if (!res.db_empty_results_p(result))
            {
                do
                {
                    kbid = result.db_get_row_element_int(0);
                    oclassid = result.db_get_row_element_int(1);
                    // A fresh four-slot query per row: three conditions plus the client
                    // restriction in the last slot.
                    profile_query = kbrtx_create_client_query(4);
                    profile_query[0] = new sys_query_pair("KBID", kbid);
                    profile_query[1] = new sys_query_pair("OBJKBID", kbid);
                    profile_query[2] = new sys_query_pair("OBJID", oclassid);

                    res prof_result = Environment.get_db().db_read_table("COMM_CFGPROF", profile_query, profile_projection);
                    if (!res.db_empty_results_p(prof_result))
                    {
                        ids.add(kbid);
                    }
                    // Each profile result is released right after its emptiness check, still
                    // inside the outer loop.
                    closeResultSet(prof_result);
                } while (result.db_next_row_p());
            }
        }
        finally
        {
            closeResultSet(result);
        }

        // Copies the collected Integer ids into a primitive array in list order.
        int[] ids_array = new int[ids.size()];
        for (int i = 0; i < ids_array.length; i++)
        {
            ids_array[i] = ((Integer) ids.get(i)).intValue();
        }

        return ids_array;
    }

    /**
     * Returns the first loadable kb with the given id, or null if there is
     * none.
     */
    public static kb_descriptor kb_get_loadable_kb(Integer kbid)
    {
        Object args[] =
        { kbid };
        logging.entering("kb_get_loadable_kb(...)", args);
        // Delegates with isRich TRUE; that method already turns an empty read into null, so both
        // null and an empty sequence are treated as not found here.
        kb_descriptor_seq seq = kb_get_loadable_kbs(kbid, Boolean.TRUE);
        if (null == seq || 0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb(...)");
            return null;
        }
        logging.exiting("kb_get_loadable_kb(...)", seq.first().toString());
        return (kb_descriptor) seq.first();
    }

    /**
     * Returns the first loadable kb for the given logical system, name and
     * version, or null if there is none.
     */
    public static kb_descriptor kb_get_loadable_kb(String logsys, String kbname, String kbversion)
    {
        Object args[] =
        { logsys, kbname, kbversion };
        logging.entering("kb_get_loadable_kb(...)", args);
        // The lookup by LOGSYS, KBOBJNAME and VERSION always adds the client restriction and does
        // not restrict ACTIVE; further matches are dropped and only seq.first() is returned.
        kb_descriptor_seq seq = kb_get_loadable_kbs(logsys, kbname, kbversion);
        if (null == seq || 0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
            return null;
        }
        else
        {
            args = new Object[1];
            args[0] = seq.first();
            logging.exiting("kb_get_loadable_kb(...)", seq.first());
            return (kb_descriptor) seq.first();
        }
    }

    /**
     * Returns the first loadable kb for the given logical system, name,
     * version and active flag, or null if there is none.
     */
    public static kb_descriptor kb_get_loadable_kb(String logsys, String kbname, String kbversion, Boolean active)
    {
        Object args[] =
        { logsys, kbname, kbversion, active };
        logging.entering("kb_get_loadable_kb(...)", args);
        // Passes the active flag through: null leaves ACTIVE unrestricted, TRUE or FALSE match the
        // values 'T' or 'F'.
        kb_descriptor_seq seq = kb_get_loadable_kbs(logsys, kbname, kbversion, active, Boolean.TRUE);
        if (null == seq || 0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
            return null;
        }
        else
        {
            args = new Object[1];
            args[0] = seq.first();
            logging.exiting("kb_get_loadable_kb(...)", seq.first());
            return (kb_descriptor) seq.first();
        }
    }

    /**
     * Finds a loadable kb by name and version. Returns the first match or
     * null if there is none.
     * 
     * @param kbname
     * @param kbversion
     * @return
     */
    public static kb_descriptor kb_get_loadable_kb(String kbname, String kbversion)
    {
        Object args[] =
        { kbname, kbversion };
        logging.entering("kb_get_loadable_kb(...)", args);
        // Name and version may each be null; the overload below then queries only by the one that
        // is set.
        kb_descriptor_seq seq = kb_get_loadable_kbs(kbname, kbversion, Boolean.TRUE);
        if (null == seq || seq.length() == 0)
        {
            logging.exiting("kb_get_loadable_kb", "no kb found");
            return null;
        }
        else
        {
            // Several matches are only logged as a warning; the first one is still returned.
            if (seq.length() == 1)
            {
                logging.debugT("kb_get_loadable_kb(String, String) found one kb");
            }
            else
                logging.warningT("kb_get_loadable_kb(String, String) found several kbs");
            logging.exiting("kb_get_loadable_kb(kbName, kbVersion): found", seq.first());
            return (kb_descriptor) seq.first();
        }
    }

    /**
     * Returns the first kb of the product-based search with ACTIVE restricted to true and isRich
     * TRUE, or null if the search finds nothing.
     */
    public static kb_descriptor kb_get_loadable_kb(String logsys, String productType, String productID, Integer usage, String orgType, String orgid, SAPDate date, Integer status)
    {
        Object args[] =
        { logsys, productType, productID, usage, orgType, orgid, date, status };
        logging.entering("kb_get_loadable_kb(...)", args);
        kb_descriptor_seq seq = kb_get_loadable_kbs(logsys, productType, productID, usage, orgType, orgid, date, status, Boolean.TRUE, Boolean.TRUE);
        if (null == seq || seq.length() == 0)
        {
            logging.exiting("kb_get_loadable_kb(...)", "no kb found");
            return null;
        }
        else
        {
            logging.exiting("kb_get_loadable_kb(...)", seq.first().toString());
            return (kb_descriptor) seq.first();
        }
    }

    /**
     * Same as the method above, but the caller chooses the active flag, and null leaves ACTIVE
     * unrestricted.
     */
    public static kb_descriptor kb_get_loadable_kb(String logsys, String productType, String productID, Integer usage, String orgType, String orgid, SAPDate date, Integer status, Boolean active)
    {
        Object args[] =
        { logsys, productType, productID, usage, orgType, orgid, date, status };
        logging.entering("kb_get_loadable_kb(...)", args);
        kb_descriptor_seq seq = kb_get_loadable_kbs(logsys, productType, productID, usage, orgType, orgid, date, status, active, Boolean.TRUE);
        if (null == seq || seq.length() == 0)
        {
            logging.exiting("kb_get_loadable_kb(...)", "no kb found");
            return null;
        }
        else
        {
            logging.exiting("kb_get_loadable_kb(...)", seq.first().toString());
            return (kb_descriptor) seq.first();
        }
    }

    /**
     * Product-based search. A product id or type first yields candidate kbids. A header query is
     * then built only from the criteria that are given, the rows are read, kbs with another status
     * are removed, and kbrtx_get_most_spezialized_kbs narrows the rest by usage and orgid. Unlike
     * the finders by name this always returns a sequence, possibly empty, and never null.
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String logsys, String productType, String productID, Integer usage, String orgType, String orgid, SAPDate date, Integer status, Boolean active,
            Boolean isRich)
    {
        Object args[] =
        { logsys, productType, productID, usage, orgType, orgid, date, status };
        logging.entering("kb_get_loadable_kbs(...)", args);
        int[] kbids = null;
        // With neither product id nor type, kbids stays null and no KBID condition is added at
        // all.
        if(productID != null || productType != null)
            kbids = kbrtx_create_kbid_seq(productID, productType, isRich);
        
        // An empty candidate list means no kb has the product as a profile object, so the header
        // read is skipped and the shared C_EMPTY is returned; this exit writes no exiting log.
        if (null != kbids && 0 == kbids.length)
        {
            return kb_descriptor_seq_imp.C_EMPTY;
        }

        // Five slots, of which at most four can be filled; count tracks how many are used, and the
        // array is trimmed below so no empty slot reaches the read.
        sys_query_pair[] query = new sys_query_pair[5];
        int count = 0;
        if (logsys != null)
            query[count++] = new sys_query_pair("LOGSYS", logsys, "=");
        if (date != null)
        {
            // Keeps kbs whose FROMDATE is on or before the given date.
            query[count++] = new sys_query_pair("FROMDATE", date, "<=");
        }
        if (kbids != null)
            query[count++] = new sys_query_pair("KBID", kbids);
        if (active != null)
        {
            // The flag is matched against either spelling: TRUE accepts 'T' or '1', FALSE accepts
            // 'F' or '0'.
            query[count++] = new sys_query_pair("ACTIVE", active.booleanValue() ? new String[]
                        {
                                "T", "1" }
                                : new String[]
            { "F", "0" });
        }
        // Example: with only logsys and date given, count is 2 and the read gets a two-element
        // query.
        sys_query_pair[] newquery = new sys_query_pair[count];
        System.arraycopy(query, 0, newquery, 0, count);

        kb_descriptor_seq_imp seq = kbrtx_create_kb_descriptor_seq(newquery, null, isRich);
        // Removal iterates over an ArrayList copy so that seq.remove does not change the
        // collection being iterated. If the read was empty, seq is C_EMPTY, the copy is empty and
        // nothing is removed, so the shared constant is left as it was.
        if (status != null)
        {
            kb_descriptor desc;
            List seq_temp = new ArrayList(seq);
            Iterator seq_iter = seq_temp.iterator();
            while (seq_iter.hasNext())
            {
                desc = (kb_descriptor) seq_iter.next();
                if (desc.kb_status().intValue() != status.intValue())
                    seq.remove(desc);
            }
        }

        // Runs after the status filter, so the usage tiers only choose among kbs that already have
        // the wanted status.
        kbrtx_get_most_spezialized_kbs(seq, usage, orgType, orgid);

        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
        }
        else
        {
            args = new Object[1];
            args[0] = seq;
            logging.exiting("kb_get_loadable_kb: found", seq.toString());
        }
        return seq;
    }

    /**
     * Same as kb_get_loadable_kbs, but the product is looked up by name only,
     * without restricting the object type.
     * 
     * @param productID
     * @return
     */
    public static kb_descriptor_seq kb_get_loadable_kbs_without_objType(String logsys, String productID, Integer usage, String orgType, String orgId, SAPDate validDate, Integer status,
            Boolean active, Boolean isRich)
    {
        Object args[] =
        { logsys, productID, usage, orgType, orgId, validDate, status };
        logging.entering("kb_get_loadable_kbs(...)", args);
        int[] kbids = null;
        // Only a non-null productID triggers the kbid lookup, and that lookup puts no condition on
        // OBJTYPE; without productID no KBID condition is added.
        if (productID != null)
            kbids = kbrtx_create_kbid_seq(productID, isRich);

        if (null != kbids && 0 == kbids.length)
        {
            return kb_descriptor_seq_imp.C_EMPTY;
        }

        sys_query_pair[] query = new sys_query_pair[5];
        int count = 0;
        if (logsys != null)
            query[count++] = new sys_query_pair("LOGSYS", logsys, "=");

        if (validDate != null)
        {
            query[count++] = new sys_query_pair("FROMDATE", validDate, "<=");
        }
        if (kbids != null)
            query[count++] = new sys_query_pair("KBID", kbids);
        if (active != null)
        {
            query[count++] = new sys_query_pair("ACTIVE", active.booleanValue() ? new String[]
                        {
                                "T", "1" }
                                : new String[]
            { "F", "0" });
        }
        sys_query_pair[] newquery = new sys_query_pair[count];
        System.arraycopy(query, 0, newquery, 0, count);

        kb_descriptor_seq_imp seq = kbrtx_create_kb_descriptor_seq(newquery, null, isRich);
        // Same copy-then-remove pattern as in the other product search, for the same reason.
        if (status != null)
        {
            kb_descriptor desc;
            List seq_temp = new ArrayList(seq);
            Iterator seq_iter = seq_temp.iterator();
            while (seq_iter.hasNext())
            {
                desc = (kb_descriptor) seq_iter.next();
                if (desc.kb_status().intValue() != status.intValue())
                    seq.remove(desc);
            }
        }

        kbrtx_get_most_spezialized_kbs(seq, usage, orgType, orgId);

        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
        }
        else
        {
            args = new Object[1];
            args[0] = seq;
            logging.exiting("kb_get_loadable_kb: found", seq.toString());
        }
        return seq;
    }

    /**
     * Product lookup without an OBJTYPE condition: every COMM_CFGOCLASS row named productID
     * counts, whatever its type, and its KBID is kept only if COMM_CFGPROF has a row with that
     * KBID as KBID and OBJKBID and with the row's OBJID. Duplicates and the empty-array result
     * behave as in the typed lookup.
     */
    private static int[] kbrtx_create_kbid_seq(String productID, Boolean isRich)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);

        query[0] = new sys_query_pair("OBJNAME", productID);

        String[] projection =
        { "KBID", "OBJID" };

        sys_query_pair[] profile_query = kbrtx_create_client_query(3);
        String[] profile_projection =
        { "KBID", "OBJKBID", "OBJID" };
        Integer kbid = null;
        Integer oclassid = null;

        List ids = new ArrayList();
        res result = Environment.get_db().db_read_table("COMM_CFGOCLASS", query, projection);
        try
        {
            if (!res.db_empty_results_p(result))
            {
                do
                {
                    kbid = result.db_get_row_element_int(0);
                    oclassid = result.db_get_row_element_int(1);
                    profile_query = kbrtx_create_client_query(4);
                    profile_query[0] = new sys_query_pair("KBID", kbid);
                    profile_query[1] = new sys_query_pair("OBJKBID", kbid);
                    profile_query[2] = new sys_query_pair("OBJID", oclassid);

                    res prof_result = Environment.get_db().db_read_table("COMM_CFGPROF", profile_query, profile_projection);
                    if (!res.db_empty_results_p(prof_result))
                    {
                        ids.add(kbid);
                    }
                    closeResultSet(prof_result);
                } while (result.db_next_row_p());
            }
        }
        finally
        {
            closeResultSet(result);
        }

        int[] ids_array = new int[ids.size()];
        for (int i = 0; i < ids_array.length; i++)
        {
            ids_array[i] = ((Integer) ids.get(i)).intValue();
        }

        return ids_array;
    }

    /**
     * Reads every kb of the current client with no other condition, sorted by
     * C_ALPHABETICALLY_KB_SORT; returns C_EMPTY rather than null when the client has none.
     */
    public static kb_descriptor_seq kb_get_loadable_kbs()
    {
        logging.entering("kb_get_loadable_kbs()");
        sys_query_pair[] query = kbrtx_create_client_query();
        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, kb_descriptor_seq_imp.C_ALPHABETICALLY_KB_SORT, Boolean.TRUE);
        logging.exiting("kb_get_loadable_kbs()", "Number of kbs found: " + seq.length());
        return seq;
    }

    /**
     * Reads all kbs of the client from the given data source, sorted
     * alphabetically.
     * 
     * @param dataSourceName
     * @return
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String dataSourceName)
    {
        logging.entering("kb_get_loadable_kbs(dataSourceName)");
        sys_query_pair[] query = kbrtx_create_client_query();
        // Descriptors built here carry dataSourceName and take their profiles, links and hierarchy
        // from the same source.
        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, kb_descriptor_seq_imp.C_ALPHABETICALLY_KB_SORT, dataSourceName);
        logging.exiting("kb_get_loadable_kbs(dataSourceName)", seq.toString());
        return seq;
    }

    /**
     * Builds the profile list of one kb with one COMM_CFGPROF read by KBID and, for each profile
     * row, one COMM_CFGOCLASS read keyed by that row's OBJKBID, which need not equal its KBID, and
     * OBJID. The stored object type number is turned into a table name through object_type.
     */
    private static vector kbrtx_get_profiles(int kbid, Boolean isRich)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("KBID", kbid);
        String[] projection =
        { "KBID", "PROFNAME", "OBJID", "OBJKBID" };

        res result = Environment.get_db().db_read_table("COMM_CFGPROF", query, projection);
        vector profiles = new vector();
        try
        {
            if (!res.db_empty_results_p(result))
            {
                do
                {
                    kb_descriptor_imp.kbrtx_profile profile = new kb_descriptor_imp.kbrtx_profile();
                    profile.name = result.db_get_row_element_string(1);
                    int obj_id = result.db_get_row_element_int(2);
                    int obj_kbid = result.db_get_row_element_int(3);

                    sys_query_pair[] objquery = kbrtx_create_client_query(3);
                    objquery[0] = new sys_query_pair("KBID", obj_kbid);
                    objquery[1] = new sys_query_pair("OBJID", obj_id);
                    String[] objprojection =
                    { "OBJNAME", "OBJTYPE" };
                    res objresult = Environment.get_db().db_read_table("COMM_CFGOCLASS", objquery, objprojection);
                    try
                    {
                        if (!res.db_empty_results_p(objresult))
                        {
                            // If several object rows match, each one overwrites profile.object, so
                            // the last row wins; with no object row the profile is still pushed
                            // and its object stays unset.
                            do
                            {
                                kb_descriptor_imp.kbrtx_object_key object_key = new kb_descriptor_imp.kbrtx_object_key();
                                object_key.name = objresult.db_get_row_element_string(0);
                                object_key.type = (object_type.kbrtx_get_object_type(objresult.db_get_row_element_int(1))).kbrtx_get_table_name();
                                profile.object = object_key;
                            } while (objresult.db_next_row_p());
                        }
                        // Pushed inside the try, before the object result is released, once per
                        // profile row.
                        profiles.push(profile);
                    }
                    finally
                    {
                        closeResultSet(objresult);
                    }
                } while (result.db_next_row_p());
            }
        }
        finally
        {
            closeResultSet(result);
        }
        return profiles;
    }

    /**
     * Reads the headers of the given kbids for the current client and builds full descriptors with
     * isRich TRUE. Unlike the private reader it gives no sort order and no comparator, and it
     * returns a fresh empty sequence instead of C_EMPTY when nothing is found, so the caller may
     * modify the result.
     */
    public static kb_descriptor_seq_imp kbrtx_create_kb_descriptor_seq(int[] kbids)
    {
        sys_query_pair[] kbQuery = kbrtx_create_client_query(2);
        kbQuery[0] = new sys_query_pair("KBID", kbids);
        res result = Environment.get_db().db_read_table("COMM_CFGKB", kbQuery, kb_header_projection);
        kb_descriptor_seq_imp descriptors = new kb_descriptor_seq_imp();
        try
        {
            if (res.db_empty_results_p(result))
                return descriptors;
            do
            {
                descriptors.add(kbrtx_create_kb_descriptor(result, Boolean.TRUE));
            } while (result.db_next_row_p());
        }
        finally
        {
            closeResultSet(result);
        }
        return descriptors;
    }

    /*
     * Collects the names of the profile objects of the given kbs; returns
     * null if nothing is found.
     */
    public static Set<String> kbrtx_get_profile_objnames(int[] kbids)
    {
        // Step one reads the profile rows of all kbids and maps each OBJID to the kbids whose
        // profiles use it.
        sys_query_pair[] profileObjectsQuery = kbrtx_create_client_query(2);
        profileObjectsQuery[0] = new sys_query_pair("KBID", kbids);
        String[] profileProjection =
        { "OBJID", "KBID" };
        res profileResult = Environment.get_db().db_read_table("COMM_CFGPROF", profileObjectsQuery, profileProjection);
        if (res.db_empty_results_p(profileResult))
        {
            closeResultSet(profileResult);
            return null;
        }

        // Example: profile rows (OBJID 7, KBID 1) and (OBJID 7, KBID 2) give the map {7=[1, 2]}
        // and the OBJID array [7].
        HashMap<Integer, Vector<Integer>> objidKbidHM = createIDsHashMap(profileResult, 0, 1);
        int[] objids = getHMKeyIds(objidKbidHM);
        profileResult.db_finish();
        sys_query_pair[] objnameQuery = kbrtx_create_client_query(2);
        objnameQuery[0] = new sys_query_pair("OBJID", objids);
        String[] objnameProjection =
        { "KBID", "OBJID", "OBJNAME" };
        // Step two reads the object rows of those OBJIDs across the client.
        // collectObjidObjectNames keeps a name only when the row's KBID is one of the kbids mapped
        // to its OBJID, since the same OBJID can occur in rows of different kbs. Example with map
        // {7=[1]}: rows (KBID 1, OBJID 7, A) and (KBID 3, OBJID 7, B) yield {A}.
        res ooclassResult = Environment.get_db().db_read_table("COMM_CFGOCLASS", objnameQuery, objnameProjection);
        if (res.db_empty_results_p(ooclassResult))
        {
            closeResultSet(ooclassResult);
            return null;
        }

        // The set is empty, not null, when rows exist but no KBID and OBJID pair matches.
        Set<String> objectNames = collectObjidObjectNames(ooclassResult, objidKbidHM);
        ooclassResult.db_finish();
        return objectNames;
    }

    /*
     * Returns the ids of the kbs that have one of the given object names as
     * a profile object; returns null if nothing is found.
     */
    public static int[] kbrtx_getKbidsForObjnames(Set<String> objnamesSet)
    {
        // The names become an array so that the OBJNAME condition matches any of them.
        String[] objnames = objnamesSet.toArray(new String[objnamesSet.size()]);
        sys_query_pair[] objIdQuery = kbrtx_create_client_query(2);
        objIdQuery[0] = new sys_query_pair("OBJNAME", objnames);
        String[] objIdProjection =
        { "KBID", "OBJID" };
        // Reverse of kbrtx_get_profile_objnames: the object rows for the names give a KBID to
        // OBJID map, and the profile rows of those kbids then keep a kbid only if one of its
        // profile rows names one of the OBJIDs mapped to it.
        res ooclassResult = Environment.get_db().db_read_table("COMM_CFGOCLASS", objIdQuery, objIdProjection);
        if (res.db_empty_results_p(ooclassResult))
        {
            closeResultSet(ooclassResult);
            return null;
        }

        // KBID first, OBJID second
        HashMap<Integer, Vector<Integer>> kbidObjidHM = createIDsHashMap(ooclassResult, 0, 1);
        closeResultSet(ooclassResult);
        int[] kbids = getHMKeyIds(kbidObjidHM);
        sys_query_pair[] profileQuery = kbrtx_create_client_query(2);
        profileQuery[0] = new sys_query_pair("KBID", kbids);
        String[] queryProjection =
        { "KBID", "OBJID" };
        res profileResult = Environment.get_db().db_read_table("COMM_CFGPROF", profileQuery, queryProjection);
        if (res.db_empty_results_p(profileResult))
        {
            closeResultSet(profileResult);
            return null;
        }

        // Example: map {5=[7]} and profile rows (KBID 5, OBJID 7) and (KBID 5, OBJID 8) give [5];
        // a kbid whose profiles only name other OBJIDs is dropped. The array may be empty, and its
        // order follows the HashSet.
        int[] setIntegersAsInts = getSetIntegersAsInts(filterKeyIdsByValueIds(profileResult, kbidObjidHM));
        closeResultSet(profileResult);
        return setIntegersAsInts;
    }

    /**
     * Walks all rows of a result already known to be non-empty, since the first row is read before
     * any check, and keeps the column-0 id when its column-1 id is among the ids mapped to it. The
     * continue inside the do-while jumps to the loop condition, so a row with an unmapped key
     * still advances to the next row.
     */
    private static HashSet<Integer> filterKeyIdsByValueIds(res result, HashMap<Integer, Vector<Integer>> idMapping)
    {
        HashSet<Integer> keys = new HashSet<Integer>(3);
        do
        {
            Integer tableKeyId = result.db_get_row_element_int(0);
            Integer tableValueId = result.db_get_row_element_int(1);
            Vector<Integer> valueVec = idMapping.get(tableKeyId);
            if (valueVec == null)
                continue;
            for (Integer value : valueVec)
                if (value.equals(tableValueId))
                {
                    keys.add(tableKeyId);
                    break;
                }

        } while (result.db_next_row_p());
        return keys;
    }

    /**
     * Copies the set into an int array in the set's iteration order, which for a HashSet is
     * unspecified.
     */
    private static int[] getSetIntegersAsInts(Set<Integer> set)
    {
        int[] ints = new int[set.size()];
        int index = 0;
        for (Integer integer : set)
        {
            ints[index++] = integer.intValue();
        }
        return ints;
    }

    /**
     * Walks all rows (KBID, OBJID, OBJNAME) of a non-empty result and adds OBJNAME when the row's
     * KBID is among the kbids mapped to its OBJID; the set merges duplicate names. As in
     * filterKeyIdsByValueIds, continue moves on to the next row.
     */
    private static HashSet<String> collectObjidObjectNames(res result, HashMap<Integer, Vector<Integer>> objidKbidHM)
    {
        HashSet<String> objectNames = new HashSet<String>(3);
        do
        {
            Integer tableKbid = result.db_get_row_element_int(0);
            Integer objid = result.db_get_row_element_int(1);
            String objname = result.db_get_row_element_string(2);
            Vector<Integer> kbidVec = objidKbidHM.get(objid);
            if (kbidVec == null)
                continue;
            for (Integer kbid : kbidVec)
                if (kbid.equals(tableKbid))
                {
                    objectNames.add(objname);
                    break;
                }

        } while (result.db_next_row_p());
        return objectNames;
    }

    /**
     * Returns the ids of the kbs that contain one of the given products as a
     * profile object, or null if no product is found.
     * 
     */
    public static int[] kbrtx_create_kbid_seq(String[] productNames)
    {
        // The OBJTYPE value is fixed at 2, the same as the default of the single-product lookup,
        // and all names go in as one any-of condition.
        Integer type = 2;
        sys_query_pair[] query = kbrtx_create_client_query(3);

        query[0] = new sys_query_pair("OBJNAME", productNames);
        query[1] = new sys_query_pair("OBJTYPE", type);

        String[] projection =
        { "KBID", "OBJID" };

        res result = Environment.get_db().db_read_table("COMM_CFGOCLASS", query, projection);
        // An empty object read returns null, while object rows that have no matching profile row
        // give an empty array, so callers see two different not-found results.
        if (res.db_empty_results_p(result))
        {
            closeResultSet(result);
            return null;
        }

        Integer kbid = null;
        Integer oclassid = null;

        List<Integer> ids = new ArrayList<Integer>();
        sys_query_pair[] profile_query = kbrtx_create_client_query(3);
        String[] profile_projection =
        { "KBID", "OBJID" };
        try
        {
            do
            {
                kbid = result.db_get_row_element_int(0);
                oclassid = result.db_get_row_element_int(1);
                // Unlike the single-product lookups, the profile check here uses only KBID and
                // OBJID, without OBJKBID, so three slots are enough.
                profile_query = kbrtx_create_client_query(3);
                profile_query[0] = new sys_query_pair("KBID", kbid);
                profile_query[1] = new sys_query_pair("OBJID", oclassid);

                res prof_result = Environment.get_db().db_read_table("COMM_CFGPROF", profile_query, profile_projection);
                if (!res.db_empty_results_p(prof_result))
                {
                    ids.add(kbid);
                }
                closeResultSet(prof_result);
            } while (result.db_next_row_p());
        }
        finally
        {
            closeResultSet(result);
        }
        int[] ids_array = new int[ids.size()];
        for (int i = 0; i < ids_array.length; i++)
            ids_array[i] = ids.get(i).intValue();

        return ids_array;
    }

    /**
     * Groups the ids of two columns of a non-empty result into key to list of values, keeping
     * duplicates and row order within each list. Example: rows (7,1), (7,2), (8,1) with keyIndex 0
     * give {7=[1,2], 8=[1]}.
     */
    private static HashMap<Integer, Vector<Integer>> createIDsHashMap(res result, int keyIndex, int valueIndex)
    {
        HashMap<Integer, Vector<Integer>> IDsHM = new HashMap<Integer, Vector<Integer>>();
        do
        {
            Integer key = result.db_get_row_element_int(keyIndex);
            Integer value = result.db_get_row_element_int(valueIndex);
            addToIDsHM(IDsHM, key, value);
        } while (result.db_next_row_p());
        return IDsHM;
    }

    /**
     * Creates the value list the first time a key is seen, with a small initial capacity.
     */
    private static void addToIDsHM(HashMap<Integer, Vector<Integer>> IDsHM, Integer key, Integer value)
    {
        Vector<Integer> kbidVec = IDsHM.get(key);
        if (kbidVec == null)
        {
            kbidVec = new Vector<Integer>(3);
            IDsHM.put(key, kbidVec);
        }
        kbidVec.add(value);
    }

    /**
     * Returns the distinct keys as an int array in HashMap iteration order, which is unspecified.
     */
    private static int[] getHMKeyIds(HashMap<Integer, Vector<Integer>> IDsHM)
    {
        Set<Integer> keys = IDsHM.keySet();
        int[] ids = new int[keys.size()];
        int index = 0;
        for (Integer integer : keys)
        {
            ids[index++] = integer.intValue();
        }
        return ids;
    }

    /**
     * Data-source variant of kbrtx_get_profiles. Only the profile read falls back to the default
     * database when dataSourceName is null or empty; the object reads always pass dataSourceName
     * to get_db. Here each profile is pushed after its object result is released.
     */
    private static vector kbrtx_get_profiles(int kbid, String dataSourceName, Boolean isRich)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("KBID", kbid);
        String[] projection =
        { "KBID", "PROFNAME", "OBJID", "OBJKBID" };

        res result = null;
        if ((dataSourceName != null) && (!dataSourceName.equals("")))
        {
            result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGPROF", query, projection);
        }
        else
        {
            result = Environment.get_db().db_read_table("COMM_CFGPROF", query, projection);
        }
        vector profiles = new vector();
        try
        {
            if (!res.db_empty_results_p(result))
            {
                do
                {
                    kb_descriptor_imp.kbrtx_profile profile = new kb_descriptor_imp.kbrtx_profile();
                    profile.name = result.db_get_row_element_string(1);
                    int obj_id = result.db_get_row_element_int(2);
                    int obj_kbid = result.db_get_row_element_int(3);

                    sys_query_pair[] objquery = kbrtx_create_client_query(3);
                    objquery[0] = new sys_query_pair("KBID", obj_kbid);
                    objquery[1] = new sys_query_pair("OBJID", obj_id);
                    String[] objprojection =
                    { "OBJNAME", "OBJTYPE" };
                    res objresult = Environment.get_db(dataSourceName).db_read_table("COMM_CFGOCLASS", objquery, objprojection);
                    try
                    {
                        if (!res.db_empty_results_p(objresult))
                        {
                            do
                            {
                                kb_descriptor_imp.kbrtx_object_key object_key = new kb_descriptor_imp.kbrtx_object_key();
                                object_key.name = objresult.db_get_row_element_string(0);
                                object_key.type = (object_type.kbrtx_get_object_type(objresult.db_get_row_element_int(1))).kbrtx_get_table_name();
                                profile.object = object_key;
                            } while (objresult.db_next_row_p());
                        }
                    }
                    finally
                    {
                        closeResultSet(objresult);
                    }
                    profiles.push(profile);
                } while (result.db_next_row_p());
            }
        }
        finally
        {
            closeResultSet(result);
        }
        return profiles;
    }

    /**
     * Adds up the BUILD values of the fiber kbs. The list stored by kbrtx_get_fiberkbids starts
     * with the kb's own id, so its own build is part of the sum. Example: fiber ids [30, 20, 10]
     * with builds 3, 5 and 2 give 10. Nothing is stored when the kb has no root id or no fiber
     * ids, and an empty read still stores the sum 0.
     */
    private static void kbrtx_calculate_fiber_build(kb_descriptor_imp descriptor, Boolean isRich)
    {
        if (descriptor.kb_get_rootkb_id() != null)
        {
            sys_query_pair[] query = kbrtx_create_client_query(2);
            String[] projection =
            { "BUILD" };
            int fiber_build = 0;

            int[] fiberkbids = descriptor.kb_get_fiberkb_ids();

            if (fiberkbids != null && fiberkbids.length > 0)
            {
                query[0] = new sys_query_pair("KBID", fiberkbids);
                res result = Environment.get_db().db_read_table("COMM_CFGKB", query, projection);
                try
                {
                    if (!res.db_empty_results_p(result))
                    {
                        do
                        {
                            fiber_build += result.db_get_row_element_int(0).intValue();
                        } while (result.db_next_row_p());
                    }
                }
                finally
                {
                    closeResultSet(result);
                }
                descriptor.kb_set_fiber_build(fiber_build);
            }
        }
    }

    /**
     * Same sum as above, with the BUILD values read from the named data source.
     */
    private static void kbrtx_calculate_fiber_build(kb_descriptor_imp descriptor, String dataSourceName)
    {
        if (descriptor.kb_get_rootkb_id() != null)
        {
            sys_query_pair[] query = kbrtx_create_client_query(2);
            String[] projection =
            { "BUILD" };
            int fiber_build = 0;

            int[] fiberkbids = descriptor.kb_get_fiberkb_ids();

            if (fiberkbids != null && fiberkbids.length > 0)
            {
                query[0] = new sys_query_pair("KBID", fiberkbids);
                res result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGKB", query, projection);
                try
                {
                    if (!res.db_empty_results_p(result))
                    {
                        do
                        {
                            fiber_build += result.db_get_row_element_int(0).intValue();
                        } while (result.db_next_row_p());
                    }
                }
                finally
                {
                    closeResultSet(result);
                }
                descriptor.kb_set_fiber_build(fiber_build);
            }
        }
    }

    /**
     * Collects the kb and every kb above it in the link hierarchy of its root. All COMM_CFGKBLINK
     * rows for the root are loaded into a map from SUBKBID to its SUPERKBIDs. A breadth-first walk
     * then starts at the kb's own id and appends each super kb not yet seen, and the set keeps out
     * duplicates and stops on cycles. Example: links (super 10, sub 20) and (super 20, sub 30) for
     * kb 30 give [30, 20, 10].
     */
    private static void kbrtx_get_fiberkbids(kb_descriptor_imp des, Boolean isRich)
    {

        Integer rootkbid = des.kb_get_rootkb_id();

        if (rootkbid != null)
        {
            sys_query_pair[] query = kbrtx_create_client_query(2);

            query[0] = new sys_query_pair("ROOTKBID", rootkbid);

            String[] projection =
            { "SUPERKBID", "SUBKBID" };

            ordered_multiple_map pairs = new ordered_multiple_map();
            res result = Environment.get_db().db_read_table("COMM_CFGKBLINK", query, projection);
            try
            {
                if (!res.db_empty_results_p(result))
                {
                    do
                    {
                        Integer super_kbid = result.db_get_row_element_int(0);
                        Integer sub_kbid = result.db_get_row_element_int(1);

                        pairs.push(sub_kbid, super_kbid);
                    } while (result.db_next_row_p());
                }
            }
            finally
            {
                closeResultSet(result);
            }
            List list = new ArrayList();
            Set set = new HashSet();
            list.add(des.kb_id());
            set.add(des.kb_id());

            Integer id;
            Collection values;
            Iterator values_iter;
            Integer superkbid;
            // list.size() is re-read on each pass, so ids appended during the loop are visited
            // too; that is how the walk reaches indirect super kbs.
            for (int i = 0; i < list.size(); i++)
            {
                id = (Integer) list.get(i);
                values = pairs.getValues(id);
                if (values != null)
                {
                    values_iter = values.iterator();
                    while (values_iter.hasNext())
                    {
                        superkbid = (Integer) values_iter.next();

                        if (!set.contains(superkbid))
                        {
                            set.add(superkbid);
                            list.add(superkbid);
                        }

                    }
                }
            }
            des.kb_set_fiber_kbids(list);
        }
    }

    /**
     * Same walk as above, with the links read from the named data source.
     */
    private static void kbrtx_get_fiberkbids(kb_descriptor_imp des, String dataSourceName)
    {
        Integer rootkbid = des.kb_get_rootkb_id();
        if (rootkbid != null)
        {
            sys_query_pair[] query = kbrtx_create_client_query(2);

            query[0] = new sys_query_pair("ROOTKBID", rootkbid);

            String[] projection =
            { "SUPERKBID", "SUBKBID" };

            ordered_multiple_map pairs = new ordered_multiple_map();
            res result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGKBLINK", query, projection);
            try
            {
                if (!res.db_empty_results_p(result))
                {
                    do
                    {
                        Integer super_kbid = result.db_get_row_element_int(0);
                        Integer sub_kbid = result.db_get_row_element_int(1);

                        pairs.push(sub_kbid, super_kbid);
                    } while (result.db_next_row_p());
                }
            }
            finally
            {
                closeResultSet(result);
            }
            List list = new ArrayList();
            Set set = new HashSet();
            list.add(des.kb_id());
            set.add(des.kb_id());

            Integer id;
            Collection values;
            Iterator values_iter;
            Integer superkbid;
            for (int i = 0; i < list.size(); i++)
            {
                id = (Integer) list.get(i);
                values = pairs.getValues(id);
                if (values != null)
                {
                    values_iter = values.iterator();
                    while (values_iter.hasNext())
                    {
                        superkbid = (Integer) values_iter.next();

                        if (!set.contains(superkbid))
                        {
                            set.add(superkbid);
                            list.add(superkbid);
                        }

                    }
                }
            }
            des.kb_set_fiber_kbids(list);
        }
    }

    /**
     * Looks up the root of the kb through a link row that has the kb as SUBKBID, using only the
     * first row. Without such a row the root id is not set here, and the fiber steps do nothing
     * for the kb while it stays null.
     */
    private static void kbrtx_get_rootkbid(kb_descriptor_imp des, Boolean isRich)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("SUBKBID", des.kb_id());
        String[] projection =
        { "ROOTKBID" };

        res result = Environment.get_db().db_read_table("COMM_CFGKBLINK", query, projection);
        try
        {
            if (!res.db_empty_results_p(result))
            {
                des.kb_set_rootkb_id(result.db_get_row_element_int(0));
            }
        }
        finally
        {
            closeResultSet(result);
        }
    }

    /**
     * Same root lookup as above, read from the named data source.
     */
    private static void kbrtx_get_rootkbid(kb_descriptor_imp des, String dataSourceName)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("SUBKBID", des.kb_id());

        String[] projection =
        { "ROOTKBID" };

        res result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGKBLINK", query, projection);
        try
        {
            if (!res.db_empty_results_p(result))
            {
                des.kb_set_rootkb_id(result.db_get_row_element_int(0));
            }
        }
        finally
        {
            closeResultSet(result);
        }
    }

    /**
     * Copies NAME, VERSION and CATEGORY of the first COMM_CFGHIER row of the kb into the
     * descriptor as strings; with no row the hierarchy fields are not touched.
     */
    private static void kbrtx_get_hierarchy_name(kb_descriptor_imp des, Boolean isRich)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("KBID", des.kb_id());

        String[] projection =
        { "NAME", "VERSION", "CATEGORY" };

        res result = Environment.get_db().db_read_table("COMM_CFGHIER", query, projection);
        try
        {
            if (!res.db_empty_results_p(result))
            {
                des.kb_set_hierarchy_name(result.db_get_row_element_as_string(0));
                des.kb_set_hierarchy_version(result.db_get_row_element_as_string(1));
                des.kb_set_hierarchy_category(result.db_get_row_element_as_string(2));
            }
        }
        finally
        {
            closeResultSet(result);
        }
    }

    /**
     * Same hierarchy lookup as above, read from the named data source.
     */
    private static void kbrtx_get_hierarchy_name(kb_descriptor_imp des, String dataSourceName)
    {
        sys_query_pair[] query = kbrtx_create_client_query(2);
        query[0] = new sys_query_pair("KBID", des.kb_id());

        String[] projection =
        { "NAME", "VERSION", "CATEGORY" };

        res result = Environment.get_db(dataSourceName).db_read_table("COMM_CFGHIER", query, projection);
        try
        {
            if (!res.db_empty_results_p(result))
            {
                des.kb_set_hierarchy_name(result.db_get_row_element_as_string(0));
                des.kb_set_hierarchy_version(result.db_get_row_element_as_string(1));
                des.kb_set_hierarchy_category(result.db_get_row_element_as_string(2));
            }
        }
        finally
        {
            closeResultSet(result);
        }
    }

    /**
     * Narrows seq in place to the most specific kbs for usage. It tries three tiers in turn and
     * stops at the first with a hit: same usage and same orgid, then same usage and an empty
     * orgid, then usage C_USAGE_BASE. If no tier matches, seq is left unchanged, and a null usage
     * skips the narrowing entirely. Example: kbs A (usage u, orgid X), B (usage u, empty orgid)
     * and C (base usage) with orgid Y keep only B.
     */
    private static void kbrtx_get_most_spezialized_kbs(kb_descriptor_seq_imp seq, Integer usage, String orgType, String orgid)
    {
        if (null == usage)
            return;

        // matching is shared by all tiers; a later tier is reached only while it is still empty,
        // so no earlier entries mix into it.
        kb_descriptor_seq_imp matching = new kb_descriptor_seq_imp();

        // try to keep all kbs which have matching usage and orgid
        Enumeration kbs_enum = seq.elements();
        kb_descriptor desc;
        while (kbs_enum.hasMoreElements())
        {
            desc = (kb_descriptor) kbs_enum.nextElement();
            // equals is called on the descriptor's values, and equals(null) is false, so a null
            // orgid argument matches no kb in this tier.
            if (desc.kb_usage().equals(usage) && desc.kb_orgid().equals(orgid))
            {
                matching.add(desc);
            }
        }
        if (0 < matching.length())
        {
            // retainAll removes every kb not in matching from seq itself, so the caller sees the
            // narrowed sequence.
            seq.retainAll(matching);
            return;
        }

        // now, try to keep all kbs which have matching usage and no orgid
        // assigned
        kbs_enum = seq.elements();
        while (kbs_enum.hasMoreElements())
        {
            desc = (kb_descriptor) kbs_enum.nextElement();
            if (desc.kb_usage().equals(usage) && desc.kb_orgid().equals(""))
            {
                matching.add(desc);
            }
        }
        if (0 < matching.length())
        {
            seq.retainAll(matching);
            return;
        }

        // finally, keep all kbs which have usage base and return.
        kbs_enum = seq.elements();
        while (kbs_enum.hasMoreElements())
        {
            desc = (kb_descriptor) kbs_enum.nextElement();
            // This last tier ignores orgid and keeps every kb with the base usage.
            if (desc.kb_usage().equals(kb_model_view.C_USAGE_BASE))
            {
                matching.add(desc);
            }
        }

        if (0 < matching.length())
        {
            seq.retainAll(matching);
            return;
        }
    }

    /**
     * Returns the loadable kbs with the given id, or null if there are none.
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(Integer kbid, Boolean isRich)
    {
        Object[] args =
        { kbid };
        logging.entering("kb_get_loadable_kb(...)", args);

        sys_query_pair[] query = kbrtx_create_client_query(2);

        // Single KBID plus the client restriction; an empty read gives null rather than an empty
        // sequence, which is why kb_get_loadable_kb checks for both.
        query[0] = new sys_query_pair("KBID", kbid);

        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, null, isRich);
        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb(...)");
            return null;
        }
        logging.exiting("kb_get_loadable_kb(...)", seq.first().toString());
        return seq;
    }

    /**
     * Finds the loadable kbs by logical system, name and version, or null if
     * there are none.
     * 
     * @param logsys
     * @param kbname
     * @param kbversion
     * @return
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String logsys, String kbname, String kbversion)
    {
        Object[] args =
        { logsys, kbname, kbversion };
        logging.entering("kb_get_loadable_kb(...)", args);

        // Four slots: LOGSYS, KBOBJNAME and VERSION at 0 to 2 and the client restriction at 3;
        // unlike the overload with an active flag, ACTIVE is not restricted.
        sys_query_pair[] query = kbrtx_create_client_query(4);

        query[0] = new sys_query_pair("LOGSYS", logsys);
        query[1] = new sys_query_pair("KBOBJNAME", kbname);
        query[2] = new sys_query_pair("VERSION", kbversion);

        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, null, Boolean.TRUE);
        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
            return null;
        }
        else
        {
            args = new Object[1];
            args[0] = seq.first();
            logging.exiting("kb_get_loadable_kb(...)", seq.first());
            return seq;
        }
    }

    /**
     * Finds the loadable kbs by logical system, name, version and optionally
     * the active flag, or null if there are none.
     * 
     * @param logsys
     * @param kbname
     * @param kbversion
     * @param active
     * @param isRich
     * @return
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String logsys, String kbname, String kbversion, Boolean active, Boolean isRich)
    {
        Object[] args =
        { logsys, kbname, kbversion, active };
        logging.entering("kb_get_loadable_kb(...)", args);

        // One extra slot when active is given, so the client restriction moves from index 3 to 4
        // and ACTIVE takes index 3. Example: active TRUE gives size 5 with [LOGSYS, KBOBJNAME,
        // VERSION, ACTIVE 'T', MANDT]; active null gives size 4 with the client at 3.
        final int query_size = 4 + (active == null ? 0 : 1);
        sys_query_pair[] query = kbrtx_create_client_query(query_size);

        query[0] = new sys_query_pair("LOGSYS", logsys);
        query[1] = new sys_query_pair("KBOBJNAME", kbname);
        query[2] = new sys_query_pair("VERSION", kbversion);
        if (active != null)
        {

            // Only the spellings 'T' and 'F' are matched here, whereas the product searches also
            // accept '1' and '0'.
            String bool_as_t_and_f = active.booleanValue() ? "T" : "F";
            query[3] = new sys_query_pair("ACTIVE", bool_as_t_and_f);

        }

        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, null, isRich);
        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb: no kb found");
            return null;
        }
        else
        {
            args = new Object[1];
            args[0] = seq.first();
            logging.exiting("kb_get_loadable_kb(...)", seq.first());
            return seq;
        }
    }

    /**
     * Finds the loadable kbs by name and/or version, or null if there are
     * none.
     * 
     * @param kbname
     * @param kbversion
     * @return
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String kbname, String kbversion, Boolean isRich)
    {
        Object[] args =
        { kbname, kbversion };
        logging.entering("kb_get_loadable_kb(...)", args);

        sys_query_pair[] query = null;
        // With both values the query has three slots; with only one, two slots hold that condition
        // and the client restriction.
        if (null != kbversion && null != kbname)
        {
            query = kbrtx_create_client_query(3);
            query[0] = new sys_query_pair("KBOBJNAME", kbname);
            query[1] = new sys_query_pair("VERSION", kbversion);
        }
        else
        {
            query = kbrtx_create_client_query(2);
            if (null != kbname)
            {
                query[0] = new sys_query_pair("KBOBJNAME", kbname);
            }
            else
            {
                query[0] = new sys_query_pair("VERSION", kbversion);
            }
        }
        kb_descriptor_seq seq = kbrtx_create_kb_descriptor_seq(query, null, isRich);
        if (0 == seq.length())
        {
            logging.exiting("kb_get_loadable_kb", "no kb found");
            return null;
        }
        else
        {
            logging.warningT("kb_get_loadable_kb(String, String) found several kbs");
            logging.exiting("kb_get_loadable_kb(kbName, kbVersion): found", seq.first());
            return seq;
        }
    }

    /**
     * Returns the active loadable kbs for the given criteria, or null if
     * there are none.
     */
    public static kb_descriptor_seq kb_get_loadable_kbs(String logsys, String productType, String productID, Integer usage, String orgType, String orgid, SAPDate date, Integer status)
    {
        Object args[] =
        { logsys, productType, productID, usage, orgType, orgid, date, status };
        logging.entering("kb_get_loadable_kb(...)", args);
        // Product search with ACTIVE true and isRich TRUE; seq.length() needs no null check
        // because that search always returns a sequence, and an empty one is turned into null
        // here.
        kb_descriptor_seq seq = kb_get_loadable_kbs(logsys, productType, productID, usage, orgType, orgid, date, status, Boolean.TRUE, Boolean.TRUE);
        if (seq.length() == 0)
        {
            logging.exiting("kb_get_loadable_kb(...)", "no kb found");
            return null;
        }
        else
        {
            logging.exiting("kb_get_loadable_kb(...)", seq.first().toString());
            return seq;
        }
    }
}
