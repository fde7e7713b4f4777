package com.valdetra.crmbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.repository.DynamicQueryRepository;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The context starts as AppsanPanelApplication starts it, with every repository, against the local
 * PostgreSQL, and Hibernate lays out schema APPSAN_CRM.
 */
@SpringBootTest
class AppsanPanelApplicationTests {

    @Autowired
    private DynamicQueryRepository dynamicQueryRepository;

    @Test
    void startsAgainstPostgresAndLaysOutTheSchema() {
        assertEquals("PostgreSQL", ((String) dynamicQueryRepository.findOne("SELECT version()")).split(" ")[0]);
        Number tables = (Number) dynamicQueryRepository.findOne(
                "SELECT count(*) FROM information_schema.tables WHERE table_schema = 'appsan_crm'");
        assertTrue(tables.intValue() > 50, "tables laid out: " + tables);
    }
}
