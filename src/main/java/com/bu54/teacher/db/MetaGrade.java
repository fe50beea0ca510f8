package com.bu54.teacher.db;

/**
 * A row of the grade table: id is the grade code (e.g. 100105), group the school stage (1
 * primary, 2 junior, 3 senior) and rank the order inside the stage.
 */
public class MetaGrade {
    private int id;
    private String name;
    private int group;
    private int rank;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getGroup() {
        return this.group;
    }

    public int getRank() {
        return this.rank;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
