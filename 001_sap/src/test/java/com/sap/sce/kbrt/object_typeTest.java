/*
 * Checks how object types are looked up by table name, by product type code and by database value,
 * and that unknown or null input yields null rather than an exception.
 */
package com.sap.sce.kbrt;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class object_typeTest {

    @Test
    void typesAreFoundByTableNameProductTypeAndDatabaseCode() {
        assertSame(object_type.C_MATERIAL, object_type.kbrtx_get_object_type("MARA"));
        // A code with surrounding blanks still finds the material type.
        assertSame(object_type.C_MATERIAL, object_type.kbrtx_get_object_type(" 01 "));
        assertSame(object_type.C_SERVICE, object_type.kbrtx_get_object_type_for_product_type("02"));
        // A table name is not a product type code, so this lookup finds nothing.
        assertNull(object_type.kbrtx_get_object_type_for_product_type("KLAH"));
        assertSame(object_type.C_CLASS, object_type.kbrtx_get_object_type(Integer.valueOf(1)));
        assertSame(object_type.C_MATERIAL,
                object_type.kbrtx_get_object_type(object_type.C_MATERIAL.kbrtx_get_db_value()));
        assertNull(object_type.kbrtx_get_object_type("XXXX"));
        assertNull(object_type.kbrtx_get_object_type((String) null));
    }
}
