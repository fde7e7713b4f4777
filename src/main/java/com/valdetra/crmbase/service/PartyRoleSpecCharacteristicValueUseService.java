/*
 * Creates, updates and deletes value-use rows, each of which links one characteristic-use row to
 * one characteristic-value row. add builds the entity in convertToEntity, which requires both
 * linked rows to exist, and then saves it. update loads an existing row and rewrites its six
 * scalar fields, leaving both links as they were. Like the value service, every public method is
 * transactional, rethrows its own BaselineException codes and wraps any other exception in a
 * generic code. convertToDTO maps an entity back to the transfer object without its two link ids.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicValueUseRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring creates this as a bean; the three repositories are injected into its fields.
 */
@Service
public class PartyRoleSpecCharacteristicValueUseService {

    @Autowired
    private PartyRoleSpecCharacteristicValueUseRepository partyRoleSpecCharacteristicValueUseRepository;

    @Autowired
    private PartyRoleSpecCharacteristicUseRepository partyRoleSpecCharacteristicUseRepository;

    @Autowired
    private PartyRoleSpecCharacteristicValueRepository partyRoleSpecCharacteristicValueRepository;

    @Transactional
    public long add(PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse) throws BaselineException {
        try {
            PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = convertToEntity(
                    partyRoleSpecCharacteristicValueUse);

            return partyRoleSpecCharacteristicValueUseRepository.save(partyRoleSpecCharacteristicValueUseEntity).getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110206",
                    "Something is wrong. Can't add PartyRoleSpecCharacteristicValueUse.", e);
        }
    }

    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            partyRoleSpecCharacteristicValueUseRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110208",
                    "Something is wrong. Can't remove PartyRoleCharacteristicValueUse.", e);
        }
    }

    @Transactional
    public void update(PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse) throws BaselineException {
        try {
            Optional<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseOptional = partyRoleSpecCharacteristicValueUseRepository
                    .findById(partyRoleSpecCharacteristicValueUse.getId());

            // An unknown id raises 0100209, which the first catch passes on as is instead of
            // wrapping it as 0110210.
            if (!partyRoleSpecCharacteristicValueUseOptional.isPresent()) {
                throw new BaselineException("0100209",
                        "The given PartyRoleSpecCharacteristicValueUse does not exist. Can't update PartyRoleSpecCharacteristicValueUse.");
            }

            PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = partyRoleSpecCharacteristicValueUseOptional
                    .get();

            partyRoleSpecCharacteristicValueUseEntity.setValue(partyRoleSpecCharacteristicValueUse.getValue());
            partyRoleSpecCharacteristicValueUseEntity.setValidTo(partyRoleSpecCharacteristicValueUse.getValidTo());
            partyRoleSpecCharacteristicValueUseEntity.setValidFrom(partyRoleSpecCharacteristicValueUse.getValidFrom());
            // The transfer object's getValueFrom and getValueTo feed the entity's underscore-named
            // setters, and isDefault feeds setDefault.
            partyRoleSpecCharacteristicValueUseEntity.setValue_from(partyRoleSpecCharacteristicValueUse.getValueFrom());
            partyRoleSpecCharacteristicValueUseEntity.setValue_to(partyRoleSpecCharacteristicValueUse.getValueTo());
            partyRoleSpecCharacteristicValueUseEntity.setDefault(partyRoleSpecCharacteristicValueUse.isDefault());

            // Only the six scalar fields change; the use and value links stay as first set by add.
            partyRoleSpecCharacteristicValueUseRepository.save(partyRoleSpecCharacteristicValueUseEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110210",
                    "Something is wrong. Can't update PartyRoleSpecCharacteristicValueUse.", e);
        }
    }

    // Private helper method to convert DTO to Entity
    private PartyRoleSpecCharacteristicValueUseEntity convertToEntity(
            PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse) throws BaselineException {

        // The scalar fields are copied first; then both linked rows are looked up before either
        // link is set, so a failed lookup leaves no half-linked entity, and nothing is saved here.
        PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = new PartyRoleSpecCharacteristicValueUseEntity();

        partyRoleSpecCharacteristicValueUseEntity.setValue(partyRoleSpecCharacteristicValueUse.getValue());
        partyRoleSpecCharacteristicValueUseEntity.setValidFrom(partyRoleSpecCharacteristicValueUse.getValidFrom());
        partyRoleSpecCharacteristicValueUseEntity.setValidTo(partyRoleSpecCharacteristicValueUse.getValidTo());
        partyRoleSpecCharacteristicValueUseEntity.setDefault(partyRoleSpecCharacteristicValueUse.isDefault());

        partyRoleSpecCharacteristicValueUseEntity.setValue_from(partyRoleSpecCharacteristicValueUse.getValueFrom());
        partyRoleSpecCharacteristicValueUseEntity.setValue_to(partyRoleSpecCharacteristicValueUse.getValueTo());

        Optional<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseOptional = partyRoleSpecCharacteristicUseRepository
                .findById(partyRoleSpecCharacteristicValueUse.getPartyRoleCharacteristicUseId());

        // The use lookup comes first: if both ids are unknown, the caller sees 0100211 and the
        // value lookup is never run.
        if (!partyRoleSpecCharacteristicUseOptional.isPresent()) {
            throw new BaselineException("0100211",
                    "The given PartyRoleSpecCharacteristicUse does not exist. Can't get PartyRoleSpecCharacteristicUse");
        }

        Optional<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueOptional = partyRoleSpecCharacteristicValueRepository
                .findById(partyRoleSpecCharacteristicValueUse.getPartyRoleCharacteristicValueId());

        // The value row is required as well; for example, a valid use id paired with an unknown
        // value id stops here with 0100212.
        if (!partyRoleSpecCharacteristicValueOptional.isPresent()) {
            throw new BaselineException("0100212",
                    "The given PartyRoleSpecCharacteristicValue does not exist. Can't get PartyRoleSpecCharacteristicValue");
        }

        PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = partyRoleSpecCharacteristicUseOptional
                .get();

        partyRoleSpecCharacteristicValueUseEntity
                .setPartyRoleSpecCharacteristicUseEntity(partyRoleSpecCharacteristicUseEntity);

        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicValueOptional
                .get();

        partyRoleSpecCharacteristicValueUseEntity
                .setPartyRoleSpecCharacteristicValueEntity(partyRoleSpecCharacteristicValueEntity);

        return partyRoleSpecCharacteristicValueUseEntity;
    }

    /**
     * Copies the id and the six scalar fields back to a transfer object; the use and value link
     * ids are not set on it.
     */
    private PartyRoleSpecCharacteristicValueUse convertToDTO(
            PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity) {

        PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse = new PartyRoleSpecCharacteristicValueUse();

        partyRoleSpecCharacteristicValueUse.setId(partyRoleSpecCharacteristicValueUseEntity.getId());
        partyRoleSpecCharacteristicValueUse.setValue(partyRoleSpecCharacteristicValueUseEntity.getValue());
        partyRoleSpecCharacteristicValueUse.setValidTo(partyRoleSpecCharacteristicValueUseEntity.getValidTo());
        partyRoleSpecCharacteristicValueUse.setValidFrom(partyRoleSpecCharacteristicValueUseEntity.getValidFrom());

        partyRoleSpecCharacteristicValueUse.setValueFrom(partyRoleSpecCharacteristicValueUseEntity.getValue_from());
        partyRoleSpecCharacteristicValueUse.setValueTo(partyRoleSpecCharacteristicValueUseEntity.getValue_to());
        // The entity's getDefault feeds the transfer object's setDefault, the mirror of the
        // isDefault mapping in convertToEntity.
        partyRoleSpecCharacteristicValueUse.setDefault(partyRoleSpecCharacteristicValueUseEntity.getDefault());

        return partyRoleSpecCharacteristicValueUse;
    }

}
