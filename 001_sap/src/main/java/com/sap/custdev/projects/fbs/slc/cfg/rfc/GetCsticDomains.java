/*
 * Answers an RFC request for the value domains of chosen characteristics of one instance by
 * appending rows to CSTICS_DOMAINS. handleRequest resolves the configuration and the instance; in
 * the non-classical flow it switches to the last shared orchestrated instance. For each requested
 * characteristic it refreshes the dynamic domain and passes the characteristic to one of two fill
 * methods. fillCsticValues reports either the dynamic domain or, when the caller asks for it and
 * the type allows it, the static domain with each value flagged by getDynamicDomainAsBooleans. The
 * other fill method serves characteristics that accept additional values. Both can attach
 * surcharge condition keys and rates, and both skip a leading nil value.
 */
package com.sap.custdev.projects.fbs.slc.cfg.rfc;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;
import com.sap.custdev.projects.fbs.slc.cfg.client.IInstanceData;
import com.sap.custdev.projects.fbs.slc.cfg.command.SCECommand;
import com.sap.custdev.projects.fbs.slc.cfg.exception.IpcCommandException;
import com.sap.custdev.projects.fbs.slc.helper.ConfigSessionManager;
import com.sap.custdev.projects.fbs.slc.kbo.KBOManager;
import com.sap.custdev.projects.fbs.slc.kbo.local.OrchestratedInstance;
import com.sap.custdev.projects.fbs.slc.kbo.util.KnowledgeBaseConstants;
import com.sap.custdev.projects.fbs.slc.util.DataUtil;
import com.sap.sce.front.base.Config;
import com.sap.sce.front.base.Cstic;
import com.sap.sce.front.base.CsticType;
import com.sap.sce.front.base.Instance;
import com.sap.sce.front.base.PricingConditionRate;
import com.sap.vmc.RFCContainer.Call;
import com.sap.vmc.RFCContainer.Handler;
import com.sap.vmc.RFCContainer.HandlerAbortException;
import com.sap.vmc.RFCContainer.HandlerContext;

import java.math.BigDecimal;

public class GetCsticDomains extends SCECommand implements Handler, IGetCsticDomains {

    public GetCsticDomains(ConfigSessionManager theConfigSessionManager) {
        super(theConfigSessionManager);
    }

    /**
     * Both fill methods compare the first domain entry with this value and skip that entry when
     * they are equal; it is built from the nil string of CsticType.
     */
    private static CsticType.CsticDomainValue NIL_VALUE = new CsticType.CsticDomainValue(1,
            CsticType.getNilString(), null);

    /**
     * Throws AbapException only when the configuration is missing; otherwise it appends rows to
     * CSTICS_DOMAINS for each requested characteristic that exists on the resolved instance.
     */
    public void handleRequest(JCoParameterList imports, JCoParameterList tables) throws AbapException,
            HandlerAbortException, NumberFormatException, IpcCommandException {

        String configId = configSessionManager.getConfigSession().getRichConfigId();
        Config config = getConfig(configId); // get the configuration
        if (config == null) { // configuration missing
            String exc = "Configuration missing";
            throw new AbapException(exc); // config doesn't exist
        }
        String sUid = getImportString(imports, "INST_ID");

        KBOManager kboMgr = getKBOManager(configId);
        
        // INST_ID must be numeric, because new Integer throws NumberFormatException otherwise; the
        // session instance data supplies the string instance id that both flows use.
        IInstanceData instanceData = configSessionManager.getConfigSession().getInstance(configId, new Integer(sUid).intValue());
        String instanceId = instanceData.getInstId();
        
        boolean isModelClassical = config.isClassical();

        Instance instance = null;

        Instance lastInstance = null;
        OrchestratedInstance orchInst = null;
        

        kboMgr = getKBOManager(configId);

        // The delta is reset before the instance is resolved.
        if (!DataUtil.isNullorEmpty(kboMgr)) {
            kboMgr.resetDelta();
        }

        if (!isModelClassical) { // Non-Classic Model Flow

            if (!DataUtil.isNullorEmpty(kboMgr)) {
                instance = kboMgr.getInstance(instanceId);
                orchInst = kboMgr.getOrchestratedInstanceManager().findOrCreateOrchestratedInstance(instance);
                // For any orchestration type other than LATERAL, the last shared instance replaces
                // the requested one. A null orchestrated instance, or a null last shared instance,
                // falls back to the requested instance.
                if (orchInst != null && orchInst.getOrchestrationType() != (KnowledgeBaseConstants.LATERAL.intValue()))
                    lastInstance = orchInst.getLastSharedInstance();
                else
                    lastInstance = instance;
                
                if(lastInstance == null){
                    lastInstance = instance;
                }

                // Both the configuration and the instance are switched to the chosen shared
                // instance, so all later reads of characteristics use it.
                config = lastInstance.getConfig();
                instance = lastInstance;

            }

        } else { // Classical model flow

            // The classical flow parses the string id taken from the session instance data and
            // asks the engine configuration for that instance.
            instance = config.getInstance(Integer.parseInt(instanceId));
            
           
        }
        
        boolean assignableValuesOnly = getBoolean(imports, "ASSIGNABLE_VALUES_ONLY", true);
        boolean includingSurcharges = getBoolean(imports, "INCLUDE_SURCHARGES", false);
        JCoTable cstics = imports.getTable("CSTICS");

        JCoTable csticValues = tables.getTable("CSTICS_DOMAINS");

        String csticName = null;
        Cstic cstic = null;
        // The row cursor is moved only when the table has rows, and the do/while then visits each
        // row once through firstRow and nextRow.
        if (cstics.getNumRows() > 0) {
            cstics.firstRow();
            do {
                csticName = cstics.getString("CSTIC_NAME");               
                // Names that are not found on the instance are skipped without any row or error.
                cstic = instance.getCstic(csticName);

                if (cstic != null) {
                    // The dynamic domain is refreshed before either fill method reads it.
                    cstic.updateDynamicDomain();
                    // Characteristics that allow additional values ignore assignableValuesOnly and
                    // are always reported as assignable.
                    if (cstic.getType().isAdditionalValuesAllowed()) {
                        fillCsticValuesForCsticWithAdditionalValuesAllowed(csticValues, includingSurcharges, cstic);
                    } else {
                        fillCsticValues(csticValues, assignableValuesOnly, includingSurcharges, cstic);
                    }
                }
            } while (cstics.nextRow());
        }
    }

