package com.sap.vmc.autojava;

import java.io.Serializable;
import java.util.Date;

/**
 * A job the container runs in the background: known by its name, due from its start date on.
 * Jobs are kept in the job store as copies, so a changed job takes effect once it is updated
 * there.
 */
public class Job implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private Date startDate;

    public Job(String name, Date startDate) {
        if (name == null) {
            throw new NullPointerException("The parameter \"name\" is null");
        }
        this.name = name;
        this.startDate = startDate;
    }

    public String getName() {
        return name;
    }

    /** When the job is due; null if it is due at once. */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String toString() {
        return "Job [name=<" + name + ">, startDate=<" + startDate + ">]";
    }
}
