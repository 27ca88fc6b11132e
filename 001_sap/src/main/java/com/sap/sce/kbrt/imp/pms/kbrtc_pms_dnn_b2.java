package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.sys.exc.exc_internal_error;

import java.util.Map;

/** class for a dnn with two predecessors with the same reference */
class kbrtc_pms_dnn_b2 extends kbrtc_pms_dnn
{
	/**
	 * One spn serves as both the left and the right predecessor.
	 */
	private kbrtc_pms_spn m_left;

public int kbrt_pms_get_dnn_type() { return C_DNNTYPE_B2;}

/** 
 * returns the left predecessor of this node
 * @return the left predecessor
 */
	public kbrti_pms_node kbrt_pms_get_left_predecessor()
	{
		return m_left;
	}

/** 
 * returns the right predecessor of this node
 * @return the right predecessor
 */
	public kbrti_pms_node kbrt_pms_get_right_predecessor()
	{
		// Returns the same node as the left predecessor.
		return m_left;
	}

/**
 * This method fills the dnn with informations
 * @param l_pred_uid uid of the left predecessor
 * @param r_pred_uid uid of the right predecessor (only dummy)
 * @param cntrl reference to the kbrti_pms_control
 */
	public void kbrtx_fill_dnn( int l_pred_uid, int r_pred_uid,kbrti_pms_control cntrl)
	{
		// r_pred_uid is ignored. The single spn records this node as a successor only once,
		// although it feeds both sides.
		m_left = (kbrtc_pms_spn)cntrl.kbrt_pms_get_spn( l_pred_uid);
		m_left.kbrtx_add_successor( this);
	}

/**
 * This method fills the dnn with informations while reading from a database
 * @param l_pred_uid uid of the left predecessor
 * @param r_pred_uid uid of the right predecessor
 * @param dnns hashtable of dnns 
 * @param spns hashtable of spns
 */
	public void kbrtx_fill_dnn( int l_pred_uid,
		int r_pred_uid,
		Map dnns,
		Map spns )
	{
		// r_pred_uid and the dnns map are not read. A missing spn leaves null, and the next call
		// throws.
		m_left = (kbrtc_pms_spn)spns.get( new kbrtc_pms_control.net_and_second_id_key( kbrt_pms_get_segment().get_uid(), l_pred_uid ) );
		m_left.kbrtx_add_successor( this);
	}

/**
 * This method fills the dnn with informations
 * @param l_pred reference to the left predecessor
 * @param r_pred reference to the right predecessor
 */
	public void kbrtx_fill_dnn( 	kbrti_pms_node l_pred,
		kbrti_pms_node r_pred )
	{
		// r_pred is ignored; only l_pred is stored and registered.
		m_left = (kbrtc_pms_spn)l_pred;
		m_left.kbrtx_add_successor( this);
	}

/**
 * Clean up a kbrtc_pms_dnn_b2
 */
	public void clean()
	{
		super.clean();
		m_left = null;
	}

/** 
 * gets the index regarding left predecessor/alpha memory 
 * @param fact_idx number of fact column in the segment
 * @param fact_col number of the slot in the column
 * @return the new index
 */
	kbrtc_pms_index	kbrtx_pms_get_left_idx( int fact_idx, int fact_col)
	{
		if (fact_idx != 1)
			throw new exc_internal_error( "kbrtx_pms_get_left_idx", "b2", "illegal col", Integer.valueOf(fact_idx) );
		return m_left.kbrtx_pms_get_idx( fact_col);
	}

/**
 * gets the index regarding right predecessor/alpha memory 
 * @param fact_idx number of fact column in the segment
 * @param fact_col number of the slot in the column
 * @return the new index
 */
	kbrtc_pms_index	kbrtx_pms_get_right_idx( int fact_idx, int fact_col)
	{
		// Column 2 is read from the same spn and slot as column 1, so both columns draw on one
		// predecessor.
		if (fact_idx != 2)
			throw new exc_internal_error( "kbrtx_pms_get_right_idx", "b2", "illegal col", Integer.valueOf(fact_idx) );
		return m_left.kbrtx_pms_get_idx( fact_col);
	}

// ************************************************************************************************************
//   API-functions for PMS- tree construction
// ************************************************************************************************************

/** 
 * method for deleting a node from the dnn tree 
 */
	public void kbrt_pms_delete_node()
	{
		// There is only one predecessor link to undo before recursing. The order still matters, so
		// the spn no longer lists this node.
		if ( !kbrt_pms_get_node_successors().hasMoreElements() )
		{
			if ( m_left != null)
			{
				m_left.kbrtx_remove_successor( this);
				m_left.kbrt_pms_delete_node();
			}
			clean();
		}
	}

/** 
 * method for replacing the reference to an existing predecessor
 * @param pred the reference to the predecessor that should be replaced
 * @param new_pred the reference to the new predecessor
 */
	public void kbrtx_pms_replace_predecessor( kbrtc_pms_dnn pred, kbrtc_pms_dnn new_pred)
	{}

// ************************************************************************************************************
//   internal API-functions for PMS- tree construction
// ************************************************************************************************************

/** 
 * method to compare two dnn nodes
 * @param obj the node to be compared with
 */
	public boolean isEquivalent(Object obj)
	{
		// Only m_left is compared, since it stands for both sides.
		if ( null != obj  &&
			obj instanceof kbrtc_pms_dnn_b2 &&
			(	(null == m_left && null == ((kbrtc_pms_dnn_b2)obj).m_left) ||
				(null != m_left && null != ((kbrtc_pms_dnn_b2)obj).m_left &&
				  m_left.isEquivalent( ((kbrtc_pms_dnn_b2)obj).m_left) ) ) &&
		 super.isEquivalent(obj) )
			return true;
		return false;
	}
}
