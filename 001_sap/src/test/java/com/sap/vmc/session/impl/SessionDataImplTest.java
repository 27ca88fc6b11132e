/*
 * Checks that attribute listeners set on a session hear every set, replace, read, miss and remove
 * on one application's session data, in call order. It also checks that invalidating the data
 * invalidates the session too, and that later reads then throw.
 */
package com.sap.vmc.session.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.vmc.session.SessionData;
import com.sap.vmc.session.admin.SessionInvalidatedException;
import com.sap.vmc.session.event.SessionAttributeEvent;
import com.sap.vmc.session.event.SessionAttributeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SessionDataImplTest {

    @Test
    void listenersHearEachAttributeChangeAndInvalidDataRefusesAccess() {
        // Holds one string per listener callback, in the order the callbacks fire.
        final List events = new ArrayList();
        SessionImpl session = new SessionImpl("s1");
        session.setAttributeListeners(Collections.singletonList(new SessionAttributeListener() {
            public void attributeAdded(SessionAttributeEvent evt, String name, Object value) {
                events.add("added " + name);
            }

            public void attributeReplaced(SessionAttributeEvent evt, String name, Object oldValue, Object newValue) {
                events.add("replaced " + name + " " + oldValue);
            }

            public void attributeRead(SessionAttributeEvent evt, String name, Object value) {
                events.add("read " + name);
            }

            public void attributeMissed(SessionAttributeEvent evt, String name) {
                events.add("missed " + name);
            }

            public void attributeRemoved(SessionAttributeEvent evt, String name, Object value) {
                events.add("removed " + name);
            }
        }));
        SessionData data = session.getSessionData("app");
        data.setAttribute("a", "1");
        // Setting an existing name reports a replace carrying the old value 1, not a second add.
        data.setAttribute("a", "2");
        data.getAttribute("a");
        // Reading a name that was never set fires attributeMissed instead of attributeRead.
        data.getAttribute("b");
        data.removeAttribute("a");
        assertEquals(List.of("added a", "replaced a 1", "read a", "missed b", "removed a"), events);

        // Invalidating the application's data also marks the owning session invalid.
        data.invalidate();
        assertFalse(data.isValid());
        assertFalse(session.isValid());
        assertThrows(SessionInvalidatedException.class, () -> data.getAttribute("a"));
    }
}
