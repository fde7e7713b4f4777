/*
 * Maps an organization that shares its primary key with a party row. It owns a cascading list of
 * organization names and has a required start date and an optional end date.
 */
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
import java.util.Date;
import java.util.List;

@Entity
@Table(name = "tbl_organization", schema = "APPSAN_CRM")
public class OrganizationEntity {
    @Id
    @Column(name = "id")
    private Long id;

    @OneToOne
    @MapsId
    @JoinColumn(name = "id")
    private PartyEntity partyEntity;

    @Column(name = "exist_to")
    private Date existTo;



    @Column(name = "exist_from", nullable = false)
    private Date existFrom;
    /**
     * Cascade ALL persists and removes the names with the organization; each name's
     * organizationEntity field holds the foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "organizationEntity")
    private List<OrganizationNameEntity> organizationNameEntities = new ArrayList<>();

    /**
     * Sets the back-reference before adding, so the name row is saved with this organization's id.
     */
    public void addOrganizationNameEntity(OrganizationNameEntity organizationNameEntity) {
        organizationNameEntity.setOrganizationEntity(this);
        this.organizationNameEntities.add(organizationNameEntity);
    }

    public List<OrganizationNameEntity> getOrganizationNameEntities() {
        return organizationNameEntities;
    }

    /**
     * Replaces the list without setting back-references on its elements.
     */
    public void setOrganizationNameEntities(List<OrganizationNameEntity> organizationNameEntities) {
        this.organizationNameEntities = organizationNameEntities;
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

    public Date getExistTo() {
        return existTo;
    }

    public void setExistTo(Date existTo) {
        this.existTo = existTo;
    }

    public Date getExistFrom() {
        return existFrom;
    }

    public void setExistFrom(Date existFrom) {
        this.existFrom = existFrom;
    }
}
