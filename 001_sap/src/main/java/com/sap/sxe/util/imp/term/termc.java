/*
 * An abstract binary term tree: each node has an operator, a term type, two underlying argument
 * objects and a negation mark, and the class rewrites such trees into nested termc_list_lexpr
 * lists. The public term_dnf builds the list tree with term_listify_lexpr, which pushes negation
 * through "and"/"or" by De Morgan's laws. It then normalizes that tree in place with
 * term_normalize_list_lexpr and hands it to mk_dnf. The same argument slots drive equals, the
 * variable collectors and term_set_all_marks, which all recurse into arguments that are themselves
 * termc nodes.
 */
package com.sap.sxe.util.imp.term;

import com.sap.sxe.util.imp.term.pp.pp;
import com.sap.sxe.util.termi;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Subclasses supply storage for every slot and the factory term_create_term, so the algorithms
 * here only touch state through the abstract getters and setters.
 */
public abstract class termc implements termi {
	public static final String C_CONSTRAINT = "constraint";
	/**
	 * Integer tag set by term_set_mark and spread through a whole tree by term_set_all_marks;
	 * copyFrom does not copy it.
	 */
	private int m_mark;
	/**
	 * Copied by copyFrom, so a term produced by term_negate_term keeps the source's minus-sign
	 * flag.
	 */
	private boolean m_minus_sign_mark = false;


	/**
	 * term_negate_term calls this on the condition, then fills the fresh term with copyFrom.
	 */
	public abstract termc term_create_term();
	public abstract boolean term_get_negation_mark();

	// Access Functions for internal slots
	public abstract String term_get_term_type();
	public abstract String term_get_op();
	public abstract termc term_get_arg1();
	public abstract termc term_get_arg2();

	// Setting functions; these are *not* part of the interface
	public abstract void term_set_term_type(String term_type);
	public abstract void term_set_op(String op);

	public abstract void term_set_arg1(termc arg1);

	public abstract void term_set_arg2(termc term);
	public abstract void term_set_negation_mark(boolean b);
	public abstract String term_get_op_type();
	public abstract void term_set_op_type (String op_type);

	// Access functions for underlying_objects 
	public abstract Object term_get_underlying_object_arg1();
	public abstract Object term_get_underlying_object_arg2();


	/**
	 * Copies term type, both underlying objects exactly as the other term returns them, op,
	 * negation mark and minus-sign mark; op type and m_mark are not copied.
	 */
	public void copyFrom (termc ob) {
	      term_set_term_type (ob.term_get_term_type());
	      term_set_underlying_object_arg1((ob.term_get_underlying_object_arg1()));
	      term_set_underlying_object_arg2((ob.term_get_underlying_object_arg2()));
	      term_set_op(ob.term_get_op());
	      term_set_negation_mark(ob.term_get_negation_mark());
	      term_set_minus_sign_mark (ob.term_get_minus_sign_mark());
	}
	
	/**
	 * Ops and term types match ignoring case, and the negation mark is not compared. After that,
	 * each argument pair must either be termc on both sides, compared recursively, or non-termc on
	 * both sides, compared with their own equals.
	 */
	public boolean equals(Object obj) {
      if (!(obj instanceof termc))
    		return false;
      termc other = (termc) obj; 

      if (this == other)
          return true;

      if (other == null)
          return false;

      if (term_get_op().equalsIgnoreCase(other.term_get_op())
    		  && term_get_term_type().equalsIgnoreCase(other.term_get_term_type())) {
         // Identical argument references on both sides, including both null, settle equality here
         // before the per-argument checks below.
         if (term_get_underlying_object_arg1() == other.term_get_underlying_object_arg1()
               && term_get_underlying_object_arg2() == other.term_get_underlying_object_arg2()) {
            return true;
         }
        boolean result = true;

        if (term_get_underlying_object_arg1() != null && term_get_underlying_object_arg1() instanceof termc 
              && other.term_get_underlying_object_arg1() instanceof termc) {
          result = result && term_get_arg1().equals(other.term_get_arg1());
        } else if (term_get_underlying_object_arg1() != null && !(term_get_underlying_object_arg1() instanceof termc) 
        		  && !(other.term_get_underlying_object_arg1() instanceof termc)) {
          result = result && term_get_underlying_object_arg1().equals(other.term_get_underlying_object_arg1());
        } else {
           // A null arg1 on this side, or a termc on one side facing a non-termc on the other,
           // makes the terms unequal.
           result = false;
        }

        if (term_get_underlying_object_arg2() != null && term_get_underlying_object_arg2() instanceof termc
              && other.term_get_underlying_object_arg2() instanceof termc) {
          result = result && term_get_arg2().equals(other.term_get_arg2());
        } else if (term_get_underlying_object_arg2() != null && !(term_get_underlying_object_arg2() instanceof termc) 
        		  && !(other.term_get_underlying_object_arg2() instanceof termc)) {
          result = result && term_get_underlying_object_arg2().equals(other.term_get_underlying_object_arg2());
        } else {
           // The same rule as for arg1: a null arg2 here or a mixed pairing gives false.
           result = false;
        }
        return result;
      } else {
        return false;
      }
    }

