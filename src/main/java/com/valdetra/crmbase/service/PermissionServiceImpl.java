package com.valdetra.crmbase.service;

import com.valdetra.crmbase.entity.EntityFieldMetadataEntity;
import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.PermissionEntity;
import com.valdetra.crmbase.pojo.Permission;
import com.valdetra.crmbase.pojo.UserPermissionSummary;
import com.valdetra.crmbase.pojo.projection.PermissionProjection;
import com.valdetra.crmbase.repository.EntityFieldMetadataRepository;
import com.valdetra.crmbase.repository.EntityMetadataRepository;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.PermissionRepository;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Permissions on entity metadata, granted to parties directly or through the specifications of
 * their roles. A permission counts only while approved and inside its validity window (checked by
 * the repository queries against the current time). Missing rows raise RuntimeException.
 */
@Service
public class PermissionServiceImpl implements PermissionService {

    // The scope createPermission stores, and the one used where a method takes no scope
    static final String DEFAULT_SCOPE = "ALL";

    @Autowired
    private PermissionRepository permissionRepository;

    @Autowired
    private EntityMetadataRepository entityMetadataRepository;

    @Autowired
    private EntityFieldMetadataRepository entityFieldMetadataRepository;

    @Autowired
    private PartyRepository partyRepository;

    @Autowired
    private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    /**
     * Valid permissions per party id, as getPartyPermissions last read them. Entries stay until an
     * invalidation, so a change made outside this service, or a validity window that opens or
     * closes, is seen only after one.
     */
    private final Map<Long, List<Permission>> permissionCache = new ConcurrentHashMap<>();

    /**
     * Every permission, valid or not.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Permission> getAllPermissions() {
        return permissionRepository.findAll().stream()
                .map(p -> p.toPermission(p.getEntityMetadata().getEntityName(), p.getEntityMetadata().getDisplayName()))
                .toList();
    }

    /**
     * permissionIds is the complete new set of the specification's permissions; unknown ids are
     * skipped.
     */
    @Override
    @Transactional
    public void assignPermissionsToRoleSpecification(Long roleSpecificationId, Set<Long> permissionIds) {
        PartyRoleSpecificationEntity roleSpecification = findRoleSpecification(roleSpecificationId);
        roleSpecification.getPermissions().clear();
        roleSpecification.getPermissions().addAll(permissionRepository.findAllById(permissionIds));
        partyRoleSpecificationRepository.save(roleSpecification);
        invalidateAllPermissionCaches();
    }

    /**
     * No column holds permissionName, so it is not stored. The permission gets scope ALL and is
     * valid from now on; a second permission with the same entity, action and scope is refused.
     */
    @Override
    @Transactional
    public PermissionEntity createPermission(String permissionName, String entityName, String action, String description) {
        EntityMetadataEntity entityMetadata = entityMetadataRepository.findByEntityName(entityName)
                .orElseThrow(() -> new RuntimeException("Entity metadata not found with name: " + entityName));
        if (permissionRepository.existsByEntityMetadataAndActionAndScope(entityMetadata, action, DEFAULT_SCOPE)) {
            throw new RuntimeException("Permission already exists: " + action + "_" + DEFAULT_SCOPE + "_" + entityName);
        }
        PermissionEntity permission = new PermissionEntity(action, DEFAULT_SCOPE, entityMetadata);
        permission.setDescription(description);
        return permissionRepository.save(permission);
    }

    /**
     * fieldType is INCLUDE or EXCLUDE. A field added again keeps its one row and takes the new type.
     */
    @Override
    @Transactional
    public void addPermissionField(Long permissionId, String fieldName, String fieldType) {
        PermissionEntity permission = findPermission(permissionId);
        EntityFieldMetadataEntity field = entityFieldMetadataRepository
                .findByEntityIdAndFieldName(permission.getEntityMetadata().getId(), fieldName)
                .orElseThrow(() -> new RuntimeException("Field not found with name: " + fieldName));
        permission.addField(field, fieldType);
        permissionRepository.save(permission);
    }

