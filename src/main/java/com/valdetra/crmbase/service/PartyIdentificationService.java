/*
 * Attaches identification values to existing parties, with each value tagged by an identification
 * type. add and update first load the referenced party and type and throw a not-found
 * BaselineException when either is missing. They then copy the value and both links onto the
 * entity and save it. get and the four getAll overloads read rows back and map each one to a DTO
 * that holds only ids and the value. Methods that raise a not-found code rethrow it unchanged, and
 * any other exception is wrapped under a generic code per method.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyIdentificationEntity;
import com.valdetra.crmbase.entity.PartyIdentificationTypeEntity;
import com.valdetra.crmbase.pojo.PartyIdentification;
import com.valdetra.crmbase.repository.PartyIdentificationRepository;
import com.valdetra.crmbase.repository.PartyIdentificationTypeRepository;
import com.valdetra.crmbase.repository.PartyRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyIdentificationService {
    @Autowired
    private PartyIdentificationRepository partyIdentificationRepository;
    @Autowired
    private PartyIdentificationTypeRepository partyIdentificationTypeRepository;
    @Autowired
    private PartyRepository partyRepository;

    @Transactional
    public long add(PartyIdentification partyIdentification) throws BaselineException {
        try {
            // The entity is created before the lookups, and if either lookup fails it is dropped
            // without being saved.
            PartyIdentificationEntity partyIdentificationEntity = new PartyIdentificationEntity();

            // The party is checked before the type, so when both are missing the error is 0100283
            // and not 0100284.
            Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyIdentification.getPartyId());

            if (!partyEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100283"
                        , "The given party does not exist. Can't add PartyIdentification.");
            }

            PartyEntity partyEntity = partyEntityOptional.get();

            Optional<PartyIdentificationTypeEntity> partyIdentificationTypeEntityOptional = partyIdentificationTypeRepository.findById(partyIdentification.getPartyIdentificationTypeId());

            if (!partyIdentificationTypeEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100284"
                        , "The given partyIdentificationType does not exist. Can't add PartyIdentification.");
            }

            PartyIdentificationTypeEntity partyIdentificationTypeEntity = partyIdentificationTypeEntityOptional.get();

            partyIdentificationEntity.setValue(partyIdentification.getValue());
            partyIdentificationEntity.setParty(partyEntity);
            partyIdentificationEntity.setPartyIdentificationTypeEntity(partyIdentificationTypeEntity);

            // The id is read from the entity returned by save.
            partyIdentificationEntity = partyIdentificationRepository.save(partyIdentificationEntity);
            return partyIdentificationEntity.getId();
        } catch (BaselineException e) {
            // Rethrown unchanged so that the not-found codes 0100283 and 0100284 are not rewrapped
            // as 0110285.
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110285"
                    , "Something is wrong. Can't add PartyIdentification.", e);
        }
    }

    @Transactional
    public void update(PartyIdentification partyIdentification) throws BaselineException {
        try {
            // Checks run in the order identification row, then type, then party, so when several
            // are missing the first missing one decides the code: 0100292, 0100293 or 0100294.
            Optional<PartyIdentificationEntity> partyIdentificationEntityOptional = partyIdentificationRepository.findById(partyIdentification.getId());

            if (!partyIdentificationEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100292"
                        , "The given partyIdentification does not exist. Can't update PartyIdentification.");
            }

            PartyIdentificationEntity partyIdentificationEntity = partyIdentificationEntityOptional.get();

            Optional<PartyIdentificationTypeEntity> partyIdentificationTypeEntityOptional = partyIdentificationTypeRepository.findById(partyIdentification.getPartyIdentificationTypeId());

            if (!partyIdentificationTypeEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100293"
                        , "The given partyIdentificationType does not exist. Can't update PartyIdentification.");
            }

            PartyIdentificationTypeEntity partyIdentificationTypeEntity = partyIdentificationTypeEntityOptional.get();

            Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyIdentification.getPartyId());

            if (!partyEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100294"
                        , "The given party does not exist. Can't update PartyIdentification.");
            }

            PartyEntity partyEntity = partyEntityOptional.get();

            // All three fields are overwritten, so a caller must send valid current party and type
            // ids even when only the value changes. Giving a different existing party id moves the
            // identification to that party.
            partyIdentificationEntity.setValue(partyIdentification.getValue());
            partyIdentificationEntity.setPartyIdentificationTypeEntity(partyIdentificationTypeEntity);
            partyIdentificationEntity.setParty(partyEntity);

            partyIdentificationRepository.save(partyIdentificationEntity);

        } catch (BaselineException e) {
            // Keeps the specific not-found codes from being rewrapped as 0110295.
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110295"
                    , "Something is wrong. Can't update PartyIdentification.", e);
        }
    }

    /**
     * By default Spring rolls back only on unchecked exceptions and errors. rollbackFor adds
     * BaselineException, which is the exception every failure in this method is turned into.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void remove(Long id) throws BaselineException {
        try {
            partyIdentificationRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException(
                    "0110291"
                    , "Something is wrong. Can't remove PartyIdentification.", e);
        }
    }

    @Transactional(readOnly = true)
    public PartyIdentification get(Long id) throws BaselineException {
        try {
            // The DTO is created up front and is simply discarded when the row is missing.
            PartyIdentification partyIdentification = new PartyIdentification();

            Optional<PartyIdentificationEntity> partyIdentificationEntityOptional = partyIdentificationRepository.findById(id);

            if (!partyIdentificationEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100289"
                        , "The given partyIdentification does not exist. Can't get PartyIdentification.");
            }

            PartyIdentificationEntity partyIdentificationEntity = partyIdentificationEntityOptional.get();

            partyIdentification.setId(partyIdentificationEntity.getId());
            // Follows the entity's party and type links to take their ids, filling the same fields
            // as convertToDTO.
            partyIdentification.setPartyId(partyIdentificationEntity.getParty().getId());
            partyIdentification.setPartyIdentificationTypeId(partyIdentificationEntity.getPartyIdentificationTypeEntity().getId());
            partyIdentification.setValue((partyIdentificationEntity.getValue()));

            return partyIdentification;
        } catch (BaselineException e) {
            // Rethrown unchanged so that the not-found code 0100289 is not rewrapped as 0110290.
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110290"
                    , "Something is wrong. Can't get PartyIdentification.", e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyIdentification> getAll(Long partyId) throws BaselineException {
        try {
            return partyIdentificationRepository.getAllPartyIdentificationByPartyId(partyId)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException(
                    "0110286"
                    , "Something is wrong. Can't get all partyIdentificationEntities.", e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyIdentification> getAll(Long partyId, Long typeId) throws BaselineException {
        try {
            // The arguments go in the repository method's order, type first, which is the reverse
            // of this overload's own parameter order.
            return partyIdentificationRepository.getAllPartyIdentificationByPartyIdentificationTypeAndPartyId(typeId, partyId)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException(
                    "0110287"
                    , "Something is wrong. Can't get all partyIdentificationEntities.", e);
        }
    }

    /**
     * Finds identifications of one type whose value equals the given string across all parties,
     * for example type 3 with value "X" returns every party's row holding "X" under type 3.
     * Because the getAll overloads all take Long first, the static type of the second argument
     * selects the overload, and a call with a bare null second argument does not compile.
     */
    @Transactional(readOnly = true)
    public List<PartyIdentification> getAll(Long typeId, String value) throws BaselineException {
        try {
            return partyIdentificationRepository.getAllByPartyIdentificationTypeEntity_IdAndValue(typeId, value)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException(
                    "0110288"
                    , "Something is wrong. Can't get all partyIdentificationEntities.", e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyIdentification> getAll(Long typeId, List<String> values) throws BaselineException {
        try {
            // Matches any of the given values under one type through the repository's In query.
            // The results come back as one flat list, not grouped by value.
            return partyIdentificationRepository.getAllByPartyIdentificationTypeEntity_IdAndValueIn(typeId, values)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException(
                    "0110288"
                    , "Something is wrong. Can't get all partyIdentificationEntities.", e);
        }
    }

    /**
     * Maps an entity to a DTO that holds only the party and type ids and the value, and none of
     * the linked objects.
     */
    private PartyIdentification convertToDTO(PartyIdentificationEntity partyIdentificationEntity) {
        PartyIdentification partyIdentification = new PartyIdentification();
        partyIdentification.setId(partyIdentificationEntity.getId());
        partyIdentification.setPartyId(partyIdentificationEntity.getParty().getId());
        partyIdentification.setPartyIdentificationTypeId(partyIdentificationEntity.getPartyIdentificationTypeEntity().getId());
        partyIdentification.setValue(partyIdentificationEntity.getValue());

        return partyIdentification;
    }
}
