/*
 * Holds one procedure step: its step number and counter from the transfer record, the referenced
 * condition type and an optional requirement formula. The owning Procedure calls setProcedure from
 * its constructor, so the back reference stays null until the step has been handed to a Procedure.
 * Equality and hashing combine that procedure with the step number and counter.
 */
package com.sap.spe.condmgnt.customizing.bo;

import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.customizing.IUserExitFormula;
import com.sap.spe.condmgnt.customizing.to.StepTO;

import java.io.Serializable;

/**
 * A step of a procedure, referencing a condition type. It also knows
 * its position within the procedure (step number and counter) and an
 * optional requirement.
 */
public class Step implements IStep, Serializable {

    private StepTO stepTO;
    private IConditionType conditionType;
    private Procedure procedure;
    private IUserExitFormula requirement;

    public Step(StepTO stepTO, IConditionType conditionType, IUserExitFormula requirement) {
        this.stepTO = stepTO;
        this.conditionType = conditionType;
        this.requirement = requirement;
    }

    public IProcedure getProcedure() {
        return procedure;
    }

    public int getStepNumber() {
        return stepTO.stepNumber;
    }

    public int getCounter() {
        return stepTO.counter;
    }

    public IConditionType getConditionType() {
        return conditionType;
    }

    public int getRequirementNumber() {
        return stepTO.requirementNumber;
    }

    /**
     * Both steps must already be wired to a procedure, because getProcedure() is dereferenced
     * here. The procedures are compared through Procedure.equals on application, usage and name.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        IStep iStep = (IStep) o;
        return this.getProcedure().equals(iStep.getProcedure()) && this.getStepNumber() == iStep.getStepNumber() && this.getCounter() == iStep.getCounter();
    }

    /**
     * A null procedure contributes 0. For example, with no procedure, counter 1 and step number
     * 10: 7, then 31*7+0=217, then 31*217+1=6728, then 31*6728+10=208578.
     */
    public int hashCode() {
        IProcedure proc = this.getProcedure();
        int counter = this.getCounter();
        int stepNumber = this.getStepNumber();
        int hash = 7;
        hash = 31 * hash + (null == proc ? 0 : proc.hashCode());
        hash = 31 * hash + counter;
        hash = 31 * hash + stepNumber;

        return hash;
    }

    /**
     * Always returns an empty string.
     */
    public String getDescription() {
        return "";
    }

    // set by the owning Procedure to wire the two classes together
    void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }

    /**
     * A step without a condition type prints an empty name, for example "StepNumber: 10 Counter: 1
     * " followed by a newline.
     */
    public String toString() {
        return new StringBuilder().append("StepNumber: ").append(this.getStepNumber()).append(" ").append("Counter: ").append(this.getCounter()).append("  ").append(
                conditionType == null ? "" : conditionType.getName()).append("\n").toString();
    }

    public IUserExitFormula getRequirement() {
        return this.requirement;
    }
}
