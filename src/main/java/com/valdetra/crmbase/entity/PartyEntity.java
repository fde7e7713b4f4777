package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A party is an individual or an organization, told apart by type (PartyType values). The
 * subtype row shares the party's id.
 */
@Entity
@Table(name = "tbl_party", schema = "APPSAN_CRM")
public class PartyEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "type")
    private byte type;

    @Column(name = "active")
    private boolean active;

    @Column(name = "valid_from")
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Inverse side: OrganizationEntity owns the link through its shared id. Cascade ALL, so saving
     * or deleting the party does the same to its organization and, from there, to its names.
     */
    @OneToOne(mappedBy = "partyEntity", cascade = CascadeType.ALL)
    private OrganizationEntity organizationEntity;

    /**
     * Inverse side: IndividualEntity owns the link through its shared id. Cascade ALL, so saving
     * or deleting the party does the same to its individual and, from there, to its names.
     */
    @OneToOne(mappedBy = "partyEntity", cascade = CascadeType.ALL)
    private IndividualEntity individualEntity;

    /**
     * Owning side of PermissionEntity.parties, so the link rows are written from this set.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_permission_party",
            joinColumns = @JoinColumn(name = "party_id"),
            inverseJoinColumns = @JoinColumn(name = "permission_id")
    )
    private Set<PermissionEntity> permissions = new HashSet<>();

    /**
     * Sets both sides of the party-organization link. Calling it again with the same organization
     * changes nothing.
     */
    public void addOrganization(OrganizationEntity organizationEntity) {
        organizationEntity.setPartyEntity(this);
        this.organizationEntity = organizationEntity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public OrganizationEntity getOrganizationEntity() {
        return organizationEntity;
    }

    public IndividualEntity getIndividualEntity() {
        return individualEntity;
    }

    public void setIndividualEntity(IndividualEntity individualEntity) {
        this.individualEntity = individualEntity;
    }

    public Set<PermissionEntity> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<PermissionEntity> permissions) {
        this.permissions = permissions;
    }
}
