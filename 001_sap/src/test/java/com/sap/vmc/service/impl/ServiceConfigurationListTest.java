/*
 * Builds service configurations from small XML layers and checks the start order. Each service
 * must come after the services it names as needed. A service that no other service needs is
 * independent. A cycle, or a reference to a service that is not configured, is rejected.
 */
package com.sap.vmc.service.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.file.XMLConfigReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ServiceConfigurationListTest {

    /**
     * Wraps the given service elements in layer and services elements and parses them with empty
     * Properties.
     */
    private static ConfigNode read(String services) throws Exception {
        String xml = "<layer><services>" + services + "</services></layer>";
        return XMLConfigReader.readConfig(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new Properties());
    }

    /**
     * Builds one service element whose class is x.<name> and whose needed-services holds the given
     * name elements, or nothing when needed is empty.
     */
    private static String service(String name, String needed) {
        return "<service><name>" + name + "</name><class>x." + name + "</class><needed-services>" + needed
                + "</needed-services></service>";
    }

    @Test
    void startOrderFollowsTheDependenciesAndMarksUnusedServicesIndependent() throws Exception {
        ConfigNode node = read(service("A", "<name>B</name>") + service("B", "") + service("C", "<name>A</name>"));
        ServiceConfigurationList list = ServiceConfigurationList.fillFromConfig(node);

        // A needs B and C needs A, which gives B, A, C. C is needed by no service and so is
        // independent, while A and B are each needed by another.
        assertArrayEquals(new String[] { "B", "A", "C" }, list.getStartOrder());
        assertTrue(list.get("C").isIndependent());
        assertFalse(list.get("A").isIndependent());
        assertFalse(list.get("B").isIndependent());
    }

    @Test
    void cycleAndMissingServiceAreRejected() throws Exception {
        ServiceConfigurationList cyclic =
                ServiceConfigurationList.fillFromConfig(read(service("A", "<name>B</name>") + service("B", "<name>A</name>")));
        // Filling from a cyclic configuration succeeds; the cycle only surfaces when the start
        // order is asked for.
        assertThrows(CyclicDependencyException.class, cyclic::getStartOrder);

        // A needed service with no configuration is rejected already in fillFromConfig, not later.
        assertThrows(MissingServiceConfigurationException.class,
                () -> ServiceConfigurationList.fillFromConfig(read(service("A", "<name>X</name>"))));
    }
}
