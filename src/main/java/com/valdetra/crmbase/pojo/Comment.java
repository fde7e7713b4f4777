/*
 * Fluent transfer object for a comment that nests its replies as Comment objects, so a thread
 * forms a tree through the replies list. Every setter returns this and stores its argument
 * unchanged. No field is derived from another, so date and dateTime must each be set on their own.
 */
package com.valdetra.crmbase.pojo;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Fluent holder for a comment on a product specification. On input a null parentCommentId marks a
 * root comment; on output a root reads 0. status holds CommentStatus.value (1 to 3).
 */
public class Comment {
    /**
     * Boxed, unlike the primitive miniAppId, so null can stand for no id.
     */
    private Long id;
    private String text;
    /**
     * A signed byte, so only -128 to 127 fit; nothing here limits the range further.
     */
    private byte rate;
    private Long parentCommentId;
    /**
     * The creation time as ISO-8601 text.
     */
    private String date;
    /**
     * Set independently of date; nothing here keeps the two in step.
     */
    private LocalDateTime dateTime;
    private String username;
    /**
     * Stored as a raw byte; setStatus accepts any byte, not only the three CommentStatus values.
     */
    private byte status;
    /**
     * Primitive, so an unset id reads 0.
     */
    private long miniAppId;
    /**
     * The product number of the specification.
     */
    private String miniAppName;
    /**
     * Null until set; each reply is itself a Comment and may hold its own replies.
     */
    private List<Comment> replies;

    public Long getId() {
        return id;
    }

    public Comment setId(Long id) {
        this.id = id;
        return this;
    }

    public String getText() {
        return text;
    }

    public Comment setText(String text) {
        this.text = text;
        return this;
    }

    public byte getRate() {
        return rate;
    }

    public Comment setRate(byte rate) {
        this.rate = rate;
        return this;
    }

    public Long getParentCommentId() {
        return parentCommentId;
    }

    public Comment setParentCommentId(Long parentCommentId) {
        this.parentCommentId = parentCommentId;
        return this;
    }

    public String getDate() {
        return date;
    }

    public Comment setDate(String date) {
        this.date = date;
        return this;
    }

    public LocalDateTime getDateTime() {
        return dateTime;
    }

    public Comment setDateTime(LocalDateTime dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public Comment setUsername(String username) {
        this.username = username;
        return this;
    }

    public byte getStatus() {
        return status;
    }

    public Comment setStatus(byte status) {
        this.status = status;
        return this;
    }

    public long getMiniAppId() {
        return miniAppId;
    }

    public Comment setMiniAppId(long miniAppId) {
        this.miniAppId = miniAppId;
        return this;
    }

    public String getMiniAppName() {
        return miniAppName;
    }

    public Comment setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
        return this;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    public Comment setReplies(List<Comment> replies) {
        this.replies = replies;
        return this;
    }
}
