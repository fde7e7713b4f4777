package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.Objects;

/**
 * One dated name of an organization. Names are kept as history, and the highest id is the latest.
 */
@Entity
@Table(name = "tbl_organization_name", schema = "APPSAN_CRM")
public class OrganizationNameEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Owning side of OrganizationEntity.organizationNameEntities. The column may be null.
     */
    @ManyToOne
    @JoinColumn(name = "organizationentity_id")
    private OrganizationEntity organizationEntity;

    @Column(name = "name")
    private String name;

    @Column(name = "trading_name")
    private String tradingName;

    @Column(name = "valid_from")
    private Date validFrom;

    @Column(name = "valid_to")
    private Date validTo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OrganizationEntity getOrganizationEntity() {
        return organizationEntity;
    }

    public void setOrganizationEntity(OrganizationEntity organizationEntity) {
        this.organizationEntity = organizationEntity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTradingName() {
        return tradingName;
    }

    public void setTradingName(String tradingName) {
        this.tradingName = tradingName;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    /**
     * Compares name and trading name only, so OrganizationService adds a new name row only when
     * either has changed. A null argument is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrganizationNameEntity)) {
            return false;
        }
        OrganizationNameEntity that = (OrganizationNameEntity) o;
        return Objects.equals(getName(), that.getName())
                && Objects.equals(getTradingName(), that.getTradingName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getTradingName());
    }
}
