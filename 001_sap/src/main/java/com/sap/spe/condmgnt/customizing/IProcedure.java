package com.sap.spe.condmgnt.customizing;

import java.io.Serializable;
import java.util.Vector;

/**
 * A <code>IProcedure</code> is one of the central higher level elements of the
 * framework. It collects condition type definitions and dependencies to control
 * the proces of determine the single condition rows which are necessary to fill
 * the single conditions in order to calculate the total pricing condition.
 * <p>
 * Practically the procedure marks a piece of customizing information on how a
 * price or surcharge is determined. It connects the three key elements of such
 * procedure behavior: steps, condition types (referenced in the steps), and
 * access sequences.
 * </p>
 * <p>
 * Similar to the conditiontypes a procedure is assigned to the business area
 * (application) it has been used within. A procedure has in addition the
 * usage as an extra attribute packed into its logical key.
 * </p>
 * <p>
 * A procedure refers to a set of different condition-types where the
 * condition-types are taken in the order they appear referenced by the steps
 * from the procedure.
 * </p>
 * <p>
 * As a summary procedures are identified by three elements - application, usage,
 * procedure name. An interested caller can obtain additionally the description
 * of a procedure by using the method <code>getDescription</code>.
 * </p>
 */
public interface IProcedure extends Serializable {

    /**
     * Returns the name of the <code>IApplication</code> the
     * <code>IProcedure</code> is created for.
     * <p>
     * An <code>IApplication</code> has several instances of
     * <code>IProcedure</code> which can be filtered by <code>getUsage</code>.
     * </p>
     */
    String getApplication();

    /**
     * Returns the usage of the <code>IProcedure</code>.
     */
    String getUsage();

    /**
     * Returns the name of the <code>IProcedure</code>.
     */
    String getName();

    /**
     * Returns the <code>IStep</code>s of the <code>IProcedure</code>.
     */
    IStep[] getSteps();

    /**
     * Returns the description of the <code>IProcedure</code> as it has been
     * defined in the customizing.
     */
    String getDescription();

    /**
     * Returns the <code>IStep</code> from the <code>IProcedure</code> which
     * contains the <code>IConditionType</code> specified by
     * <code>conditionTypeName</code>. In other words, the <code>IStep</code>
     * where the <code>IConditionType</code> is used will be returned (if it
     * exists).
     */
    IStep determineStepOfConditionType(String conditionTypeName);

    /**
     * Returns the error messages as a raw Vector. Procedure hands out the transfer object's own
     * Vector, not a copy, so a caller that changes it changes what every later call sees.
     */
    Vector getErrorMessage();

}
