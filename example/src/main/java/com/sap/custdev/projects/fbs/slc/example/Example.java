/*
 * The host's part, which no application server or calling system does here: naming, the data
 * source with the shipped schema, the remote-call container with every handler, one session per
 * caller, and call files as the calling system's stand-in. Everything behind it is the server's
 * own code.
 */
package com.sap.custdev.projects.fbs.slc.example;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.stubs.naming.MemoryContextFactory;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.sxe.configuration.engine_settings;
import com.sap.util.monitor.jarm.ConfMonitor;
import com.sap.util.monitor.jarm.impl.ConfMonitorDelegate;
import com.sap.vmc.RFCContainer;
import com.sap.vmc.config.persistence.file.XMLConfigReader;
import com.sap.vmc.monitor.jarm.impl.JarmRegistry;
import com.sap.vmc.service.impl.ServiceConfigurationList;
import com.sap.vmc.service.impl.ServiceLayer;
import com.sap.vmc.session.SessionData;
import com.sap.vmc.session.admin.Session;
import com.sap.vmc.session.admin.SessionMetaData;
import com.sap.vmc.session.impl.GenericFsSessionStore;
import com.sap.vmc.session.impl.SessionAttributeTracer;
import com.sap.vmc.session.impl.SessionImpl;
import com.sap.vmc.session.persistence.SessionStore;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public final class Example {

    /** The setting that points the example at another database (a JDBC URL). */
    public static final String JDBC_URL = "example.jdbc.url";
    public static final String JDBC_USER = "example.jdbc.user";
    public static final String JDBC_PASSWORD = "example.jdbc.password";
    public static final String DEFAULT_URL = "jdbc:h2:mem:slc;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

    /** The schema shipped with the server, then the configuration store's table. */
    static final String[] SCHEMA = { "/META-INF/sql/schema.sql",
            "/com/sap/vmc/config/persistence/db/vmc_config.sql" };
    static final String REGISTRY = "/example-registry.properties";
    /** The directory of the session store. */
    public static final String SESSION_DIRECTORY = "vmc.session.store.filesystem.directory";
    /** The application whose data a caller's session carries. */
    public static final String APP_NAME = "slc";

    private static DataSource dataSource;
    private static ServiceLayer services;
    private static SessionStore sessionStore;
    private static RFCContainer container;
    private static final Properties registry = new Properties();
    private static final Set<String> loaded = new HashSet<String>();
    private static final Map<String, SessionImpl> sessions = new HashMap<String, SessionImpl>();

    private Example() {
    }

    /**
     * Starts the host once: naming, data source, schema, the given data files (SQL), the session
     * API and the container; a later call runs only the data files not run before.
     */
    public static synchronized void start(String... dataFiles) throws Exception {
        if (dataSource == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
            dataSource = dataSource(System.getProperty(JDBC_URL, DEFAULT_URL),
                    System.getProperty(JDBC_USER, ""), System.getProperty(JDBC_PASSWORD, ""));
            Context naming = new InitialContext();
            // before the engine settings are first read, which read the application configuration once
            naming.rebind("ApplicationConfiguration", new ApplicationPropertiesAccess());
            for (String name : new String[] { engine_settings.dataSourceName(), "jdbc/SAP/BC_VMC" }) {
                naming.rebind(name, dataSource);
                naming.rebind("java:comp/env/" + name, dataSource);
            }
            naming.rebind("jmx", ManagementFactory.getPlatformMBeanServer());
            for (String schema : SCHEMA) {
                try (InputStream in = Example.class.getResourceAsStream(schema)) {
                    runSql(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            startContainerServices();
            ConfigSession.init();
            try (InputStream in = Example.class.getResourceAsStream(REGISTRY)) {
                registry.load(in);
            }
            container = new RFCContainer(services);
            for (String function : registry.stringPropertyNames()) {
                if (!function.startsWith("fields.")) {
                    container.register(function, (RFCContainer.Handler) Class.forName(registry.getProperty(function))
                            .getDeclaredConstructor().newInstance());
                }
            }
            HostServices.start(naming, container, dataSource);
        }
        for (String file : dataFiles) {
            if (loaded.add(Paths.get(file).toAbsolutePath().normalize().toString())) {
                runSql(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The container's own parts, started before the applications as a container does: the service
     * layer of the services configuration shipped with the server (configuration management,
     * request notification, cache), the monitoring (JARM switched on, the session API's MBean on
     * the server bound as "jmx"), the session store in the directory of
     * "vmc.session.store.filesystem.directory" (by default user.home/sessions), and the connection
     * of the background jobs to this machine's in-process job scheduling unless "jco.client.*" is
     * set.
     */
    private static void startContainerServices() throws Exception {
        try (InputStream in = ServiceLayer.class.getResourceAsStream("services.xml")) {
            services = new ServiceLayer(ServiceConfigurationList.fillFromConfig(
                    XMLConfigReader.readConfig(in, System.getProperties())), null, "core");
        }
        services.start();
        JarmRegistry jarm = JarmRegistry.getInstance();
        ConfMonitorDelegate.initCommonJarm(jarm, jarm, jarm);
        ConfMonitor.setMonitorOn();
        Monitoring.start();
        File sessionDirectory = new File(System.getProperty(SESSION_DIRECTORY,
                System.getProperty("user.home") + File.separator + "sessions"));
        sessionDirectory.mkdirs();
        System.setProperty(SESSION_DIRECTORY, sessionDirectory.getPath());
        sessionStore = new GenericFsSessionStore();
        if (System.getProperty("jco.client.ashost") == null) {
            System.setProperty("jco.client.ashost", "localhost");
            System.setProperty("jco.client.sysnr", "00");
            System.setProperty("jco.client.client", "000");
            System.setProperty("jco.client.user", "EXAMPLE");
        }
    }

    /** The session API's start of its monitoring, which the host calls. */
    private static final class Monitoring extends ConfigSession {
        private static final long serialVersionUID = 1L;

        static void start() {
            initMonitoring();
        }
    }

    public static ServiceLayer services() {
        return services;
    }

    public static SessionStore sessionStore() {
        return sessionStore;
    }

    /** A data source over the JDBC driver of the URL. */
    static DataSource dataSource(String url, String user, String password) {
        return (DataSource) Proxy.newProxyInstance(Example.class.getClassLoader(), new Class<?>[] { DataSource.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getConnection")) {
                        return args == null ? DriverManager.getConnection(url, user, password)
                                : DriverManager.getConnection(url, (String) args[0], (String) args[1]);
                    }
                    if (method.getName().equals("toString")) {
                        return "DataSource " + url;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    /** Runs SQL statements, each ended by ";" at the end of a line; lines starting with "--" are comments. */
    public static void runSql(String script) throws SQLException {
        StringBuilder statement = new StringBuilder();
        try (Connection connection = dataSource.getConnection(); Statement sql = connection.createStatement()) {
            for (String line : script.split("\r?\n")) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    String text = statement.toString().trim();
                    sql.execute(text.substring(0, text.length() - 1));
                    statement.setLength(0);
                }
            }
        }
    }

    public static DataSource dataSource() {
        return dataSource;
    }

    public static RFCContainer container() {
        return container;
    }

    /** The session data of the caller, kept across the caller's calls. */
    public static synchronized SessionData session(String caller) {
        return callerSession(caller).getSessionData(APP_NAME);
    }

    /** The session of the caller, with its metadata for the session store; its attributes are traced. */
    public static synchronized Session callerSession(String caller) {
        SessionImpl session = sessions.get(caller);
        if (session == null) {
            session = new SessionImpl(caller);
            session.setMetaData(new SessionMetaData(caller));
            session.setAttributeListeners(Collections.singletonList(new SessionAttributeTracer()));
            sessions.put(caller, session);
        }
        return session;
    }

    /**
     * A function of the given name with its import values set; each value is "PATH=value", where
     * PATH names a field, a structure field S.F or a table row field T[n].F, nested as deep as
     * needed. A table goes to the import and to the tables parameters, as the caller's function
     * metadata would place it.
     */
    public static JCoFunction function(String name, List<String> imports) {
        JCoFunction function = new JCoFunction(name);
        for (String field : registry.stringPropertyNames()) {
            if (field.startsWith("fields." + name + ".")) {
                String[] path = field.substring(name.length() + 8).split("\\.");
                JCoMetaData rows = function.getExportParameterList().getMetaData().getRecordMetaData(path[0]);
                if (path.length == 1) {
                    function.getTableParameterList().setValue(path[0], function.getExportParameterList().getTable(path[0]));
                }
                for (int i = 1; i < path.length; i++) {
                    rows = rows.getRecordMetaData(path[i]);
                }
                for (String column : registry.getProperty(field).split(",")) {
                    rows.add(column.trim());
                }
            }
        }
        for (String line : imports) {
            int equals = line.indexOf('=');
            if (line.trim().length() == 0 || equals < 0) {
                continue;
            }
            String[] path = line.substring(0, equals).trim().split("\\.");
            JCoRecord record = function.getImportParameterList();
            if (path[0].endsWith("]")) {
                String table = path[0].substring(0, path[0].indexOf('['));
                function.getTableParameterList().setValue(table, record.getTable(table));
            }
            for (int i = 0; i < path.length - 1; i++) {
                record = child(record, path[i]);
            }
            String last = path[path.length - 1];
            if (last.endsWith("]")) {
                throw new IllegalArgumentException("a value goes to a field, not a row: " + line);
            }
            record.setValue(last, line.substring(equals + 1));
        }
        return function;
    }

    private static JCoRecord child(JCoRecord record, String segment) {
        int bracket = segment.indexOf('[');
        if (bracket < 0) {
            return record.getStructure(segment);
        }
        JCoTable table = record.getTable(segment.substring(0, bracket));
        int row = Integer.parseInt(segment.substring(bracket + 1, segment.length() - 1));
        while (table.getNumRows() <= row) {
            table.appendRow();
        }
        table.setRow(row);
        return table;
    }

    /** Hands the function to the container in the caller's session. */
    public static JCoFunction call(String caller, JCoFunction function) throws Exception {
        container.handle(function, callerSession(caller), session(caller));
        return function;
    }

    /** Prints the export and tables parameters of the function in the notation of the call files. */
    public static void print(JCoFunction function, PrintStream out) {
        print("", function.getExportParameterList(), out);
        JCoRecord tables = function.getTableParameterList();
        for (int i = 0; i < tables.getMetaData().getFieldCount(); i++) {
            String name = tables.getMetaData().getName(i);
            if (tables.getValue(name) != function.getExportParameterList().getValue(name)) {
                print(name, (JCoRecord) tables.getValue(name), out);
            }
        }
    }

    private static void print(String prefix, JCoRecord record, PrintStream out) {
        if (record instanceof JCoTable) {
            JCoTable table = (JCoTable) record;
            int current = table.getRow();
            for (int row = 0; row < table.getNumRows(); row++) {
                table.setRow(row);
                printFields(prefix + "[" + row + "].", table, out);
            }
            table.setRow(current);
        } else {
            printFields(prefix.length() == 0 ? "" : prefix + ".", record, out);
        }
    }

    private static void printFields(String prefix, JCoRecord record, PrintStream out) {
        for (int i = 0; i < record.getMetaData().getFieldCount(); i++) {
            String name = record.getMetaData().getName(i);
            Object value = record.getValue(name);
            if (value instanceof JCoStructure || value instanceof JCoTable) {
                print(prefix + name, (JCoRecord) value, out);
            } else if (value != null) {
                out.println(prefix + name + "=" + record.getString(name));
            }
        }
    }

    /**
     * The calling system's stand-in: the SQL data files, then the call files, each run in one
     * caller session; each call's exports are printed.
     */
    public static void main(String[] args) throws Exception {
        int data = 0;
        while (data < args.length && args[data].endsWith(".sql")) {
            data++;
        }
        String[] dataFiles = new String[data];
        System.arraycopy(args, 0, dataFiles, 0, data);
        start(dataFiles);
        for (int i = data; i < args.length; i++) {
            List<String> lines = Files.readAllLines(Paths.get(args[i]), StandardCharsets.UTF_8);
            JCoFunction function = call("CALLER", function(lines.get(0).trim(), lines.subList(1, lines.size())));
            System.out.println("# " + args[i] + ": " + function.getName());
            print(function, System.out);
        }
    }
}
