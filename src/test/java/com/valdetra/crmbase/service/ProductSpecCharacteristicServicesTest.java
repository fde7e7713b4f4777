/*
 * Spring Boot integration tests for the characteristic, value, use and value-use services, run
 * against the real application context and its repositories; each test checks its effects by
 * reading them back through the services. Every created name ends with a random suffix, so rows
 * left behind by earlier runs or other tests cannot collide by name. The builder helpers at the
 * bottom return detached pojos stamped with the current date; the services persist them and return
 * the new ids. Counts are compared with a baseline read at the start of the test, not with fixed
 * numbers.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristic;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValueUse;
import com.valdetra.crmbase.pojo.ProductSpecification;
import com.valdetra.crmbase.pojo.ProductSpecificationCharValue;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueUseRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.support.TransactionTemplate;

/** Product spec characteristics with their values, and characteristic uses with their value uses. */
@SpringBootTest
class ProductSpecCharacteristicServicesTest {

    @Autowired private ProductSpecCharacteristicService charService;
    @Autowired private ProductSpecCharacteristicValueService valueService;
    @Autowired private ProductSpecCharacteristicUseService useService;
    @Autowired private ProductSpecCharacteristicValueUseService valueUseService;
    @Autowired private ProductSpecificationService specService;
    @Autowired private ValueTypeRepository valueTypeRepository;
    @Autowired private UnitOfMeasureRepository unitOfMeasureRepository;
    @Autowired private ProductSpecCharacteristicValueUseRepository valueUseRepository;
    @Autowired private TransactionTemplate transactionTemplate;

