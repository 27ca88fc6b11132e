/*
 * Answers a remote call by exporting the configuration's conflicting assumption sets (nogoods)
 * into the NOGOODS table, each with a nested CHOICES table. With GROUP_NOGOODS on (the default),
 * each nogood gets its own row, numbered from 1. With it off, the assumptions from all nogoods are
 * merged without duplicates into a single row. writeFact supplies the fact columns of each choice
 * row.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.sce.engine.ddb.ddbc_facet;
import com.sap.sce.front.base.Assumption;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Fact;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GetNogoods extends SCECommand implements IGetNogoods, Handler {

	public GetNogoods(ConfigSessionManager configSessionManager) {
		super(configSessionManager);
	}

	public void handleRequest(JCoParameterList imports,
			JCoParameterList exports) throws AbapException, HandlerAbortException {
		
		// Defaults to true when the import is not supplied.
		boolean groupNogoods = getBoolean(imports, "GROUP_NOGOODS", true);
		JCoTable jcoNogoods = exports.getTable("NOGOODS");
		
		String configId = configSessionManager.getConfigSession().getRichConfigId();
		Config config = getConfig(configId);
		
		Collection nogoods = config.getConflictingAssumptions();
		Iterator iterNogoods = nogoods.iterator();
		
		int nogoodCount = 1;
		// Example: nogoods [a,b] and [b,c] give rows 1 and 2 holding a,b and b,c. Ungrouped, they
		// give one row holding a,b,c.
		if(groupNogoods) {
			while(iterNogoods.hasNext()) {
			
				Assumption[] nogood = (Assumption[])iterNogoods.next();
				jcoNogoods.appendRow();
				jcoNogoods.setValue("NOGOOD_ID", nogoodCount++);
				JCoTable jcoChoices = jcoNogoods.getTable("CHOICES");
				
				for(int i = 0; i < nogood.length; i ++) {
					
					jcoChoices.appendRow();
					jcoChoices.setValue("CHOICE_ID", nogood[i].getUid());
					writeFact(jcoChoices, nogood[i].getFact());
				}
			}

		}else {
			// Duplicates are detected with List.contains, so equality follows Assumption.equals.
			// First-seen order is kept.
			List choices = new ArrayList();
			while(iterNogoods.hasNext()) {
			
				Assumption[] nogood = (Assumption[])iterNogoods.next();
				for(int i = 0; i < nogood.length; i ++) {
					
					if(!choices.contains(nogood[i])) {
					
						choices.add(nogood[i]);
					}
				}
			}
			
			// With no conflicts, NOGOODS stays empty rather than holding one row with no choices.
			if(choices.size() == 0 ) {
				
				return;
			}
			// The merged row gets no NOGOOD_ID value.
			jcoNogoods.appendRow();
			
			JCoTable jcoChoices = jcoNogoods.getTable("CHOICES");
			
			for(int j = 0 ; j < choices.size(); j ++) {
				
				Assumption choice = (Assumption)choices.get(j);
				jcoChoices.appendRow();
				jcoChoices.setValue("CHOICE_ID", choice.getUid());
				writeFact(jcoChoices, choice.getFact());
			}
		}
	}
	
	/**
	 * Writes the fact's columns into the current choice row, so the caller must have appended that
	 * row first.
	 */
	private void writeFact(JCoTable jcoFacts, Fact fact) {
		
			jcoFacts.setValue("FACT_ID", fact.getUid());
			jcoFacts.setValue("INST_ID", fact.getInstance().getUid());
			jcoFacts.setValue("OBSERVABLE_TYPE", fact.getObservableType());
			jcoFacts.setValue("OBSERVABLE", fact.getObservableName());
			jcoFacts.setValue("FACET", fact.getFacetType());
			
			if(fact.getFacetType() != ddbc_facet.C_DOM_INT) {

				jcoFacts.setValue("SIMPLE_BINDING", fact.getBindingName());				
			}else {
				jcoFacts.setValue("SIMPLE_BINDING", fact.getBindingName());				
			}

			
			// A default fact is reported as default even if it is also user-created. A fact that
			// is neither is reported as system.
			String author = C_SYSTEM;
			if (fact.isDefault()) {
				author = C_DEFAULT;
			} else if (fact.isUserCreated()) {
				author = C_USER;
			}
			jcoFacts.setValue("AUTHOR", author);
	}

	public void destroy() {
		
		
	}
	
	/**
	 * The Call-based entry point, init and destroy are empty; all work happens in the
	 * parameter-list overload.
	 */
	public void handleRequest(Call call) throws AbapException,
	HandlerAbortException {

	}
	
	public void init(HandlerContext context) throws HandlerAbortException {
		
	}
}
