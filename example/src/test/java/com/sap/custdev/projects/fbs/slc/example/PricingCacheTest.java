package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The pricing watchdog refreshes the session API's condition cache. */
class PricingCacheTest {

    private static final String CALLER = "CACHES_PRICING";

    @Test
    void aChangedConditionRecordIsPricedAfterThePricingWatchdogCall() throws Exception {
        Example.start(KbCacheTest.CACHES);
        // the customization of the condition cache changed: the next use reads it again
        PricingDocumentTest.customizationChanged(CALLER);
        ConfigSession session = StartTest.session(CALLER, CALLER);
        assertEquals("100.00", price(session, "CACHE_MAT1"));

        Example.runSql("UPDATE ZCACHE_COND SET KBETR = 120 WHERE VARNUMH = 'C1';");
        assertEquals("100.00", price(session, "CACHE_MAT1"));

        Example.call(CALLER, Example.function("SLC_PRICING_WATCHDOG", Arrays.asList("CHANGE_TYPE=P",
                "IT_PRCDATA[0].VALUE=<SOR>20250101:ZCACHE_COND:U:,900:VARNUMH,C1:KBETR,120.00<EOR>")));
        assertEquals("120.00", price(session, "CACHE_MAT1"));
        assertEquals("50.00", price(session, "CACHE_MAT2"));
    }

    /** The amount of the material's condition record, as the session API's condition cache has it. */
    private static String price(ConfigSession session, String material) throws Exception {
        String[] parameters = { material };
        session.buildCondtionCache("900", "ZCACHE", parameters);
        IConditionRecord[] records = session.getCondtionCache("900", "CACHE", "ZCACHE", parameters);
        assertEquals(1, records.length);
        return (String) records[0].getFieldValuePair().get("KBETR");
    }
}
