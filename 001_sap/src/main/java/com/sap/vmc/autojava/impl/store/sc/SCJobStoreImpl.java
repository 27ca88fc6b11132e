/*
 * Stores jobs in shared closures. Each Job lives in its own closure in the jobs subdomain, named
 * by the job's name, and a Set of all job names lives in the JobNames closure of the /vmc/autojava
 * root domain. addJob and deleteJob change both closures inside the JobNamesLock shared lock,
 * writing or deleting the job closure before rewriting the names set; the read methods and
 * updateJob work on the closures directly, without that lock. getJobs walks the names set and
 * copies each job, and getJobs(Date) filters that result. A separate mappable closure holds a
 * Boolean configuration flag.
 */
package com.sap.vmc.autojava.impl.store.sc;

import com.sap.vmc.autojava.Job;
import com.sap.vmc.autojava.exception.AutoJavaException;
import com.sap.vmc.autojava.exception.JobAlreadyExistsException;
import com.sap.vmc.autojava.exception.JobNotExistException;
import com.sap.vmc.autojava.impl.store.JobStore;
import com.sap.vmc.core.sharing.CopyOnlySharedClosure;
import com.sap.vmc.core.sharing.MappableSharedClosure;
import com.sap.vmc.core.sharing.NotShareableException;
import com.sap.vmc.core.sharing.SharedLock;
import com.sap.vmc.core.sharing.SharingDomain;
import com.sap.vmc.logging.Args;
import com.sap.vmc.logging.Location;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <code>SCJobStoreImpl</code> provides different mechanisms
 * to handle creation, deletion, retreival and modification of
 * SC based jobs.
 * <p>
 * Please take care when using this class because though
 * a lock mechasim is used to synchronize access to the SC
 * which contains the administrative information about stored
 * jobs than the saved setting of a job itself (schedule for
 * running etc.) might be not consistent with the administrative
 * information (consider modification of a saved job).
 */
public class SCJobStoreImpl implements JobStore {

