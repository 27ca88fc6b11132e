/*
 * Runs the read side of ConfigSession against the test knowledge base, which the class loads once
 * before any test. Each test opens its own session with user READER and a test-specific id,
 * creates a BIKE configuration through createBike, and reads it back. The reads go two ways:
 * through the typed getters, and through the JCo parameter-list handlers that work on the
 * session's rich configuration. The static helpers imports, exports and tables build the parameter
 * lists those handlers take, and column reads one field of every row of a returned table.
 * ConfigSaveRestoreTest reuses createBike.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigInfoData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticsGroups;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKbProfilesData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IKnowledgeBaseData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMonitoredCsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.MonitoredCsticData;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.sxe.configuration.engine_settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API on the test knowledge base: find knowledge bases,
 * create a configuration and read its header, read the configuration.
 */
class ConfigReadTest {

    /**
     * Runs once for the whole class, before the first test opens a session.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    /**
     * Each test passes a different id (READ1 to READ5), so no two tests use the same session id.
     */
    static ConfigSession session(String id) {
        return StartTest.session("READER", id);
    }

    /**
     * Passes false, so the new configuration does not become the session's rich configuration and
     * getRichConfigId is left as it was.
     */
    static String createBike(ConfigSession session) throws Exception {
        return createBike(session, false);
    }

    /** A configuration of BIKE; with setRichConfigId it is the session's rich configuration. */
    static String createBike(ConfigSession session, boolean setRichConfigId) throws Exception {
        // Product BIKE of object type MARA, knowledge base KB_BIKE of logical system EXAMPLE,
        // version "1"; each option this test does not use is null. The returned id is the one the
        // other calls take as configId.
        return session.createConfig(null, "BIKE", "MARA", "EXAMPLE", "KB_BIKE", "1", null, null, null, null, null,
                null, setRichConfigId);
    }

    @Test
    void findsKnowledgeBases() throws Exception {
        ConfigSession session = session("READ1");

        // Looks up by object type, product, logical system and date; a date when the knowledge
        // base is valid yields exactly one match, with its profile.
        IKnowledgeBaseData[] byProduct = session.findKnowledgeBases("MARA", "BIKE", "EXAMPLE", "20240101", null, null,
                null, null, true);
        // Looks up by product and logical system without an object type, and returns a single
        // result rather than an array.
        IKnowledgeBaseData byName = session.findKnowledgeBaseWithoutObjKey("BIKE", "EXAMPLE", null, null, null, null,
                null, true);
        // Looks up profiles by logical system, knowledge base name and version, the same triple
        // createBike uses.
        IKbProfilesData[] profiles = session.getProfilesOfKB("EXAMPLE", "KB_BIKE", "1");

        assertEquals(1, byProduct.length);
        assertEquals("KB_BIKE", byProduct[0].getKbName());
        assertEquals("P_BIKE", byProduct[0].getKbProfile());
        assertEquals("KB_BIKE", byName.getKbName());
        assertEquals(Integer.valueOf(1), byName.getKbId());
        assertEquals(1, profiles.length);
        assertEquals("P_BIKE", profiles[0].getKbProfile());
        assertEquals("Bike profile", profiles[0].getUiName());
        assertEquals("BIKE", profiles[0].getRootInstanceMean());
        // before the knowledge base is valid, the product has none
        assertEquals(null, session.findKnowledgeBases("MARA", "BIKE", "EXAMPLE", "20191231", null, null, null, null,
                false));
    }

