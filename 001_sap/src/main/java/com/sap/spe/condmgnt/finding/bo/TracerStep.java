/*
 * Records trace data for one step of a pricing procedure: step and requirement numbers, a counter,
 * the condition type, a timestamp, a success flag and a message, plus that step's TracerAccess
 * objects kept in a TreeSet ordered by their counter. addTracerAccess links each access back to
 * this step before storing it, and getCurrentTracerAccess returns the access with the highest
 * counter below Integer.MAX_VALUE. Message text is built on demand from the message area, number
 * and variables through ResourceAccessor. Both public constructors set the area to the
 * pricing-trace default, which the three-argument setText can replace.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.spe.condmgnt.ResourceAccessor;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.ITracer;
import com.sap.spe.condmgnt.finding.ITracerAccess;
import com.sap.spe.condmgnt.finding.ITracerStep;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A tracer step includes all information concerning all condition accesses
 * for a condition type. The condition access data is located in the 
 * containing <code>TracerAccess</code> objects.
 * 
 * 
 * 
 * 
 */
public final class TracerStep implements ITracerStep, Serializable {

	private static final long serialVersionUID = 3889419975467521830L;

	/** The origin of this trace step. */
	private Tracer tracer;
	private int stepNo;
	private int count;
	private IConditionType conditionType;
	private int requirementNo;
	private SAPTimestamp date;
	private int msgNo;
	private String msgArea;
	private boolean stepWasSuccessful;
	private String stepDescription;
	/**
	 * The elements needed to form the text message set.
	 */
	private String[] stringElements;

	/**
	 * This set describes each condition access.
	 */

	private SortedSet accesses;

	protected TracerStep(final int stepNo, final int count) {
		this.stepNo = stepNo;
		this.count = count;
	}

	protected void setTracer(final Tracer tracer) {
		this.tracer = tracer;
	}

	public ITracerAccess getCurrentTracerAccess() {
		// A step without accesses returns null before any headSet lookup is made.
		if (this.getTracerAccessSize() == 0) {
			return null;
		}
		// Integer.MAX_VALUE is the probe bound, so the headSet holds every access with a lower
		// counter and its last element has the highest; with counters 1, 2 and 5 the access with
		// counter 5 is returned.
		return this.getTracerAccess(Integer.MAX_VALUE);
	}

	private TracerAccess getTracerAccess(int counter) {
		// A TracerAccess built only from the counter serves as the upper bound for the comparator;
		// headSet excludes an entry whose counter equals it.
		SortedSet ss = accesses.headSet(new TracerAccess(counter));
		if (ss.size() > 0) {
			return (TracerAccess) ss.last();
		}
		return null;
	}

	public void addTracerAccess(final TracerAccess trAccess) {
		// The back reference is set even when the set rejects the access because another access
		// with the same counter is already stored.
		trAccess.setTracerStep(this);
		accesses.add(trAccess);
	}

	public TracerStep(ITracerStep tracerStep) {
		stepNo = tracerStep.getStepNo();
		requirementNo = tracerStep.getRequirementNo();
		count = tracerStep.getCounter();
		conditionType = tracerStep.getConditionType();
		// Default message area, used by setText(int, String[]) and getMessageText until the
		// three-argument setText replaces it.
		msgArea = "com.sap.spe.condmgnt.PricingTrace";
		accesses = new TreeSet(TracerAccessComparator.getInstance());
		stepWasSuccessful = false;
	}

	public TracerStep(final IStep step, final int counter, final IConditionType conditionType) {
		stepNo = step.getStepNumber();
		requirementNo = step.getRequirementNumber();
		stepDescription = step.getDescription();
		count = counter;
		this.conditionType = conditionType;
		msgArea = "com.sap.spe.condmgnt.PricingTrace";
		accesses = new TreeSet(TracerAccessComparator.getInstance());
		stepWasSuccessful = false;
	}

	public void setConditionFindingTimestamp(final SAPTimestamp timestamp) {
		date = timestamp;
	}

	protected void incrementCounter() {
		count++;
	}

	protected void setConditionType(final IConditionType conditionType) {
		this.conditionType = conditionType;
	}

	/**
	 * Leaves the current message area unchanged, so the text comes from the default area or from
	 * the one set last.
	 */
	public void setText(final int messageNumber, final String[] variables) {
		msgNo = messageNumber;
		stringElements = variables;
	}

	public void setText(
		final String msgArea,
		final int messageNumber,
		final String[] variables) {
		this.msgArea = msgArea;
		msgNo = messageNumber;
		stringElements = variables;
	}

	public void setStepWasSuccessful(boolean successful) {
		stepWasSuccessful = successful;
	}

	public ITracer getTracer() {
		return tracer;
	}

	public int getTracerAccessSize() {
		return accesses.size();
	}

	public String getStepDescription() {
		return stepDescription;
	}

	public int getStepNo() {
		return stepNo;
	}

	public int getCounter() {
		return count;
	}

	public IConditionType getConditionType() {
		return conditionType;
	}

	public SAPTimestamp getConditionFindingTimestamp() {
		return date;
	}

	public int getMessageNo() {
		return msgNo;
	}

	public String getText() {
		return getMessageText();
	}

	public boolean getStepWasSuccessful() {
		return stepWasSuccessful;
	}

	public Iterator getAccessesIterator() {
		return accesses.iterator();
	}

	public int getRequirementNo() {
		return requirementNo;
	}

	private String getMessageText() {
		// A message number of zero means no message has been set, and the text is empty.
		if (msgNo == 0) {
			return "";
		}
		int size = stringElements.length;
		// An empty variables array selects the getMessage overload that takes no substitution
		// values.
		if (size == 0) {
			return ResourceAccessor.getMessage(msgArea, msgNo);
		} else {
			return ResourceAccessor.getMessage(msgArea, msgNo, stringElements);
		}
	}

	private static class TracerAccessComparator implements Comparator, Serializable {
		private static final long serialVersionUID = 1070827596527482744L;
		private static final TracerAccessComparator INSTANCE = new TracerAccessComparator();
		public TracerAccessComparator() {
		}
		public static TracerAccessComparator getInstance() {
			return INSTANCE;
		}
		public int compare(final Object tracerAccess1, final Object tracerAccess2) {
			TracerAccess trAccess1 = (TracerAccess) tracerAccess1;
			TracerAccess trAccess2 = (TracerAccess) tracerAccess2;
			// Orders accesses by ascending counter; a zero result makes the set treat two accesses
			// as the same one.
			return trAccess1.getCounter() - trAccess2.getCounter(); 
		}
	}

}
