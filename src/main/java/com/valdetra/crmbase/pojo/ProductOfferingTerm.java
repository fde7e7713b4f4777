package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.ProductOfferingTermEntity;

/**
 * A named offering term. The name is its key: ProductOfferingTermService finds and assigns terms
 * by name.
 */
public class ProductOfferingTerm {

    private long id;
    private String name;

    /**
     * Only basic fields are read, so this works outside a transaction.
     */
    public static ProductOfferingTerm fromEntity(ProductOfferingTermEntity productOfferingTermEntity) {
        return new ProductOfferingTerm().setId(productOfferingTermEntity.getId())
                .setName(productOfferingTermEntity.getName());
    }

    /**
     * A new entity without id, so saving it inserts a row.
     */
    public ProductOfferingTermEntity toEntity() {
        ProductOfferingTermEntity productOfferingTermEntity = new ProductOfferingTermEntity();
        updateEntity(productOfferingTermEntity);
        return productOfferingTermEntity;
    }

    public ProductOfferingTermEntity updateEntity(ProductOfferingTermEntity productOfferingTermEntity) {
        productOfferingTermEntity.setName(name);
        return productOfferingTermEntity;
    }

    public long getId() {
        return id;
    }

    public ProductOfferingTerm setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductOfferingTerm setName(String name) {
        this.name = name;
        return this;
    }
}
