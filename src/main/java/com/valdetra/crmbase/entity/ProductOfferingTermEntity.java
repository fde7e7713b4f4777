package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A named term that can be assigned to offerings and bundled offerings. Both links are owned by
 * the offering side, so the helpers here change that side too.
 */
@Entity
@Table(name = "tbl_product_offering_term", schema = "APPSAN_CRM")
public class ProductOfferingTermEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    /**
     * Inverse sides (mappedBy): changes made only to these lists are not written to the join
     * tables.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "productOfferingTermEntities")
    private List<ProductOfferingEntity> productOfferingEntities = new ArrayList<>();

    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "productOfferingTermEntities")
    private List<ProductOfferingBundledEntity> productOfferingBundledEntities = new ArrayList<>();

    /**
     * Adds the link on the offering, the owning side, and mirrors it here. A pair already linked is
     * not added again.
     */
    public void addProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        if (!productOfferingEntity.getProductOfferingTermEntities().contains(this)) {
            productOfferingEntity.getProductOfferingTermEntities().add(this);
        }
        if (!this.productOfferingEntities.contains(productOfferingEntity)) {
            this.productOfferingEntities.add(productOfferingEntity);
        }
    }

    /**
     * Removes the link from the offering, the owning side, and from this list.
     */
    public void removeProductOfferingEntity(ProductOfferingEntity productOfferingEntity) {
        productOfferingEntity.getProductOfferingTermEntities().remove(this);
        this.productOfferingEntities.remove(productOfferingEntity);
    }

    /**
     * Adds the link on the bundled offering, the owning side, and mirrors it here.
     */
    public void addProductOfferingBundledEntity(ProductOfferingBundledEntity productOfferingBundledEntity) {
        if (!productOfferingBundledEntity.getProductOfferingTermEntities().contains(this)) {
            productOfferingBundledEntity.getProductOfferingTermEntities().add(this);
        }
        if (!this.productOfferingBundledEntities.contains(productOfferingBundledEntity)) {
            this.productOfferingBundledEntities.add(productOfferingBundledEntity);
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

    public List<ProductOfferingEntity> getProductOfferingEntities() {
        return productOfferingEntities;
    }

    public void setProductOfferingEntities(List<ProductOfferingEntity> productOfferingEntities) {
        this.productOfferingEntities = productOfferingEntities;
    }

    public List<ProductOfferingBundledEntity> getProductOfferingBundledEntities() {
        return productOfferingBundledEntities;
    }

    public void setProductOfferingBundledEntities(List<ProductOfferingBundledEntity> productOfferingBundledEntities) {
        this.productOfferingBundledEntities = productOfferingBundledEntities;
    }
}
