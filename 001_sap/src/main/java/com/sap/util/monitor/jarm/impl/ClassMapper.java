/*
 * Converts monitoring snapshots from the com.sap.vmc.monitor.jarm types into the same-named
 * com.sap.util.monitor.jarm types. Each mapper builds a new target object and assigns it every
 * source field of the same name. Every mapper returns null for a null argument. The mappers for
 * nested structures call one another: mapRequestOverview maps its TaskOverview array through
 * mapTaskOverview, which maps each CompSingleOverview through mapCompSingleOverview, which in turn
 * maps each ActionOverview through mapActionOverview. No state is kept between calls, and
 * JarmDataRecipientProxy uses mapRequestOverview on each request-end notification.
 */
package com.sap.util.monitor.jarm.impl;

import com.sap.util.monitor.jarm.ActionOverview;
import com.sap.util.monitor.jarm.ApplThreadOverview;
import com.sap.util.monitor.jarm.CompSingleOverview;
import com.sap.util.monitor.jarm.ComponentOverview;
import com.sap.util.monitor.jarm.RequestOverview;
import com.sap.util.monitor.jarm.RequestSummary;
import com.sap.util.monitor.jarm.TaskOverview;
import com.sap.util.monitor.jarm.UserOverview;

/**
 * Helper class for mapping objects from VMC's to SXE's JARM package.
 */
public class ClassMapper {
    /**
     * Leaf of the nested mapping: it copies the three action fields and maps nothing further, and
     * mapCompSingleOverview calls it once per element of its action array.
     */
    static ActionOverview mapActionOverview(com.sap.vmc.monitor.jarm.ActionOverview arg) {
        if (arg == null) {
            return null;
        }

        ActionOverview res = new ActionOverview();
        
        res.actionText = arg.actionText;
        res.actionCompName = arg.actionCompName;
        res.actionTS = arg.actionTS;
        return res;
    }
    
    /**
     * Fields are assigned one by one, so any field holding an object reference ends up shared
     * between the source and the result rather than duplicated.
     */
    static ApplThreadOverview mapApplThreadOverview(com.sap.vmc.monitor.jarm.ApplThreadOverview arg) {
        if (arg == null) {
            return null;
        }

        ApplThreadOverview res = new ApplThreadOverview();
        
        res.myThread = arg.myThread;
        res.threadName = arg.threadName;
        res.firstTaskTS = arg.firstTaskTS;
        res.sumTaskTime = arg.sumTaskTime;
        res.active = arg.active;
        res.userName = arg.userName;
        res.reqName = arg.reqName;
        res.taskName = arg.taskName;
        res.compName = arg.compName;
        res.action = arg.action;
        res.reqTime = arg.reqTime;
        res.taskTime = arg.taskTime;
        res.compTime = arg.compTime;
        return res;
    }
    
    /**
     * Accumulated and averaged component figures are copied as they stand, and no average is
     * recomputed here, so the target reports exactly what the source computed.
     */
    static ComponentOverview mapComponentOverview(com.sap.vmc.monitor.jarm.ComponentOverview arg) {
        if (arg == null) {
            return null;
        }

        ComponentOverview res = new ComponentOverview();
        
        res.compName = arg.compName;
        res.compDescr = arg.compDescr;
        res.compAccNr = arg.compAccNr;
        res.compAccGrossTimeFilled = arg.compAccGrossTimeFilled;
        res.compAccNetTimeFilled = arg.compAccNetTimeFilled;
        res.compAccGrossTime = arg.compAccGrossTime;
        res.compAccNetTime = arg.compAccNetTime;
        res.compAvgGrossTime = arg.compAvgGrossTime;
        res.compAvgNetTime = arg.compAvgNetTime;
        res.compAccOutDataFilled = arg.compAccOutDataFilled;
        res.compAccOutData = arg.compAccOutData;
        res.compAvgOutData = arg.compAvgOutData;
        res.compAccPropsNr = arg.compAccPropsNr;
        res.compAccProps = arg.compAccProps;

        return res;
    }
    
    static CompSingleOverview mapCompSingleOverview(com.sap.vmc.monitor.jarm.CompSingleOverview arg) {
        if (arg == null) {
            return null;
        }
        
        CompSingleOverview res = new CompSingleOverview();
        
        res.compName = arg.compName;
        res.compDescr = arg.compDescr;
        res.level = arg.level;
        res.compStartTS = arg.compStartTS;
        res.compGrossTime = arg.compGrossTime;
        res.compNetTime = arg.compNetTime;
        res.compOutData = arg.compOutData;
        res.compProps = arg.compProps;
        
        // A null source array leaves res.actionOverview as the new object set it up, rather than
        // creating an empty array.
        if (arg.actionOverview != null) {
            // The target array has the source length and each slot is mapped at the same index, so
            // a null element becomes a null slot through the null check in mapActionOverview.
            res.actionOverview = new ActionOverview[arg.actionOverview.length];
            for (int i = 0; i < res.actionOverview.length; i++) {
                res.actionOverview[i] = mapActionOverview(arg.actionOverview[i]);
            }        
        }
        
        return res;
    }
    
