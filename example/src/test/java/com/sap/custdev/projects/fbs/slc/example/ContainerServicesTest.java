/*
 * Exercises the container services that Example.start brings up for the knowledge base, pricing
 * and unit data: looking up, connecting and releasing services, the cache regions that engines
 * fill, request notifications around handler calls, stored sessions, uploaded configurations,
 * background jobs, and the JARM and MBean monitoring. The data is loaded once in start, so all
 * tests share one started layer with its caches, sessions and stores. Tests that connect a service
 * or add a listener release or remove it in a finally block, so later tests find the layer as it
 * was. Tests that count cache entries first invalidate what earlier calls left.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoFunction;
import com.sap.custdev.projects.fbs.slc.cml.util.CacheUtil;
import com.sap.custdev.projects.fbs.slc.kbo.util.KBOCache;
import com.sap.sxe.configuration.engine_settings;
import com.sap.vmc.RFCContainer;
import com.sap.vmc.background.EventJob;
import com.sap.vmc.background.Events;
import com.sap.vmc.background.JobFactory;
import com.sap.vmc.background.JobStep;
import com.sap.vmc.background.TimeJob;
import com.sap.vmc.cache.CacheManager;
import com.sap.vmc.cache.CacheManagerFactory;
import com.sap.vmc.cache.CacheRegion;
import com.sap.vmc.cache.admin.CacheAdminFactory;
import com.sap.vmc.config.ConfigNode;
import com.sap.vmc.config.persistence.ConfigStorageException;
import com.sap.vmc.config.persistence.ReaderFactory;
import com.sap.vmc.config.persistence.XMLUpload;
import com.sap.vmc.monitor.jarm.RequestOverview;
import com.sap.vmc.monitor.jarm.impl.JarmRegistry;
import com.sap.vmc.service.core.Service;
import com.sap.vmc.service.core.ServiceInfo;
import com.sap.vmc.service.requestnotification.RequestData;
import com.sap.vmc.service.requestnotification.RequestNotificationDispatcher;
import com.sap.vmc.service.requestnotification.RequestNotificationListener;
import com.sap.vmc.session.Session;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The container's own services as the example starts them. */
class ContainerServicesTest {

