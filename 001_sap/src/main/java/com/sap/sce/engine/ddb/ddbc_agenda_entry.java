package com.sap.sce.engine.ddb;

import java.io.Serializable;

/**
 * ddbc_agenda_entry
 */
public class ddbc_agenda_entry implements Serializable {
}
