package com.sap.sxe.util.imp.term;

import java.util.Enumeration;
import java.util.Vector;

/*************************************************************************
/* The main class used to perform the operation on terms. This class
/* encapsulates the functionality to put expressions in DNF form.
 *************************************************************************/

public class termc_list_lexpr extends termc_seq {

      public static String C_LIST_CONJUNCTIVE_FORM = "and";
      public static String C_LIST_DISJUNCTIVE_FORM = "or";
      public static String C_LIST_SINGLETON = "singleton";
      public static String C_USE_AS_COLLECTION = "useascollection";

      /**
       * New lists start with this type; mk_dnf_1 treats it as none of the three forms.
       */
      protected String m_list_type = C_USE_AS_COLLECTION;
      protected boolean m_negated_p = false;

/*************************************************************************
/* Get the singleton element corresponding to the list type being 
/* singleton. This is meant to be used only if the list is a singleton type.
/* Returns the first element of the list.
/************************************************************************/
     public Object termx_singleton_element(){return super.firstElement();}
/*************************************************************************
/* Get the type of the list. The possible types are: when list type is
/* C_LIST_CONJUNCTIVE_FORM, it is the list of terms that form a conjunction.
/* when list type is C_LIST_DISJUNCTIVE_FORM, it is the list of expressions
/* (each an expression) and they form the disjuction.
/* When list type is C_LIST_SINGLETON, it is the list has only one term which 
/* may not be a termc_or_lsit_lexpr.
/*************************************************************************/
      public String termx_get_list_type(){return m_list_type;}
/*************************************************************************
/* set the type of the list. The possible types are: when list type is
/* C_LIST_CONJUNCTIVE_FORM, it is the list of terms that form a conjunction.
/* when list type is C_LIST_DISJUNCTIVE_FORM, it is the list of expressions
/* (each an expression) and they form the disjuction.
/* When list type is C_LIST_SINGLETON, it is the list has only one term which 
/* may not be a termc_or_lsit_lexpr.
/*************************************************************************/
      public void termx_set_list_type(String val){m_list_type = new String(val);}
      public boolean termx_get_negated_p(){return m_negated_p;}
      public void termx_set_negated_p(boolean val){m_negated_p = val;}
/*************************************************************************
/* Get the svar ... the boolean variables used -- get all the distinct
/* svar.. variables constituting the singleton terms in the term list.
/* Also sets the list type of this list to C_USE_AS_COLLECTION.
/************************************************************************/	
	public termc_list_lexpr term_get_svars(){
		  termc_list_lexpr res = new termc_list_lexpr();
		  termc_list_lexpr te;
		  termc term;

		  Enumeration en;

		  // Side effect: this list's own type is reset, whatever it was before.
		  this.m_list_type = C_USE_AS_COLLECTION;

		  en = this.elements();

		  while(en.hasMoreElements())
		  {
			   // Every element must be a termc_list_lexpr, or the cast throws ClassCastException.
			   te = (termc_list_lexpr)en.nextElement();
			   if(te.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON))
			   {			   
				    term = (termc)te.termx_singleton_element();
				    if(term.term_get_op_type().equalsIgnoreCase("svv_term"))
				    {
					     // contains compares with equals, so each variable appears once, in
					     // first-seen order.
					     if(!res.contains(term.term_get_arg1()))
					     {
						res.addElement(term.term_get_arg1());
					     }					
				    }
			   }
		  }
		  return res;
	}
/*************************************************************************
/* Get the svar ... the boolean terms used -- get all the svar terms
/* constituting the singleton terms in the term list whose variable is
/* the argument.
/* Also sets the list type of this list to C_USE_AS_COLLECTION.
/************************************************************************/	
	public termc_list_lexpr termx_get_svar_terms(Object val){
		  termc_list_lexpr res = new termc_list_lexpr();
		  termc_list_lexpr te;
		  termc term;

		  Enumeration en;
		  this.m_list_type = C_USE_AS_COLLECTION;


		  en = this.elements();

		  while(en.hasMoreElements()){
			   te = (termc_list_lexpr)en.nextElement();
			   if(te.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON)){			   
				    term = (termc)te.termx_singleton_element();
				    if(term.term_get_op_type().equalsIgnoreCase("svv_term")){
					     // Identity comparison: only the same object matches, not an equal one.
					     if(term.term_get_arg1() == val){
					      	res.addElement(term);
					     }
				    }
			   }
		  }
		  return res;
	}
