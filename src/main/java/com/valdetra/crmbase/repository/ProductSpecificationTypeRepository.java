/*
 * Looks up product specification types, either those linked to any of a list of specifications or
 * the first type matching a given type string.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecificationTypeEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecificationTypeRepository extends JpaRepository<ProductSpecificationTypeEntity, Long> {

    List<ProductSpecificationTypeEntity> getAllByProductSpecificationEntitiesIn(List<ProductSpecificationEntity> productSpecificationEntities);
    /**
     * Returns null when no type has that string.
     */
    ProductSpecificationTypeEntity findFirstByType(String type);
}
