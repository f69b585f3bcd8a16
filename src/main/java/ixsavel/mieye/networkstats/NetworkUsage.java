/*
 * Reads device-wide and per-app network byte counts from Android's NetworkStatsManager for a time
 * range, returning them either as totals or as lists of fixed-length interval buckets. The
 * primitive readers each query one network type and one direction: device summaries for Wi-Fi and
 * mobile, and per-uid detail queries whose buckets are summed. Totals add primitive results
 * together. Every bucket method slices the range into hourMs intervals and calls one reader or
 * total per slice, so each slice is a fresh system query. The set and update methods write results
 * into an AppNetworkStats object, and each update runs its setters before reading those fields
 * back to form a sum.
 */
package ixsavel.mieye.networkstats;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import chart.core.data.model.entry.UsageBucket;
import ixsavel.mieye.model2.AppNetworkStats;

import java.util.ArrayList;

/**
 * Network usage queries built on NetworkStatsManager. All values are in bytes
 * and are 0 below API 23 or when a query fails.
 */
public class NetworkUsage {

    /* ---------- low-level helpers using NetworkStatsManager ---------- */

    /** Returns the subscriber id of the telephony manager for slot 0, otherwise an empty string. */
    private static String subscriberId(Context ctx, int slotId) {
        // Only slot 0 consults the telephony service; any other slot yields the empty string
        // without a lookup.
        if (slotId == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                // Whatever getSubscriberId returns goes unchanged into the mobile uid queries;
                // those call this from inside their try-with-resources headers, so an exception
                // here reaches their catch and leaves their result at 0.
                return telephonyManager.getSubscriberId();
            }

            // A missing telephony service gives the same empty id as an unsupported slot.
            return "";
        } else {
            // Every caller in this class passes slot 0, so this branch is not reached from here.
            return "";
        }
    }

    /** Total device RX bytes. */
    public static long deviceRxTotal(Context ctx, long startTime, long endTime) {
        // Wi-Fi and mobile are two separate summary queries; if one throws it contributes 0 while
        // the other is still added, so the sum can cover only one network.
        return deviceWifiRx(ctx, startTime, endTime) + deviceMobileRx(ctx, startTime, endTime);
    }

    /** Device RX (WiFi) bytes */
    public static long deviceWifiRx(Context ctx, long startTime, long endTime) {
        // 0 serves both as the result below API 23 and as the value returned when the query
        // throws.
        long result = 0;

        // NetworkStatsManager exists only from API 23 (M), so older devices skip the query and
        // report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try {
                // querySummaryForDevice returns one aggregate bucket for the whole range; any
                // exception, including a null pointer from a missing service, returns 0 at once.
                bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
            }
            catch (Exception e) {
                return result;
            }

            // Only received bytes are read; deviceWifiTx repeats the same query to get sent bytes,
            // so a full Wi-Fi total costs two queries.
            result = bucket.getRxBytes();
        }

        return result;
    }

    /** Device RX (mobile) bytes. */
    public static long deviceMobileRx(Context ctx, long startTime, long endTime) {
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try {
                // The device mobile summary passes an empty subscriber id, while the per-uid
                // mobile queries pass the id from subscriberId.
                bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, "", startTime, endTime);
            }
            catch (Exception e) {
                return result;
            }

            // The bucket is non-null here because any exception already returned early.
            result = bucket.getRxBytes();
        }

        return result;
    }


    /** RX (WiFi) bytes for uid. */
    public static long uidWifiRx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Starts at 0 so that an old platform, a failed query or an empty cursor all return 0.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            // try-with-resources closes the NetworkStats cursor on every path; an exception while
            // building it, for example from uid.getUid() or a null manager, is caught below as
            // well.
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_WIFI,
                        "",
                        startTime,
                        endTime,
                        uid.getUid())) {
                // getNextBucket refills this single Bucket each pass, so its byte count must be
                // added before the next call overwrites it.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();

                // A failure while reading the buckets discards the partial sum.
                long total = 0;
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    // A detail query can yield several buckets across the range, so they are
                    // summed; for example buckets of 10, 0 and 5 bytes give 15.
                    total += bucket.getRxBytes();
                }
                result = total;
            }
            catch (Exception e) {
                // The usage stays 0.
            }
        }

        return result;
    }

    /** RX (WiFi) bytes for uid, one bucket per interval of hourMs. */
    public static ArrayList<UsageBucket> uidWifiRxBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // The returned list always has at least one entry, and its last entry always ends exactly
        // at endTime.
        ArrayList<UsageBucket> result = new ArrayList<>();

        // bucketLimit is the number of the slice end being tested: slice k spans startTime +
        // k*hourMs to startTime + (k+1)*hourMs and is stored with index k, which is bucketLimit -
        // 1.
        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        // Full slices are emitted only while their end lies strictly before endTime, and hourMs is
        // expected to be positive so nextTime advances. Example: startTime 0, hourMs 3600000,
        // endTime 9000000 emits slices 0 and 1 here, then stops when nextTime reaches 10800000.
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Each slice is its own uidWifiRx call, so a range of N slices issues N detail
            // queries.
            long rx = uidWifiRx(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        // Stepping back one makes bucketLimit the index of the last slice. In the example it
        // becomes 2, giving 7200000 to 9000000; with endTime 7200000 it becomes 1 and the last
        // slice is a full hour. If endTime is at most startTime + hourMs the loop never runs,
        // bucketLimit drops to 0 and one slice covers the whole range.
        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        // The last slice ends at endTime rather than at a multiple of hourMs, so it can be shorter
        // than the others.
        long to = endTime;
        long rx = uidWifiRx(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }

    /** Device RX (WiFi) buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceWifiRxBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Uses the same slicing as uidWifiRxBuckets but without a uid, so the result depends only
        // on the range and hourMs.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // One device summary query per slice; a slice whose query throws shows 0 rather than
            // stopping the list.
            long rx = deviceWifiRx(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long rx = deviceWifiRx(ctx, from, to);
        // The final, possibly short slice is added even when the loop ran zero times.
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }


    /** RX (mobile) bytes for uid. */
    public static long uidMobileRx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Returns 0 below API 23 or on any failure, including one during subscriberId.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            // subscriberId is evaluated inside the resource header, so its failure is handled by
            // this method's catch.
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_MOBILE,
                        subscriberId(ctx, 0),
                        startTime,
                        endTime,
                        uid.getUid())) {

                // The same Bucket instance is refilled by each getNextBucket call.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                long total = 0;
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    total += bucket.getRxBytes();
                }
                // The total is assigned only once the cursor is drained, so a failure while
                // reading still returns 0.
                result = total;
            }
            catch (Exception e) {
                // The usage stays 0.
            }
        }

        return result;
    }

    /** RX (mobile) bytes for uid, one bucket per interval of hourMs. */
    public static ArrayList<UsageBucket> uidMobileRxBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing as uidWifiRxBuckets; each slice calls uidMobileRx, which repeats the
        // telephony lookup once per slice.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // A slice whose mobile query fails is stored as 0, indistinguishable from a slice with
            // no traffic.
            long rx = uidMobileRx(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long rx = uidMobileRx(ctx, uid, from, to);
        // The last slice closes the range at endTime whatever its length.
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }

    /** Device RX (Mobile) buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceMobileRxBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing again, each slice being one mobile device summary query.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Received bytes only; deviceMobileTxBuckets gives the sent side for the same slices.
            long rx = deviceMobileRx(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long rx = deviceMobileRx(ctx, from, to);
        // Indexes stay zero-based and contiguous, so the list length is the last index plus one.
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }

    /** TX (WiFi) bytes for uid. */
    public static long uidWifiTx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Issues the same detail query as uidWifiRx; only the byte field read differs.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            // The Wi-Fi detail query uses an empty subscriber id, like the Wi-Fi device summaries.
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_WIFI,
                        "",
                        startTime,
                        endTime,
                        uid.getUid())) {

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                long total = 0;
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    // Only sent bytes are summed; the same buckets carry received bytes, which
                    // uidWifiRx obtains with a separate query.
                    total += bucket.getTxBytes();
                }
                // Assigned after the cursor is fully read, so a partial read is discarded and 0 is
                // returned.
                result = total;
            }
            catch (Exception e) {
                // The usage stays 0.
            }
        }

        return result;
    }

    /** TX (WiFi) bytes for uid, one bucket per interval of hourMs. */
    public static ArrayList<UsageBucket> uidWifiTxBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Sent-byte counterpart of uidWifiRxBuckets with identical slice boundaries, so the two
        // lists line up index by index.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // One detail query per slice.
            long tx = uidWifiTx(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = uidWifiTx(ctx, uid, from, to);
        // Added unconditionally, so even an empty or reversed range produces one entry with index
        // 0.
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /** TX (mobile) bytes for uid. */
    public static long uidMobileTx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Mobile counterpart of uidWifiTx; it calls subscriberId for every query.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            // An exception from subscriberId or the query itself lands in the catch and leaves 0.
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_MOBILE,
                        subscriberId(ctx, 0),
                        startTime,
                        endTime,
                        uid.getUid())) {

                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                long total = 0;
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    // Each refilled bucket's sent bytes are added before the next refill.
                    total += bucket.getTxBytes();
                }
                result = total;
            }
            catch (Exception e) {
                // The usage stays 0.
            }
        }

        return result;
    }

    /** TX (mobile) bytes for uid, one bucket per interval of hourMs. */
    public static ArrayList<UsageBucket> uidMobileTxBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Each slice calls uidMobileTx, so the subscriber lookup and detail query both run once
        // per slice.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // A failure in one slice affects only that slice's value.
            long tx = uidMobileTx(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = uidMobileTx(ctx, uid, from, to);
        // The last slice is queried from the final full boundary to endTime.
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /* ---------- interfaces that delegate to the above ---------- */

    /* ##########  Device Total  ########## */

    /** Total device RX + TX bytes. */
    public static long deviceTotal(Context ctx, long startTime, long endTime) {
        // Four summary queries per call, Wi-Fi and mobile each once for received and once for
        // sent; each failure contributes 0 on its own.
        return deviceWifiRx(ctx, startTime, endTime) + deviceMobileRx(ctx, startTime, endTime) +
                deviceWifiTx(ctx, startTime, endTime) + deviceMobileTx(ctx, startTime, endTime);
    }
    /** Total device TX bytes. */
    public static long deviceTxTotal(Context ctx, long startTime, long endTime) {
        // Two summary queries; either network failing leaves the other's sent bytes in the sum.
        return deviceWifiTx(ctx, startTime, endTime) + deviceMobileTx(ctx, startTime, endTime);
    }

    /* ##########  Device Total Buckets  ########## */

    /** Device RX + TX buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceTotalBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing as the other bucket methods, with each slice summing every network and
        // direction.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Each slice costs four queries through deviceTotal, so 24 slices mean 96 summary
            // queries.
            long total = deviceTotal(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        // The last slice's total uses the same four queries over its shorter span.
        long total = deviceTotal(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /** Device total RX bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceRxTotalBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice adds Wi-Fi and mobile received bytes.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two summary queries per slice through deviceRxTotal.
            long rx = deviceRxTotal(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long rx = deviceRxTotal(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }

    /** Device total TX bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceTxTotalBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice adds Wi-Fi and mobile sent bytes.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two summary queries per slice through deviceTxTotal.
            long tx = deviceTxTotal(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = deviceTxTotal(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /* ##########  Device WiFi  ########## */

    /** Total device WiFi RX + TX bytes. */
    public static long deviceWifiTotal(Context ctx, long startTime, long endTime) {
        // Two Wi-Fi summary queries over the same range, one read for received bytes and one for
        // sent.
        return deviceWifiRx(ctx, startTime, endTime) + deviceWifiTx(ctx, startTime, endTime);
    }

    /* ##########  Device WiFi Buckets ########## */

    /** Device WiFi RX + TX bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceWifiTotalBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice is the Wi-Fi sum in both directions.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two summary queries per slice.
            long total = deviceWifiTotal(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long total = deviceWifiTotal(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /* ##########  Device Mobile  ########## */

    /** Total device Mobile RX + TX bytes. */
    public static long deviceMobileTotal(Context ctx, long startTime, long endTime) {
        // Two mobile summary queries, both with an empty subscriber id.
        return deviceMobileRx(ctx, startTime, endTime) + deviceMobileTx(ctx, startTime, endTime);
    }

    /* ##########  Device Mobile Buckets ########## */

    /** Device Mobile RX + TX bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceMobileTotalBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice is the mobile sum in both directions.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two summary queries per slice.
            long total = deviceMobileTotal(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long total = deviceMobileTotal(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /* ##########  Uid Total  ########## */

    /** Total uid RX + TX bytes. */
    public static long uidTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Reaches four detail queries through uidWifiTotal and uidMobileTotal, two of them with a
        // subscriber lookup.
        return uidWifiTotal(ctx, uid, startTime, endTime) + uidMobileTotal(ctx, uid, startTime, endTime);
    }
    /** Total uid RX bytes. */
    public static long uidRxTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Wi-Fi and mobile received bytes come from separate queries that can fail independently.
        return uidWifiRx(ctx, uid, startTime, endTime) + uidMobileRx(ctx, uid, startTime, endTime);
    }
    /** Total uid TX bytes. */
    public static long uidTxTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Wi-Fi and mobile sent bytes come from separate queries that can fail independently.
        return uidWifiTx(ctx, uid, startTime, endTime) + uidMobileTx(ctx, uid, startTime, endTime);
    }
    /** Total uid WiFi RX + TX bytes. */
    public static long uidWifiTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Queries Wi-Fi twice, once for received and once for sent bytes.
        return uidWifiRx(ctx, uid, startTime, endTime) + uidWifiTx(ctx, uid, startTime, endTime);
    }
    /** Total uid Mobile RX + TX bytes. */
    public static long uidMobileTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Queries mobile twice, each calling subscriberId.
        return uidMobileRx(ctx, uid, startTime, endTime) + uidMobileTx(ctx, uid, startTime, endTime);
    }

    /* ##########  Uid Buckets  ########## */

    /** Total uid RX + TX bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> uidTotalBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice holds the app's total across both networks and directions.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Four detail queries per slice through uidTotal, so the cost grows fourfold with the
            // slice count.
            long total = uidTotal(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long total = uidTotal(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /** Total uid WiFi bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> uidWifiTotalBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice holds the app's Wi-Fi bytes in both directions.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two detail queries per slice.
            long total = uidWifiTotal(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long total = uidWifiTotal(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /** Total uid Mobile bytes buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> uidMobileTotalBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice holds the app's mobile bytes in both directions.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two detail queries and two subscriber lookups per slice.
            long total = uidMobileTotal(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, total));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long total = uidMobileTotal(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, total));

        return result;
    }

    /** Uid RX buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> uidRxTotalBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice holds the app's received bytes on both networks.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two detail queries per slice through uidRxTotal.
            long rx = uidRxTotal(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, rx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long rx = uidRxTotal(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, rx));

        return result;
    }

    /** Uid TX buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> uidTxTotalBuckets(Context ctx, AppNetworkStats uid, long startTime, long endTime, long hourMs) {
        // Same slicing; each slice holds the app's sent bytes on both networks.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // Two detail queries per slice through uidTxTotal.
            long tx = uidTxTotal(ctx, uid, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = uidTxTotal(ctx, uid, from, to);
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /* ##########  Device Mobile TX  ########## */

    /** Total device Mobile TX bytes. */
    public static long deviceMobileTx(Context ctx, long startTime, long endTime) {
        // 0 is returned below API 23 or when the query throws.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try {
                // Same mobile summary query as deviceMobileRx with the empty subscriber id; only
                // the field read below differs.
                bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, "", startTime, endTime);
            }
            catch (Exception e) {
                return result;
            }

            // Reaches this line only when the query returned without throwing.
            result = bucket.getTxBytes();
        }

        return result;
    }

    /* ##########  Device Mobile TX Buckets  ########## */

    /** Device Mobile TX buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceMobileTxBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing, each slice being one mobile device summary read for sent bytes.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // A slice whose query throws is stored as 0.
            long tx = deviceMobileTx(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = deviceMobileTx(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /* ##########  Device WiFi TX  ########## */

    /** Device TX (WiFi) bytes. */
    public static long deviceWifiTx(Context ctx, long startTime, long endTime) {
        // 0 is returned below API 23 or when the query throws.
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try {
                // Same Wi-Fi summary query as deviceWifiRx; the two together give the Wi-Fi total.
                bucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
            }
            catch (Exception e) {
                return result;
            }

            // Only sent bytes are taken from the aggregate bucket.
            result = bucket.getTxBytes();
        }

        return result;
    }

    /* ##########  Device WiFi TX Buckets  ########## */

    /** Device WiFi TX buckets, one per interval of hourMs. */
    public static ArrayList<UsageBucket> deviceWifiTxBuckets(Context ctx, long startTime, long endTime, long hourMs) {
        // Same slicing, each slice being one Wi-Fi device summary read for sent bytes.
        ArrayList<UsageBucket> result = new ArrayList<>();

        long bucketLimit = 1;
        long nextTime = hourMs * bucketLimit + startTime;
        while (nextTime < endTime) {
            long from = hourMs * (bucketLimit - 1) + startTime;
            long to = hourMs * bucketLimit + startTime;

            // One summary query per slice.
            long tx = deviceWifiTx(ctx, from, to);
            result.add(new UsageBucket(bucketLimit - 1, tx));

            bucketLimit += 1;
            nextTime = hourMs * bucketLimit + startTime;
        }

        bucketLimit -= 1;
        long from = hourMs * bucketLimit + startTime;
        long to = endTime;
        long tx = deviceWifiTx(ctx, from, to);
        result.add(new UsageBucket(bucketLimit, tx));

        return result;
    }

    /* ##########  Uid RX  ########## */
    public static void updateRxTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Both setters must run before the sum, because the sum reads the fields they just wrote;
        // reading first would combine earlier values.
        setUidWifiRx(ctx, uid, startTime, endTime);
        setUidMobileRx(ctx, uid, startTime, endTime);
        // Only totalReceived is recomputed here; sent and per-network totals keep whatever they
        // held.
        uid.setTotalReceived(uid.getWifiReceived() + uid.getMobileReceived());
    }

    /**
     * Always writes wifiReceived, storing 0 below API 23 or when the query fails before any bucket
     * is read, and overwrites any earlier value.
     */
    public static void setUidWifiRx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_WIFI,
                        "",
                        startTime,
                        endTime,
                        uid.getUid())) {

                // A single Bucket is created once and refilled by each getNextBucket call.
                bucket = new NetworkStats.Bucket();
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    // Adds straight into result, so bytes read before a failure are kept.
                    result += bucket.getRxBytes();
                }
            }
            catch (Exception e) {
                // Whatever was summed so far is stored.
            }
        }

        // Runs on every path, including after a caught exception.
        uid.setWifiReceived(result);
    }

    /**
     * Mobile counterpart of setUidWifiRx, with the subscriber id from subscriberId.
     */
    public static void setUidMobileRx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;

            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_MOBILE,
                        subscriberId(ctx, 0),
                        startTime,
                        endTime,
                        uid.getUid())) {

                bucket = new NetworkStats.Bucket();
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    result += bucket.getRxBytes();
                }
            }
            catch (Exception e) {
                // Whatever was summed so far is stored.
            }
        }

        // Always overwrites mobileReceived.
        uid.setMobileReceived(result);
    }

    /* ##########  Uid Mobile Total  ########## */

    public static void updateMobileTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Runs two detail queries; both setters must finish before the sum reads their fields.
        setUidMobileRx(ctx, uid, startTime, endTime);
        setUidMobileTx(ctx, uid, startTime, endTime);
        // Only mobileTotal is recomputed; totalReceived and totalSent keep their values.
        uid.setMobileTotal(uid.getMobileReceived() + uid.getMobileSent());
    }

    /* ##########  Uid WiFi Total  ########## */

    public static void updateWifiTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Runs two Wi-Fi detail queries and writes wifiReceived and wifiSent as a side effect.
        setUidWifiRx(ctx, uid, startTime, endTime);
        setUidWifiTx(ctx, uid, startTime, endTime);
        // The sum uses the fields just written by the two setters above.
        uid.setWifiTotal(uid.getWifiReceived() + uid.getWifiSent());
    }

    /**
     * Sent-byte counterpart of setUidMobileRx.
     */
    public static void setUidMobileTx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_MOBILE,
                        subscriberId(ctx, 0),
                        startTime,
                        endTime,
                        uid.getUid())) {

                bucket = new NetworkStats.Bucket();
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    // Sent bytes are accumulated per refilled bucket, so a failure mid-read keeps
                    // the bytes already added.
                    result += bucket.getTxBytes();
                }
            }
            catch (Exception e) {
                // Whatever was summed so far is stored.
            }
        }

        // Always overwrites mobileSent.
        uid.setMobileSent(result);
    }

    /* ##########  Uid TX Total  ########## */

    public static void updateTxTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Both setters run before the sum so it reads freshly written sent fields.
        setUidWifiTx(ctx, uid, startTime, endTime);
        setUidMobileTx(ctx, uid, startTime, endTime);
        // Only totalSent is recomputed; received fields set earlier are not refreshed.
        uid.setTotalSent(uid.getWifiSent() + uid.getMobileSent());
    }

    /**
     * Sent-byte counterpart of setUidWifiRx, using the empty subscriber id for Wi-Fi.
     */
    public static void setUidWifiTx(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        long result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = (NetworkStatsManager) ctx.getSystemService(Context.NETWORK_STATS_SERVICE);

            NetworkStats.Bucket bucket;
            try (NetworkStats networkStats = networkStatsManager.queryDetailsForUid(
                        ConnectivityManager.TYPE_WIFI,
                        "",
                        startTime,
                        endTime,
                        uid.getUid())) {

                bucket = new NetworkStats.Bucket();
                while (networkStats.hasNextBucket()) {
                    networkStats.getNextBucket(bucket);
                    result += bucket.getTxBytes();
                }
            }
            catch (Exception e) {
                // Whatever was summed so far is stored.
            }
        }

        // Always overwrites wifiSent, with 0 when the query is skipped or fails first.
        uid.setWifiSent(result);
    }

    /* ##########  Uid Total  ########## */

    public static void updateUidTotal(Context ctx, AppNetworkStats uid, long startTime, long endTime) {
        // Runs all four setters through the two per-network updates, so the four received and sent
        // fields and the two per-network totals are all rewritten here.
        updateWifiTotal(ctx, uid, startTime, endTime);
        updateMobileTotal(ctx, uid, startTime, endTime);
        // The sum reads wifiTotal and mobileTotal just written above; totalReceived and totalSent
        // are left unchanged.
        uid.setTotalBytes(uid.getWifiTotal() + uid.getMobileTotal());
    }
}
