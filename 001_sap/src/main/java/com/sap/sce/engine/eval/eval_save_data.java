package com.sap.sce.engine.eval;

import com.sap.sce.kbrt.imp.kbrti_function_internal;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_eval_save_data;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sce.kbrt.kb_table;
import com.sap.sce.kbrt.oo_class;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.util.bdt_value;

import java.io.DataOutputStream;
import java.io.IOException;

/*
 * Everything that is to be stored in a save formats of evaluation
 * has to go here.
 */
public abstract class eval_save_data implements kbrti_pms_eval_save_data
{
	/* The number of int's per term record */
	public final static int c_elements_per_term = 4; // term type, op data, arg1,
														// arg2

	/*
	 * Initial size for saving term arrays (may be expaned if necessary)
	 */
	public final static int c_init_term_data_size = 400;

	/**
	 * Null until evalx_reset. evalx_get_binding_table depends on it.
	 */
	private eval_code_handle m_code_handle; // needed for binding table

	/**
	 * Keyed by term, so a term reached twice is saved once and both references share its id.
	 */
	private hashtable m_term_map = new hashtable(); // Maps terms to term ids
	/**
	 * Each term takes four ints: type, op, arg1, arg2. Term id n starts at offset (n-1)*4.
	 */
	private int[] m_term_data = new int[c_init_term_data_size]; // array of
																// integer-data-
																// records
																// (4 ints per term)
	private int m_last_term_index = 0; // the first element of the last term data

	/*
	 * Build the incoming terms sequentially into array m_term_data.
	 * Allow term shareing by keeping track of the position of
	 * already build terms and skipping the build process.
	 * Return the term id, i.e. the array index/4+1 used to address the term.
	 */
	public int evalx_save_term(evali_term term) {
		Integer index;

		// A null term saves as id 0. This is why real ids start at 1.
		if (null == term) {
			return 0;
		}

		index = (Integer) m_term_map.find(term);

		// The id is registered before the term saves its own arguments. A term met again while
		// saving them gets this id instead of being saved a second time.
		if (null == index) {
			int int_index = evalx_get_next_term_index();
			// Offset 0 gives id 1, and offset 8 gives id 3.
			index = int_index / c_elements_per_term + 1; /* position 0 is unused, array starts at 0 */
			m_term_map.push(term, index);
			term.evalx_save_term(this, int_index);
		}
		return index.intValue();
	}

	/*
	 * Default save functions for many evali_term implementations.
	 * The functions call the low-level variant of "evalx_fill_data"
	 * without caring about the indexing of m_term_data. Use for
	 * simple term implementations with parameters only
	 * (see eval_term_enum for details)
	 */
	void evalx_default_fill(evali_term term, int offset) {
		evalx_default_fill(term, offset, 0);
	}

	void evalx_default_fill(evali_term term, int offset, Integer op) {
		evalx_default_fill(term, offset, op.intValue());
	}

	void evalx_default_fill(evali_term term, int offset, int op) {
		evalx_fill_data(term, offset, op);
	}

	void evalx_default_fill(evali_term term, int offset, evali_term arg1) {
		evalx_fill_data(term, offset, 0, evalx_save_term(arg1));
	}

	void evalx_default_fill(evali_term term, int offset, evali_term arg1, evali_term arg2) {
		evalx_fill_data(term, offset, 0, evalx_save_term(arg1), evalx_save_term(arg2));
	}

	void evalx_default_fill(evali_term term, int offset, int op, evali_term arg1, evali_term arg2) {
		evalx_fill_data(term, offset, op, evalx_save_term(arg1), evalx_save_term(arg2));
	}

	/*
	 * Low-level arrange data order in array m_term_data
	 */
	void evalx_fill_data(evali_term term, int offset, int op) {
		evalx_fill_data(term, offset, op, 0);
	}

	void evalx_fill_data(evali_term term, int offset, int op, int arg1) {
		evalx_fill_data(term, offset, op, arg1, 0);
	}

	void evalx_fill_data(evali_term term, int offset, int op, int arg1, int arg2) {
		this.m_term_data[offset] = term.evalx_term_type();
		this.m_term_data[offset + 1] = op;
		this.m_term_data[offset + 2] = arg1;
		this.m_term_data[offset + 3] = arg2;
	}

	// Support functions

	/*
	 * Reset the save structure, use the given code_handle, and set last term
	 * index
	 * to ensure first incremented index to come to 0.
	 */
	public void evalx_reset(eval_code_handle code_handle) {
		m_term_map.clear();
		m_code_handle = code_handle;
		// The next increment yields offset 0. Without a reset, the initial value 0 would put the
		// first term at offset 4, which is id 2.
		m_last_term_index = -c_elements_per_term;
	}

	/*
	 * Get the binding table - method is local to com.sap.sce.engine.eval - package
	 */
	eval_binding_table evalx_get_binding_table() {
		return m_code_handle.eval_get_binding_table();
	}

