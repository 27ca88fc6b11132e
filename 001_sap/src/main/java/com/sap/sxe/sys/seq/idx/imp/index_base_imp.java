/*
 * Holds a named table of rows with named columns and answers lookups and range queries through
 * sorted indices built over that table. The constructor copies the rows into its own list and
 * records each column name with its position. create_primary_index and create_index then build
 * sorted_index_imp objects, passing this instance, the chosen columns and a running counter, and
 * keep every one in m_indices. The get_rows_ge, get_rows_lt and get_rows_gelt range queries need a
 * primary index and use only that index. get_rows_generic instead takes the first index, in
 * creation order, whose columns fit the query. Each query turns its pairs into a sorted set of
 * column names, checks that the index fits, puts each value at the slot the index gives for its
 * column, and wraps the rows the index returns in a result set named after that index.
 */
package com.sap.sxe.sys.seq.idx.imp;

import com.sap.sxe.sys.comparable;
import com.sap.sxe.sys.seq.hashtable;
import com.sap.sxe.sys.seq.idx.index_base;
import com.sap.sxe.sys.seq.idx.index_query_pair;
import com.sap.sxe.sys.seq.idx.result_set;
import com.sap.sxe.sys.seq.idx.sorted_index;
import com.sap.sxe.sys.seq.vector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class index_base_imp implements index_base {

    private String m_name;
    private String[] m_columns;
    /**
     * Filled in the constructor with each column name and its position in m_columns;
     * get_column_idx reads the position back as an Integer.
     */
    private hashtable m_column_idx_by_name;
    
    // container of sorted_index
    private sorted_index m_primary_index;
    /**
     * Every index built so far, the primary index included, in creation order; get_fitting_index
     * scans them in that order.
     */
    private Collection/*sorted_index*/ m_indices;
    
    // container of all rows (vector of rows)
    private Collection/*index_row*/ m_rows;
    
    // internally used for generating index names
    private int m_index_counter;
    
    // if primary index is called/requested multiple times
    private vector/*index_row*/ m_cached_primary_index;
    
    /**
     * Only the list is this instance's own; the row objects themselves are shared with the
     * caller's vector.
     */
    public index_base_imp(String name, String[] columns, vector/*<index_row>*/ rows) {
        m_name=name;
        m_columns=columns;
        m_rows=new ArrayList(rows.length());
        for (Iterator it = rows.iterator(); it.hasNext();)
            m_rows.add(it.next());
        m_indices=new ArrayList();
        m_column_idx_by_name=new hashtable(columns.length);
        for (int i=0; i<columns.length; i++)
            m_column_idx_by_name.push(columns[i],i);
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#create_primary_index() */
    public void create_primary_index() {
        // Keys on every column in declared order. Calling this again replaces m_primary_index, but
        // the earlier index stays in m_indices and still counts in get_index_count.
        m_primary_index = new sorted_index_imp(this, m_columns, m_index_counter);
        m_indices.add(m_primary_index);
        // Incremented after each build, so the first index gets 0, the next 1, and so on,
        // whichever create method made it.
        m_index_counter++;
        // Dropping the cache makes get_primary_index_rows rebuild from the new primary index
        // instead of returning the old one's rows.
        m_cached_primary_index=null;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#create_primary_index(String[]) */
    public void create_primary_index(String[] idx_columns) {
        m_primary_index = new sorted_index_imp(this, idx_columns, m_index_counter);
        m_indices.add(m_primary_index);
        m_index_counter++;
        m_cached_primary_index=null;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#has_primary_index_p() */
    public boolean has_primary_index_p() {
        return (m_primary_index != null);
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_index_count() */
    public int get_index_count() {
        return m_indices.size();
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#create_index(String[]) */
    public void create_index(String[] idx_columns) {
        // A secondary index: it joins m_indices for get_rows_generic but leaves m_primary_index
        // and its cache untouched.
        sorted_index index=new sorted_index_imp(this,idx_columns,m_index_counter);
        m_indices.add(index);
        m_index_counter++;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_primary_index_rows() */
    public vector/*<index_row>*/ get_primary_index_rows() {
        if (m_primary_index==null)
            return null;
        // The vector is built once and the same object is returned on every later call until a
        // primary index is created again, so all callers share it.
        if (m_cached_primary_index==null)
            m_cached_primary_index=new vector(m_primary_index.get_sorted_rows());
        return m_cached_primary_index;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_rows_ge(index_query_pair[]) */
    public result_set/*<index_row>*/ get_rows_ge(index_query_pair[] query) {
        if (m_primary_index == null)
            return null;
        // Repeated column names collapse in the set; a query with no pairs gives null rather than
        // every row.
        Collection query_columns=get_column_set(query);
        if (query_columns.size()==0)
            return null;
        if (!m_primary_index.has_fitting_columns_p(query_columns))
            return null;
        comparable[] values=determine_query_values(m_primary_index,query);
        result_set/*<index_row>*/ result=new result_set_imp(new vector(m_primary_index.get_ge(values)),m_primary_index.get_name());
        return result;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_rows_lt(index_query_pair[]) */
    public result_set/*<index_row>*/ get_rows_lt(index_query_pair[] query) {
        if (m_primary_index == null)
            return null;
        Collection query_columns=get_column_set(query);
        if (query_columns.size()==0)
            return null;
        if (!m_primary_index.has_fitting_columns_p(query_columns))
            return null;
        comparable[] values=determine_query_values(m_primary_index,query);
        result_set/*<index_row>*/ result=new result_set_imp(new vector(m_primary_index.get_lt(values)),m_primary_index.get_name());
        return result;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_rows_gelt(index_query_pair[], index_query_pair[]) */
    public result_set/*<index_row>*/ get_rows_gelt(index_query_pair[] query_low, index_query_pair[] query_high) {
        if (m_primary_index==null)
            return null;
        Collection query_columns_low=get_column_set(query_low);
        if (query_columns_low.size()==0)
            return null;
        Collection query_columns_high=get_column_set(query_high);
        if (query_columns_high.size()==0)
            return null;
        Collection query_columns=null;
        // The two bounds must name nested column sets, and the wider set is tested. For example,
        // low {a} with high {a,b} tests {a,b}, while low {a} with high {b} returns null.
        if (is_subquery_of_p(query_columns_low,query_columns_high)) {
            query_columns=query_columns_high;
        } else if (is_subquery_of_p(query_columns_high,query_columns_low)) {
            query_columns=query_columns_low;
        } else {
            return null;
        }
        // The wider set and each bound's own set must all fit the primary index.
        if (!m_primary_index.has_fitting_columns_p(query_columns)
            || !m_primary_index.has_fitting_columns_p(query_columns_low)
            || !m_primary_index.has_fitting_columns_p(query_columns_high))
            return null;
        comparable[] values_low=determine_query_values(m_primary_index,query_low);
        comparable[] values_high=determine_query_values(m_primary_index,query_high);
        result_set/*<index_row>*/ result=new result_set_imp(new vector(m_primary_index.get_gelt(values_low,values_high)),m_primary_index.get_name());
        return result;
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_rows_generic(index_query_pair[]) */
    public result_set/*<index_row>*/ get_rows_generic(index_query_pair[] query_generic) {
        Collection query_columns=get_column_set(query_generic);
        // An empty generic query returns the whole primary index order, using the shared cached
        // vector.
        if (query_columns.size()==0) {
            if (m_primary_index==null)
                return null;
            return new result_set_imp(get_primary_index_rows(),m_primary_index.get_name());
        }
        sorted_index idx=get_fitting_index(query_columns);
        if (idx==null) {
            // Unlike the range queries, a missing fitting index still yields a result_set object
            // rather than null.
            return new result_set_imp(1);
        }
        
        comparable[] values_generic=determine_query_values(idx,query_generic);
        return new result_set_imp(new vector(idx.get_generic(values_generic)),idx.get_name());
    }
    
    /** @see com.sap.sxe.sys.seq.idx.index_base#get_name() */
    public String get_name() {
        return m_name;
    }
    
    private static boolean is_subquery_of_p(Collection query_1, Collection query_2) {
        // Equal sets count as subqueries of each other, so is_subquery_of_p holds in both
        // directions.
        return query_2.containsAll(query_1);
    }
    
    /**
     * The array has one slot per query pair, and each value goes to the slot the index reports for
     * its column. If the index reports a at 0 and b at 1, the query [b=5, a=3] gives [3, 5].
     * Reported slots must be below the pair count. Two pairs for the same column leave one slot
     * null.
     */
    private comparable[] determine_query_values(sorted_index idx, index_query_pair[] query) {
        comparable[] values=new comparable[query.length];
        for (int i=0; i<values.length; i++) {
            int query_index=idx.get_column_index(query[i].get_column());
            values[query_index]=query[i].get_value();
        }
        return values;
    }
    
    private SortedSet get_column_set(index_query_pair[] query) {
        // A TreeSet keeps the column names in natural order and drops duplicates, so query order
        // and repeats do not affect the fit checks.
        SortedSet set=new TreeSet();
        for (int i=0; i<query.length; i++) {
            index_query_pair pair=query[i];
            set.add(pair.get_column());
        }
        return set;
    }
    
    private sorted_index get_fitting_index(Collection columns) {
        for (Iterator it=m_indices.iterator(); it.hasNext();) {
            sorted_index idx=(sorted_index)it.next();
            // The first fitting index wins, so an index created earlier takes precedence over a
            // later one with the same fit.
            if (idx.has_fitting_columns_p(columns))
                return idx;
        }
        return null;
    }
    
    public int get_column_idx(String column) {
        // Expects a name that was passed to the constructor, since the stored value is unboxed
        // with no check.
        Object obj=m_column_idx_by_name.get(column);
        return ((Integer)obj).intValue();
    }
    
    public int get_row_count() {
        return m_rows.size();
    }
    
    public int get_column_count() {
        return m_column_idx_by_name.length();
    }
    
    public Collection/*<index_row>*/ get_rows() {
        // Returns the internal list itself, so changes made by a caller alter this table's rows.
        return m_rows;
    }
    
    public String[] get_column_names() {
        // The constructor's array is handed out as is.
        return m_columns;
    }
}
