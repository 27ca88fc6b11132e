package com.sap.spe.condmgnt.customizing;

/**
 * Constants of the condition customizing.
 */
public final class CustomizingConstants {

    private CustomizingConstants() {
    }

    /**
     * The scale types of a condition type: 'A' from-scale, 'B' to-scale, 'D' to-interval scale.
     */
    public static final class ScaleType {

        public static final char FROM_SCALE = 'A';
        public static final char TO_SCALE = 'B';
        public static final char TO_INTERVAL_SCALE = 'D';

        private ScaleType() {
        }

        /**
         * @param scaleType the scale type
         * @return whether each interval of the scale is priced with its own level
         */
        public static boolean isIntervalScale(char scaleType) {
            return scaleType == TO_INTERVAL_SCALE;
        }
    }
}
