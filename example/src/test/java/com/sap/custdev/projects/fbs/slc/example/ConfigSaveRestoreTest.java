/*
 * Runs ConfigSession through the life of a configuration on the test knowledge base, with pricing
 * and unit data loaded once for the class. Each test opens a SAVER session and creates BIKE as the
 * session's rich configuration. It changes values with set and reads them back with assigned. The
 * tests cover saving to external XML and recreating from the XML or from the item container,
 * comparing two saved texts, the UI request calls, the initial configuration of a pricing item,
 * and reset, accept, attachments and deletion.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICfgConfigDelta;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationValueDelta;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ItemInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.RequestParams;
import com.sap.custdev.projects.fbs.slc.cfg.command.uic.beans.UserResponse;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API on the test knowledge base: a configuration saved to its
 * external XML and restored, compared, reset and deleted; the UI calls; attachments.
 */
class ConfigSaveRestoreTest {

    @BeforeAll
    static void start() throws Exception {
        // all the units and currencies the tests read, before a pricing document has the engines
        // cache them
        Example.start(StartTest.KB, PricingDocumentTest.PRICING, PricingDocumentTest.UNITS);
    }

    /**
     * Same scheme as in ConfigReadTest, under user SAVER with a test-specific id.
     */
    static ConfigSession session(String id) {
        return StartTest.session("SAVER", id);
    }

    /**
     * Always makes the new configuration the rich one, so getRichConfigId follows the latest
     * creation until a restore or delete changes it.
     */
    static String createBike(ConfigSession session) throws Exception {
        return ConfigReadTest.createBike(session, true);
    }

    /** Sets one value of a cstic of the root instance. */
    static void set(ConfigSession session, String configId, String cstic, String value) throws Exception {
        set(session, configId, "1", cstic, value);
    }

    /**
     * Writes one value to the named instance; the single-value form above always targets the root
     * "1".
     */
    static void set(ConfigSession session, String configId, String instance, String cstic, String value)
            throws Exception {
        session.setCsticsValues(instance, configId, false, ConfigChangeTest.values(cstic, value));
    }

    /** The values assigned to a cstic of the root instance. */
    static List<String> assigned(ConfigSession session, String configId, String cstic) throws Exception {
        return assigned(session, configId, "1", cstic);
    }

    /**
     * Collects the values of every cstic whose name matches. A name that is absent or has no value
     * gives an empty list, which the reset test relies on.
     */
    static List<String> assigned(ConfigSession session, String configId, String instance, String cstic)
            throws Exception {
        List<String> values = new ArrayList<String>();
        for (ICsticData data : session.getCsticsAndAssignedValues(configId, instance, false, false, true, null)) {
            if (data.getCsticHeader().getCsticName().equals(cstic)) {
                values.addAll(ConfigChangeTest.assigned(data));
            }
        }
        return values;
    }

    @Test
    void configurationSavedToXmlAndRestoredHasTheSameValues() throws Exception {
        ConfigSession session = session("SAVE1");
        String configId = createBike(session);
        set(session, configId, "COLOR", "BLUE");
        set(session, configId, "2", "WHEEL_SIZE", "28");

        // false gives the plain XML; true gives the zipped text compared below.
        String xml = session.getConfigItemInfoXML(configId, false);
        // The recreated configuration gets a new id and becomes the rich configuration, as the
        // next line checks.
        String restored = session.recreateConfigFromXml(xml);
        assertEquals(restored, session.getRichConfigId());
        // The second restore path goes through the item container instead of the XML text; both
        // paths must give the same values.
        String fromItem = session.recreateConfig(session.getConfigItemInfo(configId));

        assertTrue(xml.contains("CHARC=\"COLOR\""), xml);
        assertNotEquals(configId, restored);
        assertEquals(Arrays.asList("BLUE"), assigned(session, restored, "COLOR"));
        assertEquals(Arrays.asList("BLUE"), assigned(session, fromItem, "COLOR"));
        assertEquals(Arrays.asList("28"), assigned(session, restored, "2", "WHEEL_SIZE"));
        assertEquals(Arrays.asList("28"), assigned(session, fromItem, "2", "WHEEL_SIZE"));
        // The restored configuration writes XML identical to the source text, so the round trip
        // loses nothing that the XML holds.
        assertEquals(xml, session.getConfigItemInfoXML(restored, false));
        // the zipped form is another text of the same configuration
        assertNotEquals(xml, session.getConfigItemInfoXML(configId, true));
    }

