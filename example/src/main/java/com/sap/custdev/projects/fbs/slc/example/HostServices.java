/*
 * The host's part for the caches and user exits, which the application server and the calling
 * system would do: the watchdogs and cache refreshers offered as functions of the remote-call
 * container; an embedded message broker with the queue and topic the server sends to, bound under
 * the names it looks up, and their consumers; the entity manager of the user-exit administration
 * on the data source; the user-exit bean. Everything behind it is the server's own code.
 */
package com.sap.custdev.projects.fbs.slc.example;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.exit.ObjectFactory;
import com.sap.custdev.projects.fbs.slc.exit.api.UserExitBean;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitServiceImpl;
import com.sap.custdev.projects.fbs.slc.exit.util.UserExitUpdateListener;
import com.sap.custdev.projects.fbs.slc.kbo.cache.refresh.KBCacheRefresher;
import com.sap.custdev.projects.fbs.slc.kbo.cache.refresh.KbCacheRefreshData;
import com.sap.custdev.projects.fbs.slc.kbo.cache.refresh.KbCacheRefreshItemData;
import com.sap.custdev.projects.fbs.slc.kbo.load.SubKBLoadManagerJMS;
import com.sap.custdev.projects.fbs.slc.kbo.load.SubKBLoadMessageListener;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog;
import com.sap.custdev.projects.fbs.slc.prc.cache.ConditionTabRow;
import com.sap.custdev.projects.fbs.slc.prc.cache.refresh.PrCacheRefresher;
import com.sap.custdev.projects.fbs.slc.prc.watchdog.PricingWatchdog;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.mw.jco.JCO;
import com.sap.sxe.sys.SAPDate;
import com.sap.vmc.RFCContainer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.jms.Connection;
import javax.jms.Session;
import javax.naming.Context;
import javax.persistence.Persistence;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.ResultSet;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * Makes the host's cache and watchdog functions callable through the remote-call container. It
 * starts an in-memory message broker carrying the sub-knowledge-base load queue and the user-exit
 * update topic, together with their listeners. It also sets up the user-exit entity manager and
 * bean. Example calls start only after it has built the container.
 */
final class HostServices {

    /** The names the queue of the sub-knowledge-base loads and its factory are bound under. */
    static final String QUEUE_FACTORY = "jmsfactory/default/KBLoadQueueConnFactory";
    /**
     * Both names are bound in naming and also published as system properties, under keys that
     * SubKBLoadManagerJMS defines.
     */
    static final String QUEUE = "jmsqueues/default/KBLoadQueue";
    /** The persistence unit of the user-exit administration (META-INF/persistence.xml of the server). */
    static final String EXIT_UNIT = "slc_exit";

    /** The fields of the knowledge-base rows that the calling system's record types as integers. */
    static final Set<String> INT_FIELDS = new HashSet<String>(
            Arrays.asList("KBID", "BUILD", "STATUSID", "KB_USAGE", "KB_TYPE", "STORAGE", "OBJTYPE"));

    /**
     * Set at the top of start before any offer call, because offer registers handlers on it.
     */
    private static RFCContainer container;

    private HostServices() {
    }

    /**
     * The body of one function handler. offer turns any exception it throws into an ABAP
     * exception.
     */
    private interface Service {
        void run(JCoFunction function) throws Exception;
    }

