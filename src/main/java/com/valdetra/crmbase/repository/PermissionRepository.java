/*
 * Native SQL queries that decide which party may take which action on which entity. A permission
 * row names an entity, an action and a scope. It reaches a party either directly through the
 * permission-party link table, or through a role specification the party holds via the role-spec
 * link and party role tables. Most queries keep only approved permissions whose validity window
 * contains the supplied now; a null bound is open-ended and both bounds are inclusive, so a
 * permission whose valid_to equals now still counts. Field-level rules attach to permissions and
 * come back either as raw rows or as the final set of visible field names.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.entity.PermissionEntity;
import com.valdetra.crmbase.pojo.projection.FieldPermissionProjection;
import com.valdetra.crmbase.pojo.projection.PermissionProjection;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Queries that accept either route put the party id in the party-role join's ON clause, so a role
 * row matches only when it belongs to that party. The WHERE clause then keeps a permission reached
 * by a direct grant or by such a role, and DISTINCT or UNION drops repeats caused by several
 * matching links. The accessible-fields query keeps a field of the entity when it has no rule from
 * the party's matching permissions or at least one non-EXCLUDE rule, and returns nothing when the
 * party has no matching permission. The final existence check ignores approval and the validity
 * window.
 */
@Repository
public interface PermissionRepository extends JpaRepository<PermissionEntity, Long> {

    /**
     * Deletes only the link rows that tie permissions to the given role specification; the
     * permission rows themselves and direct party grants remain. As a JPA bulk modifying query it
     * needs an active transaction, and it does not update entities already loaded in the
     * persistence context.
     */
    @Modifying
    @Query(value = "DELETE FROM appsan_crm.tbl_permission_role_spec " +
            "WHERE role_spec_id = :roleSpecId",
            nativeQuery = true)
    void deleteAllPermissionsForRoleSpec(@Param("roleSpecId") Long roleSpecId);

    /**
     * Find all valid permissions by role specification ID
     */
    @Query(value = "SELECT DISTINCT " +
            "  p.id as id, " +
            "  p.action as action, " +
            "  p.scope as scope, " +
            "  em.entity_name as entityName, " +
            "  em.display_name as entityDisplayName, " +
            "  p.valid_from as validFrom, " +
            "  p.valid_to as validTo, " +
            "  p.is_approved as approved, " +
            "  p.description as description " +
            "FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "WHERE prs.role_spec_id = :roleSpecId " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    List<PermissionProjection> findAllValidPermissionsByRoleSpecId(
            @Param("roleSpecId") Long roleSpecId,
            @Param("now") LocalDateTime now);

