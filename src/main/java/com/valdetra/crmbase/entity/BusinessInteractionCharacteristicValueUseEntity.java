/*
 * A JPA entity for one row of tbl_business_interaction_char_value_use in the APPSAN_CRM schema.
 * Each row holds a string value with a validity window. It has many-to-one links to a business
 * interaction, to a spec characteristic value and to a spec characteristic use. This class holds
 * all three foreign keys, so a link is stored only when the matching field here is set. Every
 * setter returns this, so calls can be chained while the row is built.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "tbl_business_interaction_char_value_use", schema = "APPSAN_CRM")
public class BusinessInteractionCharacteristicValueUseEntity {

    /**
     * The database identity column assigns the id when the row is inserted, so a new instance has
     * a null id until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * validFrom must be set before persisting because the column is NOT NULL. validTo may stay
     * null.
     */
    @Column(name = "valid_from" , nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * With no name given, the column takes the field name, value. The value is free text and is
     * not checked against the linked characteristic value.
     */
    @Column
    private String value;

    /**
     * No fetch type is given, so this many-to-one loads eagerly along with the row, as do the two
     * links below.
     */
    @ManyToOne
    @JoinColumn(name = "business_interaction_id")
    private BusinessInteractionEntity businessInteractionEntity;

    @ManyToOne
    @JoinColumn(name = "business_interaction_char_value_id")
    private BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity;

    /**
     * BusinessInteractionSpecCharacteristicUseEntity names this field in its mappedBy, so this
     * field, not that entity's list, decides the business_interaction_char_use_id column.
     */
    @ManyToOne
    @JoinColumn(name = "business_interaction_char_use_id")
    private BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity;




    public Long getId() {
        return id;
    }

    /**
     * Setting an id by hand on a new instance conflicts with the generated identity, so ids
     * normally come from the database.
     */
    public BusinessInteractionCharacteristicValueUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionCharacteristicValueUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionCharacteristicValueUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public BusinessInteractionCharacteristicValueUseEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public BusinessInteractionEntity getBusinessInteractionEntity() {
        return businessInteractionEntity;
    }

    public BusinessInteractionCharacteristicValueUseEntity setBusinessInteractionEntity(BusinessInteractionEntity businessInteractionEntity) {
        this.businessInteractionEntity = businessInteractionEntity;
        return this;
    }

    public BusinessInteractionSpecCharacteristicValueEntity getBusinessInteractionSpecCharacteristicValueEntity() {
        return businessInteractionSpecCharacteristicValueEntity;
    }

    public BusinessInteractionCharacteristicValueUseEntity setBusinessInteractionSpecCharacteristicValueEntity(BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        this.businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntity;
        return this;
    }

    public BusinessInteractionSpecCharacteristicUseEntity getBusinessInteractionSpecCharacteristicUseEntity() {
        return businessInteractionSpecCharacteristicUseEntity;
    }

    public BusinessInteractionCharacteristicValueUseEntity setBusinessInteractionSpecCharacteristicUseEntity(BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity) {
        this.businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntity;
        return this;
    }
}
