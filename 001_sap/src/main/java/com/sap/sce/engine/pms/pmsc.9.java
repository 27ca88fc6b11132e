package com.sap.sce.engine.pms;
import com.sap.sce.engine.ddb.ddbc;
import com.sap.sce.engine.eval.eval_code_handle;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dep_in_net;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_dnn;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_node;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_segment;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_sp_cstic;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sce.kbrt.oo_class_key;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.util.cleanable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;

/**
 * Prints profiling tables for the nodes of the network. Each table is tab-separated, one row per
 * node or per relation, and is written to a PrintWriter.
 */
public class pmsc implements java.io.Serializable, cleanable
{
  protected ddbc m_ddb;

  private pmsc_fact_iseq[] m_spn_mems;
  private pmsc_spn[] m_spns;

  private pmsc_trigger_iseq[] m_dnn_mems;
  private pmsc_dnn[] m_dnns;

  // Profiling measurements for the individual nodes

  protected int[][] m_spn_profiling_counts;
  /**
   * Indexed as [counter][node index]. The printers read rows 0 to 11, and the node index is the
   * same one that selects m_dnn_mems and m_dnns.
   */
  protected int[][] m_dnn_profiling_counts;
  /**
   * Row 0 holds the summed evaluation time per node. Column 15 prints it, and column 16 divides it
   * by the evaluation count.
   */
  protected long[][] m_dnn_profiling_times;


  protected String[][] m_spn_profiling_data_1;
  protected String[][] m_spn_profiling_data_2;

  protected String[][] m_dnn_profiling_data_1;
  protected String[][] m_dnn_profiling_data_2;
  protected String[][] m_dnn_profiling_data_3;
  protected String[][] m_dnn_profiling_data_4;


  /**
   * Write profiling information to the indicated PrintWriter out.
   * @param out the output stream to write to.
   */
  public void pms_print_profiling(PrintWriter out)
	{ out.print("\n\nProfilng Header DATA\n");
		// The same array is printed twice, first as the header and then, overwritten, as the value
		// row. Both rows therefore always have six columns.
		String[] line = { "kbid", "kb_type", "kb hier", "kb name", "version", "build" };
		pmsx_print_array(line, out);

		line[0] = m_ddb.ddb_get_kb().get_uid().toString();
		line[1] = Integer.toString(m_ddb.ddb_get_kb().kb_type());
		line[2] = m_ddb.ddb_get_kb().kb_hierarchy_name();
		line[3] = m_ddb.ddb_get_kb().kb_name();
		line[4] = m_ddb.ddb_get_kb().kb_version();
		line[5] = Integer.toString(m_ddb.ddb_get_kb().kb_build());
		pmsx_print_array(line, out);

    pmsx_print_spn_profiling(out);
    pmsx_print_dnn_profiling(out);
  }


  protected void pmsx_print_spn_profiling(PrintWriter out)
  { out.print("\n\nSPN DATA\n");
		String[] header = {"idx","sp_type","sp","class1","class2",
				"tot mems","tot act","isrt","del","prop","tam","get mems","idx get","deps"};
		pmsx_print_array(header, out);

		// A null first table means profiling was never started. Only the header is printed.
		if ( m_spn_profiling_data_1 == null )
    { out.print("Profiling not initialized -> use pms_start_profiling\n\n");
      out.flush();
      return;
    }

		m_spn_profiling_data_1 = new String[m_spn_mems.length][14];

    for(int i=0; i < m_spn_mems.length; i++)
      pmsxx_print_spn_profiling(i, m_spn_profiling_data_1[i], out);

		int ideps_total = 0;

		// Column 13 holds each node's dependency count as a decimal string. It is parsed back here
		// so the relation table can be sized.
		for(int i=0; i < m_spn_mems.length; i++)
			ideps_total += Integer.parseInt(m_spn_profiling_data_1[i][13]);

		// This table is allocated only when null, so its size comes from the first print after
		// profiling starts.
		if ( m_spn_profiling_data_2 == null )
			m_spn_profiling_data_2 = new String[ideps_total][5];

		pmsx_print_spn_dep_rel(out);
  }


