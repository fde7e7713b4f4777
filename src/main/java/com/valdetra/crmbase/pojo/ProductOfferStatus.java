/*
 * Id and name pair for a product offer status, with setters returning this so a value can be built
 * in one chained expression.
 */
package com.valdetra.crmbase.pojo;

public class ProductOfferStatus {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public ProductOfferStatus setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductOfferStatus setName(String name) {
        this.name = name;
        return this;
    }
}
