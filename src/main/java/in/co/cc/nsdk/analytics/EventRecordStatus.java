package in.co.cc.nsdk.analytics;

/**
 * {@code EventRecordStatus} indicates the result of an attempt to log an event.
 */
public enum EventRecordStatus {
  // event was dropped
  kEventFailed, 

  // recorded successfully
  kEventRecorded, 

  // limit to report unique events reached
  kEventUniqueCountExceeded, 

  // limit to report event parameters reached
  kEventParamsCountExceeded, 

  // limit to report event logs reached
  kEventLogCountExceeded, 

  // logging of event was delayed
  kEventLoggingDelayed, 

  // analytics disabled
  kEventAnalyticsDisabled
}
