/*
 * Carries one version of a product specification. It holds descriptive and revision fields, a
 * validity window, a status, the owning specification id, major and minor numbers and a URL token.
 * Setters store their argument as given and return this for chaining, with no defaulting, so every
 * boxed or reference getter can return null. Nothing here derives the revision number or the token
 * from the version numbers; each is set on its own.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.pojo.enums.VersionStatus;

import java.util.Date;

/**
 * Fluent holder for one version of a product specification. The boxed fields match the entity's,
 * so they may be null.
 */
public class ProductSpecificationVersion {
    private long id;
    private String description;
    private Date revisionDate;
    /**
     * Boxed Long, so null means no id, which is distinct from 0.
     */
    private Long ossId;
    private String revisionNumber;
    private String revisionType;
    private Date validFrom;
    private Date validTo;
    /**
     * Required by add and update, which store its value.
     */
    private VersionStatus versionStatus;
    /**
     * Primitive, so an unset owning specification reads as 0 rather than null.
     */
    private long productSpecificationId;
    /**
     * Boxed, so a version without a number keeps null; unboxing getMajorVersionNumber or
     * getMinorVersionNumber without a check throws NullPointerException.
     */
    private Integer majorVersionNumber;
    private Integer minorVersionNumber;
    private String versionUrlToken;

    public long getId() {
        return id;
    }

    public ProductSpecificationVersion setId(long id) {
        this.id = id;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductSpecificationVersion setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getRevisionDate() {
        return revisionDate;
    }

    public ProductSpecificationVersion setRevisionDate(Date revisionDate) {
        this.revisionDate = revisionDate;
        return this;
    }

    public Long getOssId() {
        return ossId;
    }

    public ProductSpecificationVersion setOssId(Long ossId) {
        this.ossId = ossId;
        return this;
    }

    public String getRevisionNumber() {
        return revisionNumber;
    }

    public ProductSpecificationVersion setRevisionNumber(String revisionNumber) {
        this.revisionNumber = revisionNumber;
        return this;
    }

    public String getRevisionType() {
        return revisionType;
    }

    public ProductSpecificationVersion setRevisionType(String revisionType) {
        this.revisionType = revisionType;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecificationVersion setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecificationVersion setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }

    /**
     * The setter stores whatever it gets, null included.
     */
    public ProductSpecificationVersion setVersionStatus(VersionStatus versionStatus) {
        this.versionStatus = versionStatus;
        return this;
    }

    public long getProductSpecificationId() {
        return productSpecificationId;
    }

    public ProductSpecificationVersion setProductSpecificationId(long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
        return this;
    }

    public Integer getMajorVersionNumber() {
        return majorVersionNumber;
    }

    public ProductSpecificationVersion setMajorVersionNumber(Integer majorVersionNumber) {
        this.majorVersionNumber = majorVersionNumber;
        return this;
    }

    public Integer getMinorVersionNumber() {
        return minorVersionNumber;
    }

    public ProductSpecificationVersion setMinorVersionNumber(Integer minorVersionNumber) {
        this.minorVersionNumber = minorVersionNumber;
        return this;
    }

    public String getVersionUrlToken() {
        return versionUrlToken;
    }

    public ProductSpecificationVersion setVersionUrlToken(String versionUrlToken) {
        this.versionUrlToken = versionUrlToken;
        return this;
    }
}
