/*
 * Wraps one page of subsidies: the SubsidyBean list plus pageNo and nextPage. Both are ints, so
 * they read 0 when never set.
 */
package com.mirario.ecampuspay.bean;

import java.util.List;

/**
 * One page of subsidies.
 */
public class SubsidyPageBean {
    private List<SubsidyBean> list;
    private int pageNo;
    private int nextPage;

    public List<SubsidyBean> getList() {
        return list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getNextPage() {
        return nextPage;
    }
}