    @Test
    void createsConfigurationAndReadsItsHeader() throws Exception {
        ConfigSession session = session("READ2");

        // Not a rich configuration, so only the typed reads below can reach it.
        String configId = createBike(session);
        IConfigInfoData info = session.getConfigInfo(configId, false);
        IConfigContainer item = session.getConfigItemInfo(configId);

        assertTrue(session.isConfigExists(configId));
        assertEquals(configId, info.getConfigId());
        assertEquals("KB_BIKE", info.getKbName());
        assertEquals("P_BIKE", info.getKbProfile());
        assertEquals("EXAMPLE", info.getKbLogSys());
        assertTrue(info.isComplete());
        assertTrue(info.isConsistent());
        // The header of the item container and the config info give the same root id, knowledge
        // base name and profile.
        assertEquals("1", item.getConfigHeader().getRootId());
        // the root id as the instance reads give the root instance
        assertEquals("1", info.getRootInstanceId());
        assertEquals("KB_BIKE", item.getConfigHeader().getKbName());
        assertEquals("P_BIKE", item.getConfigHeader().getKbProfile());
        // This configuration was made by createConfig and was not recreated from external data,
        // and the flag reads false.
        assertFalse(session.getConfigLoadStatus(configId).isLoadedFromExt());

        // a solution knowledge base is orchestrated: its session's switch is on
        ConfigSession orchestrated = new ConfigSession();
        // Built directly rather than through session(), so the first argument can be "true", the
        // switch that the comment above refers to; the data source comes from engine_settings and
        // the language is EN.
        orchestrated.createSession("true", "READER", "X", "READ2S", engine_settings.dataSourceName(), false, "EN");
        // SHELF is the solution and LABEL the product inside it, both of type MARA, from KB_SHELF
        // version 1 of EXAMPLE.
        String solution = orchestrated.createConfigWithSolKB("SHELF", "MARA", "LABEL", "MARA", null, "EXAMPLE",
                "KB_SHELF", "1", null);
        assertEquals("KB_SHELF", orchestrated.getConfigInfo(solution, false).getKbName());
        assertEquals("SHELF", orchestrated.getRootInstance(solution, false).getInstName());
        // The root instance read directly and the root id in the config info name the same
        // instance.
        assertEquals(orchestrated.getRootInstance(solution, false).getInstId(),
                orchestrated.getConfigInfo(solution, false).getRootInstanceId());
        // the product comes as a non-part instance of the solution
        assertEquals(Arrays.asList("LABEL"), Arrays.stream(orchestrated.getNonPartInstances(solution, false))
                .map(IInstanceData::getInstName).collect(Collectors.toList()));
        // with the switch off, the product's instance type id (config|type|uid) is read by its uid
        String classical = session.createConfigWithSolKB("SHELF", "MARA", "LABEL", "MARA", null, "EXAMPLE",
                "KB_SHELF", "1", null);
        // The session with the switch off gives the same list of non-part instance names as the
        // orchestrated one.
        assertEquals(Arrays.asList("LABEL"), Arrays.stream(session.getNonPartInstances(classical, false))
                .map(IInstanceData::getInstName).collect(Collectors.toList()));
    }

