package app.model;

import java.io.Serializable;

/**
 * One named option of the remote configuration: its text value and whether it is supported
 * (support 1) or switched off (0).
 */
public class ProtocolOption implements Serializable {

    private String name;
    private String value;
    private int support;

    public ProtocolOption(String name, String value, int support) {
        this.name = name;
        this.value = value;
        this.support = support;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSupported() {
        return support == 1;
    }
}
