/*
 * Tests the services for party role specifications and what hangs off them. These are
 * characteristics with their allowed values, characteristic uses that tie a characteristic to a
 * specification, value uses under each use, and the values held by individual party roles. Private
 * helpers build these objects with fluent setters. Rows that no service here creates, such as
 * value types, units, parties and party roles, are saved straight through repositories. Two tests
 * cover the checkOrUpdate methods, which create a record by title or name on the first call and
 * make it match a new list on the next. The last test checks that references to missing ids are
 * rejected without leaving rows behind.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.PartyRoleCharacteristicValueUse;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristic;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValueUse;
import com.valdetra.crmbase.pojo.PartyRoleSpecification;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Party role specifications, their characteristics, characteristic uses and role values. */
@SpringBootTest
class PartyRoleSpecServicesTest {

    @Autowired private PartyRoleSpecificationService specService;
    @Autowired private PartyRoleSpecCharacteristicService charService;
    @Autowired private PartyRoleSpecCharacteristicValueService valueService;
    @Autowired private PartyRoleSpecCharacteristicUseService useService;
    @Autowired private PartyRoleSpecCharacteristicValueUseService valueUseService;
    @Autowired private PartyRoleCharacteristicValueUseService roleValueService;
    /**
     * Repositories used to create or look up rows directly, without going through the services
     * under test.
     */
    @Autowired private ValueTypeRepository valueTypeRepository;
    @Autowired private UnitOfMeasureRepository unitOfMeasureRepository;
    @Autowired private PartyRoleSpecificationRepository specRepository;
    @Autowired private PartyRepository partyRepository;
    @Autowired private PartyRoleRepository partyRoleRepository;

