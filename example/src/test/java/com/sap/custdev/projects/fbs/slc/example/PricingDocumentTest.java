/*
 * Tests of pricing through the session API on the test pricing data. The document and item helpers
 * build the pricing input: usage A, procedure TEST01 and EUR for the document, and per item a
 * quantity in PC, a MATNR attribute and a condition-access timestamp. The item's timestamp selects
 * the condition record, for example 2024 giving REC_NEW at 12.50 and 2005 giving REC_OLD at 10.00.
 * The class covers a document's whole life (create, price, change, read the procedure, remove) and
 * interactive pricing of a configuration with its trace. It also builds and reads the condition
 * cache, after first telling the server that the customization changed.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConditionRecord;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingDocumentInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.DocumentData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.exception.PricingCommandException;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pricing through the session API on the test pricing data (pricing.sql): the
 * price PRIC of PRODUCT_A is 12.50 EUR per PC from 2010 on (REC_NEW) and 10.00 EUR before
 * (REC_OLD); the procedure TEST01 sums it up to the net value.
 */
class PricingDocumentTest {

    /**
     * Both scripts are also used by other test classes when they start the example.
     */
    static final String UNITS = "src/test/resources/units.sql";
    static final String PRICING = "src/test/resources/pricing.sql";

    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB, UNITS, PRICING);
    }

    /**
     * Every session of this class uses the caller PRICER, with the given id per test.
     */
    static ConfigSession session(String id) {
        return StartTest.session("PRICER", id);
    }

    static DocumentData document() {
        DocumentData document = new DocumentData();
        document.setApplication("V");
        document.setUsage("A");
        document.setPricingProcedure("TEST01");
        document.setDocumentCurrencyUnit("EUR");
        document.setLocalCurrencyUnit("EUR");
        return document;
    }

    /**
     * The timestamp is a yyyyMMddHHmmss string, such as 20240101000000.
     */
    static ItemInfo item(String product, String quantity, String timestamp) {
        ItemInfo item = new ItemInfo();
        item.setProductId(product);
        item.setSalesQuantity(new BigDecimal(quantity), "PC");
        item.setItemAttribute("MATNR", product);
        item.setConditionAccessTimestamp("DET_DEFAULT_TIMESTAMP", timestamp);
        return item;
    }

    @Test
    void pricesAnItemChangesItAndRemovesTheDocument() throws Exception {
        ConfigSession session = session("PRICE1");
        String documentId = session.createDocument(document());
        String[] itemIds = session.createItems(new IItemInfo[] { item("PRODUCT_A", "2", "20240101000000") }, false,
                documentId);

        // For 2 PC the condition value is 2 x 12.50 = 25.00, and the document's net value equals
        // it.
        IPricingCondition price = session.getPricingConditions(documentId, itemIds, false)[0];
        assertEquals("PRIC", price.getConditionTypeName());
        assertEquals(0, new BigDecimal("12.50").compareTo(price.getConditionRateValue()));
        assertEquals(0, new BigDecimal("25.00").compareTo(price.getConditionValue()));
        assertFalse(price.isInactive());
        IPricingDocumentInfo info = session.getPricingDocumentInfo(documentId, itemIds, true);
        assertEquals(0, new BigDecimal("25.00").compareTo(info.getNetValue()));

        // the same item three times at a date of 2005: the older record, 3 x 10.00
        ItemInfo changed = item("PRODUCT_A", "3", "20050101000000");
        // Reusing the item's id makes changeItems update that item rather than add one, and it
        // returns the same ids.
        changed.setId(itemIds[0]);
        assertArrayEquals(itemIds, session.changeItems(documentId, new IItemInfo[] { changed }, false));
        // Three pieces at the 2005 rate give 3 x 10.00 = 30.00.
        assertEquals(0, new BigDecimal("30.00")
                .compareTo(session.getPricingDocumentInfo(documentId, itemIds, true).getNetValue()));

        IPricingProcedureInfo procedure = session.getPricingProcedureInfo("V", "A", "TEST01");
        assertArrayEquals(new String[] { "PRIC", "VARC" }, procedure.getItemCondTypes());
        assertArrayEquals(new String[] { "DET_DEFAULT_TIMESTAMP" }, procedure.getTimestampNames());

        session.removeDocument(documentId);
        // Once removed, the document cannot be read, and the call throws IpcCommandException.
        assertThrows(IpcCommandException.class, () -> session.getPricingDocumentInfo(documentId, itemIds, true));

        // a document in a currency that does not exist is not created
        DocumentData unknown = document();
        unknown.setDocumentCurrencyUnit("XYZ");
        // An unknown currency fails with PricingCommandException, not the generic command
        // exception.
        assertThrows(PricingCommandException.class, () -> session.createDocument(unknown));
    }

    @Test
    void pricesAConfigurationInteractivelyWithItsTrace() throws Exception {
        ConfigSession session = session("PRICE2");
        String configId = ConfigReadTest.createBike(session);
        // A configuration has no trace before it gets a pricing context.
        assertNull(session.getPricingTrace(configId));

        ItemInfo context = item("BIKE", "1", "20240101000000");
        // The analysis flag on the context item is what produces the trace read below.
        context.setPerformPricingAnalysis(true);
        session.setPricingContext(configId, document(), context, null);
        // Setting a pricing context leaves interactive pricing off until it is switched on.
        assertFalse(session.isInteractivePricingEnabled(configId));
        session.setInteractivePricingEnabled(configId, true);
        assertTrue(session.isInteractivePricingEnabled(configId));

        String trace = session.getPricingTrace(configId);
        // The trace names the condition table A001 and the MATNR attribute with the value BIKE.
        assertTrue(trace.contains("CondTableName=\"A001\""), trace);
        assertTrue(trace.contains("AttributeClassName=\"MATNR\" AttributeClassValue=\"BIKE\""), trace);
        assertEquals(1, session.getDocumentInfo(configId).getDocuments().length);
    }

    /** Tells the server that the customization of the condition cache changed (read anew). */
    static void customizationChanged(String caller) throws Exception {
        // IT_PRCCUST_UPDATED=X on a CHANGE_TYPE=P watchdog call tells the server that the
        // customization changed.
        Example.call(caller, Example.function("SLC_PRICING_WATCHDOG",
                Arrays.asList("CHANGE_TYPE=P", "IT_PRCCUST_UPDATED=X")));
    }

    @Test
    void buildsAndReadsTheConditionCache() throws Exception {
        ConfigSession session = session("PRICE3");
        // Signalled before building, so the cache is built from the customization read anew.
        customizationChanged("PRICE3");
        assertTrue(session.buildCondtionCache("000", "PRODUCT_PRICE", new String[] { "PRODUCT_A" }));

        IConditionRecord[] cached = session.getCondtionCache("000", "CACHE", "PRODUCT_PRICE",
                new String[] { "PRODUCT_A" });
        // The cache holds both records of PRODUCT_A whatever their dates. REC_NEW carries 12.50,
        // and any other record 10.00.
        assertEquals(2, cached.length);
        for (IConditionRecord record : cached) {
            assertEquals(record.getId().equals("REC_NEW") ? "12.50" : "10.00", record.getFieldValuePair().get("KBETR"));
        }

        // from the database at a date of 2005: only the record valid then
        IConditionRecord[] read = session.getCondtionCache("000", "DB", "PRODUCT_PRICE",
                new String[] { "PRODUCT_A", "20050101000000" });
        // With a 2005 timestamp as second parameter, the DB source returns only REC_OLD.
        assertEquals(1, read.length);
        assertEquals("REC_OLD", read[0].getId());
        // Signalled again at the end, so the next user reads the customization anew instead of
        // reusing this cache.
        customizationChanged("PRICE3");
    }
}
