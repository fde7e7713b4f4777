/*
 * Spring Data JPA repository for role specifications, with the inherited CRUD operations and one
 * lookup by title.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRoleSpecificationRepository extends JpaRepository<PartyRoleSpecificationEntity, Long> {

    /**
     * Duplicate titles yield one row, not an error, and no match yields an empty Optional.
     */
    Optional<PartyRoleSpecificationEntity> findFirstByTitle(String title);


}