	/**
	 * The order matters: normalization works on the list tree that listify builds, and mk_dnf
	 * receives the tree already normalized.
	 */
	public termc_list_lexpr term_dnf () {
      termc_list_lexpr llexpr = term_listify_lexpr ();
      term_normalize_list_lexpr (llexpr);
      return llexpr.mk_dnf ();
	}

	/**
	 * Produces conjunctive, disjunctive or singleton lists. A term with no arguments and no op
	 * becomes an empty conjunctive list. Example: a negated "and" of a and b becomes a disjunctive
	 * list of the listified negated a and negated b.
	 */
	protected termc_list_lexpr term_listify_lexpr() {
      termc_list_lexpr res = new termc_list_lexpr();
      if (term_get_underlying_object_arg1() == null && term_get_underlying_object_arg2() == null &&
          term_get_op() == null) {
        res.termx_set_list_type(termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM);
        return res;
      }

      // term_negate_term toggles the argument's negation mark, so an argument that is already
      // negated loses its mark here, which removes double negation.
      if (term_get_op().equalsIgnoreCase ("not") || term_get_negation_mark()) {
        if (term_get_op().equalsIgnoreCase("and")) {
      		 termc not_arg1 = term_negate_term(term_get_arg1());
      		 termc not_arg2 = term_negate_term(term_get_arg2());
             termc_list_lexpr llexpr1 = not_arg1.term_listify_lexpr ();
             termc_list_lexpr llexpr2 = not_arg2.term_listify_lexpr ();
             return term_finish_list (termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM, llexpr1, llexpr2);
        }
        else if (term_get_op().equalsIgnoreCase("or")) {
       		 termc not_arg1 = term_negate_term(term_get_arg1());
       		 termc not_arg2 = term_negate_term(term_get_arg2());
             termc_list_lexpr llexpr1 = not_arg1.term_listify_lexpr ();
             termc_list_lexpr llexpr2 = not_arg2.term_listify_lexpr ();
             return term_finish_list (termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM, llexpr1, llexpr2);
        }
        else if (term_get_arg1().term_slexpr_p()) {
        	// The singleton holds this term itself and records negation on the list; the term
        	// keeps its own negation mark.
        	res.addElement(this);
            res.termx_set_negated_p(true);
            res.termx_set_list_type (termc_list_lexpr.C_LIST_SINGLETON);
            return res;
        }
      }

      // A term that is not negated recurses into both arguments; "and" joins them conjunctively
      // and "or" disjunctively.
      if (term_get_op().equalsIgnoreCase("and")) {
          termc_list_lexpr llexpr1 = term_get_arg1().term_listify_lexpr ();
          termc_list_lexpr llexpr2 = term_get_arg2().term_listify_lexpr ();
          return term_finish_list (termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM, llexpr1, llexpr2);
      }
      else if (term_get_op().equalsIgnoreCase("or")) {
    	  termc_list_lexpr llexpr1 = term_get_arg1().term_listify_lexpr ();
    	  termc_list_lexpr llexpr2 = term_get_arg2().term_listify_lexpr ();
          return term_finish_list (termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM, llexpr1, llexpr2);
      }
      else if (term_slexpr_p()) {
    	  res.addElement (this);
          res.termx_set_list_type (termc_list_lexpr.C_LIST_SINGLETON);
        return res;
      }
      // A node that is neither and/or nor a simple expression yields a list with no elements and
      // no type set here.
      return res;
    }

