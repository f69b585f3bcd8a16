package app.model;

import java.io.Serializable;

import ixsavel.mieye.model.AppAdType;

/**
 * One entry of the products record, listed by MrA through MoreAppsAdapter: a name, a description,
 * a banner picture, a logo, a link and a rating.
 */
public class ProductInfo implements Serializable {

    private int id;
    private String product;
    private String country;
    private String city;
    private String domain;
    private String region;
    private String icon;
    private float factor;
    private int order;

    /**
     * product is the name, country the description, region the logo address, icon the banner
     * address, domain the link, factor the rating; city and order are kept as given.
     */
    public ProductInfo(int id, String product, String country, String city, String domain,
                       String region, String icon, float factor, int order) {
        this.id = id;
        this.product = product;
        this.country = country;
        this.city = city;
        this.domain = domain;
        this.region = region;
        this.icon = icon;
        this.factor = factor;
        this.order = order;
    }

    /**
     * Entries from the record are always APP rows.
     */
    public AppAdType getType() {
        return AppAdType.APP;
    }

    public String getName() {
        return product;
    }

    public String getDescription() {
        return country;
    }

    /**
     * Address of the banner picture.
     */
    public String getBannerUrl() {
        return icon;
    }

    /**
     * Address of the logo.
     */
    public String getLogoUrl() {
        return region;
    }

    /**
     * Address opened when the entry is tapped.
     */
    public String getLinkUrl() {
        return domain;
    }

    /**
     * The rating shown with the entry.
     */
    public float getRating() {
        return factor;
    }
}