    public void destroy() {
    }

    public void init(HandlerContext context) throws HandlerAbortException {
    }

    /**
     * Writes one row per domain value of the characteristic, skipping a leading nil value, and
     * adds assignability and, optionally, surcharge data.
     */
    private void fillCsticValues(JCoTable csticValues, boolean assignableValuesOnly, boolean includingSurcharges,
            Cstic cstic) {
        CsticType.CsticDomainValue[] staticDomain = null;
        boolean[] assignableStaticDomainValues = null;
        // The static domain is reported only when the caller does not restrict the result to
        // assignable values and the type check with 18 succeeds; otherwise the dynamic domain is
        // reported, with every row marked assignable.
        boolean processStaticDomain = !assignableValuesOnly && cstic.getType().isDomainA(18);
        CsticType.CsticDomainValue[] dynamicDomain = cstic.getDynamicCDVDomain();

        CsticType.CsticDomainValue[] returnDomain = dynamicDomain;
        if (processStaticDomain) {
            CsticType type = cstic.getType();
            staticDomain = type.getStaticCDVDomain();
            returnDomain = staticDomain;
            // The flags line up by index with staticDomain, so returnDomain[j] and the flag at j
            // describe the same value.
            assignableStaticDomainValues = getDynamicDomainAsBooleans(staticDomain, dynamicDomain);
        }

        String[] conditionKeys = new String[returnDomain.length];
        PricingConditionRate[] surcharges = new PricingConditionRate[returnDomain.length];
        // Surcharges are processed only when they are requested and the value type is 0.
        boolean processSurcharges = includingSurcharges && cstic.getType().getValueType() == 0;

        if (processSurcharges) {
            for (int i = 0; i < conditionKeys.length; i++) {
                // Each condition key comes from the lower boundary of the domain value at the same
                // index.
                conditionKeys[i] = cstic.getType().getCondition(returnDomain[i].lowerBoundary);
            }
            // All rates are fetched in a single call, and the pre-sized array is replaced by the
            // returned one, which is read by the same index as conditionKeys.
            surcharges = cstic.getInstance().getPricingConditionRates(conditionKeys);
        }

        for (int j = 0; j < returnDomain.length; j++) {
            // Only index 0 is compared with NIL_VALUE; an equal value at a later position is still
            // written.
            if (j == 0 && returnDomain[j].equals(NIL_VALUE))
                continue;
            csticValues.appendRow();
            csticValues.setValue("CSTIC_NAME", cstic.getName());
            csticValues.setValue("INTERVAL_TYPE", returnDomain[j].intervalType);
            if (returnDomain[j].lowerBoundary != null) {
                csticValues.setValue("LOWER_VALUE", returnDomain[j].lowerBoundary);
            }
            if (returnDomain[j].upperBoundary != null) {
                csticValues.setValue("UPPER_VALUE", returnDomain[j].upperBoundary);
            }
            if (processStaticDomain) {
                csticValues.setValue("ASSIGNABLE", (assignableStaticDomainValues[j] ? "T" : "F"));
            } else {
                csticValues.setValue("ASSIGNABLE", "T");
            }
            if (processSurcharges) {
                csticValues.setValue("VCOND_KEY", conditionKeys[j]);

                BigDecimal rateValue = surcharges[j].getConditionRateValue();
                // A row without a rate value gets VCOND_KEY only, with no AMOUNT or CURRENCY.
                if (rateValue != null) {
                    csticValues.setValue("AMOUNT", rateValue.toString());
                    csticValues.setValue("CURRENCY", surcharges[j].getConditionRateUnitName());
                }
            }
        }
    }

