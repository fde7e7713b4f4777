/*
 * Offers only the inherited JpaRepository CRUD, paging and sorting operations for units of
 * measure.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.UnitOfMeasureEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UnitOfMeasureRepository extends JpaRepository<UnitOfMeasureEntity, Long> {

}
