package app.stats;

/**
 * An empty class with no fields, constructors or methods declared.
 */
public class Placeholder2 {
}
