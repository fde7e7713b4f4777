package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Catalogue of units of measure that characteristic values of role, product and business
 * interaction specifications may point to. Those links are one-way, so this side holds no lists.
 */
@Entity
@Table(name = "tbl_unit_of_measure", schema = "APPSAN_CRM")
public class UnitOfMeasureEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;

    public Long getId() {
        return id;
    }

    public UnitOfMeasureEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public UnitOfMeasureEntity setName(String name) {
        this.name = name;
        return this;
    }
}
