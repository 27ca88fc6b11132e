/*
 * Keeps named condition access timestamps for one condition finding run and tracks which of them
 * changed since the last reset. The constructor registers each name with a null value, and
 * setTimestamp stores values and flags changes. getTimestamp resolves a condition type's timestamp
 * name and falls back to the DET_DEFAULT_TIMESTAMP entry. isStepModified reads the flags, and
 * newConditionFindingIsPerformed resets every known name to unmodified.
 */
package com.sap.spe.condmgnt.finding.bo;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.spe.condmgnt.customizing.IConditionType;
import com.sap.spe.condmgnt.finding.IConditionAccessTimestamp;
import com.sap.sxe.sys.SAPTimestamp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConditionAccessTimestamps implements Serializable
{
    private static final ILoggingHandle LOCATION = LoggingServiceFactory.getLoggingHandle(ConditionAccessTimestamps.class);
    private Map timestamps;
    private Map modifiedTimestamps;

    /**
     * @param conditionAccessTimestampNames indicates all timestamps used in the given customizing 
     *                                      of a step during the whole condition finding process
     */
    public ConditionAccessTimestamps(String[] conditionAccessTimestampNames)
    {
        timestamps          = new HashMap(conditionAccessTimestampNames.length);
        modifiedTimestamps  = new HashMap(conditionAccessTimestampNames.length);
        if (conditionAccessTimestampNames!=null)
        for (int i = 0; i < conditionAccessTimestampNames.length; i++) {
            // Names start mapped to null, so getTimestamps returns one slot per name and any slot
            // not yet set is a null element.
            timestamps.put(
                conditionAccessTimestampNames[i],
                null);
        }
    }
    
    /**
     * @param conditionType
     * @return IConditionAccessTimestamp that corresponds to the given IConditionType or null if there is none
     */
    public IConditionAccessTimestamp getTimestamp(IConditionType conditionType)
    {
        if (conditionType != null)
            return this.getTimestamp(conditionType.getConditionAccessTimestampName());
        else
            return null;
    }

    public IConditionAccessTimestamp getTimestamp(String conditionAccessTimestampName){

        Object timestamp;
        // A null or empty name yields null; a name that is unknown or still mapped to null falls
        // back to the entry under DET_DEFAULT_TIMESTAMP, which may itself be null.
        if (conditionAccessTimestampName != null && !conditionAccessTimestampName.equals("")){
            // falls back to the default timestamp if the named one is not set
            timestamp = timestamps.get(conditionAccessTimestampName)!=null?timestamps.get(conditionAccessTimestampName):timestamps.get("DET_DEFAULT_TIMESTAMP");     
        return 	(IConditionAccessTimestamp)timestamp;
        }
        else return null;
    }
    

	/**
	 * Returns all timestamps in this AccessTimestamp object.<br>
	 */
	public IConditionAccessTimestamp[] getTimestamps()
	{
		// Passing an array sized to the map lets toArray fill it in place and keeps the
		// ConditionAccessTimestamp element type.
		IConditionAccessTimestamp[] conditionAccessTimestamps = new ConditionAccessTimestamp[timestamps.size()];
		return 	(IConditionAccessTimestamp[])timestamps.values().toArray(conditionAccessTimestamps);
	}
    
    public IConditionAccessTimestamp setTimestamp(IConditionAccessTimestamp timestamp)
    {
        // A timestamp without a value is ignored and leaves both the stored values and the flags
        // unchanged.
        if (timestamp.getValue()!=null){
            ConditionAccessTimestamp ts = (ConditionAccessTimestamp)this.timestamps.put( timestamp.getName(), timestamp);
            // The entry is always replaced, but the old timestamp is returned and flagged only
            // when its value differs; an equal value returns null and sets no flag.
            if (ts != null) {
                SAPTimestamp oldTimestamp = ts.getValue();
                if (!oldTimestamp.equals(timestamp.getValue())){
                        this.modifiedTimestamps.put(timestamp.getName(), Boolean.TRUE);
                    return ts;
                }
                else return null;
            }
            else {
                // A first value for a name counts as modified, including a name not passed to the
                // constructor, which becomes a key from now on.
                this.modifiedTimestamps.put(timestamp.getName(), Boolean.TRUE);
                return null;
            }                    
        }
        else return null;
    }
    
    public boolean isStepModified(IConditionType conditionType)
    {
        if (conditionType != null && 
            this.modifiedTimestamps != null)
            if(conditionType.getConditionAccessTimestampName()!=null){
            // A name with no recorded flag, such as one never known here, reports unmodified.
            Object modified =modifiedTimestamps.get(conditionType.getConditionAccessTimestampName());
            if(modified==null){
                return false;
                }
            else return ((Boolean)modified).booleanValue();
        }               
		return false;
    }
    
    public void newConditionFindingIsPerformed()
    {
        // Every key in timestamps, including names first added by setTimestamp, gets FALSE here,
        // so all flags set before this reset are discarded.
        this.modifiedTimestamps.clear();
        Iterator iter = this.timestamps.keySet().iterator();        
        while(iter.hasNext()){
            this.modifiedTimestamps.put(iter.next(), Boolean.FALSE);
        }
    }

}
