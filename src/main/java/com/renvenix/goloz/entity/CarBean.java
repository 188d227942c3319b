/*
 * Holds one car as an id and plate number; being Serializable, it can go into an Intent or Bundle
 * unchanged.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

/**
 * 我的车辆: id and plate number.
 */
public class CarBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /** 车牌号 */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
