/*
 * Maps tbl_product_offer_channel, a row with its own id that places one offering in one
 * distribution channel between validFrom and validTo. Both references are lazy, and their columns,
 * distribution_channel_id and product_offer_id, are declared not null. Both must therefore be set
 * before flush. ProductOfferingEntity.addProductOfferChannelEntity fills the offering side, and
 * setDistributionChannelEntity sets the channel.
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
 * Links one product offering to one distribution channel for a validity period. Unlike the
 * catalog link it carries no type.
 */
@Entity
@Table(name = "tbl_product_offer_channel", schema = "APPSAN_CRM")
public class ProductOfferChannelEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    /**
     * There is no cascade to the channel, so the channel must already exist when the link is
     * saved.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "distribution_channel_id", nullable = false)
    private DistributionChannelEntity distributionChannelEntity;

    /**
     * Owning side of ProductOfferingEntity.productOfferChannelEntities; the offering's add helper
     * sets it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_offer_id", nullable = false)
    private ProductOfferingEntity productOfferingEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public DistributionChannelEntity getDistributionChannelEntity() {
        return distributionChannelEntity;
    }

    public void setDistributionChannelEntity(DistributionChannelEntity distributionChannelEntity) {
        this.distributionChannelEntity = distributionChannelEntity;
    }

    public ProductOfferingEntity getProductOfferingEntity() {
        return productOfferingEntity;
    }

    /**
     * Calling this setter directly does not add the link to the offering's list. The offering's
     * add helper does both, so the list in memory and the column agree.
     */
    public void setProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        this.productOfferingEntity = productOfferingEntity;
    }
}
