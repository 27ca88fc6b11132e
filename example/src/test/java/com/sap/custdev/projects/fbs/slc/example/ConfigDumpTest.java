/*
 * Tests dump a bike configuration's databases as text and profile its pattern matching, checking
 * the output for fixed markers. Sessions, configurations and value changes come from
 * ConfigSaveRestoreTest helpers. Some calls take the configuration id alone, while others also
 * take the knowledge-base name 1-KB_BIKE. The last test counts the monitoring entries that two
 * session calls leave behind.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigProfiling;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDumpData;
import com.sap.sce.engine.ddb_inst;
import com.sap.vmc.monitor.jarm.impl.JarmRegistry;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API on the test knowledge base: the dumps of a
 * configuration's databases and the profiling of its pattern matching.
 */
class ConfigDumpTest {

    /**
     * Runs once, before any test creates a session.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    /**
     * Reads the DDB dump as bytes and through a writer, the TMS dump as bytes, the PMS dump
     * through a writer, and a combined dump. Byte dumps are decoded as UTF-8 before searching
     * them.
     */
    @Test
    void dumpsHoldTheInstanceAndItsValue() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("DUMP1");
        String configId = ConfigSaveRestoreTest.createBike(session);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "BLUE");

        // A null name dumps the whole configuration; the TMS dump below names 1-KB_BIKE instead.
        String ddb = new String(session.getConfigDumpDDB(configId, null), StandardCharsets.UTF_8);
        String tms = new String(session.getConfigDumpTMS(configId, "1-KB_BIKE"), StandardCharsets.UTF_8);
        StringWriter pms = new StringWriter();
        session.writeConfigDumpPMS(new PrintWriter(pms), configId, null);
        StringWriter written = new StringWriter();
        session.writeConfigDumpDDB(new PrintWriter(written), configId, null);
        // The dump names are asked for in lower case, but the returned map uses upper-case keys
        // DDB and TMS.
        IDumpData dump = session.getDump(configId, new String[] { "ddb", "tms" });
        String shelf = session.createConfig(null, "SHELF", "MARA", "EXAMPLE", "KB_SHELF", "1", null, null, null,
                null, null, null, false);

        assertTrue(ddb.contains("#DDB DUMP#"), ddb);
        assertTrue(ddb.contains("to($1, product: BIKE) -1 (CURRENT)"), ddb);
        assertTrue(ddb.contains("sf($1, COLOR, VAL, BLUE) -1 (CURRENT)"), ddb);
        assertTrue(ddb.contains(" 1.0010.1 : 2"), ddb);
        assertTrue(tms.contains("TMS Dump"), tms);
        assertTrue(tms.contains("sf($1, COLOR, VAL, BLUE) -1 [in"), tms);
        assertTrue(pms.toString().contains("pms dump: PMS Dump 1-KB_BIKE"), pms.toString());
        assertTrue(written.toString().contains("sf($1, COLOR, VAL, BLUE) -1 (CURRENT)"));
        // Sorted because the map's key order is not relied on.
        assertEquals(Arrays.asList("DDB", "TMS"), dump.getDumps().keySet().stream().sorted().toList());
        assertTrue(dump.getDumps().get("TMS").contains("sf($1, COLOR, VAL, BLUE)"));
        // An unknown name gives null rather than an empty dump.
        assertNull(session.getConfigDumpDDB(configId, "UNKNOWN"));
        // With a null list, the shelf's combined dump still includes PMS.
        assertTrue(session.getDump(shelf, null).getDumps().get("PMS").contains("Total number of spn mems:0"));
    }

    /**
     * Profiling runs between start and stop around one color change. The run counts one call of
     * C_FRAME_SIZE and none of P_MODEL_PREFIX. After discarding, only a list holding a single null
     * remains.
     */
    @Test
    void profilingReportsTheKnowledgeBaseUntilDiscarded() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("DUMP2");
        String configId = ConfigSaveRestoreTest.createBike(session);

        session.pmsStartProfiling(configId, null);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "RED");
        session.pmsStopProfiling(configId, "1-KB_BIKE");
        List<IConfigProfiling> profiling = session.getConfigProfiling(configId, "1-KB_BIKE");
        StringWriter pms = new StringWriter();
        session.writeConfigDumpPMS(new PrintWriter(pms), configId, null);

        assertEquals(1, profiling.size());
        assertEquals("1-KB_BIKE", profiling.get(0).getConfigName());
        assertEquals("KB_BIKE", profiling.get(0).getKbName());
        assertEquals("1", profiling.get(0).getKbVersion());
        assertTrue(profiling.get(0).getProfilingresult().contains("Profiling result for Constraints (CSTR) OF : - KB_BIKE"));
        assertEquals(Arrays.asList("C_FRAME_SIZE 1", "P_MODEL_PREFIX 0"), profiling.get(0).getDependencyProfilingList()
                .stream().map(d -> d.getDependencyName() + " " + d.getDependencyNumberOfCalls()).sorted().toList());
        // the dump's constraint times carry the action calls; the Node column names the pattern's node
        assertTrue(pms.toString().matches(
                "(?s).*\\tC_FRAME_SIZE\\t\\d+\\n\\t+ an-1\\t[^\\n]*\\n\\t+net cstr_action time\\t-?\\d+\\t1\\n.*"));
        assertTrue(profiling.get(0).getProfilingresult()
                .matches("(?s).*\\tC_FRAME_SIZE\\t[^\\n]*\\t an-1\\tTable single call.*"));

        session.pmsDiscardProfiling(configId, null);
        // Discarding leaves a list with one null entry, not an empty list.
        assertEquals(Arrays.asList((IConfigProfiling) null), session.getConfigProfiling(configId, null));
    }

    @Test
    void ddbInstanceOfAConfigWithoutClassicalDependenciesIsFoundByItsNumberWithTheKboSwitchOff() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("DUMP3");
        String shelf = session.createConfig(null, "SHELF", "MARA", "EXAMPLE", "KB_SHELF", "1", null, null, null,
                null, null, null, false);

        // Shelf has no classical dependencies; its root is found by the number 1 and reports uid
        // 1.
        ddb_inst root = session.getDDBInstance(shelf, "1");

        assertNotNull(root);
        assertEquals(1, root.ddb_get_inst_uid());
    }

    /**
     * Each of the two calls must leave exactly one monitoring component under its own name.
     */
    @Test
    void instancesOfATypeAndPersistentDefaultsEndTheirMonitoring() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("DUMP4");
        String configId = ConfigSaveRestoreTest.createBike(session);

        assertEquals(1, session.getInstancesOfType(configId, "BIKE").length);
        assertNotNull(session.setPersistentDefaults("1-KB_BIKE$1", configId, "COLOR", "GREEN", null, 0));

        assertEquals(1, JarmRegistry.getInstance().getComponents(2, "AP:CFG:IPC:CFG:*.GetInstancesOfType", 0).length);
        assertEquals(1, JarmRegistry.getInstance().getComponents(2, "AP:CFG:IPC:CFG:*.SetPersistentDefaults", 0).length);
    }
}
