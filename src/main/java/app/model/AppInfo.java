package app.model;

import android.graphics.drawable.Drawable;

/**
 * Plain holder. Title, icon and url stay null until their setters are called.
 */
public class AppInfo {

    private String title;
    private Drawable icon;
    private String url;
    private int clickCount = 0;

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
