package com.sap.spe.conversion.impl;

import com.sap.spe.base.util.SystemInfo;
import com.sap.spe.conversion.ConversionConstants;
import com.sap.spe.conversion.ConversionEngineFactory;
import com.sap.spe.conversion.IConversionProduct;
import com.sap.spe.conversion.IPhysicalConversionResult;
import com.sap.spe.conversion.IPhysicalUnit;
import com.sap.spe.conversion.IQuantityConversionResult;
import com.sap.spe.conversion.IQuantityUnit;
import com.sap.spe.conversion.IQuantityValue;
import com.sap.spe.conversion.exc.ConversionArithmeticException;
import com.sap.spe.conversion.exc.ConversionInconsistentDataException;
import com.sap.spe.conversion.exc.ConversionMissingDataException;
import com.sap.spe.conversion.exc.ConversionParseException;
import com.sap.sxe.sys.SAPLocale;
import com.sap.sxe.util.math.Fraction;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Quantity value represents a physical quantity including a quantity unit
 * (value + unit of measure, e.g. 100 St)
 */
public class QuantityValue extends PhysicalValue implements IQuantityValue,
		Serializable {

	/**
	 * c_quantity_value_format_pattern constant
	 */
	protected static final String c_quantity_value_format_pattern = "#,##0.";

	/**
	 * Default constructor. Only for inheriting classes.
	 */
	protected QuantityValue() {
	}

	/**
	 * Constructor taking a quantity value and unit as an input. Unit is passed
	 * by name, e.g. "St".
	 * 
	 * The value is rounded half-up to the conversion engine's number of
	 * decimals for units of measure.
	 * 
	 * @param value
	 *            value used to create the quantity value
	 * @param unitName
	 *            unit name of the unit (quantity unit)
	 * @param product
	 *            product
	 * @throws ConversionMissingDataException
	 * @throws ConversionInconsistentDataException
	 */
	public QuantityValue(BigDecimal value, String unitName, IConversionProduct product)
			throws ConversionMissingDataException,
			ConversionInconsistentDataException {
		// The engine is fetched first because both the unit lookup and the number of decimals used
		// for rounding come from it.
		ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory.getFactory()
				.getConversionEngine();

		// A null value fails with a NullPointerException at the setScale call below, after the
		// unit lookup has already run.
		m_value = value;
		// The cast assumes the object manager returns the QuantityUnit implementation; any other
		// IQuantityUnit fails with a ClassCastException.
		m_unit = (QuantityUnit)convEng.getQuantityUnitObjectManager().getQuantityUnit(unitName, product);
		
		// get the internal number of decimal
		m_value = m_value.setScale(convEng.getNumberOfDecimalsForUnitsOfMeasure(), BigDecimal.ROUND_HALF_UP);

	}

	/**
	 * Constructor taking a quantity value and quantity unit as an input.
	 * The value is rounded half-up to three decimals.
	 * 
	 * @param value
	 *            value used to create the quantity value
	 * @param unit
	 *            quantity unit
	 */
	public QuantityValue(BigDecimal value, IQuantityUnit unit) {
	
		// Unlike the unit-name constructor, this one rounds to a fixed three decimals, not the
		// engine's setting, so 1.2345 becomes 1.235.
		m_value = value;

		// Only the QuantityUnit implementation is accepted; other IQuantityUnit objects fail with
		// a ClassCastException.
		m_unit = (QuantityUnit)unit;

		// get the internal number of decimal
		m_value = m_value.setScale(3, BigDecimal.ROUND_HALF_UP);
    			
	}

	/**
	 * Constructor taking a string formatted quantity value and quantity unit
	 * (unit of measure) as an input. The value is expected to be in the format
	 * #,##0.dddddd (thousand's separator and decimal point), with as many
	 * decimals as the unit of measure has. If the value cannot be parsed, a
	 * ConversionParseException is thrown.
	 * 
	 * The parsed value is rounded half-up to the conversion engine's number of
	 * decimals for units of measure.
	 * 
	 * @param value
	 *            value used to create the quantity value
	 * @param externalUnitName
	 *            external name of the unit of measure
	 * @param product
	 *            product
	 * @throws ConversionMissingDataException
	 * @throws ConversionInconsistentDataException
	 * @throws ConversionParseException
	 */
	public QuantityValue(String value, String externalUnitName,
			IConversionProduct product) throws ConversionMissingDataException,
			ConversionInconsistentDataException, ConversionParseException {

		ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory
				.getFactory().getConversionEngine();
		// The default locale supplies the grouping and decimal separators, so the same string can
		// parse differently under another locale.
		SAPLocale locale = SystemInfo.defaultlocale;

		QuantityUnitObjectManager quanUnitObjMgr = convEng
				.getQuantityUnitObjectManager();

		// Trimming is needed because DecimalFormat.parse fails on leading blanks. Text after the
		// number is ignored rather than rejected.
		value = value.trim();

		// get the internal name of the unit of measure
		String internalUnitName = quanUnitObjMgr
				.getInternalUnitName(externalUnitName);

		// get the unit of measure object
		m_unit = (QuantityUnit)quanUnitObjMgr
				.getQuantityUnit(internalUnitName, product);

		// get the number of decimals for the unit of measure
		int num = ((QuantityUnit)m_unit).getNumberOfDecimals();

		// One zero is appended per unit decimal, so a unit with 2 decimals gives "#,##0.00". The
		// pattern only affects the error message, not how many decimals are accepted.
		String pattern = c_quantity_value_format_pattern;
		for (int i = 1; i <= num; i++) {
			pattern += "0";
		}

		// parse value
		DecimalFormat df = new DecimalFormat(pattern, locale
				.getDecimalFormatSymbols());
		try {
			// Parsing goes through double, so "0.1" first becomes 0.1000000000000000055...; the
			// setScale below rounds that back to the engine's decimals.
			m_value = new BigDecimal(df.parse(value).doubleValue());

		} catch (ParseException ex) {
			// The exception carries the trimmed input and the pattern built from the unit's
			// decimals.
			throw new ConversionParseException(
					201, new Object[] {
							value, pattern }, ex);
		}

		// get the internal number of decimal
		m_value = m_value.setScale(convEng.getNumberOfDecimalsForUnitsOfMeasure(), BigDecimal.ROUND_HALF_UP);

	}

	/**
	 * Copy-Constructor of QuantityValue. Creates a duplicate of the specified
	 * Value, thus creating a new instance of QuantityValue.
	 * 
	 * The copied value is rounded half-up to three decimals.
	 * 
	 * @param quantity
	 *            value used to create the quantity value
	 */
	public QuantityValue(IQuantityValue quantity) {

		// The cast requires the QuantityValue implementation. The unit reference is shared, and
		// the source keeps its scale because setScale returns a new BigDecimal.
		m_value = ((QuantityValue) quantity).m_value;
		m_unit = ((QuantityValue) quantity).m_unit;

		// get the internal number of decimal
		m_value = m_value.setScale(3, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * @see com.sap.spe.conversion.IQuantityValue#convertTo(
	 *          com.sap.sxe.util.math.Fraction, com.sap.spe.conversion.IPhysicalUnit,
	 *          com.sap.sxe.util.math.Fraction, com.sap.spe.conversion.IQuantityUnit, 
	 *          java.math.BigDecimal)
	 */
	public IQuantityConversionResult convertTo(Fraction fractionIn,
			IPhysicalUnit unitOut, Fraction fractionOut, IQuantityUnit baseUnit, BigDecimal baseValue)
			throws ConversionMissingDataException,
			ConversionInconsistentDataException, ConversionArithmeticException {

		// The engine is needed to turn the raw converted number into a physical value in unitOut.
		ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory
				.getFactory().getConversionEngine();

		// execute the conversion
		QuantityValConvResult result = QuantityValueConverter.convert(
				((QuantityUnit)m_unit).getProduct(), (QuantityUnit)m_unit, m_value,
				fractionIn, unitOut, fractionOut, (QuantityUnit)baseUnit, baseValue);

		// The converted value is looked up again by unitOut's name, and the fractions and offset
		// are passed through from the converter.
		return new QuantityConversionResult(convEng
				.getPhysicalValue(result.getValue(), unitOut.getUnitName()),
				result.getFractionBasToAlt5(), result.getFractionAltToBas5(),
				result.getOffset());
	}

	/**
	 * @see com.sap.spe.conversion.IQuantityValue#convertTo(
	 *         com.sap.sxe.util.math.Fraction, com.sap.spe.conversion.IPhysicalUnit,
	 *         com.sap.sxe.util.math.Fraction)
	 */
	public IQuantityConversionResult convertTo(Fraction fractionIn,
			IPhysicalUnit unitOut, Fraction fractionOut)
			throws ConversionMissingDataException,
			ConversionInconsistentDataException, ConversionArithmeticException {

		// Passes a null base unit but a zero base value, unlike convertToPhysicalUnit, which
		// passes null for both.
		return convertTo(fractionIn, unitOut, fractionOut, null, ConversionConstants.C_ZERO);
		 		
	}

	/**
	 * Converts the quantity to the given physical unit, without fractions and
	 * without base unit and base value.
	 * 
	 * @param unitOut
	 *            unit of measure to be converted to
	 * @return QuantityConversionResult conversion result object
	 * @throws ConversionMissingDataException
	 * @throws ConversionInconsistentDataException
	 * @throws ConversionArithmeticException
	 */
	public IQuantityConversionResult convertToPhysicalUnit(IPhysicalUnit unitOut)
			throws ConversionMissingDataException,
			ConversionInconsistentDataException, ConversionArithmeticException {

		// All fractions, base unit and base value are null here.
		return convertTo(null, unitOut, null, null, null);

	}

	/**
	 * @see com.sap.spe.conversion.IQuantityValue#convertBaseToAlternativeQuantity(
	 *         com.sap.spe.conversion.IPhysicalUnit)
	 */
	public IPhysicalConversionResult convertBaseToAlternativeQuantity(
										IPhysicalUnit unitOut) 
			throws ConversionMissingDataException,
				   ConversionInconsistentDataException, 
				   ConversionArithmeticException {

		// This quantity serves as its own base unit and base value. The cast holds because
		// convertTo always builds a QuantityConversionResult.
		QuantityConversionResult res = (QuantityConversionResult) convertTo(null, 
								unitOut, null, (IQuantityUnit) m_unit, m_value);

		return new QuantityConversionResultSimple(res.getValue(), 
					res.getFractionBaseToAlternative5(), res.getOffset());
	}

	/**
	 * @see com.sap.spe.conversion.IQuantityValue#convertAlternativeToBaseQuantity()
	 */
	public IPhysicalConversionResult convertAlternativeToBaseQuantity() 
			throws ConversionMissingDataException,
				   ConversionInconsistentDataException, 
				   ConversionArithmeticException {

		ConversionEngine convEng = (ConversionEngine) ConversionEngineFactory
				.getFactory().getConversionEngine();

		// execute the conversion
		QuantityValConvResultSimple res = QuantityValueConverter.convertAlternativeToBaseQuantity(
				((QuantityUnit)m_unit).getProduct(), m_value, (QuantityUnit)m_unit, null);

		// The result is expressed in the product's base unit, not in this value's unit.
		return new QuantityConversionResultSimple(convEng.getPhysicalValue(res.getValue(),
								((QuantityUnit)m_unit).getProduct().getBaseUnit().getUnitName()),
						res.getFraction5(), res.getOffset());
	}
}
