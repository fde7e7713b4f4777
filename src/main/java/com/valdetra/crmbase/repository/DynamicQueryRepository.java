/*
 * Runs caller-built native SQL strings and returns raw rows. Parameters bind either by position
 * from a list or by name from map entries. The paging pair takes a second query that must return
 * the total row count.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.pojo.PaginatedList;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface DynamicQueryRepository {

    public List<Object[]> findList(String query);

    public List<Object[]> findList(String query, List<Object> list);

    public List<Object[]> findList(String query, Map.Entry<String, Object>... list);

    public Object findOne(String query);

    /**
     * page is zero-based and npp is rows per page; the implementation skips page * npp rows.
     */
    public PaginatedList findListWithPaging(String query, String countQuery, int page, int npp);
    public PaginatedList findListWithPaging(String query, String countQuery, int page, int npp, List<Object> parameterValues, List<Object> countParameterValues);

}
