/*
 * Pages party rows of one type byte in ascending id order.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyEntity;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IndividualRepository extends JpaRepository<PartyEntity, Long> {


    /**
     * The id ordering comes from the method name; the Pageable supplies the page number and size.
     */
    Page<PartyEntity> findAllByTypeOrderByIdAsc(Byte type, Pageable pageable);

}
