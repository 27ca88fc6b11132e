/*
 * The tests start the example server once with the bike knowledge base, the units and the pricing
 * data, then drive a BIKE configuration through a ConfigSession and check its variant-condition
 * keys and the prices they produce. The first test attaches a pricing context to a standalone
 * configuration and turns on interactive pricing. The second test creates a pricing document and a
 * configurable item in it, then reaches that item's configuration by an id built from the document
 * and item ids. In both tests the configuration must have its COLOR set before its pricing
 * conditions are read.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingCondition;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISPCItemReference;
import com.sap.custdev.projects.fbs.slc.cfg.client.IVariantCondKeyData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ConfigHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemInfo;
import com.sap.spe.pricing.transactiondata.IVariantCondition;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The variant conditions of a configured item. The color of a BIKE gives its
 * variant-condition key (COMM_CFGVARCOND of kb.sql: RED gives BIKE_RED, BLUE gives BIKE_BLUE) on
 * the pricing characteristic VKOND; the document item prices it with the variant condition type
 * VARC of pricing.sql, which has the record REC_RED (50.00 EUR per PC) for BIKE_RED only.
 */
class VariantConditionTest {

    /**
     * JUnit 5 needs this method to be static under the default per-method lifecycle, and it runs
     * once before both tests.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB, PricingDocumentTest.UNITS, PricingDocumentTest.PRICING);
    }

    /**
     * Wraps the one item id in an array because getPricingConditions takes several ids at once.
     */
    static IPricingCondition[] conditions(ConfigSession session, String documentId, String itemId)
            throws Exception {
        return session.getPricingConditions(documentId, new String[] { itemId }, false);
    }

    @Test
    void pricesTheVariantConditionOfTheConfigurationInteractively() throws Exception {
        ConfigSession session = PricingDocumentTest.session("VARCOND1");
        String configId = ConfigReadTest.createBike(session);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "RED");
        // The color is set before the pricing context is attached. The item is BIKE with "1" as
        // its second argument, and the 50.00 here against the 100.00 for "2" in the other test
        // shows that this argument is the quantity.
        session.setPricingContext(configId, PricingDocumentTest.document(),
                PricingDocumentTest.item("BIKE", "1", "20240101000000"), null);
        // With interactive pricing on, a later change of COLOR reprices the item; the BLUE step
        // below relies on this.
        session.setInteractivePricingEnabled(configId, true);

        IVariantCondKeyData[] keys = session.getConfigItemInfo(configId).getArrVariantCondKeyContainer();
        assertArrayEquals(new String[] { "BIKE_RED" }, Arrays.stream(keys).map(IVariantCondKeyData::getVkey).toArray());
        assertArrayEquals(new String[] { "BIKE_RED" }, Arrays.stream(session.getISLCItem(configId)
                .getVariantConditions()).map(IVariantCondition::getName).toArray());
        ISPCItemReference item = session.getItemReference(configId);
        // Index 0 assumes at least one condition; if the record is not found, the array is empty
        // and this line throws ArrayIndexOutOfBoundsException.
        IPricingCondition varc = conditions(session, item.getDocumentId(), item.getItemId())[0];
        assertEquals("VARC", varc.getConditionTypeName());
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale, so
        // 50.0 would not equal 50.00.
        assertEquals(0, new BigDecimal("50.00").compareTo(varc.getConditionValue()));
        // The net value is the VARC value alone: 1 PC × 50.00 EUR gives 50.00.
        assertEquals(0, new BigDecimal("50.00").compareTo(session.getPricingDocumentInfo(item.getDocumentId(),
                new String[] { item.getItemId() }, true).getNetValue()));

        // BLUE gives BIKE_BLUE, which has no record: the item loses the variant condition
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "BLUE");
        assertArrayEquals(new String[] { "BIKE_BLUE" }, Arrays.stream(session.getISLCItem(configId)
                .getVariantConditions()).map(IVariantCondition::getName).toArray());
        // Zero conditions here shows that the change of key removed the priced VARC condition as
        // well as the old key.
        assertEquals(0, conditions(session, item.getDocumentId(), item.getItemId()).length);
    }

    @Test
    void pricesTheVariantConditionOfAConfigurableDocumentItem() throws Exception {
        ConfigSession session = PricingDocumentTest.session("VARCOND2");
        // The document has to exist first, because createItems places the new items into its id.
        String documentId = session.createDocument(PricingDocumentTest.document());
        ConfigHeader header = new ConfigHeader();
        header.setKbName("KB_BIKE");
        header.setKbVersion("1");
        header.setKbProfile("P_BIKE");
        ConfigContainer configuration = new ConfigContainer();
        configuration.setConfigHeader(header);
        ItemInfo bike = PricingDocumentTest.item("BIKE", "2", "20240101000000");
        // The item carries only a header naming the knowledge base, version and profile, so the
        // server builds the configuration from that header.
        bike.setConfigData(() -> configuration);
        String itemId = session.createItems(new IItemInfo[] { bike }, false, documentId)[0];

        // the item's configuration, by its item id
        ConfigSaveRestoreTest.set(session, "I" + documentId + "/" + itemId, "COLOR", "RED");
        IPricingCondition varc = conditions(session, documentId, itemId)[0];
        assertEquals("VARC", varc.getConditionTypeName());
        // 2 PC × 50.00 EUR per PC gives 100.00.
        assertEquals(0, new BigDecimal("100.00").compareTo(varc.getConditionValue()));
    }
}
