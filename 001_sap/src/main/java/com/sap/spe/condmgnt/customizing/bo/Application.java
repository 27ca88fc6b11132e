/*
 * Wraps an application record together with the usage it was loaded for. The name and the header
 * and item access field lists are read straight from the record. The description is fetched from
 * the customizing engine registered for that usage. Equality and hashing look at the name alone.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IApplication;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.to.ApplicationTO;

import java.io.Serializable;

/**
 * An application which uses the Condition Services, together with the usage
 * it has been loaded for.
 */
public class Application implements IApplication, Serializable {

    private ApplicationTO applicationTO;
    private String usage;

    /**
     * The description of an <code>Application</code>
     * can be retrieved through the public interface <code>IApplication.getDescription()</code>.
     */
    public Application(ApplicationTO applicationTO, String usage) {
        this.applicationTO = applicationTO;
        this.usage = usage;
    }

    public String getName() {
        return applicationTO.name;
    }

    public String getDescription() {
        // The stored usage selects the customizing engine, and the lookup is repeated on every
        // call rather than cached.
        return ((ConditionCustomizingEngine) ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(usage)).getApplicationDescription(this.getName());
    }

    public String getAccessHeaderFields() {
        return applicationTO.headerFields;
    }

    public String getAccessItemFields() {
        return applicationTO.itemFields;
    }

    /**
     * Usage is not compared, so instances with equal names but different usages are equal;
     * hashCode uses only the name to match. A null argument fails instanceof and returns false.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Application))
            return false;
        Application application = (Application) o;
        if (!this.getName().equals(application.getName()))
            return false;
        return true;
    }

    public int hashCode() {
        String name = this.getName();
        int hash = 7;
        hash = 31 * hash + (null == name ? 0 : name.hashCode());
        return hash;
    }
}
