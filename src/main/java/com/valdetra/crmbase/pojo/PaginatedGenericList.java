/*
 * Holds one page of typed results with the total page and item counts. The setters return the same
 * instance so calls can be chained, but they return the raw type, so a chained getItems yields an
 * unparameterized List.
 */
package com.valdetra.crmbase.pojo;

import java.util.List;

public class PaginatedGenericList<T> {

    private int totalPages;
    private long totalItems;
    private List<T> items;

    /**
     * Arguments are stored as given, and items keeps the caller's list reference.
     */
    public PaginatedGenericList(int totalPage, long totalItem, List<T> items) {
        this.totalPages = totalPage;
        this.totalItems = totalItem;
        this.items = items;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public PaginatedGenericList setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    public long getTotalItems() {
        return totalItems;
    }

    public PaginatedGenericList setTotalItems(long totalItems) {
        this.totalItems = totalItems;
        return this;
    }

    public List<T> getItems() {
        return items;
    }

    public PaginatedGenericList setItems(List<T> items) {
        this.items = items;
        return this;
    }
}
