package com.bu54.teacher.db;

/**
 * A sort order choice of the search filters.
 */
public class Order {
    private String name;

    public Order(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
