/*
 * Queries party relationships by direction: source and destination are separate columns.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRelationshipEntity;

import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRelationshipRepository extends JpaRepository<PartyRelationshipEntity, Long> {

    /**
     * Only rows pointing from sourceId to destinationId; the reverse direction needs a second call
     * with the ids swapped.
     */
    Set<PartyRelationshipEntity> findAllBySourcePartyEntityIdAndDestinationPartyEntityId(long sourceId, long destinationId);

    /**
     * Relationships of a type where the party is the source.
     */
    Set<PartyRelationshipEntity> findAllBySourcePartyEntityIdAndType(long id, byte type);

    /**
     * Relationships of a type where the party is the destination.
     */
    Set<PartyRelationshipEntity> findAllByDestinationPartyEntityIdAndType(long id, byte type);

}
