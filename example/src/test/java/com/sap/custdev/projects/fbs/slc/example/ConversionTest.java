/*
 * Checks currency and unit conversion on the unit data loaded once in start, along three paths:
 * the session API's value helps and ISO mappings, the container's SPE_F4_ALL_PHYSICAL_UNITS
 * function read row by row from its export table, and the conversion engine for dated exchange
 * rates and quantity conversion. The last test builds its product and unit as dynamic proxies, so
 * QuantityUnitObjectManager's value help runs without loaded data.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConvDimensionalUnitISOCodeMappings;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICurrencyUnit;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPhysicalUnit;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.ICurrencyConversionResult;
import com.sap.spe.base.util.IF4HelpEntry;
import com.sap.spe.conversion.IConversionEngine;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.impl.QuantityUnitObjectManager;
import com.sap.sxe.sys.SAPDate;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Currency and unit conversion on the test conversion data. */
class ConversionTest {

    @BeforeAll
    static void start() throws Exception {
        // Only the unit data is loaded; no knowledge base or pricing is needed here.
        Example.start(PricingDocumentTest.UNITS);
    }

    @Test
    void unitsAndCurrenciesThroughTheSessionApi() throws Exception {
        ConfigSession session = StartTest.session("CONVERTER", "CNV1");

        List<String> currencies = new ArrayList<String>();
        for (ICurrencyUnit unit : session.f4AllCurrencyUnits("EN")) {
            currencies.add(unit.getInternalName() + "/" + unit.getNumberOfDecimals() + "/" + unit.getDescription());
        }
        List<String> units = new ArrayList<String>();
        for (IPhysicalUnit unit : session.f4AllPhysicalUnits("EN")) {
            units.add(unit.getInternalName() + "/" + unit.getDescription());
        }
        // Sorted so that the comparisons do not depend on the order in which the value helps
        // return entries.
        Collections.sort(currencies);
        Collections.sort(units);
        // XXX has no mapping, so it yields a conversion message instead of an entry or an
        // exception.
        IConvDimensionalUnitISOCodeMappings byIsoCurrency = session.currUnitsByISOCodes(new String[] { "USD", "XXX" });
        IConvDimensionalUnitISOCodeMappings byIsoUnit = session.physUnitsByISOCodes(new String[] { "GRM" });

        assertEquals("[EUR/2/Euro, USD/2/United States Dollar]", currencies.toString());
        // containsAll, because the data may hold more units than these three.
        assertEquals(true, units.containsAll(List.of("G/Gram", "KG/Kilogram", "PC/Piece")));
        assertEquals("USD", byIsoCurrency.getCurrUnitISOMappings().get(0).getUnitName());
        assertEquals("XXX", byIsoCurrency.getCnvtConversionMessages().get(0).getConversionObject());
        assertEquals("The ISO code XXX does not name one unit",
                byIsoCurrency.getCnvtConversionMessages().get(0).getMessageText());
        assertEquals("G", byIsoUnit.getPhysUnitISOMappings().get(0).getUnitName());
    }

    @Test
    void allPhysicalUnitsThroughTheContainer() throws Exception {
        JCoFunction function = Example.call("CONVERTER", Example.function("SPE_F4_ALL_PHYSICAL_UNITS", List.of()));

        JCoTable table = function.getExportParameterList().getTable("ET_PHYSICAL_UNIT");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getNumRows(); i++) {
            // setRow moves the table's cursor, and getString reads the row it points at.
            table.setRow(i);
            rows.add(table.getString("INTERNAL_NAME") + "/" + table.getString("EXTERNAL_NAME_TECH") + "/"
                    + table.getString("DECIMALS"));
        }

        // For example, G/g/3 is internal name G, technical external name g and three decimals.
        assertEquals(true, rows.contains("G/g/3"));
    }

    @Test
    void anAmountAtTheRateOfItsDateAndAQuantityInAnotherUnit() throws Exception {
        IConversionEngine engine = ConversionEngineFactory.getFactory().getConversionEngine();

        // 250.50 USD on 20240301 gives 225.45 EUR, a rate of 0.90; the same amount on 20150601
        // gives 200.40, a rate of 0.80, so the rate is chosen by date.
        ICurrencyConversionResult euros = engine.getCurrencyValue(new BigDecimal("250.50"), "USD")
                .convertToLocalCurrency(SAPDate.parseYYYYMMDD("20240301"), engine.getCurrencyUnit("EUR"), "M");
        ICurrencyConversionResult earlier = engine.getCurrencyValue(new BigDecimal("250.50"), "USD")
                .convertToLocalCurrency(SAPDate.parseYYYYMMDD("20150601"), engine.getCurrencyUnit("EUR"), "M");
        IPhysicalConversionResult grams = engine.getPhysicalValue(new BigDecimal("1.25"), "KG").convertTo("G");

        assertEquals(new BigDecimal("225.45"), euros.getValue().getValue());
        assertEquals("225.45 EUR", euros.getValue().toString());
        assertEquals(new BigDecimal("200.40"), earlier.getValue().getValue());
        // compareTo ignores scale, so 1.25 KG to G gives 1250 whatever number of trailing zeros
        // comes back.
        assertEquals(0, new BigDecimal("1250").compareTo(grams.getValue().getValue()));
    }

    /** A stand-in answering the named methods with the given values. */
    static <T> T answering(Class<T> type, Map<String, Object> answers) {
        // Each method returns the value stored under its name; any other method returns null,
        // which throws NullPointerException where the return type is primitive.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answers.get(method.getName())));
    }

    @Test
    void theValueHelpOfAProductsUnitsIsKeyedByTheUnitNameAndShowsTheExternalName() {
        com.sap.spe.conversion.IPhysicalUnit piece = answering(com.sap.spe.conversion.IPhysicalUnit.class,
                Map.of("getUnitName", "ST", "getExternalUnitName", "PC", "getLongDescription", "Piece"));
        IConversionProduct product = answering(IConversionProduct.class, Map.of("getAvailableQuantityUnits",
                new com.sap.spe.conversion.IPhysicalUnit[] { piece }));

        // The product offers one unit, so the value help has one entry.
        IF4HelpEntry entry = new QuantityUnitObjectManager().getF4HelpQuantityUnits(product).getEntries()[0];

        // The entry takes its internal name from the unit name, its external name from the
        // external unit name and its description from the long description.
        assertEquals("ST/PC/Piece", entry.getInternalName() + "/" + entry.getExternalName() + "/" + entry.getDescription());
    }
}
