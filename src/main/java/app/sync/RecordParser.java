package app.sync;

import android.util.Base64;

import app.keys.ServerKeys;
import app.model.AdUnit;
import app.model.ProductInfo;
import app.model.Profile;
import app.model.ProfileConfig;
import app.model.ProtocolOption;
import app.model.StringPair;

import core.text.StringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server records into model lists. Every parser runs the same steps: take a code and a
 * base64 label from the record, decode the label, turn it into JSON text with that code, then read
 * one object per array element.
 */
public class RecordParser {


    /**
     * Returns an empty list when the buffer cannot be decoded. If an element fails, the pairs read
     * before it are kept and the rest are dropped.
     */
    public static ArrayList<StringPair> parseStringPairs(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<StringPair> list = new ArrayList<>();
        // A null buffer means the code and data did not yield usable text, so the result stays
        // empty instead of failing.
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws when the key is missing, which ends the loop at this
                    // element.
                    String name = jsonObject.getString(StringDecoder.decode(-13094285682058L));
                    String value = jsonObject.getString(StringDecoder.decode(-13111465551242L));
                    list.add(new StringPair(name, value));
                }
            } catch (JSONException e) {
                // The error is only logged. Elements already added stay in the list, so callers
                // can get a partial result.
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each element needs all eight fields. A missing or non-numeric int field ends the parse at
     * that element.
     */
    public static ArrayList<AdUnit> parseAdUnits(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<AdUnit> adUnits = new ArrayList<>();
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // org.json getInt also accepts numeric strings and truncates decimals, so "7"
                    // and 7.9 both give 7.
                    int id = jsonObject.getInt(StringDecoder.decode(-13429293131146L));
                    String name = jsonObject.getString(StringDecoder.decode(-13442178033034L));
                    String keywords = jsonObject.getString(StringDecoder.decode(-13476537771402L));
                    int interval = jsonObject.getInt(StringDecoder.decode(-13498012607882L));
                    int limit = jsonObject.getInt(StringDecoder.decode(-13549552215434L));
                    int style = jsonObject.getInt(StringDecoder.decode(-13618271692170L));
                    int priority = jsonObject.getInt(StringDecoder.decode(-13665516332426L));
                    String extras = jsonObject.getString(StringDecoder.decode(-13764300580234L));

                    adUnits.add(new AdUnit(id, name, keywords, interval, limit, style, priority, extras));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adUnits;
    }

    /**
     * Same pipeline as the other parsers, producing one ProductInfo per array element. An element
     * that fails stops the loop and keeps earlier entries.
     */
    public static ArrayList<ProductInfo> parseProducts(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<ProductInfo> entries = new ArrayList<>();
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int id = jsonObject.getInt(StringDecoder.decode(-13197364897162L));
                    String product = jsonObject.getString(StringDecoder.decode(-13210249799050L));
                    String country = jsonObject.getString(StringDecoder.decode(-13231724635530L));
                    String city = jsonObject.getString(StringDecoder.decode(-13253199472010L));
                    String domain = jsonObject.getString(StringDecoder.decode(-13270379341194L));
                    String region = jsonObject.getString(StringDecoder.decode(-13296149144970L));
                    String icon = jsonObject.getString(StringDecoder.decode(-13330508883338L));
                    // The JSON number is read as a double and then narrowed, so values beyond
                    // float precision are rounded.
                    float factor = (float) jsonObject.getDouble(StringDecoder.decode(-13360573654410L));
                    int order = jsonObject.getInt(StringDecoder.decode(-13390638425482L));

                    entries.add(new ProductInfo(id, product, country,
                            city, domain, region, icon,
                            factor, order));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Same pipeline, producing one ProtocolOption per array element with two string fields and one
     * int field.
     */
    public static ArrayList<ProtocolOption> parseProtocolOptions(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<ProtocolOption> entries = new ArrayList<>();
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String name = jsonObject.getString(StringDecoder.decode(-13128645420426L));
                    String value = jsonObject.getString(StringDecoder.decode(-13145825289610L));
                    int support = jsonObject.getInt(StringDecoder.decode(-13163005158794L));

                    entries.add(new ProtocolOption(name, value, support));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Same pipeline, producing one ProfileConfig per element from an int id and a string config.
     */
    public static ArrayList<ProfileConfig> parseProfileConfigs(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<ProfileConfig> entries = new ArrayList<>();
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    ProfileConfig entry = new ProfileConfig();

                    entry.setId(jsonObject.getInt(StringDecoder.decode(-14279696655754L)));
                    entry.setConfig(jsonObject.getString(StringDecoder.decode(-14292581557642L)));

                    entries.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /**
     * Same pipeline, producing one Profile per element. Port and config id are read as long, and
     * the other numbers as int.
     */
    public static ArrayList<Profile> parseProfiles(Record record) {

        ServerEntry serverEntry = new ServerEntry(record);

        int code = serverEntry.getCode();
        String data = serverEntry.getLabel();
        //decode base64 source data to binary array
        byte[] binary = Base64.decode(data, Base64.DEFAULT);
        //decode binary with record code
        String buffer = ServerKeys.decodeBuffer(code, binary);

        ArrayList<Profile> profiles = new ArrayList<>();
        if (buffer != null) {
            try {
                //get json array from server record
                JSONArray jsonArray = new JSONArray(buffer);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Profile profile = new Profile();

                    profile.setId(jsonObject.getInt(StringDecoder.decode(-14009113716106L)));
                    profile.setHost(jsonObject.getString(StringDecoder.decode(-14021998617994L)));
                    profile.setPort(jsonObject.getLong(StringDecoder.decode(-14034883519882L)));
                    profile.setCountry(jsonObject.getString(StringDecoder.decode(-14056358356362L)));
                    profile.setConfigId(jsonObject.getLong(StringDecoder.decode(-14073538225546L)));
                    profile.setGroups(jsonObject.getString(StringDecoder.decode(-14116487898506L)));
                    profile.setBlockedGroup(jsonObject.getString(StringDecoder.decode(-14146552669578L)));
                    profile.setPriority(jsonObject.getInt(StringDecoder.decode(-14210977179018L)));
                    profile.setStatus(jsonObject.getInt(StringDecoder.decode(-14249631884682L)));

                    profiles.add(profile);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return profiles;
    }


}
