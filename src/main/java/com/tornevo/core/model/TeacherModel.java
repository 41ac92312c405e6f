package com.tornevo.core.model;

public class TeacherModel {
    private String id;
    private String name;

    public TeacherModel() {}

    public String getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
