package app.model;

import java.io.Serializable;

/**
 * The constructor takes end first, then start.
 */
public class Interval implements Serializable {

    private long start;
    private long end;

    public Interval(long end, long start) {
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }
}