    @Test
    void specializedConfigurationSavedToXmlAndRestoredHasTheSameTypePartsAndValues() throws Exception {
        ConfigSession session = session("SAVE6");
        String configId = createBike(session);
        // Specializes the root with its first specialization, which adds instance 3, BASKET.
        session.specialize("1", session.getSpecializations(configId, "1")[0].getSpecId(), configId);
        set(session, configId, "3", "BASKET_SIZE", "L");
        set(session, configId, "2", "WHEEL_SIZE", "26");

        String xml = session.getConfigItemInfoXML(configId, false);
        String restored = session.recreateConfigFromXml(xml);
        String fromItem = session.recreateConfig(session.getConfigItemInfo(configId));

        for (String config : Arrays.asList(restored, fromItem)) {
            assertEquals(Arrays.asList("1 E_BIKE", "2 WHEEL", "3 BASKET"), ConfigChangeTest.instances(session, config));
            assertEquals(Arrays.asList("L"), assigned(session, config, "3", "BASKET_SIZE"));
            assertEquals(Arrays.asList("26"), assigned(session, config, "2", "WHEEL_SIZE"));
            // MOTOR_POWER holds 250.0 in both restored configurations although the test never set
            // it.
            assertEquals(Arrays.asList("250.0"), assigned(session, config, "MOTOR_POWER"));
        }
        // the XML holds the specialization by the user, which the restored configuration withdraws
        assertTrue(xml.contains("<SPEC AUTHOR=\" \" CLASS_TYPE=\"300\" OBJ_KEY=\"E_BIKE\""), xml);
        // Withdrawing the specialization on the restored configuration drops instance 3 and gives
        // the root back its BIKE type.
        session.unspecialize("1", restored);
        assertEquals(Arrays.asList("1 BIKE", "2 WHEEL"), ConfigChangeTest.instances(session, restored));
    }

    @Test
    void configurationWithAPartWithoutItsInstanceIsRestored() throws Exception {
        ConfigSession session = session("SAVE7");
        String configId = createBike(session);
        // a part whose instance was never added is written without its INST
        String xml = session.getConfigItemInfoXML(configId, false).replaceFirst("(<PART [^>]*>)<INST [^>]*/>", "$1");
        // The wheel's text is gone, which shows the INST that held it was removed.
        assertFalse(xml.contains("OBJ_TXT=\"Wheel\""), xml);

        String restored = session.recreateConfigFromXml(xml);

        // The wheel instance is still created from its part alone.
        assertEquals(Arrays.asList("1 BIKE", "2 WHEEL"), ConfigChangeTest.instances(session, restored));
    }

    @Test
    void comparisonListsTheChangedValue() throws Exception {
        ConfigSession session = session("SAVE2");
        String configId = createBike(session);
        // Taken before the change, so the comparison below has exactly one changed value.
        String before = session.getConfigItemInfoXML(configId, false);
        set(session, configId, "FRAME_SIZE", "54");
        String after = session.getConfigItemInfoXML(configId, false);

        // Each side is passed as a supplier of an XML text.
        ICfgConfigDelta delta = session.compareConfiguration(() -> before, () -> after);

        assertEquals(1, delta.getInstanceDeltas().length);
        assertEquals("1", delta.getInstanceDeltas()[0].getInstId_1());
        IConfigurationValueDelta[] values = delta.getInstanceDeltas()[0].getValueDeltas();
        assertEquals(1, values.length);
        assertEquals("FRAME_SIZE", values[0].getCharactersticName());
        // The value entered as "54" comes back in decimal form, "54.0".
        assertEquals("54.0", values[0].getValue());
        // Strips the flag's text down to its last word: everything up to the last space and any
        // "]" is removed, so a text ending in " NEW]" becomes "NEW".
        assertEquals("NEW", values[0].getChangeFlag().toString().replaceAll(".* |]", ""));
        // Identical texts give null instance deltas, not an empty array.
        assertNull(session.compareConfiguration(() -> after, () -> after).getInstanceDeltas());
    }

