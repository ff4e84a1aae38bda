// Stand-in for AMap's PoiItem (com.amap.api.services.core), part of the AMap search SDK (AMap's servers) that is
// replaced here by a search over a small data file: one place found, with its name (title), address (snippet),
// type, city, district, administrative code, position and its distance in metres from the search's centre.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final String typeDes;
    private final String cityName;
    private final String adName;
    private final String adCode;
    private final LatLonPoint latLonPoint;
    /** -1 when the search had no centre. */
    private int distance = -1;

    public PoiItem(String title, String snippet, String typeDes, String cityName, String adName, String adCode,
                   LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.typeDes = typeDes;
        this.cityName = cityName;
        this.adName = adName;
        this.adCode = adCode;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
