/*
 * Runs one pass over the individual service: it adds two individuals, reads them back, changes a
 * last name, pages through all individuals and removes both. The name history is read through the
 * name repository to check that a changed last name adds a row and closes the previous one. All
 * counts are relative to a baseline read at the start, so existing rows do not matter.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.IndividualNameEntity;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.PaginatedList;
import com.valdetra.crmbase.repository.IndividualNameRepository;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Individuals, with their names kept as history. */
@SpringBootTest
class IndividualServiceTest {

    @Autowired
    private IndividualService individualService;
    @Autowired
    private IndividualNameRepository individualNameRepository;

    /**
     * Random suffix on the first names, so the rows from this run differ from rows left by earlier
     * runs.
     */
    private final String u = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Gender and active start as true, so the update below can show gender turning to false.
     */
    private Individual individual(String firstName, String lastName) {
        Individual individual = new Individual();
        individual.setFirstName(firstName);
        individual.setLastName(lastName);
        individual.setGender(true);
        individual.setActive(true);
        return individual;
    }

    @Test
    void addsUpdatesGetsPagesAndRemovesIndividuals() throws Exception {
        // With a page size of 1, the total item count serves as the baseline number of
        // individuals.
        long before = individualService.getAll(0, 1).getTotalItem();
        long first = individualService.add(individual("Ann-" + u, "Lee"));
        long second = individualService.add(individual("Bob-" + u, "Ray"));

        Individual got = individualService.get(first);
        assertEquals("Ann-" + u, got.getFirstName());
        assertEquals("Ray", individualService.get(second).getLastName());

        got.setLastName("Lee-Smith");
        got.setGender(false);
        individualService.update(got);
        Individual updated = individualService.get(first);
        assertEquals("Lee-Smith", updated.getLastName());
        assertEquals(false, updated.getGender());
        // After one last-name change there are two history rows. The test expects the current one
        // first, with an open validTo, and the replaced one second, with validTo set.
        List<IndividualNameEntity> names = individualNameRepository.getLastName(first);
        assertEquals(2, names.size());
        assertNull(names.get(0).getValidTo());
        assertNotNull(names.get(1).getValidTo());

        // An update with the same name adds no name row.
        individualService.update(updated);
        assertEquals(2, individualNameRepository.getLastName(first).size());

        PaginatedList page = individualService.getAll(0, 1);
        assertEquals(before + 2, page.getTotalItem());
        // With one item per page, the page count equals the item count. For example, 5 existing
        // rows plus 2 give 7 items on 7 pages.
        assertEquals(before + 2, page.getTotalPage());
        // The first argument is a page index, and totalItem - 1 is the last page. The test expects
        // the individual added last to be on that page, so the listing is ordered oldest first.
        PaginatedList last = individualService.getAll((int) page.getTotalItem() - 1, 1);
        assertEquals(second, ((Individual) last.getItems().get(0)).getId());

        individualService.remove(first);
        individualService.remove(second);
        // A removed individual makes get throw BaselineException instead of returning null.
        assertThrows(BaselineException.class, () -> individualService.get(first));
        assertEquals(before, individualService.getAll(0, 1).getTotalItem());
    }
}