    /**
     * First eight characters of a random UUID. JUnit's default per-method lifecycle creates a new
     * instance for each test, so each test method gets its own suffix.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void characteristicsAndValuesAreAddedUpdatedAndRead() throws Exception {
        // Baseline count, because the shared database may already hold characteristics from other
        // tests.
        int before = charService.getAll().size();
        // The unit of measure is saved straight through its repository, and its id is attached
        // only to value "x", so the read below can check that the id resolves to the unit's name.
        long unit = unitOfMeasureRepository.save(new UnitOfMeasureEntity().setName("cm-" + sfx)).getId();
        long a = characteristic("a", value("x").setUnitOfMeasureId(unit), value("y"));
        long b = characteristic("b", value("z"));

        ProductSpecCharacteristic got = charService.get(a);
        assertEquals("vt-" + sfx, got.getValueType().getName());
        assertEquals(Set.of("x", "y"), values(got));
        assertEquals("cm-" + sfx, got.getProductSpecCharacteristicValues().stream()
                .filter(v -> v.getValue().equals("x")).findFirst().orElseThrow().getUnitOfMeasure().getName());
        // The update takes the fetched pojo with several fields changed; the rename is why the
        // next line looks the characteristic up by the new name.
        charService.update(got.setName("a2-" + sfx).setMaxCardinality(3).setUnique(true));
        assertEquals(3, charService.getByName("a2-" + sfx).getMaxCardinality());
        assertTrue(charService.get(a).isUnique());
        // Looking up an unknown name returns null, whereas an unknown id in get throws
        // BaselineException.
        assertNull(charService.getByName("none-" + sfx));
        // The two characteristics a and b are the only ones this test adds.
        assertEquals(before + 2, charService.getAll().size());

        long w = valueService.add(value("w").setProductCharacteristicId(b));
        // The update is built from a fresh pojo that carries only the id and the new text, and it
        // replaces "w" with "w2".
        valueService.update(value("w2").setId(w));
        assertEquals(Set.of("z", "w2"), values(charService.get(b)));
        valueService.remove(w);
        assertEquals(Set.of("z"), values(charService.get(b)));
        // A characteristic id of -1 has no parent row, so adding a value under it is refused.
        assertThrows(BaselineException.class, () -> valueService.add(value("q").setProductCharacteristicId(-1)));
    }

    @Test
    void checkOrUpdateLeavesExactlyTheRequestedValues() throws Exception {
        // The value type is saved first because checkOrUpdate resolves it by name; an unknown name
        // throws, as checked below.
        valueTypeRepository.save(new ValueTypeEntity().setName("vt2-" + sfx));
        String name = "chk-" + sfx;
        // The request repeats "a", and the size check two lines down shows the duplicate collapses
        // into one value row. The values() helper builds a set, so it alone would hide a
        // duplicate.
        charService.checkOrUpdateProductSpecCharacteristic(name, "d", "vt2-" + sfx, models("a", "b", "c", "a"));
        ProductSpecCharacteristic first = charService.getByName(name);
        assertEquals(Set.of("a", "b", "c"), values(first));
        assertEquals(3, first.getProductSpecCharacteristicValues().size());
        assertEquals("vt2-" + sfx, first.getValueType().getName());

        // The second call with the same name turns {a, b, c} into {b, d}: a and c are removed, d
        // is added, b is kept and the description is replaced.
        charService.checkOrUpdateProductSpecCharacteristic(name, "d2", "vt2-" + sfx, models("b", "d"));
        ProductSpecCharacteristic second = charService.getByName(name);
        assertEquals(Set.of("b", "d"), values(second));
        assertEquals("d2", second.getDescription());
        assertEquals(valueId(first, "b"), valueId(second, "b"));  // kept values keep their rows
        charService.remove(second.getId());
        assertThrows(BaselineException.class, () -> charService.get(second.getId()));
        // An unknown value type name raises IllegalArgumentException, not BaselineException, and
        // the next line confirms nothing was created under the name.
        assertThrows(IllegalArgumentException.class, () -> charService.checkOrUpdateProductSpecCharacteristic(name, "d", "none-" + sfx, models("a")));
        assertNull(charService.getByName(name));
    }

    @Test
    void charValueMapsAreCreatedUpdatedAndRead() throws Exception {
        long spec = spec("m");
        long a = characteristic("ma", value("x"), value("y"));
        long b = characteristic("mb", value("z"));
        String color = "color-" + sfx, size = "size-" + sfx;
        // Constructor arguments, as used here: specification id, key name, text value,
        // characteristic value id. With null text, the read returns the chosen value's own text
        // ("x"); with "L" given, the text is returned instead.
        charService.createProductSpecificationCharValue(new ProductSpecificationCharValue(spec, color, null, valueId(charService.get(a), "x")), a);
        charService.createProductSpecificationCharValue(new ProductSpecificationCharValue(spec, size, "L", valueId(charService.get(b), "z")), b);

        // The map for one specification is keyed by the key name given at creation.
        Map<String, ProductSpecificationCharValue> bySpec = charService.getProductSpecificationCharValues(spec);
        assertEquals("x", bySpec.get(color).getValue());
        assertEquals("L", bySpec.get(size).getValue());
        charService.updateProductSpecificationCharValue(new ProductSpecificationCharValue(spec, color, "red", valueId(charService.get(a), "x")));
        assertEquals("red", charService.getProductSpecificationCharValue(spec, color).getValue());
        assertNull(charService.getProductSpecificationCharValue(spec, "none"));
        // The String overload goes the other way: it maps, for one key name, each specification id
        // that uses it.
        assertEquals(Set.of(spec), charService.getProductSpecificationCharValues(color).keySet());
        // The no-argument form nests both levels, specification id, then key name, then value.
        assertEquals(Set.of(color, size), charService.getProductSpecificationCharValues().get(spec).keySet());
    }

    @Test
    void usesAndValueUsesAreAddedUpdatedReadAndRemoved() throws Exception {
        // s3 gets no use, so getAllMap below omits it from its keys even though it is requested.
        long s1 = spec("u1"), s2 = spec("u2"), s3 = spec("u3");
        long c = characteristic("uc", value("v1"), value("v2"));
        long v1 = valueId(charService.get(c), "v1"), v2 = valueId(charService.get(c), "v2");
        // u1 is created together with one value use pointing at v1; u2 starts with an empty list
        // and receives its value use separately.
        long u1 = useService.add(use("u1", s1, c).setProductSpecCharacteristicValueUses(List.of(valueUse(v1, "a"))));
        long u2 = useService.add(use("u2", s2, c).setProductSpecCharacteristicValueUses(List.of()));

        ProductSpecCharacteristicUse got = useService.get(u1);
        assertEquals(s1, got.getProductSpecificationId());
        assertEquals(v1, got.getProductSpecCharacteristicValueUses().get(0).getProductCharacteristicValueId());
        useService.update(got.setName("u1b-" + sfx).setMaxCardinality(5).setCanBeOverridden(true));
        assertEquals("u1b-" + sfx, useService.get(u1).getName());
        assertTrue(useService.get(u1).isCanBeOverridden());
        assertEquals(List.of(u1), useService.getAll(s1).stream().map(ProductSpecCharacteristicUse::getId).toList());
        assertEquals(2, useService.getAll(List.of(s1, s2)).size());
        assertEquals(Set.of(s1, s2), useService.getAllMap(List.of(s1, s2, s3)).keySet());

        long vu = valueUseService.add(valueUse(v2, "b").setProductCharacteristicUseId(u2));
        // The update locates the value use by id alone and replaces both its text and its default
        // flag.
        valueUseService.update(valueUse(v2, "c").setId(vu).setDefault(true));
        assertTrue(valueUseService.get(u2, v2).isDefault());
        assertEquals(List.of("c"), valueUseService.getByCharacteristicUseName("u2-" + sfx, s2).stream()
                .map(ProductSpecCharacteristicValueUse::getValue).toList());
        // Removal by the (use id, value id) pair, after which the pair lookup throws and the use's
        // list is empty.
        valueUseService.removeByCharUseIdAndCharValueId(u2, v2);
        assertThrows(BaselineException.class, () -> valueUseService.get(u2, v2));
        assertTrue(useService.get(u2).getProductSpecCharacteristicValueUses().isEmpty());
        valueUseService.add(valueUse(v2, "e").setProductCharacteristicUseId(u2));
        // The test method has no @Transactional, so the direct repository delete is wrapped in
        // TransactionTemplate to run in a transaction.
        transactionTemplate.executeWithoutResult(status -> valueUseRepository.delete(u2, v2));
        assertThrows(BaselineException.class, () -> valueUseService.get(u2, v2));

        // Removal by value-use id, here taken from u1's only value use.
        valueUseService.remove(useService.get(u1).getProductSpecCharacteristicValueUses().get(0).getId());
        assertTrue(useService.get(u1).getProductSpecCharacteristicValueUses().isEmpty());
        useService.remove(u1);
        assertThrows(BaselineException.class, () -> useService.get(u1));
        // Use id -1 does not exist, so both the removal and the add fail with BaselineException.
        assertThrows(BaselineException.class, () -> valueUseService.removeByCharUseIdAndCharValueId(-1, v1));
        assertThrows(BaselineException.class, () -> valueUseService.add(valueUse(v1, "d").setProductCharacteristicUseId(-1)));
    }

    private long spec(String name) throws BaselineException {
        return specService.add(new ProductSpecification().setName(name + "-" + sfx).setValidFrom(new Date()).setProductSpecificationTypeIds(List.of()));
    }

    /**
     * The value type "vt-"+suffix is looked up first and created only if missing, so all
     * characteristics in one test share it.
     */
    private long characteristic(String name, ProductSpecCharacteristicValue... values) throws BaselineException {
        ValueTypeEntity valueType = valueTypeRepository.findFirstByName("vt-" + sfx);
        if (valueType == null) {
            valueType = valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx));
        }
        return charService.add(new ProductSpecCharacteristic().setName(name + "-" + sfx).setValidFrom(new Date())
                .setValueTypeId(valueType.getId()).setProductSpecCharacteristicValues(List.of(values)));
    }

    private static ProductSpecCharacteristicValue value(String text) {
        return new ProductSpecCharacteristicValue().setValue(text).setValidFrom(new Date());
    }

    /**
     * Collects into a set, so duplicate texts are hidden; tests check the list size separately
     * where that matters.
     */
    private static Set<String> values(ProductSpecCharacteristic characteristic) {
        return characteristic.getProductSpecCharacteristicValues().stream().map(ProductSpecCharacteristicValue::getValue).collect(Collectors.toSet());
    }

    /**
     * Takes the first value with matching text; orElseThrow fails the test with
     * NoSuchElementException if there is none.
     */
    private static long valueId(ProductSpecCharacteristic characteristic, String text) {
        return characteristic.getProductSpecCharacteristicValues().stream().filter(v -> v.getValue().equals(text)).findFirst().orElseThrow().getId();
    }

    private static List<SpecificationCharValueModel> models(String... texts) {
        return java.util.Arrays.stream(texts).map(t -> new SpecificationCharValueModel().setValue(t)).toList();
    }

    private ProductSpecCharacteristicUse use(String name, long spec, long characteristic) {
        return new ProductSpecCharacteristicUse().setName(name + "-" + sfx).setValidFrom(new Date())
                .setProductSpecificationId(spec).setProductCharacteristicId(characteristic);
    }

    private static ProductSpecCharacteristicValueUse valueUse(long value, String text) {
        return new ProductSpecCharacteristicValueUse().setValue(text).setValidFrom(new Date()).setProductCharacteristicValueId(value);
    }
}
