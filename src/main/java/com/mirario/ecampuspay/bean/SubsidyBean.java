package com.mirario.ecampuspay.bean;

/**
 * One subsidy.
 */
public class SubsidyBean {
}
