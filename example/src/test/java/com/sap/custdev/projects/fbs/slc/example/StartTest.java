package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.sxe.configuration.engine_settings;

import org.junit.jupiter.api.Test;

/** The start: the example's start with the test data, then the session API finds the test knowledge base. */
class StartTest {

    static final String KB = "src/test/resources/kb.sql";

    /** A session of the session API for the user, on the engine settings' data source. */
    static ConfigSession session(String user, String id) {
        ConfigSession session = new ConfigSession();
        session.createSession("false", user, "X", id, engine_settings.dataSourceName(), false, "EN");
        return session;
    }

    @Test
    void findsTheTestKnowledgeBase() throws Exception {
        Example.start(KB);
        ConfigSession session = session("USER1", "S1");

        IKnowledgeBaseData[] kbs = session.findKnowledgeBases("MARA", "BIKE", "EXAMPLE", null, null, null, null, null,
                false);

        assertNotNull(kbs);
        assertEquals(1, kbs.length);
        assertEquals("KB_BIKE", kbs[0].getKbName());
        assertEquals("1", kbs[0].getKbVersion());
        assertEquals("EXAMPLE", kbs[0].getKbLogsys());
        assertEquals(Integer.valueOf(1), kbs[0].getKbId());
        assertEquals("20200101", kbs[0].getFromDate());
    }
}