  protected void pmsxx_print_spn_profiling(int i, String[] data, PrintWriter out)
  { pmsc_spn pms_spn = m_spns[i];
    kbrti_pms_spn spn = pms_spn.m_spn;
    kbrti_pms_sp sp = spn.kbrt_pms_get_sp();

		data[0] = "spn-" + i;
		data[1] = sp.kbrtx_pms_dump_facet();
		if ( sp instanceof kbrti_pms_sp_cstic )
			data[2] = ((kbrti_pms_sp_cstic)sp).kbrt_pms_get_cstic().kb_get_cstic_ext_form();
		else
			data[2] = "";
		oo_class_key ooclass = spn.kbrt_pms_sp_get_class1().kb_get_external_form();
		data[3] = "(" + ooclass.kb_get_class_type() + ")" + ooclass.kb_get_class_name();
		data[4] = "";

		int spn_mems_len = m_spn_mems[i].length();
		data[5] = Integer.toString(spn_mems_len);
		data[6] = Integer.toString(pmsx_cnt_active_memories(spn));


    // The counter rows are not in column order. "tam" reads row 5, "get mems" row 4 and "idx get"
    // row 3.
    data[7] = Integer.toString(m_spn_profiling_counts[0][i]);
    data[8] = Integer.toString(m_spn_profiling_counts[1][i]);
    data[9] = Integer.toString(m_spn_profiling_counts[2][i]);
    data[10] = Integer.toString(m_spn_profiling_counts[5][i]);
    data[11] = Integer.toString(m_spn_profiling_counts[4][i]);
    data[12] = Integer.toString(m_spn_profiling_counts[3][i]);


		// Gather data on dependencies
		int ideps = 0;
		pmsc_seq dep_seq = new pmsc_seq();

		// Only the number of dependencies is wanted here. A fresh pmsc_seq is passed for each
		// node.
		for(Enumeration deps = pmsx_get_spn_deps(spn, dep_seq); deps.hasMoreElements(); )
		{
			deps.nextElement();
			ideps++;
		}
		data[13] = Integer.toString(ideps);

		pmsx_print_array(data,out);
  }


	/**
	 * Returns 0 for a null node, so a node without a predecessor counts as having none active.
	 * Node kinds other than spn and dnn throw.
	 */
	protected int pmsx_cnt_active_memories(kbrti_pms_node node)
  {
		if ( node == null )
			return 0;

    int act_cnt = 0;
    // The index only makes sense together with the node kind, because spn and dnn memories live in
    // separate arrays.
    int idx = node.kbrt_pms_get_node_index();

    if ( node instanceof kbrti_pms_spn )
		{
			for(Enumeration mems = m_spn_mems[idx].elements(); mems.hasMoreElements(); )
			{
				pmsc_spn_mem spn_mem = (pmsc_spn_mem)mems.nextElement();

				if ( spn_mem.m_fact.tms_active_p() )
					act_cnt++;
			}
    }
    else if ( node instanceof kbrti_pms_dnn )
		{
			for(Enumeration mems = m_dnn_mems[idx].elements(); mems.hasMoreElements(); )
			{
				pmsc_dnn_mem dnn_mem = (pmsc_dnn_mem)mems.nextElement();

				if ( dnn_mem.m_tuple.tms_active_p() )
					act_cnt++;
			}
		}
		else
      throw new exc_internal_error("pmsx_cnt_active_memories - econd node index: " + idx);

    return act_cnt;
  }


	protected static void pmsx_print_array(String[] data, PrintWriter out)
	{
		// A null writer prints nothing. Every field, including the first, is preceded by a tab.
		if (out != null)
		{
			for(int i = 0; i < data.length; i++)
				out.print("\t" + data[i]);

			out.print("\n");
			out.flush();
		}
	}


  public void pmsx_print_spn_dep_rel(PrintWriter out)
	{
		out.print("\n\nSPN Dependency Relationships\n");

		String[] header = {"idx","depnet","deptype","dep","uid"};
		pmsx_print_array(header, out);

		if ( m_spn_profiling_data_1 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

    for(int i=0; i < m_spn_mems.length; i++)
			pmsxx_print_spn_dep_rel(i, m_spn_profiling_data_1[i][0], m_spn_profiling_data_2[i], out);
  }


  protected void pmsxx_print_spn_dep_rel(int i, String idx, String[] data, PrintWriter out)
	{
    pmsc_spn pms_spn = m_spns[i];
    kbrti_pms_spn spn = pms_spn.m_spn;
    kbrti_pms_segment depnet;

		data[0] = idx;

		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_spn_deps(spn, dep_seq); deps.hasMoreElements(); )
		{
			kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
			depnet = dep.kbrt_pms_get_segment();

			data[1] = depnet.expl_get_text();

			int segm_type = depnet.kbrt_pms_get_segm_type();

			// Segment types 1 and 7 are shown as "cstr" and type 3 as "mrule". Any other type is
			// shown as "unknown".
			if ( segm_type == 1 ||
					 segm_type == 7 )
				data[2] = "cstr";
			else if ( segm_type == 3 )
				data[2] = "mrule";
			else
				data[2] = "unknown";

			data[3] = dep.expl_get_text();
			data[4] = spn.get_uid().toString();

			pmsx_print_array(data,out);
		}
  }



