/*
 * Setters here return this, so a row can be built in one chained expression before it is saved.
 * This side holds all three foreign keys, so a row is written with whatever role, use and spec
 * value its fields point at when it is flushed. The use's list of these rows is mapped by
 * partyRoleSpecCharacteristicUseEntity, which lets that list cascade to them.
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

/**
 * One row holds a value recorded for a party role, linked to a characteristic use of its role
 * specification and to a spec characteristic value.
 */
@Entity
@Table(name = "tbl_party_role_char_value_use", schema = "APPSAN_CRM")
public class PartyRoleCharacteristicValueUseEntity {

    /**
     * Filled by the database identity column, so it stays null until the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * The column is NOT NULL and nothing here fills in a default, so validFrom must be set before
     * the row is written.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    /**
     * Optional; it may stay null.
     */
    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Held as plain text whatever the characteristic's value type is; nothing in this class parses
     * or checks it.
     */
    @Column(name = "value")
    private String value;

    /**
     * Owning side of PartyRoleEntity's value list. No fetch type is given on these links, so they
     * load eagerly whenever a row is read.
     */
    @ManyToOne
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;

    /**
     * Inverse of PartyRoleSpecCharacteristicUseEntity.partyRoleCharacteristicValueUseEntities.
     * That list cascades ALL, so removing the use also removes the rows that point at it through
     * this column.
     */
    @ManyToOne
    @JoinColumn(name = "party_role_char_use_id")
    private PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity;

    /**
     * This row holds party_role_char_value_id, and nothing on this side cascades to the spec
     * value.
     */
    @ManyToOne
    @JoinColumn(name = "party_role_char_value_id")
    private PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity;

    public Long getId() {
        return id;
    }

    public PartyRoleCharacteristicValueUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleCharacteristicValueUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleCharacteristicValueUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleCharacteristicValueUseEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public PartyRoleEntity getPartyRoleEntity() {
        return partyRoleEntity;
    }

    /**
     * Sets only this side. The role's list of values is not updated in memory, so callers that
     * read it before a reload must add the row there too.
     */
    public PartyRoleCharacteristicValueUseEntity setPartyRoleEntity(PartyRoleEntity partyRoleEntity) {
        this.partyRoleEntity = partyRoleEntity;
        return this;
    }

    public PartyRoleSpecCharacteristicUseEntity getPartyRoleSpecCharacteristicUseEntity() {
        return partyRoleSpecCharacteristicUseEntity;
    }

    public PartyRoleCharacteristicValueUseEntity setPartyRoleSpecCharacteristicUseEntity(PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity) {
        this.partyRoleSpecCharacteristicUseEntity = partyRoleSpecCharacteristicUseEntity;
        return this;
    }

    public PartyRoleSpecCharacteristicValueEntity getPartyRoleSpecCharacteristicValueEntity() {
        return partyRoleSpecCharacteristicValueEntity;
    }

    public PartyRoleCharacteristicValueUseEntity setPartyRoleSpecCharacteristicValueEntity(PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {
        this.partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicValueEntity;
        return this;
    }
}
