/*
 * Reads the characteristic values recorded on business interactions. Three native queries filter
 * the value-use table by interaction, then also by characteristic use, then also by characteristic
 * value. A derived finder filters by specification characteristic value.
 * getBusinessInteractionValues joins out to use names and value texts and returns them as
 * IBusinessInteractionValues projections.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionCharacteristicValueUseEntity;
import com.valdetra.crmbase.pojo.IBusinessInteractionValues;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionCharacteristicValueUseRepository extends JpaRepository<BusinessInteractionCharacteristicValueUseEntity, Long> {

    /**
     * Returns every value-use row of one interaction, in no set order, since the query has no
     * ORDER BY.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_business_interaction_char_value_use o where o.business_interaction_id=:businessInteractionId")
    List<BusinessInteractionCharacteristicValueUseEntity> getAllCharValueUseByBusinessInteractionId(@Param("businessInteractionId") Long businessInteractionId);
    /**
     * Narrows the previous query to one characteristic use. A list is returned, so several rows
     * for the same use all come back.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_business_interaction_char_value_use o where o.business_interaction_id=:businessInteractionId AND o.business_interaction_char_use_id=:businessInteractionCharUseId")
    List<BusinessInteractionCharacteristicValueUseEntity> getAllCharValueUseByBusinessInteractionIdAndCharUseId(@Param("businessInteractionId") Long businessInteractionId,@Param("businessInteractionCharUseId") Long businessInteractionCharUseId);

    /**
     * Adds the characteristic value id as a third filter. A null argument matches no row, because
     * SQL never treats a comparison with null as true.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_business_interaction_char_value_use o where o.business_interaction_id=:businessInteractionId AND o.business_interaction_char_use_id=:businessInteractionCharUseId AND o.business_interaction_char_value_id=:businessInteractionCharValueId")
    List<BusinessInteractionCharacteristicValueUseEntity> getAllCharValueUseByBusinessInteractionIdAndCharUseIdAncCharValueId(@Param("businessInteractionId") Long businessInteractionId,@Param("businessInteractionCharUseId") Long businessInteractionCharUseId,@Param("businessInteractionCharValueId") Long businessInteractionCharValueId);

    /**
     * Spring Data builds this query from the method name, so renaming the method or the entity
     * property it names changes or breaks the query.
     */
    List<BusinessInteractionCharacteristicValueUseEntity> findAllByBusinessInteractionSpecCharacteristicValueEntityId(long businessInteractionSpecCharacteristicValueEntityId);

    /**
     * The aliases specCharUseName, value, specCharValueId and specCharValue are what the
     * projection getters bind to, so their spelling must stay in step with
     * IBusinessInteractionValues. The inner joins drop any value-use row without a matching
     * characteristic use or characteristic value, including rows whose characteristic value id is
     * null.
     */
    @Query(nativeQuery = true, value = "select scu.name as specCharUseName, cvu.value, scv.id as specCharValueId, scv.value as specCharValue from appsan_crm.tbl_business_interaction bi\n" +
            "inner join appsan_crm.tbl_business_interaction_char_value_use cvu on bi.id = cvu.business_interaction_id\n" +
            "inner join appsan_crm.tbl_business_interaction_spec_char_use scu on cvu.business_interaction_char_use_id = scu.id\n" +
            "inner join appsan_crm.tbl_business_interaction_spec_char_value scv on cvu.business_interaction_char_value_id = scv.id\n" +
            "where bi.id=:businessInteractionId")
    List<IBusinessInteractionValues> getBusinessInteractionValues(@Param("businessInteractionId") Long businessInteractionId);
}
