package com.sap.spe.text;

import java.io.Serializable;

/**
 * A data element of the data dictionary: its domain and its texts in the active language.
 */
public interface IDataElement extends Serializable {

    /** Length of the shortest text. */
    byte EXTRA_SHORT_DESCRIPTION = 1;
    byte SHORT_DESCRIPTION = 2;
    byte MEDIUM_DESCRIPTION = 3;
    /** Length of the longest text, the heading. */
    byte LONG_DESCRIPTION = 4;

    String getName();

    String getDomainName();

    /**
     * @param textLength one of the description lengths
     * @return the text of this length, or null if the data element has none
     */
    String getDescriptionText(byte textLength);
}
