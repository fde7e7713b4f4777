/*
 * Repository for product catalogs, with two derived queries sorted by the catalog's order
 * attribute.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductCatalogEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductCatalogRepository extends JpaRepository<ProductCatalogEntity, Long> {
    /**
     * Follows the catalog-offer link collection to its offering and keeps catalogs linked to the
     * given offering id, lowest order first.
     */
    List<ProductCatalogEntity> findAllByProductOfferCatalogEntities_ProductOfferingEntity_IdOrderByOrderAsc(Long id);

    List<ProductCatalogEntity> findAllByOrderByOrderAsc();
}
