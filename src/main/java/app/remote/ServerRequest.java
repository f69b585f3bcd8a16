package app.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixsavel.mieye.R;

import app.callbacks.StringCallback;
import app.model.GeoLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GET requests to the servers named in the settings. The request runs on a
 * background thread and the callback is called on the main thread.
 */
public class ServerRequest {

    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Looks up where this device is: asks the geo service at url, passing key as its "key"
     * parameter when there is one, and reads the JSON reply into a GeoLocation.
     */
    public static void fetch(String url, String key, final ServerCallback callback) {
        String requestUrl = url;
        if (!TextUtils.isEmpty(key)) {
            try {
                requestUrl = url + (url.contains("?") ? "&" : "?") + "key=" + URLEncoder.encode(key, "UTF-8");
            } catch (IOException e) {
                callback.onFailure(e.toString());
                return;
            }
        }
        get(requestUrl, new Result() {
            @Override
            public void onBody(String body) {
                GeoLocation geoLocation;
                try {
                    geoLocation = new Gson().fromJson(body, GeoLocation.class);
                } catch (JsonParseException e) {
                    callback.onFailure(e.toString());
                    return;
                }
                if (geoLocation == null) {
                    callback.onFailure("empty reply");
                    return;
                }
                callback.onSuccess(geoLocation);
            }

            @Override
            public void onError(String reason) {
                callback.onFailure(reason);
            }
        });
    }

    /**
     * Fetches the speed test server lists (JSON text) from the address in the settings.
     */
    public static void getSpeedTestServers(Context context, final StringCallback callback) {
        get(context.getString(R.string.speed_test_servers_url), new Result() {
            @Override
            public void onBody(String body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(String reason) {
                callback.onFailure();
            }
        });
    }

    private interface Result {
        void onBody(String body);

        void onError(String reason);
    }

    private static void get(final String url, final Result result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code / 100 == 2) {
                        body = read(connection.getInputStream());
                    } else {
                        error = "HTTP " + code;
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final String finalBody = body;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            result.onBody(finalBody);
                        } else {
                            result.onError(finalError);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