    /**
     * Joins two sublists under type and flattens a sublist that already has that type. If both
     * have the type, llexpr1 absorbs llexpr2's elements and is returned mutated. If only llexpr1
     * has it, llexpr2 is nested as one element. Otherwise a new list holds llexpr1, then either
     * llexpr2's elements or llexpr2 itself. Example: and(a, and(b, c)) gives C[S a] plus C[S b, S
     * c], which becomes C[S a, S b, S c].
     */
    protected termc_list_lexpr term_finish_list (String type, termc_list_lexpr llexpr1, 
    		termc_list_lexpr llexpr2) {
      if (llexpr1.termx_get_list_type ().equalsIgnoreCase (type) && llexpr2.termx_get_list_type ().equalsIgnoreCase (type)) {
        llexpr1.addAll(llexpr2);
        return llexpr1;
      }
      else if (llexpr1.termx_get_list_type ().equalsIgnoreCase (type)) {
        llexpr1.addElement(llexpr2);
        return llexpr1;
      }
      else {
        termc_list_lexpr llexpr = new termc_list_lexpr ();
        llexpr.termx_set_list_type (type);
        llexpr.addElement (llexpr1);
        if (llexpr2.termx_get_list_type ().equalsIgnoreCase (type)) {
          llexpr.addAll (llexpr2);
        }
        else {
        	llexpr = new termc_list_lexpr ();
        	llexpr.termx_set_list_type (type);
          llexpr.addElement (llexpr1);
          llexpr.addElement (llexpr2);
        }
        return llexpr;
      }
   	}

	/**
	 * Tests for a simple, non-compound expression. A null type counts as simple when at least one
	 * underlying object is present, and each listed type counts as simple. Any other type is
	 * simple only when term_var_p accepts it.
	 */
	public boolean term_slexpr_p () {
	      if (term_get_term_type() == null) {
	        if (term_get_underlying_object_arg1() == null && term_get_underlying_object_arg2() == null) {
	          return false;
	        }
	        else {
	          return true;
	        }
	      }

	      if (term_get_term_type().equalsIgnoreCase("sxpr") || 
	          term_get_term_type().equalsIgnoreCase("num") || 
	          term_get_term_type().equalsIgnoreCase("obj") || 
	          term_get_term_type().equalsIgnoreCase("oxpr") ||
	          term_get_term_type().equalsIgnoreCase("tab") || 
	          term_get_term_type().equalsIgnoreCase("fun") || 
	          term_get_term_type().equalsIgnoreCase("pfun") ||
	          term_get_term_type().equalsIgnoreCase("prd0") || 
	          term_get_term_type().equalsIgnoreCase("prd1") || 
	          term_get_term_type().equalsIgnoreCase("prd2") ||
	          term_get_term_type().equalsIgnoreCase("pred") ||
	          term_get_term_type().equalsIgnoreCase("nxpr") ||
	          term_get_term_type().equalsIgnoreCase("bxpr") ||
	          term_get_term_type().equalsIgnoreCase("fxpr")) {
	        return true;
	      }
	      else {
	        // The type is non-null here, so only the avar/ovar test in term_var_p can return true.
	        return term_var_p (this);
	      }
	}

	/**
	 * A null term type counts as a variable, as do "avar" and "ovar" ignoring case; normalization
	 * uses this to leave variables untouched.
	 */
	protected boolean term_var_p(termc var) {

	    if (var.term_get_term_type() == null) {
	      return true;
	    }
	    else if (var.term_get_term_type().equalsIgnoreCase("avar") || var.term_get_term_type().equalsIgnoreCase("ovar")) {
	      return true;
	    }
	    else{
	      return false;
	    }
	}

	/**
	 * Returns a new term of the condition's own kind with copied slots and the negation mark
	 * flipped; the condition itself is unchanged and this is not used.
	 */
	public termc term_negate_term (termc condition) {
		termc result = condition.term_create_term();
        result.copyFrom (condition);
        if (condition.term_get_negation_mark()) {
            result.term_set_negation_mark(false);
        }
        else {
            result.term_set_negation_mark(true);
        }
      return result;
    }

    /**
     * The three type checks are independent. A singleton has its element term normalized,
     * conjunctive and disjunctive lists recurse into their elements, and a list of any other type
     * is left as is.
     */
    protected void term_normalize_list_lexpr (termc_list_lexpr llexpr) {
      if (llexpr.termx_get_list_type().equalsIgnoreCase (termc_list_lexpr.C_LIST_SINGLETON)) {
        term_normalize_slexpr (llexpr);
      }
      if (llexpr.termx_get_list_type().equalsIgnoreCase (termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM)) {
        termx_normalize_disj (llexpr);
      }
      if (llexpr.termx_get_list_type ().equalsIgnoreCase (termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM)) {
        termx_normalize_conj (llexpr);
      }

    }

