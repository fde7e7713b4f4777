/*
 * Maps one characteristic definition row: its name, configurability and cardinality bounds,
 * descriptive flags, a validity window, a value type and the list of allowed values. Values are
 * attached with addProductSpecCharacteristicValueEntity, which points each value back at this row
 * so the value's own column carries the foreign key. Because the list cascades ALL, persisting or
 * removing the characteristic does the same to every value in it, and orphanRemoval deletes a
 * value once it leaves the list.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Characteristic definition referenced by product specification characteristic uses.
 */
@Entity
@Table(name = "tbl_product_spec_char", schema = "APPSAN_CRM")
public class ProductSpecCharacteristicEntity {

    /**
     * Null until the row is inserted; the database then assigns it and the provider writes it back
     * into this instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * NOT NULL but not unique, so several characteristics may share a name.
     */
    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Boxed, so it may be null; its accessors are getConfigurable and setConfigurable, without the
     * is prefix.
     */
    @Column(name = "is_configurable")
    private Boolean isConfigurable;

    /**
     * Nullable; nothing in this class compares it with maxCardinality or rejects negative numbers.
     */
    @Column(name = "min_cardinality")
    private Integer minCardinality;

    @Column(name = "max_cardinality")
    private Integer maxCardinality;

    @Column(name = "description")
    private String description;

    @Column(name = "distinctive")
    private Boolean distinctive;

    @Column(name = "extensible")
    private Boolean extensible;

    /**
     * Declared NOT NULL, so it must be set before the row is inserted; validTo may stay null.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * No fetch type is given, so the JPA default for many-to-one applies and the value type is
     * loaded eagerly with the characteristic.
     */
    @ManyToOne
    @JoinColumn(name = "value_type_id")
    private ValueTypeEntity valueTypeEntity;

    /**
     * Starts empty so the add helper works on a new instance. Cascade ALL saves and removes the
     * values with the characteristic, and orphanRemoval deletes a value taken out of this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productSpecCharacteristicEntity", orphanRemoval = true)
    private List<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueEntities = new ArrayList<>();

    /**
     * Sets the child's back-reference before adding it, because with mappedBy only the child side
     * writes the foreign key.
     */
    public void addProductSpecCharacteristicValueEntity(ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity) {
        productSpecCharacteristicValueEntity.setProductSpecCharacteristicEntity(this);
        // No contains check: passing the same value twice leaves it in the list twice.
        this.productSpecCharacteristicValueEntities.add(productSpecCharacteristicValueEntity);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getConfigurable() {
        return isConfigurable;
    }

    public void setConfigurable(Boolean configurable) {
        isConfigurable = configurable;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public void setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public void setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getDistinctive() {
        return distinctive;
    }

    public void setDistinctive(Boolean distinctive) {
        this.distinctive = distinctive;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public void setExtensible(Boolean extensible) {
        this.extensible = extensible;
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

    public ValueTypeEntity getValueTypeEntity() {
        return valueTypeEntity;
    }

    public void setValueTypeEntity(ValueTypeEntity valueTypeEntity) {
        this.valueTypeEntity = valueTypeEntity;
    }

    public List<ProductSpecCharacteristicValueEntity> getProductSpecCharacteristicValueEntities() {
        return productSpecCharacteristicValueEntities;
    }

    /**
     * Swaps the list object and sets no back-reference, unlike the add helper; values put in this
     * way keep whatever characteristic they already point at.
     */
    public void setProductSpecCharacteristicValueEntities(List<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueEntities) {
        this.productSpecCharacteristicValueEntities = productSpecCharacteristicValueEntities;
    }
}
