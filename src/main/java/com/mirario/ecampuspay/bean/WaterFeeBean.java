package com.mirario.ecampuspay.bean;

/**
 * A location level, a location choice or a water bill, as the water service returns them.
 */
public class WaterFeeBean {
    private String id;
    private String name;
    private int levelnum;
    private String billid;
    private String amount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLevelnum() {
        return levelnum;
    }

    public String getBillid() {
        return billid;
    }

    public String getAmount() {
        return amount;
    }
}
