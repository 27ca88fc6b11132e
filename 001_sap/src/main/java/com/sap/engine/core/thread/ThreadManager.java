package com.sap.engine.core.thread;

/**
 * Thread manager interface.
 */
public interface ThreadManager{

  /**
   * Starts a new thread that is based on the specified Runnable.
   *
   * @param runnable The new thread runnable
   * @param daemon If true then thread should be daemon
   */
  public void startThread(Runnable runnable, boolean daemon);

  /**
   * This method creates new thread that is based on <code>runnable</code>
   * interface. This thread can have enabled thread locals and can be set to
   * be daemon thread.
   *
   * @param runnable the new thread runnable
   * @param daemon if <code>true</code> then thread should be daemon
   * @param enableThreadLocals - if <code>true</code>, thread locals inside the runnable should be enabled
   *
   */
  public void startThread(Runnable runnable, boolean daemon, boolean enableThreadLocals);
}
