package com.valdetra.crmbase.pojo;

import java.util.List;

/**
 * Fluent holder for a business interaction specification and the ids of its types. The id reads
 * as 0 until set, and the type id list stays null until set.
 */
public class BusinessInteractionSpecification {
    private long id;
    private String name;
    private String description;
    private List<Long> businessInteractionSpecTypeIds;

    public long getId() {
        return id;
    }

    public BusinessInteractionSpecification setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecification setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecification setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<Long> getBusinessInteractionSpecTypeIds() {
        return businessInteractionSpecTypeIds;
    }

    public BusinessInteractionSpecification setBusinessInteractionSpecTypeIds(List<Long> businessInteractionSpecTypeIds) {
        this.businessInteractionSpecTypeIds = businessInteractionSpecTypeIds;
        return this;
    }
}