    static void start(Context naming, RFCContainer rfcContainer, DataSource dataSource) throws Exception {
        container = rfcContainer;
        // a knowledge base as rows of IT_KBDATA (one a profile), condition records in IT_PRCDATA
        offer("SLC_KB_WATCHDOG", f -> new KBWatchdog().processCall(f.getImportParameterList().getChar("CHANGE_TYPE"),
                (MappedRecord) proxy(MappedRecord.class, (method, args) -> method.equals("get")
                        ? resultSet(f.getImportParameterList().getTable((String) args[0])) : null)));
        // Refresh and delete both read the knowledge base from IT_KBDATA through kbData; only the
        // refresher call differs.
        offer("SLC_KB_CACHE_REFRESH", f -> KBCacheRefresher.refreshKBCache(kbData(f)));
        offer("SLC_KB_CACHE_DELETE", f -> KBCacheRefresher.deleteFromKBCache(kbData(f)));
        // Copies IT_PRCCUST_UPDATED and only the VALUE field of each IT_PRCDATA row into an IMPORT
        // parameter list of the older JCO API, which is the form PricingWatchdog takes.
        offer("SLC_PRICING_WATCHDOG", f -> {
            JCO.ParameterList list = new JCO.ParameterList("IMPORT", true);
            list.setValue("IT_PRCCUST_UPDATED", f.getImportParameterList().getValue("IT_PRCCUST_UPDATED"));
            JCO.Table table = list.getTable("IT_PRCDATA");
            for (Map<String, String> row : rows(f, "IT_PRCDATA")) {
                table.appendRow();
                table.setValue("VALUE", row.get("VALUE"));
            }
            new PricingWatchdog().processCall(f.getImportParameterList().getChar("CHANGE_TYPE"), list);
        });
        offer("SLC_PRICING_CACHE_REFRESH", f -> {
            List<ConditionTabRow> records = new ArrayList<ConditionTabRow>();
            for (Map<String, String> row : rows(f, "IT_PRCDATA")) {
                ConditionTabRow record = new ConditionTabRow();
                // Removing the three header fields from the row map leaves only the other set
                // fields as field/value pairs. For example, a row with CLIENT, TABLENAME,
                // UPDATETYPE and F1=x yields one pair, F1=x.
                record.setClient(row.remove("CLIENT"));
                record.setTableName(row.remove("TABLENAME"));
                record.setUpdationType(row.remove("UPDATETYPE"));
                row.forEach(record::setFieldValuePair);
                records.add(record);
            }
            PrCacheRefresher.conditionCacheRefresh(records);
        });
        offer("SLC_PRICING_CACHE_DELETE", f -> {
            List<String> keys = new ArrayList<String>();
            // rows keeps only set fields, so a row whose KEY is unset contributes null here.
            rows(f, "IT_KEYS").forEach(row -> keys.add(row.get("KEY")));
            PrCacheRefresher.deleteFromConditionCache(keys);
        });

        BrokerService broker = new BrokerService();
        broker.setBrokerName("slc");
        // Without persistence or JMX, the broker lives only in this process's memory.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        // The URL uses create=false, so the connection attaches by name to the broker started
        // above and does not create a new one; broker.start must therefore come first.
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://slc?create=false");
        // ActiveMQ deserializes object messages only when their classes belong to trusted
        // packages, here java.lang, java.sql and java.util.
        factory.setTrustedPackages(Arrays.asList("java.lang", "java.sql", "java.util"));
        ActiveMQQueue queue = new ActiveMQQueue("KBLoadQueue");
        ActiveMQTopic topic = new ActiveMQTopic("FBS_SLC_USEREXIT_UPDATE_TIMESTAMP");
        System.setProperty(SubKBLoadManagerJMS.QUEUE_FACTORY_NAME, QUEUE_FACTORY);
        System.setProperty(SubKBLoadManagerJMS.KB_LOAD_QUEUE_JNDI_NAME, QUEUE);
        naming.rebind(QUEUE_FACTORY, factory);
        naming.rebind(QUEUE, queue);
        // The one factory serves both the queue and the topic, and is bound again under the names
        // that UserExitServiceImpl defines.
        naming.rebind(UserExitServiceImpl.TOPIC_FACTORY_NAME, factory);
        naming.rebind(UserExitServiceImpl.TOPIC_JNDI_NAME, topic);
        // One connection carries two sessions, each with a single consumer. Under JMS, no message
        // is delivered until connection.start runs, after both listeners are set.
        Connection connection = factory.createConnection();
        connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(queue)
                .setMessageListener(new SubKBLoadMessageListener());
        connection.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(topic)
                .setMessageListener(new UserExitUpdateListener());
        connection.start();

        // The data source is passed through the standard JPA nonJtaDataSource property, so unit
        // slc_exit runs on the example's database.
        ObjectFactory.setEntityManager(Persistence.createEntityManagerFactory(EXIT_UNIT,
                Collections.singletonMap("javax.persistence.nonJtaDataSource", dataSource)).createEntityManager());
        // This is the userexit package's ObjectFactory, a different class from the exit
        // ObjectFactory used just above.
        naming.rebind(com.sap.custdev.projects.fbs.slc.userexit.ObjectFactory.USER_EXIT_BEAN_NAME, new UserExitBean());
    }

    /** Registers the service as the handler of the function. */
    private static void offer(String name, Service service) throws Exception {
        // The handler needs no work in init or destroy.
        container.register(name, new RFCContainer.Handler() {
            public void init(RFCContainer.HandlerContext context) {
            }

            public void handleRequest(RFCContainer.Call call) throws AbapException {
                try {
                    service.run(call.getCallDescription());
                } catch (Exception e) {
                    // Any exception from the service, checked or unchecked, reaches the caller as
                    // ABAP exception SYSTEM_FAILURE with the exception's text.
                    throw new AbapException("SYSTEM_FAILURE", e.toString());
                }
            }

            public void destroy() {
            }
        });
    }

