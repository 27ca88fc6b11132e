package com.sap.spe.condmgnt.masterdata.dao;

import com.sap.spe.condmgnt.exception.ConditionInconsistentDBException;
import com.sap.spe.condmgnt.masterdata.to.ScaleDefinitionTO;

import java.util.List;
import java.util.Map;

/**
 * Reads the scales of the condition records from the scale tables, whose names the builder
 * gives.
 */
public interface ScaleDAO {

    /**
     * @return the ScaleDimensionTOs of the record, by dimension number
     */
    List getScaleDimensions(String conditionRecordId, String dimensionTable);

    /**
     * @throws ConditionInconsistentDBException if the scale has no definition
     */
    ScaleDefinitionTO getScaleDefinition(String scaleId, String definitionTable, String[] scaleDefFields)
            throws ConditionInconsistentDBException;

    /**
     * @return the ScaleLevelTOs of the scale
     */
    List getScaleLevel(String scaleId, String levelTable, String[] scaleLevelFields);

    /**
     * @return the ScaleRateTOs of the record
     */
    List getScaleRate(String conditionRecordId, int dimensionNumber, String rateTable, String[] scaleRateFields,
            boolean additionalData);

    /**
     * @return the values of the additional fields of the record's rates of the evaluation type,
     *         by field name
     */
    Map getScaleAdditionalData(String conditionRecordId, String evaluationType, String[] fields,
            String additionalDataTable);
}
