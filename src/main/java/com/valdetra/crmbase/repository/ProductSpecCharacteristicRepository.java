/*
 * Looks up product specification characteristics and projects characteristic values per
 * specification through four overloaded native queries. Each query joins the specification,
 * characteristic use, value-use link and value tables. Spring Data fills the
 * IProductSpecificationCharValue projection by matching column aliases to its getters. The
 * overloads differ only in their WHERE clause: none, specification id, specification id plus use
 * name, or use name alone.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecCharacteristicEntity;
import com.valdetra.crmbase.pojo.IProductSpecificationCharValue;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecCharacteristicRepository extends JpaRepository<ProductSpecCharacteristicEntity, Long> {
    /**
     * Returns the first match when several characteristics share a name, or null when none does.
     */
    ProductSpecCharacteristicEntity findFirstByName(String name);

    /**
     * The CASE prefers the value set on the value-use link and falls back to the shared
     * characteristic value. For example, a link value of 10 over a base value of 5 yields 10, and
     * a null link value yields 5. Inner joins drop characteristic uses that have no linked values.
     * With no filter, rows for every specification are returned.
     */
    @Query(nativeQuery = true,
            value = """
            select spec.id productSpecificationId, cuse.name specCharUseName,
                   case when cvalu.value is not null then cvalu.value else cval.value end as value, cval.id specCharValueId
            from appsan_crm.tbl_product_specification spec
            inner join appsan_crm.tbl_product_spec_char_use cuse on spec.id = cuse.product_specification_id
            inner join appsan_crm.tbl_product_spec_char_value_use cvalu on cuse.id = cvalu.product_spec_char_use_id
            inner join appsan_crm.tbl_product_spec_char_value cval on cvalu.product_spec_char_value_id = cval.id""")
    List<IProductSpecificationCharValue> getProductSpecificationCharValues();

    /**
     * The same rows, restricted to one specification. A null id makes spec.id = null, which
     * matches nothing in SQL, so the list comes back empty.
     */
    @Query(nativeQuery = true,
        value = """
            select spec.id productSpecificationId, cuse.name specCharUseName,
                   case when cvalu.value is not null then cvalu.value else cval.value end as value, cval.id specCharValueId
            from appsan_crm.tbl_product_specification spec
            inner join appsan_crm.tbl_product_spec_char_use cuse on spec.id = cuse.product_specification_id
            inner join appsan_crm.tbl_product_spec_char_value_use cvalu on cuse.id = cvalu.product_spec_char_use_id
            inner join appsan_crm.tbl_product_spec_char_value cval on cvalu.product_spec_char_value_id = cval.id where spec.id=:productSpecificationId""")
    List<IProductSpecificationCharValue> getProductSpecificationCharValues(@Param("productSpecificationId") Long productSpecificationId);

    /**
     * Narrows the rows to one characteristic use by exact name within the specification. Several
     * rows can still come back when that use has several linked values.
     */
    @Query(nativeQuery = true,
            value = """
                    select spec.id productSpecificationId, cuse.name specCharUseName,
                           case when cvalu.value is not null then cvalu.value else cval.value end as value, cval.id specCharValueId
                    from appsan_crm.tbl_product_specification spec
                    inner join appsan_crm.tbl_product_spec_char_use cuse on spec.id = cuse.product_specification_id
                    inner join appsan_crm.tbl_product_spec_char_value_use cvalu on cuse.id = cvalu.product_spec_char_use_id
                    inner join appsan_crm.tbl_product_spec_char_value cval on cvalu.product_spec_char_value_id = cval.id where spec.id=:productSpecificationId and cuse.name=:specCharUseName""")
    List<IProductSpecificationCharValue> getProductSpecificationCharValues(@Param("productSpecificationId") Long productSpecificationId,
                                                                           @Param("specCharUseName") String specCharUseName);

    /**
     * Filters by use name across all specifications, so rows from different specifications that
     * share a use name come back together. Read productSpecificationId to tell them apart.
     */
    @Query(nativeQuery = true,
            value = """
                    select spec.id productSpecificationId, cuse.name specCharUseName,
                           case when cvalu.value is not null then cvalu.value else cval.value end as value, cval.id specCharValueId
                    from appsan_crm.tbl_product_specification spec
                    inner join appsan_crm.tbl_product_spec_char_use cuse on spec.id = cuse.product_specification_id
                    inner join appsan_crm.tbl_product_spec_char_value_use cvalu on cuse.id = cvalu.product_spec_char_use_id
                    inner join appsan_crm.tbl_product_spec_char_value cval on cvalu.product_spec_char_value_id = cval.id where cuse.name=:specCharUseName""")
    List<IProductSpecificationCharValue> getProductSpecificationCharValues(@Param("specCharUseName") String specCharUseName);
}