/*************************************************************************
 * Remove all the boolean terms constituting the vector passed as argument
 * while those matching are removed from the list.
 * THE METHOD IS NOT READY YET!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
/************************************************************************/	
	public void termx_remove_svar_terms(Vector svar_terms){
	}
/*************************************************************************
 * append all the boolean terms constituting the vector passed as argument
 * to the clause. 
 * THE METHOD IS NOT READY YET!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
/************************************************************************/	
	public void termx_append_svar_terms(Vector svar_terms){
	}
/*************************************************************************
 * Does the clause contain all the elements passed in conj as a
 * list of conjuncts? 
 * THE METHOD IS NOT READY YET!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
/************************************************************************/	
	public boolean termx_subset_p(termc_list_lexpr conj){
		  return false;
	}
/*************************************************************************
/* Put the the list in DNF. The list of conjuncts is represented as the
/* sequence of OR, conjuncts are terms seperated by AND.
/* This method converts such a list into DNF.
/* the original term representation is not changed.
/************************************************************************/
      public termc_list_lexpr mk_dnf(){
		  // Only new lists are built here, so this list is not modified, though leaf singletons
		  // are shared with the result.
		  termc_list_lexpr result = mk_dnf_1();
		  for(int i=0; i< result.size();i++)
		  {
			   // A conjunct with one element is replaced by that element. Example: the result for
			   // (a and b) or c holds [a, b] and then c instead of [c].
			   if( ((termc_list_lexpr)(result.elementAt(i))).size()==1)
			   {
				    result.setElementAt( ((termc_list_lexpr)(result.elementAt(i))).elementAt(0),i);

			   }
		  }
		  // With a single disjunct left, that disjunct itself is returned, so the result type can
		  // be a conjunction or a singleton.
		  if (result.size() == 1) result = (termc_list_lexpr)(result.elementAt(0));
		  return result;
	 }
/*************************************************************************
 * The actual routine to perform the transformation.
/* this method converts such a list into DNF.
 ************************************************************************/
      private termc_list_lexpr mk_dnf_1(){
		  int i;
		  termc_list_lexpr conj,proto,dnf = new termc_list_lexpr();
		  dnf.termx_set_list_type(termc_list_lexpr.C_LIST_DISJUNCTIVE_FORM);

		  // Case-sensitive equals here, unlike the other methods. Any other list type, including
		  // the default C_USE_AS_COLLECTION, yields an empty disjunction. m_negated_p is not
		  // consulted.
		  if(this.termx_get_list_type().equals(C_LIST_SINGLETON)){
			   conj = new termc_list_lexpr();
			   conj.termx_set_list_type(C_LIST_CONJUNCTIVE_FORM);
			   // This object itself, not a copy, becomes the conjunct, so the result shares
			   // singletons with the input.
			   conj.addElement(this);
			   dnf.addElement(conj);
		  }
		  else if(this.termx_get_list_type().equals(C_LIST_CONJUNCTIVE_FORM)){
			   proto = new termc_list_lexpr();
			   for(i=0;i<this.size();i++){
				    proto.addElement(((termc_list_lexpr)this.elementAt(i)).mk_dnf_1());
			   }
			   // Each child is already a disjunction of conjuncts; the product distributes AND
			   // over OR. Example: (a or b) and (c or d) gives four conjuncts a c, a d, b c, b d.
			   dnf = proto.cart_prod();
		  }
		  else if(this.termx_get_list_type().equals(C_LIST_DISJUNCTIVE_FORM)){
			   for(i=0;i< this.size();i++){
				    dnf.addAll(((termc_list_lexpr)this.elementAt(i)).mk_dnf_1());
			   }
		  } 
		  return dnf;
	 }
