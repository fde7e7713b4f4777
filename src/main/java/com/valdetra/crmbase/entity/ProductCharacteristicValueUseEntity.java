/*
 * Maps tbl_product_char_value_use, which records a value held by a product against one
 * characteristic use of a specification, for a validity window. All three relations are lazy
 * many-to-one references, and each writes its own foreign key column: product_id,
 * product_char_use_id and product_char_value_id. None of them cascades, so the product, the use
 * and the predefined value must be persisted on their own before this row is saved. The value is
 * kept as free text next to the optional reference to a predefined value.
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
 * A value held by a product for one characteristic use of its specification, optionally tied to a
 * predefined characteristic value.
 */
@Entity
@Table(name = "tbl_product_char_value_use", schema = "APPSAN_CRM")
public class ProductCharacteristicValueUseEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "value")
    private String value;

    /**
     * Only validFrom carries nullable = false, so validTo may be left null.
     */
    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    /**
     * Owning side of ProductEntity.productCharacteristicValueUseEntities, so this field decides the
     * stored product_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_id")
    private ProductEntity productEntity;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_char_use_id")
    private ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity;

    /**
     * This is an optional link to a predefined value. Nothing in this class keeps it in step with
     * the text in value.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_char_value_id")
    private ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public ProductEntity getProductEntity() {
        return productEntity;
    }

    /**
     * This setter is what writes product_id. Adding the row only to the product's collection
     * leaves the column unset.
     */
    public void setProductEntity(ProductEntity productEntity) {
        this.productEntity = productEntity;
    }

    public ProductSpecCharacteristicUseEntity getProductSpecCharacteristicUseEntity() {
        return productSpecCharacteristicUseEntity;
    }

    public void setProductSpecCharacteristicUseEntity(ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity) {
        this.productSpecCharacteristicUseEntity = productSpecCharacteristicUseEntity;
    }

    public ProductSpecCharacteristicValueEntity getProductSpecCharacteristicValueEntity() {
        return productSpecCharacteristicValueEntity;
    }

    public void setProductSpecCharacteristicValueEntity(ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity) {
        this.productSpecCharacteristicValueEntity = productSpecCharacteristicValueEntity;
    }
}
