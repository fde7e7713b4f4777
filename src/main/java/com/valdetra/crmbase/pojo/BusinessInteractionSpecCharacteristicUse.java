/*
 * Data holder for one use of a characteristic within a business interaction specification: a local
 * name and description, flags, cardinality bounds, a validity window, the ids of the specification
 * and the characteristic, and the list of value uses. Every setter returns this so calls chain.
 * The flag and bound setters take boxed values and turn null into false or 0. The two link ids
 * take primitive longs and have no null handling. Unlike BusinessInteractionSpecCharacteristic, it
 * refers to the characteristic only by id.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

public class BusinessInteractionSpecCharacteristicUse {

    private long id;
    private String name;
    private String description;
    private boolean unique;
    /**
     * Like the other flags, this is primitive and therefore false until it is set. A null passed
     * to its setter also becomes false.
     */
    private boolean canBeOverridden;
    private int minCardinality;
    private int maxCardinality;
    private boolean extensible;
    private Date validFrom;
    private Date validTo;
    /**
     * The link ids are primitive longs and read 0 until set.
     */
    private long businessInteractionSpecificationId;
    private long businessInteractionCharacteristicId;
    /**
     * Holds the value uses belonging to this characteristic use. It is null until the setter is
     * called.
     */
    private List<BusinessInteractionSpecCharacteristicValueUse> businessInteractionSpecCharacteristicValueUses;

    public List<BusinessInteractionSpecCharacteristicValueUse> getBusinessInteractionSpecCharacteristicValueUses() {
        return businessInteractionSpecCharacteristicValueUses;
    }

    /**
     * Stores the list by reference, not a copy.
     */
    public BusinessInteractionSpecCharacteristicUse setBusinessInteractionSpecCharacteristicValueUses(List<BusinessInteractionSpecCharacteristicValueUse> businessInteractionSpecCharacteristicValueUses) {
        this.businessInteractionSpecCharacteristicValueUses = businessInteractionSpecCharacteristicValueUses;
        return this;
    }

    public long getId() {
        return id;
    }

    public BusinessInteractionSpecCharacteristicUse setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BusinessInteractionSpecCharacteristicUse setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public BusinessInteractionSpecCharacteristicUse setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public BusinessInteractionSpecCharacteristicUse setUnique(Boolean unique) {
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    public boolean isCanBeOverridden() {
        return canBeOverridden;
    }

    /**
     * A null argument becomes false. For example, setCanBeOverridden(null) followed by
     * isCanBeOverridden() returns false.
     */
    public BusinessInteractionSpecCharacteristicUse setCanBeOverridden(Boolean canBeOverridden) {
        this.canBeOverridden = (canBeOverridden != null) ? canBeOverridden.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public BusinessInteractionSpecCharacteristicUse setMinCardinality(Integer minCardinality) {
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public BusinessInteractionSpecCharacteristicUse setMaxCardinality(Integer maxCardinality) {
        // No check against minCardinality is made, and null becomes 0. For example,
        // setMaxCardinality(null) with min 2 leaves max 0 and min 2.
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public BusinessInteractionSpecCharacteristicUse setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public BusinessInteractionSpecCharacteristicUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public BusinessInteractionSpecCharacteristicUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getBusinessInteractionSpecificationId() {
        return businessInteractionSpecificationId;
    }

    /**
     * Takes a primitive long, so passing a null Long throws a NullPointerException during
     * unboxing. This differs from the boxed setters above, which turn null into 0.
     */
    public BusinessInteractionSpecCharacteristicUse setBusinessInteractionSpecificationId(long businessInteractionSpecificationId) {
        this.businessInteractionSpecificationId = businessInteractionSpecificationId;
        return this;
    }

    public long getBusinessInteractionCharacteristicId() {
        return businessInteractionCharacteristicId;
    }

    public BusinessInteractionSpecCharacteristicUse setBusinessInteractionCharacteristicId(long businessInteractionCharacteristicId) {
        this.businessInteractionCharacteristicId = businessInteractionCharacteristicId;
        return this;
    }
}