  public void pmsx_print_dnn_profiling(PrintWriter out)
  { out.print("\n\nDNN DATA\n");
		String[] header = {"idx","type","tlen","arity","T","lp","rp","tot mems","tot act","isrt",
"del","condp","cidxp","ev cnt","ev true","ev tim","avg tim","prop","tam","tiam","filter","cagnda","ragnda","dagenda","get mems","idx get","succs","cmplx","cond","vars","deps"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_1 == null )
    { out.print("Profiling not initialized -> use pms_start_profiling\n\n");
      out.flush();
      return;
    }

    for(int i=0; i < m_dnn_mems.length; i++)
      pmsxx_print_dnn_profiling(i, m_dnn_profiling_data_1[i], out);


		// Columns 26, 29 and 30 are parsed back to size the successor, variable and dependency
		// tables.
		int ideps_total = 0, isuccs_total = 0, ivars_total = 0;

		for(int i=0; i < m_dnn_mems.length; i++)
		{
			isuccs_total += Integer.parseInt(m_dnn_profiling_data_1[i][26]);
			ivars_total += Integer.parseInt(m_dnn_profiling_data_1[i][29]);
			ideps_total += Integer.parseInt(m_dnn_profiling_data_1[i][30]);
		}

		// The three relation tables are allocated together and only once. A later print reuses the
		// sizes from the first one.
		if ( m_dnn_profiling_data_2 == null )
		{
			m_dnn_profiling_data_2 = new String[ideps_total][5];
			m_dnn_profiling_data_3 = new String[isuccs_total][2];
			m_dnn_profiling_data_4 = new String[ivars_total][5];
		}

		pmsx_print_dnn_dep_rel(out);
		pmsx_print_dnn_succ_rel(out);
		pmsx_print_dnn_var_rel(out);

		pmsx_print_cstr_time(out, 1);
  }


  protected void pmsxx_print_dnn_profiling(int i, String[] data, PrintWriter out)
  { pmsc_dnn pms_dnn = m_dnns[i];
    int lpred_idx, rpred_idx;
    String lpred_idx_str, rpred_idx_str;
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;
    kbrti_pms_node lpred, rpred;

    int dnn_type = dnn.kbrt_pms_get_dnn_type();

    String dnn_prefix = "dnn-";
    // " an-" has the same width as "dnn-" and "spn-", so the index columns stay aligned.
    if ( dnn_type == 10 || dnn_type == 11 ) dnn_prefix = " an-";

		data[0] = dnn_prefix + i;
		data[2] = Integer.toString(pmsc_dnn.pmsx_dnn_tuple_len(dnn));
		data[3] = Integer.toString(m_dnns[i].pmsx_dnn_cnd_arity());

		if ( dnn.kbrt_pms_dnn_terminal_p() )
			data[4] = "X";
		else
			data[4] = "";

    lpred = dnn.kbrt_pms_get_left_predecessor();
    rpred = dnn.kbrt_pms_get_right_predecessor();

    if ( lpred != null )
    { lpred_idx = lpred.kbrt_pms_get_node_index();
      lpred_idx_str = Integer.toString(lpred_idx);
    }
    else
    { lpred_idx = -1;
      lpred_idx_str = "";
    }


    if ( rpred != null )
    { rpred_idx = rpred.kbrt_pms_get_node_index();
      rpred_idx_str = Integer.toString(rpred_idx);
    }
    else
    { rpred_idx = -1;
      rpred_idx_str = "";
    }

    pmsx_cnt_active_memories(lpred);
    pmsx_cnt_active_memories(rpred);
		int pred_prop_prod;

    // pred_prop_prod multiplies the propagation counts of the predecessors. For an spn that is row
    // 2 of the spn counts, for a dnn row 4 of the dnn counts. Types 10, 11 and 24 use only the
    // left side.
    switch ( dnn_type )
    { case 10:
        data[1] = "a0";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx];
      break;

      case 11:
        data[1] = "a1";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx];
      break;

