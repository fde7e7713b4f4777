/*
 * Gives PartyIdentificationTypeEntity rows plain CRUD by Long id through JpaRepository.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyIdentificationTypeEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyIdentificationTypeRepository extends JpaRepository<PartyIdentificationTypeEntity, Long> {
}
