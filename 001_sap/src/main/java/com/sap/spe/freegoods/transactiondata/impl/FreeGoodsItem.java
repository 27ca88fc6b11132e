/*
 * Turns a sales quantity into free goods. setSalesQuantity stores the quantity, takes its product
 * from the quantity's unit and converts it to that product's base unit. determineFreeGoods then
 * runs the inherited condition finding of ConditionFindingManager with the procedure given at
 * construction. During that search, the override of determineConditionsForConditionRecord wraps
 * each found record in one FreeGoodsCondition bound to this item, and determineFreeGoods
 * calculates each condition before returning them all as an array. setSalesQuantity is the only
 * writer of the quantity state, so it must be called before any of that state is read.
 */
package com.sap.spe.freegoods.transactiondata.impl;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IAccess;
import com.sap.spe.condmgnt.customizing.IProcedure;
import com.sap.spe.condmgnt.customizing.IStep;
import com.sap.spe.condmgnt.finding.ICondition;
import com.sap.spe.condmgnt.finding.bo.ConditionFindingManager;
import com.sap.spe.condmgnt.masterdata.IConditionRecord;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.freegoods.Configuration;
import com.sap.spe.freegoods.masterdata.IFreeGoodsConditionRecord;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsCondition;
import com.sap.spe.freegoods.transactiondata.IFreeGoodsItem;
import com.sap.sxe.sys.SAPTimestamp;

import java.math.BigDecimal;
import java.util.Iterator;

public final class FreeGoodsItem extends ConditionFindingManager implements IFreeGoodsItem {
    private final static ILoggingHandle LOCATION =
        LoggingServiceFactory.getLoggingHandle(FreeGoodsItem.class);

    /**
     * the sales quantity and its value in the base unit are held separately
     */
    private IConversionProduct _product = null;
    private IQuantityValue _salesQuantity = null;
    /**
     * Sales quantity expressed in the base unit; null until setSalesQuantity runs, and also null
     * after a conversion failure.
     */
    private BigDecimal _baseQuantityValue = null;
    /**
     * Base unit name of the product; reset to null at the start of every setSalesQuantity call.
     */
    private String _baseUnitName;

    /**
     * constructs a free goods item.
     *
     * @param procedure procedure to be used
     */
    public FreeGoodsItem(IProcedure procedure) {
        super(procedure);
    }

    /**
     * @return conversion product
     */
    @Override
    public IConversionProduct getProduct() {
        return _product;
    }

    /**
     * @return sales quantity
     */
    @Override
    public IQuantityValue getSalesQuantity() {
        return _salesQuantity;
    }

    /**
     * sets the sales quantity
     *
     * @param salesQuantity sales quantity
     */
    @Override
    public final void setSalesQuantity(IQuantityValue salesQuantity) {
        _salesQuantity = salesQuantity;
        // The unit must be an IQuantityUnit, otherwise the cast throws ClassCastException; a null
        // salesQuantity fails here with NullPointerException after _salesQuantity has already been
        // replaced.
        _product = ((IQuantityUnit) salesQuantity.getUnit()).getProduct();

        // Conversion errors are only logged. In that case _baseQuantityValue stays null.
        _baseQuantityValue = null;
        // Both derived values are cleared first so a failure in this call cannot leave the values
        // of an earlier sales quantity behind; if the failure comes after the base unit lookup,
        // _baseUnitName keeps the name while the quantity stays null.
        _baseUnitName = null;
        try {
            _baseUnitName = _product.getBaseUnit().getUnitName();

            // When the unit is already the base unit, the value is taken unchanged and no
            // conversion is made, e.g. 5 PC with base unit PC gives 5.
            if (_salesQuantity.getUnitName().equals(_baseUnitName)) {
                _baseQuantityValue = _salesQuantity.getValue();
            } else {
                // Any other unit goes through the alternative-to-base conversion, and
                // getValue().getValue() unwraps the converted quantity to its BigDecimal.
                IPhysicalConversionResult result = _salesQuantity.convertAlternativeToBaseQuantity();
                _baseQuantityValue = result.getValue().getValue();
            }
        } catch (ConversionMissingDataException e) {
            // All three conversion exception types are logged with the same arguments, and the
            // method then returns normally instead of rethrowing.
            Configuration.CATEGORY.logThrowable(
                500,
                LOCATION,
                "PRC_FGD",
                4,
                "",
                new Object[]{},
                e);
        } catch (ConversionInconsistentDataException e) {
            Configuration.CATEGORY.logThrowable(
                500,
                LOCATION,
                "PRC_FGD",
                4,
                "",
                new Object[]{},
                e);
        } catch (ConversionArithmeticException e) {
            Configuration.CATEGORY.logThrowable(
                500,
                LOCATION,
                "PRC_FGD",
                4,
                "",
                new Object[]{},
                e);
        }

    }

    /**
     * determines the free goods
     *
     * @return array of free goods
     */
    @Override
    public IFreeGoodsCondition[] determineFreeGoods() {

        // Inherited search over the procedure's steps and accesses; each found record comes back
        // through determineConditionsForConditionRecord, and the result fills the inherited
        // conditions collection that the loop below reads.
        determineConditions();

        Iterator iter = conditions.iterator();

        while (iter.hasNext()) {
            // The cast relies on every condition being a FreeGoodsCondition, which is the type the
            // override below creates; calculate runs once per condition, in iteration order.
            FreeGoodsCondition condition = (FreeGoodsCondition) iter.next();
            condition.calculate();
        }

        // The returned array holds the same condition objects that were just calculated.
        return getFreeGoodsConditions();
    }

    /**
     * @return quantity unit name for which the free goods should be determined.
     */
    String getBaseUnitName() {
        return _baseUnitName;
    }

    /**
     * @return quantity for which the free goods should be determined.
     */
    BigDecimal getBaseQuantityValue() {
        return _baseQuantityValue;
    }

    /**
     * creates a single free goods condition for the found condition record
     */
    @Override
    protected ICondition[] determineConditionsForConditionRecord(
        IStep step,
        IAccess access,
        IConditionRecord conditionRecord,
        SAPTimestamp conditionFindingTimestamp) {

        // The cast requires the procedure's accesses to yield free goods condition records; any
        // other record type throws ClassCastException.
        IFreeGoodsConditionRecord freeGoodsConditionRecord = (IFreeGoodsConditionRecord) conditionRecord;
        FreeGoodsCondition condition =
            new FreeGoodsCondition(this, step, access, freeGoodsConditionRecord, conditionFindingTimestamp);

        // Exactly one condition per record, returned as a one-element array.
        return new IFreeGoodsCondition[] { condition };
    }

    /**
     * @return array of free goods conditions held by this item
     */
    @Override
    public IFreeGoodsCondition[] getFreeGoodsConditions() {
        // The array is sized to the collection, so toArray fills it in place. An empty collection
        // yields a zero-length array, and an element that is not an IFreeGoodsCondition would
        // raise ArrayStoreException.
        IFreeGoodsCondition[] freeGoodsConditions = new IFreeGoodsCondition[conditions.size()];
        conditions.toArray(freeGoodsConditions);

        return freeGoodsConditions;
    }
}