	/*
	 * Get the next index into the m_term_data array and make sure enough space
	 * for the term data is available.
	 */
	private int evalx_get_next_term_index() {
		int[] old_term_data;

		m_last_term_index = m_last_term_index + c_elements_per_term;
		// The array doubles from 400 to 800 when offset 400 is reached. The length stays a
		// multiple of four, so a record never runs past the end.
		if (m_last_term_index >= m_term_data.length) {
			/*
			 * Avoid frequent recreation of array, replace by new array of double
			 * size.
			 * Do not use clone, as there are elements inside the array space that
			 * may not
			 * be used yet and thus are not inside the length range.
			 */
			old_term_data = m_term_data;
			m_term_data = new int[old_term_data.length * 2];
			System.arraycopy(old_term_data, 0, m_term_data, 0, old_term_data.length);
		}
		return m_last_term_index;
	}

	/*
	 * Get the UID of the bdt_value.
	 * Pre-condition: bdt_value must be no temporary one, but defined in a MUD or
	 * CFG
	 */
	protected abstract Integer evalx_get_bdt_value_uid(bdt_value term);

	// =====================================================================================================
	// get the local ids of a specific model objects
	// =====================================================================================================

	/**
	 * returns the local ID of a model object or null, if the local ID cannot be
	 * found
	 */
	protected abstract Integer evalx_get_oo_class_local_id(oo_class new_class);

	/**
	 * returns the local ID of a model object or null, if the local ID cannot be
	 * found
	 */
	protected abstract Integer evalx_get_cstic_local_id(kb_cstic new_cstic);

	/**
	 * returns the local ID of a model object or null, if the local ID cannot be
	 * found
	 */
	protected abstract Integer evalx_get_function_local_id(kbrti_function_internal new_function);

	/**
	 * returns the local ID of a model object or null, if the local ID cannot be
	 * found
	 */
	protected abstract Integer evalx_get_table_local_id(kb_table new_table);

	public int[] evalx_get_term_data() {
		int[] return_term_data;
		// Holds exactly the saved records. Three terms give a last index of 8 and 12 ints. Right
		// after a reset the result is empty.
		return_term_data = new int[m_last_term_index + c_elements_per_term];
		System.arraycopy(this.m_term_data, 0, return_term_data, 0, return_term_data.length);
		return return_term_data;
	}

	/**
	 * Builds a header record, followed by the action code and then the undo code. Argument ids are
	 * rebased because the header takes id 1.
	 */
	public static int[] evalx_build_aggr_rule_body_term(int[] action_code, int[] undo_code)
	{
		int[] aggr_code;
		int current;

		// Without action code there is no rule body to build.
		if (action_code == null) {
        	return null;
      	}

	      // The default undo code is two four-int records.
	      if (undo_code == null) {
	        undo_code = new int[]
	            { eval_term_enum.C_EXEC_SEQ,  0, 2, 0,
	              eval_term_enum.C_NOP, 0, 0, 0
	            };
	      }
		aggr_code = new int[action_code.length + undo_code.length + c_elements_per_term];

		// Header arg1 is 2, the first action term. arg2 is the first undo id: a 3-term action (12
		// ints) gives 3 + 2 = 5.
		aggr_code[0] = eval_term_enum.C_AGGR_RULE_BODY;
	      	aggr_code[2] = 2;
	      	aggr_code[3] = action_code.length / c_elements_per_term + 2;
	      	System.arraycopy(action_code, 0, aggr_code, c_elements_per_term, action_code.length);
	      	System.arraycopy(undo_code, 0, aggr_code, c_elements_per_term + action_code.length, undo_code.length);

		// now correct ptrs into undo part and nested actions
		current = c_elements_per_term;
		while (current < action_code.length + c_elements_per_term)
		{
			// Only records of types for which evalx_arg1_p holds are adjusted. An id of 0 means no
			// argument and stays 0.
			if (eval_term_enum.evalx_arg1_p(aggr_code[current]) && (aggr_code[current + 2] != 0))
			{
				aggr_code[current + 2] += 1;
			}
			if (eval_term_enum.evalx_arg1_p(aggr_code[current]) && (aggr_code[current + 3] != 0))
			{
				aggr_code[current + 3] += 1;
			}
			current += c_elements_per_term;
		}

		// Undo ids are shifted past the header and the action. With a 3-term action, undo id 1
		// becomes 5.
		while (current < aggr_code.length)
		{
			if (eval_term_enum.evalx_arg1_p(aggr_code[current]) && (aggr_code[current + 2] != 0))
			{
				aggr_code[current + 2] += (action_code.length / c_elements_per_term
						+ 1);
			}
			if (eval_term_enum.evalx_arg1_p(aggr_code[current]) && (aggr_code[current + 3] != 0))
			{
				aggr_code[current + 3] += (action_code.length / c_elements_per_term
						+ 1);
			}
			current += c_elements_per_term;
		}

		return aggr_code;
	}

	public void write_to_stream(DataOutputStream out) throws IOException 
	{
		// Each record is written as a short type, an int op and two short argument ids, 10 bytes
		// in all. writeShort keeps only the low 16 bits, so the count, types and ids must fit in
		// that range.
		int term_count = m_last_term_index / c_elements_per_term + 1;
		out.writeShort(term_count);
		for (int count = 0; count <= m_last_term_index;) {
			out.writeShort(m_term_data[count++]);
			out.writeInt(m_term_data[count++]);
			out.writeShort(m_term_data[count++]);
			out.writeShort(m_term_data[count++]);
		}
	}

}
