/*
 * Maps one row of tbl_product_channel, placing one product on one distribution channel for a
 * period that must have a start and may have no end. Both links are required foreign keys loaded
 * lazily, and the accessors only read and replace fields.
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

@Entity
@Table(name = "tbl_product_channel", schema = "APPSAN_CRM")
public class ProductChannelEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    /**
     * Nullable end of the period, unlike validFrom, which the database requires.
     */
    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    /**
     * Required distribution_channel_id link; a channel row saved without it is rejected by the
     * database.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "distribution_channel_id", nullable = false)
    private DistributionChannelEntity distributionChannelEntity;

    /**
     * Owning side of ProductEntity.productChannelEntities, so product_id is written from this
     * field; ProductEntity.addProductChannelEntity sets it before adding the channel to the
     * product's list.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_id", nullable = false)
    private ProductEntity productEntity;

    public Long getId() {
        return id;
    }

    public Date getValidTo() {
        return validTo;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public DistributionChannelEntity getDistributionChannelEntity() {
        return distributionChannelEntity;
    }

    public ProductEntity getProductEntity() {
        return productEntity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setDistributionChannelEntity(DistributionChannelEntity distributionChannelEntity) {
        this.distributionChannelEntity = distributionChannelEntity;
    }

    public void setProductEntity(ProductEntity productEntity) {
        this.productEntity = productEntity;
    }
}
