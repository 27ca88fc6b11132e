/*
 * Drives product-document function modules through the example's container by name, building each
 * call's import parameters from "NAME=value" strings and checking the export and table parameters
 * that come back. A one-time start loads the knowledge base, pricing, unit and variant-condition
 * scripts before any test runs. The tests that need a document build their own DOC (and COPIES)
 * under a caller name of their own, so no two tests share a document. The helpers document and
 * redItem create the items that later calls address by document and item id, or by the config id
 * IDOC/ITEM. The helper prefixed turns the BIKE and WHEEL fragments into import lines that carry a
 * chosen colour.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static com.sap.custdev.projects.fbs.slc.example.ConfigReadTest.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.spc.product.IProductEngineFactory;
import com.sap.spc.product.bo.SPCDocumentProduct;
import com.sap.spe.conversion.IAlternativeUnitFraction;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.vmc.internationalization.ResourceManagerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The product-document calls through the container, each group in a caller session of
 * its own, on a document with the configurable item BIKE of the test knowledge base.
 */
class ProductDocumentTest {

    /**
     * Path, relative to the working directory, of the last script that start loads; the
     * configuration redItem builds is the one its product variant BIKE_RED stands for.
     */
    static final String VARCOND = "src/test/resources/varcond.sql";

    /** An external configuration of BIKE (instance 1) whose COLOR has the value. */
    static final String[] BIKE = { "ROOT_ID=1", "SCE=1", "KB_NAME=KB_BIKE", "KB_VERSION=1", "KB_PROFILE=P_BIKE",
            "KB_LANGUAGE=E", "INSTANCES[0].INST_ID=1", "INSTANCES[0].OBJ_TYPE=MARA", "INSTANCES[0].CLASS_TYPE=300",
            "INSTANCES[0].OBJ_KEY=BIKE", "INSTANCES[0].QUANTITY=1", "INSTANCES[0].QUANTITY_UNIT=PC",
            "VALUES[0].INST_ID=1", "VALUES[0].CHARC=COLOR", "VALUES[0].VALUE=" };

    /** The part WHEEL (instance 2, item 0010) of BIKE in its external configuration, 28 inch. */
    static final String[] WHEEL = { "INSTANCES[1].INST_ID=2", "INSTANCES[1].OBJ_TYPE=MARA",
            "INSTANCES[1].CLASS_TYPE=300", "INSTANCES[1].OBJ_KEY=WHEEL", "PART_OF[0].PARENT_ID=1",
            "PART_OF[0].INST_ID=2", "PART_OF[0].POS_NR=0010", "PART_OF[0].OBJ_TYPE=MARA", "PART_OF[0].CLASS_TYPE=300",
            "PART_OF[0].OBJ_KEY=WHEEL", "VALUES[1].INST_ID=2", "VALUES[1].CHARC=WHEEL_SIZE", "VALUES[1].VALUE=28" };

    /**
     * Runs once for the class before any test, so every test sees the same loaded data: the
     * knowledge base of StartTest, the pricing and units scripts shared with PricingDocumentTest,
     * and the variant conditions.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB, PricingDocumentTest.PRICING, PricingDocumentTest.UNITS, VARCOND);
    }

    /**
     * Builds the function from its name and import lines, runs it as the given caller and returns
     * the function object so the test can read its export and table parameters afterwards; an
     * AbapException raised by the handler reaches the caller unchanged.
     */
    static JCoFunction call(String caller, String function, String... imports) throws Exception {
        return Example.call(caller, Example.function(function, Arrays.asList(imports)));
    }

    /**
     * Returns a new list holding each line with the prefix in front; only lines ending in "VALUE="
     * also get the colour appended, so fixed values such as WHEEL_SIZE=28 stay as they are
     * whatever colour is passed.
     */
    static List<String> prefixed(String prefix, String[] lines, String color) {
        List<String> result = new ArrayList<String>();
        for (String line : lines) {
            // For example, prefix "EXT_CONFIG." with colour "RED" turns "VALUES[0].VALUE=" into
            // "EXT_CONFIG.VALUES[0].VALUE=RED", while "KB_NAME=KB_BIKE" becomes just
            // "EXT_CONFIG.KB_NAME=KB_BIKE".
            result.add(prefix + line + (line.endsWith("VALUE=") ? color : ""));
        }
        return result;
    }

