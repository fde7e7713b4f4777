/*
 * Holds a product specification type's id, type label and description, with setters that return
 * this so an instance can be built in one chained expression.
 */
package com.valdetra.crmbase.pojo;

/**
 * Fluent holder for a product specification type. The id reads as 0 until set.
 */
public class ProductSpecificationType {
    private long id;
    /**
     * A free string; nothing here limits which labels are allowed.
     */
    private String type;
    private String description;

    public long getId() {
        return id;
    }

    public ProductSpecificationType setId(long id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public ProductSpecificationType setType(String type) {
        this.type = type;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductSpecificationType setDescription(String description) {
        this.description = description;
        return this;
    }
}
