/*
 * Creates one individual and one organization through their own services, then reads both back
 * through PartyService as generic parties. A single lookup must carry the party type and the
 * individual's details, and an unknown id must yield null. A list lookup must drop unknown ids and
 * fill only the matching organization or individual part.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.Organization;
import com.valdetra.crmbase.pojo.Party;
import com.valdetra.crmbase.pojo.enums.PartyType;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Parties looked up by id and by ids. */
@SpringBootTest
class PartyServiceTest {

    @Autowired
    private PartyService partyService;
    @Autowired
    private IndividualService individualService;
    @Autowired
    private OrganizationService organizationService;

    @Test
    void getsPartiesByIdAndByIds() throws Exception {
        // An eight-character random suffix keeps the names of this run's rows apart from rows left
        // by other runs.
        String u = UUID.randomUUID().toString().substring(0, 8);
        Individual individual = new Individual();
        individual.setFirstName("Eve-" + u);
        long person = individualService.add(individual);
        Organization organization = new Organization();
        organization.setName("Initech-" + u);
        organization.setExistFrom(new Date());
        long company = organizationService.add(organization);

        Party party = partyService.get(person);
        assertEquals(PartyType.INDIVIDUAL.value, party.getType());
        assertEquals("Eve-" + u, party.getIndividual().getFirstName());
        assertNull(partyService.get(-1));

        // Three ids go in and two parties come out, because -1 matches no party; the result order
        // is not relied on, so the company is found by id.
        List<Party> parties = partyService.get(List.of(person, company, -1L));
        assertEquals(2, parties.size());
        Party found = parties.stream().filter(p -> p.getId() == company).findFirst().orElseThrow();
        assertEquals("Initech-" + u, found.getOrganization().getName());
        assertNull(found.getIndividual());
    }
}
