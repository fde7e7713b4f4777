/*
 * Maps one row of tbl_phone and owns the many-to-many link from a phone to party roles through
 * tbl_party_role_phone. The code, telephone and mobile columns are plain strings, and this class
 * checks none of them. The role set starts empty, so callers can add to it at once without a null
 * check. The link rows follow the contents of partyRoleEntities when the persistence context
 * flushes.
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
 * A phone contact (code, telephone and mobile) that one or more party roles share.
 */
@Entity
@Table(name = "tbl_phone", schema = "APPSAN_CRM")
public class PhoneEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "code")
    private String code;

    @Column(name = "telephone")
    private String telephone;

    @Column(name = "mobile")
    private String mobile;

    /**
     * Owning side of PartyRoleEntity.phoneEntities, so the link rows are written from this set.
     * No cascade: deleting a phone removes only its link rows, never the roles.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_party_role_phone",
            joinColumns = @JoinColumn(name = "phone_id"),
            inverseJoinColumns = @JoinColumn(name = "party_role_id")
    )
    private Set<PartyRoleEntity> partyRoleEntities = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the live set, not a copy. Adding or removing a role here changes the link rows
     * written on the next flush.
     */
    public Set<PartyRoleEntity> getPartyRoleEntities() {
        return partyRoleEntities;
    }

    /**
     * Replaces the whole set object. Passing null leaves no collection, and getPartyRoleEntities
     * then returns null.
     */
    public void setPartyRoleEntities(Set<PartyRoleEntity> partyRoleEntities) {
        this.partyRoleEntities = partyRoleEntities;
    }
}
