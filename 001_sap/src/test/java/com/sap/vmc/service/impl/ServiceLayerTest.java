/*
 * Starts a service layer with the request-notification service and a service whose start always
 * throws. When the failing service is not a core service, the layer still starts and the other
 * service can be looked up. When it is a core service, the layer's start throws.
 */
package com.sap.vmc.service.impl;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.vmc.config.persistence.file.XMLConfigReader;
import com.sap.vmc.service.core.Lifecycle;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceException;
import com.sap.vmc.service.core.VersionInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ServiceLayerTest {

    /** A service whose start fails. */
    public static class Failing implements Service, Lifecycle {
        public String getName() {
            return "Failing";
        }

        public VersionInfo getVersion() {
            return new VersionInfo(1, 0, 0);
        }

        public Class getServiceInterface() {
            return Runnable.class;
        }

        public Object getServiceObject() {
            return this;
        }

        public void releaseServiceObject(Object serviceObject) {
        }

        public void init() {
        }

        /**
         * This exception is the start failure that both cases of the test depend on.
         */
        public void start() throws ServiceException {
            throw new ServiceException("cannot start");
        }

        public void stop() {
        }

        public void destroy() {
        }
    }

    /**
     * The core-service element takes the flag as true or false. The configuration is read with
     * empty Properties.
     */
    private static ServiceLayer layer(boolean failingIsCore) throws Exception {
        String xml = "<layer><services>"
                + "<service><name>RequestNotification</name>"
                + "<class>com.sap.vmc.service.requestnotification.RequestNotificationService</class></service>"
                + "<service><name>Failing</name><class>" + Failing.class.getName() + "</class><core-service>"
                + failingIsCore + "</core-service></service></services></layer>";
        return new ServiceLayer(ServiceConfigurationList.fillFromConfig(XMLConfigReader.readConfig(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new Properties())), null, "test");
    }

    @Test
    void aFailingServiceIsLeftOutUnlessItIsACoreService() throws Exception {
        ServiceLayer layer = layer(false);
        // start completes here even though Failing's start throws, because Failing is not marked
        // as a core service.
        layer.start();
        assertNotNull(layer.lookup("RequestNotification"));
        assertNull(layer.lookup("Unknown"));
        // The receiver of the method reference is evaluated at once, so layer(true) is built
        // outside assertThrows; only the ServiceException from start is checked.
        assertThrows(ServiceException.class, layer(true)::start);
    }
}
