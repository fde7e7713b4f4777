/*
 * Reads the name rows stored for an individual, where the row with the highest id counts as the
 * latest.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.IndividualNameEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IndividualNameRepository extends JpaRepository<IndividualNameEntity, Long> {

    /**
     * Returns every name row of the individual, highest id first, so element 0 is the newest.
     */
    @Query(nativeQuery = true, value = "SELECT p.* FROM APPSAN_CRM.tbl_individual_name p WHERE p.individualentity_id =:individualId order by p.id desc")
    List<IndividualNameEntity> getLastName(@Param("individualId") long individualId);

    /**
     * Derived query that returns only the newest name row, or null when the individual has none.
     */
    IndividualNameEntity getFirstByIndividualEntityIdOrderByIdDesc(long individualId);

}
