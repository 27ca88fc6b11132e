/*
 * Tests of the session API and its order mapper handler on the test knowledge base. The rich
 * configuration XML is produced plain, zipped and as one string, and each form is loaded back into
 * a new configuration carrying the same values. Older-version XML is accepted only when the
 * configuration sets the flag that asks for it. The class also covers the instance, sales and
 * pricing structures, recorded exceptions and item relationships. The names and relations helpers
 * turn structures and relationship graphs into ordered string lists, so they can be compared with
 * Arrays.asList.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationStructure;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IItemRelationshipTypeInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API and its order mapper handler on the test knowledge
 * base: the rich configuration XML, plain and zipped, restores the configuration; the structures
 * of the configuration; the exceptions recorded; item relationships through a sales characteristic
 * whose values are instances.
 */
class OrderMapperTest {

    /**
     * Starts the example once for all tests. Each test uses its own session id, so the
     * configurations do not collide.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    static List<String> names(IConfigurationStructure<IInstanceData> structure) {
        // Each item becomes "instId/instName" in the order getAllItems returns, for example
        // "2/WHEEL", and comparisons against it are order-sensitive.
        return structure.getAllItems().stream().map(i -> i.getInstId() + "/" + i.getInstName()).toList();
    }

    @Test
    void richXmlRoundTripRestoresTheConfiguration() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("RICH1");
        String configId = ConfigSaveRestoreTest.createBike(session);
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "BLUE");
        // The handler is bound to this configuration, so its calls take no configuration id.
        OrderMapperHandler handler = session.getOrderMapperHandler(configId);

        String[] plain = handler.getRichConfigurationResultXML(false);
        // Unlike the handler call, this session-level call names no configuration, yet its zipped
        // result still restores COLOR=BLUE.
        String[] zipped = session.getRichConfigurationResultXML(true);
        String text = session.getRichXMLAsString(configId);
        String fromPlain = session.loadRichConfigurationResultXML(configId, plain);
        String fromZipped = handler.loadRichConfigurationResultXML(zipped, true);
        String fromText = session.loadRichConfigurationResultXMLAsString(configId, text);

        // The plain form is the string form cut into pieces. Joined, they equal it, there is more
        // than one piece, and none is longer than 255 characters.
        assertEquals(text, String.join("", plain));
        assertTrue(plain.length > 1);
        assertTrue(Arrays.stream(plain).allMatch(line -> line.length() <= 255));
        assertNotEquals(text, String.join("", zipped));
        // validateConfiguration answers with the strings "true" or "false", not a boolean.
        assertEquals("true", session.validateConfiguration(plain));
        // Each of the three loads creates a new configuration with a new id and the restored COLOR
        // value.
        for (String restored : new String[] { fromPlain, fromZipped, fromText }) {
            assertNotEquals(configId, restored);
            assertEquals(Arrays.asList("BLUE"), ConfigSaveRestoreTest.assigned(session, restored, "COLOR"));
        }
        // getRichConfigId holds the id of the latest load, which is fromText because it ran last.
        assertEquals(fromText, session.getRichConfigId());
        assertEquals("SOLUTION", session.getRichXMLDoc(configId).getDocumentElement().getNodeName());
    }

    @Test
    void richXmlOfAnOlderKnowledgeBaseIsRestoredOnlyWhenItAsksForIt() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("RICH3");
        String configId = session.createConfig(null, "LAMP", "MARA", "EXAMPLE", "KB_LAMP", "1", null, null, null,
                null, null, null, true);
        String[] older = session.getRichConfigurationResultXML(false);

        // Without the flag, validation answers "false", the load returns an empty string, and
        // getRichConfigId reports the original configuration id.
        assertEquals("false", session.validateConfiguration(older));
        assertEquals("", session.loadRichConfigurationResultXML(configId, older));
        assertEquals(configId, session.getRichConfigId());

        // With HM_USE_CREATION_KB_VERSION set to TRUE, freshly produced XML validates and loads
        // into a new configuration of knowledge base version "1".
        ConfigSaveRestoreTest.set(session, configId, "HM_USE_CREATION_KB_VERSION", "TRUE");
        String[] asked = session.getRichConfigurationResultXML(false);
        String restored = session.loadRichConfigurationResultXML(configId, asked);

        assertEquals("true", session.validateConfiguration(asked));
        assertNotEquals(configId, restored);
        assertEquals("1", session.getConfigInfo(restored, false).getKbVersion());
    }

    @Test
    void structuresAndExceptions() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("RICH2");
        String configId = ConfigSaveRestoreTest.createBike(session);

        IConfigurationStructure<IInstanceData> configuration = session.getConfigurationStructure(configId);

        // the part WHEEL is sales and price relevant below the root BIKE
        assertEquals(Arrays.asList("1/BIKE", "2/WHEEL"), names(configuration));
        // The root is instance "1", and its only child is instance "2".
        assertEquals("1", configuration.getRootItem().getInstId());
        assertEquals(Arrays.asList("2"),
                configuration.getChildren(configuration.getRootItem()).stream().map(IInstanceData::getInstId).toList());
        // The sales, sales-for-XML and pricing structures all hold the same two items in the same
        // order.
        assertEquals(Arrays.asList("1/BIKE", "2/WHEEL"), names(session.getSalesStructure(configId)));
        assertEquals(Arrays.asList("1/BIKE", "2/WHEEL"), names(session.getSalesStructureForXML(configId)));
        assertEquals(Arrays.asList("1/BIKE", "2/WHEEL"), names(session.getPricingStructure(configId)));
        // item relationships go through sales characteristics, which a kb with classical
        // dependencies has none of
        assertTrue(session.addItemRelationship("ACCESSORY", "BIKE_ACC", "ACC_BIKE"));
        assertNull(session.getItemRelationshipByType(configId, "ACCESSORY"));

        // Exceptions are kept per instance id in the order recorded.
        session.recordException(configId, "1", "not sold alone");
        session.recordException(configId, "1", "no price");
        assertEquals(Arrays.asList("not sold alone", "no price"), session.getExceptions(configId).get("1"));
        // Two messages on the same instance count as one here.
        assertEquals(1, session.orderMapperErrorsLength(configId));
    }

    static List<String> relations(IItemRelationshipData<InstanceData> relationship) {
        // Each outgoing edge of each related node becomes "from>to" by instance name. A node
        // without outgoing items contributes nothing.
        return relationship.getAllRelatedItems().stream().flatMap(node -> node.getOutgoingItems().stream()
                .map(to -> node.getNodeValue().getInstName() + ">" + to.getNodeValue().getInstName())).toList();
    }

    @Test
    void itemRelationshipsGoThroughASalesCharacteristicWhoseValueIsAnInstance() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("RICH4");
        String shelf = session.createConfig(null, "SHELF", "MARA", "EXAMPLE", "KB_SHELF", "1", null, null, null,
                null, null, null, true);
        // The relation calls below are addressed by the root instance's id.
        String root = session.getRootInstance(shelf, false).getInstId();

        // SALES_LABEL of the shelf takes instances of LABEL: one is created at the relation
        IInstanceTypeData[] types = session.getInstanceTypesAtRelation(shelf, root, "SALES_LABEL");
        assertEquals(Arrays.asList("LABEL"), Arrays.stream(types).map(IInstanceTypeData::getName).toList());
        // Creates one LABEL instance at the SALES_LABEL relation of the root, using the first
        // offered type.
        session.createInstanceAtRelation(shelf, root, "SALES_LABEL", types[0].getInstTypeId());
        // The created label is listed both when only assignable instances are asked for and when
        // all are.
        for (boolean assignable : new boolean[] { false, true }) {
            assertEquals(Arrays.asList("LABEL"), Arrays.stream(session.getInstancesAtRelation(shelf, root,
                    "SALES_LABEL", assignable)).map(IInstanceData::getInstName).toList());
        }

        // the customizing's LABELING goes from SALES_LABEL of the shelf to its label
        assertEquals(Arrays.asList("SHELF>LABEL"), relations(session.getItemRelationshipByType(shelf, "LABELING")));
        // a type added with SALES_LABEL as its to-characteristic: the label points to the shelf
        assertTrue(session.addItemRelationship("LABELED", "LABEL_OF", "SALES_LABEL"));
        // The third argument of addItemRelationship is stored as the to-characteristic.
        assertEquals("SALES_LABEL", session.getItemRelationship("LABELED").getToADTCsticName());
        // The list of all types contains both the type added here and the one from the
        // customizing.
        assertTrue(session.getAllRelationshipTypes().stream().map(IItemRelationshipTypeInfo::getReltionshipType)
                .toList().containsAll(Arrays.asList("LABELED", "LABELING")));
        // The same characteristic as to-characteristic reverses the direction, giving LABEL>SHELF
        // instead of SHELF>LABEL.
        assertEquals(Arrays.asList("LABEL>SHELF"), relations(session.getItemRelationshipByType(shelf, "LABELED")));
        // An unknown relationship type yields null rather than an exception.
        assertNull(session.getItemRelationshipByType(shelf, "UNKNOWN"));
    }
}
