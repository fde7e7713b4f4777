/*
 * Stores an organization as a party row of organization type, with an organization row for its
 * existence dates and a chain of name rows that keeps earlier names. add builds the whole graph
 * through convertToEntity and saves it through the party. update changes party and organization
 * fields in place and, when the name differs, closes the latest name row and appends a new one.
 * get and getAll read the party back and take the name from the name row with the highest id, so
 * the most recently appended row is what callers see. Not-found cases throw their own
 * BaselineException code, and other failures are wrapped under a generic one.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.OrganizationEntity;
import com.valdetra.crmbase.entity.OrganizationNameEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.pojo.Organization;
import com.valdetra.crmbase.pojo.enums.PartyType;
import com.valdetra.crmbase.repository.OrganizationNameRepository;
import com.valdetra.crmbase.repository.OrganizationRepository;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationService {
    @Autowired
    private OrganizationRepository organizationRepository;
    @Autowired
    private OrganizationNameRepository organizationNameRepository;

    /**
     * convertToEntity runs before the try, so an exception it throws reaches the caller as it is
     * and not as code 0110221. The returned id is read from the entity that save hands back.
     */
    @Transactional
    public long add(Organization organization) throws BaselineException {
        PartyEntity partyEntity = convertToEntity(organization);
        try {
            partyEntity = organizationRepository.save(partyEntity);
            return partyEntity.getId();
        } catch (Exception e) {
            throw new BaselineException("0110221", "Something is wrong. Can't add organization.", e);
        }
    }

    @Transactional
    public void update(Organization organization) throws BaselineException {
        try {

            // The DTO id is a party id, and the same id is passed below to look up the
            // organization's name rows.
            Optional<PartyEntity> partyOptional = organizationRepository.findById(organization.getId());

            if (!partyOptional.isPresent()) {
                throw new BaselineException(
                        "0100222"
                        , "The given organization does not exist. Can't update organization");
            }

            PartyEntity partyEntity = partyOptional.get();
            // Validity dates and the active flag are copied as given, null included, and overwrite
            // the stored values.
            partyEntity.setValidFrom(organization.getValidFrom());
            partyEntity.setValidTo(organization.getValidTo());
            partyEntity.setActive(organization.getActive());

            OrganizationEntity organizationEntity = partyEntity.getOrganizationEntity();
            organizationEntity.setExistFrom(organization.getExistFrom());
            organizationEntity.setExistTo(organization.getExistTo());
            organizationEntity.setPartyEntity(partyEntity);

            // The latest name row is this organization's name row with the highest id.
            OrganizationNameEntity lastOrganizationNameEntity = organizationNameRepository.findFirstByOrganizationEntityIdOrderByIdDesc(organization.getId());

            OrganizationNameEntity organizationNameEntity = new OrganizationNameEntity();

            organizationNameEntity.setName(organization.getName());
            organizationNameEntity.setValidFrom(new Date());
            organizationNameEntity.setTradingName(organization.getTradingName());

            // Whether a new name row is added depends on OrganizationNameEntity.equals comparing
            // this unsaved row with the latest stored one. When they are equal, no name row is
            // touched and only the party and organization fields are saved.
            if (!organizationNameEntity.equals(lastOrganizationNameEntity)) {
                // The old row is closed and saved before the new one is linked, so afterwards the
                // previous name has a validTo and the new one has only a validFrom. The two times
                // come from separate new Date() calls and can differ by a few milliseconds.
                lastOrganizationNameEntity.setValidTo(new Date());
                organizationNameRepository.save(lastOrganizationNameEntity);
                organizationEntity.addOrganizationNameEntity(organizationNameEntity);
                organizationNameEntity.setOrganizationEntity(organizationEntity);

                partyEntity.addOrganization(organizationEntity);
            }

            // Saves the party loaded in this transaction, which carries the organization field
            // changes and any new name row linked above.
            organizationRepository.save(partyEntity);

        } catch (BaselineException e) {
            // Rethrown unchanged so that the not-found code 0100222 is not rewrapped as 0110223 by
            // the generic catch below.
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110223"
                    , "Something is wrong. Can't update organization."
                    , e);
        }
    }

    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            organizationRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException(
                    "0110225"
                    , "Something is wrong. Can't remove organization."
                    , e);
        }
    }

    @Transactional(readOnly = true)
    public Organization get(long id) throws BaselineException {
        try {

            // The lookup is by id alone, without the organization type filter that getAll applies.
            Optional<PartyEntity> partyOptional = organizationRepository.findById(id);

            if (!partyOptional.isPresent()) {
                throw new BaselineException(
                        "0100226"
                        , "The given organization does not exist. Can't get organization");
            }

            return createOrganizationDTO(partyOptional.get());

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110227"
                    , "Something is wrong. Can't get organization."
                    , e);
        }
    }

    @Transactional(readOnly = true)
    public List<Organization> getAll() throws BaselineException {
        try {
            // Only parties whose type equals the organization value are returned, which is the
            // same value convertToEntity writes on add.
            return organizationRepository.findAllByType(PartyType.ORGANIZATION.value)
                    .stream()
                    .map(this::createOrganizationDTO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException(
                    "0110228"
                    , "Something is wrong. Can't get all organization."
                    , e);
        }
    }

    /**
     * Copies validity and the active flag from the party, existence dates from its organization
     * row, and the name fields from the latest name row.
     */
    private Organization createOrganizationDTO(PartyEntity partyEntity) {
        Organization organization = new Organization();

        organization.setId(partyEntity.getId());
        organization.setValidTo(partyEntity.getValidTo());
        organization.setValidFrom(partyEntity.getValidFrom());
        organization.setActive(partyEntity.isActive());

        organization.setExistTo(partyEntity.getOrganizationEntity().getExistTo());
        organization.setExistFrom(partyEntity.getOrganizationEntity().getExistFrom());

        // Name and trading name come from this organization's name row with the highest id,
        // queried on each call. getAll therefore issues one such query per organization.
        OrganizationNameEntity lastOrganizationNameEntity = organizationNameRepository.findFirstByOrganizationEntityIdOrderByIdDesc(partyEntity.getId());
        organization.setTradingName(lastOrganizationNameEntity.getTradingName());
        organization.setName(lastOrganizationNameEntity.getName());

        return organization;
    }

    /**
     * Builds a new, unsaved graph of party, organization and one name row, where each parent holds
     * its child and each child points back to its parent. The name row is valid from now and has
     * no validTo set, so it becomes the latest row that get and update look up.
     */
    private PartyEntity convertToEntity(Organization organization) {
        PartyEntity partyEntity = new PartyEntity();
        partyEntity.setValidFrom(organization.getValidFrom());
        partyEntity.setValidTo(organization.getValidTo());
        partyEntity.setActive(organization.getActive());
        // Setting the type here is what lets getAll's findAllByType return this organization.
        partyEntity.setType(PartyType.ORGANIZATION.value);


        OrganizationEntity organizationEntity = new OrganizationEntity();
        organizationEntity.setExistFrom(organization.getExistFrom());
        organizationEntity.setExistTo(organization.getExistTo());
        organizationEntity.setPartyEntity(partyEntity);

        OrganizationNameEntity organizationNameEntity = new OrganizationNameEntity();
        organizationNameEntity.setValidFrom(new Date());
        organizationNameEntity.setName(organization.getName());
        organizationNameEntity.setTradingName(organization.getTradingName());

        organizationEntity.addOrganizationNameEntity(organizationNameEntity);
        organizationNameEntity.setOrganizationEntity(organizationEntity);

        partyEntity.addOrganization(organizationEntity);

        return partyEntity;
    }
}
