/*
 * Wraps one page of bills: the PayMentBean list plus pageNo and nextPage. Both are ints, so they
 * read 0 when never set.
 */
package com.mirario.ecampuspay.bean;

import java.util.List;

/**
 * One page of bills.
 */
public class PayMentPageBean {
    private List<PayMentBean> list;
    private int pageNo;
    private int nextPage;

    public List<PayMentBean> getList() {
        return list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getNextPage() {
        return nextPage;
    }
}
