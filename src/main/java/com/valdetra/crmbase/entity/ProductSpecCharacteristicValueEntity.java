/*
 * Maps one allowed value of a characteristic definition, either as a single value or as a from, to
 * and interval range, together with a default flag, an optional unit of measure and a validity
 * window. The row does not attach itself to its characteristic; the definition's add helper sets
 * productSpecCharacteristicEntity, and that field is what writes product_spec_char_id.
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
 * Catalogue row for one allowed value of a product spec characteristic: a single value or a range
 * (value_from, value_to, range_interval), all kept as strings, plus a validity window.
 */
@Entity
@Table(name = "tbl_product_spec_char_value", schema = "APPSAN_CRM")
public class ProductSpecCharacteristicValueEntity {
    /**
     * Database-assigned on insert; null before the first save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Plain text; nothing here parses it against the characteristic's value type.
     */
    @Column(name = "value")
    private String value;

    /**
     * Boxed, so a flag that was never set is stored as NULL rather than false.
     */
    @Column(name = "is_default")
    private Boolean isDefault;

    /**
     * Optional; the services leave it unset when the unit id finds no row.
     */
    @ManyToOne
    @JoinColumn(name = "unit_of_measure_id")
    private UnitOfMeasureEntity unitOfMeasureEntity;

    /**
     * The attribute name keeps the underscore, so queries must name it value_from, and the
     * accessors are getValue_from and setValue_from.
     */
    @Column(name = "value_from")
    private String value_from;

    @Column(name = "value_to")
    private String value_to;

    /**
     * Stored as text like the range ends; this class does no arithmetic on it.
     */
    @Column(name = "range_interval")
    private String range_interval;

    /**
     * NOT NULL, so it must be set before insert.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Owning side of ProductSpecCharacteristicEntity.productSpecCharacteristicValueEntities; this
     * column holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_spec_char_id")
    private ProductSpecCharacteristicEntity productSpecCharacteristicEntity;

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

    /**
     * Drops the is prefix and returns null when the flag was never set.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public UnitOfMeasureEntity getUnitOfMeasureEntity() {
        return unitOfMeasureEntity;
    }

    /**
     * Null is allowed and leaves unit_of_measure_id empty.
     */
    public void setUnitOfMeasureEntity(UnitOfMeasureEntity unitOfMeasureEntity) {
        this.unitOfMeasureEntity = unitOfMeasureEntity;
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

    public String getRange_interval() {
        return range_interval;
    }

    public void setRange_interval(String range_interval) {
        this.range_interval = range_interval;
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

    public ProductSpecCharacteristicEntity getProductSpecCharacteristicEntity() {
        return productSpecCharacteristicEntity;
    }

    /**
     * Sets only this side; to keep the characteristic's list in step, attach through its
     * addProductSpecCharacteristicValueEntity instead.
     */
    public void setProductSpecCharacteristicEntity(ProductSpecCharacteristicEntity productSpecCharacteristicEntity) {
        this.productSpecCharacteristicEntity = productSpecCharacteristicEntity;
    }
}
