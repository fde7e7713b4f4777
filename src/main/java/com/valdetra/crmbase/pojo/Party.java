package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.pojo.enums.PartyType;

/**
 * View of a party: id, type and active flag, with the individual or the organization view that its
 * type calls for.
 */
public class Party {

    private long id;
    private byte type;
    private boolean active;
    private Individual individual;
    private Organization organization;

    public Party(long id, byte type, boolean active) {
        this.id = id;
        this.type = type;
        this.active = active;
    }

    /**
     * Sets the individual or the organization view by the party's type. A party of any other type
     * gets neither.
     */
    public static Party fromEntity(PartyEntity partyEntity) {
        Party party = new Party(partyEntity.getId(), partyEntity.getType(), partyEntity.isActive());
        if (partyEntity.getType() == PartyType.INDIVIDUAL.value) {
            party.setIndividual(Individual.fromEntity(partyEntity));
        } else if (partyEntity.getType() == PartyType.ORGANIZATION.value) {
            party.setOrganization(Organization.fromEntity(partyEntity));
        }
        return party;
    }

    public long getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    public boolean getActive() {
        return active;
    }

    public Individual getIndividual() {
        return individual;
    }

    public void setIndividual(Individual individual) {
        this.individual = individual;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
