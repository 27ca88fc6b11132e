/*
 * Common contract for background jobs: a named job with an ID that collects steps, given as step
 * info or as a class or class name with optional Properties, and that can be closed or deleted.
 */
package com.sap.vmc.background;

import com.sap.vmc.background.exception.BackgroundException;

import java.util.Iterator;
import java.util.Properties;

public interface Job 
{
	/**
	 * Length bound for a step class name; not checked here.
	 */
	public static final int MAX_CLASS_NAME_LENGTH = 512;

	public String getName();
	
    public String getId();

	public void addJobStep(JobStepInfo job_step_info);
	
	public void addJobStep(String class_name);
	
	public void addJobStep(Class class_name);
	
	public void addJobStep(String class_name, Properties props);
	
	public void addJobStep(Class class_name, Properties props);
	
    public Iterator getIterator();
    
	public void close() throws BackgroundException;
	
	public void delete() throws BackgroundException;
    
	public String toString();
}
