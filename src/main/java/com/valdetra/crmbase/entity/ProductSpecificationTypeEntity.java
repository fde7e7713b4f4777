package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * Lookup row for a product specification type, stored in APPSAN_CRM.tbl_product_specification_type.
 */
@Entity
@Table(name = "tbl_product_specification_type", schema = "APPSAN_CRM")
public class ProductSpecificationTypeEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "type")
    private String type;

    @Column(name = "description")
    private String description;

    /**
     * Inverse side (mappedBy): the join table tbl_product_spec_type_product_spec is written only
     * from the specification's own set. A Set, because the add helper below can add the same
     * specification twice.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "productSpecificationTypeEntities")
    private Set<ProductSpecificationEntity> productSpecificationEntities = new HashSet<>();

    /**
     * Links both sides. The specification's add stops the recursion with its contains check, and
     * only its side gets the link into the join table.
     */
    public void addProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity) {
        productSpecificationEntity.addProductSpecificationTypeEntity(this);
        this.productSpecificationEntities.add(productSpecificationEntity);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<ProductSpecificationEntity> getProductSpecificationEntities() {
        return productSpecificationEntities;
    }

    public void setProductSpecificationEntities(Set<ProductSpecificationEntity> productSpecificationEntities) {
        this.productSpecificationEntities = productSpecificationEntities;
    }
}
