/*
 * Saves two entity metadata rows, grants one party READ and UPDATE on the first and READ on the
 * second, and leaves a second party with nothing. Each PermissionQueryService method is then
 * called for both parties: a Criteria predicate joined into a count query, accessible fields,
 * permissions grouped by entity, page filtering, accessible entities and action checks. The steps
 * run in order: entity rows must exist before permissions name them, and permissions must exist
 * before they are granted.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.entity.EntityFieldMetadataEntity;
import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PermissionEntity;
import com.valdetra.crmbase.pojo.Permission;
import com.valdetra.crmbase.repository.EntityFieldMetadataRepository;
import com.valdetra.crmbase.repository.EntityMetadataRepository;
import com.valdetra.crmbase.repository.PartyRepository;
import jakarta.persistence.EntityManager;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;

/** Permission checks applied to a Criteria query and to result pages, for a party with and one without the permission. */
@SpringBootTest
class PermissionQueryServiceImplTest {

    @Autowired private PermissionQueryService permissionQueryService;
    @Autowired private PermissionService permissionService;
    @Autowired private EntityMetadataRepository entityMetadataRepository;
    @Autowired private EntityFieldMetadataRepository entityFieldMetadataRepository;
    @Autowired private PartyRepository partyRepository;
    @Autowired private EntityManager entityManager;

    @Test
    void appliesPermissionsToQueriesAndPages() {
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        // customer gets fields name and email; order gets no field rows.
        String customer = entity("Customer" + suffix, "name", "email");
        String order = entity("Order" + suffix);
        Long allowed = partyRepository.save(new PartyEntity()).getId();
        Long denied = partyRepository.save(new PartyEntity()).getId();
        PermissionEntity read = permissionService.createPermission("read", customer, "READ", null);
        PermissionEntity update = permissionService.createPermission("update", customer, "UPDATE", null);
        PermissionEntity orderRead = permissionService.createPermission("order read", order, "READ", null);
        // Excluding email on the READ permission leaves name as the only readable customer field,
        // as checked below.
        permissionService.addPermissionField(read.getId(), "email", "EXCLUDE");
        for (PermissionEntity permission : List.of(read, update, orderRead)) {
            permissionService.addPermissionToParty(allowed, permission.getId());
        }

        // Both metadata rows carry the suffix, so the count is 2 when the permission predicate
        // admits rows and 0 when it rejects them for the party without READ.
        assertEquals(2, countOwnRows(suffix, customer, allowed));
        assertEquals(0, countOwnRows(suffix, customer, denied));

        assertEquals(Set.of("name"), permissionQueryService.getAccessibleFields(customer, "READ", allowed));
        assertEquals(Set.of(), permissionQueryService.getAccessibleFields(customer, "READ", denied));

        Map<String, List<Permission>> byEntity = permissionQueryService.getPermissionsByEntity(allowed);
        assertEquals(Set.of(customer, order), byEntity.keySet());
        // The customer group holds both the READ and UPDATE permissions; their order is ignored by
        // comparing sets.
        assertEquals(Set.of("READ", "UPDATE"), Set.copyOf(byEntity.get(customer).stream().map(Permission::getAction).toList()));
        assertTrue(permissionQueryService.getPermissionsByEntity(denied).isEmpty());

        // Second page of size 2 out of 4 items in total.
        Page<String> page = new PageImpl<>(List.of("a", "b"), PageRequest.of(1, 2), 4);
        // With the permission, the same page object comes back untouched.
        assertSame(page, permissionQueryService.filterResultsByPermission(page, customer, "READ", allowed));
        // Without it, the content is emptied but the page request, index 1 and size 2, is kept.
        Page<String> empty = permissionQueryService.filterResultsByPermission(page, customer, "READ", denied);
        assertTrue(empty.getContent().isEmpty());
        assertEquals(PageRequest.of(1, 2), empty.getPageable());

        assertEquals(Set.of(customer, order), permissionQueryService.getAccessibleEntities(allowed, "READ"));
        assertEquals(Set.of(customer), permissionQueryService.getAccessibleEntities(allowed, "UPDATE"));
        assertEquals(Set.of(), permissionQueryService.getAccessibleEntities(denied, "READ"));

        assertTrue(permissionQueryService.canPerformAction(allowed, "UPDATE", customer));
        assertFalse(permissionQueryService.canPerformAction(allowed, "UPDATE", order));
        assertFalse(permissionQueryService.canPerformAction(denied, "READ", customer));
        // The record-level check gives the same answers as the entity-level READ grant on order
        // for both parties.
        assertTrue(permissionQueryService.canPerformActionOnRecord(allowed, "READ", order, 1L));
        assertFalse(permissionQueryService.canPerformActionOnRecord(denied, "READ", order, 1L));
    }

    // Counts this test's entity metadata rows through a Criteria query filtered for READ on entityName
    private long countOwnRows(String suffix, String entityName, Long partyId) {
        CriteriaBuilder cb = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = cb.createQuery(Long.class);
        Root<EntityMetadataEntity> root = query.from(EntityMetadataEntity.class);
        // The like pattern ends in the suffix, so only the two metadata rows this test saved are
        // counted, and the permission predicate is ANDed in as a second where condition.
        query.select(cb.count(root)).where(cb.like(root.get("entityName"), "%" + suffix),
                permissionQueryService.applyPermissionFilters(root, cb, entityName, "READ", partyId));
        return entityManager.createQuery(query).getSingleResult();
    }

    /**
     * Saves the metadata row first, because each field row refers to the saved entity, and returns
     * the name unchanged, so callers pass the suffixed name in.
     */
    private String entity(String name, String... fields) {
        EntityMetadataEntity entity = new EntityMetadataEntity();
        entity.setEntityName(name);
        entity = entityMetadataRepository.save(entity);
        for (String fieldName : fields) {
            EntityFieldMetadataEntity field = new EntityFieldMetadataEntity();
            field.setEntity(entity);
            field.setFieldName(fieldName);
            entityFieldMetadataRepository.save(field);
        }
        return name;
    }
}
