/*
 * Runs one request through the request monitor from the JARM registry, using nested components. It
 * checks that ending an outer component also closes the inner one, that net time leaves out the
 * inner gross time, and that the registry switch is off again afterwards.
 */
package com.sap.vmc.monitor.jarm.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.vmc.monitor.jarm.CompSingleOverview;
import com.sap.vmc.monitor.jarm.IMonitor;
import com.sap.vmc.monitor.jarm.RequestOverview;

import org.junit.jupiter.api.Test;

class JarmMonitorTest {

    @Test
    void endingAnOuterComponentEndsTheInnerOneAndNetTimeExcludesIt() throws Exception {
        JarmRegistry registry = JarmRegistry.getInstance();
        registry.setMonitorOn();
        try {
            IMonitor monitor = registry.getRequestMonitor("user", "req");
            monitor.startComponent("outer");
            monitor.startComponent("inner");
            // Only inner, outer and open are reported as components, so this level-2 component is
            // not among the three.
            monitor.startComponent(2, "detail");
            Thread.sleep(20);
            monitor.endComponent("outer");
            monitor.startComponent("open");
            // The open component is never ended, so the request status is STATUS_COMP_NOT_CLOSED.
            // A second endRequest for the same request returns null.
            RequestOverview overview = monitor.endRequest(1, "req");

            assertEquals(JarmMonitor.STATUS_COMP_NOT_CLOSED, overview.reqStatus);
            CompSingleOverview[] comps = overview.taskOverview[0].compOverview;
            assertEquals(3, comps.length);
            assertEquals("inner", comps[0].compName);
            assertEquals("outer", comps[1].compName);
            assertTrue(comps[0].compGrossTime >= 20);
            // Outer's net time is its gross time minus inner's gross time. For example, 25 ms
            // gross with 21 ms inside inner gives 4 ms net.
            assertEquals(comps[1].compGrossTime - comps[0].compGrossTime, comps[1].compNetTime);
            assertNull(monitor.endRequest(1, "req"));
        } finally {
            registry.setMonitorOff();
        }
        assertFalse(registry.getRequestMonitor("user", "req").getMonitorSwitch());
    }
}
