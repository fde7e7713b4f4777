/*
 * Maps one row of tbl_comment: its text, three timestamps, a status, a numeric rate, and lazy
 * links to the authoring party role, the product specification and an optional parent comment. The
 * id has no setter, so only the database assigns it. Nothing here fills the timestamps or status;
 * callers set them before saving.
 */
package com.valdetra.crmbase.entity;

import com.valdetra.crmbase.pojo.enums.CommentStatus;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

/**
 * A comment or rating on a product specification, stored in APPSAN_CRM.tbl_comment. A comment
 * without a parent is a root; replies point at their parent.
 */
@Entity
@Table(name = "tbl_comment", schema = "APPSAN_CRM")
public class CommentEntity {
    /**
     * There is no setId, so the id comes only from the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "content")
    private String content;

    /**
     * None of date, updateTime or creationTime is set automatically by this class; each stays null
     * until a caller sets it.
     */
    @Column(name = "date")
    private LocalDateTime date;

    @Column(name = "update_time")
    private LocalDateTime updateTime;

    @Column(name = "creation_time")
    private LocalDateTime creationTime;

    /**
     * Stored as the ordinal (APPROVED 0, REJECTED 1, NEW 2), which the repository's
     * "c.status = 0" filter relies on. This is not CommentStatus.value.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "status")
    private CommentStatus status;

    /**
     * A primitive int, so a new comment starts with rate 0 until one is set.
     */
    @Column(name = "rate")
    private int rate;

    /**
     * Lazy: the party role is loaded on first access, which needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_role_id")
    private PartyRoleEntity partyRole;

    /**
     * Lazy like partyRole; this side holds the product_specification_id foreign key.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_specification_id")
    private ProductSpecificationEntity productSpecification;

    /**
     * Null for a root comment. Replies are loaded by query, so there is no inverse list.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_comment_id")
    private CommentEntity parentComment;

    /**
     * Read-only from outside; the value is null until the entity has been inserted.
     */
    public Long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LocalDateTime getDate() {
        return date;
    }

    public void setDate(LocalDateTime date) {
        this.date = date;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(LocalDateTime creationTime) {
        this.creationTime = creationTime;
    }

    public CommentStatus getStatus() {
        return status;
    }

    /**
     * Because the enum is stored by ordinal, inserting or reordering CommentStatus constants would
     * change what existing rows mean.
     */
    public void setStatus(CommentStatus status) {
        this.status = status;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        // No range check is made here; any int is stored as given.
        this.rate = rate;
    }

    public PartyRoleEntity getPartyRole() {
        return partyRole;
    }

    public void setPartyRole(PartyRoleEntity partyRole) {
        this.partyRole = partyRole;
    }

    public ProductSpecificationEntity getProductSpecification() {
        return productSpecification;
    }

    public void setProductSpecification(ProductSpecificationEntity productSpecification) {
        this.productSpecification = productSpecification;
    }

    public CommentEntity getParentComment() {
        return parentComment;
    }

    /**
     * Pass null to make the comment a root; a reply stores its parent's id in parent_comment_id.
     */
    public void setParentComment(CommentEntity parentComment) {
        this.parentComment = parentComment;
    }
}
