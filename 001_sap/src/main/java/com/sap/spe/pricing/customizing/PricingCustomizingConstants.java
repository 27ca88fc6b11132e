package com.sap.spe.pricing.customizing;

/**
 * Constants of the pricing customizing: the codes of calculation types, condition categories and
 * classes, condition controls, inactive flags, print ids and scale base types, and the groups of
 * codes that pricing treats alike.
 */
public final class PricingCustomizingConstants {

    /**
     * The codes that are reserved for the oil industry solution; pricing does not calculate
     * conditions of these categories, classes or scale base types (the accumulator reserves the
     * same codes as subtotals).
     */
    private static final String RESERVED_FOR_IS_OIL = "QYZ";

    private PricingCustomizingConstants() {
    }

    private static boolean contains(String codes, char code) {
        return code != ' ' && codes.indexOf(code) >= 0;
    }

    /**
     * The calculation types of a condition: how its rate is applied to its base.
     */
    public static final class CalculationType {

        public static final char PERCENTAGE = 'A';
        public static final char FIXED_AMOUNT = 'B';
        public static final char QUANTITY = 'C';
        public static final char GROSS_WEIGHT = 'D';
        public static final char NET_WEIGHT = 'E';
        public static final char VOLUME = 'F';
        public static final char FORMULA = 'G';
        public static final char PERCENTAGE_IN_HUNDREDS = 'H';
        public static final char PERCENTAGE_TRAVEL_EXPENSES = 'I';
        public static final char MONTHLY = 'M';
        public static final char YEARLY = 'N';
        public static final char DAILY = 'O';
        public static final char WEEKLY = 'P';
        public static final char MULTIDIMENSIONAL = 'T';
        public static final char PERCENTAGE_FINANCING = 'U';
        public static final char PERCENTAGE_6_DECIMALS = 'W';

        private static final String PERCENTAGES = "AHIUW";
        private static final String WEIGHTS = "DE";
        private static final String PHYSICAL_UNITS = "DEF";
        private static final String TIMES = "MNOP";

        private CalculationType() {
        }

        /**
         * @return whether the rate is a percentage of the base
         */
        public static boolean isPercentage(char calculationType) {
            return contains(PERCENTAGES, calculationType);
        }

        /**
         * @return whether the rate is a fixed amount or a percentage, i.e. the base is a currency
         *         amount
         */
        public static boolean isFixedAmountOrPercentage(char calculationType) {
            return calculationType == FIXED_AMOUNT || isPercentage(calculationType);
        }

        /**
         * @return whether the rate is a fixed amount, a percentage or calculated by a formula
         */
        public static boolean isFixedAmountOrPercentageOrFormula(char calculationType) {
            return calculationType == FORMULA || isFixedAmountOrPercentage(calculationType);
        }

        /**
         * @return whether the rate is a fixed amount or multidimensional
         */
        public static boolean isFixedAmountOrMultidimensional(char calculationType) {
            return calculationType == FIXED_AMOUNT || calculationType == MULTIDIMENSIONAL;
        }

        /**
         * @return whether the rate is per unit of weight (gross or net)
         */
        public static boolean isWeightDependent(char calculationType) {
            return contains(WEIGHTS, calculationType);
        }

        /**
         * @return whether the rate is per unit of a physical dimension (weight or volume), whose
         *         base is in the SI unit of the dimension
         */
        public static boolean isPhysicalUnitDependent(char calculationType) {
            return contains(PHYSICAL_UNITS, calculationType);
        }

        /**
         * @return whether the rate is per unit of time (month, year, day or week)
         */
        public static boolean isTimeDependent(char calculationType) {
            return contains(TIMES, calculationType);
        }

        /**
         * @return whether the rate is per unit of the item: its quantity or a physical dimension
         */
        public static boolean isRelative(char calculationType) {
            return calculationType == QUANTITY || isPhysicalUnitDependent(calculationType);
        }
    }

    /**
     * The categories of a condition type, e.g. 'O' variant condition.
     */
    public static final class Category {

        private Category() {
        }

        /**
         * @return whether the category is reserved for the oil industry solution
         */
        public static boolean isReservedForISOil(char category) {
            return contains(RESERVED_FOR_IS_OIL, category);
        }
    }

    /**
     * The classes of a condition type, e.g. 'A' discount or surcharge, 'B' price, 'D' tax.
     */
    public static final class ConditionClass {

        private ConditionClass() {
        }

