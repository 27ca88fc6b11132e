/*
 * Checks statc_conflicts, which keeps conflicts per ddb_inst. A repeated instance and
 * justification pair is stored once, and find_conflict returns the conflicts of one instance.
 * Deleting an instance's last conflict removes the instance itself. The instances and
 * justifications are proxies that only know identity, so the test needs no other engine objects.
 */
package com.sap.sce.engine.stat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sce.engine.ddb_inst;
import com.sap.sce.engine.justification;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class statc_conflictsTest {

    /** An object of the interface that only knows identity. */
    private static <T> T stub(Class<T> type) {
        Object[] self = new Object[1];
        // The proxy answers equals, hashCode and toString by identity and type name, and returns
        // null for every other method. That suits code that only compares, hashes or prints these
        // objects.
        self[0] = Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    // Equality is identity, so two stubs of the same type are never equal.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    return null;
            }
        });
        return type.cast(self[0]);
    }

    @Test
    void conflictsAreKeptPerInstanceOnceEach() {
        statc_conflicts conflicts = new statc_conflicts();
        ddb_inst a = stub(ddb_inst.class);
        ddb_inst b = stub(ddb_inst.class);
        justification j1 = stub(justification.class);
        justification j2 = stub(justification.class);
        assertTrue(conflicts.empty_p());

        conflicts.insert(new statc_inst_conflict(a, j1));
        // The repeated pair of a and j1 is dropped. a keeps two conflicts, b keeps one, and the
        // total over both instances is 3.
        conflicts.insert(new statc_inst_conflict(a, j1));
        conflicts.insert(new statc_inst_conflict(a, j2));
        conflicts.insert(new statc_inst_conflict(b, j1));

        assertEquals(2, conflicts.find_conflict(a).length());
        assertEquals(1, conflicts.find_conflict(b).length());
        assertEquals(3, conflicts.length());
    }

    @Test
    void deletingTheLastConflictOfAnInstanceDropsTheInstance() {
        statc_conflicts conflicts = new statc_conflicts();
        ddb_inst a = stub(ddb_inst.class);
        justification j1 = stub(justification.class);
        justification j2 = stub(justification.class);
        conflicts.insert(new statc_inst_conflict(a, j1));
        conflicts.insert(new statc_inst_conflict(a, j2));

        assertTrue(conflicts.delete_conflict(a, j1));
        // Deleting a pair that is already gone returns false, and j2 stays as a's only conflict.
        assertFalse(conflicts.delete_conflict(a, j1));
        assertSame(j2, ((statc_inst_conflict) conflicts.find_conflict(a).first()).get_conflict());

        assertTrue(conflicts.delete_conflict(a, j2));
        // Once a has no conflicts left, find_conflict gives null rather than an empty sequence,
        // and the whole set reports empty.
        assertNull(conflicts.find_conflict(a));
        assertTrue(conflicts.empty_p());
    }
}
