package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.sce.kbrt.kb_descriptor;

import org.junit.jupiter.api.Test;

/**
 * Issue 18, job 3: inside the application server the sub-knowledge bases of a knowledge base are
 * loaded through the message queue.
 */
class SubKbLoadTest {

    private static final String CALLER = "CACHES_SUBKB";

    @Test
    void aSubKnowledgeBaseLoadsThroughTheQueue() throws Exception {
        Example.start("src/test/resources/caches.sql");
        ConfigSession session = new ConfigSession();
        String config;
        System.setProperty(ServerUtil.SERVER_PROPERTY, "NWAS");
        try {
            session.createSession("false", CALLER, "X", CALLER, "DS", false, "EN");
            config = session.createConfig(null, "PKG_PRD", "MARA", "EXAMPLE", "KB_PKG", "1", "P_PKG", null, null, null,
                    "", null, false);
        } finally {
            System.clearProperty(ServerUtil.SERVER_PROPERTY);
        }
        assertEquals(Integer.valueOf(911), session.getConfigInfo(config, false).getKbId());

        kb_descriptor sub = KBOCache.get_package_kb_Desc_from_cache("KB_SUB", "1");
        long end = System.currentTimeMillis() + 10000;
        while (sub.getKBLoadStatus() != kb_descriptor.kbLoadStatus.COMPLETED && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the queue's consumer loads it
        }
        assertEquals(kb_descriptor.kbLoadStatus.COMPLETED, sub.getKBLoadStatus());
        assertEquals(Integer.valueOf(912), sub.kb_id());
    }
}
