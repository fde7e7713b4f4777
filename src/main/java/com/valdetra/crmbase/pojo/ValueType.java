package com.valdetra.crmbase.pojo;

/**
 * Fluent holder for the value type of a specification characteristic.
 */
public class ValueType {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public ValueType setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ValueType setName(String name) {
        this.name = name;
        return this;
    }
}
