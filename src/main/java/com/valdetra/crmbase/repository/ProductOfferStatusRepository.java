/*
 * Repository for offer statuses, with one exact-name lookup.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductOfferStatusEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductOfferStatusRepository extends JpaRepository<ProductOfferStatusEntity, Long> {
    /**
     * Returns null when no name matches and throws when several rows share the name.
     */
    ProductOfferStatusEntity findByName(String name);

}
