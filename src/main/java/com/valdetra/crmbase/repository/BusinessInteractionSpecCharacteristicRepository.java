/*
 * Looks up specification characteristics by name, or by the ids of the specification types they
 * belong to.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecCharacteristicRepository extends JpaRepository<BusinessInteractionSpecCharacteristicEntity,Long> {
    /**
     * Returns null, not an empty Optional, when no characteristic has the name.
     */
    BusinessInteractionSpecCharacteristicEntity findFirstByName(String name);
    /**
     * Distinct keeps a characteristic linked to several of the given types from appearing once per
     * type.
     */
    List<BusinessInteractionSpecCharacteristicEntity> findDistinctByBusinessInteractionSpecificationTypeEntitiesIdIn(List<Long> ids);
}
