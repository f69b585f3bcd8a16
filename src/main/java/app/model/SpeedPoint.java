package app.model;

import java.io.Serializable;

/**
 * One point of a measurement graph: x is the sample number, y the measured value. StA records
 * them, UserPrefs keeps them and LineGraph draws them.
 */
public class SpeedPoint implements Serializable {

    private float x;
    private float y;

    public SpeedPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * The measured value, the same as getY.
     */
    public float getValue() {
        return y;
    }
}
