/*
 * Builds fresh metadata, parties and role specifications before each test, then drives
 * PermissionService through permission creation, field rules, grants to parties and to role
 * specifications, checks, summaries and its per-party cache. A party's permissions are the union
 * of its direct grants and those of every role specification it holds, and the tests compare them
 * as id sets. Role links are written straight through the repository, bypassing the service, so
 * cached results change only after an invalidation or a service-side reassignment. Permissions
 * outside their validity window or not approved are expected to be absent from every lookup.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.entity.EntityFieldMetadataEntity;
import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.PermissionEntity;
import com.valdetra.crmbase.entity.PermissionFieldEntity;
import com.valdetra.crmbase.pojo.Permission;
import com.valdetra.crmbase.pojo.UserPermissionSummary;
import com.valdetra.crmbase.pojo.projection.FieldPermissionProjection;
import com.valdetra.crmbase.repository.EntityFieldMetadataRepository;
import com.valdetra.crmbase.repository.EntityMetadataRepository;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.PermissionFieldRepository;
import com.valdetra.crmbase.repository.PermissionRepository;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Permissions created, narrowed to fields, granted to parties and role specifications, checked and cached. */
@SpringBootTest
class PermissionServiceImplTest {

    @Autowired private PermissionService permissionService;
    @Autowired private PermissionRepository permissionRepository;
    @Autowired private PermissionFieldRepository permissionFieldRepository;
    @Autowired private EntityMetadataRepository entityMetadataRepository;
    @Autowired private EntityFieldMetadataRepository entityFieldMetadataRepository;
    @Autowired private PartyRepository partyRepository;
    @Autowired private PartyRoleRepository partyRoleRepository;
    @Autowired private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    /**
     * Random suffix appended to every entity name and role title, so each test's rows are distinct
     * from earlier ones.
     */
    private String suffix;
    private String customer;
    private String order;
    /**
     * direct receives grants itself, byRole only through its Sales and Support role
     * specifications, and none receives nothing.
     */
    private Long direct;
    private Long byRole;
    private Long none;
    private Long sales;
    private Long support;

    /**
     * Runs before every test, so each test starts with new rows and a new suffix.
     */
    @BeforeEach
    void saveRows() {
        suffix = UUID.randomUUID().toString().substring(0, 8);
        customer = entity("Customer", "name", "email", "phone");
        order = entity("Order", "total");
        direct = party();
        byRole = party();
        none = party();
        sales = roleSpec("Sales");
        support = roleSpec("Support");
        role(byRole, sales);
        role(byRole, support);
    }

    @Test
    void grantsPermissionsAndAnswersChecksAndSummaries() {
        // The scope is not passed in and comes back as ALL; the description is stored on the saved
        // row.
        PermissionEntity read = permissionService.createPermission("customer read", customer, "READ", "reads customers");
        assertEquals("ALL", read.getScope());
        assertEquals("reads customers", permissionRepository.findById(read.getId()).orElseThrow().getDescription());
        PermissionEntity update = permissionService.createPermission("customer update", customer, "UPDATE", null);
        PermissionEntity orderRead = permissionService.createPermission("order read", order, "READ", null);
        permissionService.addPermissionField(read.getId(), "email", "EXCLUDE");
        permissionService.addPermissionField(read.getId(), "name", "INCLUDE");
        permissionService.addPermissionToParty(direct, read.getId());
        permissionService.addPermissionToRoleSpec(sales, orderRead.getId());
        // Support gets read and update at once; together with the orderRead grant on Sales, this
        // gives byRole all three permissions.
        permissionService.assignPermissionsToRoleSpecification(support, Set.of(read.getId(), update.getId()));

        assertTrue(permissionService.hasPermission(direct, customer, "READ", "ALL"));
        assertFalse(permissionService.hasPermission(direct, customer, "UPDATE", "ALL"));
        // byRole has UPDATE only through the Support specification, never directly.
        assertTrue(permissionService.hasPermission(byRole, customer, "UPDATE", "ALL"));
        assertFalse(permissionService.hasPermission(none, customer, "READ", "ALL"));
        // Customer has name, email and phone; the EXCLUDE rule removes email, while the INCLUDE
        // rule on name does not narrow the set to name alone, leaving name and phone.
        assertEquals(Set.of("name", "phone"), permissionService.getAccessibleFields(direct, customer, "READ"));
        // UPDATE carries no field rules, so all three customer fields are accessible.
        assertEquals(Set.of("name", "email", "phone"), permissionService.getAccessibleFields(byRole, customer, "UPDATE"));
        assertEquals(Set.of(), permissionService.getAccessibleFields(none, customer, "READ"));
        assertEquals(Set.of(customer), permissionService.getAccessibleEntities(direct, "READ", "ALL"));
        // Customer comes from the read permission on Support and order from orderRead on Sales.
        assertEquals(Set.of(customer, order), permissionService.getAccessibleEntities(byRole, "READ", "ALL"));

        assertEquals(Set.of(read.getId()), ids(permissionService.getPartyPermissions(direct)));
        assertEquals(Set.of(read.getId(), update.getId(), orderRead.getId()), ids(permissionService.getPartyPermissions(byRole)));
        assertEquals(Set.of(read.getId(), update.getId()), ids(permissionService.getRoleSpecificationPermissions(support)));

        // The summary lists role specification titles, the three permissions, and one field rule
        // per field, all belonging to read.
        UserPermissionSummary summary = permissionService.getUserPermissionSummary(byRole);
        assertEquals(byRole, summary.getPartyId());
        assertEquals(Set.of("Sales" + suffix, "Support" + suffix), summary.getRoles());
        assertEquals(3, summary.getPermissions().size());
        assertEquals(Map.of("email", "EXCLUDE", "name", "INCLUDE"), summary.getFieldPermissions().stream()
                .collect(Collectors.toMap(FieldPermissionProjection::getFieldName, FieldPermissionProjection::getType)));
        assertTrue(summary.getFieldPermissions().stream().allMatch(f -> f.getPermissionId().equals(read.getId())));
        assertTrue(permissionService.getUserPermissionSummary(none).getFieldPermissions().isEmpty());

        // Collecting by id would throw on a repeated id, so each permission appears only once in
        // the full list.
        Map<Long, Permission> all = permissionService.getAllPermissions().stream()
                .collect(Collectors.toMap(Permission::getId, p -> p));
        assertEquals(order, all.get(orderRead.getId()).getEntityName());
        // The display name comes from the entity metadata, which the entity helper sets to the
        // name plus " shown".
        assertEquals(customer + " shown", all.get(update.getId()).getEntityDisplayName());

        // a new assignment replaces the specification's permissions and reaches cached parties
        permissionService.assignPermissionsToRoleSpecification(support, Set.of(update.getId()));
        assertEquals(Set.of(update.getId()), ids(permissionService.getRoleSpecificationPermissions(support)));
        // read has gone from byRole because it reached that party only through Support, while
        // orderRead still arrives through Sales.
        assertEquals(Set.of(update.getId(), orderRead.getId()), ids(permissionService.getPartyPermissions(byRole)));
    }

