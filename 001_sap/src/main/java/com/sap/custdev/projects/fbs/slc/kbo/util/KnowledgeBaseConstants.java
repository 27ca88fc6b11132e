package com.sap.custdev.projects.fbs.slc.kbo.util;

/**
 * Constants of the knowledge base object layer: the logging components, the kinds of
 * orchestration of shared instances and the changes recorded in the local delta.
 */
public interface KnowledgeBaseConstants {

	// Logging components

	public static final String COMP_KBO_MANAGER = "com.sap.custdev.projects.fbs.slc.kbo.KBOManager";

	public static final String COMP_KB_TRACE = "com.sap.custdev.projects.fbs.slc.kbo.KBTrace";

	public static final String COMP_AGENDA_ENTRY = "com.sap.custdev.projects.fbs.slc.kbo.KboAgendaEntry";

	public static final String COMP_KBMESSAGE_LISTENER = "com.sap.custdev.projects.fbs.slc.kbo.listeners.KBMessageListener";

	public static final String COMP_ORCHESTRATED_INSTANCE = "com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance";

	public static final String COMP_KB_Watchdog = "com.sap.custdev.projects.fbs.slc.kbo.util.KBWatchdog";

	public static final String COMP_Kb_Utils = "com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils";

	// Kinds of orchestration of shared instances

	/** an instance that is not shared */
	public static final Integer UNSHARED = Integer.valueOf(0);

	/** an instance shared between a decomposed instance and the root of its sub configuration */
	public static final Integer DECOMPOSITIONAL = Integer.valueOf(2);

	/** instances of several configurations kept in step as one MCI group */
	public static final Integer LATERAL = Integer.valueOf(3);

	// Changes of an instance recorded in the local delta

	public static final Integer CREATED = Integer.valueOf(1);

	public static final Integer UPDATED = Integer.valueOf(2);

	public static final Integer SUBCONFIGURED = Integer.valueOf(3);

	public static final Integer UNSUBCONFIGURED = Integer.valueOf(4);

	public static final Integer TYPE_CHANGED = Integer.valueOf(5);

	// Changes of a cstic recorded in the local delta

	public static final Integer VALUE = Integer.valueOf(11);

	public static final Integer DOMAIN = Integer.valueOf(12);

	public static final Integer REQUIRED = Integer.valueOf(13);

	public static final Integer NO_INPUT = Integer.valueOf(14);

	public static final Integer VISIBILTY = Integer.valueOf(15);

	public static final Integer CONFLICT = Integer.valueOf(16);
}
