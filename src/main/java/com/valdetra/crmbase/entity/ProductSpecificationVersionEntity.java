/*
 * Maps one version of a product specification: revision date, number and type, an ossId column, a
 * validity window, a status byte, major and minor version numbers and a URL token. Each version
 * points at its specification through the lazy product_specification_id link, which this class
 * owns. Every field is reached through a plain getter and setter, with no check or derived value.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

/**
 * One version of a product specification, stored in APPSAN_CRM.tbl_product_specification_version.
 */
@Entity
@Table(name = "tbl_product_specification_version", schema = "APPSAN_CRM")
public class ProductSpecificationVersionEntity {
    /**
     * Assigned by the database when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "description")
    private String description;

    @Column(name = "revision_date")
    private Date revisionDate;

    /**
     * A string, separate from the numeric major and minor numbers; nothing here keeps them
     * consistent.
     */
    @Column(name = "revision_number")
    private String revisionNumber;

    @Column(name = "revision_type")
    private String revisionType;

    /**
     * A plain Long column, not a relation; this class never resolves it to another row.
     */
    @Column(name = "oss_id")
    private Long ossId;

    /**
     * Both validity dates may be null; add and update copy them from the pojo as given.
     */
    @Column(name = "valid_from")
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * The VersionStatus value (1 to 4). A primitive byte, so an unset status is written as 0.
     */
    @Column(name = "status", nullable = false)
    private byte status;

    /**
     * Nullable; with majorVersionNumber 2 and minorVersionNumber 3 the row stores two separate
     * integers, and this class builds no combined form from them.
     */
    @Column(name = "major_version_number")
    private Integer majorVersionNumber;

    @Column(name = "minor_version_number")
    private Integer minorVersionNumber;

    /**
     * Stored as given; no uniqueness is declared on the column.
     */
    @Column(name = "version_url_token")
    private String versionUrlToken;

    /**
     * Owning side of ProductSpecificationEntity.productSpecificationVersionEntities; this column
     * holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_specification_id")
    private ProductSpecificationEntity productSpecificationEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Nullable; no default date is filled in here.
     */
    public Date getRevisionDate() {
        return revisionDate;
    }

    public void setRevisionDate(Date revisionDate) {
        this.revisionDate = revisionDate;
    }

    public String getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(String revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getRevisionType() {
        return revisionType;
    }

    /**
     * Free text; no enum or check limits its values.
     */
    public void setRevisionType(String revisionType) {
        this.revisionType = revisionType;
    }

    public Long getOssId() {
        return ossId;
    }

    public void setOssId(Long ossId) {
        this.ossId = ossId;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Accepts any byte, so a value outside the status range, such as 9, is stored unchanged.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    public Integer getMajorVersionNumber() {
        return majorVersionNumber;
    }

    public void setMajorVersionNumber(Integer majorVersionNumber) {
        this.majorVersionNumber = majorVersionNumber;
    }

    public Integer getMinorVersionNumber() {
        return minorVersionNumber;
    }

    public void setMinorVersionNumber(Integer minorVersionNumber) {
        this.minorVersionNumber = minorVersionNumber;
    }

    public String getVersionUrlToken() {
        return versionUrlToken;
    }

    public void setVersionUrlToken(String versionUrlToken) {
        this.versionUrlToken = versionUrlToken;
    }

    public ProductSpecificationEntity getProductSpecificationEntity() {
        return productSpecificationEntity;
    }

    /**
     * Sets only this side; the specification's list of versions is not updated here.
     */
    public void setProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity) {
        this.productSpecificationEntity = productSpecificationEntity;
    }
}
