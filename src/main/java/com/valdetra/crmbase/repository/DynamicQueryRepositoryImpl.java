/*
 * Runs native SQL through the injected EntityManager and hands back untyped rows. Positional
 * parameters bind from index 1 in list order and named ones bind by key. The paging methods run
 * the count query first, then fetch one window of the main query, and pack the page count, total
 * and rows into a PaginatedList.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.pojo.PaginatedList;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DynamicQueryRepositoryImpl implements DynamicQueryRepository {

    /**
     * Container-managed EntityManager, so each call joins the persistence context of the current
     * transaction.
     */
    @PersistenceContext
    private EntityManager em;

    @Override
    public List<Object[]> findList(String query) {
        return em.createNativeQuery(query).getResultList();
    }

    @Override
    public List<Object[]> findList(String query, List<Object> params) {
        Query jpaQuery = em.createNativeQuery(query);
        // JPA positional parameters start at 1, so the list's first element fills ?1.
        int index = 1;
        for (Object value : params) {
            jpaQuery.setParameter(index++, value);
        }
        return jpaQuery.getResultList();
    }

    @Override
    public List<Object[]> findList(String query, Map.Entry<String, Object>... params) {
        Query jpaQuery = em.createNativeQuery(query);
        for (Map.Entry<String, Object> param : params) {
            jpaQuery.setParameter(param.getKey(), param.getValue());
        }
        return jpaQuery.getResultList();
    }

    @Override
    public Object findOne(String query) {
        // getSingleResult throws when the query yields no row or more than one.
        return em.createNativeQuery(query).getSingleResult();
    }



    @Override
    @SuppressWarnings("unchecked")
    public PaginatedList findListWithPaging(String query, String countQuery, int page, int npp) {
        // The count may come back as null, a Number type or text; each branch turns it into a
        // long, with null read as 0.
        Object resultCount = em.createNativeQuery(countQuery).getSingleResult();
        long count;
        if (resultCount == null) {
            count = 0L;
        } else if (resultCount instanceof Number) {
            count = ((Number) resultCount).longValue();
        } else {
            count = Long.parseLong(resultCount.toString());
        }

        Query q = this.em.createNativeQuery(query);
        // Row offset: page 2 with npp 10 skips 20 rows and returns rows 21 to 30.
        q.setFirstResult(page * npp);
        q.setMaxResults(npp);

        // Ceiling division: count 25, npp 10 gives 25 / 10 = 2, remainder 5 bumps it to 3. npp
        // must be non-zero or the division throws ArithmeticException.
        int totalPage = (int) count / npp;
        if (count % npp != 0) {
            totalPage++;
        }

        return new PaginatedList(totalPage, count, q.getResultList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public PaginatedList findListWithPaging(String query, String countQuery, int page, int npp, List<Object> parameterValues, List<Object> countParameterValues) {
        // Count and main queries bind separate lists, each starting again at index 1, so the two
        // lists can differ in length.
        Query countQ = this.em.createNativeQuery(countQuery);
        int index = 1;
        for (Object value : countParameterValues) {
            countQ.setParameter(index++, value);
        }
        // The driver may return the count as Long or BigInteger
        long count = ((Number) countQ.getSingleResult()).longValue();

        Query q = this.em.createNativeQuery(query);
        index = 1;
        for (Object value : parameterValues) {
            q.setParameter(index++, value);
        }

        // Offset and limit apply only to the main query; the count query sees every matching row.
        q.setFirstResult(page * npp);
        q.setMaxResults(npp);

        int totalPage = (int) count / npp;
        if (count % npp != 0) {
            totalPage++;
        }

        return new PaginatedList(totalPage, count, q.getResultList());
    }

}
