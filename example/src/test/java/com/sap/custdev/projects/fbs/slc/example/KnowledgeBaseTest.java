package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dependencies of the test knowledge base as the loader reads them from its nets: the constraint
 * C_FRAME_SIZE calls the variant table BIKE_FRAMES, the procedure P_MODEL_PREFIX runs the user
 * function ZPP_VAR_FUNC_LEFT of 002_user (and Z_ST_BAR1 of 003_user).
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

        session.setCsticsValues("1", configId, false,
                new ICsticData[] { value("MODEL_CODE", "ABCDEF"), value("PREFIX_LENGTH", "2") });

        ICsticValueData[] prefix = session.getCsticValues("1", "MODEL_PREFIX", false, configId);
        assertArrayEquals(new String[] { "AB" },
                Arrays.stream(prefix).filter(v -> Boolean.TRUE.equals(v.getValueAssigned()))
                        .map(ICsticValueData::getValueName).toArray());
    }

    @Test
    void constraintInfersTheFrameSizeOfTheColorFromTheVariantTable() throws Exception {
        ConfigSession session = ConfigReadTest.session("KBDEP2");
        String configId = ConfigReadTest.createBike(session);

        session.setCsticsValues("1", configId, false, new ICsticData[] { value("COLOR", "GREEN") });

        String[] frameSize = session.getConfigSessionManager().getConfig(configId).getRootInstance()
                .getCstic("FRAME_SIZE").getValues();
        assertArrayEquals(new String[] { "58.0" }, frameSize);
    }

    static ICsticData value(String cstic, String value) {
        CsticHeader header = new CsticHeader();
        header.setCsticName(cstic);
        CsticValueData csticValue = new CsticValueData();
        csticValue.setValueName(value);
        CsticData data = new CsticData();
        data.setCsticHeader(header);
        data.setCsticValues(new ICsticValueData[] { csticValue });
        return data;
    }
}
