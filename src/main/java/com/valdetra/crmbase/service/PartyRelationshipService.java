/*
 * Records directed, typed links between two stored parties and reads them back as Party objects.
 * addRelationship loads both end parties first and only then saves the link, so an unknown id
 * fails before anything is written. The two removal methods delete either one link by its own id
 * or every link going from one party to another. getDestinations and getSources mirror each other:
 * one follows links forward from a source, the other backward from a destination. Both build each
 * linked Party together with its latest name record.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRelationshipEntity;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.Organization;
import com.valdetra.crmbase.pojo.Party;
import com.valdetra.crmbase.pojo.enums.PartyType;
import com.valdetra.crmbase.repository.IndividualNameRepository;
import com.valdetra.crmbase.repository.OrganizationNameRepository;
import com.valdetra.crmbase.repository.PartyRelationshipRepository;
import com.valdetra.crmbase.repository.PartyRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyRelationshipService {
    @Autowired
    private PartyRelationshipRepository partyRelationshipRepository;

    @Autowired
    private PartyRepository partyRepository;

    @Autowired
    private IndividualNameRepository individualNameRepository;

    @Autowired
    private OrganizationNameRepository organizationNameRepository;

    /**
     * Add Relationship Between two {@link Party}
     */
    @Transactional
    public long addRelationship(long sourcePartyId,long destinationPartyId,byte type) throws BaselineException {

        // The source is checked before the destination, so when both ids are unknown the caller
        // gets code 0100402, not 0100403.
        Optional<PartyEntity> sourcePartyEntityOptional = partyRepository.findById(sourcePartyId);
        if (!sourcePartyEntityOptional.isPresent())
            throw new BaselineException("0100402","The given source party not exist");

        Optional<PartyEntity> destinationPartyEntityOptional = partyRepository.findById(destinationPartyId);
        if (!destinationPartyEntityOptional.isPresent())
            throw new BaselineException("0100403","The given destination party not exist");

        // This method does not look for an existing link with the same pair and type before saving
        // a new one.
        PartyRelationshipEntity partyRelationshipEntity = new PartyRelationshipEntity();
        partyRelationshipEntity.setSourcePartyEntity(sourcePartyEntityOptional.get());
        partyRelationshipEntity.setDestinationPartyEntity(destinationPartyEntityOptional.get());
        partyRelationshipEntity.setType(type);

        partyRelationshipEntity = partyRelationshipRepository.save(partyRelationshipEntity);
        // The id is read from the instance returned by save, not from the one built above.
        return partyRelationshipEntity.getId();
    }

    /**
     * Remove Relationship
     */
    @Transactional
    public void removeRelationship(long relationshipId){
        partyRelationshipRepository.deleteById(relationshipId);
    }

    /**
     * Remove All Relationships Between two parties
     */
    @Transactional
    public void removeRelationships(long sourcePartyId,long destinationPartyId){
        // Only links in the source-to-destination direction are matched, whatever their type, so
        // links from the destination back to the source remain. When none match, an empty set is
        // passed on and nothing is deleted.
        Set<PartyRelationshipEntity> shouldDeleteSet = partyRelationshipRepository.findAllBySourcePartyEntityIdAndDestinationPartyEntityId(sourcePartyId,destinationPartyId);
        partyRelationshipRepository.deleteAll(shouldDeleteSet);
    }

    @Transactional(readOnly = true)
    public List<Party> getDestinations(long sourcePartyId , byte type) throws BaselineException {
        try {
            List<Party> result = new ArrayList<>();
            // The order of parties in the result follows the iteration order of this set.
            Set<PartyRelationshipEntity> partyRelationshipEntities = partyRelationshipRepository.findAllBySourcePartyEntityIdAndType(sourcePartyId,type);
            for (PartyRelationshipEntity partyRelationshipEntity : partyRelationshipEntities){
                PartyEntity partyEntity = partyRelationshipEntity.getDestinationPartyEntity();
                // The Party starts with only id, type and active flag, so a type that is neither
                // individual nor organization is returned with no name details attached.
                Party party = new Party(partyEntity.getId() , partyEntity.getType() , partyEntity.isActive());
                // Both name lookups sort by id descending and take the first row, so the name
                // record with the highest id is used, e.g. of records 4 and 9 for one party,
                // record 9.
                if(partyRelationshipEntity.getDestinationPartyEntity().getType() == PartyType.INDIVIDUAL.value)
                    party.setIndividual(Individual.fromEntity(partyEntity,individualNameRepository.getFirstByIndividualEntityIdOrderByIdDesc(party.getId())));
                else if(partyRelationshipEntity.getDestinationPartyEntity().getType() == PartyType.ORGANIZATION.value)
                    party.setOrganization(Organization.fromEntity(partyEntity,
                            organizationNameRepository.findFirstByOrganizationEntityIdOrderByIdDesc(partyEntity.getId())));
                result.add(party);
            }
            return result;
        } catch (Exception e) {
            // Any failure while loading or converting, including one from the name lookups, is
            // wrapped under code 0110404 with the cause kept.
            throw new BaselineException("0110404","Something is wrong. Cannot get destination.",e);

        }
    }

    @Transactional(readOnly = true)
    public List<Party> getSources(long destinationPartyId , byte type) throws BaselineException {
        try {
            List<Party> result = new ArrayList<>();
            // Works like getDestinations, but matches on the destination side and converts the
            // source party of each link.
            Set<PartyRelationshipEntity> partyRelationshipEntities = partyRelationshipRepository.findAllByDestinationPartyEntityIdAndType(destinationPartyId,type);
            for (PartyRelationshipEntity partyRelationshipEntity : partyRelationshipEntities){
                PartyEntity partyEntity = partyRelationshipEntity.getSourcePartyEntity();
                Party party = new Party(partyEntity.getId() , partyEntity.getType() , partyEntity.isActive());
                if(partyRelationshipEntity.getSourcePartyEntity().getType() == PartyType.INDIVIDUAL.value)
                    party.setIndividual(Individual.fromEntity(partyEntity,individualNameRepository.getFirstByIndividualEntityIdOrderByIdDesc(party.getId())));
                else if(partyRelationshipEntity.getSourcePartyEntity().getType() == PartyType.ORGANIZATION.value)
                    party.setOrganization(Organization.fromEntity(partyEntity,
                            organizationNameRepository.findFirstByOrganizationEntityIdOrderByIdDesc(partyEntity.getId())));
                result.add(party);
            }
            return result;
        } catch (Exception e) {
            throw new BaselineException("0110404","Something is wrong. Cannot get destination.",e);

        }
    }
}