    @Test
    void cachedPartyPermissionsChangeOnlyAfterInvalidation() {
        PermissionEntity read = permissionService.createPermission("read", customer, "READ", null);
        PermissionEntity orderRead = permissionService.createPermission("order read", order, "READ", null);
        permissionService.assignPermissionsToRoleSpecification(support, Set.of(read.getId()));
        permissionService.addPermissionToRoleSpec(sales, orderRead.getId());
        // These first reads cache empty results for none and direct.
        assertEquals(Set.of(), ids(permissionService.getPartyPermissions(none)));
        assertEquals(Set.of(), ids(permissionService.getPartyPermissions(direct)));

        role(none, support);
        role(direct, sales);
        // none now holds Support, but the cached empty result is still returned because the role
        // was added outside the service.
        assertEquals(Set.of(), ids(permissionService.getPartyPermissions(none)));
        permissionService.invalidatePermissionCache(none);
        assertEquals(Set.of(read.getId()), ids(permissionService.getPartyPermissions(none)));
        // Clearing one party's entry leaves the stale empty result for direct in place, even
        // though direct now holds Sales.
        assertEquals(Set.of(), ids(permissionService.getPartyPermissions(direct)));

        role(none, sales);
        permissionService.invalidateAllPermissionCaches();
        // After every entry is cleared, both parties are recomputed: none gets read from Support
        // and orderRead from Sales, and direct gets orderRead.
        assertEquals(Set.of(read.getId(), orderRead.getId()), ids(permissionService.getPartyPermissions(none)));
        assertEquals(Set.of(orderRead.getId()), ids(permissionService.getPartyPermissions(direct)));
    }

    @Test
    void permissionsOutsideTheirWindowOrNotApprovedGrantNothing() {
        // Only this READ grant has an open window and approval; the next three ended yesterday,
        // start tomorrow, or are not approved.
        Long valid = grant("READ", null, null, true);
        grant("UPDATE", LocalDateTime.now().minusDays(2), LocalDateTime.now().minusDays(1), true);
        grant("DELETE", LocalDateTime.now().plusDays(1), null, true);
        grant("CREATE", null, null, false);

        for (String action : List.of("UPDATE", "DELETE", "CREATE")) {
            assertFalse(permissionService.hasPermission(direct, customer, action, "ALL"), action);
            assertFalse(permissionService.hasPermission(byRole, customer, action, "ALL"), action);
            assertEquals(Set.of(), permissionService.getAccessibleFields(direct, customer, action), action);
            assertEquals(Set.of(), permissionService.getAccessibleEntities(byRole, action, "ALL"), action);
            // The repository's own party query also leaves out each of the three grants.
            assertEquals(Set.of(), partyRoleRepository.findPartiesWithPermission(customer, action, "ALL"), action);
        }
        // READ reaches direct through its own grant and byRole through Sales.
        assertEquals(Set.of(direct, byRole), partyRoleRepository.findPartiesWithPermission(customer, "READ", "ALL"));
        assertTrue(permissionService.hasPermission(byRole, customer, "READ", "ALL"));
        // A check for scope OWN fails even though direct holds READ with scope ALL.
        assertFalse(permissionService.hasPermission(direct, customer, "READ", "OWN"));
        // Four permissions were granted to each holder, yet only the valid one is listed.
        assertEquals(Set.of(valid), ids(permissionService.getPartyPermissions(direct)));
        assertEquals(Set.of(valid), ids(permissionService.getPartyPermissions(byRole)));
        assertEquals(Set.of(valid), ids(permissionService.getRoleSpecificationPermissions(sales)));
    }

