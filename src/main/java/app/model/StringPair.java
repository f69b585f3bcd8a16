package app.model;

import java.io.Serializable;

/**
 * The constructor replaces the empty defaults, so null arguments are kept as null.
 */
public class StringPair implements Serializable {

    private String first = "";
    private String second = "";

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
