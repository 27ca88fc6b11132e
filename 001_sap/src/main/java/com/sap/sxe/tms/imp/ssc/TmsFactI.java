/*
 * Declares the operations a fact offers for keeping its UDS number on top of IUdsAwareObject:
 * setting, evaluating and re-evaluating the number, moving it forward from a sender's number,
 * resetting it, retracting justifications, and marking the fact and its users during a
 * re-evaluation pass.
 */
package com.sap.sxe.tms.imp.ssc;

import com.sap.custdev.projects.fbs.slc.util.IUdsAwareObject;
import com.sap.custdev.projects.fbs.slc.util.UdsNumber;
import com.sap.sxe.tms.imp.tmsc;
import com.sap.sxe.tms.imp.tmsc_owner;
import com.sap.sxe.tms.imp.tmsc_trigger;

public interface TmsFactI extends IUdsAwareObject {

	void evaluateUdsNumber(UdsNumber senderUdsNumber);

	void setMarkForUds(int mark);

	int getMarkForUds();

	void markFactUsersForUdsCalculations(int mark, boolean udsCalculationTriggered);

	void reEvaluateUdsNumber();

	tmsc getFactTms();

	void moveUdsNumberForward(UdsNumber senderUdsNumber, tmsc tms);

	void evaluateUdsNumberForFact(boolean propagate);

	void ensureCorrectUdsNumbers();

	void tmsx_delete_fact_jsts();

	void reSetUdsNumber();

	boolean updateUdsForUnFoundFacts(tmsc tms);

	void setUdsNumber(UdsNumber udsNumber);

	void tms_retract_justifications(tmsc tms, tmsc_owner to, tmsc_trigger justify);

}