/*************************************************************************
 * Compute the cartesian product of a group of disjunctions of conjuncts.
/* this method converts such a list into DNF.
 ************************************************************************/
      private termc_list_lexpr cart_prod(){
		  termc_list_lexpr conj;
		  // The product of no factors is one empty conjunct, so an empty conjunction becomes a
		  // disjunction holding one empty conjunct.
		  if(this.size()==0){
				    conj = new termc_list_lexpr();
				    conj.termx_set_list_type(C_LIST_CONJUNCTIVE_FORM);
				    termc_list_lexpr dnf = new termc_list_lexpr();
				    dnf.termx_set_list_type(C_LIST_DISJUNCTIVE_FORM);
				    dnf.addElement(conj);
				    return dnf;
		  }
		  else if(this.size() == 1){
				    // A single factor is returned as is, without copying.
				    return (termc_list_lexpr)this.elementAt(0);
		  }

		  int i,j;
		  termc_list_lexpr head,tail;
		  head = (termc_list_lexpr)this.elementAt(0);

		  tail = new termc_list_lexpr();
		  for(i=1;i<this.size();i++){
			   tail.addElement(this.elementAt(i));
		  }
		  // Recursion depth equals the number of factors, and the result size is the product of
		  // the factor sizes: three factors of two disjuncts give eight conjuncts.
		  tail = tail.cart_prod();
		  termc_list_lexpr cpr = new termc_list_lexpr();
		  cpr.termx_set_list_type(C_LIST_DISJUNCTIVE_FORM);
		  for(i=0;i<head.size();i++){
			   for(j=0;j<tail.size();j++){
				    termc_list_lexpr conjunct = new termc_list_lexpr();
				    conjunct.termx_set_list_type(C_LIST_CONJUNCTIVE_FORM);
				    // addAll merges the head and tail conjuncts into one flat conjunct; their
				    // elements are shared, not copied.
				    conjunct.addAll((termc_list_lexpr)head.elementAt(i));
				    conjunct.addAll((termc_list_lexpr)tail.elementAt(j));
				    cpr.addElement(conjunct);
			   } 
		  }
		  return cpr;
	 }
/*************************************************************************
/* Make a conjunction of this to the argument that. that is presumably 
/* a conjunct. By definition "that" should be a singleton -- not checked
/* for. The return value is a dnf (disjunctive normal form).
 ************************************************************************/
      public termc_list_lexpr mk_conjunction(termc_list_lexpr that){
		  // Both this and that must be typed lists. Wrapping them in a conjunction and normalizing
		  // gives their product in DNF.
		  termc_list_lexpr proto = new termc_list_lexpr();
		  proto.termx_set_list_type(C_LIST_CONJUNCTIVE_FORM);
		  proto.addElement(this);
		  proto.addElement(that);
		  return proto.mk_dnf();
	 }

/*************************************************************************/
/* Multiply the list by the term (argument "aux"). Although this is the
/* external interface, internally this is invoked both for terms and
/* disjunctions.
/* THE RESULT IS NOT RECOMPUTED INTO THE DNF BUT THE DNF IS EXPLICIT!!!!!!
/************************************************************************/

      public void termx_multiply_term(termc_list_lexpr aux){
		  Enumeration en;

		  if(this.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON)){
			   // This copy keeps the singleton's element and negation, because this object is
			   // emptied and reused as the container.
			   termc_list_lexpr tmp = new termc_list_lexpr(); /* to hold the current & destroyed */
			   tmp.m_list_type = C_LIST_SINGLETON;
			   tmp.m_negated_p = this.m_negated_p;

			   Object thisel=	 this.termx_singleton_element();
			   tmp.addElement(thisel);

			   this.removeAllElements();
			   if(aux.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON)){
				    //both are singletons ... make a regular conjunction
				    this.m_list_type = C_LIST_CONJUNCTIVE_FORM;
				    // The negation stays with tmp, so the new container is not negated.
				    this.m_negated_p = false;
				    this.addElement(tmp);
				    this.addElement(aux);
			   }
			   else if(aux.termx_get_list_type().equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    this.m_list_type = C_LIST_CONJUNCTIVE_FORM;
				    this.m_negated_p = false;
				    this.addElement(tmp);
				    en =aux.elements();
				    while(en.hasMoreElements()){
					     this.addElement(en.nextElement());
				    }
			   }
			   else if(aux.size()==0){
				    this.m_list_type = C_LIST_DISJUNCTIVE_FORM;
				    this.m_negated_p = false;
			   }
			   else{
				    this.m_list_type = C_LIST_DISJUNCTIVE_FORM;
				    this.m_negated_p = false;
				    termc_list_lexpr tmp_el;
				    en =aux.elements();
				    while(en.hasMoreElements()){
					     tmp_el = new termc_list_lexpr();
					     tmp_el.m_list_type = C_LIST_CONJUNCTIVE_FORM;
					     // Each new conjunct holds tmp and one disjunct of aux as two elements. A
					     // conjunctive disjunct is nested here rather than merged, and tmp is
					     // shared by all new conjuncts.
					     tmp_el.addElement(tmp);
					     tmp_el.addElement(en.nextElement());
					     this.addElement(tmp_el);
				    }
			   }
			   return;
		  }
		  else if(this.termx_get_list_type().equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
			   if(aux.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON)){
				    // aux itself is appended, not a copy of it.
				    this.addElement(aux);
			   }else if(aux.termx_get_list_type().equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    en =aux.elements();
				    while(en.hasMoreElements()){
					     this.addElement(en.nextElement());
				    }
			   }
			   else {
				    if(aux.size()==0){
					     return;
				    }
				    else{
					     // The snapshot must be taken before clearing. Every new disjunct is a
					     // further shallow copy, so the original conjuncts are shared among all
					     // disjuncts.
					     termc_list_lexpr snapshot = this.copyFrom(this);
					     this.removeAllElements();
					     this.m_list_type = C_LIST_DISJUNCTIVE_FORM;
					     this.m_negated_p = false;
					     en = aux.elements();
					     while(en.hasMoreElements()){
						      termc_list_lexpr tmpel = this.copyFrom(snapshot);
						      tmpel.addElement(en.nextElement());
						      this.addElement(tmpel);
					     }
					     // This clears only the snapshot list; its elements stay referenced by the
					     // new disjuncts.
					     snapshot.removeAllElements();
					     snapshot= null;
				    }
			   }
			   return;
		  }
		  else if(this.termx_get_list_type().equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)){
			   termc_list_lexpr expr;
			   en = this.elements();
			   while(en.hasMoreElements()){
				    expr =(termc_list_lexpr)en.nextElement();
				    // Each disjunct is changed in place, and the same aux object ends up
				    // referenced inside every one of them.
				    expr.termx_multiply_term(aux);
			   }
			   return;
		  }
		  return;
	 }
