// A stand-in for the live chat SDK's window configuration (the SDK is not served), used by
// app.tools.LiveChatFactory, FbA and NavigationMenuController: holds the chat settings and hands
// them to ChatWindowActivity as intent extras.
package com.livechatinc.inappchat;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ChatWindowConfiguration {
    static final String KEY_LICENCE_NUMBER = "chat_licence_number";
    static final String KEY_GROUP_ID = "chat_group_id";
    static final String KEY_VISITOR_NAME = "chat_visitor_name";
    static final String KEY_VISITOR_EMAIL = "chat_visitor_email";
    static final String KEY_CUSTOM_PARAMS = "chat_custom_params";

    private final String licenceNumber;
    private final String groupId;
    private final String visitorName;
    private final String visitorEmail;
    private final HashMap<String, String> customParams;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName,
                                   String visitorEmail, HashMap<String, String> customParams) {
        this.licenceNumber = licenceNumber;
        this.groupId = groupId;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
        this.customParams = customParams;
    }

    /**
     * The settings as extras for the intent that starts ChatWindowActivity.
     */
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LICENCE_NUMBER, licenceNumber);
        bundle.putString(KEY_GROUP_ID, groupId);
        bundle.putString(KEY_VISITOR_NAME, visitorName);
        bundle.putString(KEY_VISITOR_EMAIL, visitorEmail);
        if (customParams != null) {
            Bundle params = new Bundle();
            for (Map.Entry<String, String> entry : customParams.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
            bundle.putBundle(KEY_CUSTOM_PARAMS, params);
        }
        return bundle;
    }
}
