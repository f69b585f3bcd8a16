package app.tools;

import android.content.Context;

import com.ixsavel.mieye.R;
import com.livechatinc.inappchat.ChatWindowConfiguration;

import app.FontSetup;
import app.model.SettingsStore;

import java.util.HashMap;

/**
 * Builds the live chat window's configuration: the chat account's licence and group from the
 * settings, this device as the visitor, and the visitor's country and region for the agent.
 */
public class LiveChatFactory {

    public static ChatWindowConfiguration createConfig() {
        Context context = FontSetup.getAppContext();
        HashMap<String, String> customParams = new HashMap<>();
        customParams.put("country", SettingsStore.getCountry());
        customParams.put("region", SettingsStore.getRegion());
        return new ChatWindowConfiguration(
                context.getString(R.string.livechat_licence),
                context.getString(R.string.livechat_group),
                DeviceIdentity.getDeviceId(),
                null,
                customParams);
    }
}
