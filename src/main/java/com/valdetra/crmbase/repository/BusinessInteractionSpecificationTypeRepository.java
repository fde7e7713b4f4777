/*
 * Fetches a business interaction specification type by its type string. The first match is wrapped
 * in an Optional, which is empty when no type matches.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecificationTypeEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecificationTypeRepository extends JpaRepository<BusinessInteractionSpecificationTypeEntity, Long> {
    Optional<BusinessInteractionSpecificationTypeEntity> findFirstByType(String type);
}
