/*
 * Tests of the pricing remote function calls, driven by text call files. The first line of a file
 * is the function name and each further line is one import assignment. The call helper replaces
 * DOC1 with the caller's document id and hands the lines to Example.function and Example.call. One
 * test creates, prices, traces and removes a document in that order, since each call needs the
 * document made by the ones before. Other tests extend or rewrite the lines of calculate-price.txt
 * to check a failing conversion, both stateless function names, an unreadable product and a
 * lowercase manual condition.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pricing-document remote calls through the example's container, from the
 * call files of the README on: a document of usage A with one item of 2 PC of PRODUCT_A and the
 * variant condition BIKE_RED; the stateless pricing (usage PR) under both function names.
 */
class PricingCallsTest {

    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    static final String CALLS = "src/test/resources/calls/";

    @BeforeAll
    static void start() throws Exception {
        // Loads only the unit and pricing scripts, without a knowledge base, because these calls
        // need no configuration.
        Example.start(PricingDocumentTest.UNITS, PricingDocumentTest.PRICING);
    }

    /** The call of the call file, for the document and item of the caller. */
    static JCoFunction call(String caller, String file, String document) throws Exception {
        // DOC1 is replaced on every line, including the function name line. A file with no lines
        // makes lines.get(0) throw.
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(CALLS + file), StandardCharsets.UTF_8)) {
            lines.add(line.replace("DOC1", document));
        }
        return Example.call(caller, Example.function(lines.get(0), lines.subList(1, lines.size())));
    }

    @Test
    void createsAndPricesADocumentAndTracesItsAccesses() throws Exception {
        String caller = "CALLS1";
        // EV_DOCUMENT_ID returns the id the call file was given, CDOC1.
        assertEquals("CDOC1", call(caller, "create-document.txt", "CDOC1").getExportParameterList()
                .getString("EV_DOCUMENT_ID"));
        JCoTable itemIds = call(caller, "create-items.txt", "CDOC1").getExportParameterList().getTable("ET_ITEM_ID");
        assertEquals(1, itemIds.getNumRows());
        assertEquals("ITEM10", itemIds.getString(0));
        // The result is not read. The call only has to price the document before the trace below.
        call(caller, "pricing.txt", "CDOC1");

        String trace = call(caller, "pricing-trace.txt", "CDOC1").getExportParameterList().getString("EV_XML");
        // The trace must show a successful access for both REC_NEW at 12.50 EUR and REC_RED at
        // 50.00 EUR. The full trace is the failure message.
        assertTrue(trace.contains("AccessKnumh=\"REC_NEW\" AccessSuccess=\"true\" AccessText=\"Condition record found\" "
                + "AccessUsageData=\"12.50 EUR / 1 PC\""), trace);
        assertTrue(trace.contains("AccessKnumh=\"REC_RED\" AccessSuccess=\"true\" AccessText=\"Condition record found\" "
                + "AccessUsageData=\"50.00 EUR / 1 PC\""), trace);

        JCoTable conditionTypes = ProductDocumentTest.call(caller, "SPE_GET_PRICING_PROCEDURE_INFO", "IV_APPLICATION=V", "IV_USAGE=A",
                "IV_PROCEDURE=TEST01").getExportParameterList().getTable("ET_ITEM_COND_TYPES");
        // TEST01 has two item condition types.
        assertEquals(2, conditionTypes.getNumRows());

        ProductDocumentTest.call(caller, "SPE_REMOVE_DOCUMENT", "IV_DOCUMENT_ID=CDOC1");
        // After removal the trace call still returns normally, reporting one message, number 100,
        // in the MESSAGES table of ES_PROFILE.
        JCoStructure profile = call(caller, "pricing-trace.txt", "CDOC1").getExportParameterList()
                .getStructure("ES_PROFILE");
        JCoTable messages = profile.getTable("MESSAGES");
        assertEquals(1, messages.getNumRows());
        assertEquals("100", messages.getString("NUMBER"));
    }

    @Test
    void reportsAFailureOfTheHandlerToTheCaller() throws Exception {
        // The lines are copied into an ArrayList because Files.readAllLines does not promise a
        // modifiable list.
        List<String> lines = new ArrayList<String>(
                Files.readAllLines(Paths.get(CALLS + "create-document.txt"), StandardCharsets.UTF_8));
        lines.add("IS_DOCUMENT.AUTHORITY_DISPLAY=high");

        // The extra assignment of "high" must make Example.call throw a ConversionException to the
        // caller.
        assertThrows(ConversionException.class,
                () -> Example.call("CALLS4", Example.function(lines.get(0), lines.subList(1, lines.size()))));
    }

    @Test
    void calculatesPricesStatelessUnderBothNames() throws Exception {
        // The file's own function name on the first line is skipped, and the loop supplies each
        // name in turn.
        List<String> lines = Files.readAllLines(Paths.get(CALLS + "calculate-price.txt"), StandardCharsets.UTF_8);
        for (String name : new String[] { "SPE_CALCULATE_PRICE", "SPC_CALCULATE_PRICE" }) {
            JCoFunction function = Example.call("CALLS2", Example.function(name, lines.subList(1, lines.size())));

            JCoStructure header = function.getExportParameterList().getStructure("ES_HEADER_RESULT");
            // compareTo ignores scale, so 50.0 and 50.00 match, which assertEquals on two
            // BigDecimal values would not.
            assertEquals(0, new BigDecimal("50.00").compareTo(header.getBigDecimal("NET_VALUE")), name);
            JCoTable items = function.getTableParameterList().getTable("ET_ITEM_CALC_MAIN_RESLT");
            assertEquals("ITEM10", items.getString("ITEM_ID"));
            assertEquals(0, new BigDecimal("12.50").compareTo(items.getBigDecimal("NET_PRICE")), name);
        }
    }

    @Test
    void pricesTheItemAfterAnItemWhoseProductCannotBeRead() throws Exception {
        // An item ITEM05 with the unreadable product NO_PRODUCT takes index 0.
        List<String> imports = new ArrayList<String>(List.of("IT_ITEM_MAIN_INPUT[0].ITEM_ID=ITEM05",
                "IT_ITEM_MAIN_INPUT[0].PRODUCT_ERP=NO_PRODUCT", "IT_ITEM_ATTRIB_INPUT[0].ITEM_ID=ITEM05",
                "IT_ITEM_ATTRIB_INPUT[0].FIELDNAME=MATNR", "IT_ITEM_ATTRIB_INPUT[0].FIELDVALUE=NO_PRODUCT",
                "IT_ITEM_TIMESTMP_INPUT[0].ITEM_ID=ITEM05", "IT_ITEM_TIMESTMP_INPUT[0].FIELDNAME=DET_DEFAULT_TIMESTAMP",
                "IT_ITEM_TIMESTMP_INPUT[0].TIMESTAMP=20240101000000"));
        List<String> lines = Files.readAllLines(Paths.get(CALLS + "calculate-price.txt"), StandardCharsets.UTF_8);
        // Every parameter of the call file containing "INPUT[0]" moves to index 1, so ITEM10
        // follows ITEM05. Lines without that text stay as they are.
        for (String line : lines.subList(1, lines.size())) {
            imports.add(line.replace("INPUT[0]", "INPUT[1]"));
        }
        JCoFunction function = Example.call("CALLS3", Example.function(lines.get(0), imports));

        // The header net value and ITEM10's row are the same as in the single-item call. The first
        // result row is ITEM10, not ITEM05.
        JCoStructure header = function.getExportParameterList().getStructure("ES_HEADER_RESULT");
        assertEquals(0, new BigDecimal("50.00").compareTo(header.getBigDecimal("NET_VALUE")));
        JCoTable items = function.getTableParameterList().getTable("ET_ITEM_CALC_MAIN_RESLT");
        assertEquals("ITEM10", items.getString("ITEM_ID"));
        assertEquals(0, new BigDecimal("12.50").compareTo(items.getBigDecimal("NET_PRICE")));
    }

    @Test
    void takesTheRateOfAManualConditionNamedInLowerCase() throws Exception {
        List<String> lines = new ArrayList<String>(
                Files.readAllLines(Paths.get(CALLS + "calculate-price.txt"), StandardCharsets.UTF_8));
        // A manual condition for ITEM10, with its type "pric" in lowercase, sets a rate of 20.00
        // EUR.
        lines.add("IT_MANUAL_COND_INPUT[0].ITEM_ID=ITEM10");
        lines.add("IT_MANUAL_COND_INPUT[0].COND_TYPE=pric");
        lines.add("IT_MANUAL_COND_INPUT[0].COND_RATE=20.00");
        lines.add("IT_MANUAL_COND_INPUT[0].COND_CURRENCY=EUR");
        JCoFunction function = Example.call("CALLS3", Example.function(lines.get(0), lines.subList(1, lines.size())));

        JCoTable items = function.getTableParameterList().getTable("ET_ITEM_CALC_MAIN_RESLT");
        // The manual rate replaces 12.50 as the item's net price, and the header net value becomes
        // 80.00.
        assertEquals(0, new BigDecimal("20.00").compareTo(items.getBigDecimal("NET_PRICE")));
        assertEquals(0, new BigDecimal("80.00").compareTo(function.getExportParameterList()
                .getStructure("ES_HEADER_RESULT").getBigDecimal("NET_VALUE")));
    }
}
