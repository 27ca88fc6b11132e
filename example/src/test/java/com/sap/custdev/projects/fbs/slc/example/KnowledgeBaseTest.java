/*
 * Tests of the knowledge base engine behind the session API. The example server is started once
 * per class with the test knowledge base and two SQL scripts. Each test then opens its own session
 * under a distinct id, builds a configuration and checks what the engine reports back. The checks
 * cover default values after specialization, instance creation that completes a configuration, a
 * save and load round trip, the removal of an assumption, variant-table mapping, and saved-variant
 * reading. The values helper flattens a configuration into ordered CSTIC=VALUE strings, so two
 * configurations can be compared as plain lists.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.sce.engine.cfg.cfg_imp;
import com.sap.sce.engine.cfg_ext_load_error_handler;
import com.sap.sce.engine.configuration;
import com.sap.sce.front.base.Assumption;
import com.sap.sce.front.base.Config;
import com.sap.sce.kbrt.cfg_ext_cstic_val;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.imp.product_variant_reader_service_crmschema_localdb;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The defaults and the part counts the loader reads of the test knowledge base (the inferences of
 * the dependencies it reads from the nets, and the numeric domains: ConfigChangeTest); the variant
 * tables it maps to database tables, saved configurations and variants read back, and the
 * assumptions of a configuration.
 */
class KnowledgeBaseTest {

    /**
     * Runs once before every test in the class. The two scripts load database content in addition
     * to the knowledge base, and the last two tests read that content.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB, "src/test/resources/ext-vtables.sql", "src/test/resources/saved-variants.sql");
    }

    @Test
    void defaultOfTheKnowledgeBaseComesWithTheSpecialization() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBDEF");
        String configId = ConfigReadTest.createBike(session);

        // Specializes instance "1" with the first specialization offered for it. The [0] index
        // requires at least one specialization, and otherwise the test fails with an index
        // exception.
        session.specialize("1", session.getSpecializations(configId, "1")[0].getSpecId(), configId);

        // Only after the specialization does the first value of MOTOR_POWER, 250.0, carry both the
        // assigned and the default flag, while the second value stays unassigned.
        ICsticValueData[] power = session.getCsticValues("1", "MOTOR_POWER", false, configId);
        assertEquals("250.0", power[0].getValueName());
        assertTrue(power[0].getValueAssigned() && power[0].getValueDefault());
        assertFalse(power[1].getValueAssigned());
    }

    @Test
    void partOfAnOpenCountIsLeftToTheUserWithoutClassicalDependencies() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBPART");
        String configId = session.createConfig(null, "SHELF", "MARA", "EXAMPLE", "KB_SHELF", "1", null, null, null,
                null, null, null, false);

        // one or two boards: none yet, so the configuration is not complete
        assertFalse(session.getConfigInfo(configId, false).isComplete());
        // Before createInstance only the root instance exists, so one board has to be added before
        // the count is satisfied.
        assertEquals(1, session.getInstances(configId, false).length);

        // The returned delta bean lists the instances the call created. Its first new instance is
        // the BOARD whose creation makes the configuration complete.
        IDeltaBean created = session.createInstance("1", "0010", configId);

        assertEquals("BOARD", created.getNewInstances().get(0).getInstName());
        assertTrue(session.getConfigInfo(configId, false).isComplete());
    }

    @Test
    void aSavedConfigurationLoadsAgainstTheKnowledgeBaseOfItsConfig() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBLOAD");
        String configId = ConfigReadTest.createBike(session);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "RED");
        Config config = session.getConfigSessionManager().getConfig(configId);
        configuration saved = config.getSceConfig();
        // deleteOnExit removes the file only when the JVM ends, not after this test.
        File file = File.createTempFile("bike", ".xml");
        file.deleteOnExit();
        // cfg_save reports success as a boolean, so a failed write fails here rather than at the
        // load.
        assertTrue(saved.cfg_save(file.getPath()));

        // The session's Config is handed to the loader, so the saved file is resolved against that
        // configuration's knowledge base.
        configuration loaded = cfg_imp.cfg_load(file.getPath(), new Hashtable(), config, null,
                new cfg_ext_load_error_handler(0));

        // List equality is order-sensitive, so saved and loaded configurations must enumerate
        // their values in the same order.
        assertEquals(values(saved), values(loaded));
        assertTrue(values(loaded).contains("COLOR=RED"));
    }

    @Test
    void aCleanedAssumptionIsNoLongerKnownToItsConfig() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBASSU");
        String configId = ConfigReadTest.createBike(session);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "BLUE");
        ConfigSaveRestoreTest.set(session, configId, "FRAME_SIZE", "50");
        Config config = session.getConfigSessionManager().getConfig(configId);
        // Setting BLUE and then frame size 50 is expected to produce a conflict. The first
        // conflicting group is an array of assumptions, and its first entry is taken. With no
        // conflict, iterator().next() throws NoSuchElementException.
        Assumption assumption = ((Assumption[]) config.getConflictingAssumptions().iterator().next())[0];
        // The lookup by uid returns the very same object, not an equal copy.
        assertSame(assumption, config.getAssumption(assumption.getUid()));

        // After clean, the uid lookup returns null rather than throwing.
        assumption.clean();

        assertNull(config.getAssumption(assumption.getUid()));
    }

    @Test
    void onlyTheVariantTablesOfTheKnowledgeBaseAreMappedToItsDatabaseTables() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBVTAB");
        String configId = session.createConfig(null, "VTAB_PRD", "MARA", "EXAMPLE", "KB_VTAB", "1", "P_VTAB", null,
                null, null, null, null, false);
        // The cast exposes getExtDbTableName. It throws ClassCastException if the knowledge base
        // has another implementation.
        kbrti_internal kb = (kbrti_internal) session.getConfigSessionManager().getConfig(configId)
                .getKnowledgeBase().getKb();

        assertEquals("ZVTAB_COLORS", kb.getExtDbTableName("VTAB_COLORS"));
        // A variant table without a mapping yields null rather than an exception.
        assertNull(kb.getExtDbTableName("VTAB_OTHER"));
    }

    @Test
    void theInstancesOfASavedVariantWithoutQuantityUnitsAreRead() throws Exception {
        // read_instances returns a collection sized with length(), and the saved variant VAR_BIKE
        // yields exactly one instance.
        assertEquals(1, new product_variant_reader_service_crmschema_localdb().read_instances("VAR_BIKE").length());
    }

    /** The characteristic values of the configuration in its external form, as CSTIC=VALUE. */
    private static List<String> values(configuration cfg) {
        List<String> values = new ArrayList<String>();
        // The enumeration is raw, so each element is cast to cfg_ext_cstic_val. The list keeps
        // enumeration order, which the comparison in the round-trip test relies on.
        for (Enumeration e = cfg.cfg_to_ext_format(null).get_cstics_values().elements(); e.hasMoreElements();) {
            cfg_ext_cstic_val value = (cfg_ext_cstic_val) e.nextElement();
            values.add(value.get_charc() + "=" + value.get_value());
        }
        return values;
    }
}
