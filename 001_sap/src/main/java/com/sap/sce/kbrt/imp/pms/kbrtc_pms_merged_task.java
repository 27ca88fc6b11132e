/*
 * Keeps one combined pattern-matching network for whichever of the KB's tasks are currently
 * loaded, built by copying each loaded task's SPN and DNN nodes into the node arrays inherited
 * from kbrtc_pms_task. kbrt_set_loaded_tasks compares the requested tasks with the loaded ones. It
 * tears the nodes of dropped tasks out of the network, copies in the nodes of added tasks, and
 * then raises the reMatchFacts and reIndexNodes flags. Two maps keyed by segment uid and node uid
 * link each task node to its merged copy, so tasks that share nodes or hold equivalent A0 nodes
 * point at one merged node. Each addition, deletion and change is recorded in lists that callers
 * read through the getters and reset with clearData.
 */
package com.sap.sce.kbrt.imp.pms;

import com.sap.custdev.projects.fbs.slc.kbo.exception.InvalidTaskException;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.kbrt.imp.kbrti_internal;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.configuration.engine_settings;
import com.sap.sxe.sys.exc.exc_internal_error;
import com.sap.sxe.sys.seq.cons_cell_ImprovementUtil;
import com.sap.sxe.sys.seq.hashtable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class kbrtc_pms_merged_task extends kbrtc_pms_task {
	
	
	
	static final long  serialVersionUID = 0;
	
	private static final ILoggingHandle logging =
				LoggingServiceFactory.getLoggingHandle(kbrtc_pms_merged_task.class.getName());
	
	/**
	 * Merged DNN for each (segment uid, node uid) of a task node. Several keys can map to the same
	 * merged node when copy_node_to_control reuses an equivalent A0 node, and
	 * removeTasksFromControl detects that with containsValue.
	 */
	private HashMap<net_and_second_id_key, kbrti_pms_dnn> m_temp_dnn = new HashMap();
	/**
	 * Merged SPN for each (segment uid, node uid) of a task SPN; copy_node_to_control writes it
	 * and removeTasksFromControl drops it per task.
	 */
	private HashMap<net_and_second_id_key, kbrti_pms_spn> m_temp_spn = new HashMap();
	
	
    /**
     * Every task of the KB, filled once in the constructor. While it is null or empty, the
     * loaded-task setter accepts any task.
     */
    private  ArrayList<kbrti_pms_task> m_all_tasks;
    
    /**
     * Tasks whose nodes are currently merged into this network.
     */
    private  ArrayList<kbrti_pms_task> m_loaded_tasks;
    
    /**
     * Tasks added by the latest kbrt_set_loaded_tasks call; addTasksToConrol copies only these.
     */
    private  ArrayList<kbrti_pms_task> m_newly_loaded_tasks;
    /**
     * Tasks dropped by the latest kbrt_set_loaded_tasks call; removeTasksFromControl tears down
     * only these.
     */
    private  ArrayList<kbrti_pms_task> m_unloaded_tasks;
    
    
    //Flag to check if rematching is required
    private boolean  reMatchFacts = true;
    
    //Flag for Reindexing
	private boolean  reIndexNodes;
	
    //list for new added/removed nodes
	private List<Integer> deletedDnnIndex;
	/**
	 * Filled by addToNewlyAddedDnns. Like the other change lists here, it stays null until its
	 * first entry, so its getter can return null.
	 */
	private List<kbrti_pms_dnn> newlyAddedDnns;
	
	/**
	 * Node indexes that removed SPNs held when they were removed, kept without duplicates; the DNN
	 * index list above works the same way.
	 */
	private List<Integer> deletedSpnIndex;
	private List<kbrti_pms_spn> newlyAddedSpns;

	//list of dnn's that were modified (children were added/deleted)
	private List<kbrti_pms_dnn> modifiedDnns;

	//list of spn's that were modified, example s_a1 for which children are added/deleted
	private ArrayList<kbrti_pms_spn> modifiedSpns;

    /**
     * Used for the task list and for the KB text in InvalidTaskException messages.
     */
    private kbrti_internal m_kb;
    private boolean initial = true;
	
/**
 * This method is used for setting the flag to ReMatch the facts to nodes.
 * Default value is true.
 * @param reMatchFacts
 */
public void setReMatchFacts(boolean reMatchFacts) 
{
	// Only the caller's value is kept; kbrt_set_loaded_tasks overwrites it when the loaded set
	// changes or when a null list is passed.
	this.reMatchFacts = reMatchFacts;
}
/**
 * This method is used for setting the flag to ReIndex the nodes created until now.
 * @param reIndexNodes
 */
public void setReIndexNodes(boolean reIndexNodes) 
{
	// kbrt_set_loaded_tasks and clearData also overwrite this flag.
	this.reIndexNodes = reIndexNodes;
}

/**
 * This getter and the other change-list getters return the live lists, or null before anything was
 * recorded; clearData empties them in place.
 */
public List<Integer> getDeletedDnnIndex() 
{
	return deletedDnnIndex;
}

public List<kbrti_pms_dnn> getNewlyAddedDnns() 
{
	return newlyAddedDnns;
}
public List<kbrti_pms_dnn> getModifieddDnns() 
{
    return modifiedDnns;
}
public List<kbrti_pms_spn> getModifieddSpns() 
{
	return modifiedSpns;
}

public List<Integer> getDeletedSpnIndex() 
{
	return deletedSpnIndex;
}

public List<kbrti_pms_spn> getNewlyAddedSpns() 
{
    return newlyAddedSpns;
}
public boolean isMatchFactsRequired()
{
	return reMatchFacts;
}
public boolean isReIndexNodesRequired()
{
	return reIndexNodes;
}

/**
 * Resets the change lists and reIndexNodes once a caller has consumed them. reMatchFacts is left
 * untouched, and lists that are still null stay null.
 */
public void clearData()
{
	reIndexNodes = false;
	if(null != deletedDnnIndex)
	{
		deletedDnnIndex.clear();
	}
	if(null != deletedSpnIndex)
	{
		deletedSpnIndex.clear();
	}
	if(null != newlyAddedDnns)
	{
		newlyAddedDnns.clear();
	}
	if(null != newlyAddedSpns)
	{
		newlyAddedSpns.clear();
	}
	if(null != modifiedDnns)
	{
		modifiedDnns.clear();
	}
	if(null != modifiedSpns)
	{
		modifiedSpns.clear();
	}
}


    /**
     * m_all_tasks stays null when the KB has no tasks, until kbrt_get_all_tasks hands out an empty
     * list.
     */
    public kbrtc_pms_merged_task(kbrti_internal kb)
    {
        super(kb);
        m_kb = kb;
        m_use_indexing_p = engine_settings.isPmsIndexOn();
        // The KB's tasks are copied in enumeration order. With no tasks the list stays null, which
        // the list setter treats as accepting any task.
        Enumeration<kbrti_pms_task> kb_tasks = kb.kb_get_tasks().elements();
        while(kb_tasks.hasMoreElements())
        {
            if(null == m_all_tasks)
            {
                m_all_tasks = new ArrayList<kbrti_pms_task>();
            }
            m_all_tasks.add(kb_tasks.nextElement());
        }
    }
    
    
    /**
     * A stored flag only; apart from this getter and setInitial, nothing in this class reads or
     * changes it.
     */
    public boolean isInitial()
	{
		return initial;
	}

    
	public void setInitial(boolean flag) 
	{
		initial = flag;
	}


	
	/**
     * Method retrieves all the tasks in this KB
     * @return
     */
    
    public ArrayList<kbrti_pms_task> kbrt_get_all_tasks()
    {
    	// Creating the empty list here lets the name-based setter loop over it even for a KB with
    	// no tasks.
    	if(null == m_all_tasks)
    	{
    		m_all_tasks = new ArrayList<kbrti_pms_task>();
    	}
    	return m_all_tasks;
    }
    
    public ArrayList<kbrti_pms_task> kbrt_get_loaded_tasks()
    {
    	// Created on first use so callers always get a list; kbrt_set_loaded_tasks later edits
    	// this same list in place.
    	if(null == m_loaded_tasks)
    	{
    		m_loaded_tasks = new ArrayList<kbrti_pms_task>();
    	}
        return m_loaded_tasks;
    }
    
    /**
     * Makes new_loaded_tasks the loaded set. Example: with {A, B} loaded and {B, C} passed, A goes
     * to m_unloaded_tasks and C to m_newly_loaded_tasks, and m_loaded_tasks ends as {B, C}; A's
     * nodes are removed before C's are copied in.
     */
    public void kbrt_set_loaded_tasks(ArrayList<kbrti_pms_task> new_loaded_tasks) throws InvalidTaskException
    {
    	// A null list leaves the loaded set alone but tells callers that neither rematching nor
    	// reindexing is needed.
    	if(null == new_loaded_tasks)
    	{
    		reMatchFacts = false;
    	    reIndexNodes = false;
    		return;
    	}
    	// Every task is checked before any state changes, so an unknown task aborts the call with
    	// nothing modified.
    	for(kbrti_pms_task new_task:new_loaded_tasks)
    	{
    		if((!DataUtil.isNullorEmpty(m_all_tasks)) &&
    			!m_all_tasks.contains(new_task))
    		{
    			throw new InvalidTaskException(new_task.expl_get_text(), m_kb.expl_get_text());
    		}
    	}
    	// The unloaded list is rebuilt on each call, so it holds only this call's difference.
    	if(null != m_unloaded_tasks)
    	{
    		m_unloaded_tasks.clear();
    	}
    	else
    	{
    		m_unloaded_tasks = new ArrayList<kbrti_pms_task>();
    	}
    	if(!DataUtil.isNullorEmpty(m_loaded_tasks))
    	{
    		// Old tasks missing from the new list are collected first and taken out of
    		// m_loaded_tasks in a second loop, not while m_loaded_tasks is being iterated.
    		for(kbrti_pms_task old_task:m_loaded_tasks)
    		{
    			if((!DataUtil.isNullorEmpty(m_all_tasks)) && 
    				m_all_tasks.contains(old_task))
    			{
    				if(null != new_loaded_tasks)
    				{
    					if(!new_loaded_tasks.contains(old_task))
    					{
    						m_unloaded_tasks.add(old_task);
    					}
    				}
    			}
    		}
    		
    		for(kbrti_pms_task unloaded_task:m_unloaded_tasks)
    		{
    			m_loaded_tasks.remove(unloaded_task);
    		}
    	}
    	if(null != m_newly_loaded_tasks)
    	{
    		m_newly_loaded_tasks.clear();
    	}
    	else
    	{
    		m_newly_loaded_tasks = new ArrayList<kbrti_pms_task>();
    	}
    	// Should not happen if Unloaded tasks are merged back once they are 
    	//unloaded
    	if(null == m_loaded_tasks)
    	{
    		m_loaded_tasks = new ArrayList<kbrti_pms_task>();
    	}    		
    	// Only tasks not already loaded count as new, so a task passed twice, or one already
    	// loaded, has its nodes copied just once.
    	for(kbrti_pms_task new_task:new_loaded_tasks)
    	{
    		if((!DataUtil.isNullorEmpty(m_all_tasks)) &&
    			!m_all_tasks.contains(new_task))
    			{
    				throw new InvalidTaskException(new_task.expl_get_text(), m_kb.expl_get_text());
    			}
    		// New loaded tasks is not updated in the Loaded tasks, add it to both of them
    		if(null != m_loaded_tasks && !m_loaded_tasks.contains(new_task))
    		{
    			m_loaded_tasks.add(new_task);
    			m_newly_loaded_tasks.add(new_task);
    		}
    	}
    	// No difference means no change to the network, and the flags keep whatever values they
    	// had.
    	if(DataUtil.isNullorEmpty(m_newly_loaded_tasks) && DataUtil.isNullorEmpty(m_unloaded_tasks))
    	{
    		return;
    	}
    	// Removal runs before copying, so nodes left by dropped tasks are gone from the arrays and
    	// maps before copy_node_to_control searches them for reuse.
    	if(!DataUtil.isNullorEmpty(m_unloaded_tasks))
    	{
    		removeTasksFromControl();
    	}
    	if(!DataUtil.isNullorEmpty(m_newly_loaded_tasks))
    	{
    		addTasksToConrol();
    	}
    	// Any change to the network invalidates fact matches and node indexes, so both flags are
    	// raised for callers.
    	reMatchFacts = true;
    	reIndexNodes = true;
    }
    
    /**
     * Resolves each name to a task by comparing it with expl_get_text, then passes the list on. A
     * null array returns at once without touching the flags; null or empty names are skipped.
     */
    public void kbrt_set_loaded_tasks(String[] new_loaded_task_names) throws InvalidTaskException
    {
    	if(null == new_loaded_task_names)
    	{
    		return;
    	}
    	ArrayList<kbrti_pms_task> new_loaded_tasks = null;
    	int i;
    	new_loaded_tasks = new ArrayList<kbrti_pms_task>(new_loaded_task_names.length);
    	for(String task_name:new_loaded_task_names)
    	{
    		if((null != task_name) && !task_name.isEmpty())
    		{
    			// get task for task_name
    			i = 0;
    			for(kbrti_pms_task task:kbrt_get_all_tasks())
    			{
    				if(task.expl_get_text().equals(task_name))
    				{
    					// A repeated name adds the same task twice; the list setter then loads it
    					// only once.
    					new_loaded_tasks.add(task);
    					break;
    				}
    				i++;
    			}
    			// i equals the list size only when the loop ran out without a match. Example: with
    			// 3 tasks and an unknown name, i reaches 3 and the exception is thrown. With no
    			// tasks at all, i stays 0 and any non-empty name is rejected.
    			if(i >= m_all_tasks.size())
    			{
    				throw new InvalidTaskException(task_name, m_kb.expl_get_text());
    			}
    		}    		
    	}
    	kbrt_set_loaded_tasks(new_loaded_tasks);
    }
    
    

   
   
    
    /**
     * Returns the merged DNN already registered for the segment uid and dnn_id, or creates one and
     * registers it. An existing node is returned as is, even when dnn_type, code or index differ
     * from the request.
     */
    @Override
    public kbrtc_pms_dnn kbrtx_pms_find_or_create_dnn(int    dnn_type,
                                                                  kbrti_pms_code code,
                                                                  kbrti_pms_segment segment,
                                                                  String           table,
                                                                  Integer          dnn_id,
                                                                  int    index)
    {
        net_and_second_id_key key = new net_and_second_id_key(segment.get_uid(),dnn_id);
        kbrtc_pms_dnn dnn = (kbrtc_pms_dnn) m_temp_dnn.get(key);
       
        if (dnn == null)
        {
            dnn = kbrtc_pms_dnn.kbrt_pms_create_dnn(dnn_type, code, segment,table,dnn_id,index);
            // Registering the new node at once lets later lookups of this key during
            // copy_node_to_control's recursive predecessor copy return it.
            m_temp_dnn.put(key, dnn);
        }
        return dnn;
    }
    
    
    /**
     * Copies the SPNs and then the DNNs of each newly loaded task into m_spn_array and
     * m_dnn_array. A copy may be a node already merged for another task, so the contains checks
     * keep each node once. Only nodes actually appended get a new index and a place in the
     * newly-added lists.
     */
    private void addTasksToConrol()
    {
    	kbrti_pms_spn tSpn;
    	kbrti_pms_spn newSpn;
    	kbrti_pms_dnn tDnn;
    	kbrti_pms_dnn newDnn;
    	
    	for(kbrti_pms_task task:m_newly_loaded_tasks)
    	{
    		int task_max_spn_index = task.kbrt_pms_get_max_spn_index();
    		for(int task_spn_index=0; task_spn_index<task_max_spn_index;task_spn_index++)
    		{
    			tSpn = task.kbrt_pms_get_spn(task_spn_index);
    			newSpn =(kbrti_pms_spn) copy_node_to_control(tSpn);
    			if(!m_spn_array.contains(newSpn))
    			{
    				m_spn_array.add(newSpn);
    				// The index is the node's position at the end of the array; for example, the
    				// fifth entry gets index 4.
    				newSpn.kbrt_pms_set_node_index(m_spn_array.size()-1);
    				addToNewlyAddedSpns(newSpn);
    			}
    		}
    		int task_max_dnn_index = task.kbrt_pms_get_max_dnn_index();
    		// copy_node_to_control never appends to the arrays itself, so a merged DNN enters
    		// m_dnn_array only through this loop.
    		for(int task_dnn_index=0; task_dnn_index< task_max_dnn_index;task_dnn_index++)
    		{
    			tDnn = task.kbrt_pms_get_dnn(task_dnn_index);
    				newDnn = (kbrti_pms_dnn) copy_node_to_control(tDnn);
	    			if(!m_dnn_array.contains(newDnn))
	    			{
	    				m_dnn_array.add(newDnn);
	    				newDnn.kbrt_pms_set_node_index(m_dnn_array.size()-1);
		    			addToNewlyAddedDnns(newDnn);
	    			}	
    		}
    	}
    }

    /**
     * This helper and the three below create their list on first use and add entries without
     * checking for duplicates.
     */
    private void addToNewlyAddedSpns(kbrti_pms_spn newSpn)
	{
		if(null == newlyAddedSpns)
		{
			newlyAddedSpns = new ArrayList<kbrti_pms_spn>();
		}
		newlyAddedSpns.add(newSpn);
		
	}
	private void addToNewlyAddedDnns(kbrti_pms_dnn newDnn)
	{
		if(null == newlyAddedDnns)
		{
			newlyAddedDnns = new ArrayList<kbrti_pms_dnn>();
		}
		newlyAddedDnns.add(newDnn);
	}
	private void addToModifiedDnns(kbrti_pms_dnn modDnn)
	{
		if(null == modifiedDnns)
		{
			modifiedDnns = new ArrayList<kbrti_pms_dnn>();
		}
		modifiedDnns.add(modDnn);
	}
	private void addToModifiedSpns(kbrti_pms_spn modSpn)
	{
		if (null == modifiedSpns)
		{
			modifiedSpns = new ArrayList<kbrti_pms_spn>();
		}
		modifiedSpns.add(modSpn);
	}
	
    /**
     * Tears the nodes of m_unloaded_tasks out of the merged network in three passes. DNNs go
     * first, then a sweep removes SPNs left with neither an SP nor successors, and last come the
     * dropped tasks' own SPNs. DNNs go first because a node is only removed once it has no
     * successors left.
     */
    private void removeTasksFromControl()
    {
    	kbrti_pms_dnn tDnn;
    	kbrti_pms_dnn mergedDnn;
    	kbrti_pms_spn tSpn;
    	kbrti_pms_spn mergedSpn;
    	
    	for(kbrti_pms_task task:m_unloaded_tasks)
    	{
    		int task_max_dnn_index = task.kbrt_pms_get_max_dnn_index();
    		for(int task_dnn_index=0; task_dnn_index< task_max_dnn_index;task_dnn_index++)
    		{
    			tDnn = task.kbrt_pms_get_dnn(task_dnn_index);
    			net_and_second_id_key key = new net_and_second_id_key(tDnn.kbrt_pms_get_segment().
    							get_uid(),tDnn.get_uid());
    			// The task's key is dropped whatever happens next. If the merged node is still a
    			// value under another key, it is shared with a remaining task or with an
    			// equivalent A0 node, and it stays.
    			mergedDnn = m_temp_dnn.get(key);
    			m_temp_dnn.remove(key);
    			if(null != mergedDnn && m_temp_dnn.containsValue(mergedDnn))
    			{
    				// Node is still referred to by another task: only this task's patterns leave it.
    				if(((kbrtc_pms_dnn)mergedDnn).kbrt_pms_dnn_terminal_p())
    				{
    					// Only this task's patterns come off the shared terminal node, which is
    					// reported as modified rather than deleted.
    					Enumeration patternsEnum= cons_cell_ImprovementUtil.elements(((kbrtc_pms_dnn) tDnn).kbrt_pms_get_patterns());
    					while(patternsEnum.hasMoreElements())
    					{
    						((kbrti_pms_terminal_node) mergedDnn).kbrtx_remove_pattern((kbrtc_pms_pattern)patternsEnum.nextElement());
    					}
    					addToModifiedDnns(mergedDnn);
    				}
    			}
    			else
    			{
    				// Unshared nodes go through remove_node_from_control, which also detaches them
    				// from their predecessors. A null mergedDnn, from a key that was never mapped,
    				// matches neither instanceof branch there and is ignored.
    				remove_node_from_control(((kbrtc_pms_dnn)mergedDnn));
    			}
    		}
    	}
    	//Clear Spn's which have neither an SP nor successors
    	List tempSpn = new ArrayList();
    	// Matching SPNs are collected first and removed together afterwards. The recorded indexes
    	// are the ones the nodes held; remaining SPNs keep their old indexes, since nothing here
    	// renumbers them.
    	for(Object obj:m_spn_array)
    	{
    		if(null != obj)
    		{
	    		tSpn = (kbrti_pms_spn)obj;
	    		//If SPN doesnt have any successors and SP
	    		if (null == tSpn.kbrt_pms_get_sp() && !hasSuccessors(tSpn))
	    		{
	    			int index = tSpn.kbrt_pms_get_node_index();
	    			tempSpn.add(tSpn);
	    			addToDeletedspnList(index);
	    		}
    		}
    	}
		if(!DataUtil.isNullorEmpty(tempSpn))
		{
			m_spn_array.removeAll(tempSpn);
			tempSpn.clear();
		}
    	//Delete remaining SPN's
    	for(kbrti_pms_task task:m_unloaded_tasks)
    	{
    		// remove_node_from_control refuses SPNs that still have successors or are already gone
    		// from m_spn_array, such as those the sweep removed; the key is dropped either way.
    		int task_max_spn_index = task.kbrt_pms_get_max_spn_index();
    		for(int task_spn_index=0; task_spn_index<task_max_spn_index;task_spn_index++)
    		{
    			tSpn = task.kbrt_pms_get_spn(task_spn_index);
    			net_and_second_id_key key = new net_and_second_id_key(tSpn.kbrt_pms_get_segment().
						get_uid(),tSpn.get_uid());
    			mergedSpn =  m_temp_spn.get(key);
    			remove_node_from_control(mergedSpn);
    			m_temp_spn.remove(key);
    		}
    	}
    	
    }
    
    /**
     * False for a null node and for a null or empty successor enumeration.
     */
    private boolean hasSuccessors(kbrti_pms_node node)
    {
    	if(null != node)
    	{
    		Enumeration successors = node.kbrt_pms_get_node_successors();
    		if(null != successors && successors.hasMoreElements())
    		{
    		  return true;
    		}
    	}
    	return false;
    }
    /**
     * Creates the list on first use and skips an index already present, so the list holds distinct
     * values; contains compares the boxed Integers by value.
     */
    private void addToDeletedspnList(int spnIndex)
	{
		if(null == deletedSpnIndex)
		{
			deletedSpnIndex = new ArrayList<Integer>();
		}
		if(!deletedSpnIndex.contains(spnIndex))
		{
			deletedSpnIndex.add(spnIndex);
		}
		
	}
    
    /**
     * Same rule as addToDeletedspnList, applied to DNN indexes.
     */
    private void addToDeletedDnnList(int index)
	{
		if(null == deletedDnnIndex)
		{
			deletedDnnIndex = new ArrayList<Integer>();
		}
		if(!deletedDnnIndex.contains(index))
		{
			deletedDnnIndex.add(index);
		}
		
	}
    
    

    /**
     * Asks every loaded task to load its own control, without stopping at the first success, and
     * returns true if any of them reports nets. m_loaded_tasks must already exist, which
     * kbrt_get_loaded_tasks or a non-null kbrt_set_loaded_tasks call ensures.
     */
    @Override
    public boolean kbrt_pms_fully_load_control()
    {
		/*
		 * We need to load control for the tasks
		 */
		boolean nets_exist_p = false;
        
		for(kbrti_pms_task task: m_loaded_tasks)
		{
			if (task.kbrt_pms_fully_load_control()) 
			{
			   nets_exist_p = true;
			}
		}
   
        return nets_exist_p;
    }
    
    
    /**
    *
    * <br><em>INTERNAL</em>
    */
    private boolean remove_node_from_control(kbrti_pms_node node)
   {
        // Removes a node only if it is still in its array and has no successors, and returns true
        // in that case. A removed DNN detaches itself from its predecessors and retries removal on
        // each, so deletion cascades upward. Example: removing terminal D2 in S -> D1 -> D2 frees
        // D1, which then frees S, and all three indexes are recorded. Null or non-matching nodes
        // return false.
        if (((node instanceof kbrti_pms_spn)))
        {
            kbrti_pms_spn mergedSpn = (kbrti_pms_spn) node;
            if(null != mergedSpn)
            {
            	if(!m_spn_array.contains(mergedSpn))
            	{
            		return false;
            	}
            }
            else
            {
            	return false;
            }
            //If Node doesnt have successors, then it can be removed
            if(!hasSuccessors(mergedSpn))
            {
	            int spnIndex = mergedSpn.kbrt_pms_get_node_index();
	            m_spn_array.remove(mergedSpn);	                
                // kbrt_pms_delete_node runs only when the SPN has an SP; clean runs in both cases.
                if(null == mergedSpn.kbrt_pms_get_sp())
                {
                	mergedSpn.clean();
                }
                else
                {
                	mergedSpn.kbrt_pms_delete_node();
                	mergedSpn.clean();
                }
	            addToDeletedspnList(spnIndex);
	            return true;
            }
        }
        // An SPN that still has successors falls through to here and, unless it is also a DNN,
        // ends at the final return false.
        if (((node instanceof kbrti_pms_dnn)))
        {
            kbrtc_pms_dnn mergedDnn = (kbrtc_pms_dnn) node;
	        
	        if(null != mergedDnn)
	        {
            	if(!m_dnn_array.contains(mergedDnn))
            	{
            		return false;
            	}
            }
            else
            {
            	return false;
            }
            
            //If Node doesnt have successors, then it can be removed
            if(!hasSuccessors(mergedDnn))
            {
            	
	        	// hande patterns in Terminal Node
	            
	            if (mergedDnn.kbrt_pms_dnn_terminal_p()) 
	            {
	            	// A removed terminal node first drops all of its patterns.
	            	Enumeration patternsEnum= cons_cell_ImprovementUtil.elements(mergedDnn.kbrt_pms_get_patterns());
	               	while(patternsEnum.hasMoreElements())
	                {
	               		((kbrti_pms_terminal_node) mergedDnn).kbrtx_remove_pattern((kbrtc_pms_pattern)patternsEnum.nextElement());
	               	}
	            }
	            int dnnIndex = mergedDnn.kbrt_pms_get_node_index();
	            kbrti_pms_node predLeft = mergedDnn.kbrt_pms_get_left_predecessor();
	            kbrti_pms_node predRight = mergedDnn.kbrt_pms_get_right_predecessor();
	            if(null == predLeft && null == predRight)
	            {
	            	mergedDnn.clean();
	            }
	            else
	            {
	            	//Handle Remove_Node_From_Control on left and right predecesor and cleanup on the node
	            	// remove the successor and call remove Node from control on both the preds,
	            	if (predLeft != null)
		            {   
	            		// The successor link is cut before the recursive call so that the
	            		// predecessor's hasSuccessors check can see it is free.
	            		removeSuccessor(predLeft, mergedDnn);	            	
		                remove_node_from_control(predLeft);
		            }
		            if (predRight != null)
		            {
		            	removeSuccessor(predRight, mergedDnn);
		                remove_node_from_control(predRight);
		            }
		            mergedDnn.clean();
	            }
	            // The node leaves m_dnn_array only after its predecessors are handled; its index
	            // was read before clean ran.
	            m_dnn_array.remove(mergedDnn);
	            addToDeletedDnnList(dnnIndex);
	            return true;
	            
            }
            else
        	{
            	// e.g. IF a = b then z = 0, IF x = 4 then x = 5, x is removed from the KB then 
            	// node X = 4  cannot be removed from control
            	return false;
        	}
        }
        return false;
    }

  
    /**
     * Returns the merged copy of a task node, creating and wiring it when needed; a null node, or
     * one of neither kind, gives null.
     */
    private kbrti_pms_node copy_node_to_control(kbrti_pms_node node)
    {
    	String copy_node_to_control = "copy_node_to_control";
    	
        if (node == null)
        {
            return null;
        }
        else
        if (((node instanceof kbrti_pms_spn)))
        {
            kbrti_pms_spn spn = (kbrti_pms_spn) node;
           
            // The SPN makes its own merged copy. put overwrites any earlier entry, so the map
            // holds the latest copy for this key.
            kbrti_pms_spn newSpn= (kbrti_pms_spn)(spn.kbrtx_pms_copy_node_to_control(this));
           
           
            net_and_second_id_key key = new net_and_second_id_key(spn.kbrt_pms_get_segment().
                                                         get_uid(), spn.get_uid());
            m_temp_spn.put(key, newSpn);
            return newSpn;
        }
        else
        if ((node instanceof kbrtc_pms_dnn))
        {
            kbrtc_pms_dnn dnn = (kbrtc_pms_dnn)node;
            kbrtc_pms_dnn newDnn;
            int dnnType = dnn.kbrt_pms_get_dnn_type();
            if (dnn.kbrt_pms_dnn_terminal_p()) 
            {
            	// Terminal nodes are created with their type raised by 100, so type 3 becomes 103
            	// when passed to kbrtx_pms_find_or_create_dnn.
            	dnnType += 100;
            }
            net_and_second_id_key key = new net_and_second_id_key(dnn.kbrt_pms_get_segment().
                                                         get_uid(), dnn.get_uid());
            newDnn  = (kbrtc_pms_dnn)m_temp_dnn.get(key);
	        // With no entry for this key, an equivalent A0 node merged for another task is reused.
	        // This key is mapped to it as well, which is what makes containsValue true during
	        // removal. The node is added to the modified list once per pattern, so it can appear
	        // there several times.
	        if ((null == newDnn) && !m_temp_dnn.isEmpty())
	        {
	        	/*
	        	 * Node might already have been added by another task, use the copy to refer to this same
	        	 * node as there is no indexing for A0 nodes and no need to extract further information
	        	 */
	        	Iterator<kbrti_pms_dnn> itr = m_temp_dnn.values().iterator();
	        	while(itr.hasNext())
	        	{
	        		kbrti_pms_dnn currElem = itr.next();
	        		if(checkEquiValence(currElem, dnn))
	        		{
	        			newDnn = (kbrtc_pms_dnn) currElem;
	        			//As A0 node is equivalent for the dnn
	        			//Refer to the same node for the pattern also
	        			if (dnn.kbrt_pms_dnn_terminal_p())
	        	        {
	        				Enumeration patternsEnum= cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_get_patterns());
	        	           	while(patternsEnum.hasMoreElements())
	        	            {
	        	           		kbrtc_pms_pattern pattern = (kbrtc_pms_pattern)patternsEnum.nextElement();
	        	           		pattern.m_dnn = newDnn;
	        	           		((kbrti_pms_terminal_node) newDnn).kbrtx_add_pattern(pattern);
	        	           		addToModifiedDnns(newDnn);
	        	           	}
	        	        }
	        			m_temp_dnn.put(key, newDnn);
	        			break;
	        		}
	        	}
	        }
            // Still null means a fresh node is needed; kbrtx_pms_find_or_create_dnn registers it
            // under key before its predecessors are copied.
            if (null == newDnn)
            {
                newDnn = kbrtx_pms_find_or_create_dnn(
                                               dnnType,
                                               dnn.kbrt_pms_get_code(),
                                               dnn.kbrt_pms_get_segment(),
                                               null,
                                               dnn.get_uid(),
                                               dnn.kbrt_pms_get_node_index()
                                              );

                kbrti_pms_node newLeftP = null;
                kbrti_pms_node newRightP = null;
                // A DNN predecessor already merged is found by key. An SPN predecessor, or a DNN
                // not yet merged, goes back through copy_node_to_control, and a null predecessor
                // stays null.
                kbrti_pms_node leftP = dnn.kbrt_pms_get_left_predecessor();
                if ((null != leftP)&&(leftP instanceof kbrti_pms_dnn))
                {
                    key = new net_and_second_id_key(((kbrti_pms_dnn)leftP).kbrt_pms_get_segment().
                                                                get_uid(),
                                                    ((kbrti_pms_dnn)leftP).get_uid());
                    newLeftP = m_temp_dnn.get(key);
                }

                if (null == newLeftP)
                {
                    newLeftP = copy_node_to_control(leftP);
                }

                kbrti_pms_node rightP = dnn.kbrt_pms_get_right_predecessor();
                if ((null != rightP) && (rightP instanceof kbrti_pms_dnn))
                {
                    key = new net_and_second_id_key(((kbrti_pms_dnn)rightP).kbrt_pms_get_segment().
                                                                 get_uid(),
                                                    ((kbrti_pms_dnn)rightP).get_uid());
                    newRightP = m_temp_dnn.get(key);
                }

                if(null == newRightP)
                {
                    newRightP = copy_node_to_control(rightP);
                }

                // Predecessors are linked only after both sides have been resolved.
                newDnn.kbrtx_fill_dnn(newLeftP,newRightP);

                if (m_use_indexing_p)
                {
                	try 
                	{
                		// Each predecessor's index count is compared before and after
                		// kbrtx_fill_access_info; one whose count changes, for example from 2 to
                		// 3, is reported as modified.
                		int leftIndexBefore = 0;
                		int rightIndexBefore = 0; 
                		
                		if(null != newLeftP)
                		{
                			leftIndexBefore = newLeftP.kbrt_pms_get_no_indexes();
                		}
                		
                		if(null != newRightP)
                		{
                			rightIndexBefore = newRightP.kbrt_pms_get_no_indexes();
                		}
                		
                		newDnn.kbrtx_fill_access_info();
                		
                		if(null != newLeftP && leftIndexBefore != newLeftP.kbrt_pms_get_no_indexes() )
                			addToModifiedNode(newLeftP);
                		
                		if(null != newRightP && rightIndexBefore != newRightP.kbrt_pms_get_no_indexes())
                			addToModifiedNode(newRightP);
						
					} catch (exc_internal_error ie) 
					{
						
						// The exception is only logged at debug level; the node is kept and its
						// patterns are still attached below.
						logging.debugT(ie.getClass().getName() + " occured in " + copy_node_to_control +
									" in " + logging.getClass().getName() );
						logging.debugT("Index is not set yet - see note 851517 for possible optimization");
					}					
                }
                // handle patterns in Terminal Node
                if (dnn.kbrt_pms_dnn_terminal_p())
                {
                	// Each pattern of the task node is pointed at the merged node and added to it.
                	Enumeration patternsEnum= cons_cell_ImprovementUtil.elements(dnn.kbrt_pms_get_patterns());
                   	while(patternsEnum.hasMoreElements())
                    {
                   		kbrtc_pms_pattern pattern = (kbrtc_pms_pattern)patternsEnum.nextElement();
                   		pattern.m_dnn = newDnn;
                   		((kbrti_pms_terminal_node) newDnn).kbrtx_add_pattern(pattern);
                   	}
                }
            }
            // A node found directly under its key returns here without its patterns being added
            // again.
            return newDnn;
        }
        return null;
    }
    
    /**
     * Routes the node by concrete class; a node of neither class is ignored.
     */
    private void addToModifiedNode(kbrti_pms_node modifiedNode)
	{
		if(modifiedNode instanceof kbrtc_pms_dnn )
		{
			addToModifiedDnns((kbrtc_pms_dnn)modifiedNode);
		}
		if(modifiedNode instanceof kbrtc_pms_spn )
		{
			addToModifiedSpns((kbrtc_pms_spn)modifiedNode);
		}
	}
	/**
	 * Only two A0 nodes of exactly the same runtime class are compared with isEquivalent; nulls,
	 * other DNN kinds and mixed subclasses never count as equivalent.
	 */
	private boolean checkEquiValence(kbrti_pms_dnn currElem, kbrti_pms_dnn dnn) 
    {
		if(null != currElem && null != dnn)
		{
			if((!(currElem instanceof kbrtc_pms_dnn_a0)) || (!(dnn instanceof kbrtc_pms_dnn_a0)))
			{
				return false;
			}
			else
			{
				//If the class are not equal the nodes cannot be equal
				if(currElem.getClass()!= dnn.getClass())
				{
					return false;
				}
				else
				{
					return currElem.isEquivalent(dnn);
				}				
			}
			
		}
		else
		{
			return false;
		}	
	}


	private kbrti_pms_spn copySpnToControl(kbrti_pms_spn spn)
	{
		kbrti_pms_sp sp = null;
	    kb_cstic cstic = null;
	    kbrti_pms_sp m_sp = spn.kbrt_pms_get_sp();
	    if(m_sp.kbrt_pms_sp_type() > 4)
	    {
	        cstic = ((kbrti_pms_sp_cstic) m_sp).kbrt_pms_get_cstic();
	        sp = kbrtx_require_sp(m_sp.kbrt_pms_sp_type(),cstic);
	    }
	   
	    else
	    {
	    	sp = kbrtx_require_sp(m_sp.kbrt_pms_sp_type(),null);
	    }
	    
	    spn = new kbrtc_pms_spn(spn.get_uid(),  spn.kbrt_pms_get_node_index(), sp, 
	    				spn.kbrt_pms_sp_get_class1(), spn.kbrt_pms_get_segment());
	    
	    sp.kbrtx_add_spn(spn.kbrt_pms_sp_get_class1(), spn);
		return spn;
	}
	
	/**
	 * Lists each loaded task's text. The uid and seq_no in every entry belong to this merged task,
	 * not to the listed task.
	 */
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("#[Merged Task: [");
		
		if(!DataUtil.isNullorEmpty(m_loaded_tasks))
		{
			for(kbrti_pms_task task:m_loaded_tasks)
			{
				buff.append("{" + task.expl_get_text()
									+ " uid " + get_uid() + " seq_no " + kbrtx_seq_no() + "}");
			}
		}
		
		buff.append(" in KB " + get_kb().toString() + "]");
		return buff.toString();
	}
	
	
	
	
	/**
	 * Dispatches on concrete class to call kbrtx_remove_successor; other node kinds are left
	 * unchanged.
	 */
	private void removeSuccessor(kbrti_pms_node node, kbrti_pms_dnn sucDdnn)
	{
		if(node instanceof kbrtc_pms_dnn)
		{
			((kbrtc_pms_dnn)node).kbrtx_remove_successor(sucDdnn);
		}
		else if (node instanceof kbrtc_pms_spn)
		{
			((kbrtc_pms_spn)node).kbrtx_remove_successor(sucDdnn);
		}
	}

	
	/**
	 * Empties the per-cstic SP tables, node arrays, merge maps and change lists, while the task
	 * lists and flags keep their values.
	 */
	@Override
	public void clean()
	{
		for(kbrtc_pms_sp sp:m_sp_array)
		{
			sp = null;
		}
		for(hashtable sp:m_sp_by_cstic_array)
		{
			if(null != sp)
			{
				sp.clear();
			}
		}
		if(null != m_spn_array)
		{
			m_spn_array.clear();
		}
		if(null != m_dnn_array)
		{
			m_dnn_array.clear();
		}
		if(null != m_temp_spn)
		{
			m_temp_spn.clear();
		}
		if(null != m_temp_dnn)
		{
			m_temp_dnn.clear();
		}	
		if(null != deletedDnnIndex)
		{
			deletedDnnIndex.clear();
		}
		if(null != deletedSpnIndex)
		{
			deletedSpnIndex.clear();
		}
		if(null != newlyAddedDnns)
		{
			newlyAddedDnns.clear();
		}
		if(null != newlyAddedSpns)
		{
			newlyAddedSpns.clear();
		}
		if(null != modifiedDnns)
		{
			modifiedDnns.clear();
		}
		if(null != modifiedSpns)
		{
			modifiedSpns.clear();
		}
	}

}
