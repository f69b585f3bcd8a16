package ixsavel.mieye;

import android.util.Base64;

import app.keys.ClientKeys;
import app.keys.ServerKeys;

import core.text.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Configuration records in the format the app's sync reads (type, sync point, code "a" and the
 * encoded payload "d"), written as the Firestore stand-in's documents file or as objects of the
 * records class on the Parse server (backend/start.sh). Field names come from the same decode
 * calls that RecordParser and CloudClient read them with.
 */
public final class Seed {
    private final JSONObject records = new JSONObject();
    private long serial = 0;

    /** Adds one record of the given type (a ServerKeys record type) holding the items. */
    public Seed add(String type, JSONArray items) throws JSONException {
        serial++;
        int code = 1000 + (int) serial;
        byte[] payload = ServerKeys.encodeBuffer(code, items.toString());
        JSONObject record = new JSONObject();
        record.put(ServerKeys.getSerialField(), serial);
        record.put("a", code);
        record.put("d", Base64.encodeToString(payload, Base64.NO_WRAP));
        records.put(type, record);
        return this;
    }

    /** A VPN server (profile) of the given kind: 0 plain, 1 gaming, 2 video. */
    public static JSONObject server(int id, String host, int port, String country, int kind) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-14009113716106L), id)
                .put(StringDecoder.decode(-14021998617994L), host)
                .put(StringDecoder.decode(-14034883519882L), port)
                .put(StringDecoder.decode(-14056358356362L), country)
                .put(StringDecoder.decode(-14073538225546L), id)
                .put(StringDecoder.decode(-14116487898506L), "")
                .put(StringDecoder.decode(-14146552669578L), "")
                .put(StringDecoder.decode(-14210977179018L), kind)
                .put(StringDecoder.decode(-14249631884682L), 1);
    }

    /** The configuration text that a server's profile points at by id. */
    public static JSONObject config(int id, String text) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-14279696655754L), id)
                .put(StringDecoder.decode(-14292581557642L), text);
    }

    /** A more-apps entry (products record): name, description, link, logo, banner and rating. */
    public static JSONObject product(int id, String name, String description, String link, String logo,
                                     String banner, double rating) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-13197364897162L), id)
                .put(StringDecoder.decode(-13210249799050L), name)
                .put(StringDecoder.decode(-13231724635530L), description)
                .put(StringDecoder.decode(-13253199472010L), "")
                .put(StringDecoder.decode(-13270379341194L), link)
                .put(StringDecoder.decode(-13296149144970L), logo)
                .put(StringDecoder.decode(-13330508883338L), banner)
                .put(StringDecoder.decode(-13360573654410L), rating)
                .put(StringDecoder.decode(-13390638425482L), id);
    }

    /** An ad unit id (AdConfig) under its key, e.g. AdConfig.BANNER_PREFIX + index. */
    public static JSONObject adId(String key, String unitId) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-13094285682058L), key)
                .put(StringDecoder.decode(-13111465551242L), unitId);
    }

    /** An option (ProtocolRepository) by its name. */
    public static JSONObject option(String name, String value) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-13128645420426L), name)
                .put(StringDecoder.decode(-13145825289610L), value)
                .put(StringDecoder.decode(-13163005158794L), 1);
    }

    /** A plan (AdUnit) for the countries or regions named by keywords, with its retries and feature mask. */
    public static JSONObject plan(int id, int retries, int features, String... keywords) throws JSONException {
        return new JSONObject()
                .put(StringDecoder.decode(-13429293131146L), id)
                .put(StringDecoder.decode(-13442178033034L), "plan " + id)
                .put(StringDecoder.decode(-13476537771402L), String.join(StringDecoder.decode(-22809501705610L), keywords))
                .put(StringDecoder.decode(-13498012607882L), retries)
                .put(StringDecoder.decode(-13549552215434L), 0)
                .put(StringDecoder.decode(-13618271692170L), features)
                .put(StringDecoder.decode(-13665516332426L), 0)
                .put(StringDecoder.decode(-13764300580234L), "{}");
    }


    /** Writes the records as the Firestore stand-in's documents and points the stand-in at them. */
    public File writeFirestore(File file) throws IOException, JSONException {
        JSONObject documents = new JSONObject().put(ServerKeys.getRecordClass(), records);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), documents.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.documents", file.getAbsolutePath());
        return file;
    }

    /**
     * Replaces the Parse server's records with these (starting the server if it does not answer):
     * one object of the records class per record, typed by the field CloudClient reads.
     */
    public void writeParse() throws IOException, JSONException {
        startParse();
        String className = ServerKeys.getRecordClass();
        JSONArray old = parseRows(className, new JSONObject());
        for (int i = 0; i < old.length(); i++) {
            parse("DELETE", "classes/" + className + "/" + old.getJSONObject(i).getString("objectId"), null);
        }
        Iterator<String> types = records.keys();
        while (types.hasNext()) {
            String type = types.next();
            JSONObject object = new JSONObject(records.getJSONObject(type).toString());
            object.put(StringDecoder.decode(-14945416586634L), type);
            parse("POST", "classes/" + className, object);
        }
    }

    /** The objects of a Parse class that match the where clause (a Parse REST query). */
    public static JSONArray parseRows(String className, JSONObject where) throws IOException, JSONException {
        String query = "?limit=1000&where=" + URLEncoder.encode(where.toString(), "UTF-8");
        return parse("GET", "classes/" + className + query, null).getJSONArray("results");
    }

    /** Starts the backend (PostgreSQL and Parse Server) unless it already answers. */
    public static void startParse() throws IOException {
        backend("start.sh");
    }

    /** Stops the Parse server (PostgreSQL keeps running). */
    public static void stopParse() throws IOException {
        backend("stop.sh");
    }

    private static void backend(String script) throws IOException {
        try {
            int code = new ProcessBuilder("bash", new File("backend", script).getPath())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor();
            if (code != 0) {
                throw new IOException("backend/" + script + " exited with " + code);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static JSONObject parse(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ClientKeys.getServerUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", ClientKeys.getAppId());
        connection.setRequestProperty("X-Parse-Client-Key", ClientKeys.getClientKey());
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            if (code / 100 != 2) {
                throw new IOException(method + " " + path + ": HTTP " + code + " " + text.toString("UTF-8"));
            }
            return new JSONObject(text.toString("UTF-8"));
        }
    }
}
