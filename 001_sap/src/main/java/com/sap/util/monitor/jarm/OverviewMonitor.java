/*
 * A static facade for reading the monitoring overviews; each method forwards to the delegate that
 * ConfMonitor.setDelegates stores here. The arguments go through unchanged, so any filtering by
 * pattern, criterion or maximum count is done by the delegate. Without a delegate the queries
 * return null, so callers must check for null before using an array or summary.
 */
package com.sap.util.monitor.jarm;

/**
 * The overviews of the monitoring data: threads, requests, components and users. Without a
 * registered implementation (ConfMonitor.setDelegates) there are no data and the answers are null.
 */
public class OverviewMonitor
{
  /** The implementation of the overview monitor. */
  public static interface IOverviewMonitorDelegate
  {
    public ApplThreadOverview[] getApplThreads();

    /**
     * retOverview selects the detail of each RequestOverview, as with IMonitor.endRequest;
     * criterion, namePattern and maxResults are left to the implementation.
     */
    public RequestOverview[] getTopRequests(int retOverview, int criterion, String namePattern, int maxResults);

    public RequestSummary getSummaryOfRequests();

    public ComponentOverview[] getTopComponents(int criterion, String namePattern, int maxResults);

    public ComponentOverview[] getComponents(String namePattern, int maxResults);

    /**
     * topKey and userPattern are passed on as given; the answer is an array of UserOverview, one
     * per user.
     */
    public UserOverview[] getTopUsers(int topKey, String userPattern, int maxResults);

    public void resetMonitorData(int criterion);
  }

  /**
   * Package-private so ConfMonitor.setDelegates, in the same package, can assign it; null means no
   * implementation.
   */
  static IOverviewMonitorDelegate c_delegate;

  protected OverviewMonitor()
  {
  }

  public static ApplThreadOverview[] getApplThreads()
  {
    return c_delegate == null ? null : c_delegate.getApplThreads();
  }

  public static RequestOverview[] getTopRequests(int retOverview, int criterion, String namePattern, int maxResults)
  {
    return c_delegate == null ? null : c_delegate.getTopRequests(retOverview, criterion, namePattern, maxResults);
  }

  public static RequestSummary getSummaryOfRequests()
  {
    return c_delegate == null ? null : c_delegate.getSummaryOfRequests();
  }

  public static ComponentOverview[] getTopComponents(int criterion, String namePattern, int maxResults)
  {
    return c_delegate == null ? null : c_delegate.getTopComponents(criterion, namePattern, maxResults);
  }

  public static ComponentOverview[] getComponents(String namePattern, int maxResults)
  {
    return c_delegate == null ? null : c_delegate.getComponents(namePattern, maxResults);
  }

  public static UserOverview[] getTopUsers(int topKey, String userPattern, int maxResults)
  {
    return c_delegate == null ? null : c_delegate.getTopUsers(topKey, userPattern, maxResults);
  }

  public static void resetMonitorData(int criterion)
  {
    // Without a delegate a reset does nothing and does not report failure.
    if (c_delegate != null) {
      c_delegate.resetMonitorData(criterion);
    }
  }
}
