/*
 * Maps one row of tbl_product_catalog: display data (name, image URL, description and type), a
 * sort position and two reserved text columns. Offerings are reached through the inverse
 * productOfferCatalogEntities list, which holds no join column. Linking an offering therefore
 * means setting this catalog on a ProductOfferCatalogEntity, not only adding the link to this
 * list. The list cascades every operation, so persist and merge reach the links as well as remove.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A product catalog. Offerings are listed in it through ProductOfferCatalogEntity rows, which hold
 * the product_catalog_id column.
 */
@Entity
@Table(name = "tbl_product_catalog", schema = "APPSAN_CRM")
public class ProductCatalogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "image_url")
    private String imageUrl;

    /**
     * The property must be called order for the OrderByOrderAsc queries, but ORDER is reserved in
     * PostgreSQL, so the column gets another name.
     */
    @Column(name = "sort_order")
    private Integer order;

    @Column(name = "description")
    private String description;

    /**
     * The reserved columns are stored as given, and this class sets no rule on their content.
     */
    @Column(name = "reserved1")
    private String reserved1;

    @Column(name = "reserved2")
    private String reserved2;

    @Column(name = "type")
    private String type;

    /**
     * Inverse side of ProductOfferCatalogEntity.productCatalogEntity; the repository's derived
     * query walks it. Removing a catalog also removes its offer-catalog links.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productCatalogEntity", fetch = FetchType.LAZY)
    private List<ProductOfferCatalogEntity> productOfferCatalogEntities = new ArrayList<>();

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This is an Integer rather than an int, so a catalog with no sort position reads back as
     * null. The mapping sets no default.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list. A link added here without its productCatalogEntity set gets no
     * catalog from this side, because this side is inverse.
     */
    public List<ProductOfferCatalogEntity> getProductOfferCatalogEntities() {
        return productOfferCatalogEntities;
    }

    /**
     * Replaces the list object. With CascadeType.ALL, links in the new list are persisted with the
     * catalog, but setting the list does not set their catalog reference.
     */
    public void setProductOfferCatalogEntities(List<ProductOfferCatalogEntity> productOfferCatalogEntities) {
        this.productOfferCatalogEntities = productOfferCatalogEntities;
    }
}
