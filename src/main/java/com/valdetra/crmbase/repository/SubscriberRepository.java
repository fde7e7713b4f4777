/*
 * Provides CRUD for subscribers, plus a lookup of all subscribers that belong to one party role
 * through the underscore-separated property path.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.SubscriberEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SubscriberRepository extends JpaRepository<SubscriberEntity, Long> {

    List<SubscriberEntity> findAllByPartyRoleEntity_Id(Long id);
}
