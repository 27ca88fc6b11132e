package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The error paths of the jobs carry the texts of the resource bundles the code looks up by name,
 * with the arguments filled in.
 */
class MessageTextTest {

    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    @Test
    void sessionCommandErrorsCarryTheTextsOfTheSessionLayer() throws Exception {
        ConfigSession session = ConfigReadTest.session("TEXTS1");
        String configId = ConfigReadTest.createBike(session);

        IpcCommandException unknownInstance = assertThrows(IpcCommandException.class,
                () -> session.getCstics(configId, "99"));
        IpcCommandException notANumber = assertThrows(IpcCommandException.class,
                () -> session.getCstics(configId, "X1"));
        IpcCommandException unknownConfig = assertThrows(IpcCommandException.class,
                () -> session.getCstics("NO_SUCH_CONFIG", "1"));

        assertEquals("Instance 99 does not exist in the configuration.", unknownInstance.getMessage());
        assertEquals("The id X1 is not a number.", notANumber.getMessage());
        assertEquals("The configuration does not exist.", unknownConfig.getMessage());
    }
}
