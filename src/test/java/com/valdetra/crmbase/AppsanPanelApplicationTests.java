package com.valdetra.crmbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdetra.crmbase.repository.DynamicQueryRepository;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** J1: the context starts as AppsanPanelApplication starts it, against the local PostgreSQL. */
@SpringBootTest
class AppsanPanelApplicationTests {

    @Autowired
    private DynamicQueryRepository dynamicQueryRepository;

    @Test
    void startsAgainstPostgres() {
        assertEquals("PostgreSQL", ((String) dynamicQueryRepository.findOne("SELECT version()")).split(" ")[0]);
    }
}
