package com.sap.spe.pricing.customizing.to;

import java.io.Serializable;
import java.util.List;

/**
 * Transfer object of a fixation group.
 */
public class FixationGroupTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String application;

    public String name;

    /** The entries (FixationGroupEntryTO) of the group. */
    public List entries;
}