    protected void term_normalize_slexpr (termc_list_lexpr llexpri) {
      term_normalize_slexpr_1 (llexpri);
      term_normalize_slexpr_2 (llexpri);
    }

    protected void term_normalize_slexpr_1 (termc_list_lexpr slexpr) {
      // The cast requires the singleton's element to be a termc, which is what listify stores in
      // singletons.
      termc term = (termc)slexpr.termx_singleton_element();
      term.term_normalize_term();
    }

    /**
     * Removes negation from some comparisons by switching op: negated ne becomes eq, negated gt
     * becomes le, and negated ge becomes lt. Other ops keep the mark. The checks run in sequence,
     * but a rewritten op never matches a later check.
     */
    public void term_normalize_term () {
      if (!term_var_p(this) && term_get_negation_mark() ) {
        if (term_get_op().equalsIgnoreCase("ne")) {
          term_set_negation_mark(false);
          term_set_op ("eq");
        }
        if (term_get_op().equalsIgnoreCase("gt")) {
          term_set_negation_mark(false);
          term_set_op ("le");
        }
        if (term_get_op().equalsIgnoreCase("ge")) {
          term_set_negation_mark(false);
          term_set_op ("lt");
        }
      }
    }


    /**
     * If arg1 is a single-value variable and arg2 an atom, the term is tagged "svv_term". In the
     * mirrored case the arguments are swapped first so the variable sits in arg1. Both predicates
     * return false in this class, so this only acts when a subclass overrides them.
     */
    protected void term_normalize_slexpr_2 (termc_list_lexpr llexpr) {
      termc slexpr = (termc)llexpr.termx_singleton_element();
      
      if (term_var_p(slexpr)) {
        return;
      }
	
      if (term_sv_var_p(slexpr.term_get_arg1()) && term_sv_atom_p(slexpr.term_get_arg2())) {
    	slexpr.term_set_op_type ("svv_term");
      }
      if (term_sv_var_p(slexpr.term_get_arg2()) && term_sv_atom_p(slexpr.term_get_arg1())) {
        termc tmp_arg1 = slexpr.term_get_arg1();
        slexpr.term_set_arg1(slexpr.term_get_arg2());
        slexpr.term_set_arg2(tmp_arg1);
        slexpr.term_set_op_type ("svv_term");
      }
    }

    // The following functions depend on the type of the variable
    protected boolean term_sv_var_p (termc val) {
      return false;
    }

    protected boolean term_sv_atom_p (termc val) {
      return false;
    }

    protected void termx_normalize_disj (termc_list_lexpr llexpr) {
      termxx_normalize_disj (llexpr);
    }

    // this function depends on the type of the variable
    protected termc_list_lexpr term_simplify_sv_terms_disj (termc_list_lexpr svar_terms) {
      return svar_terms;
    }

    /**
     * Each element is cast to termc_list_lexpr, which holds for the nested lists that
     * term_finish_list builds, and is normalized recursively.
     */
    protected void termxx_normalize_disj (termc_list_lexpr llexpr) { 
      
      Enumeration en =llexpr.elements();
      while (en.hasMoreElements()) {
        termc_list_lexpr expr = (termc_list_lexpr)en.nextElement();
        term_normalize_list_lexpr(expr);
      }
    }

    protected void termx_normalize_conj (termc_list_lexpr llexpr) {
      termxx_normalize_conj (llexpr);
    }

    // The following function depends on the type of the variable
    protected Vector term_simplify_sv_terms_conj (Vector svar_terms) {
      return svar_terms;
    }

    /**
     * The conjunctive counterpart of termxx_normalize_disj, with the same requirement that
     * elements are lists.
     */
    protected void termxx_normalize_conj (termc_list_lexpr llexpr) {

      Enumeration en = llexpr.elements();

      while (en.hasMoreElements()) {
        termc_list_lexpr expr = (termc_list_lexpr)en.nextElement();
        term_normalize_list_lexpr (expr);
      }
    }

