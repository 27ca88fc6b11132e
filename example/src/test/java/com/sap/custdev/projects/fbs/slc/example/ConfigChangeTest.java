/*
 * Tests drive a ConfigSession against the bike, shelf and two-pattern knowledge bases. Each test
 * opens its own session, creates a configuration, changes it through the session API and then
 * checks what the engine inferred. The checks read the returned delta beans, value arrays or the
 * engine's own instance. Most tests make all their calls first and assert at the end, so every
 * assertion sees the state left by the whole sequence. Static helpers at the end build value
 * requests and reduce deltas and value arrays to plain lists of names, which the assertions
 * compare.
 */
package com.sap.custdev.projects.fbs.slc.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.ConfigSession;
import com.sap.custdev.projects.fbs.slc.cfg.client.IAssumptions;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConflictContainer;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticConflictData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IDeltaBean;
import com.sap.custdev.projects.fbs.slc.cfg.client.IFactData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IJustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ISpecializationData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IUserFunctionResult;
import com.sap.custdev.projects.fbs.slc.cfg.command.DuplicateInstance;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.UserFunctionParamImpl;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaBean;
import com.sap.custdev.projects.fbs.slc.kbo.local.LocalDeltaInstance;
import com.sap.sce.front.base.Instance;
import com.sap.vmc.monitor.jarm.impl.JarmRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session API on the test knowledge base: set, delete and clear
 * values with the engine's inferences, change the structure, conflicts and explanations.
 */
class ConfigChangeTest {

    /**
     * Runs once for the class, before any test creates a session, so that Example.start has loaded
     * StartTest.KB.
     */
    @BeforeAll
    static void start() throws Exception {
        Example.start(StartTest.KB);
    }

    /**
     * Each test passes a different id; the first argument, CHANGER, is the same for every test in
     * this class.
     */
    static ConfigSession session(String id) {
        return StartTest.session("CHANGER", id);
    }

