package com.renvenix.goloz.address.activity;

/**
 * A province shown in the first column of the region picker.
 */
public class ProvinceBean {

    /**
     * Only the name is read, as the wheel label in setPicker.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
