/*
 * Maintains business interaction specifications, their links to specification types and their
 * characteristic uses, through Spring Data repositories inside Spring transactions. Callers add or
 * update a record by id with a BusinessInteractionSpecification, and read records back through
 * getters. The getters map each entity to a DTO that carries only id, name, description and type
 * ids. checkOrUpdateBusinessInteractionSpecification is an upsert keyed by name: it finds or
 * creates the spec, matches its type links to the given ids, then deletes, changes or creates
 * characteristic uses to follow the given models. Each public method turns unexpected exceptions
 * into a BaselineException with its own code, and the writing methods pass their own
 * BaselineExceptions through unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecification;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationTypeRepository;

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
public class BusinessInteractionSpecificationService {
    /**
     * Field-injected repositories. The specification repository loads and saves specs. The type
     * repository resolves type ids. The characteristic-use repository reads and deletes uses by
     * spec. The characteristic repository resolves characteristic ids. The value repository is
     * declared but no method here calls it.
     */
    @Autowired
    private BusinessInteractionSpecificationRepository businessInteractionSpecificationRepository;
    @Autowired
    private BusinessInteractionSpecificationTypeRepository businessInteractionSpecificationTypeRepository;
    @Autowired
    private BusinessInteractionSpecCharacteristicUseRepository businessInteractionSpecCharacteristicUseRepository;
    @Autowired
    private BusinessInteractionSpecCharacteristicRepository businessInteractionSpecCharacteristicRepository;
    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository businessInteractionSpecCharacteristicValueRepository;

    /**
     * Creates a new spec from the DTO's name, description and type ids, and returns the name of
     * the saved entity. The DTO's id is ignored, so the repository assigns the id.
     */
    @Transactional
    public String add(BusinessInteractionSpecification businessInteractionSpecification) throws BaselineException {
        try {
            BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity = new BusinessInteractionSpecificationEntity();
            businessInteractionSpecificationEntity.setName(businessInteractionSpecification.getName());
            businessInteractionSpecificationEntity.setDescription(businessInteractionSpecification.getDescription());
            // A null type-id list means the spec is saved with no types. An empty list gives the
            // same result.
            if (businessInteractionSpecification.getBusinessInteractionSpecTypeIds() != null) {
                for (long id : businessInteractionSpecification.getBusinessInteractionSpecTypeIds()) {
                    Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository.findById(id);
                    // Any unknown type id aborts the whole add with code 0100158 before the save
                    // on the final line runs, so a partly linked spec is never saved.
                    if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                        throw new BaselineException("0100158", "The given businessInteractionSpecificationType does not exist. Can't add businessInteractionSpecificationType.");
                    }
                    BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
                    // The link is made by calling the type entity's add method with the new spec,
                    // not by adding the type to the spec's own collection as update does.
                    businessInteractionSpecificationTypeEntity.addBusinessInteractionSpecificationEntity(businessInteractionSpecificationEntity);
                }
            }
            return businessInteractionSpecificationRepository.save(businessInteractionSpecificationEntity).getName();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110165", "Something is wrong. Can't add businessInteractionSpecification.", e);
        }
    }


    /**
     * rollbackFor names BaselineException explicitly, so throwing one of the codes below rolls
     * back the name, description and type changes already saved earlier in this method.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(BusinessInteractionSpecification businessInteractionSpecification) throws BaselineException {
        try {
            // The lookup uses the DTO's id, so the caller must supply the id of an existing spec.
            // An unknown id fails with code 0100148.
            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional = businessInteractionSpecificationRepository.findById(businessInteractionSpecification.getId());
            if (!businessInteractionSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100148", "The given businessInteractionSpecification does not exist. Can't update it");
            }
            BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity = businessInteractionSpecificationEntityOptional.get();

            /**
             * remove connection from business interaction spec type entity only(not delete from db) for this entity
             */
            businessInteractionSpecificationEntity.setName(businessInteractionSpecification.getName());
            // The description is copied even when null, so an update with no description clears
            // the stored one.
            businessInteractionSpecificationEntity.setDescription(businessInteractionSpecification.getDescription());

            // Collects the linked types whose ids are absent from the requested list. For example,
            // stored types {1, 2} with a request for [2, 3] select type 1 for removal. If the
            // requested list is null, this lambda throws as soon as any type is linked, and the
            // error is wrapped under code 0110149.
            List<BusinessInteractionSpecificationTypeEntity> shouldDeleteBusinessInteractionSpecTypes =
                    businessInteractionSpecificationEntity
                            .getBusinessInteractionSpecificationTypeEntities()
                            .stream()
                            .filter(s -> !businessInteractionSpecification.getBusinessInteractionSpecTypeIds().contains(s.getId()))
                            .collect(Collectors.toList());

            // Removes the unwanted types from the spec's own collection before it is saved, so
            // only the link rows change and the type records stay in place.
            businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities()
                    .removeAll(shouldDeleteBusinessInteractionSpecTypes);
            businessInteractionSpecificationRepository.save(businessInteractionSpecificationEntity);
            /**
             * add business interaction spec type if it not exist
             */

             List<Long> savedBusinessInteractionSpecTypeIds = businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities()
                    .stream().map(BusinessInteractionSpecificationTypeEntity::getId).collect(Collectors.toList());

            // Continuing the example, only type 2 remains saved, so only id 3 is looked up and
            // attached. A null requested list fails here even when no types were linked.
            for (Long businessInteractionSpecTypeId : businessInteractionSpecification.getBusinessInteractionSpecTypeIds()) {
                if(!savedBusinessInteractionSpecTypeIds.contains(businessInteractionSpecTypeId)){
                    Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecTypeOptional =
                            businessInteractionSpecificationTypeRepository.findById(businessInteractionSpecTypeId);
                    // Unlike the upsert path, which skips unknown type ids, update rejects them
                    // with code 0110406. The earlier save is then rolled back by the rollbackFor
                    // setting.
                    if(!businessInteractionSpecTypeOptional.isPresent()){
                        throw new BaselineException("0110406", "Business interaction specification type does not exists.");
                    }
                    businessInteractionSpecificationEntity.addBusinessInteractionSpecificationTypeEntity(businessInteractionSpecTypeOptional.get());
                }
            }
            // A second save persists the types attached in the loop.
            businessInteractionSpecificationRepository.save(businessInteractionSpecificationEntity);
        }catch (BaselineException e){
            throw e;
        }catch (Exception e) {
            throw new BaselineException("0110149", "Something is wrong. Can't update businessInteractionSpecification.", e);
        }
    }


    /**
     * Returns null rather than throwing when no spec has this name. If several share the name,
     * findFirstByName decides which one is returned.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecification getByName(String name) throws BaselineException {
        try {
            // Any failure, including one from the DTO mapping, becomes code 0110164. getById and
            // getAll use the same code.
            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional = businessInteractionSpecificationRepository.findFirstByName(name);
            if (!businessInteractionSpecificationEntityOptional.isPresent()) {
                return null;
            }
            return convertEntityToDTO(businessInteractionSpecificationEntityOptional.get());
        } catch (Exception e) {
            throw new BaselineException("0110164", "Something is wrong. Can't get businessInteractionSpecification.", e);
        }
    }

    @Transactional(readOnly = true)
    public BusinessInteractionSpecification getById(long id) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional = businessInteractionSpecificationRepository.findById(id);
            if (!businessInteractionSpecificationEntityOptional.isPresent()) {
                return null;
            }
            return convertEntityToDTO(businessInteractionSpecificationEntityOptional.get());
        } catch (Exception e) {
            throw new BaselineException("0110164", "Something is wrong. Can't get businessInteractionSpecification.", e);
        }
    }

    /**
     * Maps every stored spec to a DTO. An empty table gives an empty list, not null.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecification> getAll() throws BaselineException{
        try {
            return businessInteractionSpecificationRepository.findAll().
                    stream().map(this::convertEntityToDTO).collect(Collectors.toList());
        }catch (Exception e){
            throw new BaselineException("0110164", "Something is wrong. Can't get businessInteractionSpecification.", e);
        }
    }

    /**
     * Reads the lazily reachable type collection, which is why every caller runs inside a
     * read-only transaction. Characteristic uses are not copied into the DTO.
     */
    private BusinessInteractionSpecification convertEntityToDTO(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        BusinessInteractionSpecification businessInteractionSpecification = new BusinessInteractionSpecification();
        businessInteractionSpecification.setId(businessInteractionSpecificationEntity.getId());
        businessInteractionSpecification.setDescription(businessInteractionSpecificationEntity.getDescription());
        businessInteractionSpecification.setName(businessInteractionSpecificationEntity.getName());
        List<Long> existBusinessInteractionSpecificationTypeIds = businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities().stream().map(
                BusinessInteractionSpecificationTypeEntity::getId).collect(Collectors.toList());
        businessInteractionSpecification.setBusinessInteractionSpecTypeIds(existBusinessInteractionSpecificationTypeIds);
        return businessInteractionSpecification;
    }

    /**
     * Upsert keyed by spec name. If a spec with this name exists, its types and characteristic
     * uses are reconciled with the arguments. Otherwise a new spec is created with these types and
     * uses. rollbackFor lets any BaselineException from a lookup undo every save made so far.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void checkOrUpdateBusinessInteractionSpecification(String businessInteractionSpecName, List<Long> businessInteractionSpecTypeIds, List<SpecificationCharUseModel> charUses) throws BaselineException {
        // check exist specification in database
        try {


            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional =
                    businessInteractionSpecificationRepository.findFirstByName(businessInteractionSpecName);
            if (businessInteractionSpecificationEntityOptional.isPresent()) {
                BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity =
                        businessInteractionSpecificationEntityOptional.get();

                // Changes the type collection in memory only. The save of the spec a few lines
                // below writes those changes.
                checkOrUpdateBusinessInteractionSpecTypes(businessInteractionSpecTypeIds, businessInteractionSpecificationEntity);

                // Loads the uses stored for this spec through the use repository, not through the
                // spec entity. That keeps the delete and the name map below based on database
                // rows.
                List<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntities =
                        businessInteractionSpecCharacteristicUseRepository.findAllByBusinessInteractionSpecificationEntityId(businessInteractionSpecificationEntity.getId());

                // remove from entity and database
                List<BusinessInteractionSpecCharacteristicUseEntity> shouldRemoveCharUseEntities =
                        businessInteractionSpecCharacteristicUseEntities.stream().filter(
                                s -> !charUses.stream().map(SpecificationCharUseModel::getName).collect(Collectors.toList()).contains(s.getName()))
                                .collect(Collectors.toList());
                businessInteractionSpecificationRepository.save(businessInteractionSpecificationEntity);
                // The removed uses are deleted from the database, then dropped from the local list
                // so the name map below holds only surviving uses.
                businessInteractionSpecCharacteristicUseRepository.deleteAll(shouldRemoveCharUseEntities);
                businessInteractionSpecCharacteristicUseEntities.removeAll(shouldRemoveCharUseEntities);

                // Collectors.toMap throws IllegalStateException if two stored uses share a name.
                // That exception is wrapped under code 0110417.
                Map<String, BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntityMap =
                        businessInteractionSpecCharacteristicUseEntities.stream().
                                collect(Collectors.toMap(BusinessInteractionSpecCharacteristicUseEntity::getName, Function.identity()));

                for (SpecificationCharUseModel charUse : charUses) {
                    // The characteristic is resolved first, for both new and existing uses, so an
                    // unknown characteristic id aborts with code 0100407 before that use is saved.
                    BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity =
                            getBusinessInteractionSpecCharacteristicEntity(charUse);


                    BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntityMap.get(charUse.getName());
                    if (businessInteractionSpecCharacteristicUseEntity != null) {

                        // Points the existing use at the requested characteristic only when its
                        // current characteristic id differs from the model's.
                        if (businessInteractionSpecCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicEntity().getId() != charUse.getCharacteristicId()) {
                            businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity);
                        }
                        // Resolves the value against the requested characteristic even if the use
                        // kept its old one. A characteristic with no values, or a value id it does
                        // not own, therefore fails here.
                        BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity =
                                getBusinessInteractionSpecCharacteristicValueEntity(charUse, businessInteractionSpecCharacteristicEntity);

                        // Value-uses are updated only when the use holds at most one. With none, a
                        // fresh value-use is appended. With exactly one, its raw value and value
                        // entity are overwritten in place. With two or more, the list is left
                        // unchanged.
                        if (businessInteractionSpecCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicValueUseEntities().size() <= 1) {
                            if (businessInteractionSpecCharacteristicUseEntity.
                                    getBusinessInteractionSpecCharacteristicValueUseEntities().size() == 0) {
                                businessInteractionSpecCharacteristicUseEntity.
                                        getBusinessInteractionSpecCharacteristicValueUseEntities().
                                        add(createBusinessInteractionSpecCharacteristicValueUseEntity(charUse, businessInteractionSpecCharacteristicUseEntity, businessInteractionSpecCharacteristicValueEntity));
                            } else {
                                businessInteractionSpecCharacteristicUseEntity.
                                        getBusinessInteractionSpecCharacteristicValueUseEntities().get(0)
                                        .setValue(charUse.getValue());
                                businessInteractionSpecCharacteristicUseEntity.
                                        getBusinessInteractionSpecCharacteristicValueUseEntities().get(0)
                                        .setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity);
                            }
                        }


                        businessInteractionSpecCharacteristicUseRepository.save(businessInteractionSpecCharacteristicUseEntity);
                    } else {
                        // A name not yet stored gets a new use that already holds one value-use.
                        businessInteractionSpecCharacteristicUseEntity = createBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecificationEntity, charUse, businessInteractionSpecCharacteristicEntity);

                        businessInteractionSpecCharacteristicUseRepository.save(businessInteractionSpecCharacteristicUseEntity);
                    }

                }
            } else {
                // The new spec gets only a name. The description stays unset, and a null type-id
                // list throws and is wrapped under code 0110417.
                BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity = new BusinessInteractionSpecificationEntity();
                businessInteractionSpecificationEntity.setName(businessInteractionSpecName);
                List<BusinessInteractionSpecificationTypeEntity> shouldAddTypes = new ArrayList<>();
                businessInteractionSpecTypeIds.stream().forEach(f -> {
                    Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional =
                            businessInteractionSpecificationTypeRepository.findById(f);
                    // Unknown type ids are skipped silently here. In update they fail the call.
                    businessInteractionSpecificationTypeEntityOptional.ifPresent(shouldAddTypes::add);
                });
                businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities().addAll(shouldAddTypes);
                // The spec is saved before any characteristic use is created, so each new use
                // references a saved spec.
                businessInteractionSpecificationRepository.save(businessInteractionSpecificationEntity);

                for (SpecificationCharUseModel charUse : charUses) {
                    BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = getBusinessInteractionSpecCharacteristicEntity(charUse);

                    BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = createBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecificationEntity, charUse, businessInteractionSpecCharacteristicEntity);

                    businessInteractionSpecCharacteristicUseRepository.save(businessInteractionSpecCharacteristicUseEntity);
                }
            }
        } catch(BaselineException e) {
            throw e;
        }
        catch (Exception ex) {
            throw new BaselineException("0110417", "Failed to check or update Business Interaction", ex);
        }
    }

    /**
     * Builds an unsaved use that is linked to the spec and characteristic, named after the model
     * and valid from now. It holds a new list with exactly one value-use. The caller is
     * responsible for saving it.
     */
    private BusinessInteractionSpecCharacteristicUseEntity createBusinessInteractionSpecCharacteristicUseEntity(BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity, SpecificationCharUseModel charUse, BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) throws BaselineException {
        BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = new BusinessInteractionSpecCharacteristicUseEntity();
        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecificationEntity(businessInteractionSpecificationEntity);
        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity);
        businessInteractionSpecCharacteristicUseEntity.setName(charUse.getName());
        businessInteractionSpecCharacteristicUseEntity.setValidFrom(new Date());
        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecCharacteristicValueUseEntities(new ArrayList<>());
        // The value lookup can throw code 0100408 or 0100409 before anything is added to the list.
        BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = getBusinessInteractionSpecCharacteristicValueEntity(charUse, businessInteractionSpecCharacteristicEntity);
        businessInteractionSpecCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicValueUseEntities().add(createBusinessInteractionSpecCharacteristicValueUseEntity(charUse, businessInteractionSpecCharacteristicUseEntity, businessInteractionSpecCharacteristicValueEntity));
        return businessInteractionSpecCharacteristicUseEntity;
    }

    /**
     * Builds an unsaved value-use that joins the use to the chosen value entity. It stores the
     * model's raw value and sets the start date to now.
     */
    private BusinessInteractionSpecCharacteristicValueUseEntity createBusinessInteractionSpecCharacteristicValueUseEntity(SpecificationCharUseModel charUse, BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity, BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity =
                new BusinessInteractionSpecCharacteristicValueUseEntity();
        businessInteractionSpecCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecCharacteristicUseEntity);
        businessInteractionSpecCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity);
        businessInteractionSpecCharacteristicValueUseEntity.setValidFrom(new Date());
        businessInteractionSpecCharacteristicValueUseEntity.setValue(charUse.getValue());
        return businessInteractionSpecCharacteristicValueUseEntity;
    }

    /**
     * Throws code 0100407 when the model's characteristic id matches no row. It never returns
     * null.
     */
    private BusinessInteractionSpecCharacteristicEntity getBusinessInteractionSpecCharacteristicEntity(SpecificationCharUseModel charUse) throws BaselineException {
        Optional<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntityOptional =
                businessInteractionSpecCharacteristicRepository.findById(charUse.getCharacteristicId());
        if (!businessInteractionSpecCharacteristicEntityOptional.isPresent()) {
            throw new BaselineException("0100407", "Business Interaction Specification Characteristic not found");
        }

        return businessInteractionSpecCharacteristicEntityOptional.get();
    }

    /**
     * Picks the characteristic value for a model. A value id of 0 selects the characteristic's
     * first value. Any other id must match one of that characteristic's own values.
     */
    private BusinessInteractionSpecCharacteristicValueEntity getBusinessInteractionSpecCharacteristicValueEntity(SpecificationCharUseModel charUse, BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) throws BaselineException {
        BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity;
        // The 0 case requires at least one value. A characteristic with no values fails with code
        // 0100408.
        if (charUse.getCharValueId() == 0) {
            if (businessInteractionSpecCharacteristicEntity.
                    getBusinessInteractionSpecCharacteristicValueEntities().size() == 0) {
                throw new BaselineException("0100408", "Business Interaction Specification Characteristic has not Business Interaction Specification Characteristic Value");
            }
            businessInteractionSpecCharacteristicValueEntity =
                    businessInteractionSpecCharacteristicEntity.
                            getBusinessInteractionSpecCharacteristicValueEntities().get(0);
        } else {
            // Searches only the given characteristic's value list, not the whole value table. An
            // id that belongs to another characteristic fails with code 0100409.
            Optional<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityOptional =
                    businessInteractionSpecCharacteristicEntity.
                            getBusinessInteractionSpecCharacteristicValueEntities().stream().filter(s -> s.getId() == charUse.getCharValueId()).findFirst();
            if (!businessInteractionSpecCharacteristicValueEntityOptional.isPresent()) {
                throw new BaselineException("0100409", "Business Interaction Specification Characteristic Value not found");
            }
            businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntityOptional.get();
        }
        return businessInteractionSpecCharacteristicValueEntity;
    }

    /**
     * Changes the spec's type collection in memory to match the requested ids, and leaves saving
     * to the caller. For example, stored types {1, 2} with request [2, 3] remove 1 and add 3 if 3
     * exists. A missing id like 3 is skipped without error.
     */
    private void checkOrUpdateBusinessInteractionSpecTypes(List<Long> businessInteractionSpecTypeIds, BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        List<BusinessInteractionSpecificationTypeEntity> shouldRemoveTypes = new ArrayList<>();
        // Removals are collected first and applied later, because removing from the collection
        // while looping over it would break the iteration.
        for (BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity : businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities()) {
            if (!businessInteractionSpecTypeIds.contains(businessInteractionSpecificationTypeEntity.getId())) {
                shouldRemoveTypes.add(businessInteractionSpecificationTypeEntity);
            }
        }

        List<BusinessInteractionSpecificationTypeEntity> shouldAddTypes = new ArrayList<>();
        // The existing ids are captured before any change, so the additions below are computed
        // against the original collection.
        List<Long> typeEntityIds = businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities().stream().map(BusinessInteractionSpecificationTypeEntity::getId).collect(Collectors.toList());
        businessInteractionSpecTypeIds.stream()
                .filter(s -> !typeEntityIds.contains(s))
                .forEach(f -> {
                    Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository.findById(f);
                    businessInteractionSpecificationTypeEntityOptional.ifPresent(shouldAddTypes::add);
                });

        // Removals run before additions, so a type just added is never removed in the same call.
        shouldRemoveTypes.forEach(businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities()::remove);
        businessInteractionSpecificationEntity.getBusinessInteractionSpecificationTypeEntities().addAll(shouldAddTypes);
    }
}
