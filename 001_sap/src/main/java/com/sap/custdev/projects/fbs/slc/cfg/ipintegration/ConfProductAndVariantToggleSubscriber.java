/*
 * Lazily creates one shared subscriber that is notified when an item toggles between configurable
 * product and variant, and passes that single item to the inherited callback RFC.
 */
package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.ISPCItem.IToggleConfProductAndVariantSubscriber;
import com.sap.spc.document.rfc.leandoc.callback.ConfigLeanItemCallBackHandler;

import java.util.ArrayList;
import java.util.List;

public class ConfProductAndVariantToggleSubscriber extends ConfigLeanItemCallBackHandler
                                                   implements ISPCItem.IToggleConfProductAndVariantSubscriber {
    
    /**
     * Stays null until the first getInstance call.
     */
    private static IToggleConfProductAndVariantSubscriber instance = null;
    

    private ConfProductAndVariantToggleSubscriber() {
    }

    public static IToggleConfProductAndVariantSubscriber getInstance(){
        if (instance == null) {
            instance = new ConfProductAndVariantToggleSubscriber();
        }
        return instance;
        
    }

    public void handleConfProdAndVariantToggling(ISPCDocument spcDocument,ISPCItem spcItem) {
        // The inherited callback takes a list of items, so the one toggled item is wrapped in a
        // new one-element list.
        List spcItems = new ArrayList();
        spcItems.add(spcItem);
        super.executeCallBackRFC(spcDocument,spcItems);

    }
   
    
}
