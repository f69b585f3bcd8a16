// A stand-in for the live chat SDK's chat screen (the SDK is not served), started by FbA and
// NavigationMenuController: shows the configuration it was given instead of a chat.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatWindowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder text = new StringBuilder();
        if (extras != null) {
            line(text, ChatWindowConfiguration.KEY_LICENCE_NUMBER, extras.getString(ChatWindowConfiguration.KEY_LICENCE_NUMBER));
            line(text, ChatWindowConfiguration.KEY_GROUP_ID, extras.getString(ChatWindowConfiguration.KEY_GROUP_ID));
            line(text, ChatWindowConfiguration.KEY_VISITOR_NAME, extras.getString(ChatWindowConfiguration.KEY_VISITOR_NAME));
            line(text, ChatWindowConfiguration.KEY_VISITOR_EMAIL, extras.getString(ChatWindowConfiguration.KEY_VISITOR_EMAIL));
            Bundle params = extras.getBundle(ChatWindowConfiguration.KEY_CUSTOM_PARAMS);
            if (params != null) {
                for (String key : params.keySet()) {
                    line(text, key, params.getString(key));
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text.toString());
        setContentView(view);
    }

    private static void line(StringBuilder text, String key, String value) {
        text.append(key).append(": ").append(value == null ? "" : value).append('\n');
    }
}
