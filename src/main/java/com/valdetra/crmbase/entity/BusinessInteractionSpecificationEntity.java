package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * Specification of a kind of business interaction, linked many-to-many to specification types.
 * Names may repeat.
 */
@Entity
@Table(name = "tbl_business_interaction_specification", schema = "APPSAN_CRM")
public class BusinessInteractionSpecificationEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * Owning side of BusinessInteractionSpecificationTypeEntity.businessInteractionSpecificationEntities,
     * so the join table is written from this set. Starts empty so types can be added before the
     * first save.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_business_interaction_spec_type_spec",
            joinColumns = @JoinColumn(name = "business_interaction_spec_id"),
            inverseJoinColumns = @JoinColumn(name = "business_interaction_spec_type_id"))
    private Set<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntities = new HashSet<>();

    /**
     * Adds to this side only. The type's own add method calls this one, so calling back into the
     * type here would recurse.
     */
    public void addBusinessInteractionSpecificationTypeEntity(BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity) {
        this.businessInteractionSpecificationTypeEntities.add(businessInteractionSpecificationTypeEntity);
    }

    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecificationEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecificationEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecificationEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Set<BusinessInteractionSpecificationTypeEntity> getBusinessInteractionSpecificationTypeEntities() {
        return businessInteractionSpecificationTypeEntities;
    }

    public BusinessInteractionSpecificationEntity setBusinessInteractionSpecificationTypeEntities(Set<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntities) {
        this.businessInteractionSpecificationTypeEntities = businessInteractionSpecificationTypeEntities;
        return this;
    }
}
