package app.stats;

/**
 * EventBus message without data. Asks the server location views to show the stored server again.
 */
public class RefreshEvent {
}
