/*
 * Holds one characteristic as attached to a specification, linking the two through the primitive
 * ids productSpecificationId and productCharacteristicId. It also carries its own flags,
 * cardinalities, validity window and a list of value uses. Every setter stores its argument and
 * returns this for chaining; only the five boxed setters transform their input. No setter checks
 * ranges or cross-field rules, so keeping the values consistent rests with the caller.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for a characteristic as used by one product specification. Boxed setters turn
 * null into false or 0, so every flag and cardinality getter returns a primitive.
 */
public class ProductSpecCharacteristicUse {
    private long id;
    private String name;
    private String description;
    private boolean unique;
    /**
     * Reached only through the boxed setter, so this flag is never left undefined: it is false
     * unless true was passed.
     */
    private boolean canBeOverridden;
    private int minCardinality;
    private int maxCardinality;
    private boolean extensible;
    private Date validFrom;
    private Date validTo;
    /**
     * Both link ids are primitive and read as 0 when never set, so an unset link looks the same as
     * an id of 0.
     */
    private long productSpecificationId;
    private long productCharacteristicId;
    /**
     * Stays null until set; add needs a list, empty or not.
     */
    private List<ProductSpecCharacteristicValueUse> productSpecCharacteristicValueUses;

    public long getId() {
        return id;
    }

    public ProductSpecCharacteristicUse setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductSpecCharacteristicUse setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductSpecCharacteristicUse setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public ProductSpecCharacteristicUse setUnique(Boolean unique) {
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    /**
     * The accessor keeps the is prefix before the field name, so bean tools see a property named
     * canBeOverridden.
     */
    public boolean isCanBeOverridden() {
        return canBeOverridden;
    }

    public ProductSpecCharacteristicUse setCanBeOverridden(Boolean canBeOverridden) {
        // A null from a partly filled request becomes false here instead of throwing on unboxing.
        this.canBeOverridden = (canBeOverridden != null) ? canBeOverridden.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public ProductSpecCharacteristicUse setMinCardinality(Integer minCardinality) {
        // setMinCardinality(null) makes getMinCardinality() return 0, and setMinCardinality(3)
        // makes it return 3. The minimum is not checked against the maximum.
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public ProductSpecCharacteristicUse setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public ProductSpecCharacteristicUse setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductSpecCharacteristicUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductSpecCharacteristicUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getProductSpecificationId() {
        return productSpecificationId;
    }

    public ProductSpecCharacteristicUse setProductSpecificationId(long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
        return this;
    }

    public long getProductCharacteristicId() {
        return productCharacteristicId;
    }

    public ProductSpecCharacteristicUse setProductCharacteristicId(long productCharacteristicId) {
        this.productCharacteristicId = productCharacteristicId;
        return this;
    }

    public List<ProductSpecCharacteristicValueUse> getProductSpecCharacteristicValueUses() {
        return productSpecCharacteristicValueUses;
    }

    public ProductSpecCharacteristicUse setProductSpecCharacteristicValueUses(List<ProductSpecCharacteristicValueUse> productSpecCharacteristicValueUses) {
        // Stored by reference with no copy; passing null sets the field back to null.
        this.productSpecCharacteristicValueUses = productSpecCharacteristicValueUses;
        return this;
    }
}
