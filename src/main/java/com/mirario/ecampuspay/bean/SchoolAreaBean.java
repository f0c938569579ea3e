package com.mirario.ecampuspay.bean;

/**
 * One choice of a location level: school area, district, building, floor or room.
 */
public class SchoolAreaBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
