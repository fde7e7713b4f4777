/*
 * Runs caller-built native SQL through DynamicQueryRepository against an inline five-row table. It
 * checks plain lists, positional and named bindings, a single scalar result, and paged results
 * with their totals. Each test needs no tables of its own.
 */
package com.valdetra.crmbase.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdetra.crmbase.pojo.PaginatedList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Caller-built native SQL, as given, with bound values and with paging. */
@SpringBootTest
class DynamicQueryRepositoryTest {

    /**
     * Rows with id 1 to 5 and names row1 to row5, made by PostgreSQL's generate_series, so the
     * queries depend on no stored data.
     */
    private static final String ROWS = "(SELECT n AS id, 'row' || n AS name FROM generate_series(1, 5) AS n) AS t";

    @Autowired
    private DynamicQueryRepository repository;

    @Test
    void runsQueriesAsGivenAndWithBoundValues() {
        List<Object[]> all = repository.findList("SELECT id, name FROM " + ROWS + " ORDER BY id");
        assertEquals(5, all.size());
        assertEquals("row1", all.get(0)[1]);

        // ?1 takes 2 and ?2 takes row4 from the list, in order: ids above 2 are 3, 4 and 5, and
        // excluding row4 leaves 3 and 5.
        List<Object[]> positional = repository.findList("SELECT id, name FROM " + ROWS + " WHERE id > ?1 AND name <> ?2 ORDER BY id",
                List.of(2, "row4"));
        assertEquals(List.of(3, 5), positional.stream().map(r -> ((Number) r[0]).intValue()).toList());

        List<Object[]> named = repository.findList("SELECT id, name FROM " + ROWS + " WHERE name = :name", Map.entry("name", "row2"));
        assertEquals(2, ((Number) named.get(0)[0]).intValue());

        assertEquals(5L, ((Number) repository.findOne("SELECT count(*) FROM " + ROWS)).longValue());
    }

    @Test
    void pagesRowsWithTheirTotals() {
        // Page index 2 with size 2 counts from zero: the pages hold ids 1-2, 3-4 and 5, giving
        // three pages, five items and one row on the last page.
        PaginatedList page = repository.findListWithPaging("SELECT id, name FROM " + ROWS + " ORDER BY id",
                "SELECT count(*) FROM " + ROWS, 2, 2);
        assertEquals(3, page.getTotalPage());
        assertEquals(5L, page.getTotalItem());
        assertEquals(1, page.getItems().size());

        // The two lists bind the row query and the count query separately; id >= 2 leaves four
        // rows, so there are two pages and page 0 starts at id 2.
        PaginatedList bound = repository.findListWithPaging("SELECT id, name FROM " + ROWS + " WHERE id >= ?1 ORDER BY id",
                "SELECT count(*) FROM " + ROWS + " WHERE id >= ?1", 0, 2, List.of(2), List.of(2));
        assertEquals(2, bound.getTotalPage());
        assertEquals(4L, bound.getTotalItem());
        assertEquals(2, ((Number) ((Object[]) bound.getItems().get(0))[0]).intValue());
    }
}
