/*
 * Carries a product specification's descriptive fields, validity window, product number and owning
 * party role id. It also holds three lists: the type ids, the type objects and the versions. Every
 * setter stores its argument and returns this, with no conversion, defaulting or validation. The
 * lists are held by reference and start as null, so callers reading them must handle null.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for a product specification. A party role id of 0 names no role. The type ids are
 * what add and update read; the type and version lists are filled on reads only.
 */
public class ProductSpecification {
    private long id;
    private String name;
    private String description;
    /**
     * The stored ProductSpecificationLifeCycleStatus value, not the enum.
     */
    private byte lifeCycleStatus;
    private Date validFrom;
    private Date validTo;
    private String productNumber;
    /**
     * Primitive, so an unset party role reads as 0.
     */
    private long partyRoleId;
    /**
     * The id list and the object list are separate fields, so setting one leaves the other
     * unchanged and the two can disagree.
     */
    private List<Long> productSpecificationTypeIds;
    private List<ProductSpecificationType> productSpecificationTypes;
    private List<ProductSpecificationVersion> productSpecificationVersions;

    public long getId() {
        return id;
    }

    public ProductSpecification setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductSpecification setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductSpecification setDescription(String description) {
        this.description = description;
        return this;
    }

    public byte getLifeCycleStatus() {
        return lifeCycleStatus;
    }

    /**
     * Takes a byte, so any value from -128 to 127 is accepted; nothing checks it against the
     * defined status values.
     */
    public ProductSpecification setLifeCycleStatus(byte lifeCycleStatus) {
        this.lifeCycleStatus = lifeCycleStatus;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecification setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecification setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public ProductSpecification setProductNumber(String productNumber) {
        this.productNumber = productNumber;
        return this;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public ProductSpecification setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
        return this;
    }

    public List<Long> getProductSpecificationTypeIds() {
        return productSpecificationTypeIds;
    }

    public ProductSpecification setProductSpecificationTypeIds(List<Long> productSpecificationTypeIds) {
        // Stored by reference, so later changes to the caller's list show through the getter.
        this.productSpecificationTypeIds = productSpecificationTypeIds;
        return this;
    }

    public List<ProductSpecificationType> getProductSpecificationTypes() {
        return productSpecificationTypes;
    }

    public ProductSpecification setProductSpecificationTypes(List<ProductSpecificationType> productSpecificationTypes) {
        this.productSpecificationTypes = productSpecificationTypes;
        return this;
    }

    public List<ProductSpecificationVersion> getProductSpecificationVersions() {
        return productSpecificationVersions;
    }

    public ProductSpecification setProductSpecificationVersions(List<ProductSpecificationVersion> productSpecificationVersions) {
        this.productSpecificationVersions = productSpecificationVersions;
        return this;
    }
}
