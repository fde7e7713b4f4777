/*
 * Fetches a business interaction specification by name. It returns an empty Optional when none
 * exists and only the first match when several share the name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecificationEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecificationRepository extends JpaRepository<BusinessInteractionSpecificationEntity, Long> {

    Optional<BusinessInteractionSpecificationEntity> findFirstByName(String name);
}
