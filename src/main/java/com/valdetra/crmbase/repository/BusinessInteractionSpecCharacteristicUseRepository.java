/*
 * Queries characteristic uses of a business interaction specification, either all of them or the
 * first with a given name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecCharacteristicUseRepository extends JpaRepository<BusinessInteractionSpecCharacteristicUseEntity,Long> {
    List<BusinessInteractionSpecCharacteristicUseEntity> findAllByBusinessInteractionSpecificationEntityId(Long businessInteractionSpecificationEntityId);
    /**
     * Returns null when the specification has no use with that name. When several match, only the
     * first comes back.
     */
    BusinessInteractionSpecCharacteristicUseEntity findFirstByNameAndBusinessInteractionSpecificationEntityId(String name, Long businessInteractionSpecificationEntityId);
}
