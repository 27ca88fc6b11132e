/*
 * A single runnable step: execute receives Properties and may throw BackgroundException.
 */
package com.sap.vmc.background;

import com.sap.vmc.background.exception.BackgroundException;

import java.util.Properties;

public interface JobStep 
{
	public void execute(Properties props) throws BackgroundException;
}
