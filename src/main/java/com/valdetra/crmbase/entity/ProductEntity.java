/*
 * Maps one row of tbl_product: a named product with a required start date, an optional end date,
 * and optional links to a status, an offering, a party role, a specification, a subscriber and a
 * business interaction. Channel placements and characteristic value uses are children that cascade
 * with the product and are owned by their productEntity reference. addProductChannelEntity is the
 * one method that writes both sides of a link; every other method only reads or replaces a field.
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
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.List;

@Entity
@Table(name = "tbl_product", schema = "APPSAN_CRM")
public class ProductEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
    @Column(nullable = false)
    private String name;
    @Column()
    private String description;
    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;
    @Column(name = "oss_id")
    private Long ossId;

    /**
     * The status is a foreign key to a ProductStatusEntity row, held in the column named status,
     * not a text value.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "status")
    private ProductStatusEntity status;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_offer_id")
    private ProductOfferingEntity productOfferingEntity;

    /**
     * Owning side of PartyRoleEntity.productEntities, so the party_role_id link is written from here.
     * The column may be null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_spec_id")
    private ProductSpecificationEntity productSpecificationEntity;

    /**
     * Cascaded children: persisting or removing the product does the same to each channel row
     * listed here, and on a new instance the list is null until it is set or loaded.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productEntity", fetch = FetchType.LAZY)
    private List<ProductChannelEntity> productChannelEntities;

    /**
     * Same cascade for characteristic value uses, each owned through its productEntity field.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productEntity", fetch = FetchType.LAZY)
    private List<ProductCharacteristicValueUseEntity> productCharacteristicValueUseEntities;

    /**
     * No fetch type is given and a one-to-one defaults to eager, so loading a product also loads
     * its business interaction, unlike the lazy links around it.
     */
    @OneToOne
    @JoinColumn(name = "business_interaction_id", referencedColumnName = "id")
    private BusinessInteractionEntity businessInteractionEntity;

    /**
     * Optional subscriber_id link, loaded lazily.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subscriber_id")
    private SubscriberEntity subscriberEntity;


    public List<ProductCharacteristicValueUseEntity> getProductCharacteristicValueUseEntities() {
        return productCharacteristicValueUseEntities;
    }

    public void setProductCharacteristicValueUseEntities(List<ProductCharacteristicValueUseEntity> productCharacteristicValueUseEntities) {
        this.productCharacteristicValueUseEntities = productCharacteristicValueUseEntities;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getValidTo() {
        return validTo;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Long getOssId() {
        return ossId;
    }

    public PartyRoleEntity getPartyRoleEntity() {
        return partyRoleEntity;
    }

    public ProductStatusEntity getStatus() {
        return status;
    }

    public ProductOfferingEntity getProductOfferingEntity() {
        return productOfferingEntity;
    }

    public List<ProductChannelEntity> getProductChannelEntities() {
        return productChannelEntities;
    }

    public BusinessInteractionEntity getBusinessInteractionEntity() {
        return businessInteractionEntity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setOssId(Long ossId) {
        this.ossId = ossId;
    }

    public void setStatus(ProductStatusEntity status) {
        this.status = status;
    }

    public void setProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        this.productOfferingEntity = productOfferingEntity;
    }

    /**
     * Replacing the list does not set productEntity on its elements; each channel needs its own
     * setProductEntity call for product_id to be written.
     */
    public void setProductChannelEntities(List<ProductChannelEntity> productChannelEntities) {
        this.productChannelEntities = productChannelEntities;
    }

    public void setBusinessInteractionEntity(BusinessInteractionEntity businessInteractionEntity) {
        this.businessInteractionEntity = businessInteractionEntity;
    }

    /**
     * Sets the channel's product first, because the channel's productEntity field is what writes
     * product_id; the add only keeps the loaded list in step. productChannelEntities must already
     * be non-null, either loaded or set through setProductChannelEntities.
     */
    public void addProductChannelEntity(ProductChannelEntity productChannelEntity) {
        productChannelEntity.setProductEntity(this);
        productChannelEntities.add(productChannelEntity);
    }

    /**
     * Changing this reference moves the product's party_role_id; PartyRoleEntity.productEntities
     * is not touched here, so an already loaded role keeps its old list until it is reloaded.
     */
    public void setPartyRoleEntity(PartyRoleEntity partyRoleEntity) {
        this.partyRoleEntity = partyRoleEntity;
    }


    public ProductSpecificationEntity getProductSpecificationEntity() {
        return productSpecificationEntity;
    }

    public void setProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity) {
        this.productSpecificationEntity = productSpecificationEntity;
    }

    public SubscriberEntity getSubscriberEntity() {
        return subscriberEntity;
    }

    public void setSubscriberEntity(SubscriberEntity subscriberEntity) {
        this.subscriberEntity = subscriberEntity;
    }
}