    /** A document DOC with the configurable item BIKE (id ITEM) and the item PRODUCT_A (id ITEM_A). */
    static void document(String caller) throws Exception {
        // The document has to exist before SPE_CREATE_ITEMS names it by IV_DOCUMENT_ID; its
        // currency EUR and procedure TEST01 are what the lean test reads back.
        call(caller, "SPE_CREATE_DOCUMENT", "IS_DOCUMENT.DOCUMENT_ID=DOC", "IS_DOCUMENT.APPLICATION=V",
                "IS_DOCUMENT.USAG=A", "IS_DOCUMENT.DOCUMENT_CURRENCY_UNIT=EUR", "IS_DOCUMENT.PROCEDUR=TEST01");
        // ITEM carries knowledge-base data but no external configuration, unlike redItem; ITEM_A
        // has the quantity 2, which reappears as "2.000" on its copy.
        call(caller, "SPE_CREATE_ITEMS", "IV_DOCUMENT_ID=DOC", "IT_ITEM[0].ITEM_ID=ITEM", "IT_ITEM[0].ITEM_ID_EXT=10",
                "IT_ITEM[0].PRODUCT_ERP=BIKE", "IT_ITEM[0].XQUANTITY=X", "IT_ITEM[0].MGAME=1",
                "IT_ITEM[0].VRKME=PC", "IT_ITEM[0].CONFIG_DATA.KB_NAME=KB_BIKE",
                "IT_ITEM[0].CONFIG_DATA.KB_VERSION=1", "IT_ITEM[0].CONFIG_DATA.KB_DATE=20240301",
                "IT_ITEM[1].ITEM_ID=ITEM_A", "IT_ITEM[1].ITEM_ID_EXT=20", "IT_ITEM[1].PRODUCT_ERP=PRODUCT_A",
                "IT_ITEM[1].XQUANTITY=X", "IT_ITEM[1].MGAME=2", "IT_ITEM[1].VRKME=PC");
    }

