/*
 * Each instance ties one shared characteristic definition to one role specification through the
 * two lazy foreign keys it holds. It owns two child lists by mappedBy, the spec value uses and the
 * values party roles record for this use, and both cascade ALL, so persisting or removing a use
 * does the same to its children. Only the spec value use list has an add helper that wires the
 * back-reference. For the other list, callers must set the value row's use field themselves,
 * because only that field writes party_role_char_use_id. Setters return this for chaining.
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
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Use of a characteristic within one party role specification, with its own cardinality,
 * validity and override settings.
 */
@Entity
@Table(name = "tbl_party_role_spec_char_use", schema = "APPSAN_CRM")
public class PartyRoleSpecCharacteristicUseEntity {

    /**
     * Identity-generated, so it is null until the insert is flushed. Value rows reference it
     * through party_role_char_use_id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * NOT NULL but not unique. Within one specification, checkOrUpdate matches uses by this name.
     */
    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * These fields are boxed, so each may be null. Nothing in this class falls back to the
     * same-named field on the characteristic when one is.
     */
    @Column(name = "distinctive")
    private Boolean distinctive;

    /**
     * Kept only on the use; the characteristic definition has no such column.
     */
    @Column(name = "can_be_overridden")
    private Boolean canBeOverridden;

    /**
     * No check ties min to max, so a use with min 2 and max 1 is stored as given.
     */
    @Column(name = "min_cardinality")
    private Integer minCardinality;

    @Column(name = "max_cardinality")
    private Integer maxCardinality;

    @Column(name = "extensible")
    private Boolean extensible;

    /**
     * The column is NOT NULL, so validFrom must be set before flush, while validTo below may stay
     * null.
     */
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * Owning side of PartyRoleSpecificationEntity's use list; this column holds the foreign key.
     * Lazy, so it must be read while the persistence context is open.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_specification_id")
    private PartyRoleSpecificationEntity partyRoleSpecificationEntity;

    /**
     * Lazily loaded link to the shared characteristic definition; this side holds the foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_spec_char_id")
    private PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity;

    /**
     * Starts empty so the add helper works on a new instance. There is no orphanRemoval, so taking
     * a child out of this list alone leaves its row in place.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicUseEntity")
    private List<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseEntities = new ArrayList<>();

    /**
     * Values held by party roles for this use; cascade ALL also removes them when this use is
     * removed.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecCharacteristicUseEntity")
    private List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities;

    /**
     * Sets the back-reference first, because the child's field owns the foreign key under
     * mappedBy. The parameter is a spec value use despite the method name.
     */
    public void addPartyRoleCharacteristicValueUseEntity(PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity) {
        // If the child already pointed at another use, this repoints it, but that other use's list
        // keeps the child in memory until it is reloaded.
        partyRoleSpecCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicUseEntity(this);
        // A plain list add, so adding the same child twice holds it twice in memory.
        this.partyRoleSpecCharacteristicValueUseEntities.add(partyRoleSpecCharacteristicValueUseEntity);
    }

    public Long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public PartyRoleSpecCharacteristicUseEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PartyRoleSpecCharacteristicUseEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getDistinctive() {
        return distinctive;
    }

    public PartyRoleSpecCharacteristicUseEntity setDistinctive(Boolean distinctive) {
        this.distinctive = distinctive;
        return this;
    }

    public Boolean getCanBeOverridden() {
        return canBeOverridden;
    }

    public PartyRoleSpecCharacteristicUseEntity setCanBeOverridden(Boolean canBeOverridden) {
        this.canBeOverridden = canBeOverridden;
        return this;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public PartyRoleSpecCharacteristicUseEntity setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
        return this;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public PartyRoleSpecCharacteristicUseEntity setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
        return this;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public PartyRoleSpecCharacteristicUseEntity setExtensible(Boolean extensible) {
        this.extensible = extensible;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public PartyRoleSpecificationEntity getPartyRoleSpecificationEntity() {
        return partyRoleSpecificationEntity;
    }

    /**
     * Sets only this side. The specification's use list is not updated in memory, so add the use
     * there too if that list is read before a reload.
     */
    public PartyRoleSpecCharacteristicUseEntity setPartyRoleSpecificationEntity(PartyRoleSpecificationEntity partyRoleSpecificationEntity) {
        this.partyRoleSpecificationEntity = partyRoleSpecificationEntity;
        return this;
    }

    public PartyRoleSpecCharacteristicEntity getPartyRoleSpecCharacteristicEntity() {
        return partyRoleSpecCharacteristicEntity;
    }

    /**
     * Same one-sided rule: the characteristic's own use list is left unchanged.
     */
    public PartyRoleSpecCharacteristicUseEntity setPartyRoleSpecCharacteristicEntity(PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity) {
        this.partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicEntity;
        return this;
    }

    public List<PartyRoleSpecCharacteristicValueUseEntity> getPartyRoleSpecCharacteristicValueUseEntities() {
        return partyRoleSpecCharacteristicValueUseEntities;
    }

    /**
     * Replaces the whole list without touching its elements, so each child still needs its
     * back-reference set or it is saved with a null link.
     */
    public PartyRoleSpecCharacteristicUseEntity setPartyRoleSpecCharacteristicValueUseEntities(List<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseEntities) {
        this.partyRoleSpecCharacteristicValueUseEntities = partyRoleSpecCharacteristicValueUseEntities;
        return this;
    }

    /**
     * On a new instance this returns null, because the field has no initializer, unlike the spec
     * value use list. Once the entity is loaded, Hibernate supplies a collection.
     */
    public List<PartyRoleCharacteristicValueUseEntity> getPartyRoleCharacteristicValueUseEntities() {
        return partyRoleCharacteristicValueUseEntities;
    }

    /**
     * Like the other list setter, it leaves each element's use field as it was.
     */
    public PartyRoleSpecCharacteristicUseEntity setPartyRoleCharacteristicValueUseEntities(List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities) {
        this.partyRoleCharacteristicValueUseEntities = partyRoleCharacteristicValueUseEntities;
        return this;
    }
}