      case 20:
        data[1] = "b0";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "dnn-" + rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_dnn_profiling_counts[4][rpred_idx];
      break;

      case 21:
        data[1] = "b1";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "spn-" + rpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_spn_profiling_counts[2][rpred_idx];
      break;

      case 22:
        data[1] = "b2";
	  		data[5] = "spn-" + lpred_idx_str;
	  		data[6] = "spn-" + lpred_idx_str;
        pred_prop_prod = m_spn_profiling_counts[2][lpred_idx] * m_spn_profiling_counts[2][lpred_idx];
      break;

      case 23:
        data[1] = "b3";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = "dnn-" + rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx] * m_dnn_profiling_counts[4][rpred_idx];
      break;

      case 24:
        data[1] = "b4";
	  		data[5] = "dnn-" + lpred_idx_str;
	  		data[6] = rpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx];
      break;

      case 25:
        data[1] = "b5";
	  		data[5] = " an-" + lpred_idx_str;
	  		data[6] = " an-" + lpred_idx_str;
        pred_prop_prod = m_dnn_profiling_counts[4][lpred_idx] * m_dnn_profiling_counts[4][lpred_idx];
      break;

	  	// Any dnn type not listed here aborts the whole print with an internal error.
	  	default:
        throw new exc_internal_error("pmsx_print_dnn_profiling - econd dnn index: " + i);
    }

		data[7] = Integer.toString(m_dnn_mems[i].length());

		data[8] = Integer.toString(pmsx_cnt_active_memories(dnn));

    data[9] = Integer.toString(m_dnn_profiling_counts[0][i]);
    data[10] = Integer.toString(m_dnn_profiling_counts[1][i]);

		if ( dnn.kbrt_pms_get_code() != null )
    	data[11] = "X";
		else
    	data[11] = "";

		if ( dnn.kbrt_pms_get_idx_cnd_p() )
			data[12] = "X";
		else
			data[12] = "";

		int ev_cnt = m_dnn_profiling_counts[2][i];
    data[13] = Integer.toString(ev_cnt);
    data[14] = Integer.toString(m_dnn_profiling_counts[3][i]);

		long ev_tim = m_dnn_profiling_times[0][i];
    data[15] = Long.toString(ev_tim);

		// When there were no evaluations the column stays empty, which avoids dividing by zero.
		// For example, 900 over 3 evaluations gives 300.0.
		if ( ev_cnt > 0 )
    	data[16] = Double.toString((double)ev_tim / ev_cnt);
		else
			data[16] = "";

    data[17] = Integer.toString(m_dnn_profiling_counts[4][i]);
    data[18] = Integer.toString(m_dnn_profiling_counts[10][i]);
    data[19] = Integer.toString(m_dnn_profiling_counts[11][i]);

		// Filter = predecessor product / true count. For example, a left spn with 6 propagations
		// and a right dnn with 4 give 24, and with 8 true results the filter is 3.0. The product
		// is int arithmetic and wraps past Integer.MAX_VALUE before the division.
		if ( m_dnn_profiling_counts[3][i] > 0 ) // true count
		{ double ff = (double)pred_prop_prod / m_dnn_profiling_counts[3][i];
			data[20] = Double.toString(ff);
		}
		else
			data[20] = "";

    data[21] = Integer.toString(m_dnn_profiling_counts[5][i]);
    data[22] = Integer.toString(m_dnn_profiling_counts[6][i]);
    data[23] = Integer.toString(m_dnn_profiling_counts[7][i]);
    data[24] = Integer.toString(m_dnn_profiling_counts[9][i]);
    data[25] = Integer.toString(m_dnn_profiling_counts[8][i]);

		int isuccs = cons_cell_ImprovementUtil.length(pms_dnn.m_dnn.kbrt_pms_dnn_successors());
		data[26] = Integer.toString(isuccs);

		// String concatenation prints the boolean as "true" or "false".
		data[27] = "" + pms_dnn.pmsx_complex_cnd_p();

		int ivars = 0;
		eval_code_handle dnn_code = (eval_code_handle)dnn.kbrt_pms_get_code();

		// Without code the node has no condition text and zero variables. Column 29 is still
		// filled, because the caller parses it.
		if ( dnn_code != null )
		{
			ivars = dnn_code.eval_code_var_names().length;
			data[28] = dnn_code.eval_print_all_terms();
			data[29] = Integer.toString(ivars);
		}
		else
		{
			data[28] = "";
			data[29] = Integer.toString(0);
		}

		// Gather data on dependencies
		int ideps = 0;
		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq); deps.hasMoreElements(); )
		{
			deps.nextElement();
			ideps++;
		}
		data[30] = Integer.toString(ideps);


		pmsx_print_array(data,out);
  }



  public void pmsx_print_dnn_dep_rel(PrintWriter out)
	{
		out.print("\n\nDNN Dependency Relationships\n");

		String[] header = {"idx","depnet","deptype","dep","uid"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_2 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// row_idx continues from node to node, so each node's rows fill the next free rows of the
		// shared table. The table is sized by the summed column 30.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_dep_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_2, out);
  }


	/**
	 * Returns the first unused row. The loop increments row_idx after each dependency, so a node
	 * without dependencies returns its input unchanged.
	 */
	protected int pmsxx_print_dnn_dep_rel(int first_row_idx, int i, String idx, String[][] data, PrintWriter out)
	{
		int row_idx = first_row_idx;

    pmsc_dnn pms_dnn = m_dnns[i];
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;
    kbrti_pms_segment depnet;

		pmsc_seq dep_seq = new pmsc_seq();

		for(Enumeration deps = pmsx_get_dnn_deps(dnn, dep_seq); deps.hasMoreElements(); row_idx++)
		{
			data[row_idx][0] = idx;

			kbrti_pms_dep_in_net dep = (kbrti_pms_dep_in_net)deps.nextElement();
			depnet = dep.kbrt_pms_get_segment();

			data[row_idx][1] = depnet.expl_get_text();

			int segm_type = depnet.kbrt_pms_get_segm_type();

			if ( segm_type == 1 ||
					 segm_type == 7 )
				data[row_idx][2] = "cstr";
			else if ( segm_type == 3 )
				data[row_idx][2] = "mrule";
			else
				data[row_idx][2] = "unknown";

			data[row_idx][3] = dep.expl_get_text();
			data[row_idx][4] = dnn.get_uid().toString();

			pmsx_print_array(data[row_idx], out);
		}

		return (row_idx);
  }



	public void pmsx_print_dnn_succ_rel(PrintWriter out)
	{
		out.print("\n\nDNN Successor Relationships\n");

		String[] header = {"idx","succ"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_3 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// Rows are numbered across all nodes, and the table has as many rows as the summed column
		// 26.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_succ_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_3, out);
  }


	protected int pmsxx_print_dnn_succ_rel(int first_row_idx, int i, String idx, String[][] data, PrintWriter out)
	{
		int row_idx = first_row_idx;

    pmsc_dnn pms_dnn = m_dnns[i];
    kbrti_pms_dnn dnn = pms_dnn.m_dnn;

		for(Enumeration succs = cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_dnn_successors());
				succs.hasMoreElements(); row_idx++)
		{
			data[row_idx][0] = idx;

			kbrti_pms_dnn succ = (kbrti_pms_dnn)succs.nextElement();
			int succ_type = succ.kbrt_pms_get_dnn_type();
			String succ_prefix = "dnn-";

			// Successors get the same prefix rule as the node rows, so these entries match the idx
			// column of the DNN table.
			if ( succ_type == 10 || succ_type == 11 )
				succ_prefix = " an-";

			data[row_idx][1] = succ_prefix + succ.kbrt_pms_get_node_index();

			pmsx_print_array(data[row_idx], out);
		}

		return (row_idx);
  }


	public void pmsx_print_dnn_var_rel(PrintWriter out)
	{
		out.print("\n\nDNN Variable Relationships\n");

		String[] header = {"idx","varname","var-spn","val col","var pin pos"};
		pmsx_print_array(header, out);

		if ( m_dnn_profiling_data_4 == null )
		{
			out.print("No data to display\n\n");
			out.flush();
			return;
		}

		// Rows are numbered across all nodes, and the table has as many rows as the summed column
		// 29.
		int row_idx = 0;
    for(int i=0; i < m_dnn_mems.length; i++)
			row_idx = pmsxx_print_dnn_var_rel(row_idx, i, m_dnn_profiling_data_1[i][0], m_dnn_profiling_data_4, out);
  }


};