    @Test
    void uiCallsReadAndUpdateTheConfiguration() throws Exception {
        ConfigSession session = session("SAVE3");
        String configId = createBike(session);
        // The request carries the configuration, the session id this test opened, and the
        // language.
        RequestParams request = new RequestParams();
        request.setConfigId(configId);
        request.setSessionId("SAVE3");
        request.setLang("EN");

        UserResponse initial = session.getInitialConfigurationForUIC(request);
        HashMap<String, String> change = new HashMap<String, String>();
        change.put("INSTANCE_ID", "1");
        change.put("CSTIC_ID", "COLOR");
        change.put("VALUE", "GREEN");
        // Each change is a map of INSTANCE_ID, CSTIC_ID and VALUE, and the list replaces the
        // previous one on the same request.
        request.setCsticsList(new ArrayList<HashMap<String, String>>(Arrays.asList(change)));
        UserResponse updated = session.updateConfigurationForUIC(request);
        // SPOKES of the wheel: single values and an interval, whose domain is listed localized ("32")
        HashMap<String, String> spokes = new HashMap<String, String>();
        spokes.put("INSTANCE_ID", "2");
        spokes.put("CSTIC_ID", "SPOKES");
        spokes.put("VALUE", "32");
        request.setCsticsList(new ArrayList<HashMap<String, String>>(Arrays.asList(spokes)));
        UserResponse wheel = session.updateConfigurationForUIC(request);

        // the cstics of both instances, each with its instance
        List<String> cstics = initial.getCsticList().stream().map(c -> c.get("INSTANCE_ID") + "/" + c.get("ID"))
                .toList();
        assertEquals("1/COLOR", cstics.get(0));
        assertTrue(cstics.contains("2/WHEEL_SIZE"), cstics.toString());
        assertEquals(Arrays.asList("GREEN"), assigned(session, configId, "COLOR"));
        // The updated response lists GREEN for COLOR with ASSIGNED set to "X".
        assertTrue(updated.getCsticValueList().stream()
                .anyMatch(v -> "COLOR".equals(v.get("CSTIC_ID")) && "GREEN".equals(v.get("ID"))
                        && "X".equals(v.get("ASSIGNED"))));
        assertTrue(session.getConfigHasChanged(configId));
        // the value assigned is listed once, not once more in the localized form of the domain
        assertEquals(Arrays.asList("32.0"), assigned(session, configId, "2", "SPOKES"));
        // Only one SPOKES entry comes back, the assigned "32.0".
        assertEquals(Arrays.asList("32.0"), wheel.getCsticValueList().stream()
                .filter(v -> "SPOKES".equals(v.get("CSTIC_ID"))).map(v -> v.get("ID")).toList());
    }

    @Test
    void initialConfigurationOfAPricingItem() throws Exception {
        ConfigSession session = session("SAVE5");
        // The document and its one item exist only to anchor the initial configuration below.
        String documentId = session.createDocument(PricingDocumentTest.document());
        ItemInfo item = new ItemInfo();
        item.setProductId("PRODUCT_A");
        item.setSalesQuantity(BigDecimal.ONE, "PC");
        String itemId = session.createItems(new IItemInfo[] { item }, false, documentId)[0];
        String configId = createBike(session);
        set(session, configId, "COLOR", "RED");

        // An item without an initial configuration gives null.
        assertNull(session.getInitialConfig(documentId, itemId, null));
        session.setInitialConfig(documentId, itemId, null, session.getConfigItemInfo(configId));
        IConfigContainer initial = session.getInitialConfig(documentId, itemId, null);

        assertEquals("KB_BIKE", initial.getConfigHeader().getKbName());
        assertEquals(Arrays.asList("BIKE", "WHEEL"),
                Arrays.stream(initial.getArrInstanceContainer()).map(IInstanceData::getObjKey).toList());
        assertEquals("true", initial.getArrConfigPartOf()[0].getSalesRelevant());
        // Each cstic with a value, shown with its first value name; only three cstics of the root
        // appear.
        assertEquals(Arrays.asList("COLOR/RED", "FRAME_SIZE/50.0", "VKOND/BIKE_RED"), Arrays.stream(initial.getArrCsticContainer())
                .map(c -> c.getCsticHeader().getCsticName() + "/" + c.getCsticValues()[0].getValueName()).toList());
        // Storing a null container throws instead of clearing the initial configuration.
        assertThrows(IpcCommandException.class, () -> session.setInitialConfig(documentId, itemId, null, null));
    }

    @Test
    void resetDeleteAcceptAndAttachments() throws Exception {
        ConfigSession session = session("SAVE4");
        String configId = createBike(session);
        set(session, configId, "COLOR", "RED");

        // Resets the root instance "1", which removes COLOR's value, so assigned gives an empty
        // list.
        session.resetConfig(configId, "1");
        assertEquals(Arrays.asList(), assigned(session, configId, "COLOR"));

        // The accepted flag is set by acceptConfiguration and cleared again by
        // cancelConfiguration.
        session.acceptConfiguration();
        assertTrue(session.isConfigurationAccepted());
        session.cancelConfiguration();
        assertFalse(session.isConfigurationAccepted());

        // An attachment is stored and read back under its file name; once it is removed, reading
        // it throws, and an empty byte array is refused with false.
        assertTrue(session.uploadAttachment("note.txt", new byte[] { 1, 2 }));
        assertArrayEquals(new byte[] { 1, 2 }, session.downloadAttachment("note.txt"));
        assertTrue(session.removeAttachment("note.txt"));
        assertThrows(IpcCommandException.class, () -> session.downloadAttachment("note.txt"));
        assertFalse(session.uploadAttachment("empty.txt", new byte[0]));

        // The second configuration becomes the rich one. Deleting the first one leaves the second
        // in place, and deleteConfigs then removes the second as well.
        String second = createBike(session);
        assertTrue(session.deleteConfig(configId));
        assertFalse(session.isConfigExists(configId));
        assertTrue(session.isConfigExists(second));
        session.deleteConfigs();
        assertFalse(session.isConfigExists(second));
        // the rich configuration went with them
        assertNull(session.getRichConfigId());
    }
}
