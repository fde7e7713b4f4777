package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.CommentEntity;
import com.valdetra.crmbase.entity.PartyIdentificationEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.pojo.Comment;
import com.valdetra.crmbase.pojo.ProductSpecification;
import com.valdetra.crmbase.pojo.enums.CommentStatus;
import com.valdetra.crmbase.repository.CommentRepository;
import com.valdetra.crmbase.repository.PartyIdentificationRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * NewCommentService
 */
@Service
public class NewCommentService {

    /**
     * CommentRepository
     */
    @Autowired
    private CommentRepository commentRepository;

    /**
     * PartyRoleRepository
     */
    @Autowired
    private PartyRoleRepository partyRoleRepository;

    /**
     * ProductSpecificationRepository
     */
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;
    /**
     * PartyIdentificationRepository
     */
    @Autowired
    private PartyIdentificationRepository partyIdentificationRepository;

    @Autowired
    private ProductSpecificationService productSpecificationService;

    /**
     * The method for add comment
     *
     * @param comment
     * @param partyRoleId
     * @param productSpecificationId
     * @return the instance of added comment
     */
    @Transactional
    public Comment addComment(Comment comment, Long partyRoleId, Long productSpecificationId) throws BaselineException {
        // Every failure in this class uses code 0110211, whether not found, duplicate, ownership
        // or unexpected, so callers can tell them apart only by message.
        try {

            // Check if there is already a root comment for the same productSpecificationId and partyRoleId
            // Every comment saved here is a root, so the limit holds whatever parent id the DTO
            // carries. Optional.ofNullable covers the repository returning null when there is none.
            Optional<CommentEntity> existingRootComment = Optional.ofNullable(commentRepository.findRootCommentByProductSpecificationIdAndPartyRoleId(productSpecificationId, partyRoleId));
            if (existingRootComment.isPresent()) {
                throw new BaselineException("0110211", "Only one root comment per product specification and party role is allowed.");
            }

            // The parent id from the DTO is not used. The entity is saved without a parent and
            // always starts as NEW.
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setContent(comment.getText());
            // Each now() call is separate, so date, updateTime and creationTime can differ
            // slightly.
            commentEntity.setDate(LocalDateTime.now());
            commentEntity.setStatus(CommentStatus.NEW);
            commentEntity.setRate(comment.getRate());
            commentEntity.setUpdateTime(LocalDateTime.now());
            commentEntity.setCreationTime(LocalDateTime.now());

            // Find and set PartyRoleEntity
            Optional<PartyRoleEntity> partyRole = partyRoleRepository.findById(partyRoleId);
            if (!partyRole.isPresent()) {
                throw new BaselineException("0110211", "PartyRole not found");
            }
            commentEntity.setPartyRole(partyRole.get());

            // Find and set ProductSpecificationEntity
            Optional<ProductSpecificationEntity> productSpecification = productSpecificationRepository.findById(productSpecificationId);
            if (!productSpecification.isPresent()) {
                throw new BaselineException("0110211", "ProductSpecification not found");
            }
            commentEntity.setProductSpecification(productSpecification.get());

            commentEntity = commentRepository.save(commentEntity);

            // Only the id is copied back. The returned object does not show the NEW status or the
            // times set here.
            comment.setId(commentEntity.getId());

            return comment;
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't add comment: ", e);
        }
    }