    private static final Location location = Location.getLocation(SCJobStoreImpl.class);
    private static final SharingDomain rootDomain
        = SharingDomain.getSharingDomainByFullName("/vmc/autojava");
    /**
     * Job closures are looked up here by job name, so each name identifies one stored job.
     */
    private static final SharingDomain jobDomain
        = rootDomain.getSharingDomain("jobs");
    /**
     * Name of the closure in rootDomain that holds the Set of job names iterated by getJobNames
     * and getJobs.
     */
    private static final String jobNamesSC = "JobNames";
    /**
     * Name of the shared lock in rootDomain that addJob and deleteJob hold while they change the
     * job closure and the names set together.
     */
    private static final String jobNamesLock = "JobNamesLock";
    /**
     * Mappable rather than copy-only, so getConfigFlag reads it through map after checking
     * isCurrent.
     */
    private static final MappableSharedClosure configFlagSC
        = rootDomain.getMappableSharedClosure("ConfigFlag");

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#addJob(com.sap.vmc.autojava.Job)
     */
    public void addJob(final Job job) throws AutoJavaException {
        if (job == null) {
            throw new NullPointerException(
                                "The parameter \"job\" is null");
        }
        SharedLock lock = rootDomain.getSharedLock(jobNamesLock);
        SharedLock.RunnableWithException runnable
                = new SharedLock.RunnableWithException(new Object[] { job }) {
            public Object run(Object[] args) throws Exception {
                Job job = (Job)args[0];
                CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(job.getName());
                // A size of -1 is treated as no closure under that name; any other size means the
                // job already exists, and the add fails.
                if (jobClosure.getSize() != -1) {
                    throw new JobAlreadyExistsException(job.getName() , "vmc_autojava_0004",
                                                        job.getName());
                }
                try {
                    // The job closure is written before its name is added, so a failure here
                    // leaves the names set unchanged.
                    jobClosure.create(job);
                }
                catch (NotShareableException ex) {
                    throw new AutoJavaException("vmc_autojava_0005", job, ex);
                }

                CopyOnlySharedClosure jobNamesClosure = rootDomain.getCopyOnlySharedClosure(jobNamesSC);
                // A null copy means no name has been stored yet, so the set starts empty; adding
                // job A to an empty store produces the set {A}.
                Set jobNames = (Set)jobNamesClosure.copy();
                if (jobNames == null) {
                    jobNames = new HashSet();
                }
                jobNames.add(job.getName());
                try {
                    jobNamesClosure.create(jobNames);
                }
                catch (NotShareableException ex) {
                    // Removes the job closure that was just written, so the job is not left stored
                    // without its name in the set, and then traces the failure.
                    jobClosure.delete();
                    location.traceThrowableT(500,
                                             "Shared closure \"{1}\" of domain \"{0}\" is not shareable",
                                             Args.set(rootDomain.getFullName(), jobNames), ex);
                }

                return null;
            }
        };
        try {
            lock.executeLockedWithException(runnable);
        }
        catch (AutoJavaException ex) {
            // for handled exceptins we just rethrow
            throw ex;
        }
        catch (Exception ex) {
            // for other kind of exceptions we trace them and report the failure
            location.traceThrowableT(500, "Unexpected exception during executing a shared lock area", ex);
            // Other failures reach the caller as an AutoJavaException that carries the job and the
            // original cause.
            throw new AutoJavaException("vmc_autojava_0005", job, ex);
        }
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#deleteJob(java.lang.String)
     */
    public void deleteJob(final String name) {

        if (name == null) {
            throw new NullPointerException(
                                "The parameter \"name\" is null");
        }
        SharedLock lock = rootDomain.getSharedLock(jobNamesLock);
        SharedLock.RunnableWithException runnable
                = new SharedLock.RunnableWithException(new Object[] { name }) {
            public Object run(Object[] args) throws Exception {
                String name = (String)args[0];
                CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(name);
                // The job closure is deleted before the names set is consulted, so an unlisted
                // name still has its job closure removed.
                jobClosure.delete();

                CopyOnlySharedClosure jobNamesClosure = rootDomain.getCopyOnlySharedClosure(jobNamesSC);
                Set jobNames = (Set)jobNamesClosure.copy();
                if (jobNames == null) {
                    return null;
                }
                boolean removed = jobNames.remove(name);
                // The set is written back only when the name was present; deleting a name that is
                // not listed leaves the names closure untouched.
                if (removed) {
                    try {
                        jobNamesClosure.create(jobNames);
                    }
                    catch (NotShareableException ex) {
                        location.traceThrowableT(500,
                                                 "Shared closure \"{1}\" of domain \"{0}\" is not shareable",
                                                 Args.set(rootDomain.getFullName(), jobNames), ex);
                    }
                }

                return null;
            }
        };
        try {
            lock.executeLockedWithException(runnable);
        }
        catch (Exception ex) {
            // we swallowed the expcetion
            location.traceThrowableT(500, "Unexpected exception during executing a shared lock area", ex);
        }
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#existsJob(java.lang.String)
     */
    public boolean existsJob(String name) {
        if (name == null) {
            throw new NullPointerException(
                                "The parameter \"name\" null");
        }
        CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(name);
        // Uses the same -1 convention as addJob, judging existence from the job's own closure
        // rather than from the names set.
        return jobClosure.getSize() != -1;
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#getJob(java.lang.String)
     */
    public Job getJob(String name) {
        if (name == null) {
            throw new NullPointerException(
                                "The parameter \"name\" is null");
        }
        CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(name);
        // Returns whatever copy yields for that closure; getJobs treats a null copy as a job that
        // is not stored.
        return (Job)jobClosure.copy();
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#getJobs(Date)
     */
    public Iterator getJobs(Date date) {
        if (date == null) {
            throw new NullPointerException(
                                "The parameter \"date\" is null");
        }
        List jobList = new LinkedList();
        Iterator it = getJobs();
        while (it.hasNext()) {
            Job job = (Job)it.next();
            // A job is included when it has no start date or when its start date is strictly
            // before the given time; with a date of 10:00, a job starting at 09:59 is returned and
            // one starting at 10:00 is not.
            if (job.getStartDate() ==  null || job.getStartDate().before(date)) {
                jobList.add(job);
            }
        }
        return jobList.iterator();
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#getJobNames()
     */
    public Iterator getJobNames() {
        CopyOnlySharedClosure jobNamesClosure = rootDomain.getCopyOnlySharedClosure(jobNamesSC);
        Set jobNames = (Set)jobNamesClosure.copy();
        // When no names closure exists yet, an empty iterator is returned instead of null, so
        // callers can iterate without a null check.
        if (jobNames == null) {
            return new HashSet().iterator();
        }
        return jobNames.iterator();
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#getJobs()
     */
    public Iterator getJobs() {
        List retValue = new LinkedList();
        // and now we try to retrieve all related data
        Iterator itJobs=getJobNames();
        while (itJobs.hasNext()) {
            String jobName = (String)itJobs.next();
            CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(jobName);
            Job job = (Job)jobClosure.copy();
            // Each job is read separately after the names set, so a listed name can copy as null;
            // such names are skipped rather than added as null entries.
            if (job != null) {
                retValue.add(job);
            }
        }
        return retValue.iterator();
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#updateJob(com.sap.vmc.autojava.Job)
     */
    public void updateJob(Job job) throws AutoJavaException {
        if (job == null) {
            throw new NullPointerException(
                                "The parameter \"job\" is null");
        }
        // Existence is checked against the job closure by name, so updating a job that was never
        // added throws JobNotExistException instead of creating it.
        if (!existsJob(job.getName())) {
            throw new JobNotExistException(
                            job.getName(),
                            "vmc_autojava_0012", job.getName());
        }
        CopyOnlySharedClosure jobClosure = jobDomain.getCopyOnlySharedClosure(job.getName());
        try {
            // Only the job's own closure is rewritten; the names set needs no change because the
            // name stays the same.
            jobClosure.create(job);
        }
        catch (NotShareableException ex) {
            throw new AutoJavaException("vmc_autojava_0005", job, ex);
        }
    }

    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#getConfigFlag()
     */
    public boolean getConfigFlag() {
        // drop an outdated version of the shared closure before mapping it
        if (!configFlagSC.isCurrent()) {
            configFlagSC.delete();
        }
        // setConfigFlag stores the flag as a Boolean, which this cast relies on.
        Boolean configFlag = (Boolean) configFlagSC.map();
        // if flag is not set we return false
        return configFlag == null ? false : configFlag.booleanValue();
    }
    
    /**
     * @see com.sap.vmc.autojava.impl.store.JobStore#setConfigFlag(boolean)
     */
    public void setConfigFlag(boolean read) {
        try {
            // Each call writes a new Boolean for the flag; if it cannot be shared, the failure is
            // traced and the call returns normally.
            configFlagSC.create(new Boolean(read));
        }
        catch (NotShareableException ex) {
            location.traceThrowableT(500,
                                     "Configuration flag shared closure is not shareable.", ex);
        }
    }

}
