/*
 * Reads conversion customizing from two tables through the db layer, each filtered by the client
 * of the runtime user. Logical column ids are first turned into physical names through the table,
 * and the first nine unit columns plus the decimals-for-rounding column are listed in a fixed
 * order. Each result row is copied by position into a new transfer object. The rows are collected
 * in a list and handed back as an array, which has length zero when nothing matches.
 */
package com.sap.spe.conversion.dao.standard;

import com.sap.spe.base.database.Table;
import com.sap.spe.conversion.dao.PhysicalUnitDAO;
import com.sap.spe.conversion.to.PhysicalUnitDescriptionTO;
import com.sap.spe.conversion.to.PhysicalUnitTO;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;
import com.sap.vmc.runtime.RuntimeInformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the units of measure and their descriptions of the client of the current runtime user.
 */
public class PhysicalUnitDAOImpl implements PhysicalUnitDAO, Serializable {

    /**
     * Logical column ids of the unit table. TABLE is resolved when this nested class is first
     * used, so ConversionDatabase is consulted on the first read rather than when the DAO class
     * loads.
     */
    private static final class DbUnit {
        private static final String
            TABLE_ID              = "unitOfMeasure",
            CLIENT                = "client",
            UNIT                  = "unit",
            DIMENSION             = "dimension",
            NUMERATOR             = "numerator",
            DENOMINATOR           = "denominator",
            FRACTION_EXPONENT     = "fractionExponent",
            OFFSET                = "additiveConstant",
            EXPONENT              = "exponent",
            ISO_CODE              = "isoCode",
            PRIMARY_UNIT          = "primaryUnitForIsoCode",
            DECIMALS_FOR_ROUNDING = "decimalsForRounding";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Logical column ids of the description table, which is keyed by client, language and unit.
     * TABLE is resolved lazily, as in DbUnit.
     */
    private static final class DbUnitDescription {
        private static final String
            TABLE_ID          = "unitOfMeasureDescription",
            CLIENT            = "client",
            LANGUAGE_KEY      = "languageKey",
            UNIT              = "unit",
            EXTERNAL_COMMERCIAL = "externalCommercial",
            EXTERNAL_TECHNICAL  = "externalTechnical",
            DESCRIPTION_SHORT = "descriptionShort",
            DESCRIPTION_LONG  = "descriptionLong";
        static final Table TABLE = ConversionDatabase.DATABASE.getTable(TABLE_ID);
    }

    /**
     * Turns a logical id into the table's physical column name; both the select list and the where
     * conditions go through it.
     */
    private static String column(Table table, String id) {
        return table.getColumnName(id);
    }

    public PhysicalUnitTO[] getPhysicalUnits() {
        Table t = DbUnit.TABLE;
        // The order of this array fixes the positions 0 to 9 read back below, so moving a column
        // here means moving its getter index as well.
        String[] columns = { column(t, DbUnit.UNIT), column(t, DbUnit.DIMENSION), column(t, DbUnit.NUMERATOR),
                column(t, DbUnit.DENOMINATOR), column(t, DbUnit.FRACTION_EXPONENT), column(t, DbUnit.OFFSET),
                column(t, DbUnit.EXPONENT), column(t, DbUnit.ISO_CODE), column(t, DbUnit.PRIMARY_UNIT),
                column(t, DbUnit.DECIMALS_FOR_ROUNDING) };
        // The client is the only condition, so every unit of that client is returned, across all
        // dimensions.
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] conditions = { new sys_query_pair(column(t, DbUnit.CLIENT), client) };
        res result = db.getDb().db_read_table(true, t.getTableName(), conditions, columns);
        List units = new ArrayList();
        // For a non-empty result, the loop reads the current row and then advances with
        // db_next_row_p until eof. Without that advance, the loop would keep reading the same row.
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                PhysicalUnitTO unit = new PhysicalUnitTO();
                unit.name = result.db_get_row_element_string(0);
                unit.dimension = result.db_get_row_element_string(1);
                unit.fractionNumerator = result.db_get_row_element_int(2);
                unit.fractionDenominator = result.db_get_row_element_int(3);
                unit.fractionExponent = result.db_get_row_element_int(4);
                // The additive constant is read as a decimal and stored as a double.
                unit.offset = result.db_get_row_element_decimal(5).doubleValue();
                unit.exponent = result.db_get_row_element_int(6);
                // The ISO code is the only column read through the _nulls variant of the string
                // getter.
                unit.isoCode = result.db_get_row_element_string_nulls(7);
                // The primary-unit flag is read as a boolean character column.
                unit.isPrimaryUnitForIsoCodeConversion = result.db_get_row_element_boolChar(8);
                unit.numberOfDecimalsForRounding = result.db_get_row_element_int(9);
                units.add(unit);
                result.db_next_row_p();
            }
            // db_finish is reached only after rows were read; an empty result goes straight to the
            // return.
            result.db_finish();
        }
        // With no rows, this is a zero-length array, never null.
        return (PhysicalUnitTO[]) units.toArray(new PhysicalUnitTO[units.size()]);
    }

    /**
     * Same read pattern as getPhysicalUnits, but filtered by both client and language, so a
     * language without descriptions yields an empty array.
     */
    public PhysicalUnitDescriptionTO[] getDescriptions(String language) {
        Table t = DbUnitDescription.TABLE;
        String[] columns = { column(t, DbUnitDescription.UNIT), column(t, DbUnitDescription.EXTERNAL_COMMERCIAL),
                column(t, DbUnitDescription.EXTERNAL_TECHNICAL), column(t, DbUnitDescription.DESCRIPTION_SHORT),
                column(t, DbUnitDescription.DESCRIPTION_LONG) };
        String client = RuntimeInformation.getInstance().getUserInfo().getClient();
        sys_query_pair[] conditions = { new sys_query_pair(column(t, DbUnitDescription.CLIENT), client),
                new sys_query_pair(column(t, DbUnitDescription.LANGUAGE_KEY), language) };
        res result = db.getDb().db_read_table(true, t.getTableName(), conditions, columns);
        List descriptions = new ArrayList();
        if (!res.db_empty_results_p(result)) {
            while (!result.db_eof_p()) {
                PhysicalUnitDescriptionTO description = new PhysicalUnitDescriptionTO();
                // The unit key of the row ends up in internalName; the two external formats and
                // both descriptions follow at positions 1 to 4, matching the columns array.
                description.internalName = result.db_get_row_element_string(0);
                description.externalUnitCommercialFormat = result.db_get_row_element_string(1);
                description.externalUnitTechnicalFormat = result.db_get_row_element_string(2);
                description.shortDescription = result.db_get_row_element_string(3);
                description.longDescription = result.db_get_row_element_string(4);
                descriptions.add(description);
                result.db_next_row_p();
            }
            result.db_finish();
        }
        return (PhysicalUnitDescriptionTO[]) descriptions.toArray(new PhysicalUnitDescriptionTO[descriptions.size()]);
    }
}
