/*
 * Stores and reads business interactions, each tied to a specification, to party roles through
 * shared link records, and to characteristic values chosen from that specification. There are two
 * write styles. The DTO-based add and update copy name, description, date and party roles. The
 * name-based add and update(long, values) build or find the interaction and then record one value
 * use per named characteristic use. Reads turn entities back into DTOs whose partyRoleIds come
 * from the links. Most writes pass BaselineException through unchanged and wrap any other failure
 * in a BaselineException with a numeric code.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationEntity;
import com.valdetra.crmbase.entity.PartyInteractionRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.pojo.BusinessInteraction;
import com.valdetra.crmbase.pojo.BusinessInteractionValues;
import com.valdetra.crmbase.repository.BusinessInteractionCharacteristicValueUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationRepository;
import com.valdetra.crmbase.repository.PartyInteractionRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionService {
    /**
     * All seven repositories are field-injected by Spring, and the service keeps no other state,
     * so each method works only through them and its arguments.
     */
    @Autowired
    private BusinessInteractionRepository businessInteractionRepository;

    @Autowired
    private BusinessInteractionSpecificationRepository businessInteractionSpecificationRepository;

    @Autowired
    private PartyRoleRepository partyRoleRepository;

    @Autowired
    private PartyInteractionRoleRepository partyInteractionRoleRepository;

    @Autowired
    private BusinessInteractionSpecCharacteristicUseRepository businessInteractionSpecCharacteristicUseRepository;

    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository businessInteractionSpecCharacteristicValueRepository;

    @Autowired
    private BusinessInteractionCharacteristicValueUseRepository businessInteractionCharacteristicValueUseRepository;

    /**
     * Spring rolls the transaction back when a BaselineException leaves this method, including the
     * one wrapped from any other exception below, so saved links do not outlive a failed add.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public long add(BusinessInteraction businessInteraction) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional = businessInteractionSpecificationRepository.findById(businessInteraction.getBusinessInteractionSpecificationId());
            if (!businessInteractionSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100229", "The given businessInteractionSpecification does not exist. Can't add businessInteraction.");
            }
            BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity = businessInteractionSpecificationEntityOptional.get();

            List<Long> partyRoleIds = businessInteraction.getPartyRoleIds();
            // An empty list is rejected with 0100230. A null list would throw on size() and
            // surface as the wrapped 0110231 instead.
            if (partyRoleIds.size() == 0) {
                throw new BaselineException("0100230", "The partyRole(s) should be given. Can't add businessInteraction.");
            }

            // The set starts empty, so the entity built on the next line carries no links yet.
            Set<PartyInteractionRoleEntity> globalPartyInteractionRoleEntities = new HashSet<>();
            // That first entity is unsaved. It serves only as the interaction that
            // addPartyInteractionRoles reads the specification from and adds to each link. The
            // links it returns are then placed on a second entity built from the same DTO.
            globalPartyInteractionRoleEntities = addPartyInteractionRoles(partyRoleIds, convertDTOToEntity(businessInteraction, businessInteractionSpecificationEntity, globalPartyInteractionRoleEntities));
            // The second entity is the one persisted, and its id is read from the instance that
            // save returns.
            return businessInteractionRepository.save(convertDTOToEntity(businessInteraction, businessInteractionSpecificationEntity, globalPartyInteractionRoleEntities)).getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110231", "Something is wrong. Can't add businessInteraction.", e);
        }
    }

    /**
     * Links one interaction to each listed party role through a PartyInteractionRoleEntity per
     * (party role, specification) pair, and returns the links touched. Every id must resolve to a
     * party role, otherwise 0100235 is thrown. Links saved for earlier ids in the same call are
     * then rolled back by add(BusinessInteraction) and update(BusinessInteraction).
     */
    private Set<PartyInteractionRoleEntity> addPartyInteractionRoles(List<Long> partyRoleIds, BusinessInteractionEntity businessInteractionEntity) throws BaselineException {
        // Collects every link touched in this call, whether newly built or already stored, so the
        // caller can set them on the interaction.
        Set<PartyInteractionRoleEntity> globalPartyInteractionRoleEntities = new HashSet<>();
        // Each id is unboxed, so a null element throws a NullPointerException, which the public
        // callers wrap.
        for (long partyRoleId : partyRoleIds) {
            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
            if (!partyRoleEntityOptional.isPresent()) {
                throw new BaselineException("0100235", "The given partyRole does not exist. Can't add PartyInteractionRoles for businessInteraction.");
            }
            PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();

            // When several links exist for the same party role and specification, this derived
            // query returns the one with the highest id. Only that one is extended.
            Optional<PartyInteractionRoleEntity> partyInteractionRoleEntityOptional = partyInteractionRoleRepository.findFirstByPartyRoleEntityIdAndBusinessInteractionSpecificationEntityIdOrderByIdDesc(partyRoleId, businessInteractionEntity.getBusinessInteractionSpecificationEntity().getId());
            // These defaults are used only when no link exists yet. The new link then gets the
            // party role and the interaction's specification.
            PartyInteractionRoleEntity partyInteractionRoleEntity = new PartyInteractionRoleEntity();
            Set<BusinessInteractionEntity> businessInteractionEntities = new HashSet<>();

            if (!partyInteractionRoleEntityOptional.isPresent()) {
                partyInteractionRoleEntity.setPartyRoleEntity(partyRoleEntity);
                partyInteractionRoleEntity.setBusinessInteractionSpecificationEntity(businessInteractionEntity.getBusinessInteractionSpecificationEntity());
            } else {
                partyInteractionRoleEntity = partyInteractionRoleEntityOptional.get();
                // The stored link's own interaction set is reused and grown in place, so
                // interactions already attached to it stay attached.
                businessInteractionEntities = partyInteractionRoleEntity.getBusinessInteractionEntities();
            }
            businessInteractionEntities.add(businessInteractionEntity);
            partyInteractionRoleEntity.setBusinessInteractionEntities(businessInteractionEntities);

            // Each link is saved inside the loop, one save per id. A failure on a later id
            // therefore leaves earlier saves to the surrounding transaction.
            partyInteractionRoleRepository.save(partyInteractionRoleEntity);
            globalPartyInteractionRoleEntities.add(partyInteractionRoleEntity);

        }
        return globalPartyInteractionRoleEntities;
    }


    /**
     * Like the DTO add, rolls back on any BaselineException. It fails with 0100232 when the id is
     * unknown.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(BusinessInteraction businessInteraction) throws BaselineException {
        try {
            Optional<BusinessInteractionEntity> businessInteractionEntityOptional = businessInteractionRepository.findById(businessInteraction.getId());
            if (!businessInteractionEntityOptional.isPresent()) {
                throw new BaselineException("0100232", "The given businessInteraction does not exist. Can't update businessInteraction.");
            }
            BusinessInteractionEntity businessInteractionEntity = businessInteractionEntityOptional.get();
            // Mutates the loaded entity: name, description and date are overwritten, and the link
            // set is replaced by links for the DTO's partyRoleIds.
            createBusinessInteractionEntity(businessInteraction, businessInteractionEntity);
            businessInteractionRepository.save(businessInteractionEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110234", "Something is wrong. Can't update businessInteraction.", e);
        }
    }

    /**
     * The specification is taken from the loaded entity and set back on it. The DTO's
     * specification id is never read here, so this update keeps the interaction's existing
     * specification.
     */
    private void createBusinessInteractionEntity(BusinessInteraction businessInteraction, BusinessInteractionEntity businessInteractionEntity) throws BaselineException {
        businessInteractionEntity.setName(businessInteraction.getName());
        businessInteractionEntity.setDescription(businessInteraction.getDescription());
        businessInteractionEntity.setDate(businessInteraction.getDate());
        businessInteractionEntity.setBusinessInteractionSpecificationEntity(businessInteractionEntity.getBusinessInteractionSpecificationEntity());
        // Empty on purpose: the throwaway entity built below starts without links.
        Set<PartyInteractionRoleEntity> globalPartyInteractionRoleEntities = new HashSet<>();

        // As in add, a fresh unsaved entity built from the DTO and the stored specification is
        // what gets added to each link. Unlike add, an empty partyRoleIds list is not rejected and
        // yields an empty link set.
        globalPartyInteractionRoleEntities = addPartyInteractionRoles(businessInteraction.getPartyRoleIds(), convertDTOToEntity(businessInteraction, businessInteractionEntity.getBusinessInteractionSpecificationEntity(), globalPartyInteractionRoleEntities));
        // The whole set is replaced. A party role left out of the DTO's list is no longer among
        // this entity's links. The link record itself is not deleted.
        businessInteractionEntity.setPartyInteractionRoleEntities(globalPartyInteractionRoleEntities);
    }


    @Transactional
    public BusinessInteraction get(long id) throws BaselineException {
        try {
            Optional<BusinessInteractionEntity> businessInteractionEntityOptional = businessInteractionRepository.findById(id);
            if (!businessInteractionEntityOptional.isPresent()) {
                throw new BaselineException("0100237", "The given businessInteraction does not exist. Can't get businessInteraction.");
            }
            BusinessInteractionEntity businessInteractionEntity = businessInteractionEntityOptional.get();
            // Conversion runs inside the transaction so the specification and the links, with
            // their party roles, can be read from the entity.
            return convertEntityToDTO(businessInteractionEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110238", "Something is wrong. Can't get businessInteraction.", e);
        }
    }

    @Transactional(readOnly = true)
    public List<BusinessInteraction> getAll() throws BaselineException {
        try {
            // An empty table gives an empty list. Any failure, including one during conversion,
            // becomes 0110239.
            return businessInteractionRepository.findAll().stream().map(this::convertEntityToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110239", "Something is wrong. Can't get all businessInteraction.", e);
        }
    }


    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            // Any failure from the delete is wrapped as 0110241, the same code the two other
            // remove methods use.
            businessInteractionRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110241", "Something is wrong. Can't remove businessInteraction.", e);
        }
    }

    @Transactional
    public void removeByPartyRoleId(long partyRoleId) throws BaselineException {
        try {
            // Matching is done by the repository query. No match gives an empty list, and
            // deleteAll then removes nothing.
            List<BusinessInteractionEntity> businessInteractionEntities = businessInteractionRepository.findAllByPartyRoleId(partyRoleId);
            businessInteractionRepository.deleteAll(businessInteractionEntities);
        } catch (Exception e) {
            throw new BaselineException("0110241", "Something is wrong. Can't remove user businessInteractions.", e);
        }
    }

    @Transactional
    public void removeBySpecNameAndPartyRoleId(long partyRoleId, String specName) throws BaselineException {
        try {
            // The repository takes the specification name first and the party role id second, the
            // reverse of this method's parameters.
            List<BusinessInteractionEntity> businessInteractionEntities = businessInteractionRepository.findAllBySpecNameAndPartyRoleId(specName,partyRoleId);
            businessInteractionRepository.deleteAll(businessInteractionEntities);
        } catch (Exception e) {
            throw new BaselineException("0110241", "Something is wrong. Can't remove user businessInteractions.", e);
        }
    }


    /**
     * Builds a new entity with no id set, holding the DTO's description, date and name plus the
     * given specification and link set. The DTO's id and partyRoleIds are not read.
     */
    private BusinessInteractionEntity convertDTOToEntity(BusinessInteraction businessInteraction, BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity, Set<PartyInteractionRoleEntity> globalPartyInteractionRoleEntities) throws BaselineException {
        BusinessInteractionEntity businessInteractionEntity = new BusinessInteractionEntity();
        businessInteractionEntity.setDescription(businessInteraction.getDescription());
        businessInteractionEntity.setDate(businessInteraction.getDate());
        businessInteractionEntity.setName(businessInteraction.getName());
        businessInteractionEntity.setBusinessInteractionSpecificationEntity(businessInteractionSpecificationEntity);
        businessInteractionEntity.setPartyInteractionRoleEntities(globalPartyInteractionRoleEntities);
        return businessInteractionEntity;
    }

    /**
     * partyRoleIds holds the ids of the party roles behind the PartyInteractionRoleEntity links,
     * the same ids that add and update read.
     */
    private BusinessInteraction convertEntityToDTO(BusinessInteractionEntity businessInteractionEntity) {
        BusinessInteraction businessInteraction = new BusinessInteraction();
        businessInteraction.setId(businessInteractionEntity.getId());
        businessInteraction.setName(businessInteractionEntity.getName());
        businessInteraction.setDescription(businessInteractionEntity.getDescription());
        businessInteraction.setDate(businessInteractionEntity.getDate());
        // A missing specification on the entity makes this throw a NullPointerException. Callers
        // get wraps it as 0110238, while the three-argument getAll overloads let it propagate.
        businessInteraction.setBusinessInteractionSpecificationId(businessInteractionEntity.getBusinessInteractionSpecificationEntity().getId());
        // Example: links whose party roles have ids 4 and 9 give partyRoleIds holding 4 and 9, one
        // entry per link.
        businessInteraction.setPartyRoleIds(businessInteractionEntity.getPartyInteractionRoleEntities().stream().map(p -> p.getPartyRoleEntity().getId()).collect(Collectors.toList()));
        return businessInteraction;
    }

    /**
     * Creates an interaction named after the specification, with an empty description and the
     * current date. It links the interaction to the party roles and then stores one characteristic
     * value use per entry in values.
     */
    @Transactional
    public long add(String specificationName, List<BusinessInteractionValues> values, List<Long> partyRoleIds) throws BaselineException {
        try {
            // Looks the specification up by name and takes the first match. An unknown name fails
            // with 0100229, the same code the DTO add uses.
            Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntityOptional = businessInteractionSpecificationRepository.findFirstByName(specificationName);
            if (!businessInteractionSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100229", "The given businessInteractionSpecification does not exist");
            }
            BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity = businessInteractionSpecificationEntityOptional.get();

            BusinessInteractionEntity businessInteractionEntity = createBusinessInteractionEntity(specificationName, "", businessInteractionSpecificationEntity);
            // The links are built before the interaction is saved, and they hold this same
            // instance, which is then saved below. An empty partyRoleIds list is accepted and
            // gives no links. A null list is wrapped as 0110416.
            businessInteractionEntity.setPartyInteractionRoleEntities(addPartyInteractionRoles(partyRoleIds, businessInteractionEntity));
            // The returned instance is kept because it carries the id that the value uses and the
            // return value rely on.
            businessInteractionEntity = businessInteractionRepository.save(businessInteractionEntity);

            // Only characteristic uses of this specification can be named in values.
            List<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntities = businessInteractionSpecCharacteristicUseRepository.findAllByBusinessInteractionSpecificationEntityId(businessInteractionSpecificationEntity.getId());
            List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities = new ArrayList<>();

            for (BusinessInteractionValues value : values) {
                // Matching is by exact name, and the first use with that name wins. A name with no
                // match stops the loop with 0100410.
                Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntityOptional = businessInteractionSpecCharacteristicUseEntities.stream()
                        .filter(s -> s.getName().equals(value.getSpecCharUseName()))
                        .findFirst();
                if (!businessInteractionSpecCharacteristicUseEntityOptional.isPresent()) {
                    throw new BaselineException("0100410", "Business Interaction Specification Characteristic Use not found");
                }
                BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntityOptional.get();
                List<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntities = businessInteractionSpecCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicEntity().getBusinessInteractionSpecCharacteristicValueEntities();
                // Indexes the characteristic's allowed values by id. Collectors.toMap throws
                // IllegalStateException on a duplicate id, which surfaces as 0110416.
                Map<Long, BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityMap = businessInteractionSpecCharacteristicValueEntities.stream().collect(Collectors.toMap(BusinessInteractionSpecCharacteristicValueEntity::getId, Function.identity()));
                BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = null;
                // Example: a specCharValueId of 7 is looked up in the map, and an id that is not
                // there yields null, which is passed on as is. A null or 0 id falls to the default
                // below.
                if (value.getSpecCharValueId() != null && value.getSpecCharValueId() != 0) {
                    businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntityMap.get(value.getSpecCharValueId());
                } else {
                    if (businessInteractionSpecCharacteristicValueEntities.size() == 0) {
                        throw new BaselineException("0100411", "Business Interaction Specification Characteristic has not Business Interaction Specification Characteristic Value");
                    }
                    // The default is the first allowed value in list order. A characteristic with
                    // no allowed values fails with 0100411.
                    businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntities.get(0);
                }
                BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity = createBusinessInteractionCharValueUseEntity(businessInteractionEntity, value, businessInteractionSpecCharacteristicUseEntity, businessInteractionSpecCharacteristicValueEntity);
                businessInteractionCharacteristicValueUseEntities.add(businessInteractionCharacteristicValueUseEntity);
            }
            // All value uses are saved together after every entry has been resolved. An unknown
            // use name therefore saves none of them, though the interaction and its links were
            // already saved above.
            businessInteractionCharacteristicValueUseRepository.saveAll(businessInteractionCharacteristicValueUseEntities);

            return businessInteractionEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110416", "Failed to add Business Interaction", e);
        }
    }

    /**
     * The raw value text is stored next to the chosen allowed value, and validFrom is set to the
     * current time.
     */
    private BusinessInteractionCharacteristicValueUseEntity createBusinessInteractionCharValueUseEntity(BusinessInteractionEntity businessInteractionEntity, BusinessInteractionValues value, BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity, BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity = new BusinessInteractionCharacteristicValueUseEntity();
        businessInteractionCharacteristicValueUseEntity.setValue(value.getValue());
        businessInteractionCharacteristicValueUseEntity.setValidFrom(new Date());
        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionEntity(businessInteractionEntity);
        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecCharacteristicUseEntity);
        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity);
        return businessInteractionCharacteristicValueUseEntity;
    }

    /**
     * Finds interactions by specification name, characteristic use name and stored value text. It
     * has no transaction annotation or error wrapping, so exceptions reach the caller unchanged.
     */
    public List<BusinessInteraction> getAll(String specificationName, String specCharUseName, String value) throws BaselineException {
        List<BusinessInteractionEntity> businessInteractionEntities = businessInteractionRepository.findByCharUseAndValue(specificationName, specCharUseName, value);
        return businessInteractionEntities.stream().map(this::convertEntityToDTO).collect(Collectors.toList());
    }

    /**
     * Same as the text lookup, but matches on the id of the chosen allowed value instead of the
     * value text.
     */
    public List<BusinessInteraction> getAll(String specificationName, String specCharUseName, Long businessInteractionSpecValueId) throws BaselineException {
        List<BusinessInteractionEntity> businessInteractionEntities = businessInteractionRepository.findByCharUseAndCharValueId(specificationName, specCharUseName, businessInteractionSpecValueId);
        return businessInteractionEntities.stream().map(this::convertEntityToDTO).collect(Collectors.toList());
    }

    /**
     * Upserts one value use per entry. An existing use for the same characteristic use is
     * rewritten, and otherwise a new one is created. Entries are resolved the same way as in the
     * name-based add.
     */
    @Transactional
    public void update(long businessInteractionId, List<BusinessInteractionValues> values) throws BaselineException {
        try {
            Optional<BusinessInteractionEntity> businessInteractionEntityOptional = businessInteractionRepository.findById(businessInteractionId);
            if (!businessInteractionEntityOptional.isPresent()) {
                throw new BaselineException("0100412", "Business Interaction not found");
            }
            BusinessInteractionEntity businessInteractionEntity = businessInteractionEntityOptional.get();
            // Characteristic uses come from the interaction's stored specification, so values must
            // name uses of that specification. An unknown name fails with 0100413.
            List<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntities = businessInteractionSpecCharacteristicUseRepository.findAllByBusinessInteractionSpecificationEntityId(businessInteractionEntity.getBusinessInteractionSpecificationEntity().getId());
            for (BusinessInteractionValues value : values) {
                Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntityOptional = businessInteractionSpecCharacteristicUseEntities.stream()
                        .filter(s -> s.getName().equals(value.getSpecCharUseName()))
                        .findFirst();
                if (!businessInteractionSpecCharacteristicUseEntityOptional.isPresent()) {
                    throw new BaselineException("0100413", "Business Interaction Specification Characteristic Use not found");
                }
                BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntityOptional.get();
                List<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntities = businessInteractionSpecCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicEntity().getBusinessInteractionSpecCharacteristicValueEntities();
                Map<Long, BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityMap = businessInteractionSpecCharacteristicValueEntities.stream().collect(Collectors.toMap(BusinessInteractionSpecCharacteristicValueEntity::getId, Function.identity()));
                BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = null;
                if (value.getSpecCharValueId() != null && value.getSpecCharValueId() != 0) {
                    businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntityMap.get(value.getSpecCharValueId());
                } else {
                    if (businessInteractionSpecCharacteristicValueEntities.size() == 0) {
                        // Same defaulting rule as add: with no specCharValueId, the first allowed
                        // value is taken, and an empty list fails with 0100414.
                        throw new BaselineException("0100414", "Business Interaction Specification Characteristic has not Business Interaction Specification Characteristic Value");
                    }
                    businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntities.get(0);
                }

                // Fetches the value uses already stored for this interaction and characteristic
                // use.
                List<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntities = businessInteractionCharacteristicValueUseRepository.getAllCharValueUseByBusinessInteractionIdAndCharUseId(businessInteractionId, businessInteractionSpecCharacteristicUseEntity.getId());
                if (businessInteractionCharacteristicValueUseEntities.size() > 0) {
                    // Example: if two value uses exist, only the first returned is rewritten. Its
                    // validFrom is left unchanged and the other is untouched.
                    BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity = businessInteractionCharacteristicValueUseEntities.get(0);
                    businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity);
                    businessInteractionCharacteristicValueUseEntity.setValue(value.getValue());
                    businessInteractionCharacteristicValueUseRepository.save(businessInteractionCharacteristicValueUseEntity);
                } else {
                    // With no stored value use, a new one is created with validFrom set to now.
                    // Each entry is saved as soon as it is processed, unlike the single saveAll in
                    // add.
                    businessInteractionCharacteristicValueUseRepository.save(createBusinessInteractionCharValueUseEntity(businessInteractionEntity, value, businessInteractionSpecCharacteristicUseEntity, businessInteractionSpecCharacteristicValueEntity));
                }
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110415", "Failed to update Business Interaction", e);
        }
    }

    /**
     * Returns one entry per characteristic use name, built from the repository's projection. No
     * rows give an empty map. Two rows with the same use name make Collectors.toMap throw
     * IllegalStateException, which is not wrapped here.
     */
    @Transactional(readOnly = true)
    public Map<String, BusinessInteractionValues> getValueMap(long businessInteractionId) {
        return businessInteractionCharacteristicValueUseRepository.getBusinessInteractionValues(businessInteractionId).stream()
                .map(b -> new BusinessInteractionValues(b.getSpecCharUseName(), b.getValue(), b.getSpecCharValueId(), b.getSpecCharValue()))
                .collect(Collectors.toMap(BusinessInteractionValues::getSpecCharUseName, Function.identity()));
    }

    /**
     * Deletes the same set as removeBySpecNameAndPartyRoleId, but without a try block, so
     * repository failures propagate unwrapped.
     */
    @Transactional
    public void removeAll(String specificationName, Long partyRoleId) {
        List<BusinessInteractionEntity> businessInteractionEntities = businessInteractionRepository.findAllBySpecNameAndPartyRoleId(specificationName, partyRoleId);
        businessInteractionRepository.deleteAll(businessInteractionEntities);
    }


    /**
     * Used only by the name-based add. It leaves the link set unset, because the caller fills it
     * in right after.
     */
    private BusinessInteractionEntity createBusinessInteractionEntity(String name, String description, BusinessInteractionSpecificationEntity businessInteractionSpecificationEntity) {
        BusinessInteractionEntity businessInteractionEntity = new BusinessInteractionEntity();
        businessInteractionEntity.setName(name);
        businessInteractionEntity.setDescription(description);
        businessInteractionEntity.setDate(new Date());
        businessInteractionEntity.setBusinessInteractionSpecificationEntity(businessInteractionSpecificationEntity);
        return businessInteractionEntity;
    }
}
