/*
 * Plain fluent holder for one product, where every setter stores its argument and returns this, so
 * a product can be built in one chained expression. No setter checks its input, so a validTo
 * earlier than validFrom is stored as given. The long fields link the product to its status,
 * specification, subscriber, offer, business interaction and party role by number only, and
 * nothing here confirms that those rows exist.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;

/**
 * A product instance. Ids are primitive longs, so a link that is not set reads as 0.
 */
public class Product {

    private long id;
    private String name;
    private String description;
    /**
     * Kept by reference rather than copied, so a Date the caller changes after passing it in also
     * changes this product's validity.
     */
    private Date validFrom;
    private Date validTo;
    private long ossId;
    private long statusId;
    private long productSpecificationId;
    private long subscriberId;
    private long productOfferId;
    private long businessInteractionId;
    private long partyRoleId;

    public long getId() {
        return id;
    }

    /**
     * Every setter returns the same instance. For example, new Product().setId(5).setName(name)
     * yields one Product with id 5 and that name.
     */
    public Product setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Product setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Product setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public Product setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getOssId() {
        return ossId;
    }

    public Product setOssId(long ossId) {
        this.ossId = ossId;
        return this;
    }

    public long getStatusId() {
        return statusId;
    }

    public Product setStatusId(long statusId) {
        this.statusId = statusId;
        return this;
    }

    public long getProductSpecificationId() {
        return productSpecificationId;
    }

    public Product setProductSpecificationId(long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
        return this;
    }

    public long getSubscriberId() {
        return subscriberId;
    }

    public Product setSubscriberId(long subscriberId) {
        this.subscriberId = subscriberId;
        return this;
    }

    public long getProductOfferId() {
        return productOfferId;
    }

    public Product setProductOfferId(long productOfferId) {
        this.productOfferId = productOfferId;
        return this;
    }

    public long getBusinessInteractionId() {
        return businessInteractionId;
    }

    public Product setBusinessInteractionId(long businessInteractionId) {
        this.businessInteractionId = businessInteractionId;
        return this;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public Product setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
        return this;
    }
}
