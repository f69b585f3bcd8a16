package app.model;

/**
 * Reply of the geo lookup service, read by Gson (ServerRequest.fetch): the field names are the
 * reply's JSON keys.
 */
public class GeoLocation {

    private String countryCode;
    private String isp;
    private String query;

    /**
     * ISO code of the country the device's address is in.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Name of the device's internet provider.
     */
    public String getIsp() {
        return isp;
    }

    /**
     * The address that was looked up, the device's public IP.
     */
    public String getQuery() {
        return query;
    }
}