    /**
     * Region holding the configuration engine's knowledge-base descriptors; it is read both
     * through the connected Cache service and through CacheManagerFactory.
     */
    private static final String KB_REGION = "/AP/CFG/Knowledgebases";

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, before any test, so every test finds the knowledge base,
        // pricing and unit data already loaded.
        Example.start(StartTest.KB, PricingDocumentTest.PRICING, PricingDocumentTest.UNITS);
    }

    @Test
    void aServiceIsLookedUpAndConnectedFromTheStartedLayer() {
        // A lookup gives only the service's description; its interface is checked before
        // connecting.
        ServiceInfo info = Example.services().lookup("Cache");
        assertEquals(CacheManager.class, info.getServiceInterface());
        // Connecting yields a handle that must be released, which is why the body runs in try with
        // release in finally.
        Service cache = Example.services().connect(info);
        try {
            CacheRegion region = ((CacheManager) cache.getServiceObject()).getCacheRegion(KB_REGION);
            assertEquals(KB_REGION, region.getRegionName());
            // A region name that is not listed gives null rather than a newly made region.
            assertNull(((CacheManager) cache.getServiceObject()).getCacheRegion("/NOT/LISTED"));
        } finally {
            Example.services().release(cache);
        }
    }

    @Test
    void anEngineCachesInTheCacheServiceUntilInvalidated() {
        // The engine's descriptor cache must be the very KB_DESC entry of the region, so the check
        // is by identity, not equality.
        Object descriptors = KBOCache.getDescriptorCache();
        CacheRegion region = CacheManagerFactory.getCacheManager().getCacheRegion(KB_REGION);
        assertSame(descriptors, region.getCacheFacade().get("KB_DESC"));
        // The admin view of the same region counts its entries, so KB_DESC alone makes the count
        // positive.
        assertTrue(CacheAdminFactory.createFactory().get().getRegion(KB_REGION).getCount() > 0);

        // After invalidation the key is gone from the facade CacheUtil returns too, and the
        // engine's next request builds a new descriptor cache, hence assertNotSame.
        region.getCacheControl().invalidate("KB_DESC");
        assertFalse(CacheUtil.getCacheFacade(KB_REGION).containsKey("KB_DESC"));
        assertNotSame(descriptors, KBOCache.getDescriptorCache());
    }

    @Test
    void anEngineReadsWhatTheCacheServiceMissesThroughItsReader() throws Exception {
        CacheRegion region = CacheManagerFactory.getCacheManager().getCacheRegion("/AP/PRC/Conversion");
        // without the entries other tests' calls left there
        region.getCacheControl().invalidate(region.getCacheFacade().keySet());
        // With the region empty, this call can only get its units by reading them, and that read
        // leaves the keys behind.
        Example.call("VMC_CACHE", Example.function("SPE_F4_ALL_PHYSICAL_UNITS", List.of()));
        Set<String> keys = region.getCacheFacade().keySet();
        assertFalse(keys.isEmpty());

        // Clearing every key again makes the next call miss on all of them.
        region.getCacheControl().invalidate(keys);
        assertTrue(region.getCacheFacade().isEmpty());
        JCoFunction units = Example.call("VMC_CACHE", Example.function("SPE_F4_ALL_PHYSICAL_UNITS", List.of()));
        assertTrue(units.getExportParameterList().getTable("ET_PHYSICAL_UNIT").getNumRows() > 0);
        // The same key set comes back after the second call, so the cleared entries were read
        // again rather than kept somewhere else in the region.
        assertEquals(keys, region.getCacheFacade().keySet());
    }

    @Test
    void eachCallIsAnnouncedToTheRequestListeners() throws Exception {
        // Synchronized so that listener calls made on another thread still reach the list safely
        // before the final assertion.
        List<String> told = Collections.synchronizedList(new ArrayList<String>());
        RequestNotificationListener listener = new RequestNotificationListener() {
            public void beginRequest(RequestData data, Session session) {
                told.add("begin " + data.getRequestName() + " " + session.getId());
            }

            public void endRequest(RequestData data, Session session) {
                told.add("end " + data.getRequestName() + " " + session.getId());
            }
        };
        Service service = Example.services().connect(Example.services().lookup("RequestNotification"));
        RequestNotificationDispatcher dispatcher = (RequestNotificationDispatcher) service.getServiceObject();
        // Removed in finally so that the listener records no calls made by other tests.
        dispatcher.addRequestListener(listener);
        try {
            Example.call("VMC_NOTIFY", Example.function("SPE_F4_ALL_PHYSICAL_UNITS", List.of()));
        } finally {
            dispatcher.removeRequestListener(listener);
            Example.services().release(service);
        }
        // Exactly one begin and one end, in that order; the session id equals the caller name
        // passed to Example.call.
        assertEquals(List.of("begin SPE_F4_ALL_PHYSICAL_UNITS VMC_NOTIFY", "end SPE_F4_ALL_PHYSICAL_UNITS VMC_NOTIFY"),
                told);
    }

    @Test
    void theEndOfACallIsAnnouncedAlsoWhenItsHandlerAborts() throws Exception {
        List<String> told = Collections.synchronizedList(new ArrayList<String>());
        RequestNotificationListener listener = new RequestNotificationListener() {
            public void beginRequest(RequestData data, Session session) {
                told.add("begin " + data.getRequestName());
            }

            public void endRequest(RequestData data, Session session) {
                told.add("end " + data.getRequestName());
            }
        };
        // The handler under VMC_ABORTING does nothing but abort, so the test sees only the
        // notification path.
        Example.container().register("VMC_ABORTING", new RFCContainer.Handler() {
            public void init(RFCContainer.HandlerContext context) {
            }

            public void handleRequest(RFCContainer.Call call) throws RFCContainer.HandlerAbortException {
                throw new RFCContainer.HandlerAbortException("out of service");
            }

            public void destroy() {
            }
        });
        Service service = Example.services().connect(Example.services().lookup("RequestNotification"));
        RequestNotificationDispatcher dispatcher = (RequestNotificationDispatcher) service.getServiceObject();
        dispatcher.addRequestListener(listener);
        try {
            // The first call rethrows the handler's abort as it is; the repeated call from the
            // same caller fails as an AbapException instead.
            assertThrows(RFCContainer.HandlerAbortException.class,
                    () -> Example.call("VMC_ABORT", Example.function("VMC_ABORTING", List.of())));
            assertThrows(AbapException.class, () -> Example.call("VMC_ABORT", Example.function("VMC_ABORTING", List.of())));
        } finally {
            dispatcher.removeRequestListener(listener);
            Example.services().release(service);
        }
        // Two calls were made but one begin and end pair is expected: the end is announced despite
        // the abort, and the repeated call reaches no listener.
        assertEquals(List.of("begin VMC_ABORTING", "end VMC_ABORTING"), told);
    }

    @Test
    void aSessionIsStoredAndReadBack() throws Exception {
        Example.session("VMC_STORE").setAttribute("greeting", "hello");
        // The attribute is set on the caller's session; store persists that session and the null
        // second argument is passed as is.
        Example.sessionStore().store(Example.callerSession("VMC_STORE"), null);

        // The store returns the admin view of the session, whose data is kept per application
        // name.
        com.sap.vmc.session.admin.Session loaded = Example.sessionStore().load("VMC_STORE", null);
        assertEquals("hello", loaded.getSessionData(Example.APP_NAME).getAttribute("greeting"));
        // A session stored for the first time carries version number 1.
        assertEquals(1, loaded.getMetaData().getVersionNumber());
        // Loading an id that was never stored gives null, not an exception.
        assertNull(Example.sessionStore().load("VMC_NEVER_STORED", null));
    }

    @Test
    void anInvalidatedSessionLeavesTheStore() throws Exception {
        Example.session("VMC_GONE").setAttribute("greeting", "hello");
        Example.sessionStore().store(Example.callerSession("VMC_GONE"), null);
        assertNotNull(Example.sessionStore().getSessionMetaData("VMC_GONE"));

        // Invalidating and storing again removes the entry, so both its metadata and a load come
        // back null.
        Example.callerSession("VMC_GONE").invalidate();
        Example.sessionStore().store(Example.callerSession("VMC_GONE"), null);
        assertNull(Example.sessionStore().getSessionMetaData("VMC_GONE"));
        assertNull(Example.sessionStore().load("VMC_GONE", null));
    }

    @Test
    void aConfigurationIsUploadedAndReadBackThroughItsLocations() throws Exception {
        String xml = "<cache reader='x.Reader'><property><name>size</name><value>10</value></property><region>R1</region></cache>";
        try (Connection cn = Example.dataSource().getConnection()) {
            // The tags property, name and value turn each property element into a name and value
            // pair, so size reads back as a property, not as a child node; the path VMC_TEST,
            // cache, 1 becomes the URI below.
            XMLUpload.uploadXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false, "property", "name",
                    "value", "VMC_TEST", "cache", 1, true, XMLUpload.PERSISTENCE_JDBC, cn, "test");

            URI jdbc = new URI("jdbc:/VMC_TEST/cache/1");
            ConfigNode read = ReaderFactory.getReader(cn, jdbc).readConfig(jdbc);
            assertEquals("x.Reader", read.getProperty("reader"));
            assertEquals("10", read.getProperty("size"));
            assertEquals("R1", read.getChildNode("region").getString());
        }
        // The opensql reader needs no connection and reads the node the JDBC upload stored.
        URI opensql = new URI("opensql:/VMC_TEST/cache/1");
        assertEquals("R1", ReaderFactory.getReader(null, opensql).readConfig(opensql).getChildNode("region").getString());
    }

    @Test
    void theCustomConfigurationIsReadApartFromTheBaseAndAMissingOneFails() throws Exception {
        // Both uploads use the same path; the boolean true stores the base copy and false, below,
        // the custom copy, without replacing the base.
        XMLUpload.uploadXML(new ByteArrayInputStream("<cache><region>BASE</region></cache>".getBytes(StandardCharsets.UTF_8)),
                false, null, null, null, "VMC_TEST", "kinds", 2, true, XMLUpload.PERSISTENCE_OPENSQL, null, "test");
        XMLUpload.uploadXML(new ByteArrayInputStream("<cache><region>CUSTOM</region></cache>".getBytes(StandardCharsets.UTF_8)),
                false, null, null, null, "VMC_TEST", "kinds", 2, false, XMLUpload.PERSISTENCE_OPENSQL, null, "test");

        URI base = new URI("opensql:/VMC_TEST/kinds/2");
        // The custom query selects the custom copy; without it the base is read.
        URI custom = new URI("opensql:/VMC_TEST/kinds/2?custom");
        URI missing = new URI("opensql:/VMC_TEST/kinds/3");
        assertEquals("BASE", ReaderFactory.getReader(null, base).readConfig(base).getChildNode("region").getString());
        assertEquals("CUSTOM", ReaderFactory.getReader(null, custom).readConfig(custom).getChildNode("region").getString());
        // Version 3 was never uploaded, so reading it fails with ConfigStorageException.
        assertThrows(ConfigStorageException.class, () -> ReaderFactory.getReader(null, missing).readConfig(missing));
    }

    /** A job step that reports its properties. */
    public static class ReportingStep implements JobStep {
        /**
         * A blocking queue shared by every job's steps, so a test can wait with poll for a step
         * run on another thread.
         */
        static final BlockingQueue<String> RUNS = new LinkedBlockingQueue<String>();

        public void execute(Properties props) {
            RUNS.add(props.getProperty("run"));
        }
    }

    /** A job step that fails unchecked. */
    public static class FailingStep implements JobStep {
        public void execute(Properties props) {
            // The message is the run name, so a failing step is told apart by its properties.
            throw new IllegalStateException(props.getProperty("run"));
        }
    }

    /**
     * Properties with the one key run, for example run("time") gives run=time, which ReportingStep
     * reports.
     */
    private static Properties run(String name) {
        Properties props = new Properties();
        props.setProperty("run", name);
        return props;
    }

    @Test
    void aTimeJobAndAnEventJobRunTheirSteps() throws Exception {
        TimeJob timeJob = JobFactory.createFactory().getTimeJob("VMC_TIME");
        timeJob.addJobStep(ReportingStep.class, run("time"));
        timeJob.close();
        // Due 200 ms from now, so the poll waits up to 10 seconds for the step instead of
        // expecting it at once.
        timeJob.submit(new Date(System.currentTimeMillis() + 200));
        assertEquals("time", ReportingStep.RUNS.poll(10, TimeUnit.SECONDS));

        EventJob eventJob = JobFactory.createFactory().getEventJob("VMC_EVENT");
        eventJob.addJobStep(ReportingStep.class, run("event"));
        // The job waits for event VMC_EVENT with parameter P1; the same event with P2 must leave
        // it unrun.
        eventJob.submit(true, "VMC_EVENT", "P1");
        Events.get().raiseEvent("VMC_EVENT", "P2");
        assertTrue(ReportingStep.RUNS.isEmpty());
        Events.get().raiseEvent("VMC_EVENT", "P1");
        // A poll without timeout finds the run, so the step ran inside raiseEvent.
        assertEquals("event", ReportingStep.RUNS.poll());

        // a failing job does not keep the next job of the event from running
        EventJob failing = JobFactory.createFactory().getEventJob("VMC_FAILING");
        failing.addJobStep(FailingStep.class, run("failing"));
        failing.submit(true, "VMC_EVENT2", "P1");
        EventJob next = JobFactory.createFactory().getEventJob("VMC_NEXT");
        next.addJobStep(ReportingStep.class, run("next"));
        next.submit(true, "VMC_EVENT2", "P1");
        // raiseEvent passes on the failing step's exception, yet the later job of the same event
        // has already run.
        assertThrows(IllegalStateException.class, () -> Events.get().raiseEvent("VMC_EVENT2", "P1"));
        assertEquals("next", ReportingStep.RUNS.poll());
    }

    @Test
    void aHandlerCallShowsInTheJarmOverviewAndTheMBeanAnswers() throws Exception {
        // The count is taken before the call and compared after it, because earlier tests' calls
        // are counted too.
        long ended = JarmRegistry.getInstance().getSummaryOfRequests(2).reqAccNr;
        Example.call("VMC_JARM", Example.function("SPE_F4_ALL_PHYSICAL_UNITS", List.of()));
        assertTrue(JarmRegistry.getInstance().getSummaryOfRequests(2).reqAccNr > ended);
        // The call is recorded under the function name with the AP:PRC:FM: prefix.
        RequestOverview[] requests = JarmRegistry.getInstance().getTopRequests(0, 0, 2, "AP:PRC:FM:SPE_F4_ALL_PHYSICAL_UNITS", 0);
        assertTrue(requests.length > 0);
        assertEquals("AP:PRC:FM:SPE_F4_ALL_PHYSICAL_UNITS", requests[0].reqName);
        // the component a command of the session API measures
        ConfigReadTest.createBike(StartTest.session("JARM", "JARM1"));
        assertEquals(1, JarmRegistry.getInstance().getComponents(2, "AP:CFG:IPC:CFG:*.CreateConfig", 0).length);

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Exactly one ConfigMonitoringMBean must be registered, whose EngineSettings attribute
        // mirrors engine_settings.
        Set<ObjectName> names = server.queryNames(new ObjectName("*:name=ConfigMonitoringMBean,*"), null);
        assertEquals(1, names.size());
        assertEquals(engine_settings.getLogSettingsAsString(),
                server.getAttribute(names.iterator().next(), "EngineSettings"));
    }
}
