/*
 * Reads the customizing of one pricing procedure, found by application, usage and internal
 * procedure number, and packs it into a PricingProcedureInfo bean for the client. The usage
 * selects the pricing customizing engine that loads the procedure. The procedure then supplies
 * three condition-type lists, and the document engine separately supplies the relevant attribute
 * names and the condition access timestamp names for the same three keys. A list whose source is
 * null or empty stays null in the bean, not an empty array, and every failure leaves the method as
 * an IpcCommandException.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command;

import com.sap.custdev.projects.fbs.slc.cfg.client.IExternalConditionTypes;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.ExternalConditionTypes;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PricingProcedureInfo;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.finding.IRelevantAttributes;
import com.sap.spe.document.DocumentEngineFactory;
import com.sap.spe.document.IDocumentEngine;
import com.sap.spe.pricing.customizing.IPricingConditionType;
import com.sap.spe.pricing.customizing.IPricingCustomizingEngine;
import com.sap.spe.pricing.customizing.IPricingProcedure;
import com.sap.spe.pricing.customizing.PricingCustomizingEngineFactory;

/**
 * Retrieves info about a pricing procedure: the condition types with data
 * source, the header and item condition types, the relevant attribute names
 * and the condition access timestamp names.
 */
public class GetPricingProcedureInfo extends PricingCommand {

	/** Fully qualified name. */
	private static String compGetPricingProcedureInfo =
		GetPricingProcedureInfo.class.getName();

	/** Logging handle. */
	private static ILoggingHandle location =
		LoggingServiceFactory.getLoggingHandle(compGetPricingProcedureInfo);


	/**
	 * Constructor
	 * @param configManager Configuration session manager.
	 */
	public GetPricingProcedureInfo(ConfigSessionManager configManager) {
		// The session manager is only handed on to PricingCommand; executeCommand reads nothing
		// from it.
		super(configManager);
	}

    /**
     * Execute GetPricingProcedureInfo command.
     * @param  application    Application id.
     * @param  usage          Usage id.
     * @param  impProcedure   Internal pricing procedure number.
     * @return Data of the pricing procedure.
     * @throws IpcCommandException 
     */
    public IPricingProcedureInfo executeCommand(String application,
                                                String usage,
                                                String impProcedure)
                                                     throws IpcCommandException {                       
    	// The bean is filled only by the setters at the end, after all five arrays are gathered,
    	// so an exception midway never returns a partly filled result.
    	IPricingProcedureInfo pricingProcedureInfo = new PricingProcedureInfo();      
        // These locals stay null unless their source delivers at least one entry, and null is then
        // what the bean receives.
        IExternalConditionTypes[] extCondTypes = null;
        String[] headCondTypes  = null;
        String[] itemCondTypes  = null;
        String[] headAttrNames = null;
        String[] timestampNames = null;
        startMonitoring(compGetPricingProcedureInfo);
        String subLocation = compGetPricingProcedureInfo + " executeCommand{..}";
        location.entering(subLocation);
        try {
        	// The engine is chosen by usage alone; application and procedure number are used only
        	// for the lookup on that engine.
        	IPricingCustomizingEngine prCustEng = PricingCustomizingEngineFactory.getFactory().getPricingCustomizingEngine(usage);
           IProcedure procedure = null;
           try {
              procedure = prCustEng.getProcedure(application,impProcedure);
           } catch(ConditionInconsistentDBException e) {
              // A database inconsistency while reading customizing is wrapped here, and the outer
              // catch below wraps it once more.
              throw new IpcCommandException(e);
           }
           // A procedure that is not found is reported with a message key instead of returning an
           // empty info object.
           if( procedure == null ) {
           	throw new IpcCommandException("MESSAGE_PRICING_PROCEDURE_CANNOT_BE_READ");
           }
        
           // data of external condition types
            
           IPricingConditionType[] extConditionTypes = 
           			((IPricingProcedure) procedure).getConditionTypesWithDataSource();      
           // For each condition type with a data source, name and data source are copied to a bean
           // at the same index, so the result keeps the procedure's order.
           if( extConditionTypes != null && extConditionTypes.length > 0 ) {
           	extCondTypes = new IExternalConditionTypes[extConditionTypes.length];
           	for( int i=0; i<extConditionTypes.length; i++) {
               ExternalConditionTypes externalConditionTypes = new ExternalConditionTypes();
               externalConditionTypes.setName(extConditionTypes[i].getName());
               externalConditionTypes.setDataSource(extConditionTypes[i].getDataSource());
               // The purpose name is copied only when a purpose is set, so types without one leave
               // purpose unset.
               if(extConditionTypes[i].getPurpose() != null) {
              	 externalConditionTypes.setPurpose(extConditionTypes[i].getPurpose().getName());
                  }
               extCondTypes[i] = externalConditionTypes;
           	}
           }
            
           // names of header condition types
            
				IPricingConditionType[] headConditionTypes = 
           				((IPricingProcedure) procedure).getAvailableHeaderConditionTypes();
           // Header condition types are reduced to their names only, in the order the procedure
           // returns them.
           if( headConditionTypes != null && headConditionTypes.length > 0 ) {
           	headCondTypes = new String[headConditionTypes.length];
           	for( int i=0; i<headConditionTypes.length; i++) {
           		headCondTypes[i] = headConditionTypes[i].getName();
           	}
           }
           
           // names of item condition types
            
           IPricingConditionType[] itemConditionTypes = 
           			((IPricingProcedure) procedure).getAvailableItemConditionTypes();
           // Item condition types get the same name-only treatment as header types.
           if( itemConditionTypes != null && itemConditionTypes.length > 0 ) {
           	itemCondTypes = new String[itemConditionTypes.length];
           	for( int i=0; i<itemConditionTypes.length; i++) {
           		itemCondTypes[i] = itemConditionTypes[i].getName();
           	}
            }
            
           // attribute names
            
           IDocumentEngine documentEngine =
        		   DocumentEngineFactory.getFactory().getDocumentEngine();
           // Relevant attributes come from the document engine, not the customizing engine, but
           // are looked up with the same application, usage and procedure number.
           IRelevantAttributes relevantAttributes = null;
           try {
              relevantAttributes =
                  documentEngine.getRelevantAttributes(application,usage,impProcedure);
           } catch(ConditionInconsistentDBException e1) {
              throw new IpcCommandException(e1);
           }
           // When no attribute info comes back, both the attribute names and the timestamp names
           // stay null.
           if( relevantAttributes != null ) {
           	headAttrNames = relevantAttributes.getRelevantAttributes();
              timestampNames = relevantAttributes.getConditionAccessTimestampNames();
            }

            // All five fields are set together here, each with null when its source was null or
            // empty.
            pricingProcedureInfo.setExternalConditionTypes(extCondTypes);
            pricingProcedureInfo.setHeadCondTypes(headCondTypes);
            pricingProcedureInfo.setItemCondTypes(itemCondTypes);
            pricingProcedureInfo.setAttributeNames(headAttrNames);
            pricingProcedureInfo.setTimestampNames(timestampNames);
           return pricingProcedureInfo;
        }
        catch (Exception e) {
           // Any exception from the block, including the IpcCommandExceptions raised above and
           // runtime exceptions, is wrapped in a new IpcCommandException with the original as its
           // cause.
           throw new IpcCommandException(e);
        }
    }
}
