/*
 * Read-only view of a permission row. Its default toPermission method builds a Permission from the
 * nine getters.
 */
package com.valdetra.crmbase.pojo.projection;

import com.valdetra.crmbase.pojo.Permission;

import java.time.LocalDateTime;

public interface PermissionProjection {
    Long getId();
    String getAction();
    String getScope();
    String getEntityName();
    String getEntityDisplayName();
    LocalDateTime getValidFrom();
    LocalDateTime getValidTo();
    Boolean getApproved();
    String getDescription();

    /**
     * Arguments are passed by position, so their order here must match the Permission
     * constructor's parameters. Nulls from the boxed getters are passed through unchanged.
     */
    default Permission toPermission() {
        return new Permission(
                getId(),
                getAction(),
                getScope(),
                getEntityName(),
                getEntityDisplayName(),
                getValidFrom(),
                getValidTo(),
                getApproved(),
                getDescription()
        );
    }
}
