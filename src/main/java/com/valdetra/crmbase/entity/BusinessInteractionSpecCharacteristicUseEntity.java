/*
 * A JPA entity for tbl_business_interaction_spec_char_use. It applies a characteristic to a
 * business interaction specification with its own name, description, flags, cardinality and
 * validity window. It has lazy many-to-one links to the specification and to the characteristic,
 * and it owns the foreign key behind the characteristic's list of uses. It also keeps two
 * one-to-many lists that cascade all operations. One holds
 * BusinessInteractionSpecCharacteristicValueUseEntity rows, starts empty and has an add helper.
 * The other holds BusinessInteractionCharacteristicValueUseEntity rows and has no initializer.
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

@Entity
@Table(name = "tbl_business_interaction_spec_char_use", schema = "APPSAN_CRM")
public class BusinessInteractionSpecCharacteristicUseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * The name is required but, unlike a characteristic's name, not unique, so several uses can
     * share one.
     */
    @Column(nullable = false)
    private String name;

    @Column
    private String description;

    @Column
    private Boolean distinctive;

    /**
     * A Boolean wrapper stored in can_be_overridden, so it can be null as well as true or false.
     */
    @Column(name = "can_be_overridden")
    private Boolean canBeOverridden;

    /**
     * These bounds are stored apart from the linked characteristic's own min and max, and nothing
     * here reads one from the other.
     */
    @Column(name = "min_cardinality")
    private Integer minCardinality;

    @Column(name = "max_cardinality")
    private Integer maxCardinality;

    @Column
    private Boolean extensible;

    @Column(name = "valid_from" , nullable = false)
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;



    /**
     * Loaded lazily, so reading it outside an open persistence context fails. Its column,
     * business_Interaction_id, holds the specification's id.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BusinessInteractionSpecificationEntity.class)
    @JoinColumn(name = "business_Interaction_id")
    private BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity;

    /**
     * Starts empty so the add helper works on a new instance. The owning side is the
     * businessInteractionSpecCharacteristicUseEntity field of the value-use entity.
     */
    @OneToMany(cascade = CascadeType.ALL , mappedBy = "businessInteractionSpecCharacteristicUseEntity")
    private List<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntities = new ArrayList<>();

    /**
     * The helper adds to businessInteractionSpecCharacteristicValueUseEntities, not to the other
     * value-use list. It sets the back-reference first, because that field holds the foreign key
     * written on insert.
     */
    public void addBusinessInteractionCharacteristicValueUseEntity(BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity){
        businessInteractionSpecCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicUseEntity(this);
        this.businessInteractionSpecCharacteristicValueUseEntities.add(businessInteractionSpecCharacteristicValueUseEntity);
    }

    /**
     * Lazy, and the owning side of the characteristic's uses list: this field sets
     * business_Interaction_spec_char_id, whatever that list contains.
     */
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = BusinessInteractionSpecCharacteristicEntity.class)
    @JoinColumn(name = "business_Interaction_spec_char_id")
    private BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity;

    /**
     * Mapped by the field of the same name in BusinessInteractionCharacteristicValueUseEntity.
     * Cascade ALL persists and removes those rows together with this use. The list is null on a
     * new instance until it is set or loaded.
     */
    @OneToMany(cascade = CascadeType.ALL , mappedBy = "businessInteractionSpecCharacteristicUseEntity")
    private List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities;


    public Long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setDescription(String description) {
        this.description = description;
        return this;
    }

    public Boolean getDistinctive() {
        return distinctive;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setDistinctive(Boolean distinctive) {
        this.distinctive = distinctive;
        return this;
    }

    public Boolean getCanBeOverridden() {
        return canBeOverridden;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setCanBeOverridden(Boolean canBeOverridden) {
        this.canBeOverridden = canBeOverridden;
        return this;
    }

    public Integer getMinCardinality() {
        return minCardinality;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setMinCardinality(Integer minCardinality) {
        this.minCardinality = minCardinality;
        return this;
    }

    public Integer getMaxCardinality() {
        return maxCardinality;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = maxCardinality;
        return this;
    }

    public Boolean getExtensible() {
        return extensible;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setExtensible(Boolean extensible) {
        this.extensible = extensible;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicUseEntity setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public BusinessInteractionSpecificationEntity getBusinessInteractionSpecificationEntity() {
        return businessInteractionSpecificationEntity;
    }

    /**
     * Only this setter writes the link to the specification, because no list is mapped back to it
     * from this side.
     */
    public BusinessInteractionSpecCharacteristicUseEntity setBusinessInteractionSpecificationEntity(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        this.businessInteractionSpecificationEntity = businessInteractionSpecificationEntity;
        return this;
    }

    public List<BusinessInteractionSpecCharacteristicValueUseEntity> getBusinessInteractionSpecCharacteristicValueUseEntities() {
        return businessInteractionSpecCharacteristicValueUseEntities;
    }

    /**
     * Replacing this list changes no foreign key. Each element must still have its own
     * back-reference set, or it is saved with no link.
     */
    public BusinessInteractionSpecCharacteristicUseEntity setBusinessInteractionSpecCharacteristicValueUseEntities(List<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntities) {
        this.businessInteractionSpecCharacteristicValueUseEntities = businessInteractionSpecCharacteristicValueUseEntities;
        return this;
    }

    public BusinessInteractionSpecCharacteristicEntity getBusinessInteractionSpecCharacteristicEntity() {
        return businessInteractionSpecCharacteristicEntity;
    }

    /**
     * Setting the characteristic here is what links the use in the database. Adding the use to the
     * characteristic's list has no effect on that link.
     */
    public BusinessInteractionSpecCharacteristicUseEntity setBusinessInteractionSpecCharacteristicEntity(BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) {
        this.businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicEntity;
        return this;
    }

    public List<BusinessInteractionCharacteristicValueUseEntity> getBusinessInteractionCharacteristicValueUseEntities() {
        return businessInteractionCharacteristicValueUseEntities;
    }

    /**
     * Replacing the list has the same limit: only each element's
     * businessInteractionSpecCharacteristicUseEntity field decides which use it belongs to.
     */
    public BusinessInteractionSpecCharacteristicUseEntity setBusinessInteractionCharacteristicValueUseEntities(List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities) {
        this.businessInteractionCharacteristicValueUseEntities = businessInteractionCharacteristicValueUseEntities;
        return this;
    }
}
