package com.sap.spe.condmgnt.masterdata.bo;

import com.sap.spe.base.cache.Key;
import com.sap.spe.condmgnt.masterdata.IScale;
import com.sap.spe.condmgnt.masterdata.IScaleDimension;
import com.sap.spe.condmgnt.masterdata.IScaleRate;

import java.io.Serializable;
import java.util.Map;

/**
 * The scale of a condition record: its dimensions and its rates, keyed by the lines of the
 * dimensions as {@link Key#create(Object...)} joins them.
 */
public class Scale implements IScale, Serializable {

    private static final long serialVersionUID = 1L;

    protected IScaleDimension[] scaleDimensions;
    protected Map scaleRates;

    public Scale(IScaleDimension[] scaleDimensions, Map scaleRates) {
        this.scaleDimensions = scaleDimensions;
        this.scaleRates = scaleRates;
    }

    public IScaleDimension[] getScaleDimensions() {
        return scaleDimensions;
    }

    public int getNumberOfDimensions() {
        return scaleDimensions.length;
    }

    public IScaleRate getScaleRate(String[] lineIds) {
        return (IScaleRate) scaleRates.get(Key.create((Object[]) lineIds));
    }

    public IScaleRate[] getScaleRates() {
        return (IScaleRate[]) scaleRates.values().toArray(new IScaleRate[scaleRates.size()]);
    }
}
