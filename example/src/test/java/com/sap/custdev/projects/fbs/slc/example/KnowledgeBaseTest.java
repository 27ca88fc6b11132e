package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dependencies of the test knowledge base as the loader reads them from its nets: the constraint
 * C_FRAME_SIZE calls the variant table BIKE_FRAMES, the procedure P_MODEL_PREFIX runs the user
 * function ZPP_VAR_FUNC_LEFT of 002_user (and Z_ST_BAR1 of 003_user); the numeric domains, the
 * defaults and the part counts the loader reads.
 */
class KnowledgeBaseTest {

    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    @Test
    void procedureTakesThePrefixOfTheModelCodeThroughTheUserFunction() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBDEP1");
        String configId = ConfigReadTest.createBike(session);

        session.setCsticsValues("1", configId, false, new ICsticData[] {
                ConfigChangeTest.values("MODEL_CODE", "ABCDEF")[0], ConfigChangeTest.values("PREFIX_LENGTH", "2")[0] });

        ICsticValueData[] prefix = session.getCsticValues("1", "MODEL_PREFIX", false, configId);
        assertArrayEquals(new String[] { "AB" },
                Arrays.stream(prefix).filter(v -> Boolean.TRUE.equals(v.getValueAssigned()))
                        .map(ICsticValueData::getValueName).toArray());
    }

    @Test
    void constraintInfersTheFrameSizeOfTheColorFromTheVariantTable() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBDEP2");
        String configId = ConfigReadTest.createBike(session);

        ConfigSaveRestoreTest.set(session, configId, "COLOR", "GREEN");

        String[] frameSize = session.getConfigSessionManager().getConfig(configId).getRootInstance()
                .getCstic("FRAME_SIZE").getValues();
        assertArrayEquals(new String[] { "58.0" }, frameSize);
        // a numeric domain of single values lists each value once
        assertArrayEquals(new String[] { "50.0", "54.0", "58.0" }, Arrays
                .stream(session.getCsticValues("1", "FRAME_SIZE", false, configId)).map(ICsticValueData::getValueName)
                .toArray());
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
