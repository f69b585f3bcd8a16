package app.stats;

/**
 * EventBus message without data. Posted when the traffic direction filter of the data usage screen changes.
 */
public class TrafficTypeChangedEvent {
}
