/*
 * Checks that a pms task shares its nodes: one sp per type and characteristic, one spn per sp and
 * class no matter which net asks, and one dnn per net and key numbers, each reachable again by its
 * index. Characteristics and classes are dynamic proxies whose only behaviour is identity
 * equality, so sharing is shown by identity, not by content.
 */
package com.sap.sce.kbrt.imp.pms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.sce.kbrt.imp.kbrti_gen_oo_class;
import com.sap.sce.kbrt.kb_cstic;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class kbrtc_pms_controlTest {

    /** An object of the interface that only knows its identity. */
    private static Object identity(Class type) {
        // Every interface call reaches this handler. Only equals, hashCode and toString answer, so
        // each proxy equals itself alone, and any other method returns null, which the proxy turns
        // into a NullPointerException when the method returns a primitive.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    return null;
            }
        });
    }

    @Test
    void spsAreSharedPerTypeAndCharacteristic() {
        // A new task per test keeps the node counts asserted below independent of the other tests.
        kbrtc_pms_task task = new kbrtc_pms_task(1, "T", 0, null);
        kb_cstic a = (kb_cstic) identity(kb_cstic.class);
        kb_cstic b = (kb_cstic) identity(kb_cstic.class);

        // TYPE_OF takes no characteristic, so null is passed. A second require returns the same
        // sp, and the getter that takes only the type finds it too.
        kbrti_pms_sp type_of = task.kbrtx_require_sp(kbrti_pms_sp.C_SPTYPE_TYPE_OF, null);
        assertSame(type_of, task.kbrtx_require_sp(kbrti_pms_sp.C_SPTYPE_TYPE_OF, null));
        assertSame(type_of, task.kbrt_pms_get_sp(kbrti_pms_sp.C_SPTYPE_TYPE_OF));

        // A VAL sp carries its characteristic, and a lookup by the same type and characteristic
        // returns that object.
        kbrti_pms_sp val_a = task.kbrtx_require_sp(kbrti_pms_sp.C_SPTYPE_VAL, a);
        assertSame(a, ((kbrti_pms_sp_cstic) val_a).kbrt_pms_get_cstic());
        assertSame(val_a, task.kbrt_pms_get_sp(kbrti_pms_sp.C_SPTYPE_VAL, a));
        // b is a different proxy, equal only to itself, so it gets an sp of its own.
        assertNotSame(val_a, task.kbrtx_require_sp(kbrti_pms_sp.C_SPTYPE_VAL, b));
        // The getter does not create anything: no DOM sp was required for a, so null comes back.
        assertEquals(null, task.kbrt_pms_get_sp(kbrti_pms_sp.C_SPTYPE_DOM, a));
    }

    @Test
    void netsShareOneSpnPerSpAndClass() {
        kbrtc_pms_task task = new kbrtc_pms_task(1, "T", 0, null);
        kbrtc_pms_segment net1 = new kbrtc_pms_segment(10, "N1", 2, 0, task, null);
        kbrtc_pms_segment net2 = new kbrtc_pms_segment(11, "N2", 2, 0, task, null);
        kbrti_gen_oo_class cls = (kbrti_gen_oo_class) identity(kbrti_gen_oo_class.class);
        kbrti_gen_oo_class other = (kbrti_gen_oo_class) identity(kbrti_gen_oo_class.class);

        // The second call differs in its first argument and its net yet returns the same spn, so
        // neither is part of the key, while a different class in the third call gives a new spn.
        kbrtc_pms_spn spn = task.kbrtx_pms_find_or_create_spn(1, net1, kbrti_pms_sp.C_SPTYPE_TYPE_OF, null, cls);
        assertSame(spn, task.kbrtx_pms_find_or_create_spn(5, net2, kbrti_pms_sp.C_SPTYPE_TYPE_OF, null, cls));
        kbrtc_pms_spn spn2 = task.kbrtx_pms_find_or_create_spn(2, net1, kbrti_pms_sp.C_SPTYPE_TYPE_OF, null, other);
        assertNotSame(spn, spn2);
        // Two distinct classes produced two spns, so the highest spn index is 2.
        assertEquals(2, task.kbrt_pms_get_max_spn_index());
        assertSame(spn2, task.kbrt_pms_get_spn(spn2.kbrt_pms_get_node_index()));
    }

    @Test
    void dnnsAreCreatedOncePerNetAndUid() {
        kbrtc_pms_task task = new kbrtc_pms_task(1, "T", 0, null);
        kbrtc_pms_segment net = new kbrtc_pms_segment(10, "N", 2, 0, task, null);

        // Repeating the same type, net and numbers returns the dnn created first, as the next
        // assertion shows.
        kbrtc_pms_dnn a0 = task.kbrtx_pms_find_or_create_dnn(kbrti_pms_dnn.C_DNNTYPE_A0, null, net, null, 1, 0);
        // Adding C_TERMINAL_MODULUS to the type marks the dnn terminal, and the stored type has it
        // removed, so b0 reports plain C_DNNTYPE_B0 and terminal true.
        kbrtc_pms_dnn b0 = task.kbrtx_pms_find_or_create_dnn(
                kbrti_pms_dnn.C_DNNTYPE_B0 + kbrti_pms_dnn.C_TERMINAL_MODULUS, null, net, null, 2, 0);
        assertSame(a0, task.kbrtx_pms_find_or_create_dnn(kbrti_pms_dnn.C_DNNTYPE_A0, null, net, null, 1, 0));
        // The type selects the concrete class: A0 yields a kbrtc_pms_dnn_a0, which is not
        // terminal.
        assertTrue(a0 instanceof kbrtc_pms_dnn_a0);
        assertFalse(a0.kbrt_pms_dnn_terminal_p());
        assertEquals(kbrti_pms_dnn.C_DNNTYPE_B0, b0.kbrt_pms_get_dnn_type());
        assertTrue(b0.kbrt_pms_dnn_terminal_p());
        // After two dnns the maximum index is 2, and b0, created second, has index 1 and is found
        // under it.
        assertEquals(2, task.kbrt_pms_get_max_dnn_index());
        assertSame(b0, task.kbrt_pms_get_dnn(1));
        assertEquals(1, b0.kbrt_pms_get_node_index());
    }

    @Test
    void nodeKeysOfTheControlEqualTheKeysOfTheMergedTask() {
        // The top-level key and the one nested in kbrtc_pms_control must be interchangeable: equal
        // in both directions and with equal hash codes, so either finds the other's entries in a
        // hash map.
        net_and_second_id_key key = new net_and_second_id_key(10, 1);
        kbrtc_pms_control.net_and_second_id_key nested = new kbrtc_pms_control.net_and_second_id_key(10, 1);
        assertEquals(key, nested);
        assertEquals(nested, key);
        assertEquals(key.hashCode(), nested.hashCode());
        // A different first number gives an unequal key.
        assertFalse(key.equals(new net_and_second_id_key(11, 1)));
    }
}