    @Test
    void readsInstancesCsticsValuesGroupsAndTypes() throws Exception {
        ConfigSession session = session("READ3");
        String configId = createBike(session);

        // Each read below names the instance as "1", the root id from the header.
        IInstanceData[] instances = session.getInstances(configId, false);
        ICsticData[] cstics = session.getCstics(configId, "1");
        ICsticValueData[] colors = session.getCsticValues("1", "COLOR", false, configId);
        ICsticsGroups[] groups = session.getCsticGroups(configId, "1");
        IInstanceTypeData[] types = session.getInstanceTypes(configId, "BIKE");
        ISpecializationData[] specializations = session.getSpecializations(configId, "1");
        // the caller's interest: element 0 for the cstics it does not know yet, 1 for those it knows
        CsticInfoGroupInterestData known = new CsticInfoGroupInterestData();
        // Sets the long-name flag only on element 1, the interest used for known cstics; element 0
        // keeps its defaults. This is why COLOR, which is monitored and so known, comes back with
        // "Color", while FRAME_SIZE in the unknown entry has a null long name.
        known.setInterest_cstic_lnames(Boolean.TRUE);
        // Limited to group GENERAL; COLOR is passed as a monitored cstic with true, which puts it
        // in the known entry.
        ICsticInGroups[] general = session.getFilteredCsticsAndValues(configId, "1",
                new ICsticInfoGroupInterestData[] { new CsticInfoGroupInterestData(), known },
                new IMonitoredCsticData[] { new MonitoredCsticData("COLOR", true) }, new String[] { "GENERAL" },
                false, false, false, false);

        // Two instances: the root BIKE with id "1", and WHEEL with id "2", whose parent is "1" and
        // whose position is "0010".
        assertEquals(2, instances.length);
        assertEquals("1", instances[0].getInstId());
        assertEquals("BIKE", instances[0].getInstName());
        assertTrue(instances[0].isRootInstance());
        assertEquals("2", instances[1].getInstId());
        assertEquals("WHEEL", instances[1].getInstName());
        assertEquals("1", instances[1].getInstPid());
        assertEquals("0010", instances[1].getInstPosition());
        // The cstic names of the root, in the order the engine returns them; the instance type at
        // 167 lists the same seven in the same order.
        assertArrayEquals(new String[] { "COLOR", "FRAME_SIZE", "MODEL_CODE", "MODEL_PREFIX", "WEIGHT", "PREFIX_LENGTH", "VKOND" },
                Arrays.stream(cstics).map(c -> c.getCsticHeader().getCsticName()).toArray());
        assertArrayEquals(new String[] { "RED", "BLUE", "GREEN" },
                Arrays.stream(colors).map(ICsticValueData::getValueName).toArray());
        assertArrayEquals(new String[] { "Red", "Blue", "Green" },
                Arrays.stream(colors).map(ICsticValueData::getValueLname).toArray());
        // Groups are read by name here in upper case; the remote handler at 225 gives the
        // descriptions "General" and "Details" instead.
        assertArrayEquals(new String[] { "GENERAL", "DETAILS" },
                Arrays.stream(groups).map(ICsticsGroups::getGroupName).toArray());
        assertArrayEquals(new String[] { "GENERAL" }, cstics[0].getCsticHeader().getCsticGroups());
        assertEquals(1, types.length);
        assertEquals("MARA", types[0].getExternalType());
        assertArrayEquals(new String[] { "COLOR", "FRAME_SIZE", "MODEL_CODE", "MODEL_PREFIX", "WEIGHT", "PREFIX_LENGTH", "VKOND" },
                types[0].getCsticNames());
        assertEquals(1, specializations.length);
        assertEquals("E_BIKE", specializations[0].getSpecName());
        // One entry for the known cstics (index 0) and one for the unknown ones (index 1), in that
        // order.
        assertEquals(2, general.length);
        assertTrue(general[0].getIsKnown());
        assertEquals("Color", general[0].getCstic()[0].getCsticHeader().getCsticLname());
        assertEquals(Arrays.asList("RED", "BLUE", "GREEN"), ConfigChangeTest.names(general[0].getCstic()[0]));
        assertFalse(general[1].getIsKnown());
        assertEquals("FRAME_SIZE", general[1].getCstic()[0].getCsticHeader().getCsticName());
        assertEquals(null, general[1].getCstic()[0].getCsticHeader().getCsticLname());
    }

