/*
 * Describes a job step by its class name and Properties.
 */
package com.sap.vmc.background;

import java.util.Properties;

public interface JobStepInfo 
{
	public String getClassName();
	
	public Properties getProperties();
}
