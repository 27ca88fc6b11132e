package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The defaults and the part counts the loader reads of the test knowledge base (the inferences of
 * the dependencies it reads from the nets, and the numeric domains: ConfigChangeTest).
 */
class KnowledgeBaseTest {

    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    @Test
    void defaultOfTheKnowledgeBaseComesWithTheSpecialization() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBDEF");
        String configId = ConfigReadTest.createBike(session);

        session.specialize("1", session.getSpecializations(configId, "1")[0].getSpecId(), configId);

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
        assertEquals(1, session.getInstances(configId, false).length);

        IDeltaBean created = session.createInstance("1", "0010", configId);

        assertEquals("BOARD", created.getNewInstances().get(0).getInstName());
        assertTrue(session.getConfigInfo(configId, false).isComplete());
    }
}