    @Test
    void readsTheConfigurationOfADocumentItemByItsConfigId() throws Exception {
        document("SPC_READER");
        // Addresses the configuration of item ITEM of DOC; each configuration read below that is
        // not by knowledge base or by document and item uses this id.
        String config = "CONFIG_ID=IDOC/ITEM";

        // Instance 1 is the root instance BIKE.
        JCoFunction types = call("SPC_READER", "CFG_API_GET_CSTIC_TYPES", config, "INST_ID=1");
        // Reads the characteristic types by knowledge base and object rather than by
        // configuration, which is how WHEEL is reached here although ITEM has no wheel instance.
        JCoFunction wheel = call("SPC_READER", "CFG_API_GET_CSTIC_TYPES2", "KB_NAME=KB_BIKE", "KB_LOGSYS=EXAMPLE",
                "KB_VERSION=1", "BUILD_NUMBER=1", "OBJECT_NAME=WHEEL", "OBJECT_TYPE=MARA", "CLASS_TYPE=300");
        JCoFunction values = call("SPC_READER", "SPC_GET_CSTIC_VALUES", config, "INST_ID=1", "CSTIC_NAME=COLOR");
        JCoFunction specs = call("SPC_READER", "SPC_GET_SPECIALIZATIONS", config, "INST_ID=1");
        JCoFunction profiles = call("SPC_READER", "SPC_GET_PROFILES_OF_KB", "KB_LOGSYS=EXAMPLE", "KB_NAME=KB_BIKE",
                "KB_VERSION=1");
        // Profiling was never switched on for this configuration, so the lines only say so.
        JCoFunction profiling = call("SPC_READER", "SPC_GET_PROFILING_LINES", config, "IV_PROFILING_TYPE=CSTR");
        JCoFunction table = call("SPC_READER", "SPC_GET_VAR_TABLE", "IV_DOCUMENT_ID=DOC", "IV_ITEM_ID=ITEM",
                "IV_TAB_NAME=BIKE_FRAMES");
        // No IV_TAB_NAME, only a characteristic name: the handler is asked which tables hold
        // FRAME_SIZE.
        JCoFunction holding = call("SPC_READER", "SPC_GET_VAR_TABLE", "IV_DOCUMENT_ID=DOC", "IV_ITEM_ID=ITEM",
                "IT_NAME_CSTICS[0].CSTIC_NAMES=FRAME_SIZE");
        // Made after the BIKE_FRAMES call on purpose, so that an empty EV_TAB_NAME shows nothing
        // carries over from it.
        JCoFunction noTable = call("SPC_READER", "SPC_GET_VAR_TABLE", "IV_DOCUMENT_ID=DOC", "IV_ITEM_ID=ITEM",
                "IV_TAB_NAME=NO_TABLE");
        // Read by knowledge-base id and class key, independently of DOC and its configuration.
        JCoFunction keys = call("SPC_READER", "SPC_GET_VARCOND_KEYS", "IV_KB_ID=1701", "IV_CLASS_KEY=DESK",
                "IV_LANGUAGE=E");

        // column, from ConfigReadTest, lists a column's values in row order; contains is used
        // where other rows may appear, and assertEquals where the exact order is part of the
        // result.
        assertTrue(column(types.getTableParameterList().getTable("CSTIC_TYPES"), "CSTIC_NAME").contains("COLOR"));
        assertEquals(Arrays.asList("COLOR", "FRAME_SIZE", "MODEL_CODE", "WEIGHT"),
                column(types.getTableParameterList().getTable("CSTIC_GROUPINGS"), "CSTIC_NAME"));
        assertTrue(column(wheel.getTableParameterList().getTable("CSTIC_TYPES"), "CSTIC_NAME").contains("WHEEL_SIZE"));
        assertEquals(Arrays.asList("RED", "BLUE", "GREEN"),
                column(values.getExportParameterList().getTable("VALUES"), "VALUE_NAME"));
        assertEquals(Arrays.asList("E_BIKE"),
                column(specs.getExportParameterList().getTable("SPECIALIZATIONS"), "SPEC_NAME"));
        // getString reads the table's current row, which is the first row of a table just
        // returned.
        JCoTable profile = profiles.getExportParameterList().getTable("KB_PROFILES");
        assertEquals("P_BIKE/BIKE", profile.getString("KB_PROFILE") + "/" + profile.getString("ROOT_INSTANCE_NAME"));
        assertTrue(column(profiling.getExportParameterList().getTable("ET_PROFILING_RESULT"), "PROF_LINE").get(0)
                .contains("Constraints (CSTR)"));
        // every line of the output, the last one included
        assertEquals(Arrays.asList("<p>Profiling result for Constraints (CSTR):\n", "\n",
                "Profiling not initialized\n", "\n"),
                column(profiling.getExportParameterList().getTable("ET_PROFILING_RESULT"), "PROF_LINE"));
        assertEquals(Arrays.asList("COLOR.3", "FRAME_SIZE"),
                column(table.getExportParameterList().getTable("ET_CSTICS_NAMES"), "CSTIC_NAMES"));
        assertEquals(Arrays.asList("BLUE", "GREEN", "RED", "54.0", "58.0", "50.0"),
                column(table.getExportParameterList().getTable("ET_CSTICS_VALUES"), "CSTIC_VALUES"));
        // without a table name: the tables holding the characteristics
        assertEquals(Arrays.asList("COLOR.3", "FRAME_SIZE"),
                column(holding.getExportParameterList().getTable("ET_CSTICS_NAMES"), "CSTIC_NAMES"));
        // a table the knowledge base lacks: not the table name of the call before
        assertEquals("", noTable.getExportParameterList().getString("EV_TAB_NAME"));
        // The keys come back in the order DESK_GLASS, DESK_OAK, so row 1 is the oak one.
        JCoTable key = keys.getExportParameterList().getTable("ET_VARCOND_KEYS");
        assertEquals(Arrays.asList("DESK_GLASS", "DESK_OAK"), column(key, "VALUE"));
        key.setRow(1);
        // DESCR is a raw byte field, decoded here as UTF-16BE; the row must be set first because
        // getValue reads the current row.
        assertEquals("Oak top", new String((byte[]) key.getValue("DESCR"), StandardCharsets.UTF_16BE));
        // no configuration of that id: the caller gets the handler's exception
        AbapException noConfig = assertThrows(AbapException.class,
                () -> call("SPC_READER", "CFG_API_GET_CSTIC_TYPES", "CONFIG_ID=IDOC/NO_ITEM", "INST_ID=1"));
        // The key names the ABAP exception raised for a config id with no configuration behind it.
        assertEquals("COMMAND_EXCEPTION", noConfig.getKey());
    }

