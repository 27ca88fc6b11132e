/*
 * Drives a configuration's engine trace through the session API: switched on for module DDB at
 * level 4, a trace line is read after COLOR is set, then input and output levels and modules are
 * changed and read back, the lines are deleted, and the trace is switched off so that a further
 * change writes nothing.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITraceSettings;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.TraceSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API on the test knowledge base: the engine trace of a
 * configuration, its lines with the engine's message texts, its modules and levels.
 */
class EngineTraceTest {

    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    @Test
    void traceLinesNameTheValueSet() throws Exception {
        ConfigSession session = ConfigSaveRestoreTest.session("TRACE1");
        String configId = ConfigSaveRestoreTest.createBike(session);
        // One setting pairs a module with its level; DDB at 4 is enough to trace the new fact.
        TraceSettings ddb = new TraceSettings();
        ddb.setModule("DDB");
        ddb.setLevel(4);

        session.activateEngineTrace(configId, new ITraceSettings[] { ddb });
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "GREEN");
        List<String> lines = Arrays.asList(session.getEngineTraceLines(configId));

        // The line list is the failure message, so a mismatch shows what was traced.
        assertTrue(lines.contains("[EngineTrace] : [1-KB_BIKE] New fact sf($1, COLOR, VAL, GREEN) -1, set by User"),
                lines.toString());
        assertArrayEquals(new String[] { "DDB" }, session.getTraceOutputModules(configId));

        session.setTraceInputLevel(configId, 2);
        session.setTraceOutputLevel(configId, 3);
        session.addTraceOutputModule(configId, "CSTR");
        assertEquals(Integer.valueOf(2), session.getTraceInputLevel(configId));
        assertEquals(Integer.valueOf(3), session.getTraceOutputLevel(configId));
        // Sorted, because the order in which modules come back is not relied on.
        assertEquals(Arrays.asList("CSTR", "DDB"), Arrays.stream(session.getTraceOutputModules(configId)).sorted().toList());
        session.deleteTraceOutputModule(configId, "DDB");
        assertArrayEquals(new String[] { "CSTR" }, session.getTraceInputModules(configId));

        session.deleteTrace(configId);
        assertEquals(0, session.getEngineTraceLines(configId).length);

        // Deactivation takes no configuration id; after the lines were deleted, setting RED must
        // add none.
        session.deactivateEngineTrace();
        ConfigSaveRestoreTest.set(session, configId, "COLOR", "RED");
        assertEquals(0, session.getEngineTraceLines(configId).length);
    }
}