/*************************************************************************/
/* return the gcd (greatest common divisor) of all the boolean phrases 
/* used in the term clause. For a disjunction, these are the terms of
/* the first disjunct that exactly divide the whole disjunction.
/************************************************************************/

	 public termc_list_lexpr term_gcd(){
		  termc_list_lexpr gcd = new termc_list_lexpr();
		  gcd.m_list_type = C_LIST_CONJUNCTIVE_FORM;
		  gcd.m_negated_p = false;

		  if(this.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
			   gcd.m_list_type = C_LIST_SINGLETON;
			   gcd.m_negated_p = this.m_negated_p;
			   gcd.addElement(this.termx_singleton_element());
		  }
		  else if(this.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
			   gcd.m_list_type = C_LIST_CONJUNCTIVE_FORM;
			   Enumeration en = this.elements();
			   while(en.hasMoreElements()){
				    gcd.addElement(copyFrom((termc_list_lexpr)en.nextElement()));
			   }
		  }
		  else if(this.m_list_type.equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)){
			   // firstElement throws NoSuchElementException on an empty disjunction. Candidates
			   // come only from the first disjunct, because a term missing there cannot divide
			   // every disjunct. Example: (a and b) or (a and c) gives a gcd holding only a.
			   termc_list_lexpr first = (termc_list_lexpr)(this.firstElement());
			   if(first.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
				    if(this.termx_exact_divide(first))
					     gcd.addElement(copyFrom(first));
			   }
			   else if(first.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    Enumeration en2 = first.elements();
				    while(en2.hasMoreElements()){
					     termc_list_lexpr rest_el = (termc_list_lexpr)en2.nextElement();
					     if(this.termx_exact_divide(rest_el))
						      gcd.addElement(copyFrom( rest_el));
				    }
			   }
			   else
				    return null;
		  }
		  // A lone raw term marks gcd as a singleton; a lone copied list keeps the conjunctive
		  // type.
		  if(gcd.size()==1 && !(gcd.firstElement() instanceof termc_list_lexpr))
			   gcd.m_list_type = C_LIST_SINGLETON;
		  return gcd;
	 }
