package app.model;

import android.text.TextUtils;

import app.prefs.RecordPrefs;

import java.io.Serializable;

/**
 * One VPN server of the servers record: where it is reached (host, port), the country it stands
 * in (tap, an ISO code), the configuration it uses (configId, see ProfileConfig), the plans it
 * serves (groups: plan ids joined by commas, empty for all plans), the user countries it is kept
 * from (blockedGroup: ISO codes joined by commas), its kind (priority: 0 plain, 1 gaming,
 * 2 video) and whether it is on (status 1) or off (any other value).
 */
public class Profile implements Serializable {

    private static final String LIST_SEPARATOR = ",";

    private int id;
    private String host = "";
    private long port;
    private String tap = "";
    private long configId;
    private String groups = "";
    private String blockedGroup = "";
    private int priority;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The server's name, its host.
     */
    public String getName() {
        return host;
    }

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    /**
     * ISO code of the country the server stands in.
     */
    public String getCountry() {
        return tap;
    }

    public void setCountry(String country) {
        this.tap = country;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public void setBlockedGroup(String blockedGroup) {
        this.blockedGroup = blockedGroup;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True when the server is on, serves the plan and is not kept from the user's country.
     */
    public boolean isOfferedTo(String country, int planType) {
        if (status != 1) {
            return false;
        }
        if (!TextUtils.isEmpty(groups) && !contains(groups, String.valueOf(planType))) {
            return false;
        }
        return TextUtils.isEmpty(blockedGroup) || !contains(blockedGroup, country);
    }

    private static boolean contains(String list, String item) {
        for (String entry : list.split(LIST_SEPARATOR)) {
            if (entry.trim().equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The VPN configuration to start this server with: the text of its ProfileConfig followed by
     * a remote line with host and port. "" when the configuration or the host is missing.
     */
    public String buildUrl() {
        String config = RecordPrefs.getConfig(configId);
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(host)) {
            return "";
        }
        return config + "\nremote " + host + " " + port + "\n";
    }
}
