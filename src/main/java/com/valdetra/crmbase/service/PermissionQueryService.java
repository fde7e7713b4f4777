package com.valdetra.crmbase.service;

import com.valdetra.crmbase.pojo.Permission;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Permission checks applied at query level. applyPermissionFilters returns a Criteria Predicate,
 * so it must come from the same CriteriaBuilder and Root as the query it joins.
 * filterResultsByPermission works on already fetched pages instead.
 */
public interface PermissionQueryService {

    /**
     * Apply permission-based filtering to JPA Criteria query
     */
    Predicate applyPermissionFilters(
            Root<?> root,
            CriteriaBuilder cb,
            String entityName,
            String action,
            Long partyId
    );

    /**
     * Get accessible fields for query projection
     */
    Set<String> getAccessibleFields(String entityName, String action, Long partyId);

    /**
     * Get permissions grouped by entity
     */
    Map<String, List<Permission>> getPermissionsByEntity(Long partyId);

    /**
     * Filter query results based on permissions
     */
    <T> Page<T> filterResultsByPermission(
            Page<T> results,
            String entityName,
            String action,
            Long partyId
    );

    /**
     * Get accessible entities for a party
     */
    Set<String> getAccessibleEntities(Long partyId, String action);

    /**
     * Check if party can access specific entity record
     */
    boolean canPerformActionOnRecord(Long partyId, String action,
                                     String entityName, Long recordId);

    /**
     * Check if party can perform CRUD action on entity
     */
    boolean canPerformAction(Long partyId, String action, String entityName);

}
