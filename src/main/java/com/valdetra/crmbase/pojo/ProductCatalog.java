/*
 * Fluent holder for one product catalog, where each setter stores its argument unchanged and
 * returns this for chaining. Only id is primitive, so every other field reads null until set.
 */
package com.valdetra.crmbase.pojo;

/**
 * A product catalog. When it comes with an offering, type is the type of that offering's link to
 * the catalog.
 */
public class ProductCatalog {

    private long id;
    private String name;
    private String imageUrl;
    /**
     * Boxed, so getOrder returns null when no order was given, which keeps "no order" distinct
     * from an order of 0. Sorting by it or unboxing it needs a null check first.
     */
    private Integer order;
    private String description;
    /**
     * The two reserved fields are free text that is stored and returned unchanged, and nothing in
     * this class gives them a meaning.
     */
    private String reserved1;
    private String reserved2;
    private String type;

    public long getId() {
        return id;
    }

    public ProductCatalog setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductCatalog setName(String name) {
        this.name = name;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ProductCatalog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public Integer getOrder() {
        return order;
    }

    public ProductCatalog setOrder(Integer order) {
        this.order = order;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductCatalog setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getReserved1() {
        return reserved1;
    }

    public ProductCatalog setReserved1(String reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public String getReserved2() {
        return reserved2;
    }

    public ProductCatalog setReserved2(String reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public String getType() {
        return type;
    }

    public ProductCatalog setType(String type) {
        this.type = type;
        return this;
    }
}
