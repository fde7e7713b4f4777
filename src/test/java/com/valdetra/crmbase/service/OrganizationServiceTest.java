/*
 * Exercises the organization service end to end inside the Spring application context. It adds two
 * organizations, reads them singly and in bulk, updates one and removes both. Each organization
 * keeps its own name rows, so the test also reads the newest name row through the repository. This
 * checks that renaming one organization leaves the other's current name open. Counts are taken as
 * differences from a starting count, so rows left by other tests don't matter.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.pojo.Organization;
import com.valdetra.crmbase.repository.OrganizationNameRepository;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Organizations; each keeps its own name history. */
@SpringBootTest
class OrganizationServiceTest {

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private OrganizationNameRepository organizationNameRepository;

    /**
     * Eight characters of a random UUID, so each test's names can't clash with rows already
     * stored; JUnit makes a new instance per test method by default.
     */
    private final String u = UUID.randomUUID().toString().substring(0, 8);

    private Organization organization(String name) {
        Organization organization = new Organization();
        organization.setName(name);
        organization.setTradingName(name + " Ltd");
        organization.setExistFrom(new Date());
        organization.setActive(true);
        return organization;
    }

    @Test
    void addsUpdatesGetsListsAndRemovesOrganizations() throws Exception {
        // Baseline count: the checks below expect exactly two more rows, then this number again
        // after both removals.
        int before = organizationService.getAll().size();
        long first = organizationService.add(organization("Acme-" + u));
        long second = organizationService.add(organization("Globex-" + u));

        // Each organization is read with its own name, not the newest name of all.
        assertEquals("Acme-" + u, organizationService.get(first).getName());
        // Collectors.toMap throws on a duplicate key, so an id listed twice by getAll fails the
        // test here instead of being counted once.
        Map<Long, String> names = organizationService.getAll().stream()
                .collect(Collectors.toMap(Organization::getId, Organization::getName));
        assertEquals(before + 2, names.size());
        assertEquals("Globex-" + u, names.get(second));

        Organization changed = organizationService.get(first);
        changed.setName("Acme2-" + u);
        changed.setActive(false);
        organizationService.update(changed);
        Organization got = organizationService.get(first);
        assertEquals("Acme2-" + u, got.getName());
        assertEquals(false, got.getActive());
        // The update closes only its own previous name row.
        assertEquals("Globex-" + u, organizationService.get(second).getName());
        // The second organization's newest name row, by highest id, must still have no end date
        // after the first one was renamed.
        assertNull(organizationNameRepository.findFirstByOrganizationEntityIdOrderByIdDesc(second).getValidTo());

        organizationService.remove(first);
        organizationService.remove(second);
        // Once removed, get throws the service exception rather than returning null.
        assertThrows(BaselineException.class, () -> organizationService.get(first));
        assertEquals(before, organizationService.getAll().size());
    }
}
