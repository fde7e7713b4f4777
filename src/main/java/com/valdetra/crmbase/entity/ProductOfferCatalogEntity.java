/*
 * Maps tbl_product_offer_catalog, an association entity with its own id that joins one offering to
 * one catalog. It also carries validFrom, validTo and a type. Both foreign keys are declared not
 * null, so a link needs its catalog and its offering set before it is flushed.
 * ProductOfferingEntity.addProductOfferCatalogEntity sets the offering reference, and only
 * setProductCatalogEntity sets the catalog.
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
 * Links one product offering to one catalog for a validity period. The type lives here, not on
 * the catalog, so one catalog can list offerings under different types.
 */
@Entity
@Table(name = "tbl_product_offer_catalog", schema = "APPSAN_CRM")
public class ProductOfferCatalogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * The mapping requires validFrom but not validTo, so a link may have no end date.
     */
    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "type")
    private String type;

    /**
     * There is no cascade to the catalog, so the catalog must already be persisted when the link
     * is saved.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_catalog_id", nullable = false)
    private ProductCatalogEntity productCatalogEntity;

    /**
     * Owning side of ProductOfferingEntity.productOfferCatalogEntities; the offering's add helper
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductCatalogEntity getProductCatalogEntity() {
        return productCatalogEntity;
    }

    /**
     * Only this setter sets product_catalog_id. The catalog's list is the inverse side and does
     * not write the column.
     */
    public void setProductCatalogEntity(ProductCatalogEntity productCatalogEntity) {
        this.productCatalogEntity = productCatalogEntity;
    }

    public ProductOfferingEntity getProductOfferingEntity() {
        return productOfferingEntity;
    }

    public void setProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        this.productOfferingEntity = productOfferingEntity;
    }
}
