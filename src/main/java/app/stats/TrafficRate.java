package app.stats;

import java.util.Locale;

public class TrafficRate {
    long downRate = 0;
    long upRate = 0;

    public TrafficRate(final long downRate, final long upRate) {
        this.downRate = downRate;
        this.upRate = upRate;
    }

    public static String formatSpeed(long rate) {
        // The exponent is clamped to 1..3, so small rates still show in Kbps: 500 gives "0.5",
        // 2500000 gives "2.5", and 0 gives "0.0".
        return String.format(Locale.ENGLISH, "%.1f", (float) (rate / Math.pow(1000.0d, Math.max(1, Math.min((int) (Math.log(rate) / Math.log(1000.0d)), 3)))));
    }

    public static String speedUnit(long rate) {
        // Power of 1000, clamped to 0..3
        int exponent = Math.max(0, Math.min((int) (Math.log(rate) / Math.log(1000.0d)), 3));
        // Exponents 0 and 1 both map to Kbps, matching the minimum divisor of 1000 in formatSpeed.
        return exponent != 0 ? exponent != 1 ? exponent != 2 ? "Gbps" : "Mbps" : "Kbps" : "Kbps";
    }

    public long getDownRate() {
        return this.downRate;
    }

    public String getDownUnit() {
        return speedUnit(this.downRate);
    }

    public long getUpRate() {
        return this.upRate;
    }

    public String getUpUnit() {
        return speedUnit(this.upRate);
    }
}
