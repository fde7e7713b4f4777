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
 * An email address that one or more party roles share.
 */
@Entity
@Table(name = "tbl_email", schema = "APPSAN_CRM")
public class EmailEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "email")
    private String email;

    /**
     * Owning side of PartyRoleEntity.emailEntities, so the link rows are written from this set.
     * No cascade: deleting an email removes only its link rows, never the roles.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_party_role_email",
            joinColumns = @JoinColumn(name = "email_id"),
            inverseJoinColumns = @JoinColumn(name = "party_role_id")
    )
    private Set<PartyRoleEntity> partyRoleEntities = new HashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Set<PartyRoleEntity> getPartyRoleEntities() {
        return partyRoleEntities;
    }

    public void setPartyRoleEntities(Set<PartyRoleEntity> partyRoleEntities) {
        this.partyRoleEntities = partyRoleEntities;
    }
}
