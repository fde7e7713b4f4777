/*
 * Holds an id, a type string and a description for a business interaction specification type. The
 * setters return this so calls chain, and the id reads 0 until it is set.
 */
package com.valdetra.crmbase.pojo;

public class BusinessInteractionSpecificationType {
    private long id;
    private String type;
    private String description;

    public long getId() {
        return id;
    }

    public BusinessInteractionSpecificationType setId(long id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public BusinessInteractionSpecificationType setType(String type) {
        this.type = type;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecificationType setDescription(String description) {
        this.description = description;
        return this;
    }
}
