/*
 * Read-only lookups of parties by id through PartyRepository, turning each entity into a Party
 * with Party.fromEntity.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.pojo.Party;
import com.valdetra.crmbase.repository.PartyRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyService {

    @Autowired
    private PartyRepository partyRepository;

    /**
     * Returns null instead of throwing when no party has the id.
     */
    @Transactional(readOnly = true)
    public Party get(long id) {
        final Optional<PartyEntity> partyEntityOptional = partyRepository.findById(id);
        return partyEntityOptional.map(Party::fromEntity).orElse(null);
    }

    /**
     * Ids with no matching party are skipped, so the result can be shorter than the input list.
     */
    @Transactional(readOnly = true)
    public List<Party> get(List<Long> ids) {
        return partyRepository.findAllById(ids).stream().map(Party::fromEntity).collect(Collectors.toList());
    }
}
