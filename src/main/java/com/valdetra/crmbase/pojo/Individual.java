package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.entity.IndividualNameEntity;
import com.valdetra.crmbase.entity.PartyEntity;

import java.util.Comparator;
import java.util.Date;

/**
 * View of a party that is an individual: party validity and active flag, gender, and one name
 * record.
 */
public class Individual {

    private long id;
    private boolean active;
    private Date validFrom;
    private Date validTo;
    private boolean gender;
    private String title;
    private String firstName;
    private String lastName;

    /**
     * Uses the name record with the highest id, the latest one.
     */
    public static Individual fromEntity(PartyEntity partyEntity) {
        return fromEntity(partyEntity, partyEntity.getIndividualEntity().getIndividualNameEntities().stream()
                .max(Comparator.comparing(IndividualNameEntity::getId))
                .orElse(null));
    }

    /**
     * Validity and active flag come from the party and gender from its individual. The name fields
     * come only from the given record.
     */
    public static Individual fromEntity(PartyEntity partyEntity, IndividualNameEntity individualNameEntity) {
        Individual individual = new Individual();
        individual.setId(partyEntity.getId());
        individual.setValidFrom(partyEntity.getValidFrom());
        individual.setValidTo(partyEntity.getValidTo());
        individual.setActive(partyEntity.isActive());
        individual.setGender(partyEntity.getIndividualEntity().isGender());
        // With a null name record, title, first name and last name stay null.
        if (individualNameEntity != null) {
            individual.setTitle(individualNameEntity.getTitle());
            individual.setFirstName(individualNameEntity.getFirstName());
            individual.setLastName(individualNameEntity.getLastName());
        }
        return individual;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public boolean getGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
