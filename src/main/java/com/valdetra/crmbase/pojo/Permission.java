/*
 * Holds one permission as an immutable value. All nine fields are final, the single constructor
 * sets them once, and they are exposed only through getters, so no instance can change after it is
 * built. Several constructor parameters sit next to each other with the same type, so passing two
 * of them in swapped order still compiles.
 */
package com.valdetra.crmbase.pojo;

import java.time.LocalDateTime;

/**
 * Read-only view of a permission together with its entity's name and display name. The
 * constructor takes the nine values in the order PermissionEntity.toPermission and
 * PermissionProjection.toPermission pass them.
 */
public class Permission {

    private final Long id;
    private final String action;
    private final String scope;
    private final String entityName;
    private final String entityDisplayName;
    private final LocalDateTime validFrom;
    private final LocalDateTime validTo;
    /**
     * Boxed, so getApproved can return null. Unboxing the result to boolean without a null check
     * would throw NullPointerException.
     */
    private final Boolean approved;
    private final String description;

    /**
     * Stores each argument as given, without null checks or validation, so a null id, action or
     * date is kept and returned by its getter.
     */
    public Permission(Long id, String action, String scope, String entityName, String entityDisplayName,
                      LocalDateTime validFrom, LocalDateTime validTo, Boolean approved, String description) {
        this.id = id;
        this.action = action;
        this.scope = scope;
        this.entityName = entityName;
        this.entityDisplayName = entityDisplayName;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.approved = approved;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getScope() {
        return scope;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    public LocalDateTime getValidFrom() {
        return validFrom;
    }

    public LocalDateTime getValidTo() {
        return validTo;
    }

    public Boolean getApproved() {
        return approved;
    }

    public String getDescription() {
        return description;
    }
}
