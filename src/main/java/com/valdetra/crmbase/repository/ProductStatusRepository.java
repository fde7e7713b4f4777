/*
 * Loads product statuses and finds the first status matching an exact name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductStatusEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductStatusRepository extends JpaRepository<ProductStatusEntity, Long> {

    ProductStatusEntity findFirstByName(String name);

}