    @Test
    void fieldRulesStayOnePerFieldAndMissingRowsAreRefused() {
        PermissionEntity read = permissionService.createPermission("read", customer, "READ", null);
        permissionService.addPermissionToParty(direct, read.getId());
        // The second rule for email replaces the first instead of adding a row.
        permissionService.addPermissionField(read.getId(), "email", "EXCLUDE");
        permissionService.addPermissionField(read.getId(), "email", "INCLUDE");
        List<PermissionFieldEntity> rows = permissionFieldRepository.findByPermissionIds(List.of(read.getId()));
        assertEquals(1, rows.size());
        assertEquals("INCLUDE", rows.get(0).getType());
        // With only an INCLUDE rule left, nothing is excluded and all three customer fields stay
        // accessible.
        assertEquals(Set.of("name", "email", "phone"), permissionService.getAccessibleFields(direct, customer, "READ"));

        // A second permission for the same entity and action is refused even under a different
        // name.
        assertThrows(RuntimeException.class, () -> permissionService.createPermission("again", customer, "READ", null));
        // An entity name with no metadata row is refused.
        assertThrows(RuntimeException.class, () -> permissionService.createPermission("x", "Missing" + suffix, "READ", null));
        // a field of another entity is not a field of this permission's entity
        assertThrows(RuntimeException.class, () -> permissionService.addPermissionField(read.getId(), "total", "INCLUDE"));
        // Id -1 matches no row, so each of these calls with a missing permission, party or role
        // specification throws.
        assertThrows(RuntimeException.class, () -> permissionService.addPermissionField(-1L, "email", "INCLUDE"));
        assertThrows(RuntimeException.class, () -> permissionService.addPermissionToParty(-1L, read.getId()));
        assertThrows(RuntimeException.class, () -> permissionService.addPermissionToParty(direct, -1L));
        assertThrows(RuntimeException.class, () -> permissionService.addPermissionToRoleSpec(-1L, read.getId()));
        assertThrows(RuntimeException.class,
                () -> permissionService.assignPermissionsToRoleSpecification(-1L, Set.of(read.getId())));
        // The refused calls left the single email rule unchanged.
        assertEquals(1, permissionFieldRepository.findByPermissionIds(List.of(read.getId())).size());
    }

    // A customer permission for the action with the given window and approval, granted to direct and to sales
    private Long grant(String action, LocalDateTime from, LocalDateTime to, boolean approved) {
        // The action doubles as the permission name, so the four grants in one test differ in both
        // name and action.
        PermissionEntity permission = permissionService.createPermission(action, customer, action, null);
        permission.setValidFrom(from);
        permission.setValidTo(to);
        permission.setApproved(approved);
        // createPermission has no window or approval parameters, so those values are set on the
        // returned row and saved through the repository before the grants.
        permissionRepository.save(permission);
        permissionService.addPermissionToParty(direct, permission.getId());
        permissionService.addPermissionToRoleSpec(sales, permission.getId());
        return permission.getId();
    }

    /**
     * Collected into a set because the tests ignore the order of returned permissions.
     */
    private static Set<Long> ids(List<Permission> permissions) {
        return permissions.stream().map(Permission::getId).collect(Collectors.toSet());
    }

    /**
     * Field rows are saved after the entity row they refer to; the returned name includes the
     * suffix, and the display name is that name plus " shown".
     */
    private String entity(String name, String... fields) {
        EntityMetadataEntity entity = new EntityMetadataEntity();
        entity.setEntityName(name + suffix);
        entity.setDisplayName(name + suffix + " shown");
        entity = entityMetadataRepository.save(entity);
        for (String fieldName : fields) {
            EntityFieldMetadataEntity field = new EntityFieldMetadataEntity();
            field.setEntity(entity);
            field.setFieldName(fieldName);
            entityFieldMetadataRepository.save(field);
        }
        return entity.getEntityName();
    }

    private Long party() {
        return partyRepository.save(new PartyEntity()).getId();
    }

    /**
     * setTitle returns the entity, so the new specification is built and saved in one expression.
     */
    private Long roleSpec(String title) {
        return partyRoleSpecificationRepository.save(new PartyRoleSpecificationEntity().setTitle(title + suffix)).getId();
    }

    /**
     * Links a party to a role specification through the repositories alone, without telling
     * PermissionService.
     */
    private void role(Long partyId, Long roleSpecId) {
        PartyRoleEntity role = new PartyRoleEntity();
        role.setParty(partyRepository.findById(partyId).orElseThrow());
        role.setPartyRoleSpecificationEntity(partyRoleSpecificationRepository.findById(roleSpecId).orElseThrow());
        partyRoleRepository.save(role);
    }
}
