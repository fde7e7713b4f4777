/*
 * Gathers what is known about one party's access into one object: the party id, a set of role
 * names, a list of permissions and a list of field permission projections. Setters return this for
 * chaining and store each collection by reference without copying it.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.pojo.projection.FieldPermissionProjection;

import java.util.List;
import java.util.Set;

/**
 * What a party may do: its role titles, its valid permissions and their field rules.
 */
public class UserPermissionSummary {

    /**
     * Boxed, so an unset party id is null rather than 0.
     */
    private Long partyId;
    /**
     * A Set, so each role name appears at most once.
     */
    private Set<String> roles;
    private List<Permission> permissions;
    private List<FieldPermissionProjection> fieldPermissions;

    public Long getPartyId() {
        return partyId;
    }

    public UserPermissionSummary setPartyId(Long partyId) {
        this.partyId = partyId;
        return this;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public UserPermissionSummary setRoles(Set<String> roles) {
        this.roles = roles;
        return this;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public UserPermissionSummary setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
        return this;
    }

    public List<FieldPermissionProjection> getFieldPermissions() {
        return fieldPermissions;
    }

    public UserPermissionSummary setFieldPermissions(List<FieldPermissionProjection> fieldPermissions) {
        this.fieldPermissions = fieldPermissions;
        return this;
    }
}
