/*
 * Exercises the business interaction specification services against the database: specification
 * types, specifications with their type links, characteristics with their values, characteristic
 * uses with value uses, and the checkOrUpdate methods that bring a named record in line with a
 * given list. Every test builds its own records under a random suffix and checks reads, updates,
 * removals and cascades through the same services. Failures are checked by their exact
 * BaselineException message, except an unknown value type, which raises IllegalArgumentException.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristic;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValueUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecification;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecificationType;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Business interaction specification types, specifications, characteristics and their uses. */
@SpringBootTest
class BusinessInteractionSpecificationServicesTest {

    @Autowired private BusinessInteractionSpecificationTypeService typeService;
    @Autowired private BusinessInteractionSpecificationService specService;
    @Autowired private BusinessInteractionSpecCharacteristicService charService;
    @Autowired private BusinessInteractionSpecCharacteristicValueService valueService;
    @Autowired private BusinessInteractionSpecCharacteristicUseService useService;
    @Autowired private BusinessInteractionSpecCharacteristicValueUseService valueUseService;
    @Autowired private ValueTypeRepository valueTypeRepository;

    /**
     * Eight random characters added to every name, so runs against a shared database don't
     * collide.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void typesAddUpdateGetCheckOrUpdateRemove() throws Exception {
        long a = typeService.add(new BusinessInteractionSpecificationType().setType("a-" + sfx).setDescription("A"));
        long b = typeService.add(new BusinessInteractionSpecificationType().setType("b-" + sfx).setDescription("B"));
        // Renames b by id, after which the old type name has no record.
        typeService.update(new BusinessInteractionSpecificationType().setId(b).setType("b2-" + sfx).setDescription("B2"));
        assertEquals("b2-" + sfx, typeService.get(b).getType());
        assertEquals(a, typeService.getByType("a-" + sfx).getId());
        // getByType gives null for an unknown type rather than throwing.
        assertNull(typeService.getByType("b-" + sfx));

        // checkOrUpdate finds a by its type and changes only the description.
        typeService.checkOrUpdate("a-" + sfx, "A changed");
        // An unknown type is created with the given description.
        typeService.checkOrUpdate("c-" + sfx, "C");
        assertEquals("A changed", typeService.get(a).getDescription());
        assertEquals("C", typeService.getByType("c-" + sfx).getDescription());
        // getAll covers the whole table, so only containment is checked.
        assertTrue(typeService.getAll().stream().map(BusinessInteractionSpecificationType::getType).toList()
                .containsAll(List.of("a-" + sfx, "b2-" + sfx, "c-" + sfx)));

        typeService.remove(a);
        // get on a removed type raises BaselineException with this message.
        assertEquals("The given businessInteractionSpecificationType does not exist. Can't get it.", err(() -> typeService.get(a)));
    }

    @Test
    void specificationsAddUpdateGetAndCheckOrUpdate() throws Exception {
        long t1 = type("t1"), t2 = type("t2"), t3 = type("t3");
        String name = "spec-" + sfx;
        // add returns the specification's name, not an id.
        assertEquals(name, specService.add(new BusinessInteractionSpecification().setName(name).setDescription("d")
                .setBusinessInteractionSpecTypeIds(List.of(t1, t2))));
        BusinessInteractionSpecification spec = specService.getByName(name);
        assertEquals(Set.of(t1, t2), Set.copyOf(spec.getBusinessInteractionSpecTypeIds()));

        // Updating with a new type list replaces the links: t1 goes and t3 comes in.
        specService.update(spec.setDescription("d2").setBusinessInteractionSpecTypeIds(List.of(t2, t3)));
        assertEquals("d2", specService.getById(spec.getId()).getDescription());
        assertEquals(Set.of(t2, t3), Set.copyOf(specService.getById(spec.getId()).getBusinessInteractionSpecTypeIds()));
        assertTrue(specService.getAll().stream().anyMatch(s -> s.getName().equals(name)));
        // A type still linked to a specification cannot be removed.
        assertEquals("There is a businessInteractionSpecificationType using this type. Can't remove it.", err(() -> typeService.remove(t2)));

        long color = characteristic("color", "red", "blue");
        long size = characteristic("size", "S", "M");
        // Value ids are sorted ascending, so index 0 is the lowest id of each characteristic.
        List<Long> colorValues = valueIds(color), sizeValues = valueIds(size);
        String checked = "checked-" + sfx;
        // Worked case: use c gives value id 0, and the check below shows it stored
        // colorValues.get(0), so 0 resolves to the value with the lowest id; use s names its value
        // directly.
        specService.checkOrUpdateBusinessInteractionSpecification(checked, List.of(t1),
                List.of(charUse("c", color, 0, "x"), charUse("s", size, sizeValues.get(1), "y")));
        long checkedId = specService.getByName(checked).getId();
        // The specification's types are set to the given list.
        assertEquals(List.of(t1), specService.getById(checkedId).getBusinessInteractionSpecTypeIds());
        assertEquals(Set.of("c:" + colorValues.get(0) + ":x", "s:" + sizeValues.get(1) + ":y"), uses(checkedId));

        // "c" changes its value, "s" is dropped, "n" is new; the types follow the new list.
        specService.checkOrUpdateBusinessInteractionSpecification(checked, List.of(t3),
                List.of(charUse("c", color, colorValues.get(1), "x2"), charUse("n", size, 0, "z")));
        // t1 is dropped and t3 linked, since the new list names only t3.
        assertEquals(List.of(t3), specService.getById(checkedId).getBusinessInteractionSpecTypeIds());
        // n also gives 0 and resolves to sizeValues.get(0); s no longer appears, so checkOrUpdate
        // deletes uses missing from the list.
        assertEquals(Set.of("c:" + colorValues.get(1) + ":x2", "n:" + sizeValues.get(0) + ":z"), uses(checkedId));
    }

    @Test
    void characteristicsWithValuesAndCheckOrUpdate() throws Exception {
        long t1 = type("t1"), t2 = type("t2");
        long vt = valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx)).getId();
        // The two values are created together with the characteristic.
        long id = charService.add(new BusinessInteractionSpecCharacteristic().setName("ch-" + sfx).setValidFrom(new Date())
                .setValueTypeId(vt).setBusinessInteractionSpecTypeIds(List.of(t1))
                .setBusinessInteractionSpecCharacteristicValues(List.of(value("v1"), value("v2"))));
        // Reads, renames and writes back; the type link moves from t1 to t2.
        charService.update(charService.get(id).setName("chx-" + sfx).setDescription("d").setBusinessInteractionSpecTypeIds(List.of(t2)));
        BusinessInteractionSpecCharacteristic ch = charService.getByName("chx-" + sfx);
        // The read characteristic carries its value type, including the name.
        assertEquals("vt-" + sfx, ch.getValueType().getName());
        assertEquals(List.of(t2), ch.getBusinessInteractionSpecTypeIds());
        assertEquals(2, ch.getBusinessInteractionSpecCharacteristicValues().size());
        // Lookup by type follows the update: t2 finds the characteristic and t1 no longer does.
        assertEquals(List.of(id), charService.getAllByBusinessInteractionSpecTypeIds(List.of(t2)).stream().map(BusinessInteractionSpecCharacteristic::getId).toList());
        assertEquals(0, charService.getAllByBusinessInteractionSpecTypeIds(List.of(t1)).size());
        assertTrue(charService.getAll().stream().anyMatch(c -> c.getId() == id));

        // A third value attached to the characteristic by its id.
        long v3 = valueService.add(value("v3").setBusinessInteractionSpecCharacteristicId(id));
        // The update pojo carries only the id and the new text, yet v3b stays on the
        // characteristic, as the next check shows.
        valueService.update(value("v3b").setId(v3));
        assertEquals(List.of("v1", "v2", "v3b"), valueTexts(id));
        assertTrue(valueService.getAll().stream().anyMatch(v -> v.getId() == v3));
        valueService.remove(v3);
        // Removing the characteristic also removes v1 and v2, which were never removed on their
        // own.
        charService.remove(id);
        assertEquals("The given businessInteractionSpecCharacteristic does not exist. Can't get businessInteractionSpecCharacteristic", err(() -> charService.get(id)));
        assertEquals(List.of(), valueTexts(id));

        // checkOrUpdate creates the characteristic, then keeps "b", adds "c" and deletes "a".
        long checked = characteristic("ck", "a", "b");
        // The list names c twice; the result below holds it once.
        charService.checkOrUpdateBusinessInteractionCharacteristic("ck-" + sfx, "ck", "vt-" + sfx,
                List.of(new SpecificationCharValueModel().setValue("b"), new SpecificationCharValueModel().setValue("c"), new SpecificationCharValueModel().setValue("c")));
        assertEquals(List.of("b", "c"), valueTexts(checked));
        // An unknown value type name fails with IllegalArgumentException rather than
        // BaselineException, and creates nothing.
        assertThrows(IllegalArgumentException.class, () -> charService.checkOrUpdateBusinessInteractionCharacteristic("nv-" + sfx, "nv", "none-" + sfx, List.of()));
        assertNull(charService.getByName("nv-" + sfx));
    }

    @Test
    void characteristicUsesAndValueUses() throws Exception {
        long ch = characteristic("u", "p", "q");
        List<Long> values = valueIds(ch);
        specService.add(new BusinessInteractionSpecification().setName("us-" + sfx));
        long spec = specService.getByName("us-" + sfx).getId();
        // The use is added together with one value use, p1 on the first value.
        long use = useService.add(new BusinessInteractionSpecCharacteristicUse().setName("use").setValidFrom(new Date())
                .setBusinessInteractionCharacteristicId(ch).setBusinessInteractionSpecificationId(spec)
                .setBusinessInteractionSpecCharacteristicValueUses(List.of(valueUse("p1", values.get(0)))));
        // A second use with no value uses, which is the one left after the first is removed.
        long use2 = useService.add(new BusinessInteractionSpecCharacteristicUse().setName("use2").setValidFrom(new Date())
                .setBusinessInteractionCharacteristicId(ch).setBusinessInteractionSpecificationId(spec)
                .setBusinessInteractionSpecCharacteristicValueUses(List.of()));
        // Renaming keeps the characteristic link, as checked below.
        useService.update(useService.get(use).setName("renamed"));
        BusinessInteractionSpecCharacteristicUse read = useService.get(use);
        assertEquals("renamed", read.getName());
        assertEquals(ch, read.getBusinessInteractionCharacteristicId());

        // A second value use attached to use separately: q1 on the second value.
        long vu = valueUseService.add(valueUse("q1", values.get(1)).setBusinessInteractionCharacteristicUseId(use));
        // Changes the text and marks the value use as default, keeping its characteristic value.
        valueUseService.update(valueUseService.getById(vu).setValue("q2").setDefault(true));
        // get(use, valueId) finds the value use by its use and characteristic value.
        assertEquals("q2", valueUseService.get(use, values.get(1)).getValue());
        assertEquals(values.get(1), valueUseService.getById(vu).getBusinessInteractionCharacteristicValueId());
        assertTrue(valueUseService.getById(vu).isDefault());
        assertEquals(List.of(vu), valueUseService.getAllByCharacteristicValue(values.get(1)).stream().map(BusinessInteractionSpecCharacteristicValueUse::getId).toList());
        // A match needs both the characteristic value and the text: p1 is on the first value, q2
        // is not.
        assertEquals(1, valueUseService.getAllByCharacteristicValueAndValue(values.get(0), "p1").size());
        assertEquals(0, valueUseService.getAllByCharacteristicValueAndValue(values.get(0), "q2").size());
        // The use returns both value uses, whether added with it or later.
        assertEquals(Set.of("p1", "q2"), useService.get(use).getBusinessInteractionSpecCharacteristicValueUses().stream()
                .map(BusinessInteractionSpecCharacteristicValueUse::getValue).collect(Collectors.toSet()));
        assertEquals(Set.of(use, use2), useService.getAll(spec).stream().map(BusinessInteractionSpecCharacteristicUse::getId).collect(Collectors.toSet()));

        valueUseService.remove(vu);
        assertEquals(0, valueUseService.getAllByCharacteristicValue(values.get(1)).size());
        // Removing the use also removes p1, its remaining value use, as the last check shows.
        useService.remove(use);
        assertEquals(List.of(use2), useService.getAll(spec).stream().map(BusinessInteractionSpecCharacteristicUse::getId).toList());
        assertEquals(0, valueUseService.getAllByCharacteristicValue(values.get(0)).size());
    }

    @Test
    void unknownReferencesKeepTheirOwnCodes() throws Exception {
        // A specification with no types or uses, which each failing call below refers to.
        specService.add(new BusinessInteractionSpecification().setName("e-" + sfx));
        long spec = specService.getByName("e-" + sfx).getId();
        // Type id -1 has no record.
        assertEquals("Business interaction specification type does not exists.", err(() -> specService.update(
                specService.getById(spec).setBusinessInteractionSpecTypeIds(List.of(-1L)))));
        // Characteristic id -1 gives its own message.
        assertEquals("Business Interaction Specification Characteristic not found", err(() ->
                specService.checkOrUpdateBusinessInteractionSpecification("e-" + sfx, List.of(), List.of(charUse("c", -1, 0, "x")))));
        long ch = characteristic("e", "only");
        // An existing characteristic with value id -1 gives the value message.
        assertEquals("Business Interaction Specification Characteristic Value not found", err(() ->
                specService.checkOrUpdateBusinessInteractionSpecification("e-" + sfx, List.of(), List.of(charUse("c", ch, -1, "x")))));
        // None of the failed calls left a use on the specification.
        assertEquals(0, useService.getAll(spec).size());
    }

    private static String err(Executable call) {
        // Requires a BaselineException and returns its message, so checks compare the exact text.
        return assertThrows(BaselineException.class, call).getMessage();
    }

    /**
     * Adds a specification type named name-sfx with no description and returns its id.
     */
    private long type(String name) throws BaselineException {
        return typeService.add(new BusinessInteractionSpecificationType().setType(name + "-" + sfx));
    }

