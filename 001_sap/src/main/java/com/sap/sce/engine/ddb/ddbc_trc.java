package com.sap.sce.engine.ddb;

import com.sap.sce.kbrt.kb_product;
import com.sap.sce.kbrt.kb_type;
import com.sap.sxe.sys.translatable;
import com.sap.sxe.trc.imp.trc_input_msg;
import com.sap.sxe.trc.imp.trcc;
import com.sap.sxe.trc.trc_traceable_obj;

/**
 * Tracer constants and trace helpers for the dialog data base
 * (tracer area "DDB").
 */
abstract class ddbc_trc
{
	/**
	 * Message numbers for tracer area "DDB". Every helper below sends them with the fixed "34"
	 * argument.
	 */
	static final int C_DDB_INITIALIZED		=  201;
	static final int C_FACTS_REMATCHED		=  202;
	static final int C_INTERNAL_ERROR		=  203;
	static final int C_NEW_FACT_BY_OWNER		=  204;
	static final int C_CONFIRMED_FACT_BY_OWNER		=  205;
	static final int C_CURRENT_FACT		=  206;
	static final int C_HIDDEN_FACT		=  207;
	static final int C_SCREENED_FACT		=  208;
	static final int C_OUT_FACT				=  209;
	static final int C_DELETED_FACT				=  210;
	static final int C_FOR_THE_INST		=  212;
	static final int C_NEW_ROOT_INST		=  219;
	static final int C_NEW_PART_INST     =  220;
	static final int C_NEW_NON_PART_INST =  221;
	static final int C_DELETED_PART_INST =  222;
	static final int C_DELETED_NON_PART_INST =  223;
	static final int C_SPECIALIZE_INST       =  224;
	static final int C_UNSPECIALIZE_INST     =  225;
	static final int C_NEW_INST_CONFLICT     =  229;
	static final int C_DELETED_INST_CONFLICT =  230;
	static final int C_NEW_PRICING_FACTOR    =  234;
	static final int C_DELETED_PRICING_FACTORS =  235;
	static final int C_USER_DOM_CALCULATION =  236;

	/**
	 * Dump a simple trace message
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the argument to be inserted as first argument into the trace text
	 * @param fixArg1 the argument to be inserted as second argument into the trace text
	 * @param fixArg2 the argument to be inserted as third argument into the trace text
	 * @param fixArg3 the argument to be inserted as fourth argument into the trace text
	 */
	static void ddbx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0, String fixArg1, String fixArg2, String fixArg3)
	{
		// The ddbx_ helpers check trc_msg_is_needed_p themselves. The ddbxx_ helpers skip it, so
		// callers must check first with the same level and object, as ddbc_to_fact.ddbx_trc_msg
		// does.
		if (trc.trc_msg_is_needed_p(level, "DDB", traceable_obj)==false)
			return;

		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, fixArg1, fixArg2, fixArg3);
	}

	/**
	 * Dump a simple trace message: two arguments
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the argument to be inserted as first argument into the trace text
	 * @param fixArg1 the argument to be inserted as second argument into the trace text
	 */
	static void ddbx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0, String fixArg1)
	{
		if (trc.trc_msg_is_needed_p(level, "DDB", traceable_obj)==false)
			return;

		// Unused argument slots are passed as null.
		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, fixArg1, null, null);
	}

	/**
	 * Dump a simple trace message: one argument
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the argument to be inserted as first argument into the trace text
	 */
	static void ddbx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0)
	{
		if (trc.trc_msg_is_needed_p(level, "DDB", traceable_obj)==false)
			return;

		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, null, null, null);
	}

	/**
	 * Dump a simple trace message: one argument: No need check 'is needed predicate'
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the first argument
	 */
	static void ddbxx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0)
	{
		// No check here: an unchecked caller creates the message whatever the tracer settings.
		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, null, null, null);
	}

	/**
	 * Dump a simple trace message: two arguments: No need check 'is needed predicate'.
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the first argument
	 * @param fixArg1 the second argument
	 */
	static void ddbxx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0, String fixArg1)
	{
		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, fixArg1, null, null);
	}

	/**
	 * Dump a simple trace message: three arguments: No need check 'is needed predicate'
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the first argument
	 * @param fixArg1 the second argument
	 * @param fixArg2 the third argument
	 */
	static void ddbxx_trc_msg(trcc trc, int level, int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0, String fixArg1, String fixArg2)
	{
		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no, fixArg0, fixArg1, fixArg2, null);
	}

	/**
	 * Dump a simple trace message: four arguments: No need check 'is needed predicate'
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param msg_no the message number
	 * @param traceable_obj the traceable object
	 * @param fixArg0 the first argument
	 * @param fixArg1 the second argument
	 * @param fixArg2 the third argument
	 * @param fixArg3 the fourth argument
	 */
	static void ddbxx_trc_msg(trcc trc, int level,  int msg_no, trc_traceable_obj traceable_obj,
						 	 String fixArg0, String fixArg1, String fixArg2, String fixArg3)
	{
		trc.trc_create_and_set_msg(level, "DDB", traceable_obj, "34", msg_no,
								fixArg0, fixArg1, fixArg2, fixArg3);
	}

	/**
	 * Dump an extended trace message consisting of a first message line and
	 * a second, indented message line.
	 *
     * @param trc the tracer
	 * @param level the tracer level
	 * @param first_msg_no the first part message number
	 * @param traceable_obj the traceable object
	 * @param fix1Arg0 the first argument of first message line
	 * @param fix1Arg1 the second argument of first message line
	 * @param fix1Arg2 the third argument of first message line
	 * @param fix1Arg3 the fourth argument of first message line
	 * @param second_msg_no the second part message number
	 * @param fix2Arg0 the first argument of second message line
	 * @param fix2Arg1 the second argument of second message line
	 * @param fix2Arg2 the third argument of second message line
	 * @param fix2Arg3 the fourth argument of second message line
	 */
	static void ddbxx_trc_msg(trcc trc, int level, int first_msg_no, trc_traceable_obj traceable_obj,
						 	 String fix1Arg0, String fix1Arg1, String fix1Arg2, String fix1Arg3,
						 	 int second_msg_no, String fix2Arg0, String fix2Arg1, String fix2Arg2, String fix2Arg3)
	{
		 // The message is created but not set until the second line is added. That line always
		 // uses level 4, whatever the level argument is.
		 trc_input_msg msg =
		   (trc_input_msg) trc.trc_create_msg(level, "DDB", traceable_obj, "34", first_msg_no,
								fix1Arg0, fix1Arg1, fix1Arg2, fix1Arg3);
		 msg.add_line(4, "34", second_msg_no, fix2Arg0, fix2Arg1, fix2Arg2, fix2Arg3);
		 // Setting the message only after add_line ensures it is emitted with both lines.
		 trc.trc_set_msg(msg);
	}

	/** tracing of kb_types/products:
	 * translatable types use their text, products are prefixed with "product: ".
	 *
	 * @param itype the kb_type/kb_product to be traced
	 * @return the trace string
	 */

	static String ddbx_get_trc_string(kb_type itype)
	{
		// itype must not be null, since the fallback calls toString on it. The "product: " prefix
		// is added only to translatable products; other types use toString unprefixed.
		if (itype instanceof translatable)
		{
			String result=((translatable)itype).expl_get_text();
			if (itype instanceof kb_product)
			{
				return "product: "+result;
			}
			return result;
		}
		else
		{
		  return itype.toString();
		}
	}
}