    /**
     * The method for Update comment
     *
     * @param comment
     * @param partyRoleId
     * @param checkPartyRoleId
     * @return
     * @throws BaselineException
     */
    @Transactional
    public Comment updateComment(Comment comment, Long partyRoleId, boolean checkPartyRoleId) throws BaselineException {
        try {
            Optional<CommentEntity> existingCommentOptional = commentRepository.findById(comment.getId());
            if (!existingCommentOptional.isPresent()) {
                throw new BaselineException("0110211", "Comment not found");
            }

            CommentEntity existingComment = existingCommentOptional.get();

            // Ownership is checked against both the root of the thread and the edited comment.
            CommentEntity rootComment = getRootComment(comment.getId());
            // When true, the root and the edited comment must both belong to partyRoleId and the
            // edit goes back to NEW. When false, no ownership check is made and both the root and
            // the edited comment become APPROVED.
            if (checkPartyRoleId) {
                // Ensure that users can only update their own comments
                if (!rootComment.getPartyRole().getId().equals(partyRoleId)
                        || !existingComment.getPartyRole().getId().equals(partyRoleId)) {
                    throw new BaselineException("0110211", "You can only update your own comments");
                }
                existingComment.setStatus(CommentStatus.NEW);
            } else {
                rootComment.setStatus(CommentStatus.APPROVED);
                existingComment.setStatus(CommentStatus.APPROVED);
                // If the edited comment is itself the root, both lookups return the same managed
                // instance within this transaction.
                commentRepository.save(rootComment);
            }
            // Update the comment content and modification time
            existingComment.setContent(comment.getText());
            existingComment.setRate(comment.getRate());
            existingComment.setUpdateTime(LocalDateTime.now());

            // Save the updated comment
            commentRepository.save(existingComment);

            // Unlike addComment, the result is built from the stored entity.
            return convertToDTO(existingComment);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't update comment: " + comment.getId(), e);
        }
    }

    /**
     * The method for Reply to comment
     *
     * @param comment
     * @param partyRoleId
     * @param productSpecificationId
     * @param parentCommentId
     * @param checkPartyRoleId
     * @return
     * @throws BaselineException
     */
    @Transactional
    public Comment replyToComment(Comment comment, Long partyRoleId, Long productSpecificationId, Long parentCommentId, boolean checkPartyRoleId) throws BaselineException {
        try {
            CommentEntity commentEntity = new CommentEntity();
            // Null, zero and negative parent ids are rejected before any lookup.
            if (parentCommentId == null || parentCommentId <= 0) {
                throw new BaselineException("0110211", "Parent comment id is invalid");
            }
            // Find ProductSpecificationEntity
            Optional<ProductSpecificationEntity> productSpecificationOptional = productSpecificationRepository.findById(productSpecificationId);
            if (!productSpecificationOptional.isPresent()) {
                throw new BaselineException("0110211", "ProductSpecification not found");
            }
            ProductSpecificationEntity productSpecification = productSpecificationOptional.get();

            // Find the root comment of the parent comment
            CommentEntity rootComment = getRootComment(parentCommentId);

            // When true, the root must be APPROVED and owned by partyRoleId, so users reply only
            // within their own thread, and the reply starts as NEW. When false, the root and the
            // reply both become APPROVED.
            if (checkPartyRoleId) {
                if (rootComment.getStatus() != CommentStatus.APPROVED) {
                    throw new BaselineException("0110211", "You can't reply to a message that is not approved");
                }
                commentEntity.setStatus(CommentStatus.NEW);
                // Ensure that users can only reply to their own comments
                if (!rootComment.getPartyRole().getId().equals(partyRoleId)) {
                    throw new BaselineException("0110211", "You can only reply to your own comments");
                }
            } else {
                rootComment.setStatus(CommentStatus.APPROVED);
                commentEntity.setStatus(CommentStatus.APPROVED);
                commentRepository.save(rootComment);
            }
            // The reply must be on the same product specification as the root. This check runs
            // after the status changes above.
            if (!rootComment.getProductSpecification().getId().equals(productSpecificationId)) {
                throw new BaselineException("0110211", "Parent comment and reply must be on the same miniapp");
            }
            commentEntity.setContent(comment.getText());
            commentEntity.setDate(LocalDateTime.now());
            commentEntity.setRate(comment.getRate());
            // Set the parent comment
            commentEntity.setParentComment(rootComment);

            // Find and set PartyRoleEntity
            Optional<PartyRoleEntity> partyRole = partyRoleRepository.findById(partyRoleId);
            if (!partyRole.isPresent()) {
                throw new BaselineException("0110211", "PartyRole not found");
            }
            commentEntity.setPartyRole(partyRole.get());

            // Set the ProductSpecificationEntity found above
            commentEntity.setProductSpecification(productSpecification);

            commentEntity.setUpdateTime(LocalDateTime.now());
            commentEntity.setCreationTime(LocalDateTime.now());

            commentEntity = commentRepository.save(commentEntity);
            comment.setId(commentEntity.getId());

            return comment;
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't reply to comment: " + parentCommentId, e);
        }
    }

