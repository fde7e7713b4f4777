/*
 * Builds a flat organization view from persistence entities. The one-argument factory picks the
 * name record with the lowest id and passes it to the two-argument factory. That factory copies
 * the party's validity dates and active flag, the organization's existence dates and, when a name
 * record is given, its disclosed and trading names. Everything else in the class is plain getters
 * and setters.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.OrganizationNameEntity;
import com.valdetra.crmbase.entity.PartyEntity;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Organization {

    /**
     * Taken from the party entity's id, not from the organization entity's id.
     */
    private long id;
    private Date existFrom;
    private Date existTo;
    private String name;  //Disclosed name of the organization
    private String tradingName; //Name under which the organization is trading or commonly known
    private Date validFrom;
    private Date validTo;
    private boolean active;

    public static Organization fromEntity(PartyEntity partyEntity) {
        List<OrganizationNameEntity> organizationNameEntities =
                partyEntity
                        .getOrganizationEntity()
                        .getOrganizationNameEntities();
        // Sorting by id ascending puts the name record with the smallest id first, e.g. ids 7, 3
        // and 5 give the record with id 3. The sort reorders the list the entity returned, in
        // place.
        organizationNameEntities.sort(Comparator.comparing(OrganizationNameEntity::getId));
        // An organization with no name records gives an empty list, and get(0) then throws
        // IndexOutOfBoundsException.
        return fromEntity(partyEntity, organizationNameEntities.get(0));
    }

    /**
     * Validity dates and the active flag come from the party, and existence dates come from its
     * organization entity, so the party's organization entity must be non-null here.
     */
    public static Organization fromEntity(PartyEntity partyEntity, OrganizationNameEntity organizationNameEntity) {
        Organization organization = new Organization();
        organization.setId(partyEntity.getId());
        organization.setValidTo(partyEntity.getValidTo());
        organization.setValidFrom(partyEntity.getValidFrom());
        organization.setActive(partyEntity.isActive());
        organization.setExistTo(partyEntity.getOrganizationEntity().getExistTo());
        organization.setExistFrom(partyEntity.getOrganizationEntity().getExistFrom());
        // A null name record leaves name and tradingName null instead of failing.
        if (organizationNameEntity != null) {
            organization.setTradingName(organizationNameEntity.getTradingName());
            organization.setName(organizationNameEntity.getName());
        }
        return organization;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getExistFrom() {
        return existFrom;
    }

    public void setExistFrom(Date existFrom) {
        this.existFrom = existFrom;
    }

    public Date getExistTo() {
        return existTo;
    }

    public void setExistTo(Date existTo) {
        this.existTo = existTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTradingName() {
        return tradingName;
    }

    public void setTradingName(String tradingName) {
        this.tradingName = tradingName;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
