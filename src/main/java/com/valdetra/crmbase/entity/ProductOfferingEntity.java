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
 * A product offering built on a product specification. It may belong to a party role and to a
 * bundled offering, and is listed in catalogs and channels through link entities.
 */
@Entity
@Table(name = "tbl_product_offering", schema = "APPSAN_CRM")
public class ProductOfferingEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    @Column(name = "valid_to")
    private Date validTo;
    @Column(name = "valid_from", nullable = false)
    private Date validFrom;

    @Column(name = "properties", columnDefinition = "text")
    private String properties;

    @Column(name = "reserved1")
    private String reserved1;

    @Column(name = "reserved2")
    private String reserved2;

    @Column(name = "reserved3")
    private String reserved3;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "status")
    private ProductOfferStatusEntity status;

    /**
     * Owning side of PartyRoleEntity.productOfferingEntities. The column may be null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;

    /**
     * Owning side of ProductSpecificationEntity.productOfferingEntities. The column is
     * product_specification_id, unlike the product_spec_id of ProductEntity.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_specification_id")
    private ProductSpecificationEntity productSpecificationEntity;

    /**
     * Owning side of ProductOfferingBundledEntity.productOfferingEntities. Null for an offering
     * outside any bundle.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_offering_bundled_id")
    private ProductOfferingBundledEntity productOfferingBundledEntity;

    /**
     * Catalog and channel links are persisted and removed with the offering. With no
     * orphanRemoval, taking one out of a list does not delete its row; the services delete it by
     * id.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productOfferingEntity", fetch = FetchType.LAZY)
    private List<ProductOfferCatalogEntity> productOfferCatalogEntities = new ArrayList<>();

    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productOfferingEntity", fetch = FetchType.LAZY)
    private List<ProductOfferChannelEntity> productOfferChannelEntities = new ArrayList<>();

    /**
     * This side owns the join table, so only changes to this list are written to it.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_product_offering_offering_term",
            joinColumns = @JoinColumn(name = "product_offering_id"),
            inverseJoinColumns = @JoinColumn(name = "product_offering_term_id"))
    private List<ProductOfferingTermEntity> productOfferingTermEntities = new ArrayList<>();

    /**
     * Owning side as well; TagEntity keeps no collection of offerings.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_product_offering_tag",
            joinColumns = @JoinColumn(name = "product_offering_id"),
            inverseJoinColumns = @JoinColumn(name = "tag_id"))
    private Set<TagEntity> tagEntities = new HashSet<>();

    /**
     * The back reference is set first because ProductOfferCatalogEntity owns the product_offer_id
     * column.
     */
    public void addProductOfferCatalogEntity(ProductOfferCatalogEntity productOfferCatalogEntity) {
        productOfferCatalogEntity.setProductOfferingEntity(this);
        this.productOfferCatalogEntities.add(productOfferCatalogEntity);
    }

    public void addProductOfferChannelEntity(ProductOfferChannelEntity productOfferChannelEntity) {
        productOfferChannelEntity.setProductOfferingEntity(this);
        this.productOfferChannelEntities.add(productOfferChannelEntity);
    }

    /**
     * Adds the term on this, the owning side, and mirrors it on the term. A term already linked is
     * not added again. ProductOfferingTermService passes null for an unknown term name; null is
     * skipped.
     */
    public void addProductOfferingTermEntity(ProductOfferingTermEntity productOfferingTermEntity) {
        if (productOfferingTermEntity != null) {
            productOfferingTermEntity.addProductOfferingEntity(this);
        }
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

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public ProductOfferStatusEntity getStatus() {
        return status;
    }

    public void setStatus(ProductOfferStatusEntity status) {
        this.status = status;
    }

    public PartyRoleEntity getPartyRoleEntity() {
        return partyRoleEntity;
    }

    public void setPartyRoleEntity(PartyRoleEntity partyRoleEntity) {
        this.partyRoleEntity = partyRoleEntity;
    }

    public ProductSpecificationEntity getProductSpecificationEntity() {
        return productSpecificationEntity;
    }

    public void setProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity) {
        this.productSpecificationEntity = productSpecificationEntity;
    }

    public ProductOfferingBundledEntity getProductOfferingBundledEntity() {
        return productOfferingBundledEntity;
    }

    public void setProductOfferingBundledEntity(ProductOfferingBundledEntity productOfferingBundledEntity) {
        this.productOfferingBundledEntity = productOfferingBundledEntity;
    }

    public List<ProductOfferCatalogEntity> getProductOfferCatalogEntities() {
        return productOfferCatalogEntities;
    }

    public void setProductOfferCatalogEntities(List<ProductOfferCatalogEntity> productOfferCatalogEntities) {
        this.productOfferCatalogEntities = productOfferCatalogEntities;
    }

    public List<ProductOfferChannelEntity> getProductOfferChannelEntities() {
        return productOfferChannelEntities;
    }

    public void setProductOfferChannelEntities(List<ProductOfferChannelEntity> productOfferChannelEntities) {
        this.productOfferChannelEntities = productOfferChannelEntities;
    }

    public List<ProductOfferingTermEntity> getProductOfferingTermEntities() {
        return productOfferingTermEntities;
    }

    public void setProductOfferingTermEntities(List<ProductOfferingTermEntity> productOfferingTermEntities) {
        this.productOfferingTermEntities = productOfferingTermEntities;
    }

    public Set<TagEntity> getTagEntities() {
        return tagEntities;
    }

    public void setTagEntities(Set<TagEntity> tagEntities) {
        this.tagEntities = tagEntities;
    }
}
