package app.stats;

/**
 * EventBus message without data. Posted when the user picks another server location.
 */
public class LocationChangedEvent {
}
