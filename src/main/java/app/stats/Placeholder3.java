package app.stats;

/**
 * Declares no members at all; the class body is empty.
 */
public class Placeholder3 {
}
