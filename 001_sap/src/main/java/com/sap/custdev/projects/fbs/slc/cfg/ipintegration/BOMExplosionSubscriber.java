/*
 * Lazily creates one shared subscriber that receives published BOM explosions and hands the
 * document and its sub-items to the inherited callback RFC; setRFCPrefix can rewrite the inherited
 * RFC name before that call is made.
 */
package com.sap.custdev.projects.fbs.slc.cfg.ipintegration;

import com.sap.spc.document.ISPCDocument;
import com.sap.spc.document.ISPCItem;
import com.sap.spc.document.ISPCItem.IBOMExplosionSubscriber;
import com.sap.spc.document.rfc.leandoc.callback.ConfigLeanItemCallBackHandler;

import java.util.List;

public class BOMExplosionSubscriber extends ConfigLeanItemCallBackHandler
                                    implements ISPCItem.IBOMExplosionSubscriber {

    
    private static IBOMExplosionSubscriber instance;
    
    private BOMExplosionSubscriber() {
       
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IBOMExplosionSubscriber getInstance() {
        if (instance == null) {
            instance = new BOMExplosionSubscriber();    
        }
        return instance;
    }

    public void handlePublishedExplosion(ISPCDocument spcDocument, List subSpcItems) {

        super.executeCallBackRFC(spcDocument,subSpcItems);

    }

    // Replaces the part of the RFC name between the first character and the last '/' with the given prefix
    public void setRFCPrefix(String rfcPrefix)
    {
        if(!RFC_NAME.contains(rfcPrefix)){
            // Example: for "/AB/FN" and prefix "XY", the text "AB" is replaced, giving "/XY/FN".
            String prefix2Replace   = RFC_NAME.substring(1,RFC_NAME.lastIndexOf('/'));
            RFC_NAME = RFC_NAME.replace(prefix2Replace,rfcPrefix);
        }
    }



}
