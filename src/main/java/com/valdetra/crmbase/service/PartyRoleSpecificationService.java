/*
 * Stores party role specifications and their characteristic uses through three Spring Data
 * repositories, converting between the PartyRoleSpecification value object and its entity. The
 * simple methods (add, update, remove, get, getAll) wrap one repository call each and turn
 * unexpected exceptions into a BaselineException with its own code.
 * checkOrUpdatePartyRoleSpecification brings the specification found by title in line with a list
 * of characteristic-use models: it deletes uses whose names are absent, updates the ones that
 * match and creates the missing ones. It creates the specification itself when no title matches.
 * Private helpers resolve the characteristic and its value and build new use and value-use
 * entities, each stamped with the current date.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.pojo.PartyRoleSpecification;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyRoleSpecificationService {

    @Autowired
    private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    @Autowired
    private PartyRoleSpecCharacteristicUseRepository partyRoleSpecCharacteristicUseRepository;

    @Autowired
    private PartyRoleSpecCharacteristicRepository partyRoleSpecCharacteristicRepository;

    /**
     * Only the title is converted, so the saved row gets a new id, which is returned. Any failure,
     * including one from conversion, becomes code 0110313 with the cause attached.
     */
    @Transactional
    public long add(PartyRoleSpecification partyRoleSpecification) throws BaselineException {
        try {

            final PartyRoleSpecificationEntity partyRoleSpecificationEntity =
                    partyRoleSpecificationRepository.save(convertToPartyRoleTypeEntity(partyRoleSpecification));

            return partyRoleSpecificationEntity.getId();
        } catch (Exception e) {
            throw new BaselineException("0110313", "Something is wrong. Can't add partyRoleSpecification.", e);
        }
    }

    @Transactional
    public void update(PartyRoleSpecification partyRoleSpecification) throws BaselineException {
        try {

            // The entity is loaded by id and only its title is overwritten; because setTitle
            // returns the entity, the loaded instance itself is passed to save.
            final Optional<PartyRoleSpecificationEntity> partyRoleSpecificationEntityOptional =
                    partyRoleSpecificationRepository.findById(partyRoleSpecification.getId());

            if (!partyRoleSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100314", "The given partyRoleSpecification does not exist. Can't update it");
            }

            partyRoleSpecificationRepository.save(partyRoleSpecificationEntityOptional.get().setTitle(partyRoleSpecification.getTitle()));

        } catch (BaselineException e){
            // Rethrown unchanged so that the not-found code 0100314 is not replaced by the generic
            // 0110315 in the next catch.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110315", "Something is wrong. Can't update partyRoleSpecification.", e);
        }

    }

    @Transactional
    public void remove(final Long id) throws BaselineException {
        try {
            final Optional<PartyRoleSpecificationEntity> partyRoleSpecificationEntityOptional = partyRoleSpecificationRepository.findById(id);

            // Existence is checked before deleteById so that a missing id always reports 0100316.
            if (!partyRoleSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100316", "The given Id does not exist. Can't remove partyRoleSpecification.");
            }

            partyRoleSpecificationRepository.deleteById(id);
        } catch (BaselineException e){
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110317", "Something is wrong. Can't remove partyRoleSpecification.", e);
        }

    }

    /**
     * Read-only transaction; a missing id gives 0100318, and any other failure gives 0110319.
     */
    @Transactional(readOnly = true)
    public PartyRoleSpecification get(final Long id)  throws BaselineException {
        try {

            final Optional<PartyRoleSpecificationEntity> partyRoleSpecificationEntityOptional = partyRoleSpecificationRepository.findById(id);

            if (!partyRoleSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100318", "The given Id does not exist. Can't get partyRoleSpecification.");
            }


            final PartyRoleSpecificationEntity partyRoleSpecificationEntity = partyRoleSpecificationEntityOptional.get();

            return convertToPartyRoleTypeDTO(partyRoleSpecificationEntity);

        } catch (BaselineException e) {
            throw e;
        }catch (Exception e) {
            throw new BaselineException("0110319", "Something is wrong. Can't get partyRoleSpecification.");
        }

    }


    @Transactional(readOnly = true)
    public List<PartyRoleSpecification> getAll() throws BaselineException {
        try {

            // Each entity is mapped through convertToPartyRoleTypeDTO; an empty table yields an
            // empty list.
            return partyRoleSpecificationRepository.findAll().stream().map(this::convertToPartyRoleTypeDTO).collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0110320", "Something is wrong. Can't get All partyRoleSpecifications.", e);
        }
    }

    /**
     * Copies only title and id; characteristic uses are not carried into the value object.
     */
    private PartyRoleSpecification convertToPartyRoleTypeDTO(final PartyRoleSpecificationEntity partyRoleSpecificationEntity) {
        final PartyRoleSpecification partyRoleSpecification = new PartyRoleSpecification();
        partyRoleSpecification.setTitle(partyRoleSpecificationEntity.getTitle());
        partyRoleSpecification.setId(partyRoleSpecificationEntity.getId());
        return partyRoleSpecification;
    }

    /**
     * The input's id is never copied, so any id it carries is ignored.
     */
    private PartyRoleSpecificationEntity convertToPartyRoleTypeEntity(final PartyRoleSpecification partyRoleSpecification) {
        final PartyRoleSpecificationEntity partyRoleSpecificationEntity = new PartyRoleSpecificationEntity();
        partyRoleSpecificationEntity.setTitle(partyRoleSpecification.getTitle());
        return partyRoleSpecificationEntity;
    }


    /**
     * rollbackFor makes any BaselineException, such as an unknown characteristic met halfway
     * through the loop, undo the deletes and saves already made in this call.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void checkOrUpdatePartyRoleSpecification(String title,
                                                    List<SpecificationCharUseModel> charUses) throws BaselineException {
        try {
            // Only the first specification with this exact title is considered.
            Optional<PartyRoleSpecificationEntity> partyRoleSpecificationEntityOptional =
                    partyRoleSpecificationRepository.findFirstByTitle(title);

            if (partyRoleSpecificationEntityOptional.isPresent()) {
                PartyRoleSpecificationEntity partyRoleSpecificationEntity = partyRoleSpecificationEntityOptional.get();

                // Because the lookup used this title, the assignment runs only when the stored
                // value differs from the argument.
                if (!partyRoleSpecificationEntity.getTitle().equals(title)) {
                    partyRoleSpecificationEntity.setTitle(title);
                }

                // Keeps the existing uses whose name is not among the incoming model names; the
                // name list is rebuilt for every existing use. Example: existing uses a, b, c and
                // incoming names b, d select a and c for removal.
                List<PartyRoleSpecCharacteristicUseEntity> shouldRemovePartyRoleSpecCharUse =
                        partyRoleSpecificationEntity.getPartyRoleSpecCharacteristicUseEntities().stream().filter(s -> !charUses.stream().map(SpecificationCharUseModel::getName).collect(Collectors.toList()).contains(s.getName())).collect(Collectors.toList());

                if (shouldRemovePartyRoleSpecCharUse.size() > 0) {
                    partyRoleSpecCharacteristicUseRepository.deleteAll(shouldRemovePartyRoleSpecCharUse);
                    // Removing them from the in-memory collection as well keeps the save below and
                    // the name map built next from seeing deleted uses.
                    partyRoleSpecificationEntity.getPartyRoleSpecCharacteristicUseEntities().removeAll(shouldRemovePartyRoleSpecCharUse);
                }


                partyRoleSpecificationRepository.save(partyRoleSpecificationEntity);


                // Maps the remaining uses by name; duplicate names make toMap throw
                // IllegalStateException, which the generic catch turns into 0110421.
                Map<String, PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseEntityMap =
                        partyRoleSpecificationEntity.getPartyRoleSpecCharacteristicUseEntities().stream().collect(Collectors.toMap(PartyRoleSpecCharacteristicUseEntity::getName, Function.identity()));


                for (SpecificationCharUseModel charUse : charUses) {
                    // The characteristic is looked up first for every model, so an unknown
                    // characteristicId fails with 0100418 even when a use with that name already
                    // exists.
                    PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = getPartyRoleSpecCharacteristicEntity(charUse);

                    PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity =
                            partyRoleSpecCharacteristicUseEntityMap.get(charUse.getName());

                    if (partyRoleSpecCharacteristicUseEntity != null) {
                        // Rebinds the use to the characteristic just loaded only when the stored
                        // characteristic id differs from the model's.
                        if (partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicEntity().getId().longValue() != charUse.getCharacteristicId()) {
                            partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecCharacteristicEntity(partyRoleSpecCharacteristicEntity);
                        }

                        // The value is resolved even when it will not be used below, so a bad
                        // charValueId still raises 0100419 or 0100420.
                        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity =
                                getPartyRoleSpecCharacteristicValueEntity(charUse, partyRoleSpecCharacteristicEntity);

                        // Only uses with zero or one value use are changed: with none, a new value
                        // use linked to the resolved value is added; with exactly one, only its
                        // value text is overwritten and its linked value entity stays as it was;
                        // two or more are left untouched.
                        if (partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().size() <= 1) {
                            if (partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().size() == 0) {
                                partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().add(createPartyRoleSpecCharacteristicValueUseEntity(charUse, partyRoleSpecCharacteristicUseEntity, partyRoleSpecCharacteristicValueEntity));
                            } else {
                                partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().get(0).setValue(charUse.getValue());

                            }
                        }
                        partyRoleSpecCharacteristicUseRepository.save(partyRoleSpecCharacteristicUseEntity);
                    } else {
                        // No existing use has this name, so a new use carrying one value use is
                        // saved.
                        partyRoleSpecCharacteristicUseRepository.save(createPartyRoleSpecCharacteristicUseEntity(charUse,
                                partyRoleSpecificationEntity, partyRoleSpecCharacteristicEntity));

                    }
                }
            } else {

                PartyRoleSpecificationEntity partyRoleSpecificationEntity = new PartyRoleSpecificationEntity();
                partyRoleSpecificationEntity.setTitle(title);
                // The new specification is saved before the loop so that each new use can
                // reference it.
                partyRoleSpecificationRepository.save(partyRoleSpecificationEntity);

                // Every model creates a new use here; names are not checked for duplicates on this
                // path.
                for (SpecificationCharUseModel charUse : charUses) {
                    PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = getPartyRoleSpecCharacteristicEntity(charUse);
                    PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity =
                            createPartyRoleSpecCharacteristicUseEntity(charUse, partyRoleSpecificationEntity,
                                    partyRoleSpecCharacteristicEntity);
                    partyRoleSpecCharacteristicUseRepository.save(partyRoleSpecCharacteristicUseEntity);
                }


            }
        } catch (BaselineException e){
            // Keeps the specific codes from the helpers rather than wrapping them as 0110421.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110421", "Failed to check or update Party Role Specification", e);
        }
    }

    /**
     * Loads the characteristic by the model's characteristicId; if none exists, the method throws
     * 0100418.
     */
    private PartyRoleSpecCharacteristicEntity getPartyRoleSpecCharacteristicEntity(SpecificationCharUseModel charUse) throws BaselineException {
        final Optional<PartyRoleSpecCharacteristicEntity> partyRoleSpecCharacteristicEntityOptional =
                partyRoleSpecCharacteristicRepository.findById(charUse.getCharacteristicId());
        if (!partyRoleSpecCharacteristicEntityOptional.isPresent()) {
            throw new BaselineException("0100418", "Party Role Specification Characteristic not found");
        }

        return partyRoleSpecCharacteristicEntityOptional.get();

    }

    private PartyRoleSpecCharacteristicValueEntity getPartyRoleSpecCharacteristicValueEntity(SpecificationCharUseModel charUse, PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity) throws BaselineException {
        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity;

        // A charValueId of 0 selects the characteristic's first value, and 0100419 is thrown when
        // it has none. Any other id must be one of this characteristic's own values or 0100420 is
        // thrown. Example: values with ids 7 and 9 give 7 for 0, 9 for 9, and an error for 5.
        if (charUse.getCharValueId() == 0L) {
            if (partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities().size() == 0)
                throw new BaselineException("0100419",
                        "Party Role Specification Characteristic has not Business Interaction Specification Characteristic Value");
            else
                partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities().get(0);
        } else {
            Optional<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueEntityOptional =
                    partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities().stream().filter(s -> s.getId().longValue() == charUse.getCharValueId()).findFirst();

            if (!partyRoleSpecCharacteristicValueEntityOptional.isPresent())
                throw new BaselineException("0100420",
                        "PartyRole Specification Characteristic Value not found");
            partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicValueEntityOptional.get();
        }
        return partyRoleSpecCharacteristicValueEntity;
    }

    /**
     * Builds a value use that points at both its use and its characteristic value, copies the
     * model's value text and sets validFrom to now; nothing is saved here.
     */
    private PartyRoleSpecCharacteristicValueUseEntity createPartyRoleSpecCharacteristicValueUseEntity(final SpecificationCharUseModel charUse, final PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity, final PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {
        PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = new PartyRoleSpecCharacteristicValueUseEntity();
        partyRoleSpecCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicUseEntity(partyRoleSpecCharacteristicUseEntity);
        partyRoleSpecCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicValueEntity(partyRoleSpecCharacteristicValueEntity);
        partyRoleSpecCharacteristicValueUseEntity.setValue(charUse.getValue());
        partyRoleSpecCharacteristicValueUseEntity.setValidFrom(new Date());
        return partyRoleSpecCharacteristicValueUseEntity;
    }

    /**
     * Builds a use with a fresh list holding one value use that points back to it, so both sides
     * of the link are set before the caller saves it. The value lookup can throw before anything
     * is persisted.
     */
    private PartyRoleSpecCharacteristicUseEntity createPartyRoleSpecCharacteristicUseEntity(SpecificationCharUseModel charUse, PartyRoleSpecificationEntity partyRoleSpecificationEntity, PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity) throws BaselineException {
        PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = new PartyRoleSpecCharacteristicUseEntity();
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecificationEntity(partyRoleSpecificationEntity);
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecCharacteristicEntity(partyRoleSpecCharacteristicEntity);
        partyRoleSpecCharacteristicUseEntity.setName(charUse.getName());
        partyRoleSpecCharacteristicUseEntity.setValidFrom(new Date());
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecCharacteristicValueUseEntities(new ArrayList<>());
        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity =
                getPartyRoleSpecCharacteristicValueEntity(charUse, partyRoleSpecCharacteristicEntity);
        partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().add(createPartyRoleSpecCharacteristicValueUseEntity(charUse, partyRoleSpecCharacteristicUseEntity, partyRoleSpecCharacteristicValueEntity));

        return partyRoleSpecCharacteristicUseEntity;
    }

}
