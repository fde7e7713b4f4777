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

/**
 * Catalogue row for one allowed value of a party role spec characteristic. It holds either a
 * single value or a range (value_from, value_to, range_interval), all kept as strings, plus a
 * validity window.
 */
@Entity
@Table(name = "tbl_party_role_spec_char_value", schema = "APPSAN_CRM")
public class PartyRoleSpecCharacteristicValueEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "value")
    private String value;

    /**
     * Boolean rather than boolean, so a flag that was never set is stored as NULL.
     */
    @Column(name = "is_default")
    private Boolean isDefault;

    /**
     * Optional and eager by default; a value without a unit keeps this null.
     */
    @ManyToOne
    @JoinColumn(name = "unit_of_measure_id")
    private UnitOfMeasureEntity unitOfMeasureEntity;

    @Column(name = "value_from")
    private String value_from;

    @Column(name = "value_to")
    private String value_to;

    @Column(name = "range_interval")
    private String range_interval;

    /**
     * Required in the schema: a row without validFrom fails at flush. A null validTo leaves the
     * window open-ended.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Owning side of the link to the parent characteristic; this column holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_spec_char_id")
    private PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity;

    /**
     * Spec value uses pointing at this value; cascade ALL removes them with it.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicValueEntity")
    private List<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseEntities;

    /**
     * Values held by party roles that point at this value; cascade ALL removes them with it.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicValueEntity")
    private List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities;

    public Long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicValueEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleSpecCharacteristicValueEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public PartyRoleSpecCharacteristicValueEntity setDefault(Boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    public UnitOfMeasureEntity getUnitOfMeasureEntity() {
        return unitOfMeasureEntity;
    }

    public PartyRoleSpecCharacteristicValueEntity setUnitOfMeasureEntity(UnitOfMeasureEntity unitOfMeasureEntity) {
        this.unitOfMeasureEntity = unitOfMeasureEntity;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public PartyRoleSpecCharacteristicValueEntity setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public PartyRoleSpecCharacteristicValueEntity setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    public String getRange_interval() {
        return range_interval;
    }

    public PartyRoleSpecCharacteristicValueEntity setRange_interval(String range_interval) {
        this.range_interval = range_interval;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicValueEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicValueEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public PartyRoleSpecCharacteristicEntity getPartyRoleSpecCharacteristicEntity() {
        return partyRoleSpecCharacteristicEntity;
    }

    public PartyRoleSpecCharacteristicValueEntity setPartyRoleSpecCharacteristicEntity(PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity) {
        this.partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicEntity;
        return this;
    }

    public List<PartyRoleSpecCharacteristicValueUseEntity> getPartyRoleSpecCharacteristicValueUseEntities() {
        return partyRoleSpecCharacteristicValueUseEntities;
    }

    public PartyRoleSpecCharacteristicValueEntity setPartyRoleSpecCharacteristicValueUseEntities(List<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseEntities) {
        this.partyRoleSpecCharacteristicValueUseEntities = partyRoleSpecCharacteristicValueUseEntities;
        return this;
    }

    public List<PartyRoleCharacteristicValueUseEntity> getPartyRoleCharacteristicValueUseEntities() {
        return partyRoleCharacteristicValueUseEntities;
    }

    public PartyRoleSpecCharacteristicValueEntity setPartyRoleCharacteristicValueUseEntities(List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities) {
        this.partyRoleCharacteristicValueUseEntities = partyRoleCharacteristicValueUseEntities;
        return this;
    }
}
