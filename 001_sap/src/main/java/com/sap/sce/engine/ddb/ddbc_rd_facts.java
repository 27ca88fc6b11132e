package com.sap.sce.engine.ddb;

import com.sap.sxe.tms.imp.tmse_status;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.imp.po.poc_node;
import com.sap.sxe.util.imp.po.poc_spo_t;
import com.sap.sxe.util.imp.po.poi_data;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.NoSuchElementException;

/** container for facts */
public class ddbc_rd_facts extends poc_spo_t implements ddbi_fact_container {
    
    /**
     * Index from binding to fact, created on the first push of a fact with a hashable binding and
     * null until then. It holds only ddbc_rd_fact entries whose binding UserDomainFacetHelper
     * accepts as hashable.
     */
    private HashMap<domain, ddbc_rd_fact> listOfDomFactBindings;

    /** internal constructor */
    ddbc_rd_facts(ddbc_variable variable,
        ddbc_rd_fact top_node) {
        super(variable, top_node, null);
    }

    /** pushes fact onto container.
        @param obj object to be pushed
    */
    @Override
    public void push(ddbi_fact obj) {

        push(obj, true);
    }

    /** pushes fact onto container.
        @param obj object to be pushed
    */
    public void push(ddbi_fact obj, boolean placeAsWell) {
            
        // The node is inserted into the underlying structure before the index is updated. An index
        // entry with an equal binding is replaced by this fact.
        po_isrt_node((poc_node)obj, placeAsWell);
        addToDomainIndex(obj);
    }

    /** deletes fact from container.
        @param obj object to be deleted
    */
    @Override
    public boolean delete(ddbi_fact obj) {

        return delete(obj, true);
    }

    /** deletes fact from container.
        @param obj object to be deleted
    */
    public boolean delete(ddbi_fact obj, boolean delFromIndex) {

        // deletes one
        ((poc_node)obj).po_delete_node();
        // With delFromIndex false the index entry stays. lookUpFactByBinding reads the index
        // first, so such callers must keep it in step themselves.
        if(delFromIndex) {
            removeToDomainIndex(obj);
        }
        // Always reports true, whatever the node deletion did.
        return true;
    }

    /** iterates through elements of container */
    @Override
    public Enumeration elements() {

        return po_elements();
    }

    /**
        Returns first element of container.
        @exception NoSuchElementException no such element exists
    */
    @Override
    public Object first() throws NoSuchElementException {

        Object obj = po_find_top_node_p();
        // An empty container throws instead of returning null.
        if (obj == null)
            throw new NoSuchElementException();

        return obj;
    }

    /**
        Finds a fact belonging to the actual container with equal binding <code>key</code>.
        Doesn't call method <code>tms_check_member_p</code> of given fact, so caller
        must check this method on returned fact if necessary.
        @param key binding of fact to be searched for.
        @return fact belonging to container in container's actual tms for given binding;
        null, if no fact for given binding exists.
    */
    @Override
    public ddbi_fact ddbx_find_by_binding(binding key) {

        return (ddbi_fact)po_find_p((poi_data) key);
    }

    @Override
    public ddbi_fact ddbx_find_by_status(ddbc_status ddbstatus) {

        Enumeration e = po_elements ();
        while (e.hasMoreElements ()) {
            ddbc_rd_fact fact = (ddbc_rd_fact)e.nextElement ();
            ddbc_status status = fact.ddbx_get_status ();
            // Facts without a status are skipped, and the first match in enumeration order wins.
            if (status!=null && status.equals (ddbstatus))
                return fact;
        }
        return null;
    }

    /**
        Finds a fact belonging to the actual container with equal binding <code>key</code>
        or creates a new fact with given binding. If a fact has to be created, it
        is immediately pushed onto container.
        @param key binding of fact to be searched for or to be created
        @param ddb handle on the kb
        @return fact belonging to container in container's actual tms for given binding;
        will never be null.
    */
    protected ddbi_fact ddbx_find_or_create_fact(ddbc ddb, domain key) {

        // try to find fact with given key
        ddbi_fact fact = ddbx_find_by_binding(key);
        if (fact != null)
            return fact;
    
        // create new fact and push it onto container
        fact = new ddbc_rd_fact(ddb, key); 
        // A new fact is placed and also indexed, as push(fact, true).
        push(fact);
        return fact;
    }
    
    
    @Override
    public ddbc_fact_seq ddbx_get_minimal_in_facts()
    {
      ddbc_fact_seq result=new ddbc_fact_seq();  
      for(Enumeration e=elements();e.hasMoreElements();)
      {
        ddbc_rd_fact fact=(ddbc_rd_fact) e.nextElement();  
        if(fact.tms_get_fact_status()==tmse_status.C_IN)
          result.pushz(fact);
      }
      return result;
    }

    /**
     * Removes the node from the register of nodes of this order, its links included; returns
     * true if it was registered.
     */
    public boolean poClearNodeRegister(poc_node node) {
        boolean registered = m_nodes.contains(node);
        pox_delete_node(node);
        return registered;
    }

    /** Empties the container: every fact leaves the order, and the index is dropped. */
    public void clean() {
        for (Enumeration e = po_elements(); e.hasMoreElements();) {
            pox_delete_node((poc_node) e.nextElement());
        }
        listOfDomFactBindings = null;
    }

    public boolean clearNodeRegister(ddbi_fact node){
        return poClearNodeRegister((poc_node)node);
    }
    
    /* lookUpFactByBinding - search for a specific fact in the datastructure.
     * The behavior depends on the datastructure chosen for the fact storage.
     * Without the index, the fact is searched in the list of all facts, which is linear in
     * the length of the list.
     */
    public ddbc_rd_fact lookUpFactByBinding (domain dom){

        // if there is a HashMap
        if(listOfDomFactBindings != null){
            // of the right datatype
            if(UserDomainFacetHelper.isHashable(dom)){
                // For a hashable binding with an index, a miss returns null without falling back
                // to the scan.
                return listOfDomFactBindings.get(dom);
            }
        } 
        // no HashMap -> do the normal loop
        Enumeration facts = elements();
        if (facts != null) {
            while (facts.hasMoreElements()) {
                ddbc_rd_fact fact = (ddbc_rd_fact) facts.nextElement();
                if (fact.m_binding.equals(dom)) {
                    return fact;
                }
            }
        }
        
        return null;
    }
    
    private void addToDomainIndex(ddbi_fact obj) {
        // Facts of other types are stored but never indexed, so they are found only by the scan.
        if(obj instanceof ddbc_rd_fact) {
            if(UserDomainFacetHelper.isHashable(((ddbc_rd_fact)obj).m_binding)) {
                if(listOfDomFactBindings == null) {
                    // create
                    listOfDomFactBindings = getHashSetForDomainSorting();
                }
                
                // add
                listOfDomFactBindings.put(((ddbc_rd_fact)obj).m_binding, ((ddbc_rd_fact)obj));
            }
        }
    }
    
    private void removeToDomainIndex(ddbi_fact obj) {
        if(obj instanceof ddbc_rd_fact) {
            // if there is a HashMap
            if(listOfDomFactBindings != null){
                listOfDomFactBindings.remove(((ddbc_rd_fact)obj).m_binding);
            }
        }
    }
    
    private HashMap<domain, ddbc_rd_fact> getHashSetForDomainSorting() {
        return new HashMap<domain, ddbc_rd_fact>();
    }
}