        /**
         * @return whether the class is reserved for the oil industry solution
         */
        public static boolean isReservedForISOil(char conditionClass) {
            return contains(RESERVED_FOR_IS_OIL, conditionClass);
        }
    }

    /**
     * The controls of a condition: whether and why it is fixed.
     */
    public static final class Control {

        public static final char ADJUST_FOR_QUANTITY_VARIANCE = 'A';
        public static final char CHANGED_MANUALLY = 'C';
        public static final char FIXED = 'D';
        public static final char VALUE_AND_BASE_FIXED = 'E';
        public static final char VALUE_FIXED_FOR_BILLED_ITEMS = 'F';
        public static final char BASE_FIXED = 'G';
        public static final char VALUE_FIXED_FOR_COST_PRICE = 'H';

        private Control() {
        }

        /**
         * @return whether the value is fixed because the item is billed or it is the cost price
         */
        public static boolean isFixedDueToCostOrBilledItem(char control) {
            return control == VALUE_FIXED_FOR_BILLED_ITEMS || control == VALUE_FIXED_FOR_COST_PRICE;
        }

        /**
         * @return whether the value is fixed: value and base fixed, or fixed for a billed item or
         *         the cost price
         */
        public static boolean isFixedValueOrCostOrBilled(char control) {
            return control == VALUE_AND_BASE_FIXED || isFixedDueToCostOrBilledItem(control);
        }
    }

    /**
     * The inactive flags of a condition; blank means active.
     */
    public static final class InactiveFlag {

        public static final char NOT_INACTIVE = ' ';
        public static final char INACTIVE_DUE_TO_EXCLUSION = 'A';
        public static final char INACTIVE_DUE_TO_SUBSEQUENT_PRICE = 'Y';

        private InactiveFlag() {
        }

        /**
         * @return whether the condition is active, or inactive only because of an exclusion or a
         *         subsequent price
         */
        public static boolean isNotInactiveOrInactiveDueToExclusionOrInactiveDueToSubsequentPrice(char inactive) {
            return inactive == NOT_INACTIVE || inactive == INACTIVE_DUE_TO_EXCLUSION
                || inactive == INACTIVE_DUE_TO_SUBSEQUENT_PRICE;
        }
    }

    /**
     * The print ids of a step. Upper case 'A' to 'D' print the condition on the header, lower
     * case 'a' to 'd' on the item: always, if the value is not zero, if the value changed, or if
     * both.
     */
    public static final class PrintID {

        private static final String NEW_HEADER_PRINT_IDS = "ABCD";
        private static final String NEW_ITEM_PRINT_IDS = "abcd";

        private PrintID() {
        }

        /**
         * @return whether the print id prints the condition on the header
         */
        public static boolean isNewHeaderPrintID(char printID) {
            return contains(NEW_HEADER_PRINT_IDS, printID);
        }

        /**
         * @return whether the print id prints the condition on the item
         */
        public static boolean isNewItemPrintID(char printID) {
            return contains(NEW_ITEM_PRINT_IDS, printID);
        }
    }

    /**
     * The scale base types of a condition type: "B" value, "C" quantity, "D" gross weight,
     * "E" net weight, "F" volume, "L" points, "M", "N", "O" and "P" time in months, years, days and
     * weeks, "TC1" a value without currency.
     */
    public static final class ScaleBaseType {

        private static final String PHYSICAL_UNIT_SCALES = "DEFL";
        private static final String TIME_SCALES = "MNOP";

        private ScaleBaseType() {
        }

        private static boolean isOneOf(String codes, String scaleBaseType) {
            return scaleBaseType != null && scaleBaseType.length() == 1
                && contains(codes, scaleBaseType.charAt(0));
        }

        /**
         * @return whether the scale is in a physical unit: weight, volume or points
         */
        public static boolean isPhysicalUnitScale(String scaleBaseType) {
            return isOneOf(PHYSICAL_UNIT_SCALES, scaleBaseType);
        }

        /**
         * @return whether the scale is in a unit: the quantity or a physical unit
         */
        public static boolean isUnitScale(String scaleBaseType) {
            return "C".equals(scaleBaseType) || isPhysicalUnitScale(scaleBaseType);
        }

        /**
         * @return whether the scale is a period of time
         */
        public static boolean isTimeScale(String scaleBaseType) {
            return isOneOf(TIME_SCALES, scaleBaseType);
        }

        /**
         * @return whether the scale base type is reserved for the oil industry solution
         */
        public static boolean isReservedForISOil(String scaleBaseType) {
            return isOneOf(RESERVED_FOR_IS_OIL, scaleBaseType);
        }
    }
}
