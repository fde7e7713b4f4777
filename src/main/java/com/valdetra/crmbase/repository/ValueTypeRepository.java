/*
 * Provides CRUD for value types and finds the first one with an exact name, or null if none
 * matches.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ValueTypeEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ValueTypeRepository extends JpaRepository<ValueTypeEntity, Long> {

    ValueTypeEntity findFirstByName(String name);

}
