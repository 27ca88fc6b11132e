package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The knowledge-base descriptor cache follows the changes the calling system
 * announces through the watchdog and the cache refresher.
 */
class KbCacheTest {

    static final String CACHES = "src/test/resources/caches.sql";
    private static final String CALLER = "CACHES_KB";
    private static int configs;

    @Test
    void aKnowledgeBaseAnnouncedThroughTheWatchdogIsFoundAndADeletedOneIsGone() throws Exception {
        Example.start(CACHES);
        assertEquals(901, kbOfNewConfig());

        Example.start("src/test/resources/kb-cache-build2.sql");
        assertEquals(901, kbOfNewConfig(), "the cache still holds build 1");
        Example.call(CALLER, Example.function("SLC_KB_WATCHDOG", kbData("CHANGE_TYPE=K")));
        assertEquals(902, kbOfNewConfig());

        Example.runSql("DELETE FROM COMM_CFGKB WHERE KBID = 902;");
        Example.call(CALLER, Example.function("SLC_KB_CACHE_DELETE", kbData()));
        long end = System.currentTimeMillis() + 10000;
        while (!KBOCache.getDescriptorsForKbName("KB_CACHE").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the refresher runs on a thread of its own
        }
        assertEquals(901, kbOfNewConfig());
    }

    /** The knowledge base of a new configuration of KB_CACHE in a new session. */
    private static int kbOfNewConfig() throws Exception {
        ConfigSession session = StartTest.session(CALLER, CALLER + ++configs);
        String config = session.createConfig(null, "CACHE_PRD", "MARA", "EXAMPLE", "KB_CACHE", "1", "P_CACHE", null,
                null, null, "", null, false);
        return session.getConfigInfo(config, false).getKbId();
    }

    /** Build 2 of KB_CACHE as the calling system announces it, one row for its one profile. */
    private static List<String> kbData(String... more) {
        List<String> lines = new ArrayList<String>(Arrays.asList(more));
        lines.addAll(Arrays.asList("IT_KBDATA[0].LOGSYS=EXAMPLE", "IT_KBDATA[0].KBOBJNAME=KB_CACHE",
                "IT_KBDATA[0].VERSION=1", "IT_KBDATA[0].KBID=902", "IT_KBDATA[0].BUILD=2",
                "IT_KBDATA[0].CREATOR=EXAMPLE", "IT_KBDATA[0].CHANGER=EXAMPLE", "IT_KBDATA[0].ORGTYPE=",
                "IT_KBDATA[0].ORGID=", "IT_KBDATA[0].STATUSID=1", "IT_KBDATA[0].KB_USAGE=10",
                "IT_KBDATA[0].KB_TYPE=0", "IT_KBDATA[0].STORAGE=0", "IT_KBDATA[0].CLASSICDEP=X",
                "IT_KBDATA[0].ACTIVE=X", "IT_KBDATA[0].FROMDATE=20200101", "IT_KBDATA[0].CHANGEDATE=20210101",
                "IT_KBDATA[0].OBJNAME=CACHE_PRD", "IT_KBDATA[0].OBJTYPE=2", "IT_KBDATA[0].PROFNAME=P_CACHE"));
        return lines;
    }
}
