package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.custdev.projects.fbs.slc.logging.ServerUtil;
import com.sap.custdev.projects.fbs.slc.runtime.impl.RuntimeInformationImpl;
import com.sap.sce.front.base.KnowledgeBase;

import org.junit.jupiter.api.Test;

/**
 * Inside the application server the sub-knowledge bases of a knowledge base are
 * loaded through the message queue into the knowledge-base cache.
 */
class SubKbLoadTest {

    private static final String CALLER = "CACHES_SUBKB";

    @Test
    void aSubKnowledgeBaseLoadsThroughTheQueue() throws Exception {
        Example.start(KbCacheTest.CACHES);
        ConfigSession session = new ConfigSession();
        System.setProperty(ServerUtil.SERVER_PROPERTY, "NWAS");
        try {
            // the runtime information of this mode: the logon of the host's destination IPC
            assertEquals("000", new RuntimeInformationImpl().getUserInfo().getClient());
            session.createSession("false", CALLER, "X", CALLER, "DS", false, "EN");
            String config = session.createConfig(null, "PKG_PRD", "MARA", "EXAMPLE", "KB_PKG", "1", "P_PKG", null,
                    null, null, "", null, false);
            assertEquals(Integer.valueOf(911), session.getConfigInfo(config, false).getKbId());

            KnowledgeBase sub = null;
            long end = System.currentTimeMillis() + 10000;
            while ((sub = KBOCache.get_package_kb_Desc_from_cache("KB_SUB", "1").getAssociatedKB()) == null
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20); // the queue's consumer loads it into the cache
            }
            assertNotNull(sub);
            assertEquals(Integer.valueOf(912), sub.getKb().get_uid());
        } finally {
            System.clearProperty(ServerUtil.SERVER_PROPERTY);
        }
    }
}
