package app.stats;

/**
 * An empty class with nothing declared inside its body.
 */
public class Placeholder4 {
}
