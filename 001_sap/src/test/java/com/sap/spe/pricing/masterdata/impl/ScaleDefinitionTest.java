/*
 * Checks how from-scales and to-scales choose a level for a base value out of two levels whose
 * limits are 10 and 100. The test shows that a from-scale needs the value to reach a limit, while
 * a to-scale needs the value to stay within one.
 */
package com.sap.spe.pricing.masterdata.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.spe.condmgnt.masterdata.IScaleLevel;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;
import com.sap.spe.conversion.IDimensionalUnit;
import com.sap.spe.conversion.IDimensionalValue;
import com.sap.sxe.sys.SAPLocale;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;

class ScaleDefinitionTest {

    /**
     * A dimensional value with a fixed unit name and no unit object, which is enough for the level
     * lookups below.
     */
    private static IDimensionalValue amount(final String value) {
        return new IDimensionalValue() {
            public BigDecimal getValue() {
                return new BigDecimal(value);
            }

            public IDimensionalUnit getUnit() {
                return null;
            }

            public String getUnitName() {
                return "ST";
            }

            public String getExternalUnitName() {
                return "ST";
            }

            public String getValueAsString() {
                return value;
            }

            public String getValueAsString(SAPLocale loc) {
                return value;
            }
        };
    }

    /**
     * The levels are in ascending order of limit, and line ids "1" and "2" show which level was
     * found.
     */
    private static IScaleLevel[] levels() {
        return new IScaleLevel[] {
            new PricingScaleLevel("1", null, amount("10")),
            new PricingScaleLevel("2", null, amount("100"))};
    }

    @Test
    void aFromScaleTakesTheLastLevelReached() {
        FromScaleDefinition definition = new FromScaleDefinition(new ScaleDefinitionTO(), levels(), null, 'A');
        // A from-scale takes the last limit reached. 5 is below 10, so there is no level. 10 and
        // 99 reach only the first level. 500 reaches both, and the second wins.
        assertNull(definition.findLevel(new BigDecimal("5")));
        assertEquals("1", definition.findLevel(new BigDecimal("10")).getLineId());
        assertEquals("1", definition.findLevel(new BigDecimal("99")).getLineId());
        assertEquals("2", definition.findLevel(new BigDecimal("500")).getLineId());
    }

    @Test
    void aToScaleTakesTheFirstLevelNotExceeded() {
        ToScaleDefinition definition = new ToScaleDefinition(new ScaleDefinitionTO(), levels(), null, 'B');
        // A to-scale takes the first limit not exceeded. 5 and 10 stay within 10, 11 exceeds 10
        // but not 100, and 101 exceeds every limit, so null comes back.
        assertEquals("1", definition.findLevel(new BigDecimal("5")).getLineId());
        assertEquals("1", definition.findLevel(new BigDecimal("10")).getLineId());
        assertEquals("2", definition.findLevel(new BigDecimal("11")).getLineId());
        assertNull(definition.findLevel(new BigDecimal("101")));
    }
}
