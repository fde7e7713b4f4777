/*
 * Maps one row of tbl_business_interaction, with its name, description and date. It points at its
 * specification through the business_interaction_specification_id column. It owns an eagerly
 * loaded many-to-many link to party interaction roles and holds a cascaded list of characteristic
 * value uses. Every setter returns this, so a caller can build an instance in one chained
 * expression before saving it.
 */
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
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One business interaction of a specification, linked to the party interaction roles that take
 * part in it.
 */
@Entity
@Table(name = "tbl_business_interaction", schema = "APPSAN_CRM")
public class BusinessInteractionEntity {
    /**
     * Assigned by the database identity column on insert; null before that.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    @Column(name = "date")
    private Date date;

    /**
     * A many-to-one is fetched eagerly by JPA default, so loading an interaction also loads its
     * specification. This side owns the foreign key column, so setting the field is what stores
     * the link.
     */
    @ManyToOne
    @JoinColumn(name = "business_interaction_specification_id")
    private BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity;

    /**
     * Owning side of PartyInteractionRoleEntity.businessInteractionEntities, so the join table is
     * written from this set. Loaded eagerly, because the conversion to the DTO also runs outside a
     * transaction.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_party_interaction_role_business_interaction",
            joinColumns = @JoinColumn(name = "business_interaction_id"),
            inverseJoinColumns = @JoinColumn(name = "party_interaction_role_id"))
    private Set<PartyInteractionRoleEntity> partyInteractionRoleEntities = new HashSet<>();

    /**
     * Recorded values of this interaction. Cascade ALL removes them with the interaction, so their
     * foreign key does not block the delete.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "businessInteractionEntity")
    private List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities = new ArrayList<>();

    public Long getId() {
        return id;
    }

    /**
     * Setters return this for chaining, e.g. new
     * BusinessInteractionEntity().setName("a").setDate(d) yields the same instance with both
     * fields set.
     */
    public BusinessInteractionEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getDate() {
        return date;
    }

    public BusinessInteractionEntity setDate(Date date) {
        this.date = date;
        return this;
    }

    public BusinessInteractionSpecificationEntity getBusinessInteractionSpecificationEntity() {
        return businessInteractionSpecificationEntity;
    }

    public BusinessInteractionEntity setBusinessInteractionSpecificationEntity(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        this.businessInteractionSpecificationEntity = businessInteractionSpecificationEntity;
        return this;
    }

    /**
     * Returns the live set; changes to it are what the join table rows follow on flush.
     */
    public Set<PartyInteractionRoleEntity> getPartyInteractionRoleEntities() {
        return partyInteractionRoleEntities;
    }

    /**
     * Replacing the set rewrites the join rows for this interaction on flush, because this side
     * owns the join table.
     */
    public BusinessInteractionEntity setPartyInteractionRoleEntities(Set<PartyInteractionRoleEntity> partyInteractionRoleEntities) {
        this.partyInteractionRoleEntities = partyInteractionRoleEntities;
        return this;
    }

    /**
     * The list is mapped by businessInteractionEntity on the value-use side, so that field, not
     * this list, decides the stored foreign key.
     */
    public List<BusinessInteractionCharacteristicValueUseEntity> getBusinessInteractionCharacteristicValueUseEntities() {
        return businessInteractionCharacteristicValueUseEntities;
    }

    /**
     * Each item placed in this list should also have its businessInteractionEntity set to this
     * interaction. Otherwise the cascade persists it without a link back to the interaction.
     */
    public BusinessInteractionEntity setBusinessInteractionCharacteristicValueUseEntities(List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities) {
        this.businessInteractionCharacteristicValueUseEntities = businessInteractionCharacteristicValueUseEntities;
        return this;
    }
}
