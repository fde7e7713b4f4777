/*
 * Gives DistributionChannelEntity rows plain CRUD, paging and sorting by Long id through
 * JpaRepository, with no custom queries.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.DistributionChannelEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DistributionChannelRepository extends JpaRepository<DistributionChannelEntity, Long> {
}
