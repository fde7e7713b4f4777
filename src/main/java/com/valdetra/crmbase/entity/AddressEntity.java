/*
 * Maps one row of tbl_address in the APPSAN_CRM schema to plain text fields for street address,
 * city, state and zip code. It also holds the set of party roles linked to the address through
 * tbl_party_role_address. Every field is read and written through a getter and setter pair, with
 * no checks or derived values.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Set;

/**
 * A postal address that one or more party roles share.
 */
@Entity
@Table(name = "tbl_address", schema = "APPSAN_CRM")
public class AddressEntity {
    /**
     * The database identity column assigns the id on insert, so a new address has a null id until
     * it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "address")
    private String address;

    @Column(name = "city")
    private String city;

    @Column(name = "state")
    private String state;

    /**
     * Kept as a String, so zip codes with leading zeros or letters are stored as given.
     */
    @Column(name = "zip_code")
    private String zipCode;

    /**
     * Owning side of PartyRoleEntity.addressEntities, so the link rows are written from this set.
     * No cascade: deleting an address removes only its link rows, never the roles.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_party_role_address",
            joinColumns = @JoinColumn(name = "address_id"),
            inverseJoinColumns = @JoinColumn(name = "party_role_id")
    )
    private Set<PartyRoleEntity> partyRoleEntities = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns the live set, not a copy, so adding or removing roles here changes which link rows
     * are written on flush.
     */
    public Set<PartyRoleEntity> getPartyRoleEntities() {
        return partyRoleEntities;
    }

    /**
     * Replaces the whole set reference; passing null leaves the getter returning null.
     */
    public void setPartyRoleEntities(Set<PartyRoleEntity> partyRoleEntities) {
        this.partyRoleEntities = partyRoleEntities;
    }
}