    /**
     * The item ITEM_R of BIKE, created with its configuration: red, the wheel 28 inch (the
     * configuration of the product variant BIKE_RED of varcond.sql).
     */
    static void redItem(String caller) throws Exception {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and addAll
        // on it would throw UnsupportedOperationException.
        List<String> red = new ArrayList<String>(Arrays.asList("IV_DOCUMENT_ID=DOC", "IT_ITEM[0].ITEM_ID=ITEM_R",
                "IT_ITEM[0].ITEM_ID_EXT=30", "IT_ITEM[0].PRODUCT_ERP=BIKE", "IT_ITEM[0].XQUANTITY=X",
                "IT_ITEM[0].MGAME=1", "IT_ITEM[0].VRKME=PC", "IT_ITEM[0].CONFIG_DATA.KB_NAME=KB_BIKE",
                "IT_ITEM[0].CONFIG_DATA.KB_VERSION=1", "IT_ITEM[0].CONFIG_DATA.KB_DATE=20240301"));
        // BIKE with COLOR=RED; the WHEEL lines get the colour "" and so keep WHEEL_SIZE=28 and
        // their part-of link to instance 1.
        red.addAll(prefixed("IT_ITEM[0].CONFIG_DATA.EXT_CONFIG.", BIKE, "RED"));
        red.addAll(prefixed("IT_ITEM[0].CONFIG_DATA.EXT_CONFIG.", WHEEL, ""));
        // Example is called directly because the import lines are a List, not the varargs that
        // call takes.
        Example.call(caller, Example.function("SPE_CREATE_ITEMS", red));
    }

    static String product(JCoTable items, String itemId) {
        // Finds the row index of the item in the ITEM_ID column and reads PRODUCT_ERP at that
        // index; both lists follow the same row order. An id that is absent gives index -1, and
        // get then throws IndexOutOfBoundsException.
        return column(items, "PRODUCT_ERP").get(column(items, "ITEM_ID").indexOf(itemId));
    }