    /** A characteristic named name-sfx with the given values, made by checkOrUpdate. */
    private long characteristic(String name, String... values) throws BaselineException {
        // The value type is created once per test instance and shared by every characteristic this
        // helper makes.
        if (valueTypeRepository.findFirstByName("vt-" + sfx) == null) {
            valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx));
        }
        // Creates the characteristic, or brings an existing one in line with exactly these values.
        charService.checkOrUpdateBusinessInteractionCharacteristic(name + "-" + sfx, name, "vt-" + sfx,
                java.util.Arrays.stream(values).map(v -> new SpecificationCharValueModel().setValue(v)).toList());
        return charService.getByName(name + "-" + sfx).getId();
    }

    /**
     * Ids of the characteristic's values, in ascending order.
     */
    private List<Long> valueIds(long characteristicId) throws BaselineException {
        return valueService.getAllByBusinessInteractionSpecCharacteristicId(characteristicId).stream()
                .map(BusinessInteractionSpecCharacteristicValue::getId).sorted().toList();
    }

    /**
     * Texts of the characteristic's values, sorted so comparisons don't depend on read order.
     */
    private List<String> valueTexts(long characteristicId) throws BaselineException {
        return valueService.getAllByBusinessInteractionSpecCharacteristicId(characteristicId).stream()
                .map(BusinessInteractionSpecCharacteristicValue::getValue).sorted().toList();
    }

    /**
     * A use model naming its characteristic, value id and text; the tests pass 0 where the use
     * should take the lowest-id value.
     */
    private static SpecificationCharUseModel charUse(String name, long characteristicId, long valueId, String value) {
        return new SpecificationCharUseModel().setName(name).setCharacteristicId(characteristicId).setCharValueId(valueId).setValue(value);
    }

    /**
     * A value with the given text, valid from now.
     */
    private static BusinessInteractionSpecCharacteristicValue value(String value) {
        return new BusinessInteractionSpecCharacteristicValue().setValue(value).setValidFrom(new Date());
    }

    /**
     * A value use with the given text on the given characteristic value, valid from now.
     */
    private static BusinessInteractionSpecCharacteristicValueUse valueUse(String value, long valueId) {
        return new BusinessInteractionSpecCharacteristicValueUse().setValue(value).setValidFrom(new Date())
                .setBusinessInteractionCharacteristicValueId(valueId);
    }

    /** Each use of the specification as name:valueId:value, one entry per value use. */
    private Set<String> uses(long specId) throws BaselineException {
        // Joins each value use with its use's name, so one set compares a whole specification.
        return useService.getAll(specId).stream().flatMap(u -> u.getBusinessInteractionSpecCharacteristicValueUses().stream()
                .map(v -> u.getName() + ":" + v.getBusinessInteractionCharacteristicValueId() + ":" + v.getValue())).collect(Collectors.toSet());
    }
}
