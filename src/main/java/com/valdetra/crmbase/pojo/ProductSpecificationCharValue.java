/*
 * Holds one characteristic value of a product specification: the specification id, the
 * characteristic use name, the value text and the id of the chosen characteristic value. Instances
 * come from the full constructor, from the no-argument constructor plus setters, or from
 * fromInterface, which copies the four fields of an IProductSpecificationCharValue into this
 * mutable class.
 */
package com.valdetra.crmbase.pojo;

public class ProductSpecificationCharValue {
    /**
     * Ids are boxed Longs, so any of them can stay null after the no-argument constructor or a
     * copy from a source that returns null.
     */
    private Long productSpecificationId;
    private String specCharUseName;
    private String value;
    private Long specCharValueId;

    public ProductSpecificationCharValue() {
    }

    public ProductSpecificationCharValue(Long productSpecificationId, String specCharUseName, String value, Long specCharValueId) {
        this.productSpecificationId = productSpecificationId;
        this.specCharUseName = specCharUseName;
        this.value = value;
        this.specCharValueId = specCharValueId;
    }

    public Long getProductSpecificationId() {
        return productSpecificationId;
    }

    public void setProductSpecificationId(Long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
    }

    public String getSpecCharUseName() {
        return specCharUseName;
    }

    public void setSpecCharUseName(String specCharUseName) {
        this.specCharUseName = specCharUseName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getSpecCharValueId() {
        return specCharValueId;
    }

    public void setSpecCharValueId(Long specCharValueId) {
        this.specCharValueId = specCharValueId;
    }

    /**
     * Each of the four source getters is copied one to one into a new instance. A null source
     * throws NullPointerException at the first getter call.
     */
    public static ProductSpecificationCharValue fromInterface(IProductSpecificationCharValue iProductSpecificationCharValue) {
        ProductSpecificationCharValue productSpecificationCharValue = new ProductSpecificationCharValue();
        productSpecificationCharValue.setProductSpecificationId(iProductSpecificationCharValue.getProductSpecificationId());
        productSpecificationCharValue.setSpecCharUseName(iProductSpecificationCharValue.getSpecCharUseName());
        productSpecificationCharValue.setValue(iProductSpecificationCharValue.getValue());
        productSpecificationCharValue.setSpecCharValueId(iProductSpecificationCharValue.getSpecCharValueId());
        return productSpecificationCharValue;
    }
}
