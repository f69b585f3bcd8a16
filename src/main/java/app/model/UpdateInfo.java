package app.model;

import java.io.Serializable;

/**
 * Update and maintenance notice of the selected plan, read from its extras (AdUnit.parseExtras)
 * and kept by ServerCache. Version 0 and maintain 0 mean no notice.
 */
public class UpdateInfo implements Serializable {

    private String title = "";
    private String message = "";
    private int version = 0;
    private String path = "";
    private int maintain = 0;
    private String maintainMessage = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMaintain() {
        return maintain;
    }

    public void setMaintain(int maintain) {
        this.maintain = maintain;
    }

    public String getMaintainMessage() {
        return maintainMessage;
    }

    public void setMaintainMessage(String maintainMessage) {
        this.maintainMessage = maintainMessage;
    }
}
