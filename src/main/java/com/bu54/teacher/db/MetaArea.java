/*
 * Holds one area record and has no logic of its own. Every field is private and reached only
 * through its own getter and setter, and nothing checks or derives a value.
 */
package com.bu54.teacher.db;

/**
 * A row of the area table: a city, its code, its parent area and its price rate.
 */
public class MetaArea {
    /**
     * id and parent_id are boxed and stay null until set, whereas price_rate is a primitive float
     * and reads 0 until set.
     */
    private Integer id;
    private Integer parent_id;
    private String city;
    private String city_code;
    private float price_rate;

    public Integer getId() {
        return this.id;
    }

    public Integer getParent_id() {
        return this.parent_id;
    }

    public String getCity() {
        return this.city;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public float getPrice_rate() {
        return this.price_rate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setParent_id(Integer parent_id) {
        this.parent_id = parent_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setPrice_rate(float price_rate) {
        this.price_rate = price_rate;
    }
}
