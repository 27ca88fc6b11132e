/*
 * Declares reads of pricing procedure customizing, each scoped by an application and a usage.
 */
package com.sap.spe.pricing.customizing.dao;

import com.sap.spe.pricing.customizing.to.PricingProcedureTO;

import java.util.Map;

/**
 * Reads the pricing procedures.
 */
public interface PricingProcedureDAO {

    String[] getAllProcedureNames(String application, String usage);

    Map getDescriptions(String application, String usage, String language);

    PricingProcedureTO getPricingProcedure(String application, String usage, String name);

    /**
     * Unlike getDescriptions, this takes a procedure name and no language.
     */
    Map getSubtotalLineDescriptions(String application, String usage, String pricingProcedureName);
}
