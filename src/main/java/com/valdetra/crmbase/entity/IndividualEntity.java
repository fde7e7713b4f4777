package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.MapsId;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Individual subtype of a party: its primary key is the party's key, not a generated one.
 */
@Entity
@Table(name = "tbl_individual", schema = "APPSAN_CRM")
public class IndividualEntity {
    @Id
    @Column(name = "id")
    private Long id;

    /**
     * MapsId makes id take its value from partyEntity when the row is persisted, so name lookups
     * by individual id and by party id agree.
     */
    @OneToOne
    @MapsId
    @JoinColumn(name = "id")
    private PartyEntity partyEntity;

    @Column(name = "gender")
    private boolean gender;

    /**
     * Cascade ALL: saving or deleting the individual does the same to its names. Starts as an
     * empty list, so adding before the first save works.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "individualEntity")
    private List<IndividualNameEntity> individualNameEntities = new ArrayList<>();

    /**
     * The name entity owns the foreign key (mappedBy), so its back-reference is set here too.
     */
    public void addIndividualNameEntity(IndividualNameEntity individualNameEntity) {
        individualNameEntity.setIndividualEntity(this);
        this.individualNameEntities.add(individualNameEntity);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PartyEntity getPartyEntity() {
        return partyEntity;
    }

    public void setPartyEntity(PartyEntity partyEntity) {
        this.partyEntity = partyEntity;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public List<IndividualNameEntity> getIndividualNameEntities() {
        return individualNameEntities;
    }

    public void setIndividualNameEntities(List<IndividualNameEntity> individualNameEntities) {
        this.individualNameEntities = individualNameEntities;
    }
}