    /** The rows of an import table, each its set fields by name. */
    private static List<Map<String, String>> rows(JCoFunction function, String table) {
        // Moves the table cursor row by row and leaves it on the last row.
        JCoTable rows = function.getImportParameterList().getTable(table);
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        for (int i = 0; i < rows.getNumRows(); i++) {
            rows.setRow(i);
            Map<String, String> row = new HashMap<String, String>();
            for (int j = 0; j < rows.getMetaData().getFieldCount(); j++) {
                String field = rows.getMetaData().getName(j);
                // Only non-null fields are put in the map, so looking up an unset field later
                // gives null. A row with only VALUE set maps to {VALUE=...}.
                if (rows.getValue(field) != null) {
                    row.put(field, rows.getString(field));
                }
            }
            result.add(row);
        }
        return result;
    }

    /**
     * toString is answered with the interface's simple name. Every other call goes to methods with
     * the method name and its arguments.
     */
    private static Object proxy(Class<?> type, BiFunction<String, Object[], Object> methods) {
        return Proxy.newProxyInstance(HostServices.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getName().equals("toString") ? type.getSimpleName()
                        : methods.apply(method.getName(), args));
    }

    /** The table as the resource adapter's scrollable record set: first, next, absolute, getRow, getObject. */
    private static Object resultSet(JCoTable table) {
        // A one-element array holds the 0-based cursor so the lambda can change it; it starts on
        // row 0.
        int[] row = { 0 };
        return proxy(ResultSet.class, (method, args) -> {
            switch (method) {
            case "first":
                // Resets to row 0 and is true only when the table has rows.
                return (row[0] = 0) < table.getNumRows();
            case "next":
                return ++row[0] < table.getNumRows();
            case "absolute":
                // Positions are 1-based. absolute(3) sets the cursor to 2 and is true when the
                // table has at least three rows.
                return (row[0] = (Integer) args[0] - 1) < table.getNumRows();
            case "getRow":
                // Reports the 1-based position, or 0 once past the end. With two rows, a cursor of
                // 2 reports 0.
                return row[0] < table.getNumRows() ? row[0] + 1 : 0;
            case "getObject":
                table.setRow(row[0]);
                Object value = table.getValue((String) args[0]);
                // Fields listed in INT_FIELDS are returned as Integer through getInt; an unset
                // value stays null whatever the field.
                return value != null && INT_FIELDS.contains(args[0]) ? (Object) table.getInt((String) args[0]) : value;
            default:
                throw new UnsupportedOperationException(method);
            }
        });
    }

    /** The knowledge base of the rows of IT_KBDATA (one a profile) as the cache refreshers take it. */
    private static KbCacheRefreshData kbData(JCoFunction function) {
        // The header fields come from row 0. The item loop below covers every row, including row
        // 0.
        JCoTable t = function.getImportParameterList().getTable("IT_KBDATA");
        t.firstRow();
        KbCacheRefreshData data = new KbCacheRefreshData();
        data.setLogsys(t.getString("LOGSYS"));
        data.setName(t.getString("KBOBJNAME"));
        data.setVersion(t.getString("VERSION"));
        data.setOrgType(t.getString("ORGTYPE"));
        data.setOrgId(t.getString("ORGID"));
        data.setKbUsage(t.getInt("KB_USAGE"));
        data.setActiveP(DataUtil.parseBoolean(t.getString("ACTIVE")));
        data.setId(t.getInt("KBID"));
        data.setBuild(t.getInt("BUILD"));
        data.setCreator(t.getString("CREATOR"));
        data.setFrom(SAPDate.parseYYYYMMDD(t.getString("FROMDATE")));
        data.setModifier(t.getString("CHANGER"));
        // An empty CHANGEDATE gives a null modified date, while FROMDATE is always parsed.
        data.setModified(t.getString("CHANGEDATE").isEmpty() ? null : SAPDate.parseYYYYMMDD(t.getString("CHANGEDATE")));
        data.setStorage(t.getInt("STORAGE"));
        data.setKbType(t.getInt("KB_TYPE"));
        data.setStatusId(t.getInt("STATUSID"));
        data.setClassical(DataUtil.parseBoolean(t.getString("CLASSICDEP")));
        data.setItems(new ArrayList<KbCacheRefreshItemData>());
        for (int i = 0; i < t.getNumRows(); i++) {
            t.setRow(i);
            KbCacheRefreshItemData item = new KbCacheRefreshItemData();
            item.setObjName(t.getString("OBJNAME"));
            // An empty OBJTYPE gives a null item type; any other value is read as an int.
            item.setObjType(t.getString("OBJTYPE").isEmpty() ? null : t.getInt("OBJTYPE"));
            item.setObjProfiles(t.getString("PROFNAME"));
            data.getItems().add(item);
        }
        return data;
    }
}
