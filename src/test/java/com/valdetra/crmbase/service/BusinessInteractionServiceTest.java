/*
 * Exercises the business interaction services against the database. Before each test it creates a
 * value type, two characteristics (color with red and blue, size with S and M), a specification
 * using both, and three party roles of one party, all named with a random suffix. The tests then
 * add, read, update, search and remove interactions and their characteristic value uses, and check
 * the exact messages add gives for bad input. The values and uses maps, filled during setup, turn
 * value texts and use names into the ids the services take.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteraction;
import com.valdetra.crmbase.pojo.BusinessInteractionCharacteristicValueUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.BusinessInteractionValues;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Business interactions of party roles with their characteristic values. */
@SpringBootTest
class BusinessInteractionServiceTest {

    @Autowired private BusinessInteractionService service;
    @Autowired private BusinessInteractionCharacteristicValueUseService valueUseService;
    @Autowired private BusinessInteractionSpecificationService specService;
    @Autowired private BusinessInteractionSpecCharacteristicService charService;
    @Autowired private BusinessInteractionSpecCharacteristicUseService useService;
    @Autowired private ValueTypeRepository valueTypeRepository;
    @Autowired private PartyRepository partyRepository;
    @Autowired private PartyRoleRepository partyRoleRepository;
    @Autowired private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    /**
     * Eight random characters appended to every created name, so repeated runs against the same
     * database don't clash on names.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);
    private final String spec = "bi-" + sfx;
    private long specId;
    private long r1, r2, r3;
    /**
     * values maps a value text to its characteristic value id across both characteristics, so the
     * texts must stay distinct; uses maps a use name to its id on this test's specification.
     */
    private final Map<String, Long> values = new HashMap<>(), uses = new HashMap<>();

