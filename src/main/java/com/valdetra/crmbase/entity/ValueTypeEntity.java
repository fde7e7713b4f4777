package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Catalogue of value types (for example text or number) that characteristics of role, product and
 * business interaction specifications point to. Those links are one-way, so this side holds no
 * lists.
 */
@Entity
@Table(name = "tbl_value_type", schema = "APPSAN_CRM")
public class ValueTypeEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Not unique: ValueTypeRepository.findFirstByName returns only the first match.
     */
    @Column(name = "name")
    private String name;

    public Long getId() {
        return id;
    }

    public ValueTypeEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ValueTypeEntity setName(String name) {
        this.name = name;
        return this;
    }
}
