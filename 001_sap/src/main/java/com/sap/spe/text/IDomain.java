package com.sap.spe.text;

import java.io.Serializable;

/**
 * A domain of the data dictionary: its fixed values and their texts.
 */
public interface IDomain extends Serializable {

    String[] getValues();

    String[] getTexts();

    String getName();

    String getText(String value);

    String getText(char value);
}