    @Test
    void readsThroughTheParameterListsOfTheRemoteCallHandlers() throws Exception {
        ConfigSession session = session("READ4");
        // the handlers read the session's rich configuration
        createBike(session, true);

        // Empty imports: with no id given, the handler reads the session's rich configuration.
        JCoParameterList info = session.getConfigInfoRfc(imports(), exports());
        // This handler takes the configuration id in its imports, here the rich configuration's
        // own id.
        JCoParameterList item = session.getConfigItemInfoRfc(imports("CONFIG_ID", session.getRichConfigId()),
                exports());
        JCoParameterList instances = session.getInstancesRfc(imports(), exports());
        // The root is named "01" here and "1" at 196; both forms select the root, as the
        // assertions on their results show.
        JCoParameterList values = session.getCsticsAndValuesRfc(imports("INST_ID", "01"), exports(), tables());
        JCoParameterList domainImports = imports("INST_ID", "01");
        // One row appended to the import table CSTICS with CSTIC_NAME COLOR limits the domains
        // read to that cstic, so LOWER_VALUE lists only RED, BLUE and GREEN.
        JCoTable domainCstics = domainImports.getTable("CSTICS");
        domainCstics.appendRow();
        domainCstics.setValue("CSTIC_NAME", "COLOR");
        JCoParameterList domains = session.getCsticDomainsRfc(domainImports, tables());
        JCoParameterList groups = session.getCsticGroupsRfc(imports("INST_ID", "1"), exports());
        JCoParameterList filtered = session.getFilteredCsticsRfc(imports("INST_ID", "1"), exports());
        // a filter group the instance does not have, asked for with the groups' descriptions
        JCoParameterList unknownGroup = imports("INST_ID", "1");
        unknownGroup.getTable("FILTER_GROUPS").appendRow();
        unknownGroup.getTable("FILTER_GROUPS").setValue("GROUP_ID", "Unknown");
        JCoParameterList withDescriptions = exports();
        // Adds GROUP_DESCRIPTION to the export table's metadata so the handler has a field to
        // fill; for the unknown group it comes back as an empty string.
        withDescriptions.getTable("CSTIC_GROUPS").getMetaData().add("GROUP_DESCRIPTION");
        JCoTable unknownFiltered = session.getFilteredCsticsRfc(unknownGroup, withDescriptions)
                .getTable("CSTIC_GROUPS");
        // The last argument names the function variant; this one takes an instance id.
        JCoParameterList types = session.getCsticTypesRfc(imports("INST_ID", "01"), tables(),
                "CFG_API_GET_CSTIC_TYPES");
        // The second variant finds the cstic types by the knowledge base and product keys instead
        // of an instance, and its groupings must equal those of the first variant.
        JCoParameterList types2 = session.getCsticTypesRfc(imports("KB_NAME", "KB_BIKE", "KB_LOGSYS", "EXAMPLE",
                "KB_VERSION", "1", "BUILD_NUMBER", "1", "OBJECT_NAME", "BIKE", "OBJECT_TYPE", "MARA", "CLASS_TYPE",
                "300"), tables(), "CFG_API_GET_CSTIC_TYPES2");

        assertEquals("KB_BIKE", info.getStructure("CONFIG_INFO").getString("NAME"));
        assertEquals("P_BIKE", info.getStructure("CONFIG_INFO").getString("PROFILE"));
        assertEquals("BIKE", item.getString("PRODUCT_ID"));
        assertEquals("1", item.getStructure("EXT_CONFIG_GUID").getStructure("EXT_CONFIG").getString("ROOT_ID"));
        assertEquals(Arrays.asList("BIKE", "WHEEL"), column(instances.getTable("INSTANCES"), "INST_NAME"));
        assertEquals(Arrays.asList("01", "02"), column(instances.getTable("INSTANCES"), "INST_ID"));
        // the root and the parent in the form of INST_ID
        assertEquals("01", info.getStructure("CONFIG_INFO").getString("ROOT_ID"));
        // The root's parent reads "0", and the wheel's parent is the root in its two-digit form
        // "01".
        assertEquals(Arrays.asList("0", "01"), column(instances.getTable("INSTANCES"), "INST_PID"));
        assertEquals(Arrays.asList("COLOR", "FRAME_SIZE", "MODEL_CODE", "MODEL_PREFIX", "WEIGHT", "PREFIX_LENGTH", "VKOND"),
                column(values.getTable("INST_CSTIC_FACETS"), "CSTIC_NAME"));
        assertEquals(Arrays.asList("RED", "BLUE", "GREEN"),
                column(domains.getTable("CSTICS_DOMAINS"), "LOWER_VALUE"));
        assertEquals(Arrays.asList("General", "Details"), column(groups.getTable("CSTIC_GROUPS"), "GROUP_NAME"));
        JCoTable inGroups = filtered.getTable("CSTICS_IN_GROUPS");
        // Selects the first group row before reading its nested CSTICS table; all seven cstics of
        // the root are in it.
        inGroups.setRow(0);
        assertEquals(7, inGroups.getTable("CSTICS").getNumRows());
        // The requested group is echoed back as a row, even though the instance does not have it.
        assertEquals(Arrays.asList("Unknown"), column(unknownFiltered, "GROUP_NAME"));
        assertEquals(Arrays.asList(""), column(unknownFiltered, "GROUP_DESCRIPTION"));
        // the values of COLOR with their texts
        JCoTable inGroup = inGroups.getTable("CSTICS");
        // In this nested table COLOR is at row 3, unlike index 0 in getCstics.
        inGroup.setRow(3);
        assertEquals("COLOR", inGroup.getStructure("CSTIC_HEADER").getString("CSTIC_NAME"));
        assertEquals(Arrays.asList("Red", "Blue", "Green"), column(inGroup.getTable("CSTIC_VALUES"), "VALUE_LNAME"));
        assertEquals(Arrays.asList("COLOR", "FRAME_SIZE", "MODEL_CODE", "MODEL_PREFIX", "WEIGHT", "PREFIX_LENGTH", "VKOND"),
                column(types.getTable("CSTIC_TYPES"), "CSTIC_NAME"));
        assertEquals(column(types.getTable("CSTIC_GROUPINGS"), "GROUP_ID"),
                column(types2.getTable("CSTIC_GROUPINGS"), "GROUP_ID"));
        // Four grouping rows: two for GENERAL, then two for DETAILS.
        assertEquals(Arrays.asList("GENERAL", "GENERAL", "DETAILS", "DETAILS"),
                column(types2.getTable("CSTIC_GROUPINGS"), "GROUP_ID"));
    }

