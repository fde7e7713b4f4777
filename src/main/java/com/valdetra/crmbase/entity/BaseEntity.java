package com.valdetra.crmbase.entity;

import jakarta.persistence.MappedSuperclass;

/**
 * Common superclass of entities. It maps no columns, so each subclass declares its own id and
 * table.
 */
@MappedSuperclass
public abstract class BaseEntity {
}
