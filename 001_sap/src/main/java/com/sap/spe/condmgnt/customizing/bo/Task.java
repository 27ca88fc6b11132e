/*
 * Holds a usage and a task name as given, with no checks, and prints as the bare name.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ITask;

import java.io.Serializable;

/**
 * A task of a usage.
 */
public class Task implements ITask, Serializable {

    private String usage;
    private String name;

    public Task(String usage, String name) {
        this.usage = usage;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    @Override
    public String toString() {
        return name;
    }
}
