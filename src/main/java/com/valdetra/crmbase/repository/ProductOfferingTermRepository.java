/*
 * Repository for offering terms, with single and batch name lookups.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductOfferingTermEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductOfferingTermRepository extends JpaRepository<ProductOfferingTermEntity, Long> {
    /**
     * Returns null when the name is missing and throws if several rows share it.
     */
    ProductOfferingTermEntity findByName(String name);

    /**
     * Names absent from the table are simply skipped.
     */
    Iterable<ProductOfferingTermEntity> findAllByNameIn(List<String> names);
}
