/*
 * Reads email rows with native SQL over the APPSAN_CRM schema.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.EmailEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EmailRepository extends JpaRepository<EmailEntity, Long> {

    /**
     * Collects emails linked to any role of the party through the party_role_email link table;
     * because of IN, an email shared by two roles of that party appears once.
     */
    @Query(value = "SELECT e.* FROM APPSAN_CRM.tbl_email e " +
            "WHERE e.id IN (SELECT pe.email_id FROM APPSAN_CRM.tbl_party_role_email pe INNER JOIN APPSAN_CRM.tbl_party_role p ON pe.party_role_id = p.id  WHERE p.party_id=:partyId )"
            , nativeQuery = true)
    List<EmailEntity> getAllEmailByPartyId(@Param("partyId") Long partyId);

}
