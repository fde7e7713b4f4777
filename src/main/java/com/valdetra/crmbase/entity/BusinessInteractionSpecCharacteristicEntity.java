/*
 * A JPA entity for tbl_business_interaction_spec_char: a named characteristic definition with
 * cardinality bounds, flags, a validity window and a value type. It cascades all operations to its
 * allowed values and to its uses, and values removed from the list are deleted. It also holds a
 * lazy many-to-many to specification types through a join table. The two add helpers work
 * differently: the value helper sets both sides of the link, while the type helper only adds to
 * this entity's set, which owns the join table.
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

@Entity
@Table(name = "tbl_business_interaction_spec_char", schema = "APPSAN_CRM")
public class BusinessInteractionSpecCharacteristicEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Names are unique across the table, so a second characteristic with the same name fails with
     * a constraint violation when it is flushed.
     */
    @Column(nullable = false, unique = true)
    private String name;

    /**
     * A Boolean wrapper, so it can be null. Its accessors are getConfigurable and setConfigurable,
     * not isConfigurable.
     */
    @Column(name = "is_configurable")
    private Boolean isConfigurable;

    /**
     * Both bounds are nullable Integers, and neither setter compares the minimum with the maximum.
     */
    @Column(name = "min_cardinality")
    private Integer minCardinality;

    @Column(name = "max_cardinality")
    private Integer maxCardinality;

    @Column
    private String description;

    @Column
    private Boolean distinctive;

    @Column
    private Boolean extensible;

    @Column(name = "valid_from" , nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    /**
     * A many-to-one with no fetch type given, so the value type loads eagerly with the
     * characteristic.
     */
    @ManyToOne
    @JoinColumn(name = "value_type_id")
    private ValueTypeEntity valueTypeEntity;

    /**
     * This is the inverse side: the use entity's businessInteractionSpecCharacteristicEntity field
     * holds the foreign key. Cascade ALL carries persist and remove from a characteristic to its
     * uses. The list has no initializer, so it is null on a new instance until it is set or
     * loaded.
     */
    @OneToMany(cascade = CascadeType.ALL , mappedBy = "businessInteractionSpecCharacteristicEntity")
    private List<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntities;

    /**
     * The back-reference is set first because the value entity holds the foreign key. Adding the
     * value to the list without it would save the value row with no link to this characteristic.
     */
    public void addBusinessInteractionSpecCharacteristicValueEntity(BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        businessInteractionSpecCharacteristicValueEntity.setBusinessInteractionSpecCharacteristicEntity(this);
        this.businessInteractionSpecCharacteristicValueEntities.add(businessInteractionSpecCharacteristicValueEntity);
    }

    /**
     * Starts empty so the add helper works on a new instance; cascade ALL saves and removes these
     * values together with the characteristic, and a value dropped from the list is deleted.
     */
    @OneToMany(cascade = CascadeType.ALL , mappedBy = "businessInteractionSpecCharacteristicEntity", orphanRemoval = true)
    private List<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntities = new ArrayList<>();

    /**
     * This entity declares the JoinTable, so it owns the link. On flush the join rows are written
     * from this set alone, and the helper touches nothing on the type side.
     */
    public void addBusinessInteractionSpecificationTypeEntity(BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity) {
        this.businessInteractionSpecificationTypeEntities.add(businessInteractionSpecificationTypeEntity);
    }

    public Set<BusinessInteractionSpecificationTypeEntity> getBusinessInteractionSpecificationTypeEntities() {
        return businessInteractionSpecificationTypeEntities;
    }

    /**
     * Because this side owns the join table, a replaced set has its join rows rewritten on flush
     * to match the new contents.
     */
    public BusinessInteractionSpecCharacteristicEntity setBusinessInteractionSpecificationTypeEntities(Set<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntities) {
        this.businessInteractionSpecificationTypeEntities = businessInteractionSpecificationTypeEntities;
        return this;
    }

    /**
     * Loaded lazily, so reading the set needs an open persistence context. Each pair of
     * characteristic id and type id is one row in tbl_business_Interaction_spec_type_char.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(schema = "APPSAN_CRM", name = "tbl_business_Interaction_spec_type_char" , joinColumns=@JoinColumn(name = "business_Interaction_spec_char_Id") , inverseJoinColumns = @JoinColumn(name = "business_Interaction_spec_type_Id"))
    private Set<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntities =  new HashSet<BusinessInteractionSpecificationTypeEntity>();




    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecCharacteristicEntity setName(String name) {
        this.name = name;
        return this;
    }

    public Boolean getConfigurable() {
        return isConfigurable;
    }

    /**
     * Writes the isConfigurable field that backs the is_configurable column.
     */
    public BusinessInteractionSpecCharacteristicEntity setConfigurable(Boolean configurable) {
        isConfigurable = configurable;
        return this;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public BusinessInteractionSpecCharacteristicEntity setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
        return this;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public BusinessInteractionSpecCharacteristicEntity setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecCharacteristicEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getDistinctive() {
        return distinctive;
    }

    public BusinessInteractionSpecCharacteristicEntity setDistinctive(Boolean distinctive) {
        this.distinctive = distinctive;
        return this;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public BusinessInteractionSpecCharacteristicEntity setExtensible(Boolean extensible) {
        this.extensible = extensible;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public ValueTypeEntity getValueTypeEntity() {
        return valueTypeEntity;
    }

    public BusinessInteractionSpecCharacteristicEntity setValueTypeEntity(ValueTypeEntity valueTypeEntity) {
        this.valueTypeEntity = valueTypeEntity;
        return this;
    }

    public List<BusinessInteractionSpecCharacteristicUseEntity> getBusinessInteractionSpecCharacteristicUseEntities() {
        return businessInteractionSpecCharacteristicUseEntities;
    }

    /**
     * This list is the inverse side, so replacing it changes no foreign key. Only each use's own
     * characteristic field decides the link.
     */
    public BusinessInteractionSpecCharacteristicEntity setBusinessInteractionSpecCharacteristicUseEntities(List<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntities) {
        this.businessInteractionSpecCharacteristicUseEntities = businessInteractionSpecCharacteristicUseEntities;
        return this;
    }

    public List<BusinessInteractionSpecCharacteristicValueEntity> getBusinessInteractionSpecCharacteristicValueEntities() {
        return businessInteractionSpecCharacteristicValueEntities;
    }

    /**
     * With orphanRemoval, Hibernate rejects at flush a managed entity whose tracked list was
     * swapped for a new instance, so changes to a loaded entity go through the existing list.
     */
    public BusinessInteractionSpecCharacteristicEntity setBusinessInteractionSpecCharacteristicValueEntities(List<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntities) {
        this.businessInteractionSpecCharacteristicValueEntities = businessInteractionSpecCharacteristicValueEntities;
        return this;
    }
}
