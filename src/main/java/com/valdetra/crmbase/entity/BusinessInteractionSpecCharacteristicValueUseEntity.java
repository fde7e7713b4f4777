/*
 * Maps a value attached to a spec characteristic use: it ties one use row to one permitted
 * characteristic value. It can carry its own single value, from/to bounds, default flag and
 * validity period. Its businessInteractionSpecCharacteristicValueEntity field is the owning side
 * of the value entity's use list, so the foreign key to the value row is written from here.
 * Setters return the instance for chaining.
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
@Table(name = "tbl_business_interaction_spec_char_value_use", schema = "APPSAN_CRM")
public class BusinessInteractionSpecCharacteristicValueUseEntity {
    /**
     * Identity key filled by the database on insert; null before the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    /**
     * validFrom must be set before saving; validTo may stay null.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;
    @Column(name = "valid_to")
    private Date validTo;
    /**
     * Stored as text beside value_from and value_to, with no range interval column, unlike the
     * value entity it points to. No check here relates these to the referenced value's own bounds.
     */
    @Column
    private String value;
    @Column(name = "value_from")
    private String value_from;
    @Column(name = "value_to")
    private String value_to;
    /**
     * Nullable wrapper, exposed through getDefault and setDefault.
     */
    @Column(name = "is_default")
    private Boolean isDefault;


    /**
     * Lazy link to the characteristic use row this value belongs to, written to
     * business_Interaction_spec_char_use_id.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BusinessInteractionSpecCharacteristicUseEntity.class)
    @JoinColumn(name = "business_Interaction_spec_char_use_id")
    private BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity;

    /**
     * Lazy and owning: the value entity's cascading use list is mapped by this field, so adding a
     * row to that list without setting this field leaves the column null.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BusinessInteractionSpecCharacteristicValueEntity.class)
    @JoinColumn(name = "business_Interaction_spec_char_value_id")
    private BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity;

    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setDefault(Boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    public BusinessInteractionSpecCharacteristicUseEntity getBusinessInteractionSpecCharacteristicUseEntity() {
        return businessInteractionSpecCharacteristicUseEntity;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setBusinessInteractionSpecCharacteristicUseEntity(BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity) {
        this.businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntity;
        return this;
    }

    public BusinessInteractionSpecCharacteristicValueEntity getBusinessInteractionSpecCharacteristicValueEntity() {
        return businessInteractionSpecCharacteristicValueEntity;
    }

    public BusinessInteractionSpecCharacteristicValueUseEntity setBusinessInteractionSpecCharacteristicValueEntity(BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        this.businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntity;
        return this;
    }
}
