/*
 * Tests two services that work together: identification types, and identifications that tie a
 * party to a type and a value. Types and parties are created through their own services first,
 * since each identification refers to both by id. The second test builds three identifications,
 * two for one party and one for another. It checks each lookup overload, then moves one
 * identification to the other party and removes it.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.PartyIdentification;
import com.valdetra.crmbase.pojo.PartyIdentificationType;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Identification types and the identifications of parties. */
@SpringBootTest
class PartyIdentificationServiceTest {

    @Autowired
    private PartyIdentificationTypeService partyIdentificationTypeService;
    @Autowired
    private PartyIdentificationService partyIdentificationService;
    @Autowired
    private IndividualService individualService;

    private final String u = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Creates a type whose title ends in the run suffix and returns its generated id.
     */
    private long type(String title) throws Exception {
        PartyIdentificationType type = new PartyIdentificationType();
        type.setTitle(title + u);
        return partyIdentificationTypeService.add(type);
    }

    private long party() throws Exception {
        Individual individual = new Individual();
        individual.setFirstName("Id-" + u);
        return individualService.add(individual);
    }

    /**
     * The value also gets the run suffix, so the lookups by value below find only this run's rows
     * even when the table holds others.
     */
    private long identify(long party, long type, String value) throws Exception {
        PartyIdentification identification = new PartyIdentification();
        identification.setPartyId(party);
        identification.setPartyIdentificationTypeId(type);
        identification.setValue(value + u);
        return partyIdentificationService.add(identification);
    }

    @Test
    void addsUpdatesGetsAndRemovesIdentificationTypes() throws Exception {
        // Compared by difference, because the type table is shared with other tests.
        int before = partyIdentificationTypeService.getAll().size();
        long passport = type("Passport-");
        long licence = type("Licence-");

        PartyIdentificationType got = partyIdentificationTypeService.get(passport);
        got.setTitle("Passport2-" + u);
        partyIdentificationTypeService.update(got);
        assertEquals("Passport2-" + u, partyIdentificationTypeService.get(passport).getTitle());
        assertEquals(before + 2, partyIdentificationTypeService.getAll().size());

        // Only the licence type is removed, and the renamed passport type stays, hence one more
        // than the baseline.
        partyIdentificationTypeService.remove(licence);
        assertThrows(BaselineException.class, () -> partyIdentificationTypeService.get(licence));
        assertEquals(before + 1, partyIdentificationTypeService.getAll().size());
    }

    @Test
    void addsUpdatesFindsAndRemovesIdentifications() throws Exception {
        long passport = type("Passport-");
        long licence = type("Licence-");
        long ann = party();
        long bob = party();
        long annPassport = identify(ann, passport, "P1-");
        long annLicence = identify(ann, licence, "L1-");
        identify(bob, passport, "P2-");

        assertEquals(2, partyIdentificationService.getAll(ann).size());
        // Filtering by party and type returns Ann's licence alone, because her passport has the
        // other type.
        List<PartyIdentification> byType = partyIdentificationService.getAll(ann, licence);
        assertEquals(List.of(annLicence), byType.stream().map(PartyIdentification::getId).toList());
        // This overload takes a type and a value. P1 belongs only to Ann, so the first result's
        // party is hers.
        assertEquals(ann, partyIdentificationService.getAll(passport, "P1-" + u).get(0).getPartyId());
        // With a list of values both passports are found, Ann's P1 and Bob's P2, whatever their
        // party.
        assertEquals(2, partyIdentificationService.getAll(passport, List.of("P1-" + u, "P2-" + u)).size());

        PartyIdentification changed = partyIdentificationService.get(annPassport);
        // Changing the party id on update moves the identification, so Ann is left with only her
        // licence.
        changed.setPartyId(bob);
        changed.setValue("P3-" + u);
        partyIdentificationService.update(changed);
        PartyIdentification got = partyIdentificationService.get(annPassport);
        assertEquals(bob, got.getPartyId());
        assertEquals("P3-" + u, got.getValue());
        assertEquals(1, partyIdentificationService.getAll(ann).size());

        partyIdentificationService.remove(annPassport);
        assertThrows(BaselineException.class, () -> partyIdentificationService.get(annPassport));
        // Bob had P2 and gained the moved P3, and removing P3 leaves him one.
        assertEquals(1, partyIdentificationService.getAll(bob).size());
    }
}
