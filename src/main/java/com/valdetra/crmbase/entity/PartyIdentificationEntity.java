/*
 * Maps one identifier value held by a party, tagged with a required identification type.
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

@Entity
@Table(name = "tbl_party_identification", schema = "APPSAN_CRM")
public class PartyIdentificationEntity {
    /**
     * Database-generated key; the column name defaults to id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Loaded lazily; the mapping leaves party_id nullable, so an identification can be saved
     * without a party.
     */
    @ManyToOne(fetch = FetchType.LAZY,targetEntity  = PartyEntity.class)
    @JoinColumn(name = "party_id")
    private PartyEntity party;


    /**
     * Required and eagerly fetched under the JPA many-to-one default, so loading an identification
     * also loads its type.
     */
    @ManyToOne
    @JoinColumn(name = "party_identification_type_id", nullable = false)
    private PartyIdentificationTypeEntity partyIdentificationTypeEntity;

    /**
     * The identifier text itself; saving with null fails the not-null column.
     */
    @Column(nullable = false)
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PartyEntity getParty() {
        return party;
    }

    public void setParty(PartyEntity party) {
        this.party = party;
    }

    public PartyIdentificationTypeEntity getPartyIdentificationTypeEntity() {
        return partyIdentificationTypeEntity;
    }

    public void setPartyIdentificationTypeEntity(PartyIdentificationTypeEntity partyIdentificationTypeEntity) {
        this.partyIdentificationTypeEntity = partyIdentificationTypeEntity;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
