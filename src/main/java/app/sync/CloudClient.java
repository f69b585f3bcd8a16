package app.sync;

import android.content.Context;
import android.os.Handler;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import app.callbacks.VoidCallback;
import app.keys.ClientKeys;
import app.keys.ServerKeys;
import app.model.IdListStore;
import app.model.SettingsStore;
import app.prefs.TaskPrefs;
import app.prefs.UserPrefs;
import app.tools.DeviceIdentity;

import core.text.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class CloudClient {

    private static Handler mainHandler = new Handler();

    private static boolean initialized = false;


    private static FindCallback<ParseObject> makeFindCallback(QueryCallback callback) {
        return new FindCallbackAdapter(callback);
    }


    public static void initialize(Context context) {

        try {
            Parse.initialize(new Parse.Configuration.Builder(context)
                    .applicationId(ClientKeys.getAppId())
                    .clientKey(ClientKeys.getClientKey())
                    .server(ClientKeys.getServerUrl())
                    .build()
            );

        } catch (Exception ignored) {
        }
    }

    //wraps found objects into records and passes them to the callback
    static void onFindResult(QueryCallback callback, List<ParseObject> list, ParseException e) {
        // An empty list still counts as success and yields an empty record list. Only an exception
        // or a null list reports an error.
        if (e == null && list != null && list.size() >= 0) {
            List<Record> records = new ArrayList<>();
            for (ParseObject object : list) {
                // Each record is keyed by a string field of its object and keeps the object
                // itself, so it is in remote mode.
                records.add(new Record(object.getString(StringDecoder.decode(-14945416586634L)), object));
            }
            callback.onSuccess(records);
        } else {
            callback.onError(StringDecoder.decode(-14954006521226L));
        }
    }

    /**
     * Only objects whose field is strictly greater than the timestamp match, so an object stamped
     * exactly at it is left out.
     */
    public static void fetchSince(long timestamp, QueryCallback callback) {


        try {
            final ParseQuery<ParseObject> query = ParseQuery.getQuery(ServerKeys.getRecordClass());
            query.whereGreaterThan(ServerKeys.getSerialField(), timestamp);
            query.orderByAscending(ServerKeys.getSerialField());

            query.findInBackground(makeFindCallback(callback));
        } catch (Exception e) {
            // Failures while building the query are reported through the same callback as query
            // failures.
            callback.onError(StringDecoder.decode(-14339826197898L));
        }
    }


    //upload client device basic info
    private static void uploadDeviceInfo(ParseObject user) {
        try {
            user.put(StringDecoder.decode(-14498739987850L), SettingsStore.getDeviceId());
            user.put(StringDecoder.decode(-14524509791626L), SettingsStore.getCountry());
            user.put(StringDecoder.decode(-14576049399178L), SettingsStore.getRegion());
            user.put(StringDecoder.decode(-14593229268362L), SettingsStore.getIp());
            user.put(StringDecoder.decode(-14606114170250L), SettingsStore.getInstallId());
            user.put(StringDecoder.decode(-14623294039434L), SettingsStore.getSessionToken());
            user.put(StringDecoder.decode(-14657653777802L), SettingsStore.getPlanType());
            user.put(StringDecoder.decode(-14674833646986L), 0);

            user.put(StringDecoder.decode(-14709193385354L), IdListStore.serializeMap());

            user.saveInBackground();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback may be null. It gets onDone only after a successful save, and onError if the
     * save fails or building the object throws.
     */
    public static void saveReport(String result, VoidCallback callback) {
        try {
            ParseObject object = new ParseObject(ServerKeys.getReportClass());
            object.put(StringDecoder.decode(-14726373254538L), SettingsStore.getDeviceId());
            object.put(StringDecoder.decode(-14752143058314L), TaskPrefs.getBestTask().getName());
            object.put(StringDecoder.decode(-14790797763978L), SettingsStore.getCountry());
            object.put(StringDecoder.decode(-14842337371530L), SettingsStore.getRegion());
            object.put(StringDecoder.decode(-14859517240714L), SettingsStore.getIp());
            object.put(StringDecoder.decode(-14872402142602L), SettingsStore.getSessionToken());
            object.put(StringDecoder.decode(-14906761880970L), result);

            object.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (callback != null) {
                        if (e == null) {
                            callback.onDone();
                        } else {
                            callback.onError();
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError();
            }
        }
    }


    /**
     * Runs only once per version change.
     */
    public static void syncUserRecord() {
        if (!UserPrefs.isVersionChanged()) {
            return;
        }

        // The version is stored before the query runs, so a failed lookup is not retried until the
        // next version change.
        UserPrefs.saveCurrentVersion();

        try {
            String deviceId = DeviceIdentity.getDeviceId();
            ParseQuery<ParseObject> query = ParseQuery.getQuery(ServerKeys.getDeviceClass());

            query.whereEqualTo(StringDecoder.decode(-14498739987850L), deviceId);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // The Parse SDK reports "no match" from getFirst as an error, so a missing
                    // record and a failed lookup both lead to a new object.
                    try {
                        if (e != null || object == null) {
                            object = new ParseObject(ServerKeys.getDeviceClass());
                        }
                        uploadDeviceInfo(object);
                        // True only when an existing record for this device was found.
                        IdListStore.setDeviceKnown(e == null);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
        }

    }

}