    @Override
    @Transactional
    public void addPermissionToParty(Long partyId, Long permissionId) {
        PartyEntity party = partyRepository.findById(partyId)
                .orElseThrow(() -> new RuntimeException("Party not found with id: " + partyId));
        party.getPermissions().add(findPermission(permissionId));
        partyRepository.save(party);
        invalidatePermissionCache(partyId);
    }

    @Override
    @Transactional
    public void addPermissionToRoleSpec(Long roleSpecId, Long permissionId) {
        PartyRoleSpecificationEntity roleSpecification = findRoleSpecification(roleSpecId);
        roleSpecification.getPermissions().add(findPermission(permissionId));
        partyRoleSpecificationRepository.save(roleSpecification);
        invalidateAllPermissionCaches();
    }

    /**
     * The last argument is matched against the permission's scope, the value the query takes in
     * that place (createPermission stores ALL).
     */
    @Override
    public boolean hasPermission(Long partyId, String entityName, String action, String scope) {
        return permissionRepository.hasPermission(partyId, entityName, action, scope, LocalDateTime.now());
    }

    /**
     * Empty when the party holds no valid permission for the entity and action (read afresh, not
     * from the cache); otherwise every field of the entity that none of those permissions excludes.
     */
    @Override
    public Set<String> getAccessibleFields(Long partyId, String entityName, String action) {
        return permissionRepository.findAccessibleFieldsByPartyAndEntityAndAction(partyId, entityName, action, LocalDateTime.now());
    }

    /**
     * The last argument is matched against the permission's scope, as in hasPermission.
     */
    @Override
    public Set<String> getAccessibleEntities(Long partyId, String action, String scope) {
        return permissionRepository.findAccessibleEntitiesByPartyAndActionAndScope(partyId, action, scope, LocalDateTime.now());
    }

    @Override
    public void invalidatePermissionCache(Long partyId) {
        permissionCache.remove(partyId);
    }

    @Override
    public void invalidateAllPermissionCaches() {
        permissionCache.clear();
    }

    /**
     * Direct and role permissions together, served from the per-party cache.
     */
    @Override
    public List<Permission> getPartyPermissions(Long partyId) {
        return permissionCache.computeIfAbsent(partyId, id -> permissionRepository
                .findAllValidPermissionsForParty(id, LocalDateTime.now()).stream()
                .map(PermissionProjection::toPermission)
                .toList());
    }

    @Override
    public UserPermissionSummary getUserPermissionSummary(Long partyId) {
        List<Permission> permissions = getPartyPermissions(partyId);
        List<Long> permissionIds = permissions.stream().map(Permission::getId).toList();
        return new UserPermissionSummary()
                .setPartyId(partyId)
                .setRoles(permissionRepository.findAllRoleTitlesForParty(partyId))
                .setPermissions(permissions)
                .setFieldPermissions(permissionIds.isEmpty() ? List.of()
                        : permissionRepository.findFieldPermissionsByPermissionIds(permissionIds));
    }

    @Override
    public List<Permission> getRoleSpecificationPermissions(Long roleSpecId) {
        return permissionRepository.findAllValidPermissionsByRoleSpecId(roleSpecId, LocalDateTime.now()).stream()
                .map(PermissionProjection::toPermission)
                .toList();
    }

    private PermissionEntity findPermission(Long permissionId) {
        return permissionRepository.findById(permissionId)
                .orElseThrow(() -> new RuntimeException("Permission not found with id: " + permissionId));
    }

    private PartyRoleSpecificationEntity findRoleSpecification(Long roleSpecId) {
        return partyRoleSpecificationRepository.findById(roleSpecId)
                .orElseThrow(() -> new RuntimeException("Role specification not found with id: " + roleSpecId));
    }
}
