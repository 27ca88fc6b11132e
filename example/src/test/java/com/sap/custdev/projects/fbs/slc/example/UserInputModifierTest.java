package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.command.DefaultUserInputModiferExitImpl;
import com.sap.custdev.projects.fbs.slc.cfg.command.events.UserInput;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sxe.configuration.engine_settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The user input modifier named in the engine settings is used when a
 * configuration is restored from its recorded user inputs. The engine settings are read once per
 * JVM, so this test runs in its own (the second surefire execution of example/pom.xml, with
 * Engine-user-input.xml).
 */
class UserInputModifierTest {

    /** The default modifier, noting the user inputs it was handed. */
    public static class NotedModifier extends DefaultUserInputModiferExitImpl {
        static final List<String> INPUTS = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public List<UserInput> modifyUserInputs(ConfigSessionManager csm, Document userEnvDocument,
                List<UserInput> userInputs) {
            for (UserInput input : userInputs) {
                INPUTS.add(input.toString());
            }
            return super.modifyUserInputs(csm, userEnvDocument, userInputs);
        }
    }

    @Test
    void theModifierNamedInTheEngineSettingsGetsTheRecordedInputs() throws Exception {
        assumeTrue(engine_settings.isRestoreWithUserInputEnabled(), "runs with Engine-user-input.xml");
        Example.start(StartTest.KB, "src/test/resources/user-input.sql");
        ConfigSession session = ConfigSaveRestoreTest.session("USER_INPUT");
        String configId = session.createConfig(null, "DESK", "MARA", "EXAMPLE", "KB_DESK", "1", null, null, null,
                null, null, null, true);
        ConfigSaveRestoreTest.set(session, configId, "WIDTH", "120");

        String restored = session.recreateConfigFromXml(session.getConfigItemInfoXML(configId, false));

        assertNotEquals(configId, restored);
        assertEquals(List.of("120"), ConfigSaveRestoreTest.assigned(session, restored, "WIDTH"));
        assertEquals(1, NotedModifier.INPUTS.size());
        assertEquals(true, NotedModifier.INPUTS.get(0).contains("cstic=WIDTH"), NotedModifier.INPUTS.toString());
    }
}
