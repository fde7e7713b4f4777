/*
 * Carries one characteristic of a product specification between layers as plain mutable state.
 * Every setter assigns a field and returns the same instance, so a caller can build one in a
 * single chained expression. The class has no logic beyond the null-to-default mapping in the
 * boxed setters. It does not check that the cardinalities or the validity dates are in order. The
 * value type is held twice, as an id and as an object, and the allowed values hang off it as a
 * list stored by reference.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for a product spec characteristic. The boxed setters turn null into false or 0,
 * so the primitive getters never return null.
 */
public class ProductSpecCharacteristic {
    private long id;
    private String name;
    /**
     * The field carries the is prefix, while the accessors are isConfigurable and setConfigurable,
     * so bean tools see a property named configurable.
     */
    private boolean isConfigurable;
    /**
     * Min and max are never compared, so a minimum above the maximum is stored as given.
     */
    private int minCardinality;
    private int maxCardinality;
    private String description;
    private boolean unique;
    private boolean extensible;
    /**
     * Date is mutable and only the reference is kept, so a caller who changes the Date afterwards
     * changes this holder too; either bound may be null.
     */
    private Date validFrom;
    private Date validTo;
    /**
     * valueTypeId is what add reads; valueType is what reads fill. Nothing keeps them in step.
     */
    private long valueTypeId;
    private ValueType valueType;
    private List<ProductSpecCharacteristicValue> productSpecCharacteristicValues;

    public long getId() {
        return id;
    }

    public ProductSpecCharacteristic setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductSpecCharacteristic setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isConfigurable() {
        return isConfigurable;
    }

    public ProductSpecCharacteristic setConfigurable(Boolean configurable) {
        // Null is tested before booleanValue is called, so unboxing never throws.
        // setConfigurable(null) gives false and setConfigurable(Boolean.TRUE) gives true.
        isConfigurable = (configurable != null) ? configurable.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public ProductSpecCharacteristic setMinCardinality(Integer minCardinality) {
        // Null becomes 0, so after the call an unset minimum cannot be told apart from an explicit
        // zero.
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public ProductSpecCharacteristic setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductSpecCharacteristic setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public ProductSpecCharacteristic setUnique(Boolean unique) {
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public ProductSpecCharacteristic setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecCharacteristic setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecCharacteristic setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getValueTypeId() {
        return valueTypeId;
    }

    public ProductSpecCharacteristic setValueTypeId(long valueTypeId) {
        this.valueTypeId = valueTypeId;
        return this;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public ProductSpecCharacteristic setValueType(ValueType valueType) {
        this.valueType = valueType;
        return this;
    }

    public List<ProductSpecCharacteristicValue> getProductSpecCharacteristicValues() {
        return productSpecCharacteristicValues;
    }

    public ProductSpecCharacteristic setProductSpecCharacteristicValues(List<ProductSpecCharacteristicValue> productSpecCharacteristicValues) {
        // The list is kept by reference, so later changes to the caller's list show through the
        // getter; null stays null.
        this.productSpecCharacteristicValues = productSpecCharacteristicValues;
        return this;
    }
}