    /**
     * One sequence on one bike configuration. BLUE makes the constraint assign frame size 54.0.
     * Deleting BLUE withdraws both values, and clearing removes MODEL_CODE. Setting GREEN as the
     * default then leads to frame size 58.0. A second configuration and the two-pattern knowledge
     * base are checked alongside.
     */
    @Test
    void setsDeletesAndClearsValuesWithTheEngineInferences() throws Exception {
        ConfigSession session = session("CHANGE4");
        String configId = ConfigReadTest.createBike(session);

        // the constraint C_FRAME_SIZE takes the frame size of the color from the variant table
        Map<String, ICsticData> color = changed(session.setCsticsValues("1", configId, false, values("COLOR", "BLUE")));
        // the procedure P_MODEL_PREFIX takes the prefix through ZPP_VAR_FUNC_LEFT (002_user), then
        // Z_ST_BAR1 (003_user) runs
        Map<String, ICsticData> prefix = changed(session.setCsticsValues("1", configId, false,
                new ICsticData[] { values("MODEL_CODE", "ABCDEF")[0], values("PREFIX_LENGTH", "2")[0] }));
        // Read after the procedure has run, so the value list must hold the same AB as the delta:
        // ABCDEF cut to PREFIX_LENGTH 2.
        ICsticValueData[] prefixValues = session.getCsticValues("1", "MODEL_PREFIX", false, configId);
        // The delta of the deletion carries FRAME_SIZE too, with nothing assigned, so the inferred
        // frame size goes together with the color it came from.
        Map<String, ICsticData> deleted = changed(session.deleteCsticValues("1", "false", values("COLOR", "BLUE"),
                configId));
        // Clearing names only the cstic; no value list is needed.
        Map<String, ICsticData> cleared = changed(session.clearCsticValues(configId, "1",
                new String[] { "MODEL_CODE" }, null));
        // setCsticDefault takes the root's full name, not the instance id 1 that the other calls
        // use.
        String root = session.getRootInstanceLocal(configId).getFullName();
        changed(session.setCsticDefault(root, configId, "COLOR", "GREEN", null, 0));
        // GREEN is the third entry of COLOR's domain, so index 2 is checked below for both the
        // assigned flag and the default flag.
        ICsticValueData[] colors = session.getCsticValues("1", "COLOR", false, configId);
        ICsticValueData[] frameSizes = session.getCsticValues("1", "FRAME_SIZE", false, configId);
        // Reads FRAME_SIZE straight from the engine's root instance, bypassing the session's value
        // beans; it must agree with the 58.0 of the beans.
        String[] frameSize = session.getConfigSessionManager().getConfig(configId).getRootInstance()
                .getCstic("FRAME_SIZE").getValues();
        // the engine's front API on a new configuration: the constraint infers within an interrupt
        Instance front = session.getConfigSessionManager().getConfig(ConfigReadTest.createBike(session))
                .getRootInstance();
        // Set through the front API on a fresh configuration; the assertion below expects RED to
        // infer 50.0 at once.
        front.getCstic("COLOR").setValue("RED");
        // a knowledge base whose constraint has two patterns on one node loads and infers
        String twoPatterns = session.createConfig(null, "TP1", "MARA", "EXAMPLE", "KB_TP1", "1", null, null, null,
                null, null, null, false);
        // The same BLUE on the two-pattern knowledge base must infer the same 54.0 as on the bike.
        Map<String, ICsticData> tp1 = changed(session.setCsticsValues("1", twoPatterns, false,
                values("COLOR", "BLUE")));

        assertEquals(Arrays.asList("BLUE"), assigned(color.get("COLOR")));
        // The delta lists the whole domain of FRAME_SIZE, but only the inferred 54.0 is assigned.
        // That value, at index 1, carries author S, while the conflict test shows U for a value
        // the user set.
        assertEquals(Arrays.asList("50.0", "54.0", "58.0"), names(color.get("FRAME_SIZE")));
        assertEquals(Arrays.asList("54.0"), assigned(color.get("FRAME_SIZE")));
        assertEquals("S", color.get("FRAME_SIZE").getCsticValues()[1].getValueAuthor());
        assertEquals(Arrays.asList("AB"), assigned(prefix.get("MODEL_PREFIX")));
        assertEquals(Arrays.asList("AB"), assigned(prefixValues));
        // After the deletion, neither the color nor the frame size the constraint derived from it
        // stays assigned.
        assertEquals(Arrays.asList(), assigned(deleted.get("COLOR")));
        assertEquals(Arrays.asList(), assigned(deleted.get("FRAME_SIZE")));
        assertEquals(Arrays.asList(), assigned(cleared.get("MODEL_CODE")));
        assertEquals("GREEN", colors[2].getValueName());
        assertTrue(colors[2].getValueAssigned() && colors[2].getValueDefault());
        // With GREEN as the default, frame size becomes 58.0, and the engine's own read below
        // agrees.
        assertEquals(Arrays.asList("58.0"), assigned(frameSizes));
        assertArrayEquals(new String[] { "58.0" }, frameSize);
        assertArrayEquals(new String[] { "50.0" }, front.getCstic("FRAME_SIZE").getValues());
        assertEquals(Arrays.asList("54.0"), assigned(tp1.get("FRAME_SIZE")));
        // a numeric domain of single values lists each value once
        assertArrayEquals(new String[] { "50.0", "54.0", "58.0" },
                Arrays.stream(frameSizes).map(ICsticValueData::getValueName).toArray());
    }

    /**
     * Restricts TIRE on the wheel from SLICK, KNOBBY and TOURING down to two values, then lifts
     * the restriction again. Both deltas are read for instance 2, not for the root. A separate
     * configuration checks that its local delta records the user value and the inferred value.
     */
    @Test
    void restrictsTheDomainAndKeepsTheLocalDelta() throws Exception {
        ConfigSession session = session("CHANGE4L");
        String configId = ConfigReadTest.createBike(session);
        // The domain calls take the full name of the wheel, uid 2, which fullName reads from the
        // KBO manager.
        String wheel = fullName(session, configId, 2);

        Map<String, ICsticData> restricted = changed(session.restrictDomain(wheel, configId, "TIRE",
                new String[] { "SLICK", "TOURING" }, null, null, 0), "2");
        Map<String, ICsticData> unrestricted = changed(session.unrestrictCsticDomain(wheel, configId, "TIRE",
                new String[] { "SLICK", "TOURING" }, null), "2");
        // Unlike the other createConfig calls, this one passes a trailing Boolean.TRUE; the test
        // then reads the local delta bean of this configuration.
        String local = session.createConfig(null, "BIKE", "MARA", "EXAMPLE", "KB_BIKE", "1", null, null, null, null,
                null, null, false, Boolean.TRUE);
        session.setCsticsValues("1", local, false, values("COLOR", "RED"));
        LocalDeltaBean localDelta = session.getLocalDeltaBean(local);
        // The delta instance is looked up by the root's plain name, not by its full name.
        LocalDeltaInstance rootDelta = localDelta.getDeltaInstance(session.getRootInstanceLocal(local).getName());

        assertEquals(Arrays.asList("SLICK", "TOURING"), selectable(restricted.get("TIRE")));
        assertEquals(Arrays.asList("SLICK", "KNOBBY", "TOURING"), selectable(unrestricted.get("TIRE")));
        assertNotNull(rootDelta.getDeltaCstic("COLOR"));
        // the constraint's inference is in the local delta too
        assertNotNull(rootDelta.getDeltaCstic("FRAME_SIZE"));
        // A second call right after the first yields no delta instances.
        assertEquals(0, session.getLocalDeltaBean(local).getDeltaInstances().length);
    }

