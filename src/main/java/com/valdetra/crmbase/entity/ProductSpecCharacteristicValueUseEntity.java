/*
 * Maps one characteristic value as used under one characteristic use, with its own validity
 * window, a value or from and to range, and a default flag. It points at both parents lazily: at
 * the use through product_spec_char_use_id, which it owns for the use's cascaded list, and at the
 * value through product_spec_char_value_id. Unlike the value row it has no range interval column.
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
 * Row tying one characteristic value to one characteristic use. A value set here overrides the
 * value row's own value in the specification value queries.
 */
@Entity
@Table(name = "tbl_product_spec_char_value_use", schema = "APPSAN_CRM")
public class ProductSpecCharacteristicValueUseEntity {
    /**
     * Filled in by the database on insert; null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Required by the NOT NULL column before the row is inserted.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Nullable; when left null the row carries only its link to the value row.
     */
    @Column(name = "value")
    private String value;

    /**
     * The underscore is kept in the attribute name, so JPQL refers to value_from and value_to as
     * written.
     */
    @Column(name = "value_from")
    private String value_from;

    @Column(name = "value_to")
    private String value_to;

    /**
     * Boxed, so a null flag is stored as NULL rather than false.
     */
    @Column(name = "is_default")
    private Boolean isDefault;

    /**
     * Owning side of ProductSpecCharacteristicUseEntity.productSpecCharacteristicValueUseEntities.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_spec_char_use_id")
    private ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity;

    /**
     * No cascade: the value row must already be stored, and removing this row leaves it in place.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_spec_char_value_id")
    private ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_from() {
        return value_from;
    }

    public void setValue_from(String value_from) {
        this.value_from = value_from;
    }

    public String getValue_to() {
        return value_to;
    }

    public void setValue_to(String value_to) {
        this.value_to = value_to;
    }

    /**
     * Returns null when the flag was never set.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public ProductSpecCharacteristicUseEntity getProductSpecCharacteristicUseEntity() {
        return productSpecCharacteristicUseEntity;
    }

    /**
     * Sets only this reference and adds nothing to the use's list; the use's
     * addProductSpecCharacteristicValueUseEntity keeps both in step.
     */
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
