/*
 * Holds a knowledge base name and version pair, set once by the constructor and only read back
 * through the getters.
 */
package com.sap.custdev.projects.fbs.slc.kbo;

public class KbInfo {
	
	private String kbName = null;
	
	private String kbVersion = null;

    /**
     * Either argument may be null, since nothing here checks it.
     */
    public KbInfo(String kbName, String kbVersion) {
        this.kbName = kbName;
        this.kbVersion = kbVersion;
    }
    
    public String getKbName() {
        return kbName;
    }
    public String getKbVersion() {
        return kbVersion;
    }

}