    /**
     * Specializing the root to E_BIKE adds BASKET as instance 3 at position 0020. Duplicating it
     * gives instance 4, which keeps size L. Deleting 4 and creating a new basket gives id 5, so
     * the deleted id is not reused. Unspecializing drops the baskets. A user function then sets
     * COLOR over RED.
     */
    @Test
    void changesTheStructure() throws Exception {
        ConfigSession session = session("CHANGE5");
        String configId = ConfigReadTest.createBike(session);

        ISpecializationData[] specializations = session.getSpecializations(configId, "1");
        // Takes the first specialization offered, which the assertions expect to be E_BIKE.
        IDeltaBean specialized = session.specialize("1", specializations[0].getSpecId(), configId);
        session.setCsticsValues("3", configId, false, values("BASKET_SIZE", "L"));
        // Duplication takes the full name of the basket (uid 3) and returns the copy's name,
        // $4-BASKET, whose id 4 the next calls use.
        String copy = session.duplicateInstance(configId, fullName(session, configId, 3), null);
        ICsticValueData[] copiedSize = session.getCsticValues("4", "BASKET_SIZE", false, configId);
        IDeltaBean deleted = session.deleteInstance("4", configId);
        // Position 0020 matches the one the specialization gave its basket, so the new instance is
        // another basket.
        IDeltaBean created = session.createInstance("1", "0020", configId);
        // Captured before unspecializing: 1 E_BIKE, 2 WHEEL, 3 BASKET, 5 BASKET, with 4 missing
        // after its deletion.
        List<String> withBaskets = instances(session, configId);
        session.unspecialize("1", configId);
        session.setCsticsValues("1", configId, false, values("COLOR", "RED"));
        // The user function gets its configuration and its target color only through this argument
        // map.
        HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("CONFIG", configId);
        arguments.put("COLOR", "BLUE");
        IUserFunctionResult<Serializable> result = session.callUserFunction(null, configId,
                new UserFunctionParamImpl("Z_SET_COLOR", arguments));

        assertEquals("E_BIKE", specializations[0].getSpecName());
        assertEquals("E_BIKE", specialized.getSplInstances().get("1").getObjKey());
        // the part of E_BIKE comes with the specialization
        assertEquals("BASKET", specialized.getNewInstances().get(0).getInstName());
        assertEquals("0020", specialized.getNewInstances().get(0).getInstPosition());
        assertEquals("$4-BASKET", copy);
        assertEquals(Arrays.asList("L"), assigned(copiedSize));
        assertEquals("4", deleted.getDeletedInstances().get(0).getInstId());
        assertEquals("5", created.getNewInstances().get(0).getInstId());
        assertTrue(created.getNewInstances().get(0).isUserCreated());
        assertEquals(Arrays.asList("1 E_BIKE", "2 WHEEL", "3 BASKET", "5 BASKET"), withBaskets);
        // unspecialized, the baskets of E_BIKE are gone and the wheel of BIKE stays
        assertEquals(Arrays.asList("1 BIKE", "2 WHEEL"), instances(session, configId));
        // The function's result equals RED, the value set just before the call, while its delta
        // carries BLUE and the 54.0 inferred from it.
        assertEquals("RED", result.getUserResult());
        assertEquals(Arrays.asList("BLUE"), assigned(changed(result.getDeltaChanges()).get("COLOR")));
        assertEquals(Arrays.asList("54.0"), assigned(changed(result.getDeltaChanges()).get("FRAME_SIZE")));
    }

