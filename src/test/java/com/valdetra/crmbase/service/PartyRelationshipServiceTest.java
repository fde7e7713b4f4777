/*
 * Tests directed, typed links between parties: each link goes from a source to a destination and
 * carries a byte type. The same pair can be linked more than once with different types. Lookups
 * take a party and a type and return full Party objects, with the individual or organization part
 * filled in as fits. Removal works per link id or for every link between a pair.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.Organization;
import com.valdetra.crmbase.pojo.Party;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Typed, directed links between parties. */
@SpringBootTest
class PartyRelationshipServiceTest {

    @Autowired
    private PartyRelationshipService partyRelationshipService;
    @Autowired
    private IndividualService individualService;
    @Autowired
    private OrganizationService organizationService;

    private final String u = UUID.randomUUID().toString().substring(0, 8);

    private long person(String name) throws Exception {
        Individual individual = new Individual();
        individual.setFirstName(name + u);
        return individualService.add(individual);
    }

    @Test
    void linksListsAndUnlinksParties() throws Exception {
        long ann = person("Ann-");
        long bob = person("Bob-");
        Organization organization = new Organization();
        organization.setName("Umbrella-" + u);
        organization.setExistFrom(new Date());
        long company = organizationService.add(organization);

        // The returned id is the link's own id, kept so this one link can be removed later.
        long employer = partyRelationshipService.addRelationship(ann, company, (byte) 1);
        partyRelationshipService.addRelationship(ann, bob, (byte) 1);
        // Same source and destination as the previous link but a different type, so a second link
        // is stored.
        partyRelationshipService.addRelationship(ann, bob, (byte) 2);

        Map<Long, Party> destinations = partyRelationshipService.getDestinations(ann, (byte) 1).stream()
                .collect(Collectors.toMap(Party::getId, Function.identity()));
        // Type 1 from Ann reaches the company and Bob. The type 2 link to Bob is not counted.
        assertEquals(2, destinations.size());
        assertEquals("Umbrella-" + u, destinations.get(company).getOrganization().getName());
        assertEquals("Bob-" + u, destinations.get(bob).getIndividual().getFirstName());

        List<Party> sources = partyRelationshipService.getSources(bob, (byte) 2);
        assertEquals(1, sources.size());
        assertEquals("Ann-" + u, sources.get(0).getIndividual().getFirstName());
        // Direction matters: Ann is only ever a source, so asking for her sources finds nothing.
        assertTrue(partyRelationshipService.getSources(ann, (byte) 1).isEmpty());

        partyRelationshipService.removeRelationship(employer);
        assertEquals(bob, partyRelationshipService.getDestinations(ann, (byte) 1).get(0).getId());
        // Removes the links between Ann and Bob of both types, leaving Ann no destinations of
        // either type.
        partyRelationshipService.removeRelationships(ann, bob);
        assertTrue(partyRelationshipService.getDestinations(ann, (byte) 1).isEmpty());
        assertTrue(partyRelationshipService.getDestinations(ann, (byte) 2).isEmpty());
    }
}
