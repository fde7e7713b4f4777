package com.valdetra.crmbase.service;

import com.valdetra.crmbase.pojo.Permission;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Permission checks for queries, on top of PermissionService. Where a method takes no scope, scope
 * ALL is checked. No ownership of records is modelled, so a party allowed an action on an entity
 * is allowed it on all its rows.
 */
@Service
public class PermissionQueryServiceImpl implements PermissionQueryService {

    @Autowired
    private PermissionService permissionService;

    /**
     * Always true when the party may perform the action, always false otherwise.
     */
    @Override
    public Predicate applyPermissionFilters(Root<?> root, CriteriaBuilder cb, String entityName, String action, Long partyId) {
        return canPerformAction(partyId, action, entityName) ? cb.conjunction() : cb.disjunction();
    }

    @Override
    public Set<String> getAccessibleFields(String entityName, String action, Long partyId) {
        return permissionService.getAccessibleFields(partyId, entityName, action);
    }

    @Override
    public Map<String, List<Permission>> getPermissionsByEntity(Long partyId) {
        return permissionService.getPartyPermissions(partyId).stream()
                .collect(Collectors.groupingBy(Permission::getEntityName));
    }

    /**
     * The page as given, or an empty page with the same Pageable when the party may not act.
     */
    @Override
    public <T> Page<T> filterResultsByPermission(Page<T> results, String entityName, String action, Long partyId) {
        if (canPerformAction(partyId, action, entityName)) {
            return results;
        }
        return new PageImpl<>(List.of(), results.getPageable(), 0);
    }

    @Override
    public Set<String> getAccessibleEntities(Long partyId, String action) {
        return permissionService.getAccessibleEntities(partyId, action, PermissionServiceImpl.DEFAULT_SCOPE);
    }

    /**
     * Same answer as canPerformAction for any recordId.
     */
    @Override
    public boolean canPerformActionOnRecord(Long partyId, String action, String entityName, Long recordId) {
        return canPerformAction(partyId, action, entityName);
    }

    @Override
    public boolean canPerformAction(Long partyId, String action, String entityName) {
        return permissionService.hasPermission(partyId, entityName, action, PermissionServiceImpl.DEFAULT_SCOPE);
    }
}