    /**
     * The shelf knowledge base accepts a LABEL non-part instance. On the bike, the same call
     * returns a delta with no new instance rather than throwing, and the bike keeps no non-part
     * instances.
     */
    @Test
    void createsNonPartInstancesWhereTheKnowledgeBaseHasNoClassicalDependencies() throws Exception {
        ConfigSession session = session("CHANGE5N");
        String shelf = session.createConfig(null, "SHELF", "MARA", "EXAMPLE", "KB_SHELF", "1", null, null, null,
                null, null, null, false);
        String bike = ConfigReadTest.createBike(session);

        // Picks the LABEL type by name, not by position; get() throws if the knowledge base offers
        // no such type.
        IInstanceTypeData label = Arrays.stream(session.getNonPartInstanceTypes(shelf))
                .filter(type -> type.getName().equals("LABEL")).findFirst().get();
        IDeltaBean created = session.createNonPartInstance(shelf, label.getInstTypeId());
        // Uses the first type the bike reports, so the refusal does not depend on a type name.
        IDeltaBean refused = session.createNonPartInstance(bike,
                session.getNonPartInstanceTypes(bike)[0].getInstTypeId());

        assertEquals("LABEL", created.getNewInstances().get(0).getInstName());
        assertEquals(Arrays.asList("LABEL"), Arrays.stream(session.getNonPartInstances(shelf, false))
                .map(IInstanceData::getInstName).collect(Collectors.toList()));
        // all instances: the root, then the non-part instance
        assertEquals(Arrays.asList("SHELF", "LABEL"), Arrays.stream(session.getInstances(shelf, false))
                .map(IInstanceData::getInstName).collect(Collectors.toList()));
        // a knowledge base with classical dependencies holds no non-part instances
        assertEquals(0, refused.getNewInstances().size());
        assertEquals(0, session.getNonPartInstances(bike, false).length);
    }

    /**
     * Sums the access counts of the DuplicateInstance monitoring component before the call. A
     * refused duplication must raise that sum by exactly one and must leave no KBO reload in
     * progress.
     */
    @Test
    void endsTheMonitoringAndTheReloadOfAFailedDuplication() throws Exception {
        ConfigSession session = session("CHANGE5D");
        String configId = ConfigReadTest.createBike(session);
        // The component name is the monitoring prefix followed by the command's class name.
        String component = "AP:CFG:IPC:CFG:" + DuplicateInstance.class.getName();
        int ended = Arrays.stream(JarmRegistry.getInstance().getComponents(2, component, 0))
                .mapToInt(c -> c.compAccNr).sum();

        // the engine-level call takes the full name; a plain instance id is refused
        Exception refused = null;
        try {
            // A plain instance id instead of a full name, which the call must reject with an
            // exception.
            session.duplicateInstance(configId, "2", null);
        } catch (Exception e) {
            refused = e;
        }

        assertNotNull(refused);
        assertFalse(session.getConfigSessionManager().getKBOManager(configId).isReloadInProgress());
        // the call's monitoring ended
        assertEquals(ended + 1, Arrays.stream(JarmRegistry.getInstance().getComponents(2, component, 0))
                .mapToInt(c -> c.compAccNr).sum());
    }