    /**
     * Find all valid permissions for a party (includes direct party permissions and role-based permissions)
     */
    @Query(value = "SELECT DISTINCT " +
            "  p.id as id, " +
            "  p.action as action, " +
            "  p.scope as scope, " +
            "  em.entity_name as entityName, " +
            "  em.display_name as entityDisplayName, " +
            "  p.valid_from as validFrom, " +
            "  p.valid_to as validTo, " +
            "  p.is_approved as approved, " +
            "  p.description as description " +
            "FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "LEFT JOIN appsan_crm.tbl_permission_party pp ON p.id = pp.permission_id " +
            "LEFT JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "LEFT JOIN appsan_crm.tbl_party_role pr ON prs.role_spec_id = pr.role_spec " +
            "AND pr.party_id = :partyId " +
            "WHERE (pp.party_id = :partyId OR pr.id IS NOT NULL) " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    List<PermissionProjection> findAllValidPermissionsForParty(
            @Param("partyId") Long partyId,
            @Param("now") LocalDateTime now);

    /**
     * Find valid permissions by entity metadata, action, and scope
     */
    @Query(value = "SELECT p.* FROM appsan_crm.tbl_permission p " +
            "WHERE p.entity_metadata_id = :entityMetadataId " +
            "AND p.action = :action " +
            "AND p.scope = :scope " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    List<PermissionEntity> findValidPermissionsByEntityAndActionAndScope(
            @Param("entityMetadataId") Long entityMetadataId,
            @Param("action") String action,
            @Param("scope") String scope,
            @Param("now") LocalDateTime now);

    /**
     * Find valid permissions by party ID, entity metadata, and action
     */
    @Query(value = "SELECT p.* FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_permission_party pp ON p.id = pp.permission_id " +
            "WHERE pp.party_id = :partyId " +
            "AND p.entity_metadata_id = :entityMetadataId " +
            "AND p.action = :action " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    List<PermissionEntity> findValidPermissionsByPartyAndEntityAndAction(
            @Param("partyId") Long partyId,
            @Param("entityMetadataId") Long entityMetadataId,
            @Param("action") String action,
            @Param("now") LocalDateTime now);

    /**
     * Find valid permissions by party's roles, entity metadata, and action
     */
    @Query(value = "SELECT p.* FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "JOIN appsan_crm.tbl_party_role pr ON prs.role_spec_id = pr.role_spec " +
            "WHERE pr.party_id = :partyId " +
            "AND p.entity_metadata_id = :entityMetadataId " +
            "AND p.action = :action " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    List<PermissionEntity> findValidPermissionsByPartyRolesAndEntityAndAction(
            @Param("partyId") Long partyId,
            @Param("entityMetadataId") Long entityMetadataId,
            @Param("action") String action,
            @Param("now") LocalDateTime now);

    /**
     * Find accessible entities by party, action, and scope
     */
    @Query(value = "SELECT DISTINCT em.entity_name FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "JOIN appsan_crm.tbl_party_role pr ON prs.role_spec_id = pr.role_spec " +
            "WHERE pr.party_id = :partyId " +
            "AND p.action = :action " +
            "AND p.scope = :scope " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true " +
            "UNION " +
            "SELECT DISTINCT em.entity_name FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "JOIN appsan_crm.tbl_permission_party pp ON p.id = pp.permission_id " +
            "WHERE pp.party_id = :partyId " +
            "AND p.action = :action " +
            "AND p.scope = :scope " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true",
            nativeQuery = true)
    Set<String> findAccessibleEntitiesByPartyAndActionAndScope(
            @Param("partyId") Long partyId,
            @Param("action") String action,
            @Param("scope") String scope,
            @Param("now") LocalDateTime now);

    /**
     * Get all role titles for a party
     */
    @Query(value = "SELECT DISTINCT prs.title FROM appsan_crm.tbl_party_role pr " +
            "JOIN appsan_crm.tbl_party_role_specification prs ON pr.role_spec = prs.id " +
            "WHERE pr.party_id = :partyId",
            nativeQuery = true)
    Set<String> findAllRoleTitlesForParty(@Param("partyId") Long partyId);

    /**
     * Find field permissions by permission IDs
     */
    @Query(value = "SELECT " +
            "  pf.permission_id as permissionId, " +
            "  efm.field_name as fieldName, " +
            "  pf.type as type " +
            "FROM appsan_crm.tbl_permission_field pf " +
            "JOIN appsan_crm.tbl_entity_field_metadata efm ON pf.field_id = efm.id " +
            "WHERE pf.permission_id IN :permissionIds",
            nativeQuery = true)
    List<FieldPermissionProjection> findFieldPermissionsByPermissionIds(
            @Param("permissionIds") List<Long> permissionIds);

    /**
     * Find accessible fields by party, entity name, and action; none when the party holds no valid
     * permission for them
     */
    @Query(value = "WITH party_permissions AS ( " +
            "  SELECT DISTINCT p.id " +
            "   FROM appsan_crm.tbl_permission p " +
            "   JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "   LEFT JOIN appsan_crm.tbl_permission_party pp ON p.id = pp.permission_id " +
            "   LEFT JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "   LEFT JOIN appsan_crm.tbl_party_role pr ON prs.role_spec_id = pr.role_spec AND pr.party_id = :partyId " +
            "   WHERE (pp.party_id = :partyId OR pr.id IS NOT NULL) " +
            "   AND em.entity_name = :entityName " +
            "   AND p.action = :action " +
            "   AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "   AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "   AND p.is_approved = true" +
            ")" +
            "SELECT efm.field_name FROM appsan_crm.tbl_entity_field_metadata efm " +
            "JOIN appsan_crm.tbl_entity_metadata em ON efm.entity_id = em.id " +
            "LEFT JOIN appsan_crm.tbl_permission_field pf ON efm.id = pf.field_id " +
            "AND pf.permission_id IN (SELECT id FROM party_permissions) " +
            "WHERE em.entity_name = :entityName " +
            "AND EXISTS (SELECT 1 FROM party_permissions) " +
            "AND (pf.type IS NULL OR pf.type != 'EXCLUDE')",
            nativeQuery = true)
    Set<String> findAccessibleFieldsByPartyAndEntityAndAction(
            @Param("partyId") Long partyId,
            @Param("entityName") String entityName,
            @Param("action") String action,
            @Param("now") LocalDateTime now);

    /**
     * Check if party has a specific valid permission
     */
    @Query(value = "SELECT EXISTS(" +
            "SELECT 1 FROM appsan_crm.tbl_permission p " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "LEFT JOIN appsan_crm.tbl_permission_party pp ON p.id = pp.permission_id " +
            "LEFT JOIN appsan_crm.tbl_permission_role_spec prs ON p.id = prs.permission_id " +
            "LEFT JOIN appsan_crm.tbl_party_role pr ON prs.role_spec_id = pr.role_spec " +
            "AND pr.party_id = :partyId " +
            "WHERE em.entity_name = :entityName " +
            "AND p.action = :action " +
            "AND p.scope = :scope " +
            "AND (p.valid_from IS NULL OR p.valid_from <= :now) " +
            "AND (p.valid_to IS NULL OR p.valid_to >= :now) " +
            "AND p.is_approved = true " +
            "AND (pp.party_id = :partyId OR pr.id IS NOT NULL)" +
            ")",
            nativeQuery = true)
    boolean hasPermission(
            @Param("partyId") Long partyId,
            @Param("entityName") String entityName,
            @Param("action") String action,
            @Param("scope") String scope,
            @Param("now") LocalDateTime now);

    /**
     * Simple existence check by entity metadata, action and scope
     */
    @Query(value = """
        SELECT EXISTS (\
          SELECT 1 FROM appsan_crm.tbl_permission p\
           WHERE p.entity_metadata_id = :#{#em.id}\
             AND p.action = :action\
             AND p.scope  = :scope\
        )""", nativeQuery = true)
    boolean existsByEntityMetadataAndActionAndScope(
            @Param("em") EntityMetadataEntity entity,
            @Param("action") String action,
            @Param("scope") String scope);
}
