/*
 * Finds business interactions either by a characteristic they carry or by a party role linked to
 * them. The characteristic lookups start from the value-use table, join to the interaction, the
 * characteristic use and the specification that owns the use, and match on specification name and
 * use name. The party lookups go through the party interaction role link table.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.BusinessInteractionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessInteractionRepository extends JpaRepository<BusinessInteractionEntity, Long> {
    /**
     * Matches the stored value text exactly. The specification is reached through the
     * characteristic use's business_interaction_id column, not through the interaction's own
     * specification. An interaction with two matching value rows is returned twice, once per row.
     */
    @Query(nativeQuery = true, value = "select bi.* from APPSAN_CRM.tbl_business_interaction_char_value_use o\n" +
            "inner join appsan_crm.tbl_business_interaction bi on o.business_interaction_id = bi.id\n" +
            "inner join appsan_crm.tbl_business_interaction_spec_char_use scu on o.business_interaction_char_use_id = scu.id\n" +
            "inner join appsan_crm.tbl_business_interaction_specification bis on scu.business_interaction_id = bis.id\n" +
            "where bis.name=:SpecName and scu.name =:charUseName and o.value=:valueStr")
    List<BusinessInteractionEntity> findByCharUseAndValue(@Param("SpecName") String specName, @Param("charUseName") String charUseName, @Param("valueStr") String valueStr);


    /**
     * Same joins as findByCharUseAndValue, but it matches the referenced characteristic value id
     * instead of the stored text.
     */
    @Query(nativeQuery = true, value = "select bi.* from APPSAN_CRM.tbl_business_interaction_char_value_use o\n" +
            "inner join appsan_crm.tbl_business_interaction bi on o.business_interaction_id = bi.id\n" +
            "inner join appsan_crm.tbl_business_interaction_spec_char_use scu on o.business_interaction_char_use_id = scu.id\n" +
            "inner join appsan_crm.tbl_business_interaction_specification bis on scu.business_interaction_id = bis.id\n" +
            "where bis.name=:SpecName and scu.name =:charUseName and o.business_interaction_char_value_id=:charValueId")
    List<BusinessInteractionEntity> findByCharUseAndCharValueId(@Param("SpecName") String specName, @Param("charUseName") String charUseName, @Param("charValueId") Long charValueId);

    /**
     * Here the specification comes from the interaction's own specification column, and the party
     * role is reached through the link table. An interaction linked to the role through two party
     * interaction roles is returned twice.
     */
    @Query(nativeQuery = true, value = "select bi.* from appsan_crm.tbl_business_interaction bi\n" +
            "inner join appsan_crm.tbl_business_interaction_specification spec on bi.business_interaction_specification_id = spec.id\n" +
            "inner join appsan_crm.tbl_party_interaction_role_business_interaction prbi on bi.id = prbi.business_interaction_id\n" +
            "inner join appsan_crm.tbl_party_interaction_role pbi on prbi.party_interaction_role_id = pbi.id\n" +
            "where spec.name= :specName and pbi.party_role_id = :partyRoleId")
    List<BusinessInteractionEntity> findAllBySpecNameAndPartyRoleId(@Param("specName") String specName, @Param("partyRoleId") Long partyRoleId);

    /**
     * Same path as findAllBySpecNameAndPartyRoleId without the specification filter, so the role's
     * interactions come back whatever their specification.
     */
    @Query(nativeQuery = true, value = "select bi.* from appsan_crm.tbl_business_interaction bi\n" +
            "inner join appsan_crm.tbl_party_interaction_role_business_interaction prbi on bi.id = prbi.business_interaction_id\n" +
            "inner join appsan_crm.tbl_party_interaction_role pbi on prbi.party_interaction_role_id = pbi.id\n" +
            "where pbi.party_role_id = :partyRoleId")
    List<BusinessInteractionEntity> findAllByPartyRoleId(@Param("partyRoleId") Long partyRoleId);

}
