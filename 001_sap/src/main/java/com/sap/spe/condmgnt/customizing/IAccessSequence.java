package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>
 * Class to represent an instance of <code>AccessSequence</code> which is
 * available within the given implementation of a condition exchange check
 * system.
 * </p>
 * <p>
 * The <code>AccessSequence</code> contains all necessary informations to
 * control the search of the relevant condition rows for a given document. At
 * this, the <code>AccessSequence</code> is only one part within the complete
 * pricing control framework and is always coupled to an instance of the class
 * <code>ConditionType</code> implicitly &ndash; the link to the
 * <code>AccessSequence</code> is stored there.
 * </p>
 * <p>
 * An application can use its own set of access sequences. Therefore the access
 * sequence is marked with the application short name the <code>AccessSequence
 * </code>has been created for. <code>Usage</code> specifies a specific set of
 * <code>AccessSequences</code> which should be used for the given
 * configuration.
 * </p>
 * <p>
 * Thus we have three elements which mark the <code>AccessSequence</code> -
 * <code>Application</code>,<code>Usage</code>, and the
 * <code>AccessSequenceName</code> itself. In addition the application can get
 * the description of an <code>AccessSequence</code>.
 * </p>
 * 
 */
public interface IAccessSequence extends Serializable {

    /**
     * Returns the name of the <code>IApplication</code> the
     * <code>IAccessSequence</code> is created for.
     * <p>
     * An <code>IApplication</code> has several instance of
     * <code>IAccessSequence</code> which are identified by
     * <code>getUsage</code> (see <code>getUsage</code>).
     * </p>
     */
    String getApplication();

    /**
     * Returns the condition usage which is used as extra logical key to
     * identify instances of <code>IAccessSequence</code>.
     */
    String getUsage();

    /**
     * Returns the name of the <code>IAccessSequence</code>.
     */
    String getName();

    /**
     * Returns an array with pointer to all instances of <code>IAccess</code>
     * contained in the <code>IAccessSequence</code>.
     */
    IAccess[] getAccesses();

    /**
     * Returns the description of the access sequence.
     */
    String getDescription();

    /**
     * Returns the error messages as a raw Vector. AccessSequence hands out the transfer object's
     * own Vector, not a copy, so a caller that changes it changes what every later call sees.
     */
    Vector getErrorMessage();

}
