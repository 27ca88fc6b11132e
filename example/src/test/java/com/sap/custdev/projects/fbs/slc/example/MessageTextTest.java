/*
 * Checks that failing session commands and remote pricing calls carry readable message texts with
 * their arguments filled in. Three getCstics calls fail, on an unknown instance, a non-numeric id
 * and an unknown configuration, and each must throw IpcCommandException with an exact text. A
 * pricing trace call for a missing document does not throw. Instead it returns its error as a row
 * of the MESSAGES table.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.conn.jco.JCoTable;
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

        // "99" is numeric but names no instance, while "X1" fails the number check first, so the
        // two cases get different texts.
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

    @Test
    void pricingDocumentCallsReportTheTextsOfTheirMessageClass() throws Exception {
        // The error comes back inside the ES_PROFILE export structure, not as an exception of the
        // call.
        JCoTable messages = ProductDocumentTest.call("TEXTS2", "SPE_GET_PRICING_TRACE", "IV_DOCUMENT_ID=NO_SUCH_DOC",
                "IV_ITEM_ID=ITEM10").getExportParameterList().getStructure("ES_PROFILE").getTable("MESSAGES");

        assertEquals(1, messages.getNumRows());
        // JCoTable getters read the current row, which is the single row here.
        assertEquals("PRC_DOCUMENT", messages.getString("ID"));
        assertEquals("Document NO_SUCH_DOC does not exist.", messages.getString("MESSAGE"));
    }
}