    @Test
    void reportsAnUnknownConfigurationFromTheRemoteCallHandlers() throws Exception {
        ConfigSession session = session("READ5");

        // An id with no configuration behind it makes the handler throw instead of returning empty
        // lists.
        assertThrows(IpcCommandException.class,
                () -> session.getConfigItemInfoRfc(imports("CONFIG_ID", "UNKNOWN"), exports()));
        // the session has no rich configuration
        assertThrows(IpcCommandException.class, () -> session.getInstancesRfc(imports(), exports()));
    }

    /**
     * Builds an IMPORT list from alternating name and value arguments; for example
     * imports("INST_ID", "01") sets one field. With no arguments the list stays empty, and an odd
     * count throws ArrayIndexOutOfBoundsException at i + 1.
     */
    static JCoParameterList imports(String... namesAndValues) {
        JCoParameterList list = new JCoParameterList("IMPORT", true);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            list.setValue(namesAndValues[i], namesAndValues[i + 1]);
        }
        return list;
    }

    /**
     * An empty EXPORT list; the handler fills it and returns it for the asserts to read.
     */
    static JCoParameterList exports() {
        return new JCoParameterList("EXPORT", false);
    }

    /**
     * An empty TABLES list, passed by the handlers that return their results as tables.
     */
    static JCoParameterList tables() {
        return new JCoParameterList("TABLES", false);
    }

    /**
     * Walks the table's row cursor over every row and leaves it on the last row. An empty table
     * gives an empty list. The order of the list is the row order, which the asserts compare
     * against.
     */
    static List<String> column(JCoTable table, String field) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < table.getNumRows(); row++) {
            table.setRow(row);
            values.add(table.getString(field));
        }
        return values;
    }
}
