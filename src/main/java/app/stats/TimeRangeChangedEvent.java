package app.stats;

/**
 * EventBus message without data. Posted when the time range filter of the data usage screen changes.
 */
public class TimeRangeChangedEvent {
}
