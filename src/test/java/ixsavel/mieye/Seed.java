package ixsavel.mieye;

import android.util.Base64;

import app.keys.ServerKeys;

import core.text.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Configuration records in the format the app's sync reads (type, sync point, code "a" and the
 * encoded payload "d"), written as the Firestore stand-in's documents file. Field names come from
 * the same decode calls that RecordParser reads them with.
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
        record.put(ServerKeys.getClientVersion(), serial);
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

    /** Writes the records as the Firestore stand-in's documents and points the stand-in at them. */
    public File writeFirestore(File file) throws IOException, JSONException {
        JSONObject documents = new JSONObject().put(ServerKeys.getAppId(), records);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), documents.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.documents", file.getAbsolutePath());
        return file;
    }
}