    /**
     * The method for Approve comment
     *
     * @param commentId
     */
    @Transactional
    public void approveComment(Long commentId) throws BaselineException {
        try {
            // Find the comment entity
            Optional<CommentEntity> commentEntityOptional = commentRepository.findById(commentId);
            if (!commentEntityOptional.isPresent()) {
                throw new BaselineException("0110211", "Comment not found");
            }
            // Only this comment changes status. Its root and replies keep theirs.
            CommentEntity commentEntity = commentEntityOptional.get();
            // Set the status to approved
            commentEntity.setStatus(CommentStatus.APPROVED);
            commentEntity.setUpdateTime(LocalDateTime.now());
            // Save the updated comment entity
            commentRepository.save(commentEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't approve comment: " + commentId, e);
        }
    }

    /**
     * The method for Reject comment
     *
     * @param commentId
     */
    @Transactional
    public void rejectComment(Long commentId) throws BaselineException {
        try {
            // Find the comment entity
            Optional<CommentEntity> commentEntityOptional = commentRepository.findById(commentId);
            if (!commentEntityOptional.isPresent()) {
                throw new BaselineException("0110211", "Comment not found");
            }
            CommentEntity commentEntity = commentEntityOptional.get();
            // Set the status to rejected
            commentEntity.setStatus(CommentStatus.REJECTED);
            commentEntity.setUpdateTime(LocalDateTime.now());

            // Save the updated comment entity
            commentRepository.save(commentEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't reject comment: " + commentId, e);
        }
    }

    /**
     * Find a comment by its ID.
     *
     * @param id the ID of the comment to find
     * @return the found comment
     * @throws BaselineException if the comment is not found
     */
    @Transactional(readOnly = true)
    public Comment findCommentById(Long id) throws BaselineException {
        try {
            Optional<CommentEntity> commentEntityOptional = commentRepository.findById(id);

            if (!commentEntityOptional.isPresent()) {
                throw new BaselineException("0110211", "Comment not found with id: " + id);
            }

            return convertToDTO(commentEntityOptional.get());
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't find comment by id: " + id, e);
        }
    }

    /**
     * The method for Get root comments of a product specification
     *
     * @param productSpecificationId
     * @param lastId
     * @return
     */
    @Transactional(readOnly = true)
    public List<Comment> getCommentsByProductSpecificationId(Long productSpecificationId, long lastId) throws BaselineException {
        // lastId is passed through to the repository query. Every root comes back with its full
        // reply tree.
        try {
            // Fetch the root comments for the given productSpecificationId after lastId
            List<CommentEntity> commentEntities = commentRepository.findRootCommentsByProductSpecificationIdAndLastId(productSpecificationId, lastId);

            // Convert the entity list to a DTO list
            return commentEntities.stream()
                    .map(this::convertToDTOWithReplies) // This will also fetch the replies
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get comments: ", e);
        }
    }

    /**
     * The method for get comments paginated
     *
     * @param productSpecificationId
     * @param page
     * @param size
     * @return Page<Comment>
     * @throws BaselineException
     */
    @Transactional(readOnly = true)
    public Page<Comment> getCommentsByProductSpecificationId(long productSpecificationId, int page, int size) throws BaselineException {
        try {
            // Create a pageable object
            Pageable pageable = PageRequest.of(page, size);
            // Fetch a page of root comments for the given productSpecificationId
            Page<CommentEntity> rootCommentsPage = commentRepository.findRootCommentsByProductSpecificationId(productSpecificationId, pageable);
            // Convert the entity page to a DTO page using map, fetching the replies
            return rootCommentsPage.map(this::convertToDTOWithReplies);
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get comments: ", e);
        }
    }

    /**
     * The method for get all comments
     *
     * @param productSpecificationId
     * @return List<Comment>
     * @throws BaselineException
     */
    @Transactional(readOnly = true)
    public List<Comment> getCommentsByProductSpecificationId(long productSpecificationId) throws BaselineException {
        try {
            // Fetch all root comments for the given productSpecificationId
            List<CommentEntity> rootCommentsList = commentRepository.findRootCommentsByProductSpecificationId(productSpecificationId);
            // Convert the entity list to a DTO list using the convertToDTOWithReplies method
            return rootCommentsList.stream()
                    .map(this::convertToDTOWithReplies)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get comments: ", e);
        }
    }


    /**
     * Find ProductSpecificationId by CommentId
     *
     * @param commentId
     * @return
     */
    @Transactional(readOnly = true)
    public Long findProductSpecificationIdByCommentId(long commentId) throws BaselineException {
        try {
            return commentRepository.findProductSpecificationIdByCommentId(commentId);
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get product specification id from comment id: " + commentId, e);
        }
    }

    /**
     * The method get for get user comment of specific miniApp
     *
     * @param productSpecificationId
     * @param partyRoleId
     * @return the user's root comment with its replies, or null if there is none
     */
    @Transactional(readOnly = true)
    public Comment getUserComment(Long productSpecificationId, long partyRoleId) throws BaselineException {
        try {
            // A user with no root comment for this specification gets null rather than an error.
            CommentEntity commentEntity = commentRepository.findRootCommentByProductSpecificationIdAndPartyRoleId(productSpecificationId, partyRoleId);
            if (commentEntity == null) {
                return null;
            }
            return convertToDTOWithReplies(commentEntity);
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get user comment: ", e);
        }
    }


    /**
     * Returns the average rate for a specific productSpecificationId.
     *
     * @param productSpecificationId the ID of the product specification
     * @return the average rate, or 0 if there is none
     */
    @Transactional(readOnly = true)
    public double getAverageRate(long productSpecificationId) throws BaselineException {
        try {
            Double avgRate = commentRepository.findAverageRateByProductSpecificationId(productSpecificationId);
            // A null average from the repository is reported as 0.0, so no ratings and an average
            // of 0 look the same.
            return (avgRate != null) ? avgRate : 0.0;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get average rate: " + productSpecificationId, e);
        }
    }

    private Long getProductSpecificationId(String miniAppName, Long publishedProductSpecificationTypeId) throws BaselineException {
        try {

            List<ProductSpecification> publishedProductSpecifications = productSpecificationService.getAll(miniAppName, publishedProductSpecificationTypeId);
            if (publishedProductSpecifications.size() == 0) {
                throw new BaselineException("0110211", "MiniApp not found");

            }
            // When several specifications match, the first one in the returned list is used.
            return publishedProductSpecifications.get(0).getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110211", "Something is wrong. Can't get comment for productSpecId: " + publishedProductSpecificationTypeId, e);
        }
    }

    /**
     * This costs one replies query per comment in the tree, plus the party lookups that
     * convertToDTO makes for each comment.
     */
    private Comment convertToDTOWithReplies(CommentEntity commentEntity) {
        Comment commentDTO = convertToDTO(commentEntity);

        // Fetch replies recursively
        List<Comment> replies = fetchAllRepliesRecursively(commentEntity);

        // Set the replies
        commentDTO.setReplies(replies);

        return commentDTO;
    }

    /**
     * Depth-first flattening: each reply is followed by all of its descendants. For example, a
     * root with replies A and B, where A has reply A1, gives [A, A1, B].
     */
    private List<Comment> fetchAllRepliesRecursively(CommentEntity parentComment) {
        // Fetch direct replies from the database
        List<CommentEntity> replyEntities = commentRepository.findRepliesByParentCommentId(parentComment.getId());

        // Convert entities to DTOs and fetch nested replies recursively
        List<Comment> allReplies = new ArrayList<>();
        for (CommentEntity replyEntity : replyEntities) {
            Comment reply = convertToDTO(replyEntity);
            List<Comment> nestedReplies = fetchAllRepliesRecursively(replyEntity);
            allReplies.add(reply);
            allReplies.addAll(nestedReplies);
        }

        return allReplies;
    }

    /**
     * Get the root comment of a comment. If the comment is a root comment, return itself.
     *
     * @param commentId
     * @throws BaselineException
     */
    public CommentEntity getRootComment(Long commentId) throws BaselineException {

        Optional<CommentEntity> commentEntityOptional = commentRepository.findById(commentId);

        if (!commentEntityOptional.isPresent()) {
            throw new BaselineException("0110211", "Comment not found with id: " + commentId);
        }

        CommentEntity commentEntity = commentEntityOptional.get();
        return findRootComment(commentEntity);
    }


    /**
     * This makes one findById per level up the chain. A dangling parent id throws a
     * RuntimeException, which updateComment and replyToComment report as 0110211.
     */
    private CommentEntity findRootComment(CommentEntity commentEntity) {
        if (commentEntity.getParentComment() == null) {
            return commentEntity;
        } else {
            // Fetch the parent comment from the database using its ID
            Optional<CommentEntity> parentCommentOptional = commentRepository.findById(commentEntity.getParentComment().getId());
            if (parentCommentOptional.isPresent()) {
                return findRootComment(parentCommentOptional.get());
            } else {
                // The parent comment is missing, so the data is inconsistent
                throw new RuntimeException("Parent comment not found with id: " + commentEntity.getParentComment().getId());
            }
        }
    }

    /**
     * Convert a CommentEntity to a Comment DTO.
     *
     * @param commentEntity The CommentEntity to convert.
     * @return The converted Comment DTO.
     */
    private Comment convertToDTO(CommentEntity commentEntity) {
        Comment comment = new Comment();
        comment.setId(commentEntity.getId());
        comment.setText(commentEntity.getContent());
        // date holds creationTime as ISO-8601 text, while dateTime carries the separate date
        // field. A null creationTime throws here.
        comment.setDate(commentEntity.getCreationTime().toString());
        comment.setDateTime(commentEntity.getDate());
        comment.setUsername(getUsernameByPartyRoleId(commentEntity.getPartyRole().getId()));
        // 0 stands for no parent.
        comment.setParentCommentId(commentEntity.getParentComment() != null ? commentEntity.getParentComment().getId() : 0L);
        comment.setStatus(commentEntity.getStatus().value);
        // Rates outside -128 to 127 wrap in this cast; for example, 200 becomes -56.
        comment.setRate((byte) commentEntity.getRate());
        // A comment without a product specification gets id 0 and a null name.
        comment.setMiniAppId(commentEntity.getProductSpecification() != null ? commentEntity.getProductSpecification().getId() : 0L);
        comment.setMiniAppName(commentEntity.getProductSpecification() != null ? commentEntity.getProductSpecification().getProductNumber() : null);

        return comment;
    }

    /**
     * Get the username by party role id.
     *
     * @param partyRoleId
     * @return
     */
    private String getUsernameByPartyRoleId(Long partyRoleId) {

        // Find the PartyRoleEntity by ID
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);

        // A missing party role throws, unlike a missing identification below.
        if (!partyRoleEntityOptional.isPresent()) {
            throw new RuntimeException("PartyRole not found");
        }

        PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();

        // Only the first identification of type 1L for the party is used as the username.
        List<PartyIdentificationEntity> partyIdentificationEntities = partyIdentificationRepository.getAllPartyIdentificationByPartyIdentificationTypeAndPartyId(1L, partyRoleEntity.getParty().getId());

        // A missing identification does not fail the read. It is printed to standard output and
        // the constant "2222222222" is returned as the username.
        if (partyIdentificationEntities == null || partyIdentificationEntities.isEmpty()) {
            System.out.println("USER_NOT_FOUND_ERROR_COMMENT:" + partyRoleId);
            return "2222222222";
        }
        return partyIdentificationEntities.get(0).getValue();
    }

}
