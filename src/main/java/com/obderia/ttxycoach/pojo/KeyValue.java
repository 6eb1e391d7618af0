/*
 * Read-only holder with one value field and no setter.
 */
package com.obderia.ttxycoach.pojo;

/**
 * 评价项目，item/list 接口返回
 */
public class KeyValue {

    private String value;

    public String getValue() {
        return value;
    }
}
