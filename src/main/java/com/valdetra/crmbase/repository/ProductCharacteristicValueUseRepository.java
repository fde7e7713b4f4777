/*
 * Native SQL reads of the product characteristic value use table. Each query narrows the previous
 * filter by one more column: first product, then characteristic use, then characteristic value.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductCharacteristicValueUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductCharacteristicValueUseRepository extends JpaRepository<ProductCharacteristicValueUseEntity, Long> {
    /**
     * Returns every value use of the product across all of its characteristic uses.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_char_value_use o where o.product_id=:productId")
    List<ProductCharacteristicValueUseEntity> getAllCharValueUseByProductId(@Param(value = "productId") Long productId);

    /**
     * Both ids must match; a null id matches nothing, because SQL equality with null is never
     * true.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_char_value_use o where o.product_id=:productId AND o.product_char_use_id=:productCharUseId")
    List<ProductCharacteristicValueUseEntity> getAllCharValueUseByProductIdAndCharUseId(@Param(value = "productId") Long productId,
                                                                                        @Param(value = "productCharUseId") Long productCharUseId);

    /**
     * Adds the characteristic value id to the product and use filters; the result stays a list, so
     * every row holding the same three ids is returned.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_char_value_use o where o.product_id=:productId AND o.product_char_use_id=:productCharUseId AND o.product_char_value_id=:productCharValueId")
    List<ProductCharacteristicValueUseEntity> getAllCharValueUseByProductIdAndCharUseIdAncCharValueId(@Param(value = "productId") Long productId,
                                                                                        @Param(value = "productCharUseId") Long productCharUseId,
                                                                                                       @Param(value = "productCharValueId") Long productCharValueId);
}