    @Test
    void changesTheProductOfAnItemAndCopiesAnItem() throws Exception {
        document("SPC_CHANGER");
        redItem("SPC_CHANGER");
        // The empty target document has to exist before SPC_COPY_ITEM names it in
        // TARGET_DOCUMENT_ID.
        call("SPC_CHANGER", "SPE_CREATE_DOCUMENT", "IS_DOCUMENT.DOCUMENT_ID=COPIES", "IS_DOCUMENT.APPLICATION=V",
                "IS_DOCUMENT.USAG=A", "IS_DOCUMENT.DOCUMENT_CURRENCY_UNIT=EUR", "IS_DOCUMENT.PROCEDUR=TEST01");

        // Asked before the product change, while ITEM still has its unvalued configuration, so no
        // variant matches.
        JCoFunction variant = call("SPC_CHANGER", "SPC_CHANGE_TO_PRODUCT_VARIANT", "DOCUMENT_ID=DOC", "ITEM_ID=ITEM");
        call("SPC_CHANGER", "SPC_CHANGE_ITEM_PRODUCT", "CONFIG_ID=IDOC/ITEM", "PRODUCT_ID=BIKE_RED");
        // Instance 2 is read only after the change, when the configuration is the variant's, wheel
        // included.
        JCoTable variantWheel = call("SPC_CHANGER", "CFG_API_GET_CSTIC_TYPES", "CONFIG_ID=IDOC/ITEM", "INST_ID=2")
                .getTableParameterList().getTable("CSTIC_TYPES");
        // The copy gets a new item id in COPIES, returned in TARGET_ITEM_ID and used to find its
        // row.
        JCoFunction copy = call("SPC_CHANGER", "SPC_COPY_ITEM", "SOURCE_DOCUMENT_ID=DOC", "SOURCE_ITEM_ID=ITEM_A",
                "TARGET_DOCUMENT_ID=COPIES");
        String copiedRed = call("SPC_CHANGER", "SPC_COPY_ITEM", "SOURCE_DOCUMENT_ID=DOC", "SOURCE_ITEM_ID=ITEM_R",
                "TARGET_DOCUMENT_ID=COPIES").getExportParameterList().getString("TARGET_ITEM_ID");
        JCoFunction redVariant = call("SPC_CHANGER", "SPC_CHANGE_TO_PRODUCT_VARIANT", "DOCUMENT_ID=DOC",
                "ITEM_ID=ITEM_R");
        JCoFunction copiedVariant = call("SPC_CHANGER", "SPC_CHANGE_TO_PRODUCT_VARIANT", "DOCUMENT_ID=COPIES",
                "ITEM_ID=" + copiedRed);
        // The document info is read only after the product buffer of the R3 data model is cleared,
        // so the products checked below come from reads made after that clear.
        call("SPC_CHANGER", "SPC_CLEAR_PRODUCT_BUFFER", "IV_DATA_MODEL=R3");
        JCoTable items = call("SPC_CHANGER", "SPE_GET_DOCUMENT_INFO", "IV_DOCUMENT_ID=DOC").getExportParameterList()
                .getTable("ET_ITEM");
        JCoTable copies = call("SPC_CHANGER", "SPE_GET_DOCUMENT_INFO", "IV_DOCUMENT_ID=COPIES")
                .getExportParameterList().getTable("ET_ITEM");

        // no variant of BIKE stands for the configuration: the item keeps its product
        assertEquals("", variant.getExportParameterList().getString("PRODUCT_GUID"));
        // the configurable product's variant replaces it; the other items keep theirs
        assertEquals("BIKE_RED", product(items, "ITEM"));
        // with the configuration the variant stands for, its wheel included
        assertTrue(column(variantWheel, "CSTIC_NAME").contains("WHEEL_SIZE"));
        assertEquals("PRODUCT_A", product(items, "ITEM_A"));
        String copied = copy.getExportParameterList().getString("TARGET_ITEM_ID");
        assertEquals("PRODUCT_A", product(copies, copied));
        // The quantity of ITEM_A (2) comes through on the copy, shown with three decimals.
        assertEquals("2.000", column(copies, "ITEM_QUANTITY").get(column(copies, "ITEM_ID").indexOf(copied)));
        // the red bike with the 28 inch wheel is the variant BIKE_RED; so is its copy, whose
        // configuration is rebuilt with the wheel's values
        assertEquals("BIKE_RED", redVariant.getExportParameterList().getString("PRODUCT_GUID"));
        assertEquals("BIKE_RED", product(items, "ITEM_R"));
        assertEquals("BIKE_RED", copiedVariant.getExportParameterList().getString("PRODUCT_GUID"));
        assertEquals("BIKE_RED", product(copies, copiedRed));
    }

