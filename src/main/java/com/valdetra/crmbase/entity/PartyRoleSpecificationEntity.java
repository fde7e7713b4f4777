package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Specification of a party role, known by its title. Party roles point to it through their
 * role_spec column, and permissions are granted to it through tbl_permission_role_spec.
 */
@Entity
@Table(name = "tbl_party_role_specification", schema = "APPSAN_CRM")
public class PartyRoleSpecificationEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Not unique: several specifications may share a title, and the role checks in native SQL
     * match by this text.
     */
    @Column(name = "title")
    private String title;

    /**
     * Inverse side: each use writes party_role_specification_id itself. Cascade ALL saves and
     * removes the uses with the specification. Starts empty so a new instance can be read.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleSpecificationEntity")
    private List<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseEntities = new ArrayList<>();

    /**
     * Owning side of the link to permissions (PermissionEntity.roleSpecifications is mappedBy
     * this field), so only changes to this set write tbl_permission_role_spec.
     */
    @ManyToMany
    @JoinTable(
            schema = "APPSAN_CRM",
            name = "tbl_permission_role_spec",
            joinColumns = @JoinColumn(name = "role_spec_id"),
            inverseJoinColumns = @JoinColumn(name = "permission_id"))
    private Set<PermissionEntity> permissions = new HashSet<>();

    public Long getId() {
        return id;
    }

    public PartyRoleSpecificationEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PartyRoleSpecificationEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public List<PartyRoleSpecCharacteristicUseEntity> getPartyRoleSpecCharacteristicUseEntities() {
        return partyRoleSpecCharacteristicUseEntities;
    }

    public PartyRoleSpecificationEntity setPartyRoleSpecCharacteristicUseEntities(List<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseEntities) {
        this.partyRoleSpecCharacteristicUseEntities = partyRoleSpecCharacteristicUseEntities;
        return this;
    }

    public Set<PermissionEntity> getPermissions() {
        return permissions;
    }

    public PartyRoleSpecificationEntity setPermissions(Set<PermissionEntity> permissions) {
        this.permissions = permissions;
        return this;
    }
}
