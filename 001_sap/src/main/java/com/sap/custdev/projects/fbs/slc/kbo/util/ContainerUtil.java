package com.sap.custdev.projects.fbs.slc.kbo.util;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticInfoGroupInterestData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.client.IMimeObjects;
import com.sap.custdev.projects.fbs.slc.cfg.client.IPriceData;
import com.sap.custdev.projects.fbs.slc.cfg.client.ITextDescription;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticValueData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.FactData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.InstanceTypeData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.JustificationData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.MimeObjects;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.PriceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.beans.TextDescription;
import com.sap.custdev.projects.fbs.slc.kbo.CsticFacet;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedCstic;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstanceManager;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.engine.ddb.ddbc_inst;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.EalSession;
import com.sap.sce.front.base.Fact;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.InstanceType;
import com.sap.sce.front.base.Justification;
import com.sap.sce.front.base.KnowledgeBase;
import com.sap.sce.front.base.Price;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.sxe.sys.exc.exc_not_found;
import com.sap.sxe.util.bdt_value;
import com.sap.sxe.util.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ContainerUtil implements AuthorConstants {

	private static final long serialVersionUID = -2828134628079328798L;

	private static final ILoggingHandle location = LoggingServiceFactory.getLoggingHandle(ContainerUtil.class);
	
	private static final String SAPSCRIPT_CONTINOUS_LINE = "";

	/**
	 * Constructor
	 */
	public ContainerUtil() {
		
	}
	
	public static InstanceData createInstanceCont(Instance instance, boolean getMimeObjects,KBOManager kboManager) {
		// isBeingDeleted is false here. The result is null when no orchestrated instance is
		// available.
		return (InstanceData) createInstanceCont(instance, false, getMimeObjects,kboManager);
	}

	public static CsticData createCsticCont(Cstic cstic, boolean withDescription, KBOManager kboManager) {
		
		// Neither filtered nor external.
		return createCsticCont(cstic, withDescription, kboManager, false, false);
	}
	
	/**
	 * this created a data-container from a Cstic.
	 * This container an be used to filter out data.
	 */
	public static CsticData createCsticCont(String csticName, Instance inst, boolean withDescription, KBOManager kboManager) {

		// check whether cstic is aggregated from a sub-configuration
		OrchestratedInstance orchInst 
		= kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
		
		OrchestratedCstic orchCstic = null;
		
		// The orchestrated cstic is used only when one exists and orchestration is not lateral.
		// Lateral instances always read the cstic from inst directly.
		if ((orchCstic = orchInst.getCstic(csticName)) != null 
				&& orchInst.getOrchestrationType()!= KnowledgeBaseConstants.LATERAL.intValue()) {
			// When shared cstics exist, the first one is containerized. Otherwise the orchestrated
			// cstic builds its own data.
			Cstic[] cstics = orchCstic.getSharedCstics();
			if (cstics!=null && cstics.length >0)
			return createCsticCont(cstics[0], withDescription, kboManager, false, false);
			else
				return orchCstic.getCsticData(withDescription);
		}
		else { // classicaly return this cstic as usual
			Cstic cstic = inst.getCstic(csticName);
			return createCsticCont(cstic, withDescription, kboManager, false, false);
		}
		
	}
	
	/**
	 * this created a data-container from a Cstic.
	 * This container an be used to filter out data.
	 */
	public static CsticData createCsticCont(Cstic cstic, boolean withDescription, KBOManager kboManager, boolean applyFilter, boolean forExternalConfig) {

		CsticData csticContainer = null;
		domain csticDynamicDomain = null;
		boolean domainIsInterval = false;
		
		// null is allowed for un-assigned cstics!
		if (cstic!= null && (kboManager == null || !kboManager.excludeCstic(cstic, forExternalConfig))) {		

			csticContainer = new CsticData();
			
			try {
				boolean csticConstrained=false;

				CsticType csticType = cstic.getType();
				// A position of -1 means no group position, so the container keeps its default.
				int pos = csticType.getCsticGroupPosition();
				if (pos != -1) {
					csticContainer.setCsticGroupPosition(pos);
				}			
				
				if (forExternalConfig == false) {
					// ask kbomanager for dynamic domain
					if (kboManager != null)
						csticDynamicDomain = kboManager.getDynamicDomainObject(cstic);
					else
						csticDynamicDomain = cstic.getDynamicEngineDomain();
					
					if (csticDynamicDomain == null) {
						location.errorT("Dynamic Domain is null for Instance and Cstic"+cstic.toString());
					}

					// The domain counts as an interval if either the dynamic domain or the type's
					// typical domain is one.
					domainIsInterval = cstic.isDomainAnInterval(csticDynamicDomain) || csticType.isTypicalDomainAnInterval(); 
					csticContainer.setCsticDomainIsInterval(domainIsInterval);
					// A cstic is constrained when its domain is an interval or an atomic sequence.
					// On the external path it stays false.
					csticConstrained = domainIsInterval || cstic.isDynamicDomainAtomicSequence(csticDynamicDomain); 
					
					Map<String, PricingConditionRate> deltaPrices = null;
					if (isInteractivePricingEnabled(cstic, kboManager)) {
						deltaPrices = cstic.getDeltaPrices();
						csticContainer.setStaticDomainDeltaPrices(createDeltaPriceData(deltaPrices));
					}
					setCsticValues(cstic, csticContainer, kboManager, false, csticDynamicDomain, domainIsInterval, deltaPrices);
				} else
					setCsticValues(cstic, csticContainer, kboManager);
				
				ICsticHeader csticHeader = new CsticHeader();
				
				csticHeader.setCsticName(cstic.getName());
				
				csticHeader.setCsticLname(cstic.getLangDependentName());

				boolean csticMulti = cstic.isMultiValued();
				csticHeader.setCsticMulti(csticMulti);
				
				boolean csticAddit = csticType.isAdditionalValuesAllowed();
				csticHeader.setCsticAdd(csticAddit);	
				
				// ask kbomanager for cstic groups
				if (kboManager != null)
					csticHeader.setCsticGroups(kboManager.getCsticGroups(cstic));
				else
					csticHeader.setCsticGroups(csticType.getCsticGroups());
				
				csticHeader.setCsticUnit(csticType.getUnit());

				int valueType = csticType.getValueType();
				csticHeader.setCsticValueType(valueType);

				String csticUnit = csticType.getUnit();
				csticHeader.setCsticUnit(csticUnit);
				
				String entryFieldMask = csticType.getEntryFieldMask();
				csticHeader.setCsticEntryFieldMask(entryFieldMask);
				
				Integer typeLength = csticType.getTypeLength() == null? null:csticType.getTypeLength();		
				csticHeader.setCsticTypeLength(typeLength);
				
				Integer numberScale = csticType.getNumberScale() == null? null : csticType.getNumberScale();	
				csticHeader.setCsticNumberScale(numberScale);	
				
				boolean atCstic = csticType.isADT();
				
				csticHeader.setCsticConstrained(csticConstrained);
			
				boolean csticVarSearchRelevant = cstic.isVariantSearchRelevant();
				csticHeader.setCsticVarSearchRelevent(csticVarSearchRelevant);
				
				String csticDisplayMode = String.valueOf(cstic.getDisplayMode());
				csticHeader.setCsticDisplayMode(csticDisplayMode);
				
				csticContainer.setCsticHeader(csticHeader);
				
					// Facets from the manager, when present, take precedence over the cstic's own
					// read-only, visibility and required flags.
					CsticFacet csticFacet = null;
					
					if( kboManager != null ){
						csticFacet = kboManager.getCsticFacetsForInstance( cstic.getInstance(), cstic.getName() );
					}
					
					boolean isCsticReadOnly, isCsticInvisible, isCsticRequired;
					
					if( csticFacet != null ){
						isCsticReadOnly = csticFacet.isReadOnlyCsticFacet();
						isCsticInvisible = csticFacet.isVisibilityCsticFacet();
						isCsticRequired = csticFacet.isRequiredCsticFacet();
					}
					else{
						isCsticReadOnly = cstic.isReadOnly();
						isCsticInvisible = cstic.isInvisible();
						isCsticRequired = cstic.isRequired();
					}
					
					csticContainer.setCsticReadonly(isCsticReadOnly);

					csticContainer.setCsticRequired(isCsticRequired);
					
					csticContainer.setCsticVisible(!isCsticInvisible);

					boolean isCsticConsistent;
					
					if (kboManager != null) {
						isCsticConsistent = !kboManager.getCsticConflicting(cstic, cstic.getInstance());
					} else {
						isCsticConsistent = !cstic.isConflicting();	
					}
					csticContainer.setCsticConsistent(isCsticConsistent);
					
					boolean isCsticComplete = false;
					
					// Completeness is only evaluated for consistent cstics, so a conflicting cstic
					// is always reported incomplete.
					if (isCsticConsistent) {
						
						if (kboManager != null) {
							isCsticComplete = kboManager.getCsticCompletness(cstic, cstic.getInstance(), isCsticRequired);
						} else {
							String[] values = cstic.getValues();
							
							boolean hasValues = values != null && values.length > 0;
							
							// A single blank or whitespace-only value counts as no value. For
							// example, {" "} has no values, while {"A", " "} has values because
							// its length is 2.
							if (values != null && values.length == 1) {
								String firstValue = values[0];
								hasValues = firstValue != null && firstValue.trim().length() != 0;
							}
							if (!isCsticRequired || hasValues)
								isCsticComplete = true;
						}
					}
						
					csticContainer.setCsticComplete(isCsticComplete);
		
					// some more cstic-based decorations ...
					if (atCstic) {
						// set a flag if we have a sub-obj cstic
						csticContainer.setIsCsticTypeADT(atCstic);
						// get instance type
						InstanceType instanceType = cstic.getValueInstanceType();
						String className = (instanceType == null || instanceType.getName() == null)?
								null:
								instanceType.getName();
						
						csticContainer.setAdtClassName(className);
					}			
					
					// The author is "U" when the cstic is user owned, else "S" unless the mapped
					// shared cstic is user owned.
					String csticAuthor = getCsticAuthor(cstic,kboManager);
					csticContainer.setCsticAuthor(csticAuthor);		
					
					if (withDescription) {
		
						String[] descriptionLines = cstic.getDescriptionLines();
						String[] formatInfo = cstic.getDescriptionFormatInfo();
						
						csticContainer.setCsticTextDescription(getDescription(formatInfo,descriptionLines));
					}
					
					csticContainer.setCsticInstPosition(cstic.getPosition());
					
					// MIME documents are read under this path prefix. The result is null when none
					// exist.
					List<?> mimeObjects = cstic.getDocumentNames("ipc/mimes/documents/");
					csticContainer.setCsticMimes(getMimeObjects(mimeObjects));
					
					csticContainer.setIsAggregating(cstic.isAggregating());
					
					return csticContainer;
			
		}
		finally {
		}
		}
		return null;
		
	}
	
	/**
	 * Whether the root configuration prices interactively; without a KBO manager (the classical
	 * path) the configuration of the cstic's instance tells.
	 */
	private static boolean isInteractivePricingEnabled(Cstic cstic, KBOManager kboManager) {
		return (kboManager != null ? kboManager.getRootConfig() : cstic.getInstance().getConfig())
				.isInteractivePricingEnabled();
	}

	/**
	 * This method sets the values, value descriptions, and the author of the value
	 * in the container of a cstic for an external configuration.
	 * All values of the cstic are marked as assigned; no domain or default values are added.
	 * 
	 * @param cstic		the instance of cstic to be serialized
	 * @param csticContainer	the container to be configured 
	 * @param kboManager		the manager object, needed to obtain runtime data
	 */
	private static void setCsticValues(Cstic cstic, CsticData csticContainer, KBOManager kboManager) {
		// On the external path, no domain or default values are collected, every value is marked
		// assigned, and no delta prices are used.
		csticContainer.setCsticValues( getCsticValues(cstic , csticContainer , kboManager, false, null, false, true, null ) );
	}
	
	/**
	 * This method creates a map of string-to-deltaprice data containing the
	 * static domain's delta prices of a cstic.
	 * 
	 * @param deltaPrices the map of string to price rate objects provided by the cstic (may be null or empty)
	 * @return the map with same keys and IPriceData objects as values corresponding to the delta prices object or an empty map if the delta prices map is null
	 */
	public static Map<String, IPriceData> createDeltaPriceData( Map<String, PricingConditionRate> deltaPrices ){
		// A null input yields an empty map instead of null. Keys are kept as given.
		Map<String, IPriceData> priceData = new HashMap<String, IPriceData>();
		if( deltaPrices == null )
			return priceData;
		
		String tmpKey = null;
		PricingConditionRate tmpVal = null;
		
		for( Iterator<String> it = deltaPrices.keySet().iterator(); it.hasNext(); ){
			tmpKey = it.next();
			tmpVal = deltaPrices.get( tmpKey );

			priceData.put( tmpKey, createPriceData( tmpVal ) );
		}
		
		return priceData;
	}
	
	public static IPriceData createPriceData( PricingConditionRate rate ){
		
		// Rejects null with IllegalArgumentException. Callers check for null before calling.
		if( rate == null )
			throw new IllegalArgumentException( "The passed parameter may not be null." );
		
		IPriceData priceData = new PriceData();
		
		priceData.setQuantity( rate.getPricingUnitValue() );
		priceData.setFormattedQuantity( rate.getPricingUnitValueAsString() );
		priceData.setQuantityUnit( rate.getPricingUnitName() );
		
		priceData.setPricingRate( rate.getConditionRateValue() );
		priceData.setFormattedPricingRate( rate.getConditionRateValueAsString() );
		priceData.setPricingUnit( rate.getConditionRateUnitName() );
		
		return priceData;
	}
	
	public static IPriceData createPriceData( Price price ){
		
		if( price == null )
			throw new IllegalArgumentException( "The passed parameter may not be null." );
		
		IPriceData priceData = new PriceData();
		
		priceData.setQuantity( new BigDecimal( price.getQuantity() ) );
		priceData.setFormattedQuantity( price.getFormattedQuantity());
		priceData.setQuantityUnit( price.getQuantityUnit());
		
		priceData.setPricingRate( new BigDecimal( price.getValue() ) );
		priceData.setFormattedPricingRate( price.getFormattedPrice() );
		priceData.setPricingUnit( price.getUnit() );
		
		return priceData;
	}
	
	public static String getDeltaPriceAsString( PricingConditionRate deltaPrice, boolean langDep ){
		if( deltaPrice == null )
			return null;
		
		// When langDep is true, the formatted string is returned. Otherwise the rate is given in
		// plain notation without an exponent, so a rate of 1E+3 becomes "1000".
		return langDep == true ? deltaPrice.getConditionRateValueAsString() : deltaPrice.getConditionRateValue().toPlainString();
	}
	
	public static String getDeltaPriceAsString( IPriceData deltaPrice, boolean langDep ){
		if( deltaPrice == null )
			return null;
		
		return langDep == true ? deltaPrice.getFormattedPricingRate() : deltaPrice.getPricingRate().toPlainString();
	}

	/**
	 * This method creates a Cstic into a container data representation of it.
	 * @param cstic The cstic to be containerized
	 * @param withDescription not used. Use {@link ContainerUtil#createCsticCont(Cstic, boolean, KBOManager)} for descriptions.
	 * @param kboManager The current KBOManager instance
	 * @return The containerized (reduced) CsticData object.
	 */
	public static CsticData createCsticContDelta(Cstic cstic, boolean withDescription,KBOManager kboManager){
		CsticData csticContainer = new CsticData();
		  try {
			  
			  // delta-propagation: only name and values are set
			  ICsticHeader csticheader = new CsticHeader();
			  // A delta container holds only the cstic name and its assigned values. No flags,
			  // domain or descriptions are set.
			  csticheader.setCsticName(cstic.getName());
			  
			  csticContainer.setCsticHeader(csticheader);
			  
			  setCsticValuesDelta(cstic, csticContainer,kboManager);
			 
			  return csticContainer;
		  }
		  finally {
		  }
	}

	public static String getCsticAuthor(Cstic cstic,KBOManager kboManager){
		String author = "S";
		  try {
			  if (kboManager == null){
				  if (cstic.isUserOwned()) author = "U";
			  }
			  else{
				  if(cstic.isUserOwned()) author = "U";
				  else {

					  Instance inst = cstic.getInstance();
					  
					  OrchestratedInstance orchInst 
					  = kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
					  
					  // Mapping to the first shared instance applies only to non-lateral
					  // orchestration.
					  if (orchInst != null 
							  && orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue()) {
						  Instance mappedInst = orchInst.getFirstSharedInstance();
						  if (mappedInst != null) {
							  Cstic mappedCstic = mappedInst.getCstic(cstic.getName());
							  if (mappedCstic!= null && mappedCstic.isUserOwned()) author = "U";
						  }
					  }
				  }
			  }
			  return author;
		  }
		  finally{}
	}

	/**
	 * A non-empty format array must have at least as many entries as there are description lines.
	 * A null or empty format gives each line the empty format. The result is null when there are
	 * no lines.
	 */
	public static ITextDescription[] getDescription(String[] format, String[] description) {
		ITextDescription text;
		List<ITextDescription> lstText;
		if (description == null)
			description = new String[0];
		
		if (format == null || format.length == 0)
			format = new String[description.length];
		
		text = null;
		lstText = new ArrayList<ITextDescription>();
		for (int i=0; i<description.length; i++) {
			text = new TextDescription();
			// Line ids start at 0 and follow the order of the description array.
			text.setTextLineId(i);
			String currentFormat = format[i];
			if (currentFormat == null)
				currentFormat = "";
			text.setTextFormat(currentFormat);
			text.setTextLine(description[i]);
			lstText.add(text);
		}
		if (!lstText.isEmpty())
			return lstText.toArray(new TextDescription[lstText.size()]);
		else
			return null;
	}
	
	/**
	 * This method sets the values, value descriptions, and the author of the value
	 * in the container of a cstic, which is to be serialized.
	 * If the default value is not in the list of values or possible values for this cstic,
	 * it is added.
	 * 
	 * @param cstic		the instance of cstic to be serialized
	 * @param csticContainer	the container to be configured 
	 * @param kboManager		the manager object, needed to obtain runtime data
	 * @param isConfigContainer	informs the method if it is operating on a configcontainer 
	 * 							(instead of a cstic container) 
	 * @param deltaPrices the delta prices of the cstic, may be null
	 */
	private static void setCsticValues(Cstic cstic, CsticData csticContainer, KBOManager kboManager, boolean isConfigContainer, domain csticDynamicDomain, boolean domainIsInterval, Map<String, PricingConditionRate> deltaPrices) {
		csticContainer.setCsticValues( getCsticValues(cstic , csticContainer , kboManager, isConfigContainer, csticDynamicDomain, domainIsInterval, false, deltaPrices ) );
	}
	

	/**
	 * This method analyzes a cstic instance and populates the <code>csticValues</code> array with value data of it.
	 * @param forExternalConfig 
	 * @param cstic		the instance of cstic to be serialized
	 * @param csticContainer		the cstic container to be configured 
	 * @param kboManager	the manager object, needed to obtain runtime data
	 * @param isConfigContainer	informs the method if it is operating on a Configertion container 
	 * 							(instead of a cstic container)
	 * @param deltaPrices 
	 * @return 
	 */
	private static ICsticValueData[] getCsticValues(Cstic cstic, CsticData csticContainer, KBOManager kboManager, boolean isConfigContainer, domain csticDynamicDomain, boolean domainIsInterval, boolean forExternalConfig, Map<String, PricingConditionRate> deltaPrices) {
		try {
			// Keyed by value name and kept in insertion order. This order is what the returned
			// array follows.
			Map<String, CsticValueData> csticValTemp = new LinkedHashMap<String, CsticValueData>();
			String[] csticVals = cstic.getValues();
			String[] dynamicDomainValues = null;
			String[] dynamicDomainLangValues = null;
			if (!forExternalConfig){
				if ( kboManager != null) {
					dynamicDomainValues = kboManager.getDynamicDomain(cstic, csticDynamicDomain, false);
					dynamicDomainLangValues = kboManager.getDynamicDomain(cstic, csticDynamicDomain, true);
				} else {
					dynamicDomainValues = cstic.getDynamicDomain(csticDynamicDomain);
					dynamicDomainLangValues = cstic.getDynamicDomainLanguageDependent(csticDynamicDomain);
					
				}
			}
			createValueDataList(cstic, csticVals, kboManager, csticValTemp, dynamicDomainValues, dynamicDomainLangValues, domainIsInterval, csticDynamicDomain, forExternalConfig, deltaPrices);
			CsticType type = cstic.getType();
			Instance csticInst = cstic.getInstance();
			if (kboManager != null && type.isADT()) {
				createValueDataForADTCstic(cstic, kboManager, csticDynamicDomain, domainIsInterval, csticValTemp, csticVals, dynamicDomainValues, dynamicDomainLangValues, csticInst, forExternalConfig);
			}
			CsticValueData[] valData = null;
			
			if (!csticValTemp.isEmpty()) {
				valData = new CsticValueData[csticValTemp.size()];
				valData = csticValTemp.values().toArray(valData);
			} else
				valData = new CsticValueData[0];
			
			// The container is optional. The same array is also returned.
			if (null != csticContainer) {
				csticContainer.setCsticValues(valData);
				csticContainer.setDynamicDomainValues(dynamicDomainValues);
				csticContainer.setDynamicDomainLangValues(dynamicDomainLangValues);
			}
			return valData;
		}
		finally {
		}
	}

	/**
	 * @param cstic
	 * @param kboManager
	 * @param csticDynamicDomain
	 * @param domainIsInterval
	 * @param csticValTemp
	 * @param csticVals
	 * @param dynamicDomainValues
	 * @param dynamicDomainLangValues
	 * @param csticInst
	 * @param forExternalConfig 
	 */
	private static void createValueDataForADTCstic(Cstic cstic,
			KBOManager kboManager, domain csticDynamicDomain,
			boolean domainIsInterval, Map<String, CsticValueData> csticValTemp, String[] csticVals,
			String[] dynamicDomainValues, String[] dynamicDomainLangValues,
			Instance csticInst, boolean forExternalConfig) {
		// handle internal filling of assigned values for ADT cstics
		// of orchestrated subordinate configurations

		Config subConfig = null;
		Cstic subConfigCstic = null;
		Instance subRootInstance = null;

		// Values assigned in the sub-configuration only flag entries that already exist in the
		// map. A sub value missing from the super domain is logged and never added.
		if(( subConfig = kboManager.getSubordinateConfiguration(csticInst)) != null
			&& !DataUtil.isNullorEmpty( subConfig ) ){
			
			subRootInstance = subConfig.getRootInstance();
			
			subConfigCstic = subRootInstance.getCstic(cstic.getName());
			
			if ( !DataUtil.isNullorEmpty( subConfigCstic ) ){
				
				String[] subCsticVals = subConfigCstic.getValues();
				
				// assigned values of sub-configuration have to be filled with proper info ...
				if ( !DataUtil.isNullorEmpty( subCsticVals ) )
				{
					
					for (String assignedSubValue : subCsticVals) {

						// A single blank is treated as "no value" and skipped. The same rule
						// applies in createValueDataList and createValueDataListDelta.
						if (!" ".equals(assignedSubValue)) {
							CsticValueData cvd = csticValTemp.get(assignedSubValue);
							// warn in this inconsistent state: the assigned sub-value is not part of
							// the calculated domain of the super config
							if (cvd == null) {
								if (location.beWarning()){
									String [] texts = {assignedSubValue, cstic.getName(), subRootInstance.getName()};
									location.warningT("assigned ADT value &1 of sub config cstic &2 on &3 is not part of expected calculated domain", texts);
								}
							}
							else
								cvd.setValueAssigned( true );
						}
					}
				}
			}
		}
		
		// A root instance of a sub-configuration also shows the parent configuration's assigned
		// values that its own cstic lacks. These are built without delta prices.
		if (csticInst.isRootInstance()) { // cstic from super configuration
			OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
			OrchestratedInstance orchestratedInstance 
					= orchestratedInstanceManager.getOrchestratedInstance(csticInst);
			
			if( orchestratedInstance != null 
				&& orchestratedInstance.getFirstSharedInstance() != null) {
				
				String mappedParentInstName = kboManager.getFullyQualifiedInstanceName(csticInst);
				if( !DataUtil.isNullorEmpty(mappedParentInstName) ) {
					Instance mappedParentInstance = kboManager.getInstance(mappedParentInstName);
					
					// get super config cstic
					Cstic superConfigCstic = mappedParentInstance.getCstic(cstic.getName());
					
					// if exists
					if( !DataUtil.isNullorEmpty(superConfigCstic) ) {
						
						// only if assigned values are present
						String[] parentCsticVals = superConfigCstic.getValues();
						
						if( !DataUtil.isNullorEmpty(parentCsticVals) ) {
							// get complete delta (things in parent vals which are not in current vals)
							if( !DataUtil.isNullorEmpty(csticVals) ) {
								// Delta example: own values {A}, parent values {A, B} gives deltaVals =
								// {B}.
								List<String> csticValList = Arrays.asList(csticVals);
								ArrayList<String> deltaVals = new ArrayList<String>();
								
								for( String val : parentCsticVals ) {
									if( !csticValList.contains(val) ) {
										deltaVals.add(val);
									}
								}

								if( !deltaVals.isEmpty() ) {
					            	// createValueDataList also adds the parent cstic's typical
					            	// domain, defaults and disallowed values on the interactive
					            	// path, not only the missing assigned values. Entries with the
					            	// same key therefore replace those already in the map.
					            	createValueDataList(superConfigCstic, deltaVals.toArray( new String[deltaVals.size()] ), kboManager, csticValTemp, 
						            				dynamicDomainValues, dynamicDomainLangValues, domainIsInterval, csticDynamicDomain, forExternalConfig, null );
								}
							}
							else if( !DataUtil.isNullorEmpty(parentCsticVals) ) {
								// With no own values, every parent value is added. The parent's
								// getValues array is passed as is and, on the non-ADT interactive
								// path, its entries are converted in place.
								createValueDataList(superConfigCstic, parentCsticVals, kboManager, csticValTemp, 
	    						dynamicDomainValues, dynamicDomainLangValues, domainIsInterval, csticDynamicDomain, forExternalConfig, null );
							}
						}
					}
				}
			}
		}
	}


	/*
	 * propagates only the assigned values to the GUI
	 */
	private static void setCsticValuesDelta(Cstic cstic, ICsticData csticContainer, KBOManager kboManager) {
		try {
			// A list, not a map, so values from the cstic, the sub-configuration and the parent
			// are appended in that order without removing duplicates.
			List<CsticValueData> csticValTemp = new ArrayList<CsticValueData>();
			String[] csticVals = cstic.getValues();
			// real data propagation has to be done "by default" for all
			// assigned (-> real) cstic values of all objects
            createValueDataListDelta(cstic, csticVals, kboManager, csticValTemp);
            Cstic subConfigCstic = null;
			CsticType type = cstic.getType();
			Instance csticInst = cstic.getInstance();
			// all values deltas have to be done here
			if (type.isADT()) {
				Config subConfig = kboManager.getSubordinateConfiguration(csticInst);
				if ( !DataUtil.isNullorEmpty( subConfig ) ){
					subConfigCstic = subConfig.getRootInstance().getCstic(cstic.getName());
					if ( !DataUtil.isNullorEmpty( subConfigCstic ) ){
					
						csticVals = subConfigCstic.getValues();
						createValueDataListDelta(subConfigCstic, csticVals, kboManager, csticValTemp);
					}
				}
	
				if (csticInst.isRootInstance()) { // cstic from super configuration
					
					OrchestratedInstance orchInst 
					= kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(csticInst);
					
					Instance mappedParentInstance = null;
					
					if ( orchInst  != null 
							&& orchInst.getOrchestrationType()!= KnowledgeBaseConstants.LATERAL.intValue()) {
						
						mappedParentInstance = orchInst.getFirstSharedInstance();
					}
					else mappedParentInstance = csticInst;
						
					if (mappedParentInstance != null) {
						Cstic superConfigCstic = mappedParentInstance.getCstic(cstic.getName());
						if( !DataUtil.isNullorEmpty(superConfigCstic) ) {
						
							csticVals = superConfigCstic.getValues();
							createValueDataListDelta(superConfigCstic, csticVals, kboManager, csticValTemp);
						}
					}
				}
			}
			CsticValueData[] valData = null;
			if (!csticValTemp.isEmpty()) {
				valData = new CsticValueData[csticValTemp.size()];
				valData = csticValTemp.toArray(valData);
			} else
				valData = new CsticValueData[0];
			
			csticContainer.setCsticValues(valData);		
		}
		finally {
		}
	}


	/**
	 * This method fills the Cstic Value Data Container
	 * @param cstic the cstic whose values are collected
	 * @param csticAssignedVals the assigned values of the cstic
	 * @param kboManager the manager object, needed to obtain runtime data
	 * @param csticValMap the map of value name to value data to be filled
	 * @param forExternalConfig whether the values are collected for an external configuration
	 */
	private static void createValueDataList(Cstic cstic, String[] csticAssignedVals, KBOManager kboManager, Map<String, CsticValueData> csticValMap, 
									 String[] dynamicDomainValues, String[] dynamicDomainLangValues, Boolean domainIsInterval, domain currentDynDom, boolean forExternalConfig, Map<String, PricingConditionRate> deltaPrices ){

		CsticValueData csticValCont = null;
		String[] format = null;
    	String[] description = null;
		try {
			// LinkedHashSet is used, as it preserves the initial insertion order of its members
			Set<String> valueSetTmp = new LinkedHashSet<String>();
			// variables needed to convert calculated peaces of data
			Map<String, String> ealToSceValueMap = new HashMap<String, String> ();
			Map<String, bdt_value> ealToSceBdtMap = new HashMap<String, bdt_value> ();
			CsticType type = cstic.getType();
			
			String[] disallowedValues = null;
			
			String[] selectableValues = null;
			
			DataUtil.addAll(valueSetTmp, csticAssignedVals, true);
				if (!forExternalConfig){
					String[] typicalDomain = cstic.getTypicalDomain();
					
					selectableValues = getPossibleValues(cstic, dynamicDomainValues, dynamicDomainLangValues, typicalDomain, domainIsInterval);
					
					DataUtil.addAll(valueSetTmp, selectableValues, true);
				}
			// add default values, even if these are not in possiblevalues;
			// do this only in context of an interactive configuration
			if (!forExternalConfig){
				String[] defaultValues = type.getDefaultValues();		
				
				DataUtil.addAll(valueSetTmp, defaultValues, true);
			}
			// sort the values by the display comparator of the cstic type
			Set<String> valueSet = new TreeSet<String>(type.getValueDisplayComparator());
			valueSet.addAll(valueSetTmp);
			String value;
			
			if (!forExternalConfig){
			 // Disallowed values are added to the sorted set itself, so they are also placed in
			 // comparator order. They are never added for external configurations.
			 disallowedValues = getDisallowedValues(cstic, currentDynDom);
			
			DataUtil.addAll(valueSet, disallowedValues, true);

			// convert the assigned eal values once up front;
			// the conversion is cached for later calls
			if (!type.isADT()) {
				// The assigned array is overwritten in place with SCE strings, so this conversion
				// must stay after the addAll on the raw values above. The value set keeps the EAL
				// forms, and the assigned array is matched against converted values below.
				csticAssignedVals = convertEalToSceValues(type, csticAssignedVals, ealToSceValueMap, ealToSceBdtMap);
				// Delta prices are read here only when the caller passed none and pricing is
				// interactive, for example from the ADT parent path or the public getCsticValues.
				// They are never read for ADT cstics.
				if( deltaPrices == null && isInteractivePricingEnabled(cstic, kboManager) ){
					deltaPrices = cstic.getDeltaPrices();
				}
			}}
			
			for (Iterator<String> it = valueSet.iterator(); it.hasNext(); ) {
				value = it.next();
				
				// A single blank stands for "no value" and gets no entry.
				if (value.equals(" ")) continue;
				csticValCont = new CsticValueData();
			
				if (!forExternalConfig){
					// Every candidate is converted through the same two caches as the assigned
					// values, so both sides of the assigned and disallowed checks use the SCE
					// form. Because the BDT cache is filled here, the later author and price
					// lookups find a BDT entry for each value.
					String sceValue = convertEalToSceValue(type, value, ealToSceValueMap, ealToSceBdtMap);
					// assignment is prepared to be defined by a cstic runtime as follows:
					// assigned states are a) assigned vs. calculated domain or b) 
					// assgned vs. icon value, this time an icon value is only assigned
					// if it is part of the domain. it can be calculated anyway.
					if (DataUtil.isContainedInArray(sceValue, csticAssignedVals)) {
						csticValCont.setValueAssigned( true );
					}
		
					// Disallowed values stay listed but are flagged as not part of the domain.
					if (DataUtil.isContainedInArray(sceValue, disallowedValues)) {
						csticValCont.setValueIsDomainValue( false );
					}
					
					csticValCont.setValueSelectable(DataUtil.isPresentInArray(sceValue, selectableValues));
					
				}
				else
					// interactive external configuration: all values are assigned
					csticValCont.setValueAssigned( true );
				
				
				// The default flag is only evaluated for assigned values. Unassigned values keep
				// the container default.
				if(csticValCont.getValueAssigned()){
					csticValCont.setValueDefault(cstic.isValueDefault(value));
				}
				
				// The BDT cache is only filled on the interactive, non-ADT path. For external
				// configurations and ADT cstics, the lookup yields null, and that null is what
				// gets passed on.
				String valueAuthor
                = cstic.isValueUserOwned(ealToSceBdtMap.get(value)) ?
                                "U" : "S";
				csticValCont.setValueAuthor(valueAuthor);				
				
				// adjust ADT data in case of aggregated subconfigurations
				if (kboManager != null && !DataUtil.isNullorEmpty(value) && type.isADT()) {
					 // For ADT cstics the value is replaced from here on. The default flag and the
					 // author above still use the raw value, while the name, descriptions, prices
					 // and the map key below use the replaced one.
					 value = kboManager.getActualADTValue(cstic, value);
				}
				
				
				// Only value types -1 to 7 get a value name. Other types leave it unset.
				switch (cstic.getValueType())
				{
				case -1:
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					csticValCont.setValueName(value);
					break;
				default:
					break;
				}
				
				format = cstic.getDescriptionFormatInfo(value);
				description = cstic.getDescriptionLines(value);
				csticValCont.setCsticTextDescription(getDescription(format,description));
				csticValCont.setValueLname(cstic.getType().getValueLangDependentName(value, 
									cstic.getInstance().getConfig().getSession().getLanguage()));

				if( !forExternalConfig && isInteractivePricingEnabled(cstic, kboManager) ){
					csticValCont.setValuePrice( cstic.getPrice( ealToSceBdtMap.get( value ) ) );
					csticValCont.setValueLprice(cstic.getPriceLangDep( ealToSceBdtMap.get( value ) ) );
					
					// set detailed price information if a condition exists
					String condition = cstic.getType().getCondition( ealToSceBdtMap.get( value ) );
					if( condition != null )
					{
						csticValCont.setValueCondition( condition );
			            // One condition is requested, so the first element is its rate. That rate
			            // may be null.
			            PricingConditionRate detailedPrice = cstic.getInstance().getPricingConditionRates( new String[] { condition } )[0];
			            csticValCont.setDetailedPrice( detailedPrice == null ? null : createPriceData( detailedPrice ) );
					}
		            
		            PricingConditionRate deltaPriceRate = ( deltaPrices == null ? null : deltaPrices.get( value ) );
		            csticValCont.setDeltaPrice( deltaPriceRate == null ? null : createPriceData( deltaPriceRate ) );
				}
				
				// A repeated key replaces the earlier entry but keeps its original position in the
				// LinkedHashMap. The replaced entry's flags, such as an assigned mark, are lost
				// and only a warning is logged.
				CsticValueData old = csticValMap.put(value, csticValCont);
				if (old != null && location.beWarning()) {
					String [] texts = { value, cstic.getName(), cstic.getInstance() == null? "<unassigned>" : cstic.getInstance().getName() };
					location.warningT("override existing domain-value &1 of cstic &2 on &3", texts);
				}
			}
		}
		finally {
		}
	}

	/**
	 * Interval domains use the language-dependent strings. An empty or null dynamic domain falls
	 * back to the typical domain.
	 */
	private static String[] getPossibleValues(Cstic cstic, String[] dynDomain, String[] dynDomainLangDependent, String[] typicalDomain, Boolean domainIsInterval) {
		String[] dynamicDomain = null;
		if (domainIsInterval)
			dynamicDomain = dynDomainLangDependent;
		else
			dynamicDomain = dynDomain;
		
		if (dynamicDomain != null && dynamicDomain.length > 0)
			return dynamicDomain;
		else
			return typicalDomain;
	}


	/**
	 * Returns the list of disallowed values for the cstic
	 * within the given dynamic domain.
	 * @param cstic the cstic
	 * @param currentDynDom the current dynamic domain of the cstic
	 * @return array of disallowed values
	 */
	private static String[] getDisallowedValues(Cstic cstic, domain currentDynDom) {
		return cstic.getDisallowedValues(false, currentDynDom);
	}


	/**
	 * This method fills the Cstic Value Data Container
	 * @param cstic the cstic whose values are collected
	 * @param csticVals the values to be added
	 * @param kboManager the manager object, needed to obtain runtime data
	 * @param csticValTemp the list of value data to be filled
	 */
	private static void createValueDataListDelta(Cstic cstic, String[] csticVals, KBOManager kboManager, List<CsticValueData> csticValTemp) {
		CsticValueData csticValCont = null;
		String value;
		
		try {			
			CsticType type = cstic.getType();

			// csticVals and each of its entries must not be null.
			for (int i=0; i<csticVals.length; i++) {
				value = csticVals[i];
				if (value.equals(" ")) continue;
				csticValCont = new CsticValueData();
				
				// adjust ADT data in case of aggregated subconfigurations
				if (kboManager != null && !DataUtil.isNullorEmpty(value) && type.isADT()) {
					 value = kboManager.getActualADTValue(cstic, value);
				 }
					
				csticValCont.setValueName(value);
				csticValTemp.add(csticValCont);
			}
		}
		finally {
		}
	}


	// Getting Cstic Type View data
	protected void setCsticViews( ICsticData csticData, ICsticInfoGroupInterestData csticInfoGroup, CsticType csticType  ) {

		// A null interest flag counts as false. Each view character becomes a one-character
		// string. Without views, the container is left unchanged.
		if (isTrue(csticInfoGroup.getInterest_cstic_views())) { 
			List<String> lstCsticViews = new ArrayList<String>();
			char[] csticViews = csticType.getViews();
		    for (int i=0, size=csticViews.length; i<size; i++) {
		    	lstCsticViews.add(String.valueOf(csticViews[i]));
		    }
		    if(!lstCsticViews.isEmpty()) 
		    {
		    	String[] csticViewsArr = lstCsticViews.toArray( new String[lstCsticViews.size()] );
		    	csticData.setCsticViews( csticViewsArr );
		    }
		}		
	}


	public static IMimeObjects[] getMimeObjects( List<?> mimeObjects ){

		if( mimeObjects == null )
			mimeObjects = new ArrayList<Object>();

		List<IMimeObjects> mimes = new ArrayList<IMimeObjects>();

		IMimeObjects mimeObject = null;
		// The list is flat pairs of type and object, so its size must be even. For example, 4
		// entries give 2 MIME objects. The result is null when there are none.
		for( int i = 0 ; i < mimeObjects.size(); i += 2 ){
			mimeObject	= new MimeObjects();
			mimeObject.setMimeObjectType((String)mimeObjects.get( i ) );
			mimeObject.setMimeObject((String)mimeObjects.get( i + 1 ) );

			mimes.add( mimeObject );
		}

		if( !mimes.isEmpty() )
			return mimes.toArray( new IMimeObjects[mimes.size()] );

		return null;
	}

	public static void createInstTypeDataList(InstanceType[] instanceTypes, KBOManager kboMgr, Config config, List instanceTypeList) {
		IInstanceTypeData instanceType = null;
		InstanceType instTypes[] =  instanceTypes;
		try {
			if( instanceTypeList == null )
				instanceTypeList = new ArrayList();

			if( instTypes == null )
				return;

			boolean isConfigClassical = config.isClassical();

			int size = instTypes.length;

			ICsticTypeData[] csticTypeData = null;
			CsticType[] csticTypes = null;
			EalSession ealsession = null;
			KnowledgeBase kb = config.getKnowledgeBase();
			ICsticTypeData createCsticTypeData = null;
			List<ICsticTypeData> csticTypeDataList = null;
			for (int i = 0; i < size; i++) {
				instanceType = new InstanceTypeData();
				// Types are marked for non-part instances exactly when the configuration is not
				// classical.
				instanceType.setIsForNonPartInst(!isConfigClassical);
				instanceType.setLogsys(kb.getKbLogsys());
				instanceType.setName(instTypes[i].getName());
				instanceType.setExternalType(instTypes[i].getObjectType());
				if(kboMgr != null)
				{
					// The id has the form config|type|uid, for example "C1|T|7". Without a manager
					// it is the uid alone.
					instanceType.setInstTypeId(kboMgr.getConfigName(config)+ "|"
							+ instTypes[i].getName()+"|"+ instTypes[i].getUid());
					instanceType.setConfigId(kboMgr.getConfigName(config));
					ealsession= kboMgr.getEALSession();
					instanceType.setDescription(instTypes[i].getDescription(ealsession.getLanguage()));	
				}
				else
				{
					ealsession = config.getSession();
					instanceType.setDescription(instTypes[i].getDescription(ealsession.getLanguage()));
					instanceType.setInstTypeId(String.valueOf(instTypes[i].getUid()));	

				}
				instanceType.setUid(instTypes[i].getUid());	

				instanceType.setCsticNames(instTypes[i].getCsticNames());

				csticTypes =instTypes[i].getCsticTypes();

				csticTypeData = null;
				csticTypeDataList = new ArrayList<ICsticTypeData>();
				createCsticTypeData = null;
				// When getCsticTypes returns null, no cstic type data is set.
				if (csticTypes != null) {
					for (int j = 0; j < csticTypes.length; j++) {
						createCsticTypeData = ContainerUtil.createCsticTypeData(csticTypes[j],kboMgr);
						csticTypeDataList.add(createCsticTypeData);
					}
					csticTypeData = csticTypeDataList
					.toArray(new ICsticTypeData[csticTypeDataList.size()]);

					instanceType.setCsticTypeData(csticTypeData);
				}

				// Results are appended to the given list in the order of instanceTypes.
				instanceTypeList.add(instanceType);
			}			
		}
		finally{}
	}

	private boolean isTrue(Boolean bool) {
		if(bool != null && bool.booleanValue()){
			return true;
		}
		return false;
	}


	/**
	 * This method fills the Cstic Type Data Container
	 * @param csticType
	 * @param kboMgr
	 */
	public static ICsticTypeData createCsticTypeData(CsticType csticType,KBOManager kboMgr) {
		ICsticTypeData csticTypeContainer = new CsticTypeData();
		  try {
			  
			  csticTypeContainer.setCsticTypeName(csticType.getName());
			  csticTypeContainer.setIsADT(csticType.isADT());
			  csticTypeContainer.setIsAggregating(csticType.isAggregating());
			  csticTypeContainer.setIsBalanced(csticType.isBalanced());
			  csticTypeContainer.setIsCaseSensitive(csticType.isValueCaseSensitive());
			  csticTypeContainer.setValueType(Integer.toString(csticType.getValueType()));
			  return csticTypeContainer;
		  }
		 finally {
		 }
	}

	//Code to create Justification Data container for Cstic Value Justifications
	public static JustificationData createJustificationData(
			Justification jst, KBOManager kboManager,String configId) {
		JustificationData jstContainer = new JustificationData(); 
		try {
			jstContainer.setConfigId(configId);
			jstContainer.setDependencyCode(jst.getDependency());
			jstContainer.setDependencyName(jst.getDependencyName());
			jstContainer.setIsCstrConflict(jst.isCstrConflict());
			jstContainer.setIsRestrDomConflict(jst.isRestrDomainConflict());
			jstContainer.setIsStaticDomConflict(jst.isStaticDomainConflict());
			jstContainer.setIsUserOwned(jst.isUserOwned());
			jstContainer.setIsValueConflict(jst.isValueConflict());
			jstContainer.setLanguageDependentName(jst.getLangDepName());
			return jstContainer;
		}
		finally {
		}
	}

	//Code to create Fact Data
	public static FactData createFactData(Fact fact, KBOManager kboManager,String configId) {
		FactData factContainer = new FactData(); 
		try {
			factContainer.setBindingLangDepName(fact.getBindingLangDepName());
			factContainer.setConfigId(configId);	
			factContainer.setFacetType(fact.getFacetType());
			factContainer.setFactId(fact.getUid());
			factContainer.setFactName(fact.getIndDepName());
			factContainer.setFactLname(fact.getLangDepName());
			Instance instance=fact.getInstance();
			String instanceId=null;
			String mappedParentConfigInstId=null;
			if(!DataUtil.isNullorEmpty(instance)){
				ddbc_inst ddbInst =(ddbc_inst)instance.getDdbInst();		
				if(!DataUtil.isNullorEmpty(ddbInst))
					instanceId=kboManager.getSemiInstName(ddbInst);
				if(instance.isRootInstance()){
					OrchestratedInstance orchInst = kboManager
					.getOrchestratedInstanceManager()
					.findOrCreateOrchestratedInstance(instance);
					Instance mappedParentConfigInst=null;
					if (orchInst != null
							&& orchInst.getOrchestrationType() != KnowledgeBaseConstants.LATERAL
									.intValue())
						mappedParentConfigInst = orchInst.getFirstSharedInstance();
					else
						mappedParentConfigInst = instance;
					mappedParentConfigInstId = kboManager
							.getFullyQualifiedInstanceName(mappedParentConfigInst);
					// Everything from the first "(" on is dropped, so "INST(2)" becomes "INST".
					if (mappedParentConfigInstId != null
							&& mappedParentConfigInstId.indexOf("(")!=-1) {
						mappedParentConfigInstId = mappedParentConfigInstId
								.substring(0, mappedParentConfigInstId
										.indexOf("("));
					}
				}

			}
			factContainer.setInstanceId(instanceId);
			factContainer.setMappedParentCfgInstId(mappedParentConfigInstId);
			factContainer.setIsUserOwned(fact.isUserCreated());
			factContainer.setObservableType(fact.getObservableType());
			
			factContainer.setObsName(fact.getObservableName());
			factContainer.setObsLangDepName(fact.getObservableLangDepName());
			return factContainer;
		}
		finally {
		}
	}

	public static IInstanceData createInstanceContDelta(Instance inst, boolean getMimeObjects, KBOManager kboManager) {
		Instance lastInstanceInSubConfig = null;
		IInstanceData instances = new InstanceData();
		  try {
				boolean isClassical = kboManager.isConfigSessionClassical();

			  // In non-classical sessions, the last shared instance is reported unless the
			  // orchestration is lateral. The instance id is the semi name there, and the uid
			  // string in classical sessions.
			  if (!isClassical && kboManager != null) {
				  OrchestratedInstance orchInst 
					= kboManager.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(inst);
				  
				  if (orchInst  != null 
						  && orchInst.getOrchestrationType()!= KnowledgeBaseConstants.LATERAL.intValue())
					  lastInstanceInSubConfig = orchInst.getLastSharedInstance();
				  else lastInstanceInSubConfig = inst;
			  }
		  
			  if(lastInstanceInSubConfig == null)
				  lastInstanceInSubConfig = inst;
			  instances.setIsUserCreated(lastInstanceInSubConfig.isUserCreated());
			  String sUid="";
				sUid=sUid+lastInstanceInSubConfig.getUid();
				if (!isClassical){
					if (kboManager != null) {
						instances.setInstId(kboManager.getSemiInstName((ddbc_inst)lastInstanceInSubConfig.getDdbInst()));
					}
				}
				else
					instances.setInstId(sUid);

			  return instances;
		  }
		  finally {
		  }
	}
	   
	/**
	 * This method creates an Instance into a container data representation
	 * @param inst the instance to be containerized
	 * @param isBeingDeleted whether the instance is about to be deleted
	 * @param getMimeObjects whether the mime objects of the instance are read
	 * @param kboManager the manager object, needed to obtain runtime data
	 * @return the instance data, or null if no orchestrated instance is available
	 */
	public static IInstanceData createInstanceCont(Instance inst, boolean isBeingDeleted,boolean getMimeObjects,KBOManager kboManager) {
		OrchestratedInstanceManager orchestratedInstanceManager = kboManager.getOrchestratedInstanceManager();
		OrchestratedInstance orchestratedInstance 
				= orchestratedInstanceManager.findOrCreateOrchestratedInstance(inst);
		
		// without an orchestrated instance no container is created
		if ( inst == null || orchestratedInstance == null || orchestratedInstance.getFirstSharedInstance() == null	) {
			return null;
		}
		
		Instance lastInstanceInSubConfig = null;
		InstanceData instances = new InstanceData();
		  try {
			boolean isClassical = kboManager.isConfigSessionClassical();
			  
			// Instances being deleted get no status, material or author data, only identity,
			// texts, prices and item.
			if (!isBeingDeleted) {

			if (!isClassical){
				if (kboManager != null) {
					boolean isConflicting = kboManager.isConflicting(inst);
					instances.setIsInstConflicting(isConflicting);
					instances.setIsInstConsistent((isConflicting == true) ? false: true);
					boolean isComplete = kboManager.isComplete(inst);
					instances.setIsInstComplete(isComplete);
				    instances.setSalesRelevant(kboManager.isInstanceSalesRelevant(inst));
				    // With lateral orchestration, lastInstanceInSubConfig stays null and falls
				    // back to inst below. The same happens on the classical path.
				    if (orchestratedInstance.getOrchestrationType()!= KnowledgeBaseConstants.LATERAL.intValue()){
				    	lastInstanceInSubConfig = orchestratedInstance.getLastSharedInstance();
				    }
				}
			}
			else{
				boolean isConflicting = inst.isConflicting();
				instances.setIsInstConflicting(isConflicting);
				instances.setIsInstConsistent((isConflicting == true) ? false: true);
				boolean isComplete = inst.isComplete();
				instances.setIsInstComplete(isComplete);
				instances.setSalesRelevant(inst.isSalesRelevant());
			}
			if (!isClassical){
				boolean isMat = kboManager.isMaterialType(inst);
				instances.setIsInstTypeMaterial(isMat);
			}
			else 
				instances.setIsInstTypeMaterial(inst.getType()!= null? inst.getType().isMaterial() : false);
			}
			
			if(lastInstanceInSubConfig == null)
				lastInstanceInSubConfig = inst;
			// This removes the instance's own name plus one separator character from the front of
			// the full name. For example, a name of 4 characters drops the first 5 characters. It
			// throws if the full name is shorter than that.
			String instName = lastInstanceInSubConfig.getFullName().substring(lastInstanceInSubConfig.getName().length() + 1);
			instances.setInstName(instName);
			String instLName = lastInstanceInSubConfig.getLangDepName().substring(lastInstanceInSubConfig.getName().length() + 1);
			instances.setInstLname(instLName);
		    String sUid="";
			sUid=sUid+inst.getUid();
			if (!isClassical){
				if (kboManager != null && orchestratedInstance != null) {
					Instance visibleInst = null;
					// Ids, config and root flag come from the first shared instance unless the
					// orchestration is lateral. In that case, or when no shared instance exists,
					// they come from inst.
					if (orchestratedInstance.getOrchestrationType() != KnowledgeBaseConstants.LATERAL.intValue() ){
						visibleInst = orchestratedInstance.getFirstSharedInstance();
					}
					if (visibleInst == null) {
						visibleInst = inst;
					}
					instances.setInstId(kboManager.getSemiInstName((ddbc_inst)visibleInst.getDdbInst()));
					instances.setConfigId(kboManager.getConfigName(visibleInst.getConfig()));
					instances.setIsRootInstance(visibleInst.isRootInstance());
				}
			}
			else{
				instances.setInstId(sUid);
				if (kboManager != null)
					instances.setConfigId(kboManager.getConfigName(inst.getConfig()));
				instances.setIsRootInstance(inst.isRootInstance());
			}
			

			// Parent id and position codes are "0" for a root part instance and "-1" for a
			// non-part instance. Child part instances get real values only when a parent is found.
			if (inst.isPartInstance()) {
				
				if (inst.isRootInstance()) {
					instances.setInstPid("0");
					instances.setInstPosition("0");
					instances.setInstQty(""+inst.getInstanceQuantity());
				} else
				if (!isClassical){
					ddbc_inst newInst = null;
					// while the instance is being deleted, the parent is taken
					// directly from its ddb instance
					if (isBeingDeleted && inst.getDdbInst() != null) {						
						newInst = (ddbc_inst)inst.getDdbInst().ddb_get_parent();						
					} else {
						newInst = kboManager.getParentInstance((ddbc_inst)inst.getDdbInst());
					}
					
					if (newInst != null) {
						OrchestratedInstance parentOrchInst = newInst.ddb_get_orch_inst();
						if (!DataUtil.isNullorEmpty(newInst)) {
							if (newInst == inst.getDdbInst())
								instances.setInstPid(kboManager.getInstanceId(inst.getParent()));
							if (parentOrchInst != null) {
								instances.setInstPid(kboManager.getInstanceId(parentOrchInst.getFirstSharedInstance()));
							} else {
								instances.setInstPid(kboManager.getSemiInstName(newInst));
							}
							// Quantity and position are set only when a non-empty parent was
							// found. Otherwise they stay unset.
							instances.setInstQty("" + Double.toString(inst.getInstanceQuantity()));
							instances.setInstPosition(""+inst.getDecompItem().getPosition());
						}
					}
				}
				else{

					instances.setInstPid(""+inst.getParent().getUid()); //gets parent inst Uid
					instances.setInstQty(""+Double.toString(inst.getInstanceQuantity()));
					instances.setInstPosition(""+inst.getDecompItem().getPosition());//getDecompItem() returns the "touched" CompItem - since instance is part instance.
				}}
			else {
				instances.setInstPid("-1");
				instances.setInstPosition("-1");
				instances.setInstQty(""+inst.getInstanceQuantity());
			}
			if (!isBeingDeleted) {
			// set flag whether an instance might be unspecialized later on
				instances.setIsInstUnspecable(lastInstanceInSubConfig.isUserSpecialized());
	
				
			String instAuthor = null;
											
	        	try{
					if (inst.isUserCreated()){
						instAuthor = "U";
						instances.setIsUserCreated( true );
					}
					else { 
						instAuthor = "S";
						instances.setIsUserCreated( false );
					}
				}
			      catch (exc_not_found e){
	        		 instAuthor = "S";
	        		instances.setIsUserCreated( false );
			      }
			instances.setInstAuthor(instAuthor);
			}
			
			if (getMimeObjects) { // it's faster to skip unneccessary calls to IPC..
				List mimes = lastInstanceInSubConfig.getDocumentNames("ipc/mimes/documents/");
				instances.setInstMimeObjects(getMimeObjects(mimes));
			}
	
			String[] format = lastInstanceInSubConfig.getDescriptionFormatInfo();
			String[] description = lastInstanceInSubConfig.getDescriptionLines();
			instances.setInstTextDescription(getDescription(format,description));
			instances.setClassType(lastInstanceInSubConfig.getType().getClassType());
			instances.setObjType(lastInstanceInSubConfig.getType().getObjectType());
			instances.setObjKey(lastInstanceInSubConfig.getType().getName());
			if (!isClassical){
				if (kboManager != null) {
					String configID = "";
					configID = configID+kboManager.getConfigName(lastInstanceInSubConfig.getConfig());
					// The id has the form config|type|uid, taken from the last shared instance.
					instances.setInstanceTypeId(configID+ "|"+
							lastInstanceInSubConfig.getType().getName()+"|"+
							lastInstanceInSubConfig.getType().getUid());
					Config subConfig = kboManager.getSubordinateConfiguration(inst);
					if ( !DataUtil.isNullorEmpty( subConfig ) ){
					instances.setSubConfigId(kboManager.getConfigName(subConfig));
					Instance subRootInstance = subConfig.getRootInstance();
					instances.setSubInstId(kboManager.getFullyQualifiedInstanceName(subRootInstance));
					}
					
				}
			}
			else{	

				instances.setInstanceTypeId(String.valueOf(inst.getType().getUid()));
				
			}
			if (!isBeingDeleted)
				instances.setIsInstUnspecable(kboManager == null?Boolean.valueOf(lastInstanceInSubConfig.isUserSpecialized()):
					Boolean.valueOf(kboManager.isUserSpecialized(lastInstanceInSubConfig)));
	
			Price instNetPrice = inst.getNetPrice() == null? orchestratedInstance.getLastSharedInstance().getNetPrice() : orchestratedInstance.getFirstSharedInstance().getNetPrice();
			Price instGrossPrice = inst.getGrossPrice() == null? orchestratedInstance.getLastSharedInstance().getGrossPrice() : orchestratedInstance.getFirstSharedInstance().getGrossPrice(); 

			Price instTotalGrossPrice = null;
			Price instTotalNetPrice = null;
				instTotalGrossPrice = inst.getTotalGrossPrice();
				instTotalNetPrice = inst.getPrice();

			String formattedNetPrice = instNetPrice == null? null : instNetPrice.toString();
			String formattedGrossPrice = instGrossPrice == null? null : instGrossPrice.toString();
			String formattedPrice = instTotalNetPrice == null? null : instTotalNetPrice.toString();
			String formattedTotalGrossPrice = instTotalGrossPrice == null? null : instTotalGrossPrice.toString(); 
			
			instances.setInstNetPrice(formattedNetPrice);
			instances.setInstGrossPrice(formattedGrossPrice);			
			instances.setInstTotalGrossPrice(formattedTotalGrossPrice);
			instances.setInstTotalNetPrice(formattedPrice);
			
			if (instTotalNetPrice != null) {
				instances.setCurrency(instTotalNetPrice.getUnit());
			}
			
			instances.setSalesQty(""+inst.getInstanceQuantity());
			instances.setSalesQtyUnit(""+inst.getDdbInst().ddb_get_inst_qty_unit());

			// a non-part instance without an own item takes the item ID of the last shared instance
			if (inst.getItem() == null) {
				if (!inst.isPartInstance()) {
					if (orchestratedInstance.getLastSharedInstance().getItem() != null)
						instances.setItemId(orchestratedInstance.getLastSharedInstance().getItem().getItemId());
				} else
					instances.setItemId("");
			} else 
				instances.setItemId(inst.getItem().getItemId());
				
			return instances;
		  }
		  finally {
		  }
	}

	/**
	 * This method sets the values, value descriptions, and the author of the value
	 * in the container of a cstic, which is to be serialized.
	 * If the default value is not in the list of values or possible values for this cstic,
	 * it is added.
	 * 
	 * @param cstic		the instance of cstic to be serialized
	 * @param csticContainer	the cstic container to be configured 
	 * @param kboManager		the manager object, needed to obtain runtime data
	 * @param isConfigContainer	informs the method if it is operating on a classifiable container 
	 * 							(instead of a cstic container) 
	 * @return 
	 */
	public static ICsticValueData[] getCsticValues(Cstic cstic, CsticData csticContainer, KBOManager kboManager, boolean isConfigContainer){
		domain csticDynamicDomain = null;
		if (kboManager != null)
			csticDynamicDomain = kboManager.getDynamicDomainObject(cstic);
		else
			csticDynamicDomain = cstic.getDynamicEngineDomain();

		CsticType csticType = cstic.getType();
		boolean domainIsInterval = cstic.isDomainAnInterval(csticDynamicDomain) || csticType.isTypicalDomainAnInterval(); 
		
		// This always uses the interactive path without precomputed delta prices.
		return getCsticValues( cstic , csticContainer , kboManager, isConfigContainer, csticDynamicDomain, domainIsInterval, false, null );
	}
	
	public static CsticData createCsticContForExternalConfiguration(
			Cstic cstic, boolean withDescription, KBOManager kboManager,boolean isConfigContainer) {
		// An external configuration, without filtering.
		return createCsticCont(cstic, withDescription, kboManager, false, true);
	}
	
	private static String[] convertEalToSceValues(CsticType type, String[] values, Map<String, String> ealToSceValMap, 
			Map<String, bdt_value> ealToSceBdtMap) {
		if (values == null) return null;
		
		for (int i = 0; i < values.length; i++) {
			String ealValue = values[i];
			// The caller's array is modified in place.
			values[i] = convertEalToSceValue(type, ealValue, ealToSceValMap, ealToSceBdtMap);
		}
		
		return values;
	}
	
	private static String convertEalToSceValue(CsticType type, String ealValue, Map<String, String> ealToSceValMap, 
			Map<String, bdt_value> ealToSceBdtMap) {
		
		// The SCE string is cached only when a BDT conversion exists. Otherwise the EAL value
		// itself is returned and the conversion is retried on the next call.
		String sceValue = ealToSceValMap.get(ealValue);
		
		if (sceValue == null) {
			
			bdt_value bdtValue = convertEalToBdtValue(type, ealValue, ealToSceBdtMap);
			if (bdtValue != null) {
				sceValue = bdtValue.to_ext_string();
				ealToSceValMap.put(ealValue, sceValue);
			} 
		}
		if (sceValue == null)
			sceValue = ealValue;
		
		return sceValue;
	}
	
	private static bdt_value convertEalToBdtValue(CsticType type, String value, Map<String, bdt_value> ealToSceBdtMap) {
		
		bdt_value bdtValue = ealToSceBdtMap.get(value);
		
		// Null conversions are not cached, so they are requested from the type again each time.
		if (bdtValue == null) {
			bdtValue = (bdt_value) type.ealToSceValue(value);
		}
		
		if (bdtValue != null)
		 ealToSceBdtMap.put(value, bdtValue);
		
		return bdtValue;
	}
}
