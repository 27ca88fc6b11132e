/*
 * Holds one knowledge-base operation as an integer code plus an argument array, and runs it when
 * kboExecuteFn is called. Execution checks the array length, then each argument's type in order,
 * and only when every check passes forwards the cast values to the matching KBOManager method;
 * code 18 instead calls ddb_restrict_dom on the instance itself. A mismatch stops at the first
 * failing argument with a KBException, whose text mostly comes from KbUtils.formMessage using a
 * message key, the EXECUTE_FN label, the target call's label and the rejected argument. Two
 * entries are equal when their codes match and DataUtil.areEqual accepts their argument arrays.
 */
package com.sap.custdev.projects.fbs.slc.kbo;

import com.sap.custdev.projects.fbs.slc.kbo.exception.KBException;
import com.sap.custdev.projects.fbs.slc.kbo.util.KbUtils;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.engine.expl.explc_owner;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.tms.imp.tmsc_trigger;
import com.sap.sxe.util.boolean_value;
import com.sap.sxe.util.cstic_value;
import com.sap.sxe.util.domain;

/**
 * Takes COMP_AGENDA_ENTRY, used unqualified for the logging handle, from the implemented
 * KnowledgeBaseConstants.
 */
public class KboAgendaEntry implements KnowledgeBaseConstants {

	/**
	 * Label passed as the second formMessage argument on every formatted failure, naming
	 * kboExecuteFn as the reporting method.
	 */
	public static final String EXECUTE_FN = "kboExecuteFn()";
	
	/**
	 * Operation code read by the switch in kboExecuteFn; codes 1 to 18 are handled and anything
	 * else fails in the default branch.
	 */
	private int fnId;
	/**
	 * Arguments for the operation, stored as the caller's array reference. For codes 1 to 18 its
	 * length and element types must match what the chosen code expects, and a null array fails
	 * with a NullPointerException at the first length check.
	 */
	private Object[] args = null;
	/**
	 * Receiver of every forwarded call except code 18; it also supplies kbUtils in the
	 * constructor.
	 */
	private KBOManager kboManager = null;
	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(COMP_AGENDA_ENTRY);
	/**
	 * Last message built for a failure; each formatted failing path overwrites it before throwing,
	 * while paths that throw literal strings leave it unchanged.
	 */
	private String excMessage = null;
	/**
	 * Formatter for failure messages, taken from the manager at construction, so it is set
	 * whenever the constructor completed.
	 */
	KbUtils kbUtils = null;

	/**
	 * The manager must be non-null, since getInstanceofKBUtils is called on it here; neither the
	 * code nor the arguments are checked until kboExecuteFn runs.
	 */
	public KboAgendaEntry(int theFnId, Object[] theArgs, KBOManager theKboManager) {
		this.fnId = theFnId;
		this.args = theArgs;
		this.kboManager = theKboManager;
		this.kbUtils = theKboManager.getInstanceofKBUtils();
	}
	
	/**
	 * Performs the stored operation on each call; nothing is remembered between calls, so calling
	 * it twice repeats the side effects. Checks run in a fixed order, count first and then
	 * argument 0, 1 and so on, so the exception reports only the first problem. For example, code
	 * 6 with {inst, cstic, boolean_value false} calls kboSetCsticReq(inst, cstic, false), while
	 * the same code with two elements throws the KBO002 message before any type is looked at.
	 */
	public void kboExecuteFn() throws KBException {
		
		boolean isSetOrReplace = false;
		ddbc_inst inst;
		kb_cstic cstic;
		cstic_value val;
		ddbc_inst splInst;
		explc_owner owner;
		
		// fnId selects the operation; the arguments are type-checked in order before dispatching
		switch (this.fnId) {
		// Code 1 expects {oo_class, ddbc_inst} and passes the class and the instance to
		// kboCreateInst.
		case 1: {
			// The count check comes first so the index reads below stay in bounds; with one
			// element, reading args[1] would throw ArrayIndexOutOfBoundsException instead of a
			// KBException.
			if (this.args.length != 2) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboCreateInst(...)");
				throw new KBException(excMessage);
			}
			inst = null;
			oo_class instCls = null;
			// A null element fails the instanceof test as well, so null and a wrong type are
			// reported with the same message, here the one keyed KBO003 carrying the offending
			// value.
			if (this.args[0] != null && this.args[0] instanceof oo_class) {
				instCls = (oo_class) this.args[0];
				if (args[1] != null && this.args[1] instanceof ddbc_inst) {
					inst = (ddbc_inst) this.args[1];
					// The manager is called only when ddbx_get_orch_inst returns null; otherwise
					// the entry completes without error and without any call, and the caller
					// cannot tell the two outcomes apart.
					if (inst.ddbx_get_orch_inst()==null){
					this.kboManager.kboCreateInst(instCls, inst);
					}
				} else { // second argument (ddbc_inst)
					this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN,
							"kboCreateInst(...)", this.args[1]);
					throw new KBException(excMessage);
				}

			} else { // first argument (oo_class)
				this.excMessage = this.kbUtils.formMessage("KBO003", EXECUTE_FN, "kboCreateInst(...)",
						this.args[0]);
				throw new KBException(excMessage);
			}

			break;
		}
		// Code 2 expects exactly one ddbc_inst and passes it to kboDeleteInst; its failures throw
		// literal text rather than a formMessage result, so excMessage is not updated.
		case 2 : {
			if (this.args.length != 1) {
				throw
				new KBException ("kbo_execute_fn: wrong number of args for kboDeleteInst");
			}

			inst = null;

			if (this.args [0] != null
					&& this.args [0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];

				this.kboManager.kboDeleteInst(inst);
			}
			else {
				throw
				new KBException ("kbo_execute_fn: invalid instance for kboDeleteInst: " + this.args[0]);
			}

			break;
		}