    @BeforeEach
    void specificationWithTwoUsesAndThreePartyRoles() throws BaselineException {
        // Must come before characteristic(), which names this value type when it creates each
        // characteristic.
        valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx));
        long color = characteristic("color", "red", "blue");
        long size = characteristic("size", "S", "M");
        // The use names color and size given here are the names that BusinessInteractionValues
        // refer to in the tests.
        specService.checkOrUpdateBusinessInteractionSpecification(spec, List.of(), List.of(
                new SpecificationCharUseModel().setName("color").setCharacteristicId(color),
                new SpecificationCharUseModel().setName("size").setCharacteristicId(size)));
        specId = specService.getByName(spec).getId();
        // The use ids are needed where value uses are added directly rather than through an
        // interaction's values.
        useService.getAll(specId).forEach(u -> uses.put(u.getName(), u.getId()));
        PartyEntity party = new PartyEntity();
        party.setValidFrom(new Date());
        party = partyRepository.save(party);
        PartyRoleSpecificationEntity roleSpec = partyRoleSpecificationRepository.save(new PartyRoleSpecificationEntity().setTitle("r-" + sfx));
        // Three roles of the same party and role specification, told apart only by their ids.
        r1 = role(party, roleSpec);
        r2 = role(party, roleSpec);
        r3 = role(party, roleSpec);
    }

    @Test
    void interactionsAddUpdateFindValueMapAndRemove() throws Exception {
        // r3 is linked first, so the link ids cannot line up with the party role ids.
        long id3 = service.add(spec, List.of(new BusinessInteractionValues("color", "y")), List.of(r3));
        // The third argument pins color to the blue value; size gives no value id.
        long id1 = service.add(spec, List.of(new BusinessInteractionValues("color", "x", values.get("blue"), null),
                new BusinessInteractionValues("size", "L")), List.of(r1, r2));
        // Adds through the pojo, linking only r1 and writing no values.
        long id2 = service.add(new BusinessInteraction().setName("n2").setDescription("d2").setDate(new Date())
                .setBusinessInteractionSpecificationId(specId).setPartyRoleIds(List.of(r1)));
        // An empty value list is accepted; id4 is the interaction left after the role-based
        // removals below.
        long id4 = service.add(spec, List.of(), List.of(r1));

        BusinessInteraction bi1 = service.get(id1);
        // An interaction added by specification name takes that name.
        assertEquals(spec, bi1.getName());
        assertEquals(specId, bi1.getBusinessInteractionSpecificationId());
        assertEquals(Set.of(r1, r2), Set.copyOf(bi1.getPartyRoleIds()));
        assertEquals(List.of(r3), service.get(id3).getPartyRoleIds());
        // The value map is keyed by use name and carries both the given text and the resolved
        // characteristic value.
        Map<String, BusinessInteractionValues> map = service.getValueMap(id1);
        assertEquals(values.get("blue"), map.get("color").getSpecCharValueId());
        assertEquals("blue", map.get("color").getSpecCharValue());
        assertEquals("L", map.get("size").getValue());
        // Without a value id the characteristic's first value is taken.
        assertEquals("S", map.get("size").getSpecCharValue());

        // getAll with a Long matches by characteristic value id, and with a String by the stored
        // text.
        assertEquals(List.of(id1), ids(service.getAll(spec, "color", values.get("blue"))));
        assertEquals(List.of(id3), ids(service.getAll(spec, "color", "y")));
        // Replaces id1's color with the text z and the red value.
        service.update(id1, List.of(new BusinessInteractionValues("color", "z", values.get("red"), null)));
        // Worked case: id3's color got no value id, so it fell back to red, the first value; once
        // id1 also points at red, searching red finds both.
        assertEquals(Set.of(id1, id3), Set.copyOf(ids(service.getAll(spec, "color", values.get("red")))));
        assertEquals("z", service.getValueMap(id1).get("color").getValue());

        // A read interaction written back moves from r1 to r2.
        service.update(service.get(id2).setName("n2b").setPartyRoleIds(List.of(r2)));
        assertEquals("n2b", service.get(id2).getName());
        // Writing the read pojo back applies both the new name and the role list, replacing r1
        // rather than adding r2 beside it.
        assertEquals(List.of(r2), service.get(id2).getPartyRoleIds());
        // getAll() returns every interaction in the database, so only containment is checked.
        assertTrue(ids(service.getAll()).containsAll(List.of(id1, id2, id3, id4)));

        service.remove(id1);
        // Removing an interaction also removes its value uses.
        assertEquals(0, valueUseService.getAll(id1).size());
        // Only id2 is linked to r2 now, since id1 is gone and id2 moved there.
        service.removeByPartyRoleId(r2);
        // The role id comes before the specification name here, while removeAll below takes them
        // the other way round; this removes id3.
        service.removeBySpecNameAndPartyRoleId(r3, spec);
        // Filtered to this test's ids because other rows may share the database; only id4, linked
        // to r1 alone, is left.
        assertEquals(List.of(id4), ids(service.getAll()).stream().filter(i -> Set.of(id1, id2, id3, id4).contains(i)).toList());
        // Removes id4, the last interaction of this specification on r1.
        service.removeAll(spec, r1);
        for (long id : List.of(id1, id2, id3, id4)) {
            // Every removed id gives the same not-found message from get.
            assertEquals("The given businessInteraction does not exist. Can't get businessInteraction.", err(() -> service.get(id)));
        }
    }

    @Test
    void interactionValueUsesAddUpdateGetAndRemove() throws Exception {
        // bi gets a color value through add; other exists so the filters below have a row to
        // exclude.
        long bi = service.add(spec, List.of(new BusinessInteractionValues("color", "a")), List.of(r1));
        long other = service.add(spec, List.of(), List.of(r2));
        // A size value use added directly, pointing at S.
        long vu = valueUseService.add(new BusinessInteractionCharacteristicValueUse().setValue("b").setValidFrom(new Date())
                .setBusinessInteractionId(bi).setBusinessInteractionCharUseId(uses.get("size")).setBusinessInteractionCharValueId(values.get("S")));
        valueUseService.add(new BusinessInteractionCharacteristicValueUse().setValue("c").setValidFrom(new Date())
                .setBusinessInteractionId(other).setBusinessInteractionCharUseId(uses.get("size")).setBusinessInteractionCharValueId(values.get("S")));
        // Updates the read value use, changing its text and moving it from S to M.
        valueUseService.update(valueUseService.get(vu).setValue("b2").setBusinessInteractionCharValueId(values.get("M")));
        BusinessInteractionCharacteristicValueUse read = valueUseService.get(vu);
        assertEquals("b2", read.getValue());
        // The update leaves the use link unchanged.
        assertEquals(uses.get("size"), read.getBusinessInteractionCharUseId());

        // bi holds the color value written by add and the size value added directly.
        assertEquals(Set.of("a", "b2"), valueUseService.getAll(bi).stream().map(BusinessInteractionCharacteristicValueUse::getValue).collect(Collectors.toSet()));
        assertEquals(List.of(vu), vuIds(valueUseService.getAll(bi, uses.get("size"))));
        assertEquals(List.of(vu), vuIds(valueUseService.getAll(bi, uses.get("size"), values.get("M"))));
        // Searches all interactions by characteristic value: other's value use still points at S,
        // so only vu matches M.
        assertEquals(List.of(vu), vuIds(valueUseService.getAllByBusinessInteractionSpecCharValueId(values.get("M"))));

        valueUseService.remove(vu);
        // Removing vu leaves only bi's color value a.
        assertEquals(List.of("a"), valueUseService.getAll(bi).stream().map(BusinessInteractionCharacteristicValueUse::getValue).toList());
        assertEquals("The given businessInteractionCharacteristicValueUse does not exist. Can't get businessInteractionCharacteristicValueUse", err(() -> valueUseService.get(vu)));
    }

    @Test
    void addChecksSpecificationPartyRolesAndUseNames() throws Exception {
        // Baseline count, because the rejected requests below must not add interactions.
        int before = service.getAll().size();
        BusinessInteraction noRoles = new BusinessInteraction().setName("e").setBusinessInteractionSpecificationId(specId).setPartyRoleIds(List.of());
        // noRoles is one object whose setters return it, so each call below changes the same
        // request.
        assertEquals("The partyRole(s) should be given. Can't add businessInteraction.", err(() -> service.add(noRoles)));
        // Worked order: this request still has no roles, yet the specification message comes out,
        // so the specification is checked before the roles.
        assertEquals("The given businessInteractionSpecification does not exist. Can't add businessInteraction.",
                err(() -> service.add(noRoles.setBusinessInteractionSpecificationId(-1))));
        // Valid specification, unknown role: the failure comes from linking roles.
        assertEquals("The given partyRole does not exist. Can't add PartyInteractionRoles for businessInteraction.",
                err(() -> service.add(noRoles.setBusinessInteractionSpecificationId(specId).setPartyRoleIds(List.of(-1L)))));
        // None of the three rejected requests left an interaction behind.
        assertEquals(before, service.getAll().size());
        // An unknown use name writes no values, though the interaction itself is kept.
        assertEquals("Business Interaction Specification Characteristic Use not found", err(() -> service.add(spec,
                List.of(new BusinessInteractionValues("color", "a"), new BusinessInteractionValues("nope", "b")), List.of(r1))));
        // The valid color value listed before the unknown use was not kept either.
        assertEquals(0, service.getAll(spec, "color", "a").size());
        assertEquals(before + 1, service.getAll().size());
    }

    private static String err(Executable call) {
        // Requires a BaselineException and returns its message, so tests compare the exact text.
        return assertThrows(BaselineException.class, call).getMessage();
    }

    private static List<Long> ids(List<BusinessInteraction> interactions) {
        return interactions.stream().map(BusinessInteraction::getId).toList();
    }

    private static List<Long> vuIds(List<BusinessInteractionCharacteristicValueUse> valueUses) {
        return valueUses.stream().map(BusinessInteractionCharacteristicValueUse::getId).toList();
    }

    /**
     * Saves a party role linking the given party and role specification, and returns its id.
     */
    private long role(PartyEntity party, PartyRoleSpecificationEntity roleSpec) {
        PartyRoleEntity role = new PartyRoleEntity();
        role.setParty(party);
        role.setPartyRoleSpecificationEntity(roleSpec);
        return partyRoleRepository.save(role).getId();
    }

    /**
     * Creates or updates a characteristic named name-sfx with the value type from setup, records
     * each of its values in the values map by text, and returns the characteristic's id.
     */
    private long characteristic(String name, String... valueTexts) throws BaselineException {
        charService.checkOrUpdateBusinessInteractionCharacteristic(name + "-" + sfx, name, "vt-" + sfx,
                java.util.Arrays.stream(valueTexts).map(v -> new SpecificationCharValueModel().setValue(v)).toList());
        for (BusinessInteractionSpecCharacteristicValue v : charService.getByName(name + "-" + sfx).getBusinessInteractionSpecCharacteristicValues()) {
            values.put(v.getValue(), v.getId());
        }
        return charService.getByName(name + "-" + sfx).getId();
    }
}
