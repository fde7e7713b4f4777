package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.ProductStatusEntity;

/**
 * Id and name of a product status row. Not to be confused with the enum
 * pojo.enums.ProductStatus, whose values name the rows with ids 1 and 2.
 */
public class ProductStatus {

    private long id;
    private String name;

    /**
     * Only the name is copied, so the database assigns the id of the new row.
     */
    public ProductStatusEntity toEntity() {
        ProductStatusEntity productStatusEntity = new ProductStatusEntity();
        productStatusEntity.setName(name);
        return productStatusEntity;
    }

    public static ProductStatus fromEntity(ProductStatusEntity productStatusEntity) {
        return new ProductStatus().setId(productStatusEntity.getId()).setName(productStatusEntity.getName());
    }

    public long getId() {
        return id;
    }

    public ProductStatus setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductStatus setName(String name) {
        this.name = name;
        return this;
    }
}
