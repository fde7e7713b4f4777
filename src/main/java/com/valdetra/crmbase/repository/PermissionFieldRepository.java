/*
 * Native SQL lookups of field-level permission rules, each filtered by a list of permission ids.
 * One query returns the raw rule rows. The other two join field metadata and return only field
 * names, split on whether the rule type column is INCLUDE or EXCLUDE. They return Sets, so a field
 * named by several of the given permissions appears once.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PermissionFieldEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PermissionFieldRepository extends JpaRepository<PermissionFieldEntity, Long> {

    /**
     * Returns every rule row for the given permissions regardless of type; a permission with
     * several rules contributes several rows.
     */
    @Query(value = "SELECT pf.* FROM appsan_crm.tbl_permission_field pf " +
            "WHERE pf.permission_id IN :permissionIds",
            nativeQuery = true)
    List<PermissionFieldEntity> findByPermissionIds(@Param("permissionIds") List<Long> permissionIds);

    /**
     * Get field names for INCLUDE type fields
     */
    @Query(value = "SELECT efm.field_name FROM appsan_crm.tbl_permission_field pf " +
            "JOIN appsan_crm.tbl_entity_field_metadata efm ON pf.field_id = efm.id " +
            "WHERE pf.permission_id IN :permissionIds AND pf.type = 'INCLUDE'",
            nativeQuery = true)
    Set<String> findIncludedFieldNamesByPermissionIds(@Param("permissionIds") List<Long> permissionIds);

    /**
     * Get field names for EXCLUDE type fields
     */
    @Query(value = "SELECT efm.field_name FROM appsan_crm.tbl_permission_field pf " +
            "JOIN appsan_crm.tbl_entity_field_metadata efm ON pf.field_id = efm.id " +
            "WHERE pf.permission_id IN :permissionIds AND pf.type = 'EXCLUDE'",
            nativeQuery = true)
    Set<String> findExcludedFieldNamesByPermissionIds(@Param("permissionIds") List<Long> permissionIds);

}
