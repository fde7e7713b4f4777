/*
 * Queries product specifications by name pattern, product number, party role, id list and linked
 * specification types, and counts name matches. Derived queries filter by type using the entity's
 * collection of type entities. The native queries instead take string type names and join through
 * the spec-to-type link table.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecificationTypeEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecificationRepository extends JpaRepository<ProductSpecificationEntity, Long> {

    /**
     * The caller supplies any wildcards. A name without % or _ matches only whole names, ignoring
     * case.
     */
    List<ProductSpecificationEntity> findAllByNameLikeIgnoreCase(String name);

    Optional<ProductSpecificationEntity> findFirstByProductNumber(String productNumber);

    List<ProductSpecificationEntity> findAllByProductSpecificationTypeEntitiesIsContaining(ProductSpecificationTypeEntity productSpecificationTypeEntity);

    List<ProductSpecificationEntity> findAllByProductSpecificationTypeEntitiesIsContainingAndNameLikeIgnoreCase(ProductSpecificationTypeEntity productSpecificationTypeEntity, String name);

    List<ProductSpecificationEntity> findAllByProductNumberAndProductSpecificationTypeEntitiesContaining(String productNumber, ProductSpecificationTypeEntity productSpecificationTypeEntity);

    List<ProductSpecificationEntity> findAllByProductSpecificationTypeEntitiesIsContainingAndPartyRoleEntityId(ProductSpecificationTypeEntity productSpecificationTypeEntity, long partyRoleId);

    List<ProductSpecificationEntity> findAllByProductSpecificationTypeEntitiesIsContainingAndPartyRoleEntityIdAndNameLikeIgnoreCase(ProductSpecificationTypeEntity productSpecificationTypeEntity, long partyRoleId, String name);

    /**
     * A specification linked to several of the requested types appears once per matching type,
     * because the join yields one row per link. The newest ids come first. The \s keeps a space at
     * the end of that line of the text block.
     */
    @Query(nativeQuery = true,
        value = """
                select spec.* from appsan_crm.tbl_product_specification spec
                inner join appsan_crm.tbl_product_spec_type_product_spec pstps on spec.id = pstps.product_spec_id
                inner join appsan_crm.tbl_product_specification_type pst on pst.id = pstps.product_spec_type_id
                where spec.party_role_id = :partyRoleId and pst.type in (:types)\s
                order by spec.id desc""")
    List<ProductSpecificationEntity> findByPartyRoleIdAndProductSpecTypes(@Param("partyRoleId") long partyRoleId,
                                                                          @Param("types") List<String> types);

    /**
     * Works like the party-role query above, but without the party role filter, so it searches
     * across all specifications.
     */
    @Query(nativeQuery = true,
            value = """
                select spec.* from appsan_crm.tbl_product_specification spec
                inner join appsan_crm.tbl_product_spec_type_product_spec pstps on spec.id = pstps.product_spec_id
                inner join appsan_crm.tbl_product_specification_type pst on pst.id = pstps.product_spec_type_id
                where pst.type in (:types)\s
                order by spec.id desc""")
    List<ProductSpecificationEntity> findByProductSpecTypes(@Param("types") List<String> types);

    /**
     * Counts how many specifications other than the one with the given id use exactly this name.
     * Zero means no other record holds that name.
     */
    int countAllByNameAndIdIsNot(String name, long id);

    int countAllByName(String name);

    List<ProductSpecificationEntity> findAllByIdIn(List<Long> ids);

    List<ProductSpecificationEntity> findAllByPartyRoleEntityId(long id);
}
