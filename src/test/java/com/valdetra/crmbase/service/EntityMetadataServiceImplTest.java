/*
 * Checks that the entity metadata service returns the basic projection of one entity by name and
 * of all entities, running in a full Spring Boot context. Two rows are saved straight through the
 * repository, and the test reads them back through the service. Counts are compared with a
 * baseline taken before the saves, so rows from other tests or seed data do not affect the result.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.pojo.projection.EntityMetadataInfoProjection;
import com.valdetra.crmbase.repository.EntityMetadataRepository;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Basic entity metadata by name and for all entities. */
@SpringBootTest
class EntityMetadataServiceImplTest {

    @Autowired
    private EntityMetadataService entityMetadataService;

    @Autowired
    private EntityMetadataRepository entityMetadataRepository;

    @Test
    void looksUpBasicInfoByNameAndForAll() {
        // Eight random characters are appended to every name, so lookups by name and the endsWith
        // filter match the rows saved in this run.
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        // The baseline is read before the saves, so the later check expects before + 2 and not an
        // absolute count.
        int before = entityMetadataService.getAllBasicInfo().size();
        save("Customer" + suffix, "tbl_customer", true);
        // A null system flag checks that the projection passes the null through as null and not as
        // false.
        save("Invoice" + suffix, "tbl_invoice", null);

        EntityMetadataInfoProjection customer = entityMetadataService.getBasicInfo("Customer" + suffix).orElseThrow();
        assertEquals("Customer" + suffix, customer.getEntityName());
        // The expected display name is the entity name plus " shown", as built in save.
        assertEquals("Customer" + suffix + " shown", customer.getDisplayName());
        assertEquals("tbl_customer", customer.getTableName());
        assertEquals(Boolean.TRUE, customer.getSystem());
        assertEquals(null, entityMetadataService.getBasicInfo("Invoice" + suffix).orElseThrow().getSystem());
        // An unknown name gives an empty Optional, not an exception.
        assertTrue(entityMetadataService.getBasicInfo("Missing" + suffix).isEmpty());

        List<EntityMetadataInfoProjection> all = entityMetadataService.getAllBasicInfo();
        assertEquals(before + 2, all.size());
        assertEquals(2, all.stream().filter(i -> i.getEntityName().endsWith(suffix)).count());
    }

    /**
     * Builds and saves a complete entity row. The description is set, but no assertion reads it
     * back through the projection.
     */
    private void save(String name, String table, Boolean system) {
        EntityMetadataEntity entity = new EntityMetadataEntity();
        entity.setEntityName(name);
        entity.setDisplayName(name + " shown");
        entity.setDescription("about " + name);
        entity.setTableName(table);
        entity.setSystem(system);
        entityMetadataRepository.save(entity);
    }
}