    /**
     * Pushes list-level negation inward. A negated conjunctive list becomes disjunctive, and the
     * reverse, with each child's negated flag toggled and processed recursively. A null or empty
     * list returns before any recalculation. A singleton passes both branches and reaches
     * termx_recalculate_list, which returns at once for it.
     */
    protected void term_dnf (termc_list_lexpr llexpr) {
      if (llexpr == null || llexpr.size() == 0) {
        return;
      }
      else if (llexpr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM)) {
        if (llexpr.termx_get_negated_p()) {
          llexpr.termx_set_list_type (termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM);
          llexpr.termx_set_negated_p (false);
          Enumeration en = llexpr.elements();

          while (en.hasMoreElements()) {
            termc_list_lexpr expr = (termc_list_lexpr)en.nextElement();

            term_negate_expr (expr);
            term_dnf (expr);
          }
        }
        else {
          Enumeration en = llexpr.elements(); 
          
          while (en.hasMoreElements()) { 
              Object expr = en.nextElement();
              term_dnf ((termc_list_lexpr)expr);
          }
        }
      }
      else if (llexpr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM)) {
        if (llexpr.termx_get_negated_p()) {

          Enumeration en = llexpr.elements();
          llexpr.termx_set_list_type (termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM);
          llexpr.termx_set_negated_p (false);

          while (en.hasMoreElements()) {
            termc_list_lexpr expr = (termc_list_lexpr)en.nextElement();

            term_negate_expr (expr);
            term_dnf (expr);
          }
        }
        else {

          Enumeration en = llexpr.elements();

          while (en.hasMoreElements()) {
            Object expr = en.nextElement();
            term_dnf ((termc_list_lexpr)expr);
          }
        }
      }
      // Runs after the children are processed, so flattening and the conjunctive fold see children
      // already in final form.
      termx_recalculate_list (llexpr);
    }

    /**
     * For a disjunctive list, each disjunctive child's elements are appended to the end and the
     * child removed. Example: D[D[a,b], c] becomes D[D[a,b], c, a, b], then D[c, a, b]. For a
     * conjunctive list of two or more elements, every later element is folded into the first
     * through termx_multiply_term, and the list takes over that element's type, negated flag and
     * elements.
     */
    protected void termx_recalculate_list (termc_list_lexpr llexpr) {
      if (llexpr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_SINGLETON)) {
        return;
      }
      if (llexpr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM)) {
    
    	  int k = 0;
        while (k < llexpr.size()) {
          termc_list_lexpr expr = (termc_list_lexpr)llexpr.elementAt(k);
          if (expr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM)) {
              Enumeration en2 = expr.elements();
              while (en2.hasMoreElements()) {
                  Object o = en2.nextElement();
                  llexpr.addElement(o);
              }
            // k is not advanced after a removal, because the next element has shifted into index
            // k; appended elements are visited later in the same loop.
            llexpr.removeElementAt(k);
          }
          else {
            k++;
          }
        }
      }
      if (llexpr.termx_get_list_type().equalsIgnoreCase(termc_list_lexpr.C_LIST_CONJUNCTIVE_FORM)) {
        int len = llexpr.size();
        if (len > 1) {
          termc_list_lexpr[] tmp = new termc_list_lexpr[len];
          // The elements are saved before removeAllElements, because the list is refilled from
          // tmp[0] after folding; tmp[0] itself is mutated by the fold.
          llexpr.copyInto(tmp);
          llexpr.removeAllElements();
          int i = 0;
          for (i=1; i<len; i++) {
        	tmp[0].termx_multiply_term(tmp[i]);
          }
          Enumeration en = tmp[0].elements();
          llexpr.termx_set_list_type (tmp[0].termx_get_list_type());
          llexpr.termx_set_negated_p (tmp[0].termx_get_negated_p());
        
          while (en.hasMoreElements()) {
        		llexpr.addElement (en.nextElement());
          }
          for (i=0; i<len; i++) {
            tmp[i] = null;
          }
        }
      }
    }

    /**
     * Toggles only the list's negated flag; the elements are not changed, and term_dnf negates the
     * children itself.
     */
    protected void term_negate_expr (termc_list_lexpr expr) {
      if (expr.termx_get_negated_p()) {
        expr.termx_set_negated_p (false);
      }
      else {
        expr.termx_set_negated_p (true);
      }
    }

    /**
     * Collects, depth-first from left to right, the arg1 of every node typed "avar" ignoring case.
     * An avar node is not searched further. Otherwise the arg1 subtree's result replaces the
     * initial empty vector and arg2's result is appended, so duplicates stay and a tree with no
     * avar yields an empty vector.
     */
    public Vector term_get_avars () {

      Vector res = new Vector();

      if (term_get_term_type()!= null && term_get_term_type ().equalsIgnoreCase ("avar")) {
        res.addElement (term_get_arg1());
      }
      else {
        if (term_get_underlying_object_arg1() != null && term_get_underlying_object_arg1() instanceof termc) {
          res = term_get_arg1().term_get_avars();
        }
        if (term_get_underlying_object_arg2() != null && term_get_underlying_object_arg2() instanceof termc) {
          Vector tmp = term_get_arg2().term_get_avars();
          if (res != null) {
            if (tmp != null) {
              Enumeration en = tmp.elements();
              while (en.hasMoreElements()) {
            	  res.addElement (en.nextElement());
              }
            }
          }
          else {
            res = tmp;
          }
        }
      }
      return res;
    }

    /**
     * Same traversal as term_get_avars, collecting the arg1 of nodes typed "auxv".
     */
    public Vector term_get_auxvars () {

        Vector res = new Vector();

        if (term_get_term_type()!= null && term_get_term_type ().equalsIgnoreCase ("auxv")) {
          res.addElement (term_get_arg1());
        }
        else {
          if (term_get_underlying_object_arg1() != null && term_get_underlying_object_arg1() instanceof termc) {
            res = term_get_arg1().term_get_auxvars();
          }
          if (term_get_underlying_object_arg2() != null && term_get_underlying_object_arg2() instanceof termc) {
            Vector tmp = term_get_arg2().term_get_auxvars();
            if (res != null) {
              if (tmp != null) {
                Enumeration en = tmp.elements();
                while (en.hasMoreElements()) {
                	res.addElement (en.nextElement());
                }
              }
            }
            else {
              res = tmp;
            }
          }
        }
        return res;
      }

    /**
     * Same traversal as term_get_avars, collecting the arg1 of nodes typed "ovar".
     */
    public Vector term_get_ovars () {

      Vector res = new Vector();

      if (term_get_term_type()!= null && term_get_term_type ().equalsIgnoreCase ("ovar")) {
        res.addElement (term_get_arg1());
      }
      else {
        if (term_get_underlying_object_arg1() != null && term_get_underlying_object_arg1() instanceof termc) {
          res = term_get_arg1().term_get_ovars();
        }
        if (term_get_underlying_object_arg2() != null && term_get_underlying_object_arg2() instanceof termc) {
          Vector tmp = term_get_arg2().term_get_ovars();
          if (res != null) {
            if (tmp != null) {
              Enumeration en = tmp.elements();
              while (en.hasMoreElements()) {
            	  res.addElement (en.nextElement());
              }
            }
          }
          else {
            res = tmp;
          }
        }
      }
      return res;
    }

	public abstract Vector get_real_ovars();

	public int term_get_mark() {
		return m_mark;
	}


	public void term_set_mark(int mark) {
		m_mark = mark;
	}


	public void term_set_minus_sign_mark(boolean minus_sign) {
		m_minus_sign_mark = minus_sign;
	}


	public boolean term_get_minus_sign_mark() {
		return m_minus_sign_mark;
	}

	/**
	 * Sets the mark on this node and recursively on every termc reachable through the two
	 * underlying objects; non-termc arguments are skipped.
	 */
	public void term_set_all_marks(int mark) {
		term_set_mark(mark);
		termx_mark_underlying_obj(mark, term_get_underlying_object_arg1());
		termx_mark_underlying_obj(mark, term_get_underlying_object_arg2());
	}
	
	private void termx_mark_underlying_obj(int mark, Object underlying_obj) {
	  if (underlying_obj instanceof termc) {
		  termc term = (termc) underlying_obj;
	      term.term_set_all_marks(mark);		  
	  }
	}
	
	public abstract void term_set_underlying_object_arg1(Object o);
	public abstract void term_set_underlying_object_arg2(Object o);
	
	/**
	 * Renders the term with pp into an in-memory buffer. The flush is needed because PrintWriter
	 * buffers its output, and without it the returned string could be empty or cut short. Bytes
	 * are written and decoded with the platform's default charset.
	 */
	public String toString() {
	  ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
	  PrintWriter pw = new PrintWriter(byteOutput);
      pp pp_inst = new pp(pw, 120, 0, 0);
      pp_inst.pp_arg(this);
      pw.flush();
      return byteOutput.toString();
	}
}
