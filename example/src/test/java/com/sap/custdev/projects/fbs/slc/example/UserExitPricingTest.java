/*
 * Runs stateless pricing on a two-item document with the pricing procedure ZUEX01 and checks the
 * net values the two nested exit classes bring about. NotBlocked decides for each item whether a
 * step is taken, by reading the item's BLOCKED attribute. TenthOff scales a condition's value by
 * 0.9. Before the call, the condition customizing engine's buffer is cleared, so that the
 * customizing loaded by the start is read afresh rather than taken from buffered objects.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.conn.jco.JCoTable;
import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.finding.userexit.IConditionFindingManagerUserExit;
import com.sap.spe.condmgnt.finding.userexit.RequirementAdapter;
import com.sap.spe.pricing.transactiondata.userexit.IPricingConditionUserExit;
import com.sap.spe.pricing.transactiondata.userexit.IPricingItemUserExit;
import com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The requirement and the condition value formula that the customizing of the
 * user exits names (user-exits.sql) are loaded through the user-exit manager and change the price
 * of the stateless pricing's document.
 */
class UserExitPricingTest {

    /** A requirement: the step is taken unless the item is blocked. Not serializable, so the user-exit manager keeps it. */
    public static class NotBlocked extends RequirementAdapter {
        @Override
        public boolean checkRequirement(IConditionFindingManagerUserExit item, IStep step, IAccess access) {
            // "X".equals(...) gives false for a null attribute, so an item without BLOCKED, or
            // with any value other than X, takes the step.
            return !"X".equals(item.getAttributeValue("BLOCKED"));
        }
    }

    /** A condition value formula: a tenth off the condition's value. */
    public static class TenthOff extends ValueFormulaAdapter {
        @Override
        public BigDecimal overwriteConditionValue(IPricingItemUserExit item, IPricingConditionUserExit condition) {
            // For example, a condition value of 40.00 comes back as 36.000: the value times 0.9,
            // with no rounding done here.
            return condition.getConditionValue().getValue().multiply(new BigDecimal("0.9"));
        }
    }

    @Test
    void exitsNamedInTheCustomizingChangeThePrice() throws Exception {
        // user-exits.sql is loaded last, after the scripts that the other pricing tests load too.
        Example.start(StartTest.KB, PricingDocumentTest.PRICING, PricingDocumentTest.UNITS,
                "src/test/resources/user-exits.sql");
        // the customizing changed: its buffered objects are read again
        ((ConditionCustomizingEngine) ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine("PR"))
                .clearBuffer();

        // OPEN has quantity 2 and no blocking attribute; BLOCKED has quantity 1 and
        // ZUEX_BLOCKED=X. Both share the material UEXIT_MAT and the same determination timestamp.
        JCoTable items = Example.call("UEXIT", Example.function("SPE_CALCULATE_PRICE", Arrays.asList(
                "IS_HEADER_INPUT.APPLICATION=V", "IS_HEADER_INPUT.DOCUMENT_ID=UEXIT_DOC",
                "IS_HEADER_INPUT.DOCUMENT_CURRENCY_UNIT=EUR", "IS_HEADER_INPUT.LOCAL_CURRENCY_UNIT=EUR",
                "IS_HEADER_INPUT.PRC_PROCEDURE_NAME=ZUEX01",
                "IT_ITEM_MAIN_INPUT[0].ITEM_ID=OPEN", "IT_ITEM_MAIN_INPUT[0].PRODUCT_ERP=UEXIT_MAT",
                "IT_ITEM_MAIN_INPUT[0].QUANTITY=2", "IT_ITEM_MAIN_INPUT[0].QUANTITY_UNIT=PC",
                "IT_ITEM_MAIN_INPUT[1].ITEM_ID=BLOCKED", "IT_ITEM_MAIN_INPUT[1].PRODUCT_ERP=UEXIT_MAT",
                "IT_ITEM_MAIN_INPUT[1].QUANTITY=1", "IT_ITEM_MAIN_INPUT[1].QUANTITY_UNIT=PC",
                "IT_ITEM_ATTRIB_INPUT[0].ITEM_ID=OPEN", "IT_ITEM_ATTRIB_INPUT[0].FIELDNAME=MATNR",
                "IT_ITEM_ATTRIB_INPUT[0].VALUE=UEXIT_MAT",
                "IT_ITEM_ATTRIB_INPUT[1].ITEM_ID=BLOCKED", "IT_ITEM_ATTRIB_INPUT[1].FIELDNAME=MATNR",
                "IT_ITEM_ATTRIB_INPUT[1].VALUE=UEXIT_MAT",
                "IT_ITEM_ATTRIB_INPUT[2].ITEM_ID=BLOCKED", "IT_ITEM_ATTRIB_INPUT[2].FIELDNAME=ZUEX_BLOCKED",
                "IT_ITEM_ATTRIB_INPUT[2].VALUE=X",
                "IT_ITEM_TIMESTMP_INPUT[0].ITEM_ID=OPEN", "IT_ITEM_TIMESTMP_INPUT[0].FIELDNAME=DET_DEFAULT_TIMESTAMP",
                "IT_ITEM_TIMESTMP_INPUT[0].TIMESTAMP=20240101000000",
                "IT_ITEM_TIMESTMP_INPUT[1].ITEM_ID=BLOCKED", "IT_ITEM_TIMESTMP_INPUT[1].FIELDNAME=DET_DEFAULT_TIMESTAMP",
                "IT_ITEM_TIMESTMP_INPUT[1].TIMESTAMP=20240101000000")))
                .getTableParameterList().getTable("ET_ITEM_CALC_MAIN_RESLT");

        Map<String, BigDecimal> netValues = new HashMap<String, BigDecimal>();
        // setRow has to come first because getString and getBigDecimal read the current row.
        for (int i = 0; i < items.getNumRows(); i++) {
            items.setRow(i);
            netValues.put(items.getString("ITEM_ID"), items.getBigDecimal("NET_VALUE"));
        }
        assertEquals(new BigDecimal("36.00"), netValues.get("OPEN")); // 2 x 20.00 EUR, a tenth off
        // signum compares only the sign, so a zero of any scale passes where assertEquals on
        // BigDecimal would also compare scale.
        assertEquals(0, netValues.get("BLOCKED").signum()); // the requirement leaves the step out
    }
}
