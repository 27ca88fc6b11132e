/*
 * Records a fact together with the owner that justified it from outside, that owner's trigger
 * facts and an int justification type. It can also look up the knowledge-base dependency behind
 * the owner. getKBDependency chooses the source by the owner's knowledge type. For C_CSTR, C_MRULE
 * and C_RRULE the author must be a kbrtc_pms_pattern, and its dependency is used. For selection
 * conditions, preconditions, procedures and defaults the author must itself be a kb_dependency.
 * getDepenedency and getDepenedencyName build on that lookup to return the dependency's source
 * lines or its explanation text.
 */
package com.sap.sxe.tms.imp;

import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sce.engine.knowledge_type;
import com.sap.sce.kbrt.imp.pms.kbrtc_pms_pattern;
import com.sap.sce.kbrt.kb_dependency;
import com.sap.sxe.sys.read_only_sequence;

import java.util.Enumeration;

public class ExternalJustification implements KnowledgeBaseConstants {
	private static final ILoggingHandle
	logging = LoggingServiceFactory.getLoggingHandle("ExternalJustification");
	
	private tmsi_fact justifiedFact;
	private tmsc_owner externalOwner;
	/**
	 * Typed as Object; nothing here reads its contents.
	 */
	private Object externalTriggerFacts;
    
	private int jtype; 
    public ExternalJustification(tmsi_fact fact,tmsc_owner owner,Object theExternalTriggerFacts,int theJtype) {
        justifiedFact=fact;
        externalOwner=owner;
        externalTriggerFacts=theExternalTriggerFacts;
        jtype = theJtype;
    }

    public tmsi_fact getJustifiedFact() {
        return justifiedFact;
    }

    public void setJustifiedFact(tmsi_fact justifiedFact) {
        this.justifiedFact = justifiedFact;
    }

    public tmsc_owner getExternalOwner() {
        return externalOwner;
    }

    public void setExternalOwner(tmsc_owner externalOwner) {
        this.externalOwner = externalOwner;
    }

    public Object getExternalTriggerFacts() {
        return externalTriggerFacts;
    }

    public void setExternalTriggerFacts(Object externalTriggerFacts) {
        this.externalTriggerFacts = externalTriggerFacts;
    }

    public int getJtype() {
        return jtype;
    }

    public void setJtype(int jtype) {
        this.jtype = jtype;
    }
    
    
	public String[] getDepenedency()
	{
		kb_dependency dependency = getKBDependency();
		// Null when the owner's type or author yields no dependency.
		if(dependency==null) return null;
		read_only_sequence document = dependency.pms_get_source_code();
        int i=0;
		// Sized from the sequence's length, with a newline appended to each source line, so the
		// array can be joined directly into text.
		String[] code = new String[document.length()];
		for(Enumeration elts = document.elements();
		elts.hasMoreElements();)
		code[i++] = (String)elts.nextElement() + "\n";
		return code;

	}
   
    public String getDepenedencyName() {
    	// Starts as an empty string, so a missing dependency gives "" rather than null, unlike
    	// getDepenedency.
    	String name = new String();
    	kb_dependency dependency = getKBDependency();
    	if(dependency!=null) { name = dependency.expl_get_text(); }
    	return name;
    }
    
    private kb_dependency getKBDependency() {
        String msg =null;
        tmsc_owner owner=externalOwner;
		kb_dependency dependency=null;
		Object author=null;
		
		// Requires a non-null externalOwner whose knowledge type is a knowledge_type; both are
		// used without a check.
		knowledge_type kntype=(knowledge_type)owner.tms_get_knowledge_type();
		if (kntype.equals(knowledge_type.C_CSTR)||kntype.equals(knowledge_type.C_MRULE)
		|| kntype.equals(knowledge_type.C_RRULE)) {
			author=owner.tms_get_author();
			// A rule or constraint whose author is not a pattern is logged as an error and yields
			// no dependency.
			if (!(author instanceof kbrtc_pms_pattern)) {
				msg = "invalid dependency author "+author;
				logging.errorT(msg);
				return null;
								}
			kbrtc_pms_pattern pattern = (kbrtc_pms_pattern)author;
			dependency = pattern.kbrt_pms_get_dependency();
			}
      else if ( (kntype.equals(knowledge_type.C_SELECTION_CONDITION))
                 || (kntype.equals(knowledge_type.C_PRECONDITION))
                 || (kntype.equals(knowledge_type.C_PROCEDURE))
                 || (kntype.equals(knowledge_type.C_DEFAULT)) ) {
                author=owner.tms_get_author();
                // For these types the author must itself be the dependency; any other author is
                // logged as an error.
                if (!(author instanceof kb_dependency)) {
                    msg = "invalid dependency author "+author;
                    logging.errorT(msg);
                    return null;
                    }
                dependency = (kb_dependency)author;
              }
      else {
           // Any other knowledge type is an expected non-dependency case, so it is logged at debug
           // level only.
           msg = "Not a dependency Justification ";
           logging.debugT(msg);
           return null;
           }
        return dependency;
    }
}
