/*
 * Untyped counterpart of PaginatedGenericList: one page of items of any element type plus the
 * total page count and total item count, with setters that return this for chaining.
 */
package com.valdetra.crmbase.pojo;

import java.util.List;

public class PaginatedList {
    private int totalPage;
    private long totalItem;
    private List<?> items;

    /**
     * Arguments are stored as given, and items keeps the caller's list reference, so later changes
     * to that list show through.
     */
    public PaginatedList(int totalPage, long totalItem, List<?> items) {
        this.totalPage = totalPage;
        this.totalItem = totalItem;
        this.items = items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public PaginatedList setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public long getTotalItem() {
        return totalItem;
    }

    public PaginatedList setTotalItem(long totalItem) {
        this.totalItem = totalItem;
        return this;
    }

    public List<?> getItems() {
        return items;
    }

    public PaginatedList setItems(List<?> items) {
        this.items = items;
        return this;
    }
}
