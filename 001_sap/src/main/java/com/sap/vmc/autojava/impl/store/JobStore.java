package com.sap.vmc.autojava.impl.store;

import com.sap.vmc.autojava.Job;
import com.sap.vmc.autojava.exception.AutoJavaException;

import java.util.Date;
import java.util.Iterator;

/**
 * <code>JobStore</code> represents an abstraction responsible for
 * removing the persistence implementation details from
 * implementations of job handling logic and for supporting single
 * transactions on <code>Job</code> objects (operations on a
 * <code>Job</code> object like add or update).
 * <p>
 * This <code>JobStore</code> doesn't have a method to update
 * specific properties of a <code>Job</code>. It's up to the user
 * logic in case that just a simle property of a <code>Job</code>
 * should be modified (e.g. start times of a cron job) to
 * retrieve the <code>Job</code>, modify the needed property
 * directly in the <code>Job</code> through its defined getter
 * and setter calls and subsequently store the updated
 * <code>Job</code>.
 */
public interface JobStore {

   /**
    * Adds a <code>Job</code> to the persistence.
    *
    * @param job the <code>Job</code> object stored at the persistence
    * @throws AutoJavaException
    * @throws NullPointerException
    *    In case the passed <code>Job</code> is null
    * @throws JobAlreadyExistsException In case the <code>Job</code>
    *    already exists.
    */
   public void addJob(Job job) throws AutoJavaException;

   /**
    * Removes job with the specified name from the persistence.
    *
    * @param name the name of the <code>Job</code> to be removed
    */
   public void deleteJob(String name);

   /**
    * Lists all jobs whose next starttime is before the
    * specified time or which have no starttime.
    *
    * @param time that specifies in combination with a job's
    *        specified next starttime whether a job should be
    *        returned or not
    * @return an Iterator with jobs that match the passed parameter
    * @throws NullPointerException in case the passed time is null
    */
   public Iterator getJobs(java.util.Date time);

   /**
    * @param job the <code>Job</code> to be updated
    * @throws JobNotExistException in case the <code>Job</code>
    *    doesn't exists.
    */
   public void updateJob(Job job) throws AutoJavaException;

   /**
    * Checks the passed job for existance based on the
    * name.
    *
    * @return true if the job for the passed name exists
    *    otherwise false
    */
   public boolean existsJob(String name);

   /**
    * @param name the name of the <code>Job</code>
    * @return the <code>Job</code> with the specified name
    * @throws NullPointerException in case the passed name is null
    */
   public Job getJob(String name);

   /**
    * Provides all stored job names.
    *
    * @return Iterator over job names
    */
   public Iterator getJobNames();

   /**
    * Provides all stored jobs.
    *
    * @return Iterator over jobs
    */
   public Iterator getJobs();

   /**
    * Gets the configuration flag.
    * The configuration flag indicates that jobs have been
    * modified.
    *
    * @return the configuration flag
    */
   public boolean getConfigFlag();
   
   /**
    * Sets the configuration flag.
    * The configuration flag indicates that jobs have been
    * modified.
    *
    * @param b the configuration flag
    */
   public void setConfigFlag(boolean b);
}
