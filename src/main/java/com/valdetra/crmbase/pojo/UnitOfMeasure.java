package com.valdetra.crmbase.pojo;

/**
 * Fluent holder for the unit of measure of a characteristic value.
 */
public class UnitOfMeasure {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public UnitOfMeasure setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public UnitOfMeasure setName(String name) {
        this.name = name;
        return this;
    }
}