    @Test
    void convertsSetsAndComparesExternalConfigurations() throws Exception {
        document("SPC_EXTERNAL");
        // One-level prefix: these convert calls take EXT_CONFIG directly as a structure import.
        List<String> red = prefixed("EXT_CONFIG.", BIKE, "RED");

        JCoTable xml = Example.call("SPC_EXTERNAL", Example.function("SPC_CONVERT_IDOC_TO_XML", red))
                .getExportParameterList().getTable("EXT_CONFIG_XML");
        List<String> lines = new ArrayList<String>();
        // Each XML row becomes an import line with the same index, so the reverse call gets the
        // rows in their original order; setRow comes before getString because getString reads the
        // current row.
        for (int i = 0; i < xml.getNumRows(); i++) {
            xml.setRow(i);
            lines.add("EXT_CONFIG_XML[" + i + "].XML_LINE=" + xml.getString("XML_LINE"));
        }
        JCoStructure back = Example.call("SPC_EXTERNAL", Example.function("SPC_CONVERT_XML_TO_IDOC", lines))
                .getExportParameterList().getStructure("EXT_CONFIG");
        List<String> initial = new ArrayList<String>(Arrays.asList("DOCUMENT_ID=DOC", "ITEM_ID=ITEM"));
        // SPC_SET_INITIAL_CONFIG nests the configuration one level deeper, hence
        // EXT_CONFIG.EXT_CONFIG and the two getStructure calls on the way back.
        initial.addAll(prefixed("EXT_CONFIG.EXT_CONFIG.", BIKE, "RED"));
        Example.call("SPC_EXTERNAL", Example.function("SPC_SET_INITIAL_CONFIG", initial));
        JCoStructure stored = call("SPC_EXTERNAL", "SPC_GET_INITIAL_CONFIG", "CONFIG_ID=IDOC/ITEM")
                .getExportParameterList().getStructure("EXT_CONFIG").getStructure("EXT_CONFIG");
        // The two configurations differ only in COLOR (RED, then BLUE), so the only value delta
        // expected is that one.
        List<String> both = prefixed("EXT_CONFIG_1.EXT_CONFIG.", BIKE, "RED");
        both.addAll(prefixed("EXT_CONFIG_2.EXT_CONFIG.", BIKE, "BLUE"));
        JCoTable deltas = Example.call("SPC_EXTERNAL", Example.function("SPC_COMPARE_CONFIGURATIONS", both))
                .getExportParameterList().getStructure("EXT_CONFIG_DELTA").getTable("INSTANCE_DELTAS");
        // the wheel, here no part, with instance id 2 in the first and 3 in the second configuration
        List<String> wheels = new ArrayList<String>();
        // Builds the two configurations for i = 1 and 2; each has the same BIKE in red plus WHEEL
        // without its PART_OF lines.
        for (int i = 1; i <= 2; i++) {
            wheels.addAll(prefixed("EXT_CONFIG_" + i + ".EXT_CONFIG.", BIKE, "RED"));
            for (String line : WHEEL) {
                if (!line.startsWith("PART_OF")) {
                    // Only "INST_ID=2" is rewritten, so for i = 2 "INSTANCES[1].INST_ID=2" becomes
                    // "INSTANCES[1].INST_ID=3", while the root's "INST_ID=1" lines are left alone.
                    wheels.add("EXT_CONFIG_" + i + ".EXT_CONFIG." + line.replace("INST_ID=2", "INST_ID=" + (i + 1)));
                }
            }
        }
        JCoTable wheelDeltas = Example.call("SPC_EXTERNAL", Example.function("SPC_COMPARE_CONFIGURATIONS", wheels))
                .getExportParameterList().getStructure("EXT_CONFIG_DELTA").getTable("INSTANCE_DELTAS");

        // Either form of the COLOR element passes; the first line is the failure message.
        assertTrue(lines.get(0).contains("<CSTIC AUTHOR=\"\" CHARC=\"COLOR\" VALUE=\"RED\"")
                || lines.get(0).contains("CHARC=\"COLOR\" VALUE=\"RED\""), lines.get(0));
        // The XML round trip and the stored initial configuration are checked the same way;
        // getTable(...).getString reads each table's first row.
        for (JCoRecord config : new JCoRecord[] { back, stored }) {
            assertEquals("KB_BIKE/P_BIKE/BIKE/COLOR=RED", config.getString("KB_NAME") + "/"
                    + config.getString("KB_PROFILE") + "/" + config.getTable("INSTANCES").getString("OBJ_KEY") + "/"
                    + config.getTable("VALUES").getString("CHARC") + "=" + config.getTable("VALUES").getString("VALUE"));
        }
        // VALUE_DELTAS is read from the current, first row of INSTANCE_DELTAS.
        JCoTable values = deltas.getTable("VALUE_DELTAS");
        assertEquals(Arrays.asList("RED", "BLUE"), column(values, "VALUE"));
        // RED, from the first configuration, counts as deleted and BLUE, from the second, as new.
        assertTrue(column(values, "CHANGE_FLAG").get(0).contains("DELETED"));
        assertTrue(column(values, "CHANGE_FLAG").get(1).contains("NEW"));
        // matched by its object key: the same instance, unchanged
        assertEquals(0, wheelDeltas.getNumRows());
    }

