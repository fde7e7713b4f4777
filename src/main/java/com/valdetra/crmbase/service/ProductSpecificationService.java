/*
 * Maps product specifications between API objects and stored entities and keeps them, with their
 * type links, party role and characteristic uses, in step. Each public method runs in a Spring
 * transaction: the writes change managed entities and save them, and the reads load entities and
 * map each one through convertToDTO. Most methods keep a BaselineException raised inside the try
 * so its code survives, and wrap any other exception in a generic BaselineException with its own
 * code. The saveCharacteristics pair merges a list of characteristic uses into the stored ones by
 * name: it may delete uses that are missing, updates the ones that match and creates the rest. The
 * private helpers that resolve characteristics and values throw BaselineException, which rolls
 * back the whole merge.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecificationTypeEntity;
import com.valdetra.crmbase.pojo.ProductSpecification;
import com.valdetra.crmbase.pojo.ProductSpecificationType;
import com.valdetra.crmbase.pojo.ProductSpecificationVersion;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.enums.ProductSpecificationLifeCycleStatus;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;
import com.valdetra.crmbase.repository.ProductSpecificationTypeRepository;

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
public class ProductSpecificationService {
    /**
     * Used by the type-filtered getAll overloads to load a type by id, and by both mappers to turn
     * linked type entities into API objects.
     */
    @Autowired
    ProductSpecificationTypeRepository productSpecificationTypeRepository;
    @Autowired
    PartyRoleRepository partyRoleRepository;
    @Autowired
    ProductSpecificationTypeService productSpecificationTypeService;
    /**
     * Only turns the version entities of a specification into API objects while it is mapped.
     */
    @Autowired
    ProductSpecificationVersionService productSpecificationVersionService;
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;
    /**
     * Looked up by characteristic id while characteristic uses are saved; a missing id stops the
     * save.
     */
    @Autowired
    private ProductSpecCharacteristicRepository productSpecCharacteristicRepository;
    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;
    /**
     * Holds the named links between a specification and its characteristics, with their value
     * uses. The characteristic-use merge reads, deletes and saves them here.
     */
    @Autowired
    private ProductSpecCharacteristicUseRepository productSpecCharacteristicUseRepository;

    /**
     * Creates a specification from the API object and returns the generated id. Every listed type
     * id must exist, but the party role is optional: if its id is not found, the entity is stored
     * with no party role and no error is raised.
     */
    @Transactional
    public long add(ProductSpecification productSpecification) throws BaselineException {

        // A BaselineException from the type lookup is rethrown as it is, keeping code 0100158. Any
        // other failure, such as one from save, becomes 0110138 with the cause attached.
        try {
            ProductSpecificationEntity productSpecificationEntity = new ProductSpecificationEntity();
            productSpecificationEntity.setProductNumber(productSpecification.getProductNumber());
            productSpecificationEntity.setName(productSpecification.getName());
            productSpecificationEntity.setDescription(productSpecification.getDescription());
            productSpecificationEntity.setValidTo(productSpecification.getValidTo());
            productSpecificationEntity.setValidFrom(productSpecification.getValidFrom());
            productSpecificationEntity.setLifeCycleStatus(productSpecification.getLifeCycleStatus());

            // A set, so within one transaction repeated type ids resolve to the same managed
            // entity and that entity is linked once.
            Set<ProductSpecificationTypeEntity> productSpecificationTypeEntities = new HashSet<>();
            for (long productSpecificationTypeId : productSpecification.getProductSpecificationTypeIds()) {
                Optional<ProductSpecificationTypeEntity> productSpecificationTypeEntityOptional = productSpecificationTypeRepository.findById(productSpecificationTypeId);
                if (!productSpecificationTypeEntityOptional.isPresent()) {
                    throw new BaselineException("0100158", "The given productSpecificationType does not exist. Can't add productSpecification.");
                } else {
                    ProductSpecificationTypeEntity productSpecificationTypeEntity = productSpecificationTypeEntityOptional.get();
                    // Links both sides of the many-to-many relation, so the in-memory type entity
                    // also lists the new specification within this transaction.
                    productSpecificationTypeEntity.addProductSpecificationEntity(productSpecificationEntity);
                    productSpecificationTypeEntities.add(productSpecificationTypeEntity);
                }
            }
            productSpecificationEntity.setProductSpecificationTypeEntities(productSpecificationTypeEntities);

            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(productSpecification.getPartyRoleId());
            if (partyRoleEntityOptional.isPresent()) {
                PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
                productSpecificationEntity.setPartyRoleEntity(partyRoleEntity);
            }
            // The id only exists after the save, so the entity returned by save is the one read
            // back.
            productSpecificationEntity = productSpecificationRepository.save(productSpecificationEntity);
            return productSpecificationEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110138", "Something is wrong. Can't add productSpecification." , e);
        }
    }

    /**
     * Deletes by id. Any exception from the repository is replaced by code 0110142, and its cause
     * is not kept.
     */
    @Transactional
    public void remove(long productSpecificationId) throws BaselineException {

        try {
            productSpecificationRepository.deleteById(productSpecificationId);
        } catch (Exception e) {
            throw new BaselineException("0110142", "Something is wrong. Can't remove productSpecification.");
        }
    }

    /**
     * Overwrites the scalar fields of an existing specification and brings its type links in line
     * with the incoming id list. The lifecycle status is not changed here;
     * changeProductSpecificationLifecycleStatus sets it. rollbackFor makes a BaselineException,
     * such as an unknown new type id, undo every change made so far.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(ProductSpecification productSpecification) throws BaselineException {

        try {
            Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(productSpecification.getId());
            if (!productSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100139", "The given productSpecification does not exist. Can't update it.");
            }
            ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
            productSpecificationEntity.setProductNumber(productSpecification.getProductNumber());
            productSpecificationEntity.setName(productSpecification.getName());
            productSpecificationEntity.setDescription(productSpecification.getDescription());
            productSpecificationEntity.setValidTo(productSpecification.getValidTo());
            productSpecificationEntity.setValidFrom(productSpecification.getValidFrom());

            // As in add, an unknown party role id leaves the current party role untouched instead
            // of failing.
            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(productSpecification.getPartyRoleId());
            if (partyRoleEntityOptional.isPresent()) {
                PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
                productSpecificationEntity.setPartyRoleEntity(partyRoleEntity);
            }

            // The links to drop are collected first and removed after the loop, so the set is
            // never changed while it is iterated.
            List<ProductSpecificationTypeEntity> productSpecificationTypeEntities = new ArrayList<>();
            for (ProductSpecificationTypeEntity productSpecificationTypeEntity : productSpecificationEntity.getProductSpecificationTypeEntities()) {
                if (!productSpecification.getProductSpecificationTypeIds().contains(productSpecificationTypeEntity.getId())) {
                    productSpecificationTypeEntities.add(productSpecificationTypeEntity);
                }
            }
            productSpecificationEntity.getProductSpecificationTypeEntities().removeAll(productSpecificationTypeEntities);

            // Example: linked types {1, 2} and incoming ids [2, 3]. Type 1 was removed above, so
            // the existing ids are [2] and the new ids are [3]. Only type 3 is looked up and
            // added.
            List<Long> existProductSpecificationTypeIds = productSpecificationEntity.getProductSpecificationTypeEntities().stream().map(ProductSpecificationTypeEntity::getId).collect(Collectors.toList());
            List<Long> newProductSpecificationTypeIds = productSpecification.getProductSpecificationTypeIds().stream().filter(f -> !existProductSpecificationTypeIds.contains(f)).collect(Collectors.toList());

            for (Long newProductSpecificationTypeId : newProductSpecificationTypeIds) {
                Optional<ProductSpecificationTypeEntity> productSpecificationTypeEntityOptional = productSpecificationTypeRepository.findById(newProductSpecificationTypeId);
                if (!productSpecificationTypeEntityOptional.isPresent()) {
                    // This check runs only for ids that are not yet linked, so an id already
                    // linked is never looked up again.
                    throw new BaselineException("0100322", "The new ProductSpecificationType does not exist. Can't update.");
                }
                productSpecificationEntity.addProductSpecificationTypeEntity(productSpecificationTypeEntityOptional.get());
            }

            productSpecificationRepository.save(productSpecificationEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110140", "Something is wrong. Can't update productSpecificatoin");
        }
    }

    /**
     * Sets only the lifecycle status, storing the enum's value field. A null status fails when
     * value is read, and that failure is reported as 0110144.
     */
    @Transactional
    public void changeProductSpecificationLifecycleStatus(long productSpecificationId, ProductSpecificationLifeCycleStatus lifeCycleStatus) throws BaselineException {

        try {
            Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(productSpecificationId);
            if (!productSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100143", "The given productSpecification does not exist. Can't change lifeCycleStatus.");
            }

            ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
            productSpecificationEntity.setLifeCycleStatus(lifeCycleStatus.value);
            productSpecificationRepository.save(productSpecificationEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110144", "Something is wrong. Can't change lifeCycle Status." , e);
        }
    }

    /**
     * Loads one specification and maps it with the same fields as convertToDTO. A missing id
     * throws 0100145, and a null id makes findById fail, which is wrapped as 0110146.
     */
    @Transactional(readOnly = true)
    public ProductSpecification get(Long id) throws BaselineException {

        try {
            Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(id);
            if (!productSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100145", "The given ProductSpecification does not exist. Can't get it.");
            }

            ProductSpecification productSpecification = new ProductSpecification();
            ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
            productSpecification.setId(productSpecificationEntity.getId());
            productSpecification.setName(productSpecificationEntity.getName());
            productSpecification.setDescription(productSpecificationEntity.getDescription());
            productSpecification.setLifeCycleStatus(productSpecificationEntity.getLifeCycleStatus());
            productSpecification.setValidFrom(productSpecificationEntity.getValidFrom());
            productSpecification.setValidTo(productSpecificationEntity.getValidTo());
            productSpecification.setProductNumber(productSpecificationEntity.getProductNumber());

            if (productSpecificationEntity.getPartyRoleEntity() != null) {
                productSpecification.setPartyRoleId(productSpecificationEntity.getPartyRoleEntity().getId());
            }

            // Both the bare type ids and the full type objects are filled, from the same linked
            // collection.
            List<Long> listOfTypeIds = new ArrayList<>();
            for (ProductSpecificationTypeEntity productSpecificationTypeEntity : productSpecificationEntity.getProductSpecificationTypeEntities()) {
                listOfTypeIds.add(productSpecificationTypeEntity.getId());
            }
            productSpecification.setProductSpecificationTypeIds(listOfTypeIds);

            List<ProductSpecificationType> productSpecificationTypes = productSpecificationTypeService.convertEntitiesToDto(productSpecificationEntity.getProductSpecificationTypeEntities());
            productSpecification.setProductSpecificationTypes(productSpecificationTypes);

            List<ProductSpecificationVersion> productSpecificationVersions = productSpecificationVersionService.convertEntitiesToDto(productSpecificationEntity.getProductSpecificationVersionEntities());
            productSpecification.setProductSpecificationVersions(productSpecificationVersions);
            return productSpecification;
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110146", "Something is wrong. Can't get productSpecification.", e);
        }
    }

    /**
     * Looks up the first specification whose product number equals the argument; the parameter is
     * called name but is matched against the product number. It returns null when none is found,
     * so callers must check for null rather than catch an exception.
     */
    @Transactional(readOnly = true)
    public ProductSpecification getByProductName(String name) throws BaselineException {

        try {
            Optional<ProductSpecificationEntity> productSpecificationEntity = productSpecificationRepository.findFirstByProductNumber(name);
            if (!productSpecificationEntity.isPresent()) {
                return null;
            }

            return convertToDTO(productSpecificationEntity.get());
        } catch (Exception e) {
            throw new BaselineException("0110146", "Something is wrong. Can't get productSpecification.", e);
        }
    }

    /**
     * Returns every stored specification, mapped one by one. An empty table gives an empty list.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll() throws BaselineException {

        try {
            return productSpecificationRepository.findAll().stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification.", e);
        }
    }

    /**
     * Wraps the search in % on both sides, so it matches names that contain it, in any letter
     * case: "fib" becomes "%fib%". A null or empty search returns the same result as getAll().
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(String search) throws BaselineException {

        try {
            if (search != null && search.length() > 0) {
                search = "%" + search + "%";
                return productSpecificationRepository.findAllByNameLikeIgnoreCase(search).stream().map(this::convertToDTO).collect(Collectors.toList());
            } else {
                return productSpecificationRepository.findAll().stream().map(this::convertToDTO).collect(Collectors.toList());
            }
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Filters by type. The type is first loaded through productSpecificationTypeService and then
     * rebuilt as a new entity carrying its id, type and description, which the query uses as its
     * parameter. This catch has no separate BaselineException branch, so a failed type lookup is
     * also reported as 0110253.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(long productSpecificationTypeId) throws BaselineException {

        try {
            ProductSpecificationType productSpecificationType = productSpecificationTypeService.get(productSpecificationTypeId);
            ProductSpecificationTypeEntity productSpecificationTypeEntity = convertDtoToProductSpecificationTypeEntity(productSpecificationType);
            return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContaining(productSpecificationTypeEntity).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Same type filter as above, and it also narrows by name when the search is not empty, using
     * the same % wrapping as getAll(String).
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(long productSpecificationTypeId, String search) throws BaselineException {

        try {
            ProductSpecificationType productSpecificationType = productSpecificationTypeService.get(productSpecificationTypeId);
            ProductSpecificationTypeEntity productSpecificationTypeEntity = convertDtoToProductSpecificationTypeEntity(productSpecificationType);
            if (search != null && search.length() > 0) {
                search = "%" + search + "%";
                return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContainingAndNameLikeIgnoreCase(productSpecificationTypeEntity, search).stream().map(this::convertToDTO).collect(Collectors.toList());
            }
            return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContaining(productSpecificationTypeEntity).stream().map(this::convertToDTO).collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Keeps specifications that are linked to the given type and also owned by the given party
     * role id.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(long productSpecificationTypeId, long partyRoleId) throws BaselineException {

        try {
            ProductSpecificationType productSpecificationType = productSpecificationTypeService.get(productSpecificationTypeId);
            ProductSpecificationTypeEntity productSpecificationTypeEntity = convertDtoToProductSpecificationTypeEntity(productSpecificationType);
            return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContainingAndPartyRoleEntityId(productSpecificationTypeEntity, partyRoleId).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Adds the contains-name match to the type and party role filter; a null or empty search gives
     * the same result as the two-id overload.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(long productSpecificationTypeId, long partyRoleId, String search) throws BaselineException {

        try {
            ProductSpecificationType productSpecificationType = productSpecificationTypeService.get(productSpecificationTypeId);
            ProductSpecificationTypeEntity productSpecificationTypeEntity = convertDtoToProductSpecificationTypeEntity(productSpecificationType);
            if (search != null && search.length() > 0) {
                search = "%" + search + "%";
                return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContainingAndPartyRoleEntityIdAndNameLikeIgnoreCase(productSpecificationTypeEntity, partyRoleId, search).stream().map(this::convertToDTO).collect(Collectors.toList());
            }
            return productSpecificationRepository.findAllByProductSpecificationTypeEntitiesIsContainingAndPartyRoleEntityId(productSpecificationTypeEntity, partyRoleId).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Filters by party role and a list of type names. The query is a custom repository method, so
     * how the names are matched is decided there.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(long partyRoleId, List<String> productSpecificationTypeNames) throws BaselineException{
       try{
           return productSpecificationRepository.findByPartyRoleIdAndProductSpecTypes(partyRoleId , productSpecificationTypeNames).stream().map(this::convertToDTO).collect(Collectors.toList());
       }catch (Exception e){
           throw new BaselineException("0110400","Something is wrong. Can't get all productSpecification.", e);
       }
    }

    /**
     * Filters only by a list of type names, through a custom repository query; failures are
     * reported as 0110401.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(List<String> productSpecificationTypeNames) throws BaselineException{
        try{
            return productSpecificationRepository.findByProductSpecTypes(productSpecificationTypeNames).stream().map(this::convertToDTO).collect(Collectors.toList());
        }catch (Exception e){
            throw new BaselineException("0110401","Something is wrong. Can't get all productSpecification.", e);
        }
    }

    /**
     * Exact match on product number, limited to specifications linked to the given type; the type
     * lookup works as in the other type-filtered overloads.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAll(String productNumber , long productSpecificationTypeId) throws BaselineException {

        try {
            ProductSpecificationType productSpecificationType = productSpecificationTypeService.get(productSpecificationTypeId);
            ProductSpecificationTypeEntity productSpecificationTypeEntity = convertDtoToProductSpecificationTypeEntity(productSpecificationType);
            return productSpecificationRepository.findAllByProductNumberAndProductSpecificationTypeEntitiesContaining(productNumber,productSpecificationTypeEntity).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification." , e);
        }
    }

    /**
     * Returns every specification owned by the party role; a party role that owns none gives an
     * empty list.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAllByPartyRoleId(long partyRoleId) throws BaselineException {

        try {
            return productSpecificationRepository.findAllByPartyRoleEntityId(partyRoleId).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Can't get all productSpecification." , e);
        }
    }

    /**
     * Returns the specifications whose ids are in the list. Ids with no match are skipped without
     * error, so the result can be shorter than the input.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecification> getAllByIds(List<Long> productSpecificationIds) throws BaselineException {

        try {
            return productSpecificationRepository.findAllByIdIn(productSpecificationIds).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110253", "Something is wrong. Can't get all productSpecification.", e);
        }
    }

    /**
     * Shared mapper for all list lookups. It copies the scalar fields, takes the party role id
     * only when a party role is linked, and fills type ids, type objects and versions from the
     * entity's collections.
     */
    private ProductSpecification convertToDTO(ProductSpecificationEntity productSpecificationEntity) {
        ProductSpecification productSpecification = new ProductSpecification();
        productSpecification.setId(productSpecificationEntity.getId());
        productSpecification.setName(productSpecificationEntity.getName());
        if (productSpecificationEntity.getPartyRoleEntity() != null) {
            productSpecification.setPartyRoleId(productSpecificationEntity.getPartyRoleEntity().getId());
        }
        productSpecification.setDescription(productSpecificationEntity.getDescription());
        productSpecification.setLifeCycleStatus(productSpecificationEntity.getLifeCycleStatus());
        productSpecification.setValidFrom(productSpecificationEntity.getValidFrom());
        if (productSpecificationEntity.getPartyRoleEntity() != null) {
            productSpecification.setPartyRoleId(productSpecificationEntity.getPartyRoleEntity().getId());
        }
        productSpecification.setValidTo(productSpecificationEntity.getValidTo());
        productSpecification.setProductNumber(productSpecificationEntity.getProductNumber());

        List<Long> listOfTypeIds = new ArrayList<>();
        for (ProductSpecificationTypeEntity productSpecificationTypeEntity : productSpecificationEntity.getProductSpecificationTypeEntities()) {
            listOfTypeIds.add(productSpecificationTypeEntity.getId());
        }
        productSpecification.setProductSpecificationTypeIds(listOfTypeIds);

        List<ProductSpecificationType> productSpecificationTypes = productSpecificationTypeService.convertEntitiesToDto(productSpecificationEntity.getProductSpecificationTypeEntities());
        productSpecification.setProductSpecificationTypes(productSpecificationTypes);

        List<ProductSpecificationVersion> productSpecificationVersions = productSpecificationVersionService.convertEntitiesToDto(productSpecificationEntity.getProductSpecificationVersionEntities());
        productSpecification.setProductSpecificationVersions(productSpecificationVersions);

        return productSpecification;
    }

    /**
     * Builds a new entity that is never saved, from a type object already loaded, so the query
     * methods get an entity parameter without a second repository read.
     */
    private ProductSpecificationTypeEntity convertDtoToProductSpecificationTypeEntity(ProductSpecificationType productSpecificationType) {
        ProductSpecificationTypeEntity productSpecificationTypeEntity = new ProductSpecificationTypeEntity();
        productSpecificationTypeEntity.setType(productSpecificationType.getType());
        productSpecificationTypeEntity.setDescription(productSpecificationType.getDescription());
        productSpecificationTypeEntity.setId(productSpecificationType.getId());
        return productSpecificationTypeEntity;
    }

    /**
     * Defaults to deleteMissingCharUses = true, so any stored use whose name is absent from
     * charUses is deleted.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void saveCharacteristics(long productSpecId, List<SpecificationCharUseModel> charUses) throws BaselineException {
        saveCharacteristics(productSpecId, charUses, true);
    }

    /**
     * Merges charUses into the stored characteristic uses of one specification, matching them by
     * name. Unlike the other methods it has no try/catch, so a runtime exception reaches the
     * caller unwrapped, while a BaselineException rolls everything back through rollbackFor.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void saveCharacteristics(long productSpecId, List<SpecificationCharUseModel> charUses, boolean deleteMissingCharUses) throws BaselineException {
        Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(productSpecId);
        if (!productSpecificationEntityOptional.isPresent()) {
            throw new BaselineException("0100!", "The given product specification does not exist");
        }

        ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
        List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities =
                productSpecCharacteristicUseRepository.findAllByProductSpecificationEntity(productSpecificationEntity);

        // Example: stored uses A, B, C and incoming B, D. A and C are deleted and also dropped
        // from the in-memory list, so the map below only holds B. B is then updated and D is
        // created.
        if (deleteMissingCharUses) {
            List<ProductSpecCharacteristicUseEntity> shouldRemoveCharUseEntities = productSpecCharacteristicUseEntities.stream()
                    .filter(s -> !charUses.stream().map(SpecificationCharUseModel::getName).collect(Collectors.toList()).contains(s.getName()))
                    .collect(Collectors.toList());

            productSpecCharacteristicUseRepository.deleteAll(shouldRemoveCharUseEntities);
            productSpecCharacteristicUseEntities.removeAll(shouldRemoveCharUseEntities);
        }

        // toMap throws IllegalStateException if two stored uses share a name. Before the map is
        // built, that happens only when the specification already holds such a pair.
        Map<String, ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntityMap = productSpecCharacteristicUseEntities.stream()
                .collect(Collectors.toMap(ProductSpecCharacteristicUseEntity::getName, Function.identity()));

        for (SpecificationCharUseModel charUse : charUses) {
            // Resolved before the branch, so an unknown characteristic id fails even when a use
            // with that name already exists.
            ProductSpecCharacteristicEntity productSpecCharacteristicEntity = getProductSpecificationCharacteristicEntity(charUse);

            ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = productSpecCharacteristicUseEntityMap.get(charUse.getName());
            if (productSpecCharacteristicUseEntity != null) {
                // The characteristic is swapped only when the incoming characteristic id differs
                // from the one currently linked.
                if (productSpecCharacteristicUseEntity.getProductSpecCharacteristicEntity().getId() != charUse.getCharacteristicId()) {
                    productSpecCharacteristicUseEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicEntity);
                }

                // Also acts as a check: an unknown or missing value fails the merge even when the
                // value use found below only has its text updated.
                ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity =
                        getProductSpecCharacteristicValueEntity(charUse, productSpecCharacteristicEntity);

                // Only the 0 and 1 cases are handled. With no value use, one is created that links
                // the resolved value. With exactly one, only its text is overwritten and its value
                // link is kept. With more than one, no value use is changed.
                if (productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().size() <= 1) {
                    if (productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().size() == 0) {
                        productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().add(createProductSpecCharacteristicValueUseEntity(charUse, productSpecCharacteristicUseEntity, productSpecCharacteristicValueEntity));
                    } else {
                        productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().get(0).setValue(charUse.getValue());
                    }
                }

                productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);
            } else {
                productSpecCharacteristicUseEntity = createProductSpecCharacteristicUseEntity(productSpecificationEntity, charUse, productSpecCharacteristicEntity);
                productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);
            }
        }
    }

    /**
     * Loads the characteristic named by charUse.getCharacteristicId(). If it is not found, the
     * merge stops with a BaselineException, which rolls back earlier deletes.
     */
    private ProductSpecCharacteristicEntity getProductSpecificationCharacteristicEntity(SpecificationCharUseModel charUse) throws BaselineException {
        Optional<ProductSpecCharacteristicEntity> productSpecCharacteristicEntityOptional = productSpecCharacteristicRepository.findById(charUse.getCharacteristicId());
        if (!productSpecCharacteristicEntityOptional.isPresent()) {
            throw new BaselineException("0100!", "Product Specification Characteristic not found");
        }
        return productSpecCharacteristicEntityOptional.get();
    }

    /**
     * A charValueId of 0 selects the characteristic's first value, and fails if it has none. Any
     * other id is searched only among that characteristic's own values. For example, id 7 on a
     * characteristic whose values are 3 and 5 fails with "Value not found".
     */
    private ProductSpecCharacteristicValueEntity getProductSpecCharacteristicValueEntity(SpecificationCharUseModel charUse, ProductSpecCharacteristicEntity productSpecCharacteristicEntity) throws BaselineException {
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity;

        if (charUse.getCharValueId() == 0) {
            if (productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().size() == 0) {
                throw new BaselineException("0100!", "Product Specification Characteristic has not Business Interaction Specification Characteristic Value");
            }
            productSpecCharacteristicValueEntity = productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().get(0);
        } else {
            Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueEntityOptional =
                    productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().stream().filter(s -> s.getId() == charUse.getCharValueId()).findFirst();
            if (!productSpecCharacteristicValueEntityOptional.isPresent()) {
                throw new BaselineException("0100!", "Product Specification Characteristic Value not found");
            }

            productSpecCharacteristicValueEntity = productSpecCharacteristicValueEntityOptional.get();
        }
        return productSpecCharacteristicValueEntity;
    }

    /**
     * Builds an unsaved value use, linked to its use and its value, valid from now and holding the
     * text from charUse. The caller adds it to the use's list and saves the use.
     */
    private ProductSpecCharacteristicValueUseEntity createProductSpecCharacteristicValueUseEntity(SpecificationCharUseModel charUse, ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity, ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity) {
        ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = new ProductSpecCharacteristicValueUseEntity();
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicUseEntity(productSpecCharacteristicUseEntity);
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicValueEntity(productSpecCharacteristicValueEntity);
        productSpecCharacteristicValueUseEntity.setValidFrom(new Date());
        productSpecCharacteristicValueUseEntity.setValue(charUse.getValue());
        return productSpecCharacteristicValueUseEntity;
    }

    /**
     * Builds an unsaved use named after charUse, valid from now, whose list of value uses starts
     * fresh and receives exactly one entry. The value is resolved here, so a bad charValueId fails
     * before anything is saved.
     */
    private ProductSpecCharacteristicUseEntity createProductSpecCharacteristicUseEntity(ProductSpecificationEntity productSpecificationEntity, SpecificationCharUseModel charUse, ProductSpecCharacteristicEntity productSpecCharacteristicEntity) throws BaselineException {
        ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity;
        productSpecCharacteristicUseEntity = new ProductSpecCharacteristicUseEntity();
        productSpecCharacteristicUseEntity.setProductSpecificationEntity(productSpecificationEntity);
        productSpecCharacteristicUseEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicEntity);
        productSpecCharacteristicUseEntity.setName(charUse.getName());
        productSpecCharacteristicUseEntity.setValidFrom(new Date());
        productSpecCharacteristicUseEntity.setProductSpecCharacteristicValueUseEntities(new ArrayList<>());
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = getProductSpecCharacteristicValueEntity(charUse, productSpecCharacteristicEntity);
        productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().add(createProductSpecCharacteristicValueUseEntity(charUse, productSpecCharacteristicUseEntity, productSpecCharacteristicValueEntity));
        return productSpecCharacteristicUseEntity;
    }

    /**
     * True when another specification, with a different id, already has this exact name. This lets
     * an update keep its own name without being reported as a duplicate.
     */
    @Transactional(readOnly = true)
    public boolean hasDuplicateName(long productSpecificationId, String name) {
        return productSpecificationRepository.countAllByNameAndIdIsNot(name, productSpecificationId) > 0;
    }

    /**
     * True when any stored specification has this exact name, for checks before a create where no
     * id exists yet.
     */
    @Transactional(readOnly = true)
    public boolean hasDuplicateName(String name) {
        return productSpecificationRepository.countAllByName(name) > 0;
    }
}
