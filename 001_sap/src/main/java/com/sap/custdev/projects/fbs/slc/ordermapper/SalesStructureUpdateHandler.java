package com.sap.custdev.projects.fbs.slc.ordermapper;

import com.sap.custdev.projects.fbs.slc.cfg.OrderMapperHandler;
import com.sap.custdev.projects.fbs.slc.cfg.client.IConfigurationRelationship;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingException;
import com.sap.custdev.projects.fbs.slc.cfg.ipintegration.InteractivePricingIntegration;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.helper.ISalesStructureUpdateHandler;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.exception.KBOException;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SalesStructureUpdateHandler class manages the updates of the configuration hierarchy when
 * instances are added, updated or removed, and rebuilds the interactive pricing sales hierarchy.
 */
public class SalesStructureUpdateHandler implements ISalesStructureUpdateHandler {

    /** Central debug handle. */
    private static final ILoggingHandle location =
            LoggingServiceFactory.getLoggingHandle(SalesStructureUpdateHandler.class);
    
	private static final long serialVersionUID = -3462849273755273183L;

	private ConfigSessionManager cfgSessionMgr = null;

	private KBOManager kboManager = null;

	private String configId = null;


	/**
	 * Constructor!.
	 * @param cfgSession - ConfigSessionManager object
	 */
	public SalesStructureUpdateHandler(ConfigSessionManager cfgSession, String configId,  KBOManager kboManager) {

		// All three arguments are required. Construction fails with UnsupportedOperationException
		// instead of deferring a null failure.
		if ( null == cfgSession || null == kboManager || null == configId) {
			throw new UnsupportedOperationException("Can not initialize SalesStructureUpdateHelper. " +
					"Atleast one of the argument passed is null");
		}

		this.cfgSessionMgr = cfgSession;
		this.configId = configId;
		this.kboManager  = kboManager;
	}


	@Override
	public void updateInstance(Instance inst) {
		if(inst == null){
			return;
		}

		// Pricing errors are logged and swallowed, so callers are not told that the hierarchy
		// update failed.
		try{
			//update configuration hierarchy
			OrderMapperHandler omHandler = cfgSessionMgr.getOmHandler(configId);
			omHandler.updateSalesHierachy(inst);

		} catch(InteractivePricingException e){
			location.catching(e);
			location.debugT("Eror while updating configuration hierarchy.");
		}
	}

	@Override
	public void addNewInstance(Instance inst) {
		try {
			cfgSessionMgr.getOmHandler(configId).addToConfigurationHierarchy ( inst , inst.isRootInstance() );
		} catch (IpcCommandException e1) {
			location.catching(e1);
			location.debugT("Eror while updating configuration hierarchy.");
		}
	}

	@Override
	public void cleanMsgFromConfigurationHierarchy() {
		try {
			cfgSessionMgr.getOmHandler(configId).cleanMsgFromConfigurationHierarchy();
		} catch (IpcCommandException e) {
			location.catching(e);
			location.debugT("Eror while cleaning the configuration hierarchy.");
		}
	}

	/**
	 * Gets the interactive pricing integration instance from the config session manager.
	 * Updating the complete sales hierarchy of the underlying config id for interactive
	 * pricing.
	 * Disabling Interactive Pricing for any exception
	 *
	 * @param updateDeltaChanges true if delta changes is getting updated to the interactive
	 * pricing
	 */
	@Override
	public void rebuildInteractivePricingSalesHierarchy(final boolean updateDeltaChanges) {
		// Any InteractivePricingException, including a null root config id, disables interactive
		// pricing for the root config, so later rebuilds become no-ops.
		try{
			if (isInteractivePricingEnabled()) {
				getIPIntegration().rebuildInteractivePricingSalesHierarchy(updateDeltaChanges);
			}
		}catch(final InteractivePricingException e){
			location.catching(e);
			e.getMessage();
			disableInteractivePricing();
		}
	}

	@Override
	public void removeInstance(Instance inst) {
		// call method to remove instance from configuration hierachy
		try{
			OrderMapperHandler omHandler = cfgSessionMgr.getOmHandler(configId);
			omHandler.removeFromConfigurationHierarchy(inst);

		}catch (InteractivePricingException e) {
			location.catching(e);
		}
	}

