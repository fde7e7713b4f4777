/*
 * Maps one permitted value of a business interaction spec characteristic to a row. A value is
 * either a single value or a from/to range with an interval, plus a default flag, an optional unit
 * of measure and a validity period. The entity is the many side of its characteristic. It is also
 * the inverse side of two one-to-many collections of use rows, whose own foreign keys decide the
 * stored links. Every setter returns the instance, so calls can be chained while a row is built
 * before saving.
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

import java.util.Date;
import java.util.List;

@Entity
@Table(name = "tbl_business_interaction_spec_char_value", schema = "APPSAN_CRM")
public class BusinessInteractionSpecCharacteristicValueEntity {
    /**
     * The database assigns the key on insert, so a new instance reports null here until it has
     * been persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column
    private String value;

    /**
     * Read and written only through getDefault and setDefault; as a Boolean wrapper it can hold
     * null, which is stored as a null column, distinct from false.
     */
    @Column(name = "is_default")
    private Boolean IsDefault;

    /**
     * Uses the JPA default eager fetch for many-to-one, so loading a value also loads its unit of
     * measure; null leaves unit_of_measure_id empty.
     */
    @ManyToOne
    @JoinColumn(name = "unit_of_measure_id")
    private UnitOfMeasureEntity unitOfMeasureEntity;

    /**
     * Range bounds and interval are kept as text, so comparing or stepping through them needs
     * parsing by the caller; no check here ties them to one another or to value.
     */
    @Column(name = "value_from")
    private String value_from;

    @Column(name = "value_to")
    private String value_to;
    @Column(name = "range_interval")
    private String range_interval;
    /**
     * validFrom must be set before saving, since the column is not nullable; validTo may stay
     * null.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;
    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Loaded lazily, so reading it outside an open persistence context can fail; this field writes
     * business_Interaction_spec_char_id.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BusinessInteractionSpecCharacteristicEntity.class)
    @JoinColumn(name = "business_Interaction_spec_char_id")
    private BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity;

    /**
     * Cascade ALL carries persist, merge and remove from this value to every use row in the list.
     * The link column is written only from each use row's own
     * businessInteractionSpecCharacteristicValueEntity, so that field must be set as well. The
     * list starts null on a new instance.
     */
    @OneToMany(cascade = CascadeType.ALL,mappedBy = "businessInteractionSpecCharacteristicValueEntity")
    private List<BusinessInteractionSpecCharacteristicValueUseEntity>businessInteractionSpecCharacteristicValueUseEntities;

    /**
     * Same cascade and ownership rule as the list above, for the characteristic value use rows
     * that point back through a field of the same name.
     */
    @OneToMany(cascade = CascadeType.ALL,mappedBy = "businessInteractionSpecCharacteristicValueEntity")
    private List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities;

    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setValue(String value) {
        this.value = value;
        return this;
    }


    public Boolean getDefault() {
        return IsDefault;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setDefault(Boolean aDefault) {
        IsDefault = aDefault;
        return this;
    }

    public UnitOfMeasureEntity getUnitOfMeasureEntity() {
        return unitOfMeasureEntity;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setUnitOfMeasureEntity(UnitOfMeasureEntity unitOfMeasureEntity) {
        this.unitOfMeasureEntity = unitOfMeasureEntity;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public String getRange_interval() {
        return range_interval;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setRange_interval(String range_interval) {
        this.range_interval = range_interval;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public BusinessInteractionSpecCharacteristicEntity getBusinessInteractionSpecCharacteristicEntity() {
        return businessInteractionSpecCharacteristicEntity;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setBusinessInteractionSpecCharacteristicEntity(BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) {
        this.businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicEntity;
        return this;
    }

    public List<BusinessInteractionSpecCharacteristicValueUseEntity> getBusinessInteractionSpecCharacteristicValueUseEntities() {
        return businessInteractionSpecCharacteristicValueUseEntities;
    }

    /**
     * Replaces the list reference as given and leaves the elements' back-references unchanged.
     */
    public BusinessInteractionSpecCharacteristicValueEntity setBusinessInteractionSpecCharacteristicValueUseEntities(List<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntities) {
        this.businessInteractionSpecCharacteristicValueUseEntities = businessInteractionSpecCharacteristicValueUseEntities;
        return this;
    }

    public List<BusinessInteractionCharacteristicValueUseEntity> getBusinessInteractionCharacteristicValueUseEntities() {
        return businessInteractionCharacteristicValueUseEntities;
    }

    public BusinessInteractionSpecCharacteristicValueEntity setBusinessInteractionCharacteristicValueUseEntities(List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities) {
        this.businessInteractionCharacteristicValueUseEntities = businessInteractionCharacteristicValueUseEntities;
        return this;
    }
}
