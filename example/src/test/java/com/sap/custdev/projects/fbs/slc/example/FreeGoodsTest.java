/*
 * Calls SPE_DETERMINE_FREE_GOODS through the container with two request lines for PRODUCT_A, 3 BOX
 * and 5 PC, and expects one result row for each. With BOX declared as 10 PC, the first line is 30
 * PC and gets 3 PC free from record FG_REC_A of condition type NA00; the second line, 5 PC, gets
 * nothing, its row giving minimum quantity 10 and a reason code.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Free goods through the container on the test data (units.sql). */
class FreeGoodsTest {

    /**
     * Import lines in path=value form for one request row; LINE_ID is line plus 1, so request(1,
     * "5", "PC") writes IT_REQUEST[1].LINE_ID=2.
     */
    static List<String> request(int line, String quantity, String unit) {
        String row = "IT_REQUEST[" + line + "].";
        return List.of(row + "LINE_ID=" + (line + 1), row + "SALES_PRODUCT_GUID=PRODUCT_A",
                row + "SALES_QUANTITY=" + quantity, row + "SALES_QUANTITY_UNIT=" + unit, row + "BASE_QUANTITY_UNIT=PC",
                row + "ALT_QUANTITY_UNITS[0].UNIT=BOX", row + "ALT_QUANTITY_UNITS[0].NUMERATOR=10",
                row + "ALT_QUANTITY_UNITS[0].DENOMINATOR=1", row + "ALT_QUANTITY_UNITS[0].EXPONENT=0",
                row + "ATTRIBUTES[0].FIELDNAME=MATNR", row + "ATTRIBUTES[0].VALUES[0].VALUE=PRODUCT_A",
                row + "TIMESTAMPS[0].FIELDNAME=DET_DEFAULT_TIMESTAMP", row + "TIMESTAMPS[0].TIMESTAMP=20240301120000");
    }

    @Test
    void freeQuantityPerWholeFreeGoodsQuantityAndNoneBelowTheMinimum() throws Exception {
        Example.start(PricingDocumentTest.PRICING, PricingDocumentTest.UNITS);
        // A mutable copy, because the request rows are appended to the fixed imports.
        List<String> imports = new ArrayList<String>(List.of("IV_APPLICATION=V",
                "IV_PROCEDURE_NAME=FREEGOODS", "IS_RESULT_CONTROL.FINDING_DATA=X", "IS_RESULT_CONTROL.CT_FIELDS=X",
                "IS_RESULT_CONTROL.VAR_KEYS=X", "IS_RESULT_CONTROL.VAR_DATA=", "IS_RESULT_CONTROL.USAGE_DATA="));
        imports.addAll(request(0, "3", "BOX"));
        imports.addAll(request(1, "5", "PC"));

        JCoFunction function = Example.call("FREEGOODS", Example.function("SPE_DETERMINE_FREE_GOODS", imports));

        JCoTable result = function.getExportParameterList().getTable("ET_RESULT");
        assertEquals(2, result.getNumRows());
        // Each result row carries its own DATA table, read after moving to that row.
        result.setRow(0);
        JCoTable found = result.getTable("DATA");
        assertEquals(1, found.getNumRows());
        assertEquals("FG_REC_A", found.getString("VARNUMH"));
        assertEquals("NA00", found.getString("KSCHL"));
        assertEquals("PRODUCT_A", found.getString("FREE_PRODUCT_GUID"));
        assertEquals(0, new BigDecimal("3").compareTo(found.getBigDecimal("FREE_QUANTITY")));
        assertEquals("PC", found.getString("FREE_QUANTITY_UNIT"));
        result.setRow(1);
        JCoTable below = result.getTable("DATA");
        // Zero free quantity on the 5 PC line, with its minimum quantity and reason code set
        // alongside.
        assertEquals(0, BigDecimal.ZERO.compareTo(below.getBigDecimal("FREE_QUANTITY")));
        assertEquals(0, new BigDecimal("10").compareTo(below.getBigDecimal("MINIMUM_QUANTITY")));
        assertEquals("1", below.getString("REASON_FOR_ZERO_QUANTITY"));
    }
}
