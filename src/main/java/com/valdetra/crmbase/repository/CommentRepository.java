/*
 * Reads comments on product specifications, where a comment with no parent is a root and any other
 * comment is a reply under its parent. Root listings, the average rate and the per-party lookups
 * are all keyed by product specification id, while replies are fetched separately by parent id.
 * Some root queries keep only status 0 and others do not, so callers must pick the variant that
 * matches the rows they expect.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.CommentEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CommentRepository extends JpaRepository<CommentEntity, Long> {

    /**
     * Unlike the List overload below, this paged variant does not filter on status, so roots of
     * every status appear; newest update first.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment IS NULL AND c.productSpecification.id = :productSpecificationId ORDER BY c.updateTime DESC")
    Page<CommentEntity> findRootCommentsByProductSpecificationId(Long productSpecificationId, Pageable pageable);

    /**
     * Same roots as the paged overload but only those with status 0, returned all at once.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment IS NULL AND c.status = 0 AND c.productSpecification.id = :productSpecificationId ORDER BY c.updateTime DESC")
    List<CommentEntity> findRootCommentsByProductSpecificationId(@Param("productSpecificationId") Long productSpecificationId);

    /**
     * Returns null when the party has no root comment; more than one match makes Spring Data throw
     * instead of picking one.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment IS NULL AND c.productSpecification.id = :productSpecificationId AND c.partyRole.id = :partyRoleId")
    CommentEntity findRootCommentByProductSpecificationIdAndPartyRoleId(@Param("productSpecificationId") Long productSpecificationId, @Param("partyRoleId") Long partyRoleId);

    /**
     * AVG over root comments only, so reply rates never count; yields null, not zero, when the
     * specification has no roots.
     */
    @Query("SELECT AVG(c.rate) FROM CommentEntity c WHERE c.parentComment IS NULL AND c.productSpecification.id = :productSpecificationId")
    Double findAverageRateByProductSpecificationId(@Param("productSpecificationId") Long productSpecificationId);

    /**
     * Keyset read: returns roots with id above lastId, highest id first, so passing the largest id
     * seen fetches only newer comments.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment IS NULL AND c.status = 0 AND c.productSpecification.id = :productSpecificationId AND c.id > :lastId ORDER BY c.id DESC")
    List<CommentEntity> findRootCommentsByProductSpecificationIdAndLastId(@Param("productSpecificationId") Long productSpecificationId, @Param("lastId") Long lastId);

    /**
     * Direct replies only, with no status filter and no ORDER BY, so row order is up to the
     * database.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment.id = :parentCommentId")
    List<CommentEntity> findRepliesByParentCommentId(Long parentCommentId);

    /**
     * Null when no comment has that id.
     */
    @Query("SELECT c.productSpecification.id FROM CommentEntity c WHERE c.id = :commentId")
    Long findProductSpecificationIdByCommentId(Long commentId);

    @Query("SELECT c FROM CommentEntity c WHERE c.id = :parentCommentId")
    Optional<CommentEntity> findCommentById(Long parentCommentId);

    /**
     * Same lookup as findRootCommentByProductSpecificationIdAndPartyRoleId but also requires
     * status 0.
     */
    @Query("SELECT c FROM CommentEntity c WHERE c.parentComment IS NULL AND c.status = 0 AND c.productSpecification.id = :productSpecificationId AND c.partyRole.id = :partyRoleId")
    CommentEntity findApprovedRootCommentByProductSpecificationIdAndPartyRoleId(@Param("productSpecificationId") Long productSpecificationId, @Param("partyRoleId") Long partyRoleId);
}
