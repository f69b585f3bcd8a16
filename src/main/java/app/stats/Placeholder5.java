package app.stats;

/**
 * Declares no fields, constructors or methods; the body is empty.
 */
public class Placeholder5 {
}
