/*
 * Collects an electricity-bill location one level at a time, from area through district, building
 * and floor down to room. Each level has its own setter, and a level that has not been set stays
 * null. restfee has no setter and is only read here.
 */
package com.mirario.ecampuspay.bean;

/**
 * The room chosen for an electricity bill, level by level, and the remaining fee the server gives
 * for it.
 */
public class EleBillBean {
    private String areaId;
    private String districtId;
    private String buildId;
    private String floorId;
    private String roomId;
    /**
     * Unlike the five ids, this field has no setter, so code here only reads the fee. Being a
     * string, it needs parsing before any arithmetic.
     */
    private String restfee;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRestfee() {
        return restfee;
    }
}
