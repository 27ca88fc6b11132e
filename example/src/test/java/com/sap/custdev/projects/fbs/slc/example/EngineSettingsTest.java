package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.command.GetSpecializations;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitException;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.api.InteractivePricingUserExitItemContext;
import com.sap.custdev.projects.fbs.slc.pricing.ip.userexit.impl.DefaultInteractivePricingDetermineItemContextService;
import com.sap.custdev.projects.fbs.slc.pricing.slc.api.ISLCItem;
import com.sap.sce.front.base.Instance;
import com.sap.spc.product.IProductEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The classes that the engine settings name (Engine.xml of the tests' class path)
 * are used on their paths: the command mapped to GetSpecializations and the item context exit of
 * interactive pricing.
 */
class EngineSettingsTest {

    /** GetSpecializations, noting the configurations it read. */
    public static class NotedGetSpecializations extends GetSpecializations {
        static final List<String> CONFIGS = Collections.synchronizedList(new ArrayList<String>());

        public NotedGetSpecializations(ConfigSessionManager manager) {
            super(manager);
        }

        @Override
        public ISpecializationData[] executeCommand(String configId, String instanceId) throws IpcCommandException {
            CONFIGS.add(configId);
            return super.executeCommand(configId, instanceId);
        }
    }

    /** The default item context of interactive pricing, noting the instances it determined it for. */
    public static class NotedItemContext extends DefaultInteractivePricingDetermineItemContextService {
        static final List<String> INSTANCES = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public InteractivePricingUserExitItemContext determineItemAttributes(IProductEngine productEngine,
                ISLCItem baseItem, Instance instance) throws InteractivePricingUserExitException {
            INSTANCES.add(instance.getType().getName());
            return super.determineItemAttributes(productEngine, baseItem, instance);
        }
    }

    @Test
    void theClassesNamedInTheEngineSettingsAreUsed() throws Exception {
        Example.start(StartTest.KB, PricingDocumentTest.UNITS, PricingDocumentTest.PRICING);
        ConfigSession session = StartTest.session("ENGINE_SETTINGS", "ENGINE_SETTINGS");
        String configId = ConfigReadTest.createBike(session);

        assertEquals("E_BIKE", session.getSpecializations(configId, "1")[0].getSpecName());
        assertEquals(configId, NotedGetSpecializations.CONFIGS.get(NotedGetSpecializations.CONFIGS.size() - 1));

        int noted = NotedItemContext.INSTANCES.size();
        session.setPricingContext(configId, PricingDocumentTest.document(),
                PricingDocumentTest.item("BIKE", "1", "20240101000000"), null);
        session.setInteractivePricingEnabled(configId, true);
        // the root has the item of the context; the part WHEEL gets its item through the exit
        assertEquals(List.of("WHEEL"), NotedItemContext.INSTANCES.subList(noted, NotedItemContext.INSTANCES.size()));
    }
}
