/*
 * Looks up uses of specification characteristic values: by use and value together, by value alone,
 * or by value and its text.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecCharacteristicValueUseRepository extends JpaRepository<BusinessInteractionSpecCharacteristicValueUseEntity, Long> {
    /**
     * Single-result derived query that returns null when nothing matches and throws an exception
     * when more than one row matches the pair.
     */
    BusinessInteractionSpecCharacteristicValueUseEntity findByBusinessInteractionSpecCharacteristicUseEntityIdAndBusinessInteractionSpecCharacteristicValueEntityId(long businessInteractionSpecCharacteristicUseEntityId, long businessInteractionSpecCharacteristicValueEntityId);
    List<BusinessInteractionSpecCharacteristicValueUseEntity> findAllByBusinessInteractionSpecCharacteristicValueEntityId(long businessInteractionSpecCharacteristicValueEntityId);
    /**
     * The value text is matched for equality, not as a pattern.
     */
    List<BusinessInteractionSpecCharacteristicValueUseEntity> findAllByBusinessInteractionSpecCharacteristicValueEntityIdAndValue(long businessInteractionSpecCharacteristicValueEntityId, String value);
}
