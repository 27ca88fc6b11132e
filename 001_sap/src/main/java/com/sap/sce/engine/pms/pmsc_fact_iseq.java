package com.sap.sce.engine.pms;

import com.sap.sce.engine.ddb.ddbi_fact;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_spn_index;
import com.sap.sce.kbrt.imp.pms.kbrti_pms_spn;
import com.sap.sxe.sys.exc.exc_internal_error;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * class
 *    pmsc_fact_iseq
 * 
 *  main aspects:
 *    main memory index; stores pmsc_spn_mem with spn+fact
 */
class pmsc_fact_iseq extends pmsc_iseq implements Serializable
{
  /**
   * constructor
   */
  protected pmsc_fact_iseq( int no_indexes )
  {
    super( no_indexes );
  }
  
  /**
   * get key for instance sequence
   */
  static public Object  pms_fact_key( kbrtc_pms_spn_index idx, ddbi_fact fact )
  {
    // Column 1 keys by instance, column 4 by binding, and any other column is an internal error.
    // This must match pmsx_fact_key.
    switch( idx. kbrt_pms_index_fact_col() )
    {
      case 1: 
        return  fact. ddb_get_inst();
      case 4:       
        return  fact. ddb_get_binding();
      default: throw new exc_internal_error( "pms_fact_key", "pmsc_fact_iseq", "spn col" );
    }
  }

  /**
   * push pmsc_spn_mem on an instance sequence accessed from this fact
   */
  public void push( kbrti_pms_spn spn, pmsc_spn_mem spn_mem )
  {
    // When a basic sequence exists, the indexes are bypassed. Otherwise the entry is pushed into
    // every index under that index's own key.
    if( m_basic_seq != null ) 
      m_basic_seq. push( spn_mem );
    else  
    {  
      for( int i = 0;  i < m_no_indexes;  i++ )
        m_indexes[ i ]. push( pmsx_fact_key( i, spn, spn_mem. m_fact ), spn_mem );
    }
  }

  /**
   * return enumeration of values for given key
   */
  public Enumeration  key_elements( kbrti_pms_spn spn, ddbi_fact fact )
  {
    // Only index 0 is consulted.
    return  m_indexes[ 0 ]. values( pmsx_fact_key( 0, spn, fact ) ); 
  }
  
  /**
   * return enumeration of values for given key
   */
  public Enumeration  key_elements( int index, Object fact_key )
  {
    return  m_indexes[ index ]. values( fact_key ); 
  }
  
  /**
   * check if spn mem is member
   */
  public boolean memberp( int index, kbrti_pms_spn spn, pmsc_spn_mem spn_mem )
  {
    Object fact_key = pmsx_fact_key( index, spn, spn_mem. m_fact );
    return  m_indexes[ index ]. memberp( fact_key, spn_mem );
  }
  
  /**
   * check if spn mem is member
   */
  public boolean memberp( kbrti_pms_spn spn, pmsc_spn_mem spn_mem )
  {
    // Index 0 is enough, because push puts each entry into every index.
    if( m_basic_seq == null )
      return( memberp( 0, spn, spn_mem ) ); 
    else 
      return( m_basic_seq. memberp( spn_mem ) );
  }
  
  /**
   * purge spn memory for this fact
   */
  public void  delete( kbrti_pms_spn spn, pmsc_spn_mem fact )
  {
    if( m_basic_seq != null ) 
      m_basic_seq. delete( fact );
    else  
    {  
      // Deletion must mirror push: every index, with the same key derivation.
      for( int i = 0;  i < m_no_indexes;  i++ )
        pmsx_delete_index( i, spn, fact );  
    }  
  }
  
  /**
   * delete index
   */
  protected void pmsx_delete_index( int index, kbrti_pms_spn spn, pmsc_spn_mem spn_mem )
  {
    Object fact_key = pmsx_fact_key( index, spn, spn_mem. m_fact );
    m_indexes[ index ]. remove( fact_key, spn_mem );
  }
  
  /**
   * get fact key according to instance sequence
   * instance column -> get instance of fact as key
   * po column       -> get binding of fact as key
   */ 
  protected Object pmsx_fact_key( int index, kbrti_pms_spn spn, ddbi_fact fact )
  {
    kbrtc_pms_spn_index idx = spn. kbrt_pms_get_access_index( index );
    // Null means the spn has fewer access indexes than the index asked for.
    if( idx == null )
      throw new exc_internal_error( "pmsx_get_fact_key", "pmsc_fact_iseq", "wrong no idxes", index );
    switch( idx. kbrt_pms_index_fact_col() )
    {
      case 1: return  fact. ddb_get_inst();
      case 4: return  fact. ddb_get_binding();
      default: throw new exc_internal_error( "pmsx_get_fact_key", "pmsc_fact_iseq", "spn col" );
    }
  }
}
