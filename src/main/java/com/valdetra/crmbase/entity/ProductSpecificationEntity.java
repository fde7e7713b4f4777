/*
 * JPA entity that maps one row of APPSAN_CRM.tbl_product_specification and links it to a party
 * role, its versions, its types, its offerings and its characteristic uses. Versions, offerings
 * and characteristic uses are mapped by a productSpecificationEntity field on the child side, so a
 * child is linked only when that field points back here. Types are linked through a join table
 * that this side owns. The add helpers set both sides of a link together, while the plain setters
 * replace a collection as given. The constructor creates only the version list, so the offering
 * and characteristic-use lists stay null until they are set or loaded.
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
@Table(name="tbl_product_specification", schema = "APPSAN_CRM")
public class ProductSpecificationEntity {

    /**
     * The database identity column assigns the key, so it stays null on a new instance until the
     * insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="id")
    private Long id;

    @Column(nullable = false)
    private String name;

    @Column
    private String description;

    @Column(name="product_number")
    private String productNumber;

    /**
     * Nullable, unlike validFrom, so a specification can have an open end date.
     */
    @Column(name="valid_to")
    private Date validTo;

    @Column(name="valid_from",nullable = false)
    private Date validFrom;

    /**
     * Loaded lazily through the party_role_id column, so first access needs an open persistence
     * context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;

    /**
     * A primitive byte, so a new instance holds 0 until it is set.
     */
    @Column(name="life_cycle_status",nullable = false)
    private byte lifeCycleStatus;

    /**
     * With orphanRemoval, taking a version out of this list deletes its row on flush, and every
     * operation cascades to the versions. The foreign key sits on the version side, so a version
     * is saved with a link only if its back-reference points here.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productSpecificationEntity", fetch = FetchType.LAZY, orphanRemoval = true)
    private List<ProductSpecificationVersionEntity> productSpecificationVersionEntities;

    /**
     * This side owns the join table. product_spec_Id holds this entity's key and
     * product_spec_type_Id holds the type's key. The set is loaded eagerly and starts empty, so
     * contains and add work on a new instance.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
            schema="APPSAN_CRM",
            name = "tbl_product_spec_type_product_spec",
            joinColumns = @JoinColumn(name = "product_spec_Id"),
            inverseJoinColumns = @JoinColumn(name = "product_spec_type_Id"))
    private Set<ProductSpecificationTypeEntity> productSpecificationTypeEntities = new HashSet<>();
    
    /**
     * Cascades every operation to the offerings but has no orphan removal, so dropping an offering
     * from the list does not delete it. The field starts null.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "productSpecificationEntity")
    private List<ProductOfferingEntity> productOfferingEntities;
    
    /**
     * With no fetch given, JPA's default for one-to-many applies, which is lazy. The field starts
     * null until it is set or loaded.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productSpecificationEntity")
    private List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities;
     
    
    /**
     * Sets the back-reference first because the version side holds the foreign key. The version
     * list must be non-null, which the constructor ensures unless a setter later replaces it with
     * null.
     */
    public void addProductSpecificationVersionEntity(ProductSpecificationVersionEntity productSpecificationVersionEntity){
        productSpecificationVersionEntity.setProductSpecificationEntity(this);
        this.productSpecificationVersionEntities.add(productSpecificationVersionEntity);
    }

    /**
     * The contains check means a type already in the set is neither added again nor told again.
     * Otherwise the type is added here and then asked to record this specification on its side.
     */
    public void addProductSpecificationTypeEntity(ProductSpecificationTypeEntity productSpecificationTypeEntity){
        if (!this.getProductSpecificationTypeEntities().contains(productSpecificationTypeEntity)) {
            this.getProductSpecificationTypeEntities().add(productSpecificationTypeEntity);
            productSpecificationTypeEntity.addProductSpecificationEntity(this);
        }
    }

    /**
     * Changes only this side's set. Because this side owns the join table, the link row is dropped
     * on flush, but the type's own collection is left unchanged here.
     */
    public void removeProductSpecificationTypeEntity(ProductSpecificationTypeEntity productSpecificationTypeEntity){
        this.productSpecificationTypeEntities.remove(productSpecificationTypeEntity);
    }

    
    public List<ProductOfferingEntity> getProductOfferingEntities() {
        return productOfferingEntities;
    }

    public void setProductOfferingEntities(List<ProductOfferingEntity> productOfferingEntities) {
        this.productOfferingEntities = productOfferingEntities;
    }

    public List<ProductSpecCharacteristicUseEntity> getProductSpecCharacteristicUseEntities() {
        return productSpecCharacteristicUseEntities;
    }

    public void setProductSpecCharacteristicUseEntities(List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities) {
        this.productSpecCharacteristicUseEntities = productSpecCharacteristicUseEntities;
    }

    /**
     * JPA needs this no-argument constructor. It also creates the version list so that
     * addProductSpecificationVersionEntity can be used before the entity is persisted.
     */
    public ProductSpecificationEntity(){
        this.productSpecificationVersionEntities = new ArrayList<>();
    }


    public List<ProductSpecificationVersionEntity> getProductSpecificationVersionEntities() {
        return productSpecificationVersionEntities;
    }

    /**
     * Replaces the list as passed and sets no back-references, unlike
     * addProductSpecificationVersionEntity.
     */
    public void setProductSpecificationVersionEntities(List<ProductSpecificationVersionEntity> productSpecificationVersionEntities) {
        this.productSpecificationVersionEntities = productSpecificationVersionEntities;
    }

    public Set<ProductSpecificationTypeEntity> getProductSpecificationTypeEntities() {
        return productSpecificationTypeEntities;
    }

    /**
     * Stores the set as passed without updating the types' side, unlike
     * addProductSpecificationTypeEntity.
     */
    public void setProductSpecificationTypeEntities(Set<ProductSpecificationTypeEntity> productSpecificationTypeEntities) {
        this.productSpecificationTypeEntities = productSpecificationTypeEntities;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public byte getLifeCycleStatus() {
        return lifeCycleStatus;
    }

    public void setLifeCycleStatus(byte lifeCycleStatus) {
        this.lifeCycleStatus = lifeCycleStatus;
    }

    public PartyRoleEntity getPartyRoleEntity() {
        return partyRoleEntity;
    }

    public void setPartyRoleEntity(PartyRoleEntity partyRoleEntity) {
        this.partyRoleEntity = partyRoleEntity;
    }
}
