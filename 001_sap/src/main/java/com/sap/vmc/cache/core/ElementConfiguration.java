package com.sap.vmc.cache.core;

/**
 * The <code>ElementConfiguration</code> specifies the configuration that can be applied to the element level. Additionally, the time
 * based settings that the region encapsulates are also available for referring per element.
 * 
 */
public interface ElementConfiguration extends ElementConfigurationInfo
{
    // System dependent constants of the element configuration

  /**
   * The default <code>Time-To-Live</code> value for the regions created in new session of the cache. The default value is -1, which
   * means infinite time i.e. it indicates that an object should never be evicted because of time out.
   * 
   * 
   */
    public final static long DEFAULT_TIME_TO_LIVE = -1;

    /**
     * The objects stored will be evicted at time presented as the long <em>DEFAULT_ABS_EVICTION_TIME</em>. The default value is -1,
     * which means infinite time i.e. no date evicting policy is available and therefore the objects will be evicted by other means.
     * 
     * 
     */
    public final static long DEFAULT_ABS_EVICTION_TIME = -1;
    
    /**
     * Sets time after which objects stored in the region will be handled for removal. The countdown is started from the last
     * access/update of the object. All units of time are presented in milliseconds.
     * 
     * 
     * @param lTimeTo
     *          the amount of milliseconds when the element when the time is out.
     */
    public void setTimeToLive(long lTimeTo);

    /**
     * Sets absolute date of evicting the region. In this case, <em>DEFAULT_TIME_TO_LIVE</em> will not make any impact, but
     * counting from the absolute time value. If later <em>DEFAULT_TIME_TO_LIVE</em> is set it will not overwrite absolute time of
     * evicting. Both features work simultaneously.
     * <p>
     * All units of time are presented in milliseconds. The <code>lTimeTo</code> data is the object's due date (as long).
     * <p>
     * The second approach to approximate the setting is to use <em>DEFAULT_ABS_EVICTION_TIME</em>, if its value is not -1, that
     * number of milliseconds is added to the creation time of the object - specific for each object. This approach is independent
     * from the <em>timeTo</em> property.
     * <p>
     * 
     * @param lTimeTo
     *          the amount of milliseconds when the objects will be evicted. Absolute (long).
     */
    public void setAbsEvictionTime(long lTimeTo);

    /**
     * Sets the default time span when the time absolute eviction is reset (if activated). All units of time are provided with
     * <code>EvictionPeriod</code> as one of <code>Enumeration</code>.
     * <p>
     * Eviction period works in a "lazy" manner. It means that the next "cheat" date as reference to evicting is set up when some of
     * the reads to the particular region happen and the current date, if it is last eviction period is out.
     * Current eviction is not affected when you use this method. It will be affected when a read is done for the first time after
     * you set the new period duration. The same if you want to go to absolute eviction from the eviction period, you will have to
     * set absolute eviction period. The difference if elements creation time or last read and eviction period initialization time.
     * </p>
     * 
     * @param periods
     *          presented as <code>Enumeration</code> as one of the following: TIME, DAY, WEEK, MONTH or YEAR . Relative
     *          (Enumeration).
     */
    public void setEvictionPeriod(EvictionPeriod periods);
   
    /**
     * Sets absolute date of evicting the region. In this case, <em>DEFAULT_TIME_TO_LIVE</em> will not make any impact, but
     * counting from the absolute time value. If later <em>DEFAULT_TIME_TO_LIVE</em> is set it will not overwrite absolute time of
     * evicting. Both features work simultaneously.
     * 
     * All units of time are presented in milliseconds. The <code>lTimeTo</code> data is the object's due date (long). The second
     * approach to perform is to use <em>DEFAULT_ABS_EVICTION_TIME</em>, if its value is not -1, that number of milliseconds is
     * added to the creation time of the object - specific for each object. This approach is independent from <em>timeTo</em>
     * property.<br />
     * This method sets the period when the eviction will start. It also sets if it will be either relative to the creation date
     * or it will be absolute period used continuously.
     * 
     * @param lTimeTo
     *          amount of milliseconds (long).
     * @param period
     *          presented as <code>Enumeration</code> as one of the following: HOUR, DAY, WEEK, MONTH or YEAR (Enumeration).
     *          
     */
    public void setAbsEvictionTime(long lTimeTo,EvictionPeriod period);

    /**
     * Sets the absolute evicting time from creation. Two additional parameters for setting intermediary evicting periods. If both
     * <code>setEvictionPeriodType</code> and <code>setAbsEvictionDate</code> are applied, then both will work and evict gradually.
     * Usually bigger the period of eviction, the more time it takes to free resources, when updates on the region with time out
     * happen.
     * <p>
     * This is another API that achieves the functionality of the previous one, on the user's level only the periods can be set by
     * hour, minute, second and not as <code>Enumeration</code>.
     * </p>
     * 
     * @param lTime
     *          as long.
     * @param iHour
     *          hours during the day.
     * @param iMinute
     *          minutes during the day.
     * @param iSecond
     *          seconds during the day.
     */
    public void setAbsEvictionTime(long lTime, int iHour, int iMinute, int iSecond);
}
