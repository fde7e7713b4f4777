/*
 * Maps one row of tbl_party_role_spec_char_value_use in the APPSAN_CRM schema, joining a
 * characteristic use to a catalogue value through two lazy foreign keys. Its value, range ends and
 * default flag are stored exactly as given, with no range_interval or unit, unlike the catalogue
 * value. The catalogue value's list of these rows is mappedBy the value field here and cascades
 * ALL, so removing a catalogue value removes its value-use rows too. Setters return this so a row
 * can be built in one chained expression.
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
 * Row tying one catalogue value to one characteristic use of a party role specification. It
 * carries its own value, range ends, default flag and validity window.
 */
@Entity
@Table(name = "tbl_party_role_spec_char_value_use", schema = "APPSAN_CRM")
public class PartyRoleSpecCharacteristicValueUseEntity {

    /**
     * The database fills this on insert under IDENTITY, so it stays null on a new instance until
     * the row is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * The column is NOT NULL, so this must be set before flush or the insert fails.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    @Column(name = "value")
    private String value;

    /**
     * Kept as text: nothing here parses value_from or value_to or checks that one comes before the
     * other.
     */
    @Column(name = "value_from")
    private String value_from;

    @Column(name = "value_to")
    private String value_to;

    /**
     * Boolean, so a flag that was never set stays NULL instead of becoming false.
     */
    @Column(name = "is_default")
    private Boolean isDefault;

    /**
     * Lazy owning side of the use's value-use list; this column holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_spec_char_use_id")
    private PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity;

    /**
     * Lazy owning side of the value's value-use list; this column holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_spec_char_value_id")
    private PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity;

    public Long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getValue() {
        return value;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue_from() {
        return value_from;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setValue_from(String value_from) {
        this.value_from = value_from;
        return this;
    }

    public String getValue_to() {
        return value_to;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setValue_to(String value_to) {
        this.value_to = value_to;
        return this;
    }

    /**
     * These accessor names do not affect the column, because the annotations sit on fields and JPA
     * reads the fields directly.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public PartyRoleSpecCharacteristicValueUseEntity setDefault(Boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    public PartyRoleSpecCharacteristicUseEntity getPartyRoleSpecCharacteristicUseEntity() {
        return partyRoleSpecCharacteristicUseEntity;
    }

    /**
     * Sets only this side; the use's in-memory value-use list does not gain this row unless the
     * caller adds it there.
     */
    public PartyRoleSpecCharacteristicValueUseEntity setPartyRoleSpecCharacteristicUseEntity(PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity) {
        this.partyRoleSpecCharacteristicUseEntity = partyRoleSpecCharacteristicUseEntity;
        return this;
    }

    public PartyRoleSpecCharacteristicValueEntity getPartyRoleSpecCharacteristicValueEntity() {
        return partyRoleSpecCharacteristicValueEntity;
    }

    /**
     * Like the use setter, this sets only the foreign key side; the value's list is left
     * unchanged.
     */
    public PartyRoleSpecCharacteristicValueUseEntity setPartyRoleSpecCharacteristicValueEntity(PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {
        this.partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicValueEntity;
        return this;
    }
}
