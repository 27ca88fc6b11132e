package com.sap.sce.kbrt;

import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.seq.vector;

import java.io.Serializable;

/**
 * <p> 
 * Descriptor of a knowledge base: holds the information needed to identify
 * and version the knowledge base.
 */

public interface kb_descriptor extends Serializable {
 

  /**
   * @return the hierarchy
   */

  public String kb_hierarchy();

  /**
   * @return logsys
   */

  public String kb_logsys();

  /**
   * @return kb_name
   */

  public String kb_name();


  /**
   * @return the version
   */

  public String kb_version();

  /**
   * @return kb_usage
   * @see kb_model_view
   */

  public Integer kb_usage();





  /**
   * @return kb_orgtype
   */

  public String kb_orgtype();


  /**
   * @return kb_orgid
   */

  public String kb_orgid();



  /**
   * @return whether the kb is active
   */

  public boolean kb_active();

  /**
   * @return kb_id
   */

  public Integer kb_id();

  /**
   * @return build.
   */

  public Integer kb_build();


  /**
   * @return fiber build.
   */

  public Integer kb_fiber_build();

  /**
   * @return kb_from_date
   */

  public SAPDate kb_from_date();

  /**
   * @return the creator
   */

  public String kb_creator();

  /**
   * @return the changer
   */

  public String kb_changer();

  /**
   * @return the last change date
   */

  public SAPDate kb_change_date();

  /**
   * @return the status
   * @see kb_status
   */

  public Integer kb_status();

  /**
   * @return the profiles of the kb.
   * @see kb_profile
   */

  public String [] kb_profiles();
  
  
  public String []kb_profiles(String ai_type, String ai_name);
  

  /**
   * @return the external category of the descriptor.
   */

  public String  kb_ext_category();


  /**
   * @return the hierarchy version
   */

  public String  kb_hierarchy_version();

  /**
   * @return the cache key of this descriptor
   */

  public String  kb_cache_key();
  
  public String  kb_DataSource();


  public SAPTimestamp   kb_desc_create_timestamp     ();

	public boolean kb_classical();

	public void setSessionId(String key);



	public vector getKBProfiles();

	/**
	 * Load state of a descriptor, kept through setKBLoadStatus and read with getKBLoadStatus.
	 */
	public static enum kbLoadStatus {
		INITIAL, STARTED, COMPLETED, ERROR
	}

	/**
	 * Accepts any kbLoadStatus value, not only STARTED.
	 */
	public void setKBLoadStatus(kbLoadStatus protoKBLoadStarted);
	public kbLoadStatus getKBLoadStatus();

	public KnowledgeBase getAssociatedKB();
	

	/**
	 * Register a listener which is supposed to be notified when this descriptor
	 * gets outdated ({@link DescriptorChangeListener#descriptorBuildUpdated(DescriptorChangeEvent)})
	 * or invalid ({@link DescriptorChangeListener#descriptorDeleted(DescriptorChangeEvent)}). 
	 * 
	 * @param listener
	 */
  void addChangeListener(DescriptorChangeListener listener);

  void removeConfigListener(DescriptorChangeListener listener);
  
  /**
   * send change event to all listeners registered to this kb descriptor   
   * @param event the change event
   */
  void fireChangeEvent(DescriptorChangeEvent event);
  
	/**
	 * Overload of kb_profiles narrowed by type only; the two-argument form also takes a name.
	 */
	public String[] kb_profiles(String ai_type);
}