    /**
     * BLUE makes the constraint infer 54.0, and the user then sets 50.0. The test reads that
     * conflict through the object API, the RFC-style calls and the fact lists. Deleting the user's
     * assumption must clear the conflict and bring back the inferred value.
     */
    @Test
    void explainsConflicts() throws Exception {
        ConfigSession session = session("CHANGE6");
        // the remote-call handlers read the session's rich configuration
        String configId = ConfigReadTest.createBike(session, true);
        session.setCsticsValues("1", configId, false, values("COLOR", "BLUE"));
        // the user's frame size contradicts the one the constraint infers from the color
        session.setCsticsValues("1", configId, false, values("FRAME_SIZE", "50"));

        // The first justification of the first container is the FRAME_SIZE conflict, with one
        // trigger fact for 50.0 and one for 54.0.
        IConflictContainer[] conflicts = session.getConflicts(configId, "1");
        IJustificationData conflict = conflicts[0].getJustifications()[0];
        ICsticConflictData[] csticConflicts = session.getCsticConflicts(configId, "1", "FRAME_SIZE");
        // Instance 99 does not exist and no cstic is named; the result is null rather than an
        // empty array.
        ICsticConflictData[] ofUnknownInstance = session.getCsticConflicts(configId, "99", null);
        IAssumptions[] assumptions = session.getConflictingAssumptions(configId)[0].getAssumptions();
        // The RFC variants take JCo parameter lists built by ConfigReadTest instead of the
        // configuration id.
        JCoTable nogoods = session.getNogoodsRfc(ConfigReadTest.imports(), ConfigReadTest.exports())
                .getTable("NOGOODS");
        // Moves the table to its first row, so the nested CHOICES table read below belongs to the
        // first nogood.
        nogoods.setRow(0);
        JCoParameterList conflictingFacts = session.getConflictingFactsRfc(ConfigReadTest.imports("INST_ID", "1"),
                ConfigReadTest.exports());
        JCoTable conflictRows = conflictingFacts.getTable("CONFLICTS");
        // Likewise, the nested FACTS table is read from the first conflict row.
        conflictRows.setRow(0);
        // The justification of the inferred 54 goes through its first trigger fact down to the
        // constraint C_FRAME_SIZE.
        IJustificationData inferred = session.getValueJustifications(configId, "1", "FRAME_SIZE", "54")[0]
                .getTriggerFacts()[0].getJustifications()[0];
        List<String> facts = Arrays.stream(session.getFacts(configId, "1")).map(IFactData::getFactLname)
                .collect(Collectors.toList());
        // The assumption is found by its observable name, not by position; assumptions come in the
        // order FRAME_SIZE, then COLOR.
        String userFrameSize = Arrays.stream(assumptions).filter(a -> a.getObservableName().equals("FRAME_SIZE"))
                .findFirst().get().getAsumptionId();
        IDeltaBean resolved = session.deleteConflictingAssumption(configId, userFrameSize);

        assertEquals("Conflicting values of FRAME_SIZE", conflict.getLanguageDependentName());
        assertEquals(Arrays.asList("Frame size of $1(product: BIKE) has value 50.0",
                "Frame size of $1(product: BIKE) has value 54.0"),
                Arrays.stream(conflict.getTriggerFacts()).map(IFactData::getFactLname).collect(Collectors.toList()));
        assertTrue(csticConflicts[0].getText().contains("<li>Frame size of the color</li>"));
        // an instance the configuration does not hold has no conflicts
        assertNull(ofUnknownInstance);
        assertEquals(Arrays.asList("FRAME_SIZE 50.0", "COLOR BLUE"), Arrays.stream(assumptions)
                .map(a -> a.getObservableName() + " " + a.getObservableValueName()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("FRAME_SIZE", "COLOR"), ConfigReadTest.column(nogoods.getTable("CHOICES"),
                "OBSERVABLE"));
        assertEquals(Arrays.asList("U", "S"), ConfigReadTest.column(conflictRows.getTable("FACTS"), "AUTHOR"));
        assertEquals("Constraint Frame size of the color", inferred.getLanguageDependentName());
        assertEquals("C_FRAME_SIZE", inferred.getDependencyName());
        assertTrue(facts.contains("Color of $1(product: BIKE) has value Blue"));
        // without the user's frame size the conflict is gone and the inferred one holds
        assertNull(session.getConflicts(configId, "1"));
        assertEquals(Arrays.asList("54.0"), assigned(changed(resolved).get("FRAME_SIZE")));
    }

    /**
     * Three changes the model rejects must each throw. Afterwards, COLOR keeps its full domain and
     * there is no conflict. The constraint still infers the frame size, so none of the refusals
     * left inference switched off.
     */
    @Test
    void refusesChangesTheModelDoesNotAllow() throws Exception {
        ConfigSession session = session("CHANGE7");
        String configId = ConfigReadTest.createBike(session);
        String root = session.getRootInstanceLocal(configId).getFullName();

        Exception unknownCstic = null;
        try {
            // SADDLE is not a cstic of the bike.
            session.setCsticsValues("1", configId, false, values("SADDLE", "LEATHER"));
        } catch (Exception e) {
            unknownCstic = e;
        }
        Exception notRestrictable = null;
        try {
            // Restricting COLOR on the root must throw.
            session.restrictDomain(root, configId, "COLOR", new String[] { "RED" }, null, null, 0);
        } catch (Exception e) {
            notRestrictable = e;
        }
        Exception unknownAssumption = null;
        try {
            // No assumption has id 999.
            session.deleteConflictingAssumption(configId, "999");
        } catch (Exception e) {
            unknownAssumption = e;
        }

        assertNotNull(unknownCstic);
        assertNotNull(notRestrictable);
        assertNotNull(unknownAssumption);
        // nothing changed
        assertEquals(Arrays.asList("RED", "BLUE", "GREEN"), selectable(session.getCstic("1", "COLOR", false,
                configId)));
        assertNull(session.getConflicts(configId, "1"));
        // the refusals leave the checks on: the constraint infers the frame size of the color
        Instance front = session.getConfigSessionManager().getConfig(configId).getRootInstance();
        // BLUE set through the engine's instance must still infer 54.0 after the three refusals.
        front.getCstic("COLOR").setValue("BLUE");
        assertArrayEquals(new String[] { "54.0" }, front.getCstic("FRAME_SIZE").getValues());
    }

    /**
     * Builds a one-element request holding one cstic whose values carry only their names;
     * values("COLOR", "BLUE") gives COLOR with the single value BLUE. With no values, the cstic
     * gets an empty value array. Callers that change two cstics at once join the first elements of
     * two calls.
     */
    static ICsticData[] values(String cstic, String... values) {
        CsticHeader header = new CsticHeader();
        header.setCsticName(cstic);
        ICsticValueData[] valueData = new ICsticValueData[values.length];
        for (int i = 0; i < values.length; i++) {
            CsticValueData value = new CsticValueData();
            value.setValueName(values[i]);
            valueData[i] = value;
        }
        CsticData data = new CsticData();
        data.setCsticHeader(header);
        data.setCsticValues(valueData);
        return new ICsticData[] { data };
    }

    /** The changed cstics of the root instance in the delta, by name. */
    static Map<String, ICsticData> changed(IDeltaBean delta) {
        // Instance 1 is the root of the configurations the tests create.
        return changed(delta, "1");
    }

    /**
     * Indexes the changed cstics of one instance by cstic name; if two entries share a name, the
     * later one replaces the earlier.
     */
    static Map<String, ICsticData> changed(IDeltaBean delta, String instId) {
        Map<String, ICsticData> cstics = new HashMap<String, ICsticData>();
        for (ICsticData cstic : delta.getChangedCsticsAndValues().get(instId)) {
            cstics.put(cstic.getCsticHeader().getCsticName(), cstic);
        }
        return cstics;
    }

    /**
     * All value names in the order the domain gives, whatever their flags.
     */
    static List<String> names(ICsticData cstic) {
        return Arrays.stream(cstic.getCsticValues()).map(ICsticValueData::getValueName).collect(Collectors.toList());
    }

    static List<String> assigned(ICsticData cstic) {
        return assigned(cstic.getCsticValues());
    }

    /**
     * Keeps only the values whose assigned flag equals TRUE, in domain order; an empty array gives
     * an empty list.
     */
    static List<String> assigned(ICsticValueData[] values) {
        return Arrays.stream(values).filter(v -> Boolean.TRUE.equals(v.getValueAssigned()))
                .map(ICsticValueData::getValueName).collect(Collectors.toList());
    }

    /**
     * Same filter on the selectable flag; for TIRE after the restriction, this leaves SLICK and
     * TOURING.
     */
    static List<String> selectable(ICsticData cstic) {
        return Arrays.stream(cstic.getCsticValues()).filter(v -> Boolean.TRUE.equals(v.getValueSelectable()))
                .map(ICsticValueData::getValueName).collect(Collectors.toList());
    }

    /**
     * One id-and-name string per instance in the order getInstances returns, such as 2 WHEEL, so
     * the structure can be compared as one list.
     */
    static List<String> instances(ConfigSession session, String configId) throws Exception {
        List<String> instances = new ArrayList<String>();
        for (IInstanceData instance : session.getInstances(configId, false)) {
            instances.add(instance.getInstId() + " " + instance.getInstName());
        }
        return instances;
    }

    /** The full name of an instance, which the engine-level calls of the session take. */
    static String fullName(ConfigSession session, String configId, int uid) {
        // The uid is resolved to the engine instance first, then to its fully qualified name; uid
        // 3 on a specialized bike names the basket that is then duplicated.
        KBOManager kboManager = session.getConfigSessionManager().getKBOManager(configId);
        return kboManager.getFullyQualifiedInstanceName(kboManager.getInstance(uid));
    }
}
