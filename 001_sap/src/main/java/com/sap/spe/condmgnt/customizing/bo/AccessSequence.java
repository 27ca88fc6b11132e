package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.ConditionCustomizingEngineFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IAccessSequence;
import com.sap.spe.condmgnt.customizing.impl.ConditionCustomizingEngine;
import com.sap.spe.condmgnt.customizing.to.AccessSequenceTO;

import java.io.Serializable;
import java.util.Vector;

/**
 * The only public interface of this class is <code>IAccessSequence</code>.
 * <p>
 * The AccessSequence object always contains an array of
 * <code>Access</code> elements which themselves are assigned to a particular
 * <code>ConditionTable</code> instance and know the mapping of the given
 * fields (from the application document) to the fields of the condition table.
 * </p>
 * <p>
 * The description of an <code>AccessSequence</code> can be
 * retrieved through the public interface <code>IAccessSequence.getDescription()</code>.
 * </p>
 */
public class AccessSequence implements IAccessSequence, Serializable {

    private AccessSequenceTO accessSequenceTO;
    private Access[] accesses;

    /**
     * Creates the access sequence and sets itself as parent of the given accesses.
     */
    public AccessSequence(AccessSequenceTO accessSequenceTO, Access[] accesses) {
        this.accessSequenceTO = accessSequenceTO;
        this.accesses = accesses;
        // Sets the back reference on every access. An Access passed to two sequences keeps only
        // the last one as parent.
        for (int i = 0; i < accesses.length; i++) {
            accesses[i].setAccessSequence(this);
        }
    }

    public String getName() {
        return accessSequenceTO.name;
    }

    public String getApplication() {
        return accessSequenceTO.application;
    }

    public String getUsage() {
        return accessSequenceTO.usage;
    }

    public String getDescription() {
        // The description is not stored. Each call looks it up in the customizing engine chosen by
        // usage, and the cast requires that engine to be a ConditionCustomizingEngine.
        return ((ConditionCustomizingEngine) ConditionCustomizingEngineFactory.getFactory().getCustomizingEngine(getUsage())).getAccessSequenceDescription(this);
    }

    public IAccess[] getAccesses() {
        return accesses;
    }

    public Vector getErrorMessage() {
        // Returns the transfer object's Vector itself.
        return accessSequenceTO.errorMessage;
    }

    public String toString() {
        StringBuffer str = new StringBuffer(getName() + ": \n");
        for (int c = 0; c < accesses.length; c++)
            str.append(accesses[c].toString() + "\n");
        return str.toString();
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        IAccessSequence accessSequence = (IAccessSequence) o;
        // The logical key is application, usage and name.
        return getApplication().equals(accessSequence.getApplication()) && getUsage().equals(accessSequence.getUsage()) && getName().equals(accessSequence.getName());
    }

    public int hashCode() {
        String appl = this.getApplication();
        String usage = this.getUsage();
        int hash = 7;
        // Hashes application and usage but not name. This still agrees with equals, but sequences
        // that differ only in name share a hash.
        hash = 31 * hash + (null == appl ? 0 : appl.hashCode());
        hash = 31 * hash + (null == usage ? 0 : usage.hashCode());
        return hash;
    }

    public AccessSequenceTO getAccessSequenceTO() {
        return accessSequenceTO;
    }

}
