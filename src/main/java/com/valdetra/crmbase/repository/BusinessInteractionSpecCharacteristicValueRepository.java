/*
 * Lists the allowed values of one specification characteristic by that characteristic's id. The
 * primitive long parameter means a null id cannot be passed.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionSpecCharacteristicValueRepository extends JpaRepository<BusinessInteractionSpecCharacteristicValueEntity,Long> {
    List<BusinessInteractionSpecCharacteristicValueEntity> findAllByBusinessInteractionSpecCharacteristicEntityId(long businessInteractionSpecCharacteristicEntityId);
}
