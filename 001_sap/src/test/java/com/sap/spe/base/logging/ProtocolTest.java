/*
 * Checks that clearLines drops the lines of the given context only, and drops every line when the
 * context is null.
 */
package com.sap.spe.base.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProtocolTest {

    @Test
    void clearLinesRemovesOneContextOrAll() {
        Protocol protocol = new Protocol();
        protocol.append("E", "first", "pricing");
        protocol.append("W", "second", "exchange");
        protocol.clearLines("pricing");
        // Only the line appended under "exchange" remains.
        assertEquals(1, protocol.getLines().length);
        assertEquals("second", protocol.getLines()[0].getMessageString());
        protocol.clearLines(null);
        assertEquals(0, protocol.getLines().length);
    }
}
