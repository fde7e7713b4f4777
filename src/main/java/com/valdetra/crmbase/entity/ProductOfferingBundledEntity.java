/*
 * Maps tbl_product_offering_bundled: a named bundle with a status, an owning party role, a
 * description, a text properties column and three reserved columns. Catalogs, tags and terms are
 * many-to-many links written from this side into three join tables. The member offerings hold the
 * foreign key back to the bundle and are cascaded from it. addProductOfferingEntity sets each
 * offering's back reference before listing it, and addProductOfferingTermEntity passes the linking
 * work to the term. Catalogs have no add helper, so callers add them straight to the list.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bundle of product offerings, owned by a party role and listed in catalogs. It owns the join
 * tables to its catalogs, tags and terms.
 */
@Entity
@Table(name = "tbl_product_offering_bundled", schema = "APPSAN_CRM")
public class ProductOfferingBundledEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * columnDefinition text makes the generated column type text instead of a length-limited
     * varchar.
     */
    @Column(name = "properties", columnDefinition = "text")
    private String properties;

    @Column(name = "reserved1")
    private String reserved1;

    @Column(name = "reserved2")
    private String reserved2;

    @Column(name = "reserved3")
    private String reserved3;

    /**
     * The status column holds the id of a ProductOfferStatusEntity row, not its name.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "status")
    private ProductOfferStatusEntity status;

    /**
     * Owning side of PartyRoleEntity.productOfferingBundledEntities.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRoleEntity;

    /**
     * This side owns the join table, so only changes to this list are written to it.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_product_offering_bundled_catalog",
            joinColumns = @JoinColumn(name = "product_offering_bundled_id"),
            inverseJoinColumns = @JoinColumn(name = "product_catalog_id"))
    private List<ProductCatalogEntity> productCatalogEntities = new ArrayList<>();

    /**
     * This is a Set, so adding the same tag instance twice links it once. Whether two separate tag
     * instances count as equal depends on TagEntity's equals and hashCode.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_product_offering_bundled_tag",
            joinColumns = @JoinColumn(name = "product_offering_bundled_id"),
            inverseJoinColumns = @JoinColumn(name = "tag_id"))
    private Set<TagEntity> tagEntities = new HashSet<>();

    /**
     * Owning side of the term link; ProductOfferingTermEntity.productOfferingBundledEntities only
     * mirrors it.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_product_offering_bundled_offering_term",
            joinColumns = @JoinColumn(name = "product_offering_bundled_id"),
            inverseJoinColumns = @JoinColumn(name = "product_offering_term_id"))
    private List<ProductOfferingTermEntity> productOfferingTermEntities = new ArrayList<>();

    /**
     * The offerings are saved and removed with the bundle. With no orphanRemoval, taking one out
     * of the list does not delete its row.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productOfferingBundledEntity", fetch = FetchType.LAZY)
    private List<ProductOfferingEntity> productOfferingEntities = new ArrayList<>();

    /**
     * The back reference is set first because ProductOfferingEntity owns the
     * product_offering_bundled_id column.
     */
    public void addProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        productOfferingEntity.setProductOfferingBundledEntity(this);
        // The offering is not taken out of any earlier bundle's list. Only its reference moves to
        // this bundle.
        this.productOfferingEntities.add(productOfferingEntity);
    }

    /**
     * Unlike the other add helpers, this changes only this side.
     */
    public void addTagEntity(TagEntity tagEntity) {
        this.tagEntities.add(tagEntity);
    }

    /**
     * Adds the term on this, the owning side, and mirrors it on the term. A term already linked is
     * not added again.
     */
    public void addProductOfferingTermEntity(ProductOfferingTermEntity productOfferingTermEntity) {
        // This method does not touch productOfferingTermEntities itself and relies on the term's
        // method for both sides. Unlike ProductOfferingEntity's version it has no null check, so a
        // null term throws a NullPointerException.
        productOfferingTermEntity.addProductOfferingBundledEntity(this);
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

    /**
     * Returns the live list. This side owns tbl_product_offering_bundled_catalog, so changes to
     * the list become link rows on flush. Being a List, unlike the tag Set, nothing here stops the
     * same catalog from being added twice.
     */
    public List<ProductCatalogEntity> getProductCatalogEntities() {
        return productCatalogEntities;
    }

    public void setProductCatalogEntities(List<ProductCatalogEntity> productCatalogEntities) {
        this.productCatalogEntities = productCatalogEntities;
    }

    public Set<TagEntity> getTagEntities() {
        return tagEntities;
    }

    public void setTagEntities(Set<TagEntity> tagEntities) {
        this.tagEntities = tagEntities;
    }

    public List<ProductOfferingTermEntity> getProductOfferingTermEntities() {
        return productOfferingTermEntities;
    }

    public void setProductOfferingTermEntities(List<ProductOfferingTermEntity> productOfferingTermEntities) {
        this.productOfferingTermEntities = productOfferingTermEntities;
    }

    /**
     * To detach an offering, clear its own productOfferingBundledEntity. Changing this list alone
     * writes nothing to the offering's column.
     */
    public List<ProductOfferingEntity> getProductOfferingEntities() {
        return productOfferingEntities;
    }

    /**
     * Replacing the list does not update the offerings' back references. addProductOfferingEntity
     * sets them one offering at a time.
     */
    public void setProductOfferingEntities(List<ProductOfferingEntity> productOfferingEntities) {
        this.productOfferingEntities = productOfferingEntities;
    }
}