    @Test
    void givesTheLeanDocumentAndTheConditionsOfItsInstances() throws Exception {
        document("SPC_LEAN");

        JCoFunction info = call("SPC_LEAN", "SPC_LEAN_GET_DOC_INFO", "CONFIG_ID=IDOC/ITEM");
        // Asks for the instance ids 1 and X; only the rows of instance 1 are checked below.
        JCoTable conditions = call("SPC_LEAN", "SPC_LEAN_GET_DOC_CONDITIONS", "CONFIG_ID=IDOC/ITEM",
                "IT_INSTANCE_ID[0].INSTANCE_ID=1", "IT_INSTANCE_ID[1].INSTANCE_ID=X").getTableParameterList()
                .getTable("ET_INSTANCE_CONDITIONS");

        assertEquals("TEST01", info.getExportParameterList().getString("EV_PRIC_PROC_NAME"));
        assertEquals("EUR", info.getExportParameterList().getString("EV_DOC_CURR"));
        assertFalse(column(conditions, "STEP_NUMBER").isEmpty());
        // The first condition row belongs to instance 1.
        assertEquals("1", column(conditions, "INSTANCE_ID").get(0));
        assertTrue(column(conditions, "STEP_NUMBER").contains("900"));
    }

    @Test
    void pricingTestReadsItsMessage() throws Exception {
        // Runs without a document; the test then reads message 60 of PRC_MESSAGES_EXT with two
        // arguments filled in.
        call("SPC_MESSAGES", "SPC_PRICING_TEST");

        assertEquals("Condition type 0PR0 has the value 79.98", ResourceManagerFactory.createFactory()
                .getMessageResourceManager("PRC_MESSAGES_EXT").getMessage(60, "0PR0", "79.98").getLocalizedMessage());
    }

    @Test
    void refusesAnAdditionalUnitWhoseDenominatorIsNoWholeNumber() throws Exception {
        // Reads PRODUCT_A straight from the product engine of the R3 data model, outside any
        // function call.
        SPCDocumentProduct product = (SPCDocumentProduct) IProductEngineFactory.getFactory().getProductEngine("R3")
                .getSPCDocumentProduct("PRODUCT_A");

        // assertThrows fails the test if the call returns normally or throws a different type.
        assertThrows(ConversionInconsistentDataException.class,
                () -> product.setAdditionalAlternativeUnitFraction("BOX", "10", "2.5", "0", false));
        // no fraction with the denominator 0 was stored for BOX
        for (IAlternativeUnitFraction fraction : product.getAlternativeUnitConversionFractions()) {
            // The loop finds no BOX entry when the refused call left nothing behind; an empty list
            // of fractions also passes.
            assertFalse(fraction.getAlternativeUnitName().equals("BOX"));
        }
    }
}
