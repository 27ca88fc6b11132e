package com.sap.custdev.projects.fbs.slc.kbo.load;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tasks are stored in this cache and are then accessed from this cache when a JMS task message is received. This
 * necessary because some jms containers try to marshal the message arguments even if they want to run within the
 * same container.
 */
public class TaskCache
{
	/**
	 * Keys come from one shared counter, so each put gets a distinct key until the int wraps.
	 */
	private static AtomicInteger count = new AtomicInteger();
    private static ConcurrentHashMap<Integer, Runnable> taskMap = new ConcurrentHashMap<Integer, Runnable>();

    public static Integer put(Runnable task)
    {
        Integer key = count.getAndIncrement();
        taskMap.put(key, task);
        return key;
    }
    /**
     * The entry is removed, so a key yields its task only once; later calls return null.
     */
    public static Runnable take(Integer key)
    {
        return taskMap.remove(key);
    }
}
