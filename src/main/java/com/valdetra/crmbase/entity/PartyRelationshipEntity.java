/*
 * Maps one tbl_party_relationship row to a JPA entity whose two party links load eagerly by
 * default and whose type is a raw byte code; the accessors copy values in and out without any
 * checks.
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

/**
 * A directed, typed link from a source party to a destination party.
 */
@Entity
@Table(name = "tbl_party_relationship", schema = "APPSAN_CRM")
public class PartyRelationshipEntity {
    /**
     * Filled by the database identity column, so it stays null until the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Owning side: this field writes source_party_id, and since no optional flag is set, a null
     * party saves a NULL column.
     */
    @ManyToOne
    @JoinColumn(name = "source_party_id")
    private PartyEntity sourcePartyEntity;

    @ManyToOne
    @JoinColumn(name = "destination_party_id")
    private PartyEntity destinationPartyEntity;

    /**
     * Primitive byte, so it cannot hold null: a new relationship gets 0 unless set, and values run
     * from -128 to 127.
     */
    @Column(name = "type")
    private byte type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PartyEntity getSourcePartyEntity() {
        return sourcePartyEntity;
    }

    public void setSourcePartyEntity(PartyEntity sourcePartyEntity) {
        this.sourcePartyEntity = sourcePartyEntity;
    }

    public PartyEntity getDestinationPartyEntity() {
        return destinationPartyEntity;
    }

    public void setDestinationPartyEntity(PartyEntity destinationPartyEntity) {
        this.destinationPartyEntity = destinationPartyEntity;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
