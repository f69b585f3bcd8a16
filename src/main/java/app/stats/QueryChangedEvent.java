package app.stats;

/**
 * EventBus message without data. Posted when the data usage query (network type, traffic
 * direction or period) has changed and the usage figures must be loaded again.
 */
public class QueryChangedEvent {
}
