package com.bu54.teacher.db;

/**
 * An age range choice of the search filters: its label and the bounds in years ("" = open).
 */
public class Age {
    public final String name;
    public final String min;
    public final String max;

    public Age(String name, String min, String max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }
}
