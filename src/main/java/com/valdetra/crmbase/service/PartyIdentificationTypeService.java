/*
 * Manages the list of identification types, each of which holds only an id and a title. add
 * converts the DTO and saves it, update changes only the title of an existing row, and get, getAll
 * and remove work by id. The conversions in both directions are public helpers used by these
 * methods. A missing row raises a not-found BaselineException that is rethrown unchanged, and
 * other exceptions are wrapped under a generic code per method.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyIdentificationTypeEntity;
import com.valdetra.crmbase.pojo.PartyIdentificationType;
import com.valdetra.crmbase.repository.PartyIdentificationTypeRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyIdentificationTypeService {
    @Autowired
    public PartyIdentificationTypeRepository partyIdentificationTypeRepository;

    @Transactional
    public long add(PartyIdentificationType partyIdentificationType) throws BaselineException {
        try {
            PartyIdentificationTypeEntity partyIdentificationTypeEntity = convertDTOToEntity(partyIdentificationType);
            // Because convertDTOToEntity copies a positive id, the entity passed to save can carry
            // a caller-supplied id. The returned id is read from the result of save.
            partyIdentificationTypeEntity = partyIdentificationTypeRepository.save(partyIdentificationTypeEntity);

            return partyIdentificationTypeEntity.getId();
        } catch (Exception e) {
            throw new BaselineException(
                    "0110049"
                    , "Something is wrong. Can't add partyIdentificationType."
                    , e);
        }
    }

    @Transactional
    public void update(PartyIdentificationType partyIdentificationType) throws BaselineException {
        try {
            Optional<PartyIdentificationTypeEntity> partyIdentificationTypeEntityOptional = partyIdentificationTypeRepository.findById(partyIdentificationType.getId());

            if (!partyIdentificationTypeEntityOptional.isPresent()) {
                throw new BaselineException(
                        "0100055"
                        , "The given partyIdentificationType does not exist. Can't update partyIdentificationType.");
            }

            PartyIdentificationTypeEntity partyIdentificationTypeEntity = partyIdentificationTypeEntityOptional.get();
            // Title is the only field changed, and the DTO id is used only to find the row.
            partyIdentificationTypeEntity.setTitle(partyIdentificationType.getTitle());

            partyIdentificationTypeRepository.save(partyIdentificationTypeEntity);

        } catch (BaselineException e) {
            // Rethrown unchanged so that the not-found code 0100055 is not rewrapped as 0110056.
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110056"
                    , "Something is wrong. Can't update partyIdentificationType."
                    , e);
        }
    }

    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            partyIdentificationTypeRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException(
                    "0110054"
                    , "Something is wrong. Can't remove partyIdentificationType."
                    , e);
        }
    }

    @Transactional(readOnly = true)
    public PartyIdentificationType get(long id) throws BaselineException {
        try {
            Optional<PartyIdentificationTypeEntity> partyIdentificationTypeEntityOptional = partyIdentificationTypeRepository.findById(id);

            // When the row is present, the mapped DTO is returned. Otherwise 0100051 is thrown,
            // and the next catch rethrows it unchanged instead of turning it into 0110052.
            if (partyIdentificationTypeEntityOptional.isPresent()) {
                return convertEntityToDTO(partyIdentificationTypeEntityOptional.get());
            } else {
                throw new BaselineException(
                        "0100051"
                        , "The given partyIdentificationType does not exist. Can't get partyIdentificationType.");
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException(
                    "0110052"
                    , "Something is wrong. Can't get partyIdentificationType."
                    , e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyIdentificationType> getAll() throws BaselineException {
        try {
            // Returns all types with no filter or ordering applied here, and an empty table gives
            // an empty list.
            return partyIdentificationTypeRepository.findAll()
                    .stream()
                    .map(this::convertEntityToDTO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException(
                    "0110050"
                    , "Something is wrong. Can't get all partyIdentificationTypes."
                    , e);
        }
    }

    /**
     * Only a positive id is copied: for example 7 becomes the entity id, while 0 or a negative id
     * leaves the entity's own default in place. The title is copied as given, null included.
     */
    public PartyIdentificationTypeEntity convertDTOToEntity(PartyIdentificationType partyIdentificationType) {
        PartyIdentificationTypeEntity partyIdentificationTypeEntity = new PartyIdentificationTypeEntity();

        if (partyIdentificationType.getId() > 0) {
            partyIdentificationTypeEntity.setId(partyIdentificationType.getId());
        }

        partyIdentificationTypeEntity.setTitle(partyIdentificationType.getTitle());

        return partyIdentificationTypeEntity;
    }

    /**
     * Copies id and title one to one, and is the mapper both get and getAll use.
     */
    public PartyIdentificationType convertEntityToDTO(PartyIdentificationTypeEntity partyIdentificationTypeEntity) {
        PartyIdentificationType partyIdentificationType = new PartyIdentificationType();

        partyIdentificationType.setId(partyIdentificationTypeEntity.getId());
        partyIdentificationType.setTitle(partyIdentificationTypeEntity.getTitle());

        return partyIdentificationType;
    }
}
