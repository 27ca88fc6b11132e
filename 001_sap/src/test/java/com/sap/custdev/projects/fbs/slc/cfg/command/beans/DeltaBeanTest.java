/*
 * Checks how DeltaBean collects changes. Changed instances are kept one per instance id, and a
 * later entry replaces the earlier one. Changed cstic names are gathered per instance id, with
 * repeats ignored.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.jupiter.api.Test;

class DeltaBeanTest {

	/**
	 * Sets only the id and the name, leaving the rest of the instance at its defaults.
	 */
	private static InstanceData instance(String instId, String name) {
		InstanceData data = new InstanceData();
		data.setInstId(instId);
		data.setInstName(name);
		return data;
	}

	@Test
	void aChangedInstanceReplacesTheEarlierEntryOfTheSameInstance() {
		DeltaBean delta = new DeltaBean();
		delta.addReplaceChangedInstance(instance("1", "old"));
		delta.addReplaceChangedInstance(instance("2", "other"));
		InstanceData changed = instance("1", "new");
		delta.addReplaceChangedInstance(changed);

		assertEquals(2, delta.getChangedInstances().size());
		// The replacement takes the earlier entry's place at index 0 instead of being appended,
		// and the count stays at 2.
		assertSame(changed, delta.getChangedInstances().get(0));
	}

	@Test
	void changedCsticsAreCollectedOncePerInstance() {
		DeltaBean delta = new DeltaBean();
		delta.addToChangedCsticList("1", "COLOR");
		delta.addToChangedCsticList("1", "SIZE");
		delta.addToChangedCsticList("1", "COLOR");
		delta.addToChangedCsticList("2", "COLOR");

		// The set keeps first-added order and holds the repeated COLOR once; instance 2 gets a
		// separate entry.
		assertEquals(new LinkedHashSet<String>(Arrays.asList("COLOR", "SIZE")), delta.getChangedCsticsIdsMap().get("1"));
		assertEquals(2, delta.getChangedCsticsIdsMap().size());
	}
}
