package com.mirario.ecampuspay.bean;

/**
 * One security question that is set; only how many there are is read.
 */
public class QuestionCheckBean {
}
