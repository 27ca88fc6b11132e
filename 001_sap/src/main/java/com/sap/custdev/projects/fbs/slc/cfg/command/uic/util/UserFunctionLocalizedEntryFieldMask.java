package com.sap.custdev.projects.fbs.slc.cfg.command.uic.util;

import com.sap.custdev.projects.fbs.slc.cfg.client.ICsticHeader;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the input mask of a characteristic for the user interface, in the format of the user's
 * locale: numbers with the locale's grouping and decimal separators, dates in the locale's order
 * of day, month and year.
 */
public final class UserFunctionLocalizedEntryFieldMask {

	/** value types of a characteristic, see ICsticHeader#getCsticValueType() */
	private static final int VALUE_TYPE_INT = 1;
	private static final int VALUE_TYPE_FLOAT = 2;
	private static final int VALUE_TYPE_DATE = 4;
	private static final int VALUE_TYPE_CURRENCY = 6;

	/** the placeholder of a position in the masks of the engine */
	private static final char ENGINE_PLACEHOLDER = '_';

	private UserFunctionLocalizedEntryFieldMask() {
	}

	/**
	 * Returns the input mask of the characteristic.
	 * <ul>
	 * <li>numbers (integer, float, currency) with a type length: one digit placeholder per
	 * position, grouped by three with the grouping separator of the locale, and the decimal
	 * separator before the decimal places, e.g. "#,###.##" for length 6 and 2 decimals in English</li>
	 * <li>dates: the short date pattern of the locale with two month, two day and four year
	 * placeholders, e.g. "MM/dd/yyyy" in English or "dd.MM.yyyy" in German</li>
	 * <li>other characteristics: the entry field mask of the engine with the digit placeholder for
	 * each position, or null if the engine has none</li>
	 * </ul>
	 * 
	 * @param csticHeader
	 *            the header of the characteristic
	 * @param locale
	 *            the locale of the user; the default locale if null
	 * @param digit
	 *            the placeholder of a digit
	 * @param month
	 *            the placeholder of a month position
	 * @param day
	 *            the placeholder of a day position
	 * @param year
	 *            the placeholder of a year position
	 * @return the mask, or null if there is none
	 */
	public static String generateEntryFieldMask(ICsticHeader csticHeader, Locale locale, String digit, String month,
			String day, String year) {
		if (csticHeader == null) {
			return null;
		}
		Locale usedLocale = locale == null ? Locale.getDefault() : locale;
		int valueType = csticHeader.getCsticValueType() == null ? -1 : csticHeader.getCsticValueType().intValue();
		Integer length = csticHeader.getCsticTypeLength();
		switch (valueType) {
		case VALUE_TYPE_INT:
		case VALUE_TYPE_FLOAT:
		case VALUE_TYPE_CURRENCY:
			if (length != null && length.intValue() > 0) {
				int scale = csticHeader.getCsticNumberScale() == null ? 0 : csticHeader.getCsticNumberScale().intValue();
				return numberMask(length.intValue(), scale, usedLocale, digit);
			}
			break;
		case VALUE_TYPE_DATE:
			return dateMask(usedLocale, month, day, year);
		default:
			break;
		}
		String engineMask = csticHeader.getCsticEntryFieldMask();
		return engineMask == null ? null : engineMask.replace(String.valueOf(ENGINE_PLACEHOLDER), digit);
	}

	private static String numberMask(int length, int scale, Locale locale, String digit) {
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
		int decimals = Math.max(0, Math.min(scale, length));
		int integers = Math.max(1, length - decimals);
		StringBuilder mask = new StringBuilder();
		for (int i = integers; i > 0; i--) {
			mask.append(digit);
			if (i > 1 && (i - 1) % 3 == 0) {
				mask.append(symbols.getGroupingSeparator());
			}
		}
		if (decimals > 0) {
			mask.append(symbols.getDecimalSeparator());
			for (int i = 0; i < decimals; i++) {
				mask.append(digit);
			}
		}
		return mask.toString();
	}

	private static String dateMask(Locale locale, String month, String day, String year) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		String pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "dd.MM.yyyy";
		StringBuilder mask = new StringBuilder();
		char last = 0;
		for (char c : pattern.toCharArray()) {
			if (c == last && (c == 'M' || c == 'd' || c == 'y')) {
				continue;
			}
			last = c;
			if (c == 'M') {
				mask.append(month).append(month);
			} else if (c == 'd') {
				mask.append(day).append(day);
			} else if (c == 'y') {
				mask.append(year).append(year).append(year).append(year);
			} else if (c != '\'') {
				mask.append(c);
			}
		}
		return mask.toString();
	}

}
