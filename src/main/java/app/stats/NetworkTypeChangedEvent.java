package app.stats;

/**
 * EventBus message without data. Posted when the network type filter of the data usage screen changes.
 */
public class NetworkTypeChangedEvent {
}
