// Stand-in for AMap's PoiSearch (com.amap.api.services.poisearch), part of the AMap search SDK, whose answers come
// from AMap's servers that cannot be had here: it searches the small place list shipped beside it
// (com/amap/api/services/poi_data.json) by keyword, type, city and distance from the bound's centre, a page at a
// time, and answers through the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * @param queryString keyword matched against a place's name, type and address ("" = any)
         * @param category    type(s), "|"-separated, matched against a place's type ("" = any)
         * @param city        city name or administrative code ("" or null = any city)
         */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        /** Places within range metres of center. */
        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private static final String DATA_FILE = "/com/amap/api/services/poi_data.json";
    /** Mean radius of the WGS-84 ellipsoid, in metres. */
    private static final double EARTH_RADIUS = 6371008.8;
    private static List<JSONObject> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        // The context is ignored in this stub, whereas AMap's class uses it for its server
        // requests.
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches now; the listener set by the time the main thread runs the answer receives it. */
    public void searchPOIAsyn() {
        // Unlike AMap's class, which queries AMap's servers off the calling thread, this stub runs
        // the whole search over the local place list on the calling thread, and only the answer is
        // posted to the main thread.
        final PoiResult result = search();
        handler.post(() -> {
            if (listener != null) {
                // The result code is always success here, even for an empty page; AMap's class can
                // answer with an error code instead.
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<>();
        for (JSONObject place : places()) {
            String name = place.optString("name");
            String type = place.optString("type");
            String address = place.optString("address");
            if (!matchesKeyword(name, type, address) || !matchesCategory(type)
                    || !matchesCity(place.optString("city"), place.optString("district"), place.optString("adcode"))) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(place.optDouble("lat"), place.optDouble("lng"));
            PoiItem item = new PoiItem(name, address, type, place.optString("city"), place.optString("district"),
                    place.optString("adcode"), point);
            if (bound != null) {
                double distance = distance(bound.getCenter(), point);
                if (distance > bound.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(distance));
            }
            found.add(item);
        }
        if (bound != null) {
            Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
        }
        int pageSize = Math.max(1, query.getPageSize());
        int pageNum = Math.max(1, query.getPageNum());
        int from = Math.min(found.size(), (pageNum - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        int pageCount = (found.size() + pageSize - 1) / pageSize;
        return new PoiResult(query, new ArrayList<>(found.subList(from, to)), pageCount);
    }

    private boolean matchesKeyword(String name, String type, String address) {
        String keyword = query.getQueryString().trim();
        return keyword.isEmpty() || name.contains(keyword) || type.contains(keyword) || address.contains(keyword);
    }

    private boolean matchesCategory(String type) {
        if (query.getCategory().trim().isEmpty()) {
            return true;
        }
        for (String category : query.getCategory().split("\\|")) {
            if (!category.trim().isEmpty() && type.contains(category.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A name matches the city (with or without 市) or the district; a code matches every place of its city. */
    private boolean matchesCity(String cityName, String district, String adCode) {
        String city = query.getCity().trim();
        if (city.isEmpty()) {
            return true;
        }
        if (city.matches("\\d{6}")) {
            int prefix = city.endsWith("0000") ? 2 : 4;
            return adCode.length() == 6 && adCode.regionMatches(0, city, 0, prefix);
        }
        String bare = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return cityName.equals(city) || cityName.equals(bare + "市") || district.equals(city);
    }

    private static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * A data file that is missing or does not parse makes the search throw IllegalStateException
     * on the caller's thread, where AMap's class would report a failed search through the
     * listener's result code.
     */
    private static synchronized List<JSONObject> places() {
        if (places == null) {
            try (InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE)) {
                if (in == null) {
                    throw new IllegalStateException(DATA_FILE + " is not on the class path");
                }
                StringBuilder text = new StringBuilder();
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                char[] buffer = new char[4096];
                for (int n; (n = reader.read(buffer)) > 0; ) {
                    text.append(buffer, 0, n);
                }
                JSONArray array = new JSONArray(text.toString());
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
                places = list;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read " + DATA_FILE, e);
            }
        }
        return places;
    }
}
