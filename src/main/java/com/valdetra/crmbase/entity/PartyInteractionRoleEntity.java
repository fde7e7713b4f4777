/*
 * Maps the role a party role plays in a business interaction specification, joining the two
 * through lazy many-to-one links. It also lists the business interactions that use the role. Its
 * setters return void, so they cannot be chained.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Set;

@Entity
@Table(name = "tbl_party_interaction_role", schema = "APPSAN_CRM")
public class PartyInteractionRoleEntity {
    /**
     * Key assigned by the database on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Both links are lazy and nullable in the mapping; reading them needs an open persistence
     * context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_interaction_specification_id")
    private BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity;
    /**
     * Inverse side owned by partyInteractionRoleEntities on the interaction entity, so links are
     * stored from there; the set is null on a new instance until assigned or loaded.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "partyInteractionRoleEntities")
    private Set<BusinessInteractionEntity> businessInteractionEntities;

    public Long getId() {
        return id;
    }

    public PartyRoleEntity getPartyRoleEntity() {
        return partyRoleEntity;
    }

    public BusinessInteractionSpecificationEntity getBusinessInteractionSpecificationEntity() {
        return businessInteractionSpecificationEntity;
    }

    public Set<BusinessInteractionEntity> getBusinessInteractionEntities() {
        return businessInteractionEntities;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPartyRoleEntity(PartyRoleEntity partyRoleEntity) {
        this.partyRoleEntity = partyRoleEntity;
    }

    public void setBusinessInteractionSpecificationEntity(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        this.businessInteractionSpecificationEntity = businessInteractionSpecificationEntity;
    }

    /**
     * Replaces the set reference; this changes no stored links by itself.
     */
    public void setBusinessInteractionEntities(Set<BusinessInteractionEntity> businessInteractionEntities) {
        this.businessInteractionEntities = businessInteractionEntities;
    }
}
