package com.sap.sce.kbrt.imp.pms;

import com.sap.sxe.sys.exc.exc_internal_error;

import java.util.Map;

/** class for a dnn with two predecessors */
class kbrtc_pms_dnn_b1 extends kbrtc_pms_dnn
{
	/**
	 * Both predecessors are kbrtc_pms_spn; the fill methods cast to it and throw
	 * ClassCastException for any other node.
	 */
	private kbrtc_pms_spn m_left;
	private kbrtc_pms_spn m_right;

/**
 * Type code 21; it differs from the codes of b0, b2 and b5.
 */
public int kbrt_pms_get_dnn_type() { return C_DNNTYPE_B1;}
	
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
		return m_right;
	}

/**
 * This method fills the dnn with informations
 * @param l_pred_uid uid of the left predecessor
 * @param r_pred_uid uid of the right predecessor
 * @param cntrl reference to the kbrti_pms_control
 */
	public void kbrtx_fill_dnn( int l_pred_uid, int r_pred_uid,kbrti_pms_control cntrl)
	{
		m_left = (kbrtc_pms_spn)cntrl.kbrt_pms_get_spn( l_pred_uid);
		// If the control returns null for the uid, registering throws a NullPointerException.
		m_left.kbrtx_add_successor( this);
		m_right = (kbrtc_pms_spn)cntrl.kbrt_pms_get_spn( r_pred_uid);
		m_right.kbrtx_add_successor( this);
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
		// Both lookups use spns, and the dnns map is not read. Keys pair the segment uid with the
		// predecessor uid. A missing entry gives null, and the calls below throw.
		m_left = (kbrtc_pms_spn)spns.get( new kbrtc_pms_control.net_and_second_id_key( kbrt_pms_get_segment().get_uid(), l_pred_uid ) );
		m_right = (kbrtc_pms_spn)spns.get( new kbrtc_pms_control.net_and_second_id_key( kbrt_pms_get_segment().get_uid(), r_pred_uid ) );
		m_left.kbrtx_add_successor( this);
		m_right.kbrtx_add_successor( this);
	}

/**
 * This method fills the dnn with informations
 * @param l_pred reference to the left predecessor
 * @param r_pred reference to the right predecessor
 */
	public void kbrtx_fill_dnn( 	kbrti_pms_node l_pred,
		kbrti_pms_node r_pred )
	{
		m_left = (kbrtc_pms_spn)l_pred;
		m_right = (kbrtc_pms_spn)r_pred;
		m_left.kbrtx_add_successor( this);
		m_right.kbrtx_add_successor( this);
	}

/**
 * Clean up a kbrtc_pms_dnn_b1
 */
	public void clean()
	{
		super.clean();
		m_left = null;
		m_right = null;
	}

/** 
 * gets the index regarding left predecessor/alpha memory 
 * @param fact_idx number of fact column in the segment
 * @param fact_col number of the slot in the column
 * @return the new index
 */
	kbrtc_pms_index	kbrtx_pms_get_left_idx( int fact_idx, int fact_col)
	{
		// Only columns 1 and 2 are valid for this node. Column 1 comes from the left spn.
		if (fact_idx != 1)
			throw new exc_internal_error( "kbrtx_pms_get_left_idx", "b1", "illegal col", Integer.valueOf(fact_idx) );
		return m_left.kbrtx_pms_get_idx( fact_col);
	}

/**
 * gets the index regarding the right predecessor/alpha memory 
 * @param fact_idx number of fact column in the segment
 * @param fact_col number of the slot in the column
 * @return the new index
 */
	kbrtc_pms_index	kbrtx_pms_get_right_idx( int fact_idx, int fact_col)
	{
		// Column 2 comes from the right spn. Only the slot fact_col is passed on, because an spn
		// takes no column index.
		if (fact_idx != 2)
			throw new exc_internal_error( "kbrtx_pms_get_right_idx", "b1", "illegal col", Integer.valueOf(fact_idx) );
		return m_right.kbrtx_pms_get_idx( fact_col);
	}

// ************************************************************************************************************
//   API-functions for PMS- tree construction
// ************************************************************************************************************

/** 
 * method for deleting a node from the dnn tree 
 */
	public void kbrt_pms_delete_node()
	{
		// Only a node without successors is removed. Each predecessor is unlinked before its own
		// delete is asked for, so it no longer counts this node.
		if ( !kbrt_pms_get_node_successors().hasMoreElements() )
		{
			if ( m_left != null)
			{
				m_left.kbrtx_remove_successor( this);
				m_left.kbrt_pms_delete_node();
			}
			if ( m_right != null)
			{
				m_right.kbrtx_remove_successor( this);
				m_right.kbrt_pms_delete_node();
			}
			// clean runs last because it nulls the fields used above.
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
		// Left and right are compared pairwise: both null, or both set and equivalent. The base
		// class check must also pass.
		if ( null != obj  &&
			obj instanceof kbrtc_pms_dnn_b1 &&
			(	(null == m_left && null == ((kbrtc_pms_dnn_b1)obj).m_left) ||
				(null != m_left && null != ((kbrtc_pms_dnn_b1)obj).m_left &&
				  m_left.isEquivalent( ((kbrtc_pms_dnn_b1)obj).m_left) ) ) &&
			(	(null == m_right && null == ((kbrtc_pms_dnn_b1)obj).m_right) ||
				(null != m_right && null != ((kbrtc_pms_dnn_b1)obj).m_right &&
				  m_right.isEquivalent( ((kbrtc_pms_dnn_b1)obj).m_right) ) ) &&
		 super.isEquivalent(obj) )
			return true;
		return false;
	}

}