	/**
	 * Ensures that KBO manager exists for this config session.
	 * If no kbo manager is set yet, it is fetched from the config session manager
	 *
	 * @throws KBOException
	 *             if KBO manager is not available
	 */
	private void ensureKBOManager() throws KBOException {

		if (null == kboManager) {
			// The configId passed in wins; the session's rich config id is only a fallback.
			String richConfigID = configId == null ? cfgSessionMgr
					.getConfigSession().getRichConfigId() : configId;

			kboManager = cfgSessionMgr.getKBOManager(richConfigID);

			if (null == kboManager) {
				location.warningT("KBO Manager is not yet initialized");
				// Logged and thrown; getADTCsticValues catches this and then returns null when no
				// manager is present.
				throw new KBOException("KBO Manager is not yet initialized");
			}
		}
	}

	@Override
	public void csticValueChanged(Cstic cstic , Instance inst, Set<String> instSet){

		IConfigurationRelationship<Instance> hierarchy = null;

		//Check if a cstic value has changed or multiple with a change in one of them
		//and go for deep ADT processing

		List<String> hasPartOfValues = getHasPartCsticValues(cstic.getInstance());

		//call method to update instance from configuration hierachy
		OrderMapperHandler omHandler = cfgSessionMgr.getOmHandler(configId);

		try{
			// Has-part values are read from the cstic's own instance, while the update targets
			// inst.
			if(!DataUtil.isNullorEmpty(hasPartOfValues)){      


				// instSet lets the caller update each fully qualified instance at most once per
				// pass; Set.add returns false for repeats.
				if(instSet.add(inst.getFullyQualifiedInstanceName())){
					//handle ADT scenario
					omHandler.updateSalesHierachy(inst);
				}
			}else{

				hierarchy = omHandler.getConfigurationsHierarchyInternal();

				// Without has-part values, only a change to a has-part cstic itself triggers an
				// update, and only for an instance already in the hierarchy.
				if(isHasPartCstics(inst , cstic.getName())){
					//handle ADT scenario
					if(hierarchy.contains(inst)){
						omHandler.updateSalesHierachy(inst);
					}
				}
			}
		}catch(InteractivePricingException e){
			location.catching(e);

		}catch (IpcCommandException e){
			location.catching(e);
		}
	}

	private String getRootConfigId() throws InteractivePricingException {
		String rootConfigId = configId == null ? cfgSessionMgr
				.getConfigSession().getRichConfigId() : configId;
		if(rootConfigId == null){
			InteractivePricingException e = new InteractivePricingException (
					"Could not fetch the interactive pricing integration instance. The root config id is null.");
			location.throwing(e);
			throw e;
		}
		return rootConfigId;
	}
	/**
	 * Gets the interactive pricing integration instance from the config session manager.
	 *
	 * @return Interactive pricing integration instance
	 * @throws InteractivePricingException throws if the root configuration id is null
	 */
	private InteractivePricingIntegration getIPIntegration() throws InteractivePricingException {
		return cfgSessionMgr.getInteractivePricingIntegration(getRootConfigId());
	}

	/**
	 * Checks if the interactive pricing integration is enabled.
	 * @return true if interactive pricing enabled.
	 */
	private boolean isInteractivePricingEnabled() throws InteractivePricingException {
		return cfgSessionMgr.isInteractivePricingEnabled(getRootConfigId());
	}

	/**
	 * Disables the Interactive Pricing.
	 */
	private void disableInteractivePricing() {
		try {
			cfgSessionMgr.setInteractivePricingEnabled(getRootConfigId(), false);
		} catch(final InteractivePricingException e){
			location.catching(e);
		}
	}	 


	/**
	 * Concatenates the values of the hard, soft and PP has-part ADT cstics, keeping duplicates.
	 * Returns null when none of them exists as an ADT.
	 */
	private List<String> getHasPartCsticValues(Instance inst){
		List<String> allVals = null;

		Cstic csticHard = inst.getCstic(cfgSessionMgr.getHasPartSalesHardADTName());

		if(null != csticHard){
			CsticType type = csticHard.getType();

			if(type.isADT()){
				allVals = getADTCsticValues(csticHard);
			}
		}

		Cstic csticSoft = inst.getCstic(cfgSessionMgr.getHasPartSalesSoftADTName());

		if(null != csticSoft){
			CsticType type = csticSoft.getType();

			if(type.isADT()){
				if(null != allVals){
					List<String> softVals = getADTCsticValues(csticSoft);
					if(null != softVals){
						allVals.addAll(softVals);
					}
				}else{
					allVals = getADTCsticValues(csticSoft);
				}
			}
		}

		Cstic csticPP = inst.getCstic(cfgSessionMgr.getHasPartOfPPADTName());

		if(null != csticPP){
			CsticType type = csticPP.getType();

			if(type.isADT()){
				if(null != allVals){
					List<String> ppVals = getADTCsticValues(csticPP);
					if(null != ppVals){
						allVals.addAll(ppVals);
					}
				}else{
					allVals = getADTCsticValues(csticPP);
				}
			}
		}

		return allVals;
	}