    static RequestOverview mapRequestOverview(com.sap.vmc.monitor.jarm.RequestOverview arg) {
        if (arg == null) {
            return null;
        }
        
        RequestOverview res = new RequestOverview();
        
        res.userName = arg.userName;
        res.reqName = arg.reqName;
        res.reqDescr = arg.reqDescr;
        res.reqStatus = arg.reqStatus;
        res.reqTS = arg.reqTS;
        res.reqTime = arg.reqTime;
        res.reqOutData = arg.reqOutData;
        res.reqComp = arg.reqComp;
        res.reqCompLevel = arg.reqCompLevel;
        res.compNetTimeName = arg.compNetTimeName;
        res.compNetTime = arg.compNetTime;
        res.compOutDataName = arg.compOutDataName;
        res.compOutData = arg.compOutData;

        // Take a request with two tasks whose first task holds three components: this loop
        // allocates a TaskOverview array of length 2. The first mapTaskOverview call then
        // allocates a CompSingleOverview array of length 3 and maps each component along with its
        // actions. The whole tree is rebuilt in new arrays.
        if (arg.taskOverview != null) {
            res.taskOverview = new TaskOverview[arg.taskOverview.length];
            
            for (int i = 0; i < res.taskOverview.length; i++) {
                res.taskOverview[i] = mapTaskOverview(arg.taskOverview[i]);
            }        
        }             
        
        
        return res;
    }
    
    /**
     * Flat copy with no nested arrays, in which the counters, averages and reset timestamps keep
     * their source values exactly.
     */
    static RequestSummary mapRequestSummary(com.sap.vmc.monitor.jarm.RequestSummary arg) {
        if (arg == null) {
            return null;
        }
        
        RequestSummary res = new RequestSummary();
        
        res.reqFirstTS = arg.reqFirstTS;
        res.reqAccNr = arg.reqAccNr;
        res.reqAccTime = arg.reqAccTime;
        res.reqAvgTime = arg.reqAvgTime;
        res.reqPerSec = arg.reqPerSec;
        res.reqAccOutDataFilled = arg.reqAccOutDataFilled;
        res.reqAccOutData = arg.reqAccOutData;
        res.reqAvgOutData = arg.reqAvgOutData;
        res.reqAccStatusOk = arg.reqAccStatusOk;
        res.reqAccStatusCompNotClosed = arg.reqAccStatusCompNotClosed;
        res.reqAccStatusEndForced = arg.reqAccStatusEndForced;
        res.reqCompLevelBasic = arg.reqCompLevelBasic;
        res.reqCompLevelMedium = arg.reqCompLevelMedium;
        res.reqCompLevelDetail = arg.reqCompLevelDetail;
        res.reqAccComp = arg.reqAccComp;
        res.reqAvgComp = arg.reqAvgComp;
        res.reqAccUserNr = arg.reqAccUserNr;
        res.resetReqTS = arg.resetReqTS;
        res.resetCompTS = arg.resetCompTS;
        res.resetUserTS = arg.resetUserTS;

        return res;
    }

    static TaskOverview mapTaskOverview(com.sap.vmc.monitor.jarm.TaskOverview arg) {
        if (arg == null) {
            return null;
        }
        
        TaskOverview res = new TaskOverview();
        
        res.taskName = arg.taskName;
        res.taskStatus = arg.taskStatus;
        res.taskTS = arg.taskTS;
        res.taskTime = arg.taskTime;
        res.taskOutData = arg.taskOutData; 
    
        // A null component array is not replaced, and a non-null one is rebuilt element by element
        // at the original indices, the same as the other nested arrays.
        if (arg.compOverview != null) {
            res.compOverview = new CompSingleOverview[arg.compOverview.length];
            
            for (int i = 0; i < res.compOverview.length; i++) {
                res.compOverview[i] = mapCompSingleOverview(arg.compOverview[i]);
            }    
        }

        return res;
    }

    /**
     * Flat copy of the per-user totals, with no nested structures to map.
     */
    static UserOverview mapUserOverview(com.sap.vmc.monitor.jarm.UserOverview arg) {
        if (arg == null) {
            return null;
        }
        
        UserOverview res = new UserOverview();
        
        res.userName = arg.userName;
        res.userFirstTS = arg.userFirstTS;
        res.userLastTS = arg.userLastTS;
        res.userAccNr = arg.userAccNr;
        res.userAccTime = arg.userAccTime;
        res.userAvgTime = arg.userAvgTime; 

        return res;
    }    
}
