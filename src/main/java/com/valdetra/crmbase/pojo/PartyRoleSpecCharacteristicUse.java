/*
 * Fluent holder for one characteristic as a party role specification uses it: it holds its own
 * name, description, flags, cardinality and validity, and points by id to both the specification
 * and the characteristic. Every setter returns this. Its value uses hang off it in a list, and
 * each of them has its own partyRoleSpecCharUseId field, so the holders form a tree from
 * specification use down to chosen values.
 */
package com.valdetra.crmbase.pojo;

import java.util.Date;
import java.util.List;

/**
 * Fluent holder for a characteristic as used by one party role specification. Boxed setters turn
 * null into false or 0; the link ids read as 0 until set, and the value-use list stays null.
 */
public class PartyRoleSpecCharacteristicUse {
    private long id;
    private String name;
    private String description;
    private boolean unique;
    /**
     * Null maps to false, so isCanBeOverridden reports false when no answer was given.
     */
    private boolean canBeOverridden;
    /**
     * Both bounds turn null into 0: setMinCardinality(null) and setMaxCardinality(3) give min 0
     * and max 3. No check orders the two.
     */
    private int minCardinality;
    private int maxCardinality;
    private boolean extensible;
    /**
     * Validity dates are kept by reference, may be null and are not ordered against each other.
     */
    private Date validFrom;
    private Date validTo;
    /**
     * Both link ids are primitive and read 0 until set; nothing here checks them against any
     * specification or characteristic.
     */
    private long partyRoleSpecificationId;
    private long partyRoleSpecCharacteristicId;
    /**
     * Null until set; the list given is kept itself, not copied.
     */
    private List<PartyRoleSpecCharacteristicValueUse> partyRoleSpecCharacteristicValueUses;

    public long getId() {
        return id;
    }

    public PartyRoleSpecCharacteristicUse setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public PartyRoleSpecCharacteristicUse setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PartyRoleSpecCharacteristicUse setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public PartyRoleSpecCharacteristicUse setUnique(Boolean unique) {
        // Unboxing comes after the null test, so null yields false rather than an exception.
        this.unique = (unique != null) ? unique.booleanValue() : false;
        return this;
    }

    public boolean isCanBeOverridden() {
        return canBeOverridden;
    }

    public PartyRoleSpecCharacteristicUse setCanBeOverridden(Boolean canBeOverridden) {
        this.canBeOverridden = (canBeOverridden != null) ? canBeOverridden.booleanValue() : false;
        return this;
    }

    public int getMinCardinality() {
        return minCardinality;
    }

    public PartyRoleSpecCharacteristicUse setMinCardinality(Integer minCardinality) {
        // The Integer is unboxed only after the null test; null gives 0.
        this.minCardinality = (minCardinality != null) ? minCardinality.intValue() : 0;
        return this;
    }

    public int getMaxCardinality() {
        return maxCardinality;
    }

    public PartyRoleSpecCharacteristicUse setMaxCardinality(Integer maxCardinality) {
        this.maxCardinality = (maxCardinality != null) ? maxCardinality.intValue() : 0;
        return this;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public PartyRoleSpecCharacteristicUse setExtensible(Boolean extensible) {
        this.extensible = (extensible != null) ? extensible.booleanValue() : false;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public PartyRoleSpecCharacteristicUse setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public PartyRoleSpecCharacteristicUse setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public long getPartyRoleSpecificationId() {
        return partyRoleSpecificationId;
    }

    public PartyRoleSpecCharacteristicUse setPartyRoleSpecificationId(long partyRoleSpecificationId) {
        this.partyRoleSpecificationId = partyRoleSpecificationId;
        return this;
    }

    public long getPartyRoleSpecCharacteristicId() {
        return partyRoleSpecCharacteristicId;
    }

    public PartyRoleSpecCharacteristicUse setPartyRoleSpecCharacteristicId(long partyRoleSpecCharacteristicId) {
        this.partyRoleSpecCharacteristicId = partyRoleSpecCharacteristicId;
        return this;
    }

    public List<PartyRoleSpecCharacteristicValueUse> getPartyRoleSpecCharacteristicValueUses() {
        return partyRoleSpecCharacteristicValueUses;
    }

    public PartyRoleSpecCharacteristicUse setPartyRoleSpecCharacteristicValueUses(List<PartyRoleSpecCharacteristicValueUse> partyRoleSpecCharacteristicValueUses) {
        this.partyRoleSpecCharacteristicValueUses = partyRoleSpecCharacteristicValueUses;
        return this;
    }
}
