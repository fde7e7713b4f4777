/*
 * Maps the use of one characteristic definition inside one product specification, with its own
 * name, cardinality, override and validity settings. It holds two lazy many-to-one links,
 * product_specification_id and product_spec_char_id, and a cascaded list of value uses. Value uses
 * are attached through addProductSpecCharacteristicValueUseEntity, which sets the child's
 * reference so its column records this use. Persisting or removing the use cascades to the value
 * uses in the list, but with no orphanRemoval a value use that is only taken out of the list stays
 * in its table.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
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
 * Use of a characteristic within one product specification, with its own cardinality, validity
 * and override settings.
 */
@Entity
@Table(name = "tbl_product_spec_char_use", schema = "APPSAN_CRM")
public class ProductSpecCharacteristicUseEntity {

    /**
     * Assigned by the database on insert; null on an instance that was never saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * NOT NULL but not unique; the services look a use up by specification and name.
     */
    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "description")
    private String description;

    @Column(name = "distinctive")
    private Boolean distinctive;

    /**
     * Boxed, so a use can store NULL here as well as true or false.
     */
    @Column(name = "can_be_overridden")
    private Boolean canBeOverridden;

    /**
     * Held per use, separately from the definition's own minCardinality and maxCardinality;
     * nothing here copies or checks one against the other.
     */
    @Column(name = "min_cardinality")
    private Integer minCardinality;

    @Column(name = "max_cardinality")
    private Integer maxCardinality;

    @Column(name = "extensible")
    private Boolean extensible;

    /**
     * Must be set before insert, as the column is NOT NULL; validTo is nullable.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Owning side of ProductSpecificationEntity.productSpecCharacteristicUseEntities.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_specification_id")
    private ProductSpecificationEntity productSpecificationEntity;

    /**
     * Lazy, so the definition is loaded on first access, which needs an open persistence context;
     * there is no cascade, so the definition must already be stored.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_spec_char_id")
    private ProductSpecCharacteristicEntity productSpecCharacteristicEntity;

    /**
     * Starts empty so the add helper works on a new instance. Cascade ALL persists and removes
     * these rows with this use; the services save new value uses only through the use.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productSpecCharacteristicUseEntity")
    private List<ProductSpecCharacteristicValueUseEntity> productSpecCharacteristicValueUseEntities = new ArrayList<>();

    /**
     * Sets the back-reference first, because the child's field owns the foreign key under
     * mappedBy.
     */
    public void addProductSpecCharacteristicValueUseEntity(ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity) {
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicUseEntity(this);
        // The list is not checked for duplicates, so adding one value use twice lists it twice.
        this.productSpecCharacteristicValueUseEntities.add(productSpecCharacteristicValueUseEntity);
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

    /**
     * May return null as well as true or false.
     */
    public Boolean getCanBeOverridden() {
        return canBeOverridden;
    }

    public void setCanBeOverridden(Boolean canBeOverridden) {
        this.canBeOverridden = canBeOverridden;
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

    public ProductSpecificationEntity getProductSpecificationEntity() {
        return productSpecificationEntity;
    }

    /**
     * Sets only this side; the specification's own list is not updated here.
     */
    public void setProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity) {
        this.productSpecificationEntity = productSpecificationEntity;
    }

    public ProductSpecCharacteristicEntity getProductSpecCharacteristicEntity() {
        return productSpecCharacteristicEntity;
    }

    /**
     * Sets only this reference; the definition keeps no list of uses in return.
     */
    public void setProductSpecCharacteristicEntity(ProductSpecCharacteristicEntity productSpecCharacteristicEntity) {
        this.productSpecCharacteristicEntity = productSpecCharacteristicEntity;
    }

    public List<ProductSpecCharacteristicValueUseEntity> getProductSpecCharacteristicValueUseEntities() {
        return productSpecCharacteristicValueUseEntities;
    }

    /**
     * Replaces the list object without touching the children's back-references, so their foreign
     * keys stay as they were.
     */
    public void setProductSpecCharacteristicValueUseEntities(List<ProductSpecCharacteristicValueUseEntity> productSpecCharacteristicValueUseEntities) {
        this.productSpecCharacteristicValueUseEntities = productSpecCharacteristicValueUseEntities;
    }
}
