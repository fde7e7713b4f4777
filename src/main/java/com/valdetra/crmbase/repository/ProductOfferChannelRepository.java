/*
 * Spring Data JPA repository with only the inherited CRUD and paging operations for offer-channel
 * link records, keyed by Long.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductOfferChannelEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductOfferChannelRepository extends JpaRepository<ProductOfferChannelEntity, Long> {
}
