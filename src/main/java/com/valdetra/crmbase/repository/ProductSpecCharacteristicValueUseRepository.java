/*
 * Manages the link rows that attach characteristic values to characteristic uses. It offers a
 * lookup of one link by its pair of ids, two ways of deleting the links for a pair, and a native
 * query returning the links for a named use within a specification.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecCharacteristicValueUseRepository extends JpaRepository<ProductSpecCharacteristicValueUseEntity, Long> {

    /**
     * A single-result derived query. It returns null when no link exists, and Spring Data raises
     * an error if the pair matches more than one row.
     */
    ProductSpecCharacteristicValueUseEntity findByProductSpecCharacteristicUseEntityIdAndProductSpecCharacteristicValueEntityId(long productSpecCharacteristicUseId, long productSpecCharacteristicValueId);

    /**
     * Native SQL removes the link rows for the pair directly. Entity callbacks and cascades do not
     * run, and loaded entities are not updated. As a modifying query it must run inside a
     * surrounding transaction.
     */
    @Modifying
    @Query(nativeQuery = true, value = """
            DELETE FROM APPSAN_CRM.tbl_product_spec_char_value_use ch WHERE  ch.product_spec_char_use_id=:productSpecCharacteristicUseEntityId AND ch.product_spec_char_value_id=:productSpecCharacteristicValueEntityId""")
    void delete(@Param("productSpecCharacteristicUseEntityId") Long productSpecCharacteristicUseId,
                @Param("productSpecCharacteristicValueEntityId") Long productSpecCharacteristicValueId);

    /**
     * This derived delete loads each matching link and removes it through the entity manager, so
     * callbacks and cascades run, unlike the native delete above. It also needs a surrounding
     * transaction.
     */
    void deleteByProductSpecCharacteristicUseEntityIdAndProductSpecCharacteristicValueEntityId(long productSpecCharacteristicUseId, long productSpecCharacteristicValueId);

    /**
     * The trailing backslashes join the text block into one line of SQL. A use name that is absent
     * from the given specification yields an empty list.
     */
    @Query(nativeQuery = true, value = """
            select vu1.* from appsan_crm.tbl_product_spec_char_use u1 \
                inner join appsan_crm.tbl_product_spec_char_value_use vu1 on u1.id = vu1.product_spec_char_use_id \
                where u1.name = :characteristicUseName and u1.product_specification_id = :productSpecificationId""")
    List<ProductSpecCharacteristicValueUseEntity> getByCharacteristicUseName(@Param("characteristicUseName") String characteristicUseName,
                                                                             @Param("productSpecificationId") Long productSpecificationId);
}
