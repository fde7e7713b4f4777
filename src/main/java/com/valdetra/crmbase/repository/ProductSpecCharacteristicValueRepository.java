/*
 * Exposes only the inherited JpaRepository CRUD, paging and sorting operations for product
 * specification characteristic values.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecCharacteristicValueRepository extends JpaRepository<ProductSpecCharacteristicValueEntity, Long> {

}