/*************************************************************************/
/* exactly divide the current list by the argument term -- a singleton.
 ************************************************************************/
	 protected boolean termx_exact_divide(termc_list_lexpr el){
		  // Only a singleton can divide; any other divisor gives false.
		  if(!el.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON))
			   return false;
		  Enumeration en = this.elements();
		  while(en.hasMoreElements()){
			   termc_list_lexpr slconj = (termc_list_lexpr)en.nextElement();
			   // Every member must contain el: a singleton must equal it, a conjunction must hold
			   // it and contain only singletons up to the match, and a nested disjunction must be
			   // divisible in each of its disjuncts. An empty list returns true.
			   if(slconj.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
				    if(!this.termxx_equal_term(slconj,el))
					     return false;
			   }
			   else if(slconj.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    Enumeration en2 = slconj.elements();
				    boolean equal =false;
				    while(en2.hasMoreElements()){
					     termc_list_lexpr slexpr = (termc_list_lexpr)en2.nextElement();
					     if(!slexpr.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON))
						      return false;
					     equal = equal || this.termxx_equal_term(slexpr,el);
					     if(equal) break;
				    }
				    if(!equal) return false;
			   }
			   else if(slconj.m_list_type.equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)){
				    Enumeration en2 = slconj.elements();
				    boolean retval = true;
				    while(en2.hasMoreElements()){
					     termc_list_lexpr slexpr = (termc_list_lexpr)en2.nextElement();
					     termc_list_lexpr wrap = new termc_list_lexpr();
					     wrap.addElement(slexpr);
					     retval = retval && wrap.termx_exact_divide(el);
					     if(! retval) return retval;
				    }
			   }
		  }
		  return true;
	 }
/*************************************************************************/
/* check whether both arguments are singletons holding equal terms.
 ************************************************************************/
	 private boolean termxx_equal_term(termc_list_lexpr slexpr,termc_list_lexpr el){
		  termc sl,elexpr;
		  boolean retval = true;
		  if (slexpr.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON) &&
				el.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
			   // The same object counts as equal without calling equals.
			   if(slexpr != el){
				    sl = (termc)slexpr.termx_singleton_element();
				    elexpr = (termc) el.termx_singleton_element();
				    if(! sl.equals(elexpr))
					     return false;
			   }
		  }
		  else return false;
		  return retval;
	 }
/*****************************************************************************/
/* divide all the terms in the input clause which are DNF by the term other;
/* the constant other must always be simple and not a union.
/*****************************************************************************/
      public void termx_divide_term(termc_list_lexpr other){
		  // A null or disjunctive divisor leaves this unchanged.
		  if(other == null || other.termx_get_list_type().equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM) ) return;
		  else if(other.termx_get_list_type().equalsIgnoreCase(C_LIST_SINGLETON)){
			   if(this.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
				    termc ot,sl;
				    sl = (termc)this.termx_singleton_element();
				    ot = (termc) other.termx_singleton_element();
				    if(sl.equals(ot)){
					     // Removing the only term leaves an empty conjunction, which the enclosing
					     // list then drops as fully divided.
					     this.removeAllElements();
					     this.m_list_type = C_LIST_CONJUNCTIVE_FORM;
				    }
			   }
			   else if(this.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    Enumeration en = copyFrom(this).elements();
				    while(en.hasMoreElements()){
					     termc_list_lexpr slconj = (termc_list_lexpr)en.nextElement();
					     slconj.termx_divide_term(other);
					     // Children emptied by the division are removed from this list.
					     if(slconj.size() == 0){
						      this.removeElement(slconj);
					     }
				    }
			   }
			   else if(this.m_list_type.equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)){
				    termc_list_lexpr slconj;
				    Enumeration en = copyFrom(this).elements();
				    while(en.hasMoreElements()){
					     slconj = (termc_list_lexpr)en.nextElement();
					     slconj.termx_divide_term(other);
					     if(slconj.size() == 0){
						      this.removeElement(slconj);
					     }
				    }
			   }
		  }
		  else if (other.termx_get_list_type().equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
			   termc_list_lexpr slexpr;
			   // Dividing by a conjunction divides by each of its conjuncts in turn.
			   Enumeration en = other.elements();
			   while(en.hasMoreElements()){
				    slexpr = (termc_list_lexpr)en.nextElement();
				    this.termx_divide_term(slexpr);
			   }
		  }
		  return;
	 }
/*****************************************************************************/
/* make a shallow copy of the given term list (type, negation and elements).
 ************************************************************************/
	  public static termc_list_lexpr copyFrom(termc_list_lexpr aux){
		    termc_list_lexpr retval = new termc_list_lexpr();
		    retval.m_list_type = aux.m_list_type;
		    retval.m_negated_p = aux.m_negated_p;
		    Enumeration en = aux.elements();
		    while(en.hasMoreElements()){
			      retval.addElement(en.nextElement());
		    }
		    return retval;
	  }