    /**
     * Random per test instance. Every title, name and value type name built here ends with it, so
     * lookups by name stay unique to the run.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void specificationsAreAddedUpdatedReadAndRemoved() throws Exception {
        int before = specService.getAll().size();
        long a = specService.add(new PartyRoleSpecification().setTitle("a-" + sfx));
        long b = specService.add(new PartyRoleSpecification().setTitle("b-" + sfx));

        // The update object carries only the id and a new title, and the other specification must
        // keep its own title.
        specService.update(new PartyRoleSpecification().setId(a).setTitle("a2-" + sfx));
        assertEquals("a2-" + sfx, specService.get(a).getTitle());
        assertEquals("b-" + sfx, specService.get(b).getTitle());
        assertEquals(before + 2, specService.getAll().size());

        specService.remove(b);
        assertEquals(before + 1, specService.getAll().size());
        // After removal, get throws the service exception for the missing id.
        assertThrows(BaselineException.class, () -> specService.get(b));
    }

    @Test
    void checkOrUpdateCreatesASpecificationWithUsesAndThenChangesThem() throws Exception {
        // characteristic() marks only the first value of each list as default, so x is c1's
        // default and z is c2's only value.
        long c1 = addCharacteristic("c1-" + sfx, "x", "y");
        long c2 = addCharacteristic("c2-" + sfx, "z");
        long y = valueId(c1, "y");
        long z = valueId(c2, "z");
        String title = "spec-" + sfx;

        // For u1 the value id is 0, and the stored value use ends up pointing at x, c1's first
        // value. u2 names z explicitly.
        specService.checkOrUpdatePartyRoleSpecification(title, List.of(charUse("u1", c1, 0, "v1"), charUse("u2", c2, z, "v2")));
        // The test reads the new specification's id back by title.
        long spec = specRepository.findFirstByTitle(title).orElseThrow().getId();
        PartyRoleSpecCharacteristicUse u1 = use(spec, "u1");
        assertEquals(c1, u1.getPartyRoleSpecCharacteristicId());
        assertEquals(valueId(c1, "x"), u1.getPartyRoleSpecCharacteristicValueUses().get(0).getPartyRoleCharacteristicValueId());
        assertEquals("v2", use(spec, "u2").getPartyRoleSpecCharacteristicValueUses().get(0).getValue());

        // Second call with the same title. u1 is absent from the list and is removed, u2 switches
        // from c2 to c1 with value y, and u3 is new on c2 with value id 0, where z is the only
        // value.
        specService.checkOrUpdatePartyRoleSpecification(title, List.of(charUse("u2", c1, y, "v2b"), charUse("u3", c2, 0, "v3")));
        assertEquals(Set.of("u2", "u3"), useService.getAll(spec).stream().map(PartyRoleSpecCharacteristicUse::getName).collect(Collectors.toSet()));
        PartyRoleSpecCharacteristicUse u2 = use(spec, "u2");
        assertEquals(c1, u2.getPartyRoleSpecCharacteristicId());
        // One value use, not two: u2's old value use on z is replaced, not kept beside the new
        // one.
        assertEquals(1, u2.getPartyRoleSpecCharacteristicValueUses().size());
        assertEquals("v2b", u2.getPartyRoleSpecCharacteristicValueUses().get(0).getValue());
        assertEquals(z, use(spec, "u3").getPartyRoleSpecCharacteristicValueUses().get(0).getPartyRoleCharacteristicValueId());
        assertThrows(BaselineException.class, () -> useService.get(u1.getId()));
    }

    @Test
    void characteristicsAndTheirValuesAreAddedUpdatedReadAndRemoved() throws Exception {
        // A unit of measure saved directly, then set on the second value only.
        long unit = unitOfMeasureRepository.save(new UnitOfMeasureEntity().setName("kg-" + sfx)).getId();
        PartyRoleSpecCharacteristic in = characteristic("level-" + sfx, "Gold", "Silver");
        in.getPartyRoleSpecCharacteristicValues().get(1).setUnitOfMeasureId(unit);
        long c = charService.add(in);
        long other = addCharacteristic("other-" + sfx, "o");

        PartyRoleSpecCharacteristic got = charService.get(c);
        // The value type name comes back on read because characteristic() looked up or created the
        // type named vt- plus the suffix.
        assertEquals("vt-" + sfx, got.getValueType().getName());
        assertEquals(List.of("Gold", "Silver"), values(got));
        assertEquals("kg-" + sfx, got.getPartyRoleSpecCharacteristicValues().get(1).getUnitOfMeasure().getName());
        // Gold was given no unit, so its unit object is null.
        assertNull(got.getPartyRoleSpecCharacteristicValues().get(0).getUnitOfMeasure());

        // The setters return the object, so the renamed characteristic goes straight to update.
        // Reading it back by the new name must give the same id and still two values.
        charService.update(got.setName("grade-" + sfx).setDescription("d").setMaxCardinality(3));
        PartyRoleSpecCharacteristic updated = charService.getByName("grade-" + sfx);
        assertEquals(c, updated.getId());
        assertEquals(3, updated.getMaxCardinality());
        assertEquals(2, updated.getPartyRoleSpecCharacteristicValues().size());
        assertTrue(charService.getAll().stream().map(PartyRoleSpecCharacteristic::getId).toList().containsAll(List.of(c, other)));

        long bronze = valueService.add(new PartyRoleSpecCharacteristicValue().setValue("Bronze").setValidFrom(new Date())
                .setPartyRoleSpecCharacteristicId(c));
        // The update object has no characteristic id, yet the test expects the stored value to
        // still belong to c afterwards.
        valueService.update(new PartyRoleSpecCharacteristicValue().setId(bronze).setValue("Bronze2").setDefaultValue(true)
                .setValidFrom(new Date()));
        // values() sorts alphabetically, so Bronze2 comes first whatever the insert order.
        assertEquals(List.of("Bronze2", "Gold", "Silver"), values(charService.get(c)));
        PartyRoleSpecCharacteristicValue stored = valueService.getAll().stream().filter(v -> v.getId() == bronze).findFirst().orElseThrow();
        assertEquals(Boolean.TRUE, stored.getDefaultValue());
        assertEquals(c, stored.getPartyRoleSpecCharacteristicId());
        long silver = valueId(c, "Silver");
        assertEquals(unit, valueService.getAll().stream().filter(v -> v.getId() == silver).findFirst().orElseThrow().getUnitOfMeasureId());
        valueService.remove(bronze);
        assertEquals(List.of("Gold", "Silver"), values(charService.get(c)));

        long o = valueId(other, "o");
        // Removing a characteristic also removes its values, so the value o must be gone from the
        // full list.
        charService.remove(other);
        assertThrows(BaselineException.class, () -> charService.get(other));
        assertFalse(valueService.getAll().stream().anyMatch(v -> v.getId() == o));
    }

    @Test
    void checkOrUpdateCreatesACharacteristicAndReplacesItsValues() throws Exception {
        // characteristic() is not called in this test, so the value type it would create must be
        // saved here before it can be looked up by name.
        valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx));
        String name = "sync-" + sfx;
        charService.checkOrUpdatePartyRoleSpecCharacteristic(name, "first", "vt-" + sfx, models("a", "b"));
        PartyRoleSpecCharacteristic created = charService.getByName(name);
        assertEquals(List.of("a", "b"), values(created));
        long a = valueId(created.getId(), "a");
        long b = valueId(created.getId(), "b");

        // The new list b, c, c comes back as b and c: a is dropped and deleted, b keeps its id,
        // and the duplicate c is stored once.
        charService.checkOrUpdatePartyRoleSpecCharacteristic(name, "second", "vt-" + sfx, models("b", "c", "c"));
        PartyRoleSpecCharacteristic changed = charService.getByName(name);
        assertEquals(created.getId(), changed.getId());
        assertEquals("second", changed.getDescription());
        assertEquals(List.of("b", "c"), values(changed));
        assertEquals(b, valueId(changed.getId(), "b"));
        assertFalse(valueService.getAll().stream().anyMatch(v -> v.getId() == a), "dropped value left in the database");
        // An unknown value type name throws IllegalArgumentException rather than the service
        // exception. No characteristic is stored, and getByName returns null for the missing name.
        assertThrows(IllegalArgumentException.class, () -> charService.checkOrUpdatePartyRoleSpecCharacteristic("none-" + name, "d", "none-" + sfx, models("a")));
        assertNull(charService.getByName("none-" + name));
    }

    @Test
    void characteristicUsesAndTheirValueUsesAreAddedUpdatedReadAndRemoved() throws Exception {
        long spec = specService.add(new PartyRoleSpecification().setTitle("s-" + sfx));
        long c = addCharacteristic("c-" + sfx, "x", "y");
        long x = valueId(c, "x");
        long y = valueId(c, "y");
        // Each use is added together with its value uses in one call. u1's single value use points
        // at x and is marked default.
        long u1 = useService.add(newUse("u1", spec, c, valueUse(x, "first").setDefault(true)));
        long u2 = useService.add(newUse("u2", spec, c, valueUse(y, "other")));

        PartyRoleSpecCharacteristicUse got = useService.get(u1);
        assertEquals(spec, got.getPartyRoleSpecificationId());
        assertEquals(1, got.getPartyRoleSpecCharacteristicValueUses().size());
        assertTrue(got.getPartyRoleSpecCharacteristicValueUses().get(0).isDefault());
        useService.update(got.setDescription("described").setMaxCardinality(2));
        assertEquals("described", useService.get(u1).getDescription());
        assertEquals(2, useService.get(u1).getMaxCardinality());
        assertEquals(2, useService.getAll(spec).size());

        // A value use added on its own needs its use id set, here u1, which then has two value
        // uses.
        long vu = valueUseService.add(valueUse(y, "second").setPartyRoleCharacteristicUseId(u1));
        // Update by id changes the value and range, and the read-back must still show the link to
        // y.
        valueUseService.update(valueUse(y, "second-b").setId(vu).setValueFrom("1").setValueTo("9"));
        PartyRoleSpecCharacteristicValueUse added = useService.get(u1).getPartyRoleSpecCharacteristicValueUses().stream()
                .filter(v -> v.getId() == vu).findFirst().orElseThrow();
        assertEquals("second-b", added.getValue());
        assertEquals("9", added.getValueTo());
        assertEquals(y, added.getPartyRoleCharacteristicValueId());
        valueUseService.remove(vu);
        assertEquals(1, useService.get(u1).getPartyRoleSpecCharacteristicValueUses().size());

        useService.remove(u2);
        // Only u1 is left under the specification.
        assertEquals(List.of(u1), useService.getAll(spec).stream().map(PartyRoleSpecCharacteristicUse::getId).toList());
    }

    @Test
    void valuesHeldByPartyRolesAreAddedUpdatedReadAndRemoved() throws Exception {
        long spec = specService.add(new PartyRoleSpecification().setTitle("r-" + sfx));
        long c = addCharacteristic("c-" + sfx, "x", "y");
        long x = valueId(c, "x");
        long y = valueId(c, "y");
        // u and u2 are two uses of the same characteristic under one specification, so role values
        // can differ by use.
        long u = useService.add(newUse("u", spec, c));
        long u2 = useService.add(newUse("u2", spec, c));
        long r1 = partyRole(spec);
        long r2 = partyRole(spec);

        // r1 gets three values, (u, x), (u, y) and (u2, x), and r2 gets one, (u, x). The getAll
        // overloads narrow by role, then use, then value, giving 3, 2 and 1 for r1.
        long v1 = roleValueService.add(roleValue(r1, u, x, "a"));
        long v2 = roleValueService.add(roleValue(r1, u, y, "b"));
        roleValueService.add(roleValue(r1, u2, x, "c"));
        roleValueService.add(roleValue(r2, u, x, "d"));

        // Update by id with the same links and a new value.
        roleValueService.update(roleValue(r1, u, x, "a2").setId(v1));
        PartyRoleCharacteristicValueUse got = roleValueService.get(v1);
        assertEquals("a2", got.getValue());
        assertEquals(r1, got.getPartyRoleId());
        assertEquals(u, got.getPartyRoleSpecCharUseId());
        assertEquals(x, got.getPartyRoleSpecCharValueId());

        assertEquals(3, roleValueService.getAll(r1).size());
        assertEquals(2, roleValueService.getAll(r1, u).size());
        assertEquals(List.of(v1), roleValueService.getAll(r1, u, x).stream().map(PartyRoleCharacteristicValueUse::getId).toList());
        assertEquals(1, roleValueService.getAll(r2).size());

        roleValueService.remove(v2);
        assertEquals(2, roleValueService.getAll(r1).size());
        assertThrows(BaselineException.class, () -> roleValueService.get(v2));
    }

    @Test
    void referencesToMissingRecordsAreRejectedAndNothingIsStored() throws Exception {
        long spec = specService.add(new PartyRoleSpecification().setTitle("e-" + sfx));
        long c = addCharacteristic("c-" + sfx, "x");
        long empty = addCharacteristic("empty-" + sfx);
        long x = valueId(c, "x");
        // Long.MAX_VALUE serves as an id that no row is expected to have.
        long missing = Long.MAX_VALUE;

        // The message must name the missing specification. Passing the actual message as the
        // second argument prints it if the check fails.
        BaselineException noSpec = assertThrows(BaselineException.class, () -> useService.add(newUse("u", missing, c)));
        assertTrue(noSpec.getMessage().contains("PartyRoleSpecification does not exist"), noSpec.getMessage());
        assertThrows(BaselineException.class, () -> useService.add(newUse("u", spec, missing)));
        assertThrows(BaselineException.class, () -> useService.add(newUse("u", spec, c, valueUse(missing, "v"))));
        // None of the three failed adds left a use behind.
        assertTrue(useService.getAll(spec).isEmpty());

        int specs = specService.getAll().size();
        // Updating a specification that doesn't exist throws instead of inserting one, so the
        // count stays the same.
        assertThrows(BaselineException.class, () -> specService.update(new PartyRoleSpecification().setId(missing).setTitle("t")));
        assertEquals(specs, specService.getAll().size());

        String title = "e-" + sfx;
        BaselineException noChar = assertThrows(BaselineException.class,
                () -> specService.checkOrUpdatePartyRoleSpecification(title, List.of(charUse("u", missing, 0, "v"))));
        assertTrue(noChar.getMessage().contains("Characteristic not found"), noChar.getMessage());
        // The characteristic exists but was built with no values, and the call fails with its own
        // message.
        BaselineException noValues = assertThrows(BaselineException.class,
                () -> specService.checkOrUpdatePartyRoleSpecification(title, List.of(charUse("u", empty, 0, "v"))));
        assertTrue(noValues.getMessage().startsWith("Party Role Specification Characteristic has not"), noValues.getMessage());
        // x is a real value but belongs to c, not to the empty characteristic, so it is not found
        // there.
        BaselineException foreignValue = assertThrows(BaselineException.class,
                () -> specService.checkOrUpdatePartyRoleSpecification(title, List.of(charUse("u", empty, x, "v"))));
        assertTrue(foreignValue.getMessage().contains("Value not found"), foreignValue.getMessage());
        assertTrue(useService.getAll(spec).isEmpty());

        // A characteristic with a missing value type id is rejected and not stored under its name.
        assertThrows(BaselineException.class, () -> charService.add(characteristic("bad-" + sfx).setValueTypeId(missing)));
        assertNull(charService.getByName("bad-" + sfx));
        assertThrows(BaselineException.class, () -> valueService.add(new PartyRoleSpecCharacteristicValue().setValue("v")
                .setValidFrom(new Date()).setPartyRoleSpecCharacteristicId(missing)));
        // A role value with missing role and use ids is rejected even though x exists.
        assertThrows(BaselineException.class, () -> roleValueService.add(roleValue(missing, missing, x, "v")));
    }

    /**
     * Looks up the run's value type by name and creates it when the repository returns null, so
     * all characteristics of one test share one type. Only the first value gets default true,
     * because the list is still empty when it is added.
     */
    private PartyRoleSpecCharacteristic characteristic(String name, String... values) {
        ValueTypeEntity type = valueTypeRepository.findFirstByName("vt-" + sfx);
        if (type == null) {
            type = valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx));
        }
        List<PartyRoleSpecCharacteristicValue> list = new ArrayList<>();
        for (String value : values) {
            list.add(new PartyRoleSpecCharacteristicValue().setValue(value).setDefaultValue(list.isEmpty()).setValidFrom(new Date()));
        }
        return new PartyRoleSpecCharacteristic().setName(name).setValidFrom(new Date()).setValueTypeId(type.getId())
                .setPartyRoleSpecCharacteristicValues(list);
    }

    private long addCharacteristic(String name, String... values) throws BaselineException {
        return charService.add(characteristic(name, values));
    }

    /**
     * Reads the characteristic and returns the id of the first value with the given text.
     * orElseThrow fails the test with NoSuchElementException when there is none.
     */
    private long valueId(long characteristicId, String value) throws BaselineException {
        return charService.get(characteristicId).getPartyRoleSpecCharacteristicValues().stream()
                .filter(v -> v.getValue().equals(value)).findFirst().orElseThrow().getId();
    }

    /**
     * Sorted texts, so comparisons don't depend on the order in which the service returns values.
     */
    private static List<String> values(PartyRoleSpecCharacteristic characteristic) {
        return characteristic.getPartyRoleSpecCharacteristicValues().stream().map(PartyRoleSpecCharacteristicValue::getValue).sorted().toList();
    }

    private static List<SpecificationCharValueModel> models(String... values) {
        return List.of(values).stream().map(v -> new SpecificationCharValueModel().setValue(v)).toList();
    }

    /**
     * Builds one entry for checkOrUpdatePartyRoleSpecification. The tests pass 0 as the value id
     * when they name no value.
     */
    private static SpecificationCharUseModel charUse(String name, long characteristicId, long valueId, String value) {
        return new SpecificationCharUseModel().setName(name).setCharacteristicId(characteristicId).setCharValueId(valueId).setValue(value);
    }

    /**
     * Finds a use of the specification by name, and throws when none matches.
     */
    private PartyRoleSpecCharacteristicUse use(long spec, String name) throws BaselineException {
        return useService.getAll(spec).stream().filter(u -> u.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * The varargs value uses become an immutable list, empty when none are given.
     */
    private static PartyRoleSpecCharacteristicUse newUse(String name, long spec, long characteristic, PartyRoleSpecCharacteristicValueUse... valueUses) {
        return new PartyRoleSpecCharacteristicUse().setName(name).setValidFrom(new Date()).setPartyRoleSpecificationId(spec)
                .setPartyRoleSpecCharacteristicId(characteristic).setPartyRoleSpecCharacteristicValueUses(List.of(valueUses));
    }

    private static PartyRoleSpecCharacteristicValueUse valueUse(long valueId, String value) {
        return new PartyRoleSpecCharacteristicValueUse().setValue(value).setValidFrom(new Date()).setPartyRoleCharacteristicValueId(valueId);
    }

    private static PartyRoleCharacteristicValueUse roleValue(long role, long use, long valueId, String value) {
        return new PartyRoleCharacteristicValueUse().setPartyRoleId(role).setPartyRoleSpecCharUseId(use)
                .setPartyRoleSpecCharValueId(valueId).setValue(value).setValidFrom(new Date());
    }

    /**
     * Saves an active party, and a role pointing at the given specification, straight through the
     * repositories. This gives the role values test roles without the role service. findById
     * throws if the specification is missing.
     */
    private long partyRole(long spec) {
        PartyEntity party = new PartyEntity();
        party.setActive(true);
        party.setValidFrom(new Date());
        party = partyRepository.save(party);
        PartyRoleEntity role = new PartyRoleEntity();
        role.setParty(party);
        role.setPartyRoleSpecificationEntity(specRepository.findById(spec).orElseThrow());
        return partyRoleRepository.save(role).getId();
    }
}
