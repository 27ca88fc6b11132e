/*
 * Compiles a one-class value formula at run time, packs it into an in-memory jar and stores that
 * jar through the user-exit administration service inside a transaction. It then loads the class
 * back through the user-exit loader. The loader is polled until it reports an update timestamp,
 * and only then is the class loaded, instantiated and run. The class must come from a
 * DatabaseClassLoader, because its class file exists only in a temporary directory outside the
 * test classpath.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.custdev.projects.fbs.slc.exit.ObjectFactory;
import com.sap.custdev.projects.fbs.slc.exit.entity.UserExitMetadataEntity;
import com.sap.custdev.projects.fbs.slc.exit.service.UserExitService;
import com.sap.custdev.projects.fbs.slc.userexit.classloader.DatabaseClassLoader;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoader;
import com.sap.custdev.projects.fbs.slc.userexit.loader.UserExitLoaderFactory;
import com.sap.spe.pricing.transactiondata.userexit.IValueFormula;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.persistence.EntityManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * A user exit stored through the user-exit administration is loaded from the
 * database through the user-exit bean and run.
 */
class UserExitStoreTest {

    /**
     * Binary name of the compiled class; it has to agree with the package line of the source and
     * with the jar entry path caches/exits/HalfValue.class.
     */
    private static final String EXIT = "caches.exits.HalfValue";

    @Test
    void anExitStoredThroughTheAdministrationIsLoadedAndRun() throws Exception {
        Example.start();
        UserExitService administration = ObjectFactory.getUserExitService();
        EntityManager entityManager = ObjectFactory.getEntityManager();
        // The save is committed before the unit is listed and loaded, so both see the stored jar.
        entityManager.getTransaction().begin();
        administration.saveUserExitUnit("CACHES_UNIT", "caches-exits.jar", exitJar());
        entityManager.getTransaction().commit();
        // get throws NoSuchElementException if no unit named CACHES_UNIT was stored.
        UserExitMetadataEntity unit = administration.getUserExitInfo().stream()
                .filter(u -> u.getUserExitUnitName().equals("CACHES_UNIT")).findFirst().get();
        // The jar holds one entry, HalfValue.class.
        assertEquals(1, unit.getNumberOfFiles());

        UserExitLoader loader = UserExitLoaderFactory.getUserExitLoader();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for at most 10 seconds; if no timestamp arrives by then, the loop ends
        // and the load below is tried anyway.
        while (loader.getLastUserExitUpdateTimestamp() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the change notice reaches the application cache through the topic
        }
        Class<?> exit = loader.loadUserExitClass(EXIT, "CACHES-GROUP");
        assertTrue(exit.getClassLoader() instanceof DatabaseClassLoader);
        // Needs the public no-argument constructor that the generated source gets by default.
        IValueFormula formula = (IValueFormula) exit.getDeclaredConstructor().newInstance();
        assertNotNull(formula);
        // The formula ignores its arguments, so null is passed for both; 1 divided by 2
        // terminates, so divide needs no rounding mode and gives exactly 0.5.
        assertEquals(new BigDecimal("0.5"), formula.overwriteGroupConditionValue(null, null));
    }

    /** A jar of one value formula, compiled here so that only the database holds it. */
    private static byte[] exitJar() throws Exception {
        Path dir = Files.createTempDirectory("caches-exits");
        Path source = dir.resolve("HalfValue.java");
        Files.write(source, Arrays.asList("package caches.exits;",
                "public class HalfValue extends com.sap.spe.pricing.transactiondata.userexit.ValueFormulaAdapter {",
                "  public java.math.BigDecimal overwriteGroupConditionValue(",
                "      com.sap.spe.pricing.transactiondata.userexit.IPricingDocumentUserExit document,",
                "      com.sap.spe.pricing.transactiondata.userexit.IGroupConditionUserExit condition) {",
                "    return java.math.BigDecimal.ONE.divide(new java.math.BigDecimal(2));",
                "  }",
                "}"));
        // A result of 0 means the compile succeeded; the test classpath is passed so
        // ValueFormulaAdapter resolves, and -d writes the class under caches/exits/ in the temp
        // directory.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), "-cp",
                System.getProperty("java.class.path"), source.toString()));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        // try-with-resources closes the jar, which finishes the archive in the byte stream before
        // toByteArray reads it.
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
            jar.putNextEntry(new JarEntry("caches/exits/HalfValue.class"));
            jar.write(Files.readAllBytes(dir.resolve("caches/exits/HalfValue.class")));
            jar.closeEntry();
        }
        return bytes.toByteArray();
    }
}