/*************************************************************************
/* Make a disjunction of this to the argument that. that is presumably 
/* a disjunct. The return value is a dnf (disjunctive normal form).
 ************************************************************************/
      public termc_list_lexpr mk_disjunction(termc_list_lexpr that){
		  termc_list_lexpr proto = new termc_list_lexpr();
		  proto.termx_set_list_type(C_LIST_DISJUNCTIVE_FORM);
		  proto.addElement(this);
		  proto.addElement(that);
		  return proto.mk_dnf();
	 }
/*************************************************************************/
/* remove all elements within the term list that are supersets of
/* others.
/************************************************************************/

      public void termx_remove_supersets(){
		  termc_list_lexpr temp;
		  // Only disjunctions are reduced; other types return unchanged.
		  if(!(m_list_type.equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)) )
			   return;
		  int index1, index2;
		  for(index1 = 0; index1<this.size(); index1++) {
			   temp = (termc_list_lexpr)(this.get(index1));
			   for(index2 = 0; index2 < this.size(); index2++) {
				    termc_list_lexpr sl_expr1 =(termc_list_lexpr)this.get(index2);
				    if(temp != sl_expr1)
					     if(temp.termx_superset_p(sl_expr1)){
						      // Removing shifts the indexes, so the scan restarts from the
						      // beginning and each pass removes at most one disjunct. Two equal
						      // disjuncts each contain the other, so one of them survives.
						      this.remove(index2);
						      termx_remove_supersets();
						      return;
					     }

			   }
		  }
    	  return;
	 }
/*************************************************************************
/* check if the term list is a superset of conj, which is presumably conj
/* be a list of conjuncts,..... is conjunct is contained in this.
/************************************************************************/

      public boolean termx_superset_p(termc_list_lexpr conj){
		  int index;
		  if(m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
			   if(conj.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)){
				    return termxx_equal_term(this,conj);
			   }
			   else {
				    if(!(conj.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM))) return false;
				    return conj.termx_term_member(this);
			   }
		  }
		  else if(m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
			   if(conj.m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM)){
				    for(index = 0; index<this.size(); index++) {
					     if(! (conj.termx_term_member((termc_list_lexpr)(this.get(index)))) )
						      return false;
				    }
				    return true;
			   }
			   else return false;
		  }
		  else {
			   return false;
		  }
	 }
/*****************************************************************************/
/* check if the argument is a member of the current term list.
/*
 ************************************************************************/
	 private boolean termx_term_member(termc_list_lexpr slexpr){
		  int index, j;
		  termc_list_lexpr element;
		  if(!(m_list_type.equalsIgnoreCase(C_LIST_CONJUNCTIVE_FORM))) return false;
		  if(!(slexpr.m_list_type.equalsIgnoreCase(C_LIST_SINGLETON))) return false;
		  j = this.size();
		  for(index = 0; index<j; index++) {
			   element = (termc_list_lexpr)(this.get(index));
			   if (termxx_equal_term(element, slexpr))
				    return true;
		  }
		  return false;
	 }

	 
/*************************************************************************/
/* remove the terms that are duplicates in the term list; for a
/* disjunction, each disjunct is processed.
/************************************************************************/

      public void termx_remove_duplicate_terms(){
		  termc_list_lexpr temp;
		  int index1, index2, j;
		  // j is read once, but the method restarts after every removal, so the stale size is
		  // never used on a shrunk list.
		  j = this.size();
		  if(m_list_type.equalsIgnoreCase(C_LIST_SINGLETON)) return;

		  if(m_list_type.equalsIgnoreCase(C_LIST_DISJUNCTIVE_FORM)){
			   for(index1 = 0; index1< j; index1++){
				    temp = (termc_list_lexpr)(this.get(index1));
				    temp.termx_remove_duplicate_terms();
			   }
			   return;
		  }
		  for(index1 = 0; index1<j; index1++) {
			   temp = (termc_list_lexpr)(this.get(index1));
			   for(index2 = 0; index2< j; index2++) {
				    termc_list_lexpr sl_expr1 =(termc_list_lexpr)this.get(index2);
				    if(temp != sl_expr1){
					     // Only singleton pairs can compare equal, so nested lists never count as
					     // duplicates. The earlier copy is kept and the later one removed.
					     if(temp.termxx_equal_term(temp, sl_expr1)){
						      this.remove(index2);
						      termx_remove_duplicate_terms();
						      return;
					     }
				    }
			   }
		  }
    	  return;
	 }
}
