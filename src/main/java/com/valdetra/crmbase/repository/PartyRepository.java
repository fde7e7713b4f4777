/*
 * Gives PartyEntity rows the inherited JpaRepository CRUD methods only.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRepository extends JpaRepository<PartyEntity, Long> {



}
