package com.valdetra.crmbase.service;

import com.valdetra.crmbase.entity.PermissionEntity;
import com.valdetra.crmbase.pojo.Permission;
import com.valdetra.crmbase.pojo.UserPermissionSummary;

import java.util.List;
import java.util.Set;

/**
 * Permission Service Interface
 */
public interface PermissionService {

    /**
     * Get all permissions
     */
    List<Permission> getAllPermissions();

    /**
     * Assign permissions to role specification
     */
    void assignPermissionsToRoleSpecification(
            Long roleSpecificationId,
            Set<Long> permissionIds
    );

    /**
     * Create permission
     */
    PermissionEntity createPermission(
            String permissionName,
            String entityName,
            String action,
            String description
    );

    /**
     * Add field to permission
     */
    void addPermissionField(
            Long permissionId,
            String fieldName,
            String fieldType
    );

    /**
     * Assign permission to party
     */
    void addPermissionToParty(Long partyId, Long permissionId);

    /**
     * Assign permission to role specification
     */
    void addPermissionToRoleSpec(Long roleSpecId, Long permissionId);

    /**
     * Check if party has permission for entity and action
     */
    boolean hasPermission(Long partyId, String entityName, String action, String scope);

    /**
     * Get accessible fields for party
     */
    Set<String> getAccessibleFields(Long partyId, String entityName, String action);

    /**
     * Get accessible entities for party
     */
    Set<String> getAccessibleEntities(Long partyId, String action, String scope);

    /**
     * Invalidate cache for party
     */
    void invalidatePermissionCache(Long partyId);

    /**
     * Invalidate all permission caches
     */
    void invalidateAllPermissionCaches();

    /**
     * Get permissions for party
     */
    List<Permission> getPartyPermissions(Long partyId);

    /**
     * Get comprehensive user permission summary
     */
    UserPermissionSummary getUserPermissionSummary(Long partyId);

    /**
     * Get permissions for role specification
     */
    List<Permission> getRoleSpecificationPermissions(Long roleSpecId);
}