		// Code 3 expects {oo_class, ddbc_inst} and forwards them to kboSpecializeInst; its literal
		// error texts name kboCreateSubconfig, which is the name to look for in logs.
		case 3: {
			if (this.args.length != 2) {
				throw
				new KBException ("kbo_execute_fn: wrong number of args for kboCreateSubconfig");
			}

			splInst = null;
			oo_class splInstCls = null;

			if (this.args [0] != null
					&& this.args [0] instanceof oo_class) {
				splInstCls = (oo_class) this.args[0];

				if (this.args [1] != null
						&& this.args [1] instanceof ddbc_inst) {
					splInst = (ddbc_inst) this.args[1];
					// Same guard as code 1: nothing is forwarded when ddbx_get_orch_inst returns a
					// non-null value.
					if (splInst.ddbx_get_orch_inst()==null){
					this.kboManager.kboSpecializeInst(splInstCls, splInst);
					}
				}
				else {
					throw
					new KBException ("kbo_execute_fn: invalid parent instance for kboCreateSubconfig: " + this.args[1]);
				}
			}
			else {
				throw
				new KBException ("kbo_execute_fn: invalid oo_class for kboCreateSubconfig: " + this.args[0]);
			}

			break;
		}

		// Code 4 expects {ddbc_inst, kb_cstic, cstic_value} and calls kboSetReplaceCsticVal with
		// the flag false; code 13 does the same checks and passes true, so the two codes differ
		// only in that last argument.
		case 4: {
			// The flag is declared for the whole switch, so each code sets it explicitly; only
			// code 13 sets it true.
			isSetOrReplace = false;
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetReplaceCsticVal(...)");
				throw new KBException(excMessage);
			}
			cstic = null;
			val = null;
			// The checks nest so that each argument is cast only after its own test passes; the
			// failure keys are KBO004, KBO005 and KBO006 for positions 0, 1 and 2.
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof cstic_value) {
						val = (cstic_value) this.args[2];
						this.kboManager.kboSetReplaceCsticVal(inst, cstic, val, isSetOrReplace);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO006", EXECUTE_FN,
								"kboSetReplaceCsticVal(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetReplaceCsticVal(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetReplaceCsticVal(...)", this.args[0]);
				throw new KBException(excMessage);
			}

			break;


		}

		// Code 5 expects {ddbc_inst, kb_cstic, domain} and forwards them to kboRestrictDom; a
		// third argument that is not a domain fails with the KBO007 message.
		case 5: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboRestrictDom(...)");
				throw new KBException(excMessage);
			}
			domain dom = null;

			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof domain) {
						dom = (domain) this.args[2];
						this.kboManager.kboRestrictDom(inst, cstic, dom);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN,
								"kboRestrictDom(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboRestrictDom(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboRestrictDom(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;

		}

		// Codes 6, 7, 8 and 15 share one shape, {ddbc_inst, kb_cstic, boolean_value}, with the
		// flag unwrapped to a primitive and passed to kboSetCsticReq, kboSetCsticInv,
		// kboSetCsticNoInp or kboSetCsticNilp respectively; a wrong third argument uses KBO008.
		case 6: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetCsticReq(...)");
				throw new KBException(excMessage);
			}

			boolean req = false;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					// The third argument must be the engine's boolean_value wrapper; a
					// java.lang.Boolean here fails, unlike code 10, which requires Boolean.
					if (this.args[2] != null && this.args[2] instanceof boolean_value) {
						boolean_value boolReq = (boolean_value) this.args[2];
						// get_value supplies the primitive the manager method takes; the initial
						// false is never forwarded, because every path that skips this assignment
						// throws.
						req = boolReq.get_value();

						this.kboManager.kboSetCsticReq(inst, cstic, req);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO008", EXECUTE_FN,
								"kboSetCsticReq(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetCsticReq(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetCsticReq(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

		// Code 7 runs the same checks as code 6 and forwards the unwrapped flag to kboSetCsticInv.
		case 7: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetCsticInv(...)");
				throw new KBException(excMessage);
			}
			boolean inv = false;

			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof boolean_value) {
						boolean_value boolInv = (boolean_value) this.args[2];
						inv = boolInv.get_value();

						this.kboManager.kboSetCsticInv(inst, cstic, inv);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO008", EXECUTE_FN,
								"kboSetCsticInv(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetCsticInv(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetCsticInv(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;

		}

		// Code 8 runs the same checks as code 6 and forwards the unwrapped flag to
		// kboSetCsticNoInp.
		case 8: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetCsticNoInp(...)");
				throw new KBException(excMessage);
			}

			boolean noinp = false;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof boolean_value) {
						boolean_value boolNoInp = (boolean_value) this.args[2];
						noinp = boolNoInp.get_value();

						this.kboManager.kboSetCsticNoInp(inst, cstic, noinp);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO008", EXECUTE_FN,
								"kboSetCsticNoInp(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetCsticNoInp(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetCsticNoInp(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

		// Code 9 expects one ddbc_inst and passes it to kboUnspecializeInst with literal failure
		// texts; unlike code 3 there is no ddbx_get_orch_inst guard, so the call happens once the
		// argument passes.
		case 9: {
			if (this.args.length != 1) {
				throw
				new KBException ("kbo_execute_fn: wrong number of args for kboUnspecializeInst");
			}

			splInst = null;

			if (this.args [0] != null
					&& this.args [0] instanceof ddbc_inst) {
				splInst = (ddbc_inst) this.args[0];

				this.kboManager.kboUnspecializeInst(splInst);
			}
			else {
				throw
				new KBException ("kbo_execute_fn: invalid instance for kboUnspecializeInst: " + this.args[0]);
			}

			break;
		}

		// The count must be five, while only positions 0 to 3 are type-checked and used:
		// {ddbc_inst, kb_cstic, Double, Boolean}. Position 4 may hold any value, null included.
		case 10: {
			if (this.args.length != 5) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboIncrCsticVal(...)");
				throw new KBException(excMessage);
			}
			double incr = 0.0;
			boolean withdrawn_p = false;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					// The increment must be boxed as a Double; an Integer fails the instanceof
					// test, so an increment of 2 has to be passed as 2.0.
					if (this.args[2] != null && this.args[2] instanceof Double) {
						// Auto-unboxing turns the Double into the primitive increment handed to
						// kboIncrCsticVal.
						incr = (Double) this.args[2];
						if (this.args [3]!= null && this.args [3] instanceof Boolean) {
							withdrawn_p = (Boolean) this.args[3];
							this.kboManager.kboIncrCsticVal(inst, cstic, incr, withdrawn_p);
						} 
						else { // fourth argument (Boolean)
							// Unlike the other formatted failures, this message gets no offending
							// value, only the method label.
							this.excMessage = this.kbUtils.formMessage("KBO030", EXECUTE_FN,
									"kboIncrCsticVal(...)");
							throw new KBException(excMessage);
						}


					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO006", EXECUTE_FN,
								"kboIncrCsticVal(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboIncrCsticVal(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboIncrCsticVal(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;

		}

		// Code 11 expects {ddbc_inst, kb_cstic, cstic_value} and forwards them to
		// kboSetCsticDefaultVal, with the same keys KBO004 to KBO006 for positions 0 to 2 as code
		// 4.
		case 11: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetCsticDefaultVal(...)");
				throw new KBException(excMessage);
			}
			kb_cstic default_cstic = null;
			cstic_value default_val = null;

			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					default_cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof cstic_value) {
						default_val = (cstic_value) this.args[2];
						this.kboManager.kboSetCsticDefaultVal(inst, default_cstic, default_val);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO006", EXECUTE_FN,
								"kboSetCsticDefaultVal(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetCsticDefaultVal(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetCsticDefaultVal(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;

		}

		// Code 12 expects {ddbc_inst, kb_cstic, cstic_value, explc_owner} and forwards them to
		// kboDelConflValByOwner; the owner is checked last and a rejected one is reported with
		// KBO007.
		case 12: {
			if (this.args.length != 4) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboDelConflValByOwner(...)");
				throw new KBException(excMessage);
			}

			owner = null;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof cstic_value) {
						val = (cstic_value) this.args[2];
						if (this.args[3] != null && this.args[3] instanceof explc_owner) {
							owner = (explc_owner) this.args[3];
							this.kboManager.kboDelConflValByOwner(inst, cstic, val, owner);

						} else { // fourth argument( random value)
							this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN,
									"kboDelConflValByOwner(...)", this.args[3]);
							throw new KBException(excMessage);
						}

					} else { // third argument(cstic_val)
						this.excMessage = this.kbUtils.formMessage("KBO006", EXECUTE_FN, "kboDelConflValByOwner(...)",
								this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboDelConflValByOwner(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboDelConflValByOwner(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;

		}

		case 13: {
			// Set before the count check; a failure cannot leak it, because the flag is local and
			// the method throws.
			isSetOrReplace = true;
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetReplaceCsticVal(...)");
				throw new KBException(excMessage);
			}
			kb_cstic kbcstic = null;
			cstic_value csticval = null;

			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					kbcstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof cstic_value) {
						csticval = (cstic_value) this.args[2];
						this.kboManager.kboSetReplaceCsticVal(inst, kbcstic, csticval, isSetOrReplace);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO006", EXECUTE_FN,
								"kboSetReplaceCsticVal(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetReplaceCsticVal(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetReplaceCsticVal(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

		// Code 14 expects one ddbi_fact and passes it to kboDelFactUncond; a rejected element gets
		// the KBO004 key, the same key other codes use for a rejected first argument.
		case 14: {
			if (this.args.length != 1) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboDelFactUncond(...)");
				throw new KBException(excMessage);
			}

			if (this.args [0] != null && this.args[0] instanceof ddbi_fact) {
				ddbi_fact old_fact = (ddbi_fact) this.args[0];

				this.kboManager.kboDelFactUncond(old_fact);

			} else { // first argument (fact)
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN,
						"kboDelFactUncond(...)", this.args[0]);
				throw new KBException(excMessage);
			}

			break;


		}

		// Code 15 runs the same checks as code 6 and forwards the unwrapped flag to
		// kboSetCsticNilp.
		case 15 : {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboSetCsticNilp(...)");
				throw new KBException(excMessage);
			}

			boolean nilp = false;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof boolean_value) {
						boolean_value boolNilp = (boolean_value) this.args[2];
						nilp = boolNilp.get_value();

						this.kboManager.kboSetCsticNilp(inst, cstic, nilp);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO008", EXECUTE_FN,
								"kboSetCsticNilp(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboSetCsticNilp(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboSetCsticNilp(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

		// Code 16 expects {ddbc_inst, kb_cstic, domain} like code 5 but forwards to
		// kboExcludedValues; its failure messages carry the same kboRestrictDom(...) label as code
		// 5.
		case 16: {
			if (this.args.length != 3) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboRestrictDom(...)");
				throw new KBException(excMessage);
			}

			domain exclDom = null;
			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];
					if (this.args[2] != null && this.args[2] instanceof domain) {
						exclDom = (domain) this.args[2];
						this.kboManager.kboExcludedValues(inst, cstic, exclDom);

					} else { // third argument( random value)
						this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN,
								"kboRestrictDom(...)", this.args[2]);
						throw new KBException(excMessage);
					}

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboRestrictDom(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboRestrictDom(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

		// Code 17 expects {ddbc_inst, kb_cstic} and forwards them to kboDelCsticUnspecified; its
		// messages carry the kboDelUnspecifiedVals(...) label.
		case 17 : {
			if (this.args.length != 2) {
				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "kboDelUnspecifiedVals(...)");
				throw new KBException(excMessage);
			}

			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
				inst = (ddbc_inst) this.args[0];
				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
					cstic = (kb_cstic) this.args[1];

					this.kboManager.kboDelCsticUnspecified(inst, cstic);

				} else { // second argument (kb_cstic)
					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "kboDelUnspecifiedVals(...)",
							this.args[1]);
					throw new KBException(excMessage);
				}

			} else {
				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "kboDelUnspecifiedVals(...)", this.args[0]);
				throw new KBException(excMessage);
			}
			break;


		}

   		// Code 18 expects six elements {ddbc_inst, kb_cstic, domain, explc_owner, tmsc_trigger,
   		// Integer} and, unlike every other code, calls ddb_restrict_dom on the instance instead of
   		// a manager method.
   		case 18: {

   			if (this.args.length != 6) {
   				this.excMessage = this.kbUtils.formMessage("KBO002", EXECUTE_FN, "ddbRestrictDom(...)");
   				throw new KBException(excMessage);
   			}

   			domain userDom = null;
   			owner = null;
   			tmsc_trigger trigger = null;
   			// Positions 2 to 5 all fail with the KBO007 key, so only the attached value shows
   			// which argument was rejected.
   			int jtype = 0;
   			if (this.args [0] != null && this.args[0] instanceof ddbc_inst) {
   				inst = (ddbc_inst) this.args[0];
   				if (this.args[1] != null && this.args[1] instanceof kb_cstic) {
   					cstic = (kb_cstic) this.args[1];
   					 if (this.args[2] != null && this.args[2] instanceof domain){
   						 userDom = (domain) this.args[2];
   						 if (this.args[3] != null && this.args[3] instanceof explc_owner){
   							 owner = (explc_owner) this.args [3];
   							 if (this.args[4] != null && this.args [4] instanceof tmsc_trigger){
   								 trigger = (tmsc_trigger) this.args [4];
   								 // The last argument must be boxed as an Integer; a Long fails
   								 // this test even when its value fits in an int.
   								 if (this.args [5] != null && this.args[5] instanceof Integer){
   									 jtype = (Integer) this.args[5];
   								 inst.ddb_restrict_dom(cstic, userDom, owner, trigger, jtype);
   								 }
   								 else {
   						   				this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN, "ddbRestrictDom(...)",
   						   						this.args[5]);
   						   				throw new KBException(excMessage);
   						   			}
   							 }
   						   		 else{
                                     this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN, "ddbRestrictDom(...)",
   						   						this.args[4]);
   						   				throw new KBException(excMessage);
   						   	}
   						   		 } 
   						   	 else{
   						   		this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN, "ddbRestrictDom(...)",
   						   						this.args[3]);
   						   				throw new KBException(excMessage);
   						   	}
   							} 
   					 else { // third argument( random value)
   						this.excMessage = this.kbUtils.formMessage("KBO007", EXECUTE_FN,
   								"ddbRestrictDom(...)", this.args[2]);
   						throw new KBException(excMessage);
   					}
   				}
   					else { // second argument (kb_cstic)
   					this.excMessage = this.kbUtils.formMessage("KBO005", EXECUTE_FN, "ddbRestrictDom(...)",
   							this.args[1]);
   					throw new KBException(excMessage);
   				}
   			}
   			else {
   				this.excMessage = this.kbUtils.formMessage("KBO004", EXECUTE_FN, "ddbRestrictDom(...)", this.args[0]);
   				throw new KBException(excMessage);
   			}

   			break;

   		}

   		// Any code outside 1 to 18, such as 0 or 19, lands here without reading args, so even a
   		// null array reports the code; 19 is formatted as the string "19" into the KBO001 message.
   		default: {
   			this.excMessage = this.kbUtils.formMessage("KBO001", EXECUTE_FN, String.valueOf(this.fnId));
   			throw new KBException(excMessage);
   		}
   		} // end switch
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object thatObj) {
		// instanceof rejects null and unrelated classes before the cast, so the cast cannot fail;
		// subclass instances pass the test too.
		if ( null != thatObj && thatObj instanceof KboAgendaEntry) {
			KboAgendaEntry that = (KboAgendaEntry) thatObj;
			if ( this.fnId == that.fnId) {
					// Argument comparison is left to DataUtil.areEqual; the manager and kbUtils
					// play no part, so entries built for different managers can be equal.
					if ( DataUtil.areEqual(this.args, that.args)) {
						return true;
					}
			}
		}				
			// Reached for null, another class, a different code, or argument arrays that
			// DataUtil.areEqual rejects.
			return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built from the operation code only, so entries that are equal always hash alike.
		return this.fnId;
	}

}
