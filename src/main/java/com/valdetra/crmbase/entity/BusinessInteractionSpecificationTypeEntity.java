/*
 * Maps a named specification type that both business interaction specifications and spec
 * characteristics can be tagged with. Both many-to-many sets here are inverse sides mapped by a
 * businessInteractionSpecificationTypeEntities collection on the other entity, so the join rows
 * come from that side. The two add methods keep both sides in step in memory: each calls the other
 * entity's add method and then adds to the local set.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

@Entity
@Table(name = "tbl_business_interaction_specification_type", schema = "APPSAN_CRM")
public class BusinessInteractionSpecificationTypeEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    /**
     * type is required and unique across rows, so saving a second type with the same text fails at
     * the database constraint.
     */
    @Column(nullable = false, unique = true)
    private String type;
    @Column
    private String description;
    /**
     * Initialised empty so the add methods can run on a new instance; a HashSet drops an add of an
     * element it already holds.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "businessInteractionSpecificationTypeEntities")
    private Set<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntities = new HashSet<>();

    /**
     * Calls the characteristic's add method first, since that owning side's collection decides
     * what is persisted, then records it locally.
     */
    public void addBusinessInteractionSpecCharacteristicEntity(BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) {
        businessInteractionSpecCharacteristicEntity.addBusinessInteractionSpecificationTypeEntity(this);
        this.businessInteractionSpecCharacteristicEntities.add(businessInteractionSpecCharacteristicEntity);
    }

    /**
     * Same two steps for a specification; a null argument fails on the first call, before this set
     * changes.
     */
    public void addBusinessInteractionSpecificationEntity(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        businessInteractionSpecificationEntity.addBusinessInteractionSpecificationTypeEntity(this);
        this.businessInteractionSpecificationEntities.add(businessInteractionSpecificationEntity);
    }

    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "businessInteractionSpecificationTypeEntities")
    private Set<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntities = new HashSet<>();

    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecificationTypeEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return type;
    }

    public BusinessInteractionSpecificationTypeEntity setType(String type) {
        this.type = type;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecificationTypeEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Set<BusinessInteractionSpecificationEntity> getBusinessInteractionSpecificationEntities() {
        return businessInteractionSpecificationEntities;
    }

    /**
     * Replaces the set reference without touching the other side, so stored links do not change
     * through it.
     */
    public BusinessInteractionSpecificationTypeEntity setBusinessInteractionSpecificationEntities(Set<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntities) {
        this.businessInteractionSpecificationEntities = businessInteractionSpecificationEntities;
        return this;
    }

    public Set<BusinessInteractionSpecCharacteristicEntity> getBusinessInteractionSpecCharacteristicEntities() {
        return businessInteractionSpecCharacteristicEntities;
    }

    public BusinessInteractionSpecificationTypeEntity setBusinessInteractionSpecCharacteristicEntities(Set<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntities) {
        this.businessInteractionSpecCharacteristicEntities = businessInteractionSpecCharacteristicEntities;
        return this;
    }
}
