/*
 * Finds characteristic uses belonging to product specifications: by specification id, by a list of
 * ids, by the specification entity, or by specification id together with a use name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecCharacteristicUseRepository extends JpaRepository<ProductSpecCharacteristicUseEntity, Long> {
    List<ProductSpecCharacteristicUseEntity> findAllByProductSpecificationEntityId(Long productSpecId);

    List<ProductSpecCharacteristicUseEntity> findAllByProductSpecificationEntityIdIn(List<Long> productSpecIds);

    List<ProductSpecCharacteristicUseEntity> findAllByProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity);

    /**
     * Returns the first use with that name in the specification, or an empty Optional when there
     * is none.
     */
    Optional<ProductSpecCharacteristicUseEntity> findFirstByProductSpecificationEntity_IdAndName(Long productSpecificationId, String name);
}
