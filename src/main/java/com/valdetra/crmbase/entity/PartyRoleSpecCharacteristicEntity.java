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
 * Characteristic definition for party role specifications, with its allowed values. Role
 * specifications refer to it through characteristic uses.
 */
@Entity
@Table(name = "tbl_party_role_spec_char", schema = "APPSAN_CRM")
public class PartyRoleSpecCharacteristicEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * NOT NULL but not unique; findFirstByName returns the first match.
     */
    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "is_configurable")
    private Boolean isConfigurable;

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
     * Required, so a characteristic without validFrom fails at flush. A null validTo leaves the
     * window open-ended.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Eager by default and optional. checkOrUpdate refuses a value type name that has no row
     * instead of storing null.
     */
    @ManyToOne
    @JoinColumn(name = "value_type_id")
    private ValueTypeEntity valueTypeEntity;

    /**
     * Starts empty so the add helper works on a new instance. Cascade ALL saves the values with
     * the characteristic, and orphanRemoval deletes a value once it is removed from this list
     * (checkOrUpdate drops values that way).
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicEntity", orphanRemoval = true)
    private List<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueEntities = new ArrayList<>();

    /**
     * Uses of this characteristic in role specifications; cascade ALL removes them when the
     * characteristic is removed.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicEntity")
    private List<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseEntities;

    /**
     * Sets the child's back-reference before adding it, because with mappedBy only the child side
     * writes the foreign key.
     */
    public void addPartyRoleSpecCharacteristicValueEntity(PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {
        partyRoleSpecCharacteristicValueEntity.setPartyRoleSpecCharacteristicEntity(this);
        this.partyRoleSpecCharacteristicValueEntities.add(partyRoleSpecCharacteristicValueEntity);
    }

    public Long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public PartyRoleSpecCharacteristicEntity setName(String name) {
        this.name = name;
        return this;
    }

    public Boolean getConfigurable() {
        return isConfigurable;
    }

    public PartyRoleSpecCharacteristicEntity setConfigurable(Boolean configurable) {
        isConfigurable = configurable;
        return this;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public PartyRoleSpecCharacteristicEntity setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
        return this;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public PartyRoleSpecCharacteristicEntity setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PartyRoleSpecCharacteristicEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getDistinctive() {
        return distinctive;
    }

    public PartyRoleSpecCharacteristicEntity setDistinctive(Boolean distinctive) {
        this.distinctive = distinctive;
        return this;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public PartyRoleSpecCharacteristicEntity setExtensible(Boolean extensible) {
        this.extensible = extensible;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public ValueTypeEntity getValueTypeEntity() {
        return valueTypeEntity;
    }

    public PartyRoleSpecCharacteristicEntity setValueTypeEntity(ValueTypeEntity valueTypeEntity) {
        this.valueTypeEntity = valueTypeEntity;
        return this;
    }

    public List<PartyRoleSpecCharacteristicValueEntity> getPartyRoleSpecCharacteristicValueEntities() {
        return partyRoleSpecCharacteristicValueEntities;
    }

    public PartyRoleSpecCharacteristicEntity setPartyRoleSpecCharacteristicValueEntities(List<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueEntities) {
        this.partyRoleSpecCharacteristicValueEntities = partyRoleSpecCharacteristicValueEntities;
        return this;
    }

    public List<PartyRoleSpecCharacteristicUseEntity> getPartyRoleSpecCharacteristicUseEntities() {
        return partyRoleSpecCharacteristicUseEntities;
    }

    public PartyRoleSpecCharacteristicEntity setPartyRoleSpecCharacteristicUseEntities(List<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseEntities) {
        this.partyRoleSpecCharacteristicUseEntities = partyRoleSpecCharacteristicUseEntities;
        return this;
    }
}