	private boolean isHasPartCstics(Instance inst , String csticName){
		Cstic csticHard = inst.getCstic(cfgSessionMgr.getHasPartSalesHardADTName());

		if(null != csticHard && csticName.equals(csticHard.getName())) {
			return true;
		}

		Cstic csticSoft = inst.getCstic(cfgSessionMgr.getHasPartSalesSoftADTName());

		if(null != csticSoft && csticName.equals(csticSoft.getName())) {
			return true;
		}

		Cstic csticPP = inst.getCstic(cfgSessionMgr.getHasPartOfPPADTName());

		if(null != csticPP && csticName.equals(csticPP.getName())) {
			return true;
		}

		return false;
	}

	/**
	 * Gathers the cstic's ADT values, plus those of the same-named cstic in the subordinate
	 * configuration's root instance. For a root instance with a shared orchestrated instance, it
	 * also adds the values of that mapped parent's cstic.
	 */
	private List<String> getADTCsticValues(Cstic cstic){
		if(null == cstic){
			return null;
		}

		if(!cstic.getType().isADT()){
			return null;
		}

		Instance csticInst = cstic.getInstance();
		try {
			ensureKBOManager();
		} catch (KBOException e) {

			// The failure is only logged; the null check on kboManager below decides whether
			// values are gathered.
			location.throwing(e);	  
		}

		if(null != kboManager){
			String[] csticVals = cstic.getValues();

			List<String> allVals = getFullyQualifiedADTValues(csticVals , cstic);

			//add the values of the same cstic in the subordinate configuration
			Config subConfig = kboManager.getSubordinateConfiguration(csticInst);

			if(!DataUtil.isNullorEmpty(subConfig)){
				Cstic subConfigCstic = subConfig.getRootInstance().getCstic(cstic.getName());

				if(!DataUtil.isNullorEmpty(subConfigCstic)){
					String[] csticValsSub = subConfigCstic.getValues();				  

					if(null != allVals){
						List<String> subVals = getFullyQualifiedADTValues(csticValsSub , subConfigCstic);
						if(null != subVals){
							allVals.addAll(subVals);
						}
					}else{
						allVals = getFullyQualifiedADTValues(csticValsSub , subConfigCstic);
					}
				}
			}

			if(csticInst.isRootInstance()){
				OrchestratedInstance orchestratedInstance = kboManager.
						getOrchestratedInstanceManager().getOrchestratedInstance(csticInst);

				if(!DataUtil.isNullorEmpty(orchestratedInstance) && 
						orchestratedInstance.getFirstSharedInstance() != null){
					// get the root instance from orchestrated instances

					String mappedParentInstName = kboManager
							.getFullyQualifiedInstanceName(orchestratedInstance.
									getFirstSharedInstance());

					if(!DataUtil.isNullorEmpty(mappedParentInstName)){
						Instance mappedParentInstance = kboManager.getInstance(mappedParentInstName);

						Cstic superConfigCstic = mappedParentInstance.getCstic(cstic.getName());

						if(!DataUtil.isNullorEmpty(superConfigCstic)){
							String[] csticValsSuper = superConfigCstic.getValues();

							if(null != allVals){
								List<String> superVals = getFullyQualifiedADTValues(csticValsSuper , superConfigCstic);
								if(null != superVals){
									allVals.addAll(superVals);
								}
							}else{
								allVals = getFullyQualifiedADTValues(csticValsSuper , superConfigCstic);
							}
						}
					}
				}
			}

			return allVals;			
		}

		return null;
	}

	/**
	 * <p>Return fully qualified values of the ADT type for the given cstic.</p>
	 *
	 * @param vals Values whose fully qualified cstic values have to be fetched
	 * @param cstic Cstic
	 * @return Fully qualified values of the given ADT values, or null if vals is null
	 */
	private List<String> getFullyQualifiedADTValues(String[] vals, Cstic cstic) {
		if(null == vals){
			return null;
		}

		List<String> list = new ArrayList<String>();

		for(String value : vals){
			// A single-space value is skipped. Every other value is mapped through the KBO manager
			// to its actual ADT value, e.g. {" ", "X"} yields one entry.
			if (!value.equals(" ")) {
				list.add(kboManager.getActualADTValue(cstic, value));
			}
		}

		return list;
	}
}//End of class
