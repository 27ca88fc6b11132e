/*
 * Checks how generateEntryFieldMask builds an input mask from a cstic header and a locale. The
 * last four arguments are the symbols used for a digit, month, day and year. Numbers and dates get
 * masks shaped by the locale. Other value types keep the engine's mask, with its underscores
 * replaced.
 */
package com.sap.custdev.projects.fbs.slc.cfg.command.uic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sap.custdev.projects.fbs.slc.cfg.command.beans.CsticHeader;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class UserFunctionLocalizedEntryFieldMaskTest {

	/**
	 * Sets the value type, length, scale and engine mask, leaving the rest of the header at its
	 * defaults.
	 */
	private static CsticHeader header(int valueType, Integer length, Integer scale, String engineMask) {
		CsticHeader header = new CsticHeader();
		header.setCsticValueType(valueType);
		header.setCsticTypeLength(length);
		header.setCsticNumberScale(scale);
		header.setCsticEntryFieldMask(engineMask);
		return header;
	}

	@Test
	void numbersAreGroupedWithTheSeparatorsOfTheLocale() {
		CsticHeader number = header(2, Integer.valueOf(6), Integer.valueOf(2), null);
		// Length 6 with scale 2 gives four integer digits and two decimals. The US uses a comma to
		// group and a point before the decimals; Germany swaps the two.
		assertEquals("#,###.##", UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(number, Locale.US, "#", "M", "d", "y"));
		assertEquals("#.###,##", UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(number, Locale.GERMANY, "#", "M", "d", "y"));
	}

	@Test
	void datesFollowTheOrderOfTheLocale() {
		CsticHeader date = header(4, Integer.valueOf(8), null, null);
		// The same date header gives month first with slashes for the US, and day first with dots
		// for Germany.
		assertEquals("MM/dd/yyyy", UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(date, Locale.US, "#", "M", "d", "y"));
		assertEquals("dd.MM.yyyy", UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(date, Locale.GERMANY, "#", "M", "d", "y"));
	}

	@Test
	void otherCsticsKeepTheMaskOfTheEngine() {
		// For value type 0, each underscore of the engine's mask becomes the digit symbol; with no
		// engine mask the result is null.
		assertEquals("##-##", UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(header(0, Integer.valueOf(5), null, "__-__"), Locale.US, "#", "M", "d", "y"));
		assertNull(UserFunctionLocalizedEntryFieldMask.generateEntryFieldMask(header(0, Integer.valueOf(5), null, null), Locale.US, "#", "M", "d", "y"));
	}
}
