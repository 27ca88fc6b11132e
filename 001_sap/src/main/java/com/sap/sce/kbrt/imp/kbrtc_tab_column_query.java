package com.sap.sce.kbrt.imp;

import com.sap.sce.kbrt.kb_class_query;
import com.sap.sce.kbrt.kb_class_query_seq;
import com.sap.sce.kbrt.kb_cstic;
import com.sap.sxe.util.atomic_sequence_domain;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.binding;
import com.sap.sxe.util.domain;
import com.sap.sxe.util.sequence_domain;
import com.sap.sxe.util.sequence_domain_element;
import com.sap.sxe.util.unconstrained_domain;
import com.sap.sxe.util.xnumeric_interval;
import com.sap.sxe.util.xnumeric_interval_domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;

/**
 * A single column condition of a table query: the binding the column must satisfy, the column
 * index, the cstic it belongs to, and a selectivity that orders several conditions with the lowest
 * value first.
 */
public class kbrtc_tab_column_query 
	implements Comparable, Serializable {

		
	// ----------------------------------------------
	// constants 
	// ----------------------------------------------
	
	/**
	 * Indicates an unconstrained column query
	 */
	public static final int C_UNCONSTRAINED_SIZE   =  0;
	
	/**
	 * Indicates an argument without size
	 */
	public static final int C_UNDEFINED_SIZE       = -1;

	/**
	 * Infinite selectivity
	 */
	private static final Float C_INFINITE = new Float(-999999F);

	/**
	 * Constant for selectivity of 0
	 */
	private static final Float C_ZERO     = new Float(0F);
	
		/**
	 * Constant for selectivity of 1
	 */
	private static final Float C_NEUTRAL   = new Float(1F);

	// ----------------------------------------------
	// rounding settings
	// ----------------------------------------------
	/** precision loss of doublevalues in the index: precision = 10^(-x) */
    private static final int C_DEFAULT_ROUNDING_BITS = 16;
	private static final long C_ZERO_COMPLEMENT = 9223372036854775807L;

	
	/**
	 * Rounding masks and precision are static, so all instances share them and setRoundingBits
	 * changes them for every instance. A remaining mask of zero means nothing has been set yet.
	 */
	private static long m_remaining_bits = 0;
	private static long m_rounding_bits = 0;
	
	private static float m_precision = 0;
		
	// ----------------------------------------------
	// instance variables
	// ----------------------------------------------
	
	/**
	 * The column
	 */
	private int m_column_index;

	/**
	 * The argument
	 */
	private binding m_binding;

	/**
	 * hashset
	 */
	 private HashSet m_hashset;
	
	/**
	 * The selectivity
	 */
	private Float m_selectivity;

	/**
	 * The cstic
	 */
	private kb_cstic m_cstic;

	// ----------------------------------------------
	// constructor
	// ----------------------------------------------

	/** 
	 * creates a column query based on binding, column index,
	 * column info and cstic.
	 */
	public kbrtc_tab_column_query(
		binding column_binding,
		int col_index,
		kbrtc_tab_column_info column_info,
		kb_cstic cstic
	){
		// init attributes
		this.m_binding = column_binding;
		this.m_column_index = col_index;
		this.m_cstic = cstic;
		// detemermine selectivity 
		if (column_info != null) {
			m_selectivity = determineSelectivity( column_binding, column_info);
		}
		else {
			// Without column info there is no value count to divide by. The neutral value 1 sorts
			// after any binding whose domain has no more elements than the column has values.
			m_selectivity = C_NEUTRAL;
		}
		// Sets the default masks only while nothing is set yet, so a value set earlier through
		// setRoundingBits is kept.
		if (m_remaining_bits == 0) 	setRoundingBits(C_DEFAULT_ROUNDING_BITS);
	}


	/**
	 * This method gets the kbrtc_tab_column_query by cstic
	 */
	public static kbrtc_tab_column_query get_tab_column_query_by_cstic(kbrtc_tab_column_query[] queries, kb_cstic cstic){
		// Matches cstics by identity and returns the first hit, or null when no query has the
		// cstic. The array must not hold null entries.
		for (int i = 0; i < queries.length; i++ ) {
			kbrtc_tab_column_query query = queries[i];
			if (cstic == query.kbrtx_get_cstic())  return query;
		}
		return null;
	}
	
	/** sets the precision 
	 */
	public static void setRoundingBits(int bits){
    	int count = bits;
    	// Only 17, 16, 15, 11, 7 and 3 bits are supported; any other count falls back to 16. The
    	// remaining masks are negative int literals, so widening them to long sign-extends them
    	// and each becomes the exact complement of its rounding mask. For example, 16 bits gives
    	// 0xFFFFFFFFFFFF0000.
    	if (count == 17){
    		m_rounding_bits = 0x0001FFFF;
    		m_remaining_bits = 0xFFFE0000;	
    	} else if (count == 16){
    		m_rounding_bits = 0x0000FFFF;
    		m_remaining_bits = 0xFFFF0000;	
    	} else if (count == 15){
    		m_rounding_bits = 0x00007FFF;
    		m_remaining_bits = 0xFFFF8000;
    	} else if (count == 11){
    		m_rounding_bits = 0x000007FF;
    		m_remaining_bits = 0xFFFFF800;
    	} else if (count == 7){
    		m_rounding_bits = 0x0000007F;
    		m_remaining_bits = 0xFFFFFF80;
    	} else if (count == 3){
    		m_rounding_bits = 0x00000007;
    		m_remaining_bits = 0xFFFFFFF8;
    	} else {
    		// set to default 16
    		m_rounding_bits = 0x0000FFFF;
    		m_remaining_bits = 0xFFFF0000;
    		count = 16;
    	}
    	// A double has 53 significand bits. The bits left after rounding are divided by log2 10; for
    	// example, 16 bits gives 37 / 3.3219, about 11.14.
    	int count_rel_bits = 53 - count;
		m_precision = (float) (count_rel_bits / (Math.log(10) / Math.log(2)));
	}	

	/** 
	 * Returns the precision 
	 */
	public static float getPrecision() {
		return m_precision;
	}
	

	
		
	/**
	 * This method checks whether cQueries are completely covered by mQueries,
	 * i.e. it uses a complete domain comparison.
	 */
	
	public static boolean isCoveredBy(kbrtc_tab_column_query[] cQueries, kbrtc_tab_column_query[] mQueries) {
		
		// If mQueries contains any condition where
		// the respective scope condition query is not equal to mQueries condition, return FALSE
		
		for (int j = 0; j < mQueries.length; j++) {
			// In the first pass, each constrained mQuery needs a cQuery on the same cstic whose
			// element count is no larger than its own. Element-wise membership is checked in the
			// second pass.
			kbrtc_tab_column_query mQuery = mQueries[j];
			kb_cstic cstic = mQuery.kbrtx_get_cstic();
			binding mBinding = mQuery.kbrtx_get_binding();
			// An unconstrained mQuery accepts anything, so this cstic needs no counterpart in
			// cQueries.
			if (mBinding instanceof unconstrained_domain) continue;
			kbrtc_tab_column_query cQuery = get_tab_column_query_by_cstic(cQueries, cstic);
			if (cQuery == null) return false;
			binding cBinding = cQuery.kbrtx_get_binding();
			//unconstrained scopevalue
			if (cBinding instanceof unconstrained_domain)    return false;
			if (!(cBinding instanceof domain)) { // single value restriction
				if (!(cBinding instanceof bdt_value)) return false;
				if (mQuery.kbrtx_contains_value((bdt_value)cBinding)) continue;
				return false;
			}
			else { // sequence_domain_interface
				int mLength = mQuery.kbrtx_get_size();
				int cLength = cQuery.kbrtx_get_size();
				// Size 0 marks an unconstrained binding and -1 a domain that is not a sequence;
				// neither can be compared by element count.
				if (     (mLength == 0) || (mLength == -1) // unconstrained or no domain
				      || (cLength == 0) || (cLength == -1) ) return false;
				// A cQuery with more elements cannot be covered. Equal or fewer elements still
				// need the element check below.
				if (mLength < cLength) return false;
			}
		}
		
		// If cQueries contains any condition where
		// the respective mQuery is not a superset return FALSE

		for (int i = 0; i < mQueries.length; i++) {
			kbrtc_tab_column_query mQuery = mQueries[i];
			kb_cstic cstic = mQuery.kbrtx_get_cstic();
			kbrtc_tab_column_query cQuery = get_tab_column_query_by_cstic(cQueries, cstic);
			if (cQuery == null) continue; // mQuery is unconstrained
			binding cBinding = cQuery.kbrtx_get_binding();
			binding mBinding = mQuery.kbrtx_get_binding();
			// Single values were fully checked in the first pass, so only sequence domains are
			// left here.
			if (!(cBinding instanceof sequence_domain)) continue;
			if (cBinding instanceof unconstrained_domain)    continue;
			if (mBinding instanceof unconstrained_domain)    continue;

			Enumeration dom = ((sequence_domain)cBinding).elements();
			while (dom.hasMoreElements()) {
				sequence_domain_element el = (sequence_domain_element)dom.nextElement();
				// single values should occur in m_query_seq
				if (el instanceof bdt_value) {
					if (mQuery.kbrtx_contains_value((bdt_value)el)) continue;
					return false;
				}
				// interval values : domain must not exceed mQuery
				else {
					if (!(el instanceof xnumeric_interval)) return false;
					// An interval that collapses to one value is checked as that value. A real
					// interval must be a member of the mQuery domain.
					sequence_domain_element el_singleton = ((xnumeric_interval)el).utilx_singleton_p();
					if (el_singleton != null) {
						if (el_singleton instanceof bdt_value) {
							if (mQuery.kbrtx_contains_value((bdt_value)el_singleton)) continue; 
							return false;
						}
					}
					else {
						if (!(mBinding instanceof domain)) return false;
						if (((domain)mBinding).util_member_p(el)) continue;  
						return false;
					}
				}
			}
		}
		// Also returned for an empty mQueries array.
		return true;
	}

	/**
	 * This method checks whether cQueries are completely covered by pQueries,
	 * i.e. it uses a complete domain comparison.
	 */
	public static boolean isCoveredBy(kbrtc_tab_column_query[] cQueries, kb_class_query_seq pQueries) {
		
		// If any pQuery has no cQuery restricting it to a single value, return FALSE

		Enumeration e = pQueries.elements();
		while (e.hasMoreElements()) {
			// In the first pass, every pQuery cstic needs a cQuery that allows exactly one value.
			// pQuery bindings count as single values, hence pLength 1 below.
			kb_class_query pQuery = (kb_class_query) e.nextElement();
			kb_cstic cstic = pQuery.kb_get_cstic();
			binding pBinding = pQuery.kb_get_binding();
			kbrtc_tab_column_query cQuery = get_tab_column_query_by_cstic(cQueries, cstic);
			if (cQuery == null) return false;
			binding cBinding = cQuery.kbrtx_get_binding();
			if (cBinding instanceof unconstrained_domain) return false;
			if (!(cBinding instanceof domain)) { // single value restriction
				if (cBinding instanceof bdt_value) {
					// pBinding is cast to bdt_value, so a pQuery matched by a single-value cQuery
					// must itself be bound to a value.
					if (!( ( (bdt_value) pBinding).equals((bdt_value) cBinding) )) return false;
				}
				else return false;
			}
			else { // sequence_domain_interface
					int pLength = 1;
					int cLength = cQuery.kbrtx_get_size();
					// With pLength fixed at 1, a sequence domain passes only when it has exactly
					// one element.
					if ( (cLength == 0) || (cLength == -1) ) return false; // unconstrained or no domain
					if (pLength < cLength) return false;
			}
		}

		e = pQueries.elements();
		while (e.hasMoreElements()) {
			kb_class_query pQuery = (kb_class_query) e.nextElement();
			kb_cstic cstic = pQuery.kb_get_cstic();
			kbrtc_tab_column_query cQuery = get_tab_column_query_by_cstic(cQueries, cstic);
			if (cQuery == null) continue; // pQuery is unconstrained
			binding cBinding = cQuery.kbrtx_get_binding();
			binding pBinding = pQuery.kb_get_binding();
			if (cBinding instanceof unconstrained_domain) continue;
			if (pBinding instanceof bdt_value) {
				if (cBinding instanceof bdt_value) {
					if (!pBinding.equals((bdt_value)cBinding) ) return false;
				} 
				else if (cBinding instanceof sequence_domain) {
					// The one element must equal the pQuery value, either directly or as a
					// singleton interval.
					if (((sequence_domain)cBinding).length() != 1) return false;
					
					Enumeration dom = ((sequence_domain)cBinding).elements();
					while (dom.hasMoreElements()) {
						sequence_domain_element cel = (sequence_domain_element)dom.nextElement();
					// single values should occur in m_query_seq
						if (cel instanceof bdt_value) {
							if (pBinding.equals((bdt_value)cel)) continue; 
							return false;
						}
						else { // not a value: must be a singleton interval
							if (!(cel instanceof xnumeric_interval)) return false;
							sequence_domain_element del = ((xnumeric_interval)cel).utilx_singleton_p();
							if (del != null) {
								if (pBinding.equals(del)) continue;
							}
							return false;
						}
					}
				} else {
					return false;
				}
			}
		}
			// Also returned when pQueries is empty.
			return true;
	}

	
	/**
	 * This method sorts the queries by their selectivity.
	 * It uses the merge sort algorithm. So equal elements keep their order
	 */
	public static void sortArray(kbrtc_tab_column_query[] queries) {
		// Arrays.sort on objects is a stable sort, so equal selectivities keep their order.
		// Ascending order puts the most selective, most negative queries first.
		Arrays.sort(queries);
	}
	

	// ------------------------------------------------ 
	// private
	// ------------------------------------------------ 

	/**
	 * This method returns the selectivity for the column query.
	 * The selectivity is computed from the ratio between 
	 * the domain size of the binding and the count of values 
	 * in the column.
	 * The selectivity of an unconstrained attribute is standartized 
	 * at 0.
	 */
	private static Float determineSelectivity(
		binding column_binding, 
		kbrtc_tab_column_info column_info
	){
		// determine argument size
		int domain_size;
				
		// Single values, and domains that are neither unconstrained nor atomic sequences, count as
		// one element.
		if (column_binding instanceof domain) {
			if (column_binding instanceof unconstrained_domain) domain_size = C_UNCONSTRAINED_SIZE;
			else if (column_binding instanceof atomic_sequence_domain) 
				domain_size = ((atomic_sequence_domain)column_binding).length();
			else domain_size = 1;
		}
		 else domain_size = 1;
		
		// Unconstrained bindings get 0, the same as a domain that covers every value of the
		// column.
		if (domain_size == 0) return C_ZERO;
		
		// determine selectivity:
		// sel = domain_size / count_vals - 1

		int count_vals = column_info.kbrtx_get_count_vals();
		// An empty column would divide by zero. The large negative value makes this query sort
		// first.
		if (count_vals == 0) return C_INFINITE;

		// For example, 3 domain elements over 12 column values give -1 + 3/12 = -0.75, and one
		// value over 100 gives -0.99.
		return new Float(-1F + (float) domain_size / count_vals);
	}
	
	
	/** checks whether a binding can be used for a hashset
	 */
	public static boolean hashable(binding b) {
		// Only atomic sequence domains, and interval domains for which util_atomic_sequence_p
		// holds, can be looked up by equality.
		if (!(b instanceof domain)) return false; // single value
		if (b instanceof unconstrained_domain) return false; // unconstrained column
		if (!(b instanceof sequence_domain)) return false; // always sequence domain
		if (b instanceof xnumeric_interval_domain) {
			if (((xnumeric_interval_domain)b).util_atomic_sequence_p()) return true;
		}
		else if (b instanceof atomic_sequence_domain) return true;
		return false;
	}


	private static long getRoundingBits() {
		return m_rounding_bits;
	}
	
	private static long getRemainingBits() {
		return m_remaining_bits;
	}


	/**
	 * Builds the set used by kbrtx_contains_value. An unhashable binding leaves the set null, and
	 * membership then falls back to util_member_p.
	 */
	public void kbrtx_hash() {
		 
		if (!hashable(m_binding)) {
			m_hashset = null;
			return;
		}
		int domain_size = ((sequence_domain)m_binding).length(); // no nil argument possible
		// The capacity is about 1.35 times the element count; for example, 20 elements give 27.
		m_hashset = new HashSet( (int) (domain_size * 1.35));
		
		// values
		if (!(m_binding instanceof xnumeric_interval_domain)) {
			Enumeration e = ((sequence_domain)m_binding).elements();
			while (e.hasMoreElements()) 
			  m_hashset.add(((sequence_domain_element) e.nextElement()));
		}
		// interval domain
		else {
			Enumeration e = ((sequence_domain)m_binding).elements();
			while (e.hasMoreElements()) {
				sequence_domain_element el = (sequence_domain_element) e.nextElement();
				// Each interval is stored as its singleton so that lookups by bdt_value find it.
				m_hashset.add(((xnumeric_interval)el).utilx_singleton_p());
			}
		}
	}
				
		
	/**
	 * This method returns the selectivity.
	 */
	public Float kbrtx_get_selectivity() {
		return m_selectivity;
	}

	/**
	 * This method returns the column index.
	 */
	public int kbrtx_get_column_index() {
		return m_column_index;
	}

	/**
	 * This method returns the column binding.
	 */
	public binding kbrtx_get_binding() {
		return m_binding;
	}

	public HashSet kbrtx_get_hashset() {
		return m_hashset;
	}

	/**
	 * This method returns the scope condition cstic.
	 */
	 public kb_cstic kbrtx_get_cstic() {
		return m_cstic;
	}


	/**
	 * returns column query size: 
	 * 0 = unconstrained, -1 no sequence_domain
	 */
	 public int kbrtx_get_size(){
	 	if (m_binding instanceof unconstrained_domain) return C_UNCONSTRAINED_SIZE;
	 	if ((m_binding instanceof domain)){
	 		if (m_binding instanceof sequence_domain)
	 		   
	 		    return ((sequence_domain)m_binding).length();
	 		else 
	 			return -1;
	 	}
	 	else return 1;
	 }



	/**
	 * This method compares the selectivity.
	 */
	public int compareTo(Object other) { 
		// Only column queries can be compared; any other object raises ClassCastException.
		// Selectivity is never null because the constructor always sets it.
		if (other instanceof kbrtc_tab_column_query) {
			kbrtc_tab_column_query other_query = (kbrtc_tab_column_query) other;
			return kbrtx_get_selectivity().compareTo(other_query.kbrtx_get_selectivity());
		}
		else throw new ClassCastException();
	}

   
	private boolean has_hashset() {
		return !(m_hashset == null);
	}
	
	
	/**
	 * Is this query containing a given value, i.e. hit this scope condition ?
	 */
	public boolean kbrtx_contains_value(bdt_value value) {
		// A binding that is not a domain is a single value and is matched by equality.
		if (!(m_binding instanceof domain)) 
			return value.equals((bdt_value)m_binding);
		// The hashset exists only after kbrtx_hash has run on a hashable binding.
		if (has_hashset()) { 
			return hashset_contains_value(value);
		}	
		else {
			return ((domain)m_binding).util_member_p(value);
		}
	}


	/**
	 * This method tests for membership in the hashset
	 */
	 private boolean hashset_contains_value(bdt_value value) {
		return m_hashset.contains(value);
	}



    /** 
    * "rounds" a double value to a hashable value and stores it in a HashSet. 
    * Several values could be stored in the hashset, but at most values
    * differing by a factor 10^(-m_precision) 
    * 
    * @param value
    */
    private void addRoundedDoubleToHashSet(double value){
    	 
    	long bits = Double.doubleToLongBits(value);
    	long upper;
    	long lower; 
    	
        if ( (bits & getRoundingBits()) == 0){
        	// rounding bits are already zero: store the value itself,
        	// mapping a negative zero to zero
        	if (((bits & C_ZERO_COMPLEMENT) == 0) && ((bits >> 63) == 1)) bits = 0;
            m_hashset.add(new Double(Double.longBitsToDouble(bits)));
        }   else {  
            // value has to be splited up into two different values
        	
            // positive value: round down and up
            if (bits >> 63 == 0) {
            	lower = (bits   & getRemainingBits());
            	upper = (bits   | (getRoundingBits() +1));
            } 
            else {   
             // higher magnitude and more negative
            	upper = (bits & getRemainingBits());
            	lower = (bits | (getRoundingBits() -1 ));
            }
                m_hashset.add(new Double(Double.longBitsToDouble(upper)));
                m_hashset.add(new Double(Double.longBitsToDouble(lower)));           
            } 
    }
    

}
