/*
 * Spring Data JPA repository exposing only the inherited CRUD and paging operations for
 * characteristic value use records with Long keys.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueUseEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRoleSpecCharacteristicValueUseRepository extends JpaRepository<PartyRoleSpecCharacteristicValueUseEntity, Long> {


}