    /**
     * Serves characteristics that accept additional values, and marks every written value as
     * assignable.
     */
    private void fillCsticValuesForCsticWithAdditionalValuesAllowed(JCoTable csticValues, boolean includingSurcharges,
            Cstic cstic) {
        CsticType type = cstic.getType();

        CsticType.CsticDomainValue[] dom;
        // Interval domains and atomic dynamic sequences come from the dynamic domain; every other
        // characteristic reports the typical domain of its type.
        if (cstic.isDomainAnInterval() || cstic.isDynamicDomainAtomicSequence()) {
            dom = cstic.getDynamicCDVDomain();
        } else {
            dom = type.getTypicalCDVDomain();
        }

        String[] conditionKeys = new String[dom.length];
        PricingConditionRate[] surcharges = new PricingConditionRate[dom.length];
        boolean processSurcharges = includingSurcharges && cstic.getType().getValueType() == 0;

        if (processSurcharges) {
            for (int i = 0; i < conditionKeys.length; i++) {
                conditionKeys[i] = cstic.getType().getCondition(dom[i].lowerBoundary);
            }
            surcharges = cstic.getInstance().getPricingConditionRates(conditionKeys);
        }

        for (int j = 0; j < dom.length; j++) {
            if (j == 0 && dom[j].equals(NIL_VALUE))
                continue;

            csticValues.appendRow();
            csticValues.setValue("CSTIC_NAME", cstic.getName());
            csticValues.setValue("INTERVAL_TYPE", dom[j].intervalType);
            if (dom[j].lowerBoundary != null) {
                csticValues.setValue("LOWER_VALUE", dom[j].lowerBoundary);
            }
            if (dom[j].upperBoundary != null) {
                csticValues.setValue("UPPER_VALUE", dom[j].upperBoundary);
            }
            csticValues.setValue("ASSIGNABLE", "T");

            if (processSurcharges) {
                csticValues.setValue("VCOND_KEY", conditionKeys[j]);

                BigDecimal rateValue = surcharges[j].getConditionRateValue();
                if (rateValue != null) {
                    csticValues.setValue("AMOUNT", rateValue.toString());
                    csticValues.setValue("CURRENCY", surcharges[j].getConditionRateUnitName());
                }
            }
        }
    }

    /**
     * Returns the static domain as a boolean array indicating whether the static domain value belongs to the dynamic domain.
     */
    public boolean[] getDynamicDomainAsBooleans(CsticType.CsticDomainValue[] staticDomain, CsticType.CsticDomainValue[] dynamicDomain) {
        // Example: static [A, B, C] against dynamic [B] gives [false, true, false]. When the
        // static domain is empty or its first interval type is 0, every entry is true, and the
        // array has the static domain's length.
        boolean[] common;
        // Membership is checked only when the static domain has entries and its first interval
        // type is not 0.
        if ((staticDomain.length > 0)
                && ((staticDomain[0].intervalType != 0))) {
            common = new boolean[staticDomain.length];
            for (int i = 0; i < staticDomain.length; i++) {
                common[i] = false;
                // The inner loop stops at the first equal dynamic value, and the total cost grows
                // with the product of the two lengths.
                for (int j = 0; j < dynamicDomain.length; j++) {
                    if (staticDomain[i].equals(dynamicDomain[j])) {
                        common[i] = true;
                        break;
                    }
                }
            } // endfor i, staticDomain.length
        } else { // all values are assignable
            common = new boolean[staticDomain.length];
            for (int i = 0; i < staticDomain.length; i++) {
                common[i] = true;
            }
        }
        return common;
    }

    /**
     * Empty; all RFC work is done by the overload that takes parameter lists.
     */
    public void handleRequest(Call call) throws AbapException, HandlerAbortException {
    }

}
