package app.model;

import java.io.Serializable;

/**
 * A VPN configuration shared by servers: Profile.configId names it by id.
 */
public class ProfileConfig implements Serializable {

    private int id;
    private String config = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
