/*
 * Plain data holder for one car park. Two public fields carry list and map state; the rest are
 * private and reached through getters and setters with no checks.
 */
package com.beldador.smartpark.modle;

/**
 * 地图和列表上的一个停车场。mType：1 本平台停车场，2 高德搜索结果；mIsSelect：地图上是否选中。
 */
public class ParkingAreaListBean {

    public int mType;
    /**
     * Public, with a setter but no getter, so it is read directly as a field.
     */
    public boolean mIsSelect;
    private String parkId;
    private String parkName;
    private String position;
    /**
     * Latitude and longitude are boxed Doubles, so they can be null, and unboxing a null into a
     * double throws.
     */
    private Double latitude;
    private Double longitude;
    private String parkingType;
    private String favouriteStatus;
    /**
     * These counts are kept as text; parse them before any arithmetic, and expect null until they
     * are set.
     */
    private String chargingPileNum;
    private String parkingChargeSpacesUsed;
    private String parkingSpacesNum;
    private String parkingSpacesUsed;

    /**
     * getmType and setmType expose the public mType field as a property pair.
     */
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Accepts null, which getLatitude then returns unchanged.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getFavouriteStatus() {
        return favouriteStatus;
    }

    public void setFavouriteStatus(String favouriteStatus) {
        this.favouriteStatus = favouriteStatus;
    }

    public String getChargingPileNum() {
        return chargingPileNum;
    }

    public void setChargingPileNum(String chargingPileNum) {
        this.chargingPileNum = chargingPileNum;
    }

    public String getParkingChargeSpacesUsed() {
        return parkingChargeSpacesUsed;
    }

    public void setParkingChargeSpacesUsed(String parkingChargeSpacesUsed) {
        this.parkingChargeSpacesUsed = parkingChargeSpacesUsed;
    }

    /**
     * Returned as stored, so the caller must handle a null or non-numeric string.
     */
    public String getParkingSpacesNum() {
        return parkingSpacesNum;
    }

    public void setParkingSpacesNum(String parkingSpacesNum) {
        this.parkingSpacesNum = parkingSpacesNum;
    }

    public String getParkingSpacesUsed() {
        return parkingSpacesUsed;
    }

    /**
     * The setters do no validation, so any text, null included, is stored.
     */
    public void setParkingSpacesUsed(String parkingSpacesUsed) {
        this.parkingSpacesUsed = parkingSpacesUsed;
    }
}
