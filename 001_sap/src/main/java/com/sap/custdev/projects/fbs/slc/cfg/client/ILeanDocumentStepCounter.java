package com.sap.custdev.projects.fbs.slc.cfg.client;

import java.io.Serializable;

/**
 * A step and counter of a pricing procedure, as requested by a client.
 */
public interface ILeanDocumentStepCounter extends Serializable {

	public int getStepNumber();

	public int getCounter();

}
