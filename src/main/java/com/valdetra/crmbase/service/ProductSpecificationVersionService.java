/*
 * Maps product specification versions between the ProductSpecificationVersion DTO and
 * ProductSpecificationVersionEntity, and stores them through Spring Data repositories, each public
 * operation running in its own transaction. add builds a fresh entity and attaches it to an
 * existing parent specification. update loads the stored version and overwrites its fields with
 * getProductSpecificationVersionEntity. Every read converts entities back through convertToDTO.
 * The version status crosses the boundary as its stored value: it is written from
 * VersionStatus.value and read back with VersionStatus.getEnum. A BaselineException raised inside
 * a method keeps its specific code, and any other failure is wrapped with a generic code for that
 * operation.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecificationVersionEntity;
import com.valdetra.crmbase.pojo.ProductSpecificationVersion;
import com.valdetra.crmbase.pojo.enums.VersionStatus;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;
import com.valdetra.crmbase.repository.ProductSpecificationVersionRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductSpecificationVersionService {
    /**
     * Stores, loads and deletes the version entities themselves.
     */
    @Autowired
    private ProductSpecificationVersionRepository productSpecificationVersionRepository;

    /**
     * Used only by add, to find the parent specification that a new version must belong to.
     */
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;

    //add a new ProductSpecification version. should be linked to a ProductSpecification
    @Transactional
    public long add(ProductSpecificationVersion productSpecificationVersion) throws BaselineException {
        // Copies every DTO field except id and productSpecificationId onto a new entity, then
        // links it to its parent and saves it; the returned number is the id the save assigned.
        try {
            ProductSpecificationVersionEntity productSpecificationVersionEntity = new ProductSpecificationVersionEntity();
            productSpecificationVersionEntity.setDescription(productSpecificationVersion.getDescription());
            productSpecificationVersionEntity.setRevisionDate(productSpecificationVersion.getRevisionDate());
            productSpecificationVersionEntity.setOssId(productSpecificationVersion.getOssId());
            productSpecificationVersionEntity.setRevisionNumber(productSpecificationVersion.getRevisionNumber());
            productSpecificationVersionEntity.setRevisionType(productSpecificationVersion.getRevisionType());
            productSpecificationVersionEntity.setValidFrom(productSpecificationVersion.getValidFrom());
            productSpecificationVersionEntity.setValidTo(productSpecificationVersion.getValidTo());
            // A null versionStatus fails here with a NullPointerException, which reaches the
            // generic catch and surfaces as code 0110155.
            productSpecificationVersionEntity.setStatus(productSpecificationVersion.getVersionStatus().value);
            productSpecificationVersionEntity.setMajorVersionNumber(productSpecificationVersion.getMajorVersionNumber());
            productSpecificationVersionEntity.setMinorVersionNumber(productSpecificationVersion.getMinorVersionNumber());
            productSpecificationVersionEntity.setVersionUrlToken(productSpecificationVersion.getVersionUrlToken());
            // The parent is looked up after the field copy, so a missing parent aborts with
            // 0100257 before anything is saved.
            Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(productSpecificationVersion.getProductSpecificationId());
            if (!productSpecificationEntityOptional.isPresent()) {
                throw new BaselineException("0100257", "The given productSpecification does not exist. Can't add productSpecificationVersion.");
            }
            ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
            // Both directions of the link are set: the parent is given the new version, and the
            // version records its parent, so the in-memory objects agree for the rest of this
            // transaction.
            productSpecificationEntity.addProductSpecificationVersionEntity(productSpecificationVersionEntity);

            productSpecificationVersionEntity.setProductSpecificationEntity(productSpecificationEntity);
            // Only the version is saved explicitly; the parent was loaded by findById inside this
            // same transaction.
            productSpecificationVersionRepository.save(productSpecificationVersionEntity);
            // The id is read from the instance passed to save rather than from save's return
            // value, so this relies on the save assigning the id to that same object.
            return productSpecificationVersionEntity.getId();
        } catch (BaselineException e) {
            // Rethrowing first keeps the specific code 0100257 from being replaced by the generic
            // 0110155 below.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110155", "Something is wrong. Can't add productSpecificationVersion.", e);
        }
    }

    //update the fields of the given identified ProductSpecification version
    @Transactional
    public void update(ProductSpecificationVersion productSpecificationVersion) throws BaselineException {
        // The DTO's id selects the stored version, and the DTO's other fields overwrite the stored
        // ones.
        try {
            Optional<ProductSpecificationVersionEntity> productSpecificationVersionEntityOptional = productSpecificationVersionRepository.findById(productSpecificationVersion.getId());
            if (!productSpecificationVersionEntityOptional.isPresent()) {
                throw new BaselineException("0100156", "The given productSpecificationVersion does not exist. Can't update it.");
            }
            ProductSpecificationVersionEntity productSpecificationVersionEntity = productSpecificationVersionEntityOptional.get();
            // getProductSpecificationVersionEntity changes the loaded entity in place and returns
            // it, so the save writes that same instance and the parent link stays as stored.
            productSpecificationVersionRepository.save(getProductSpecificationVersionEntity(productSpecificationVersion, productSpecificationVersionEntity));
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110157", "Something is wrong. Can't update productSpecificationVersion.", e);
        }
    }


    //remove the given identified ProductSpecification version
    @Transactional
    public void remove(long productSpecificationVersionId) throws BaselineException {
        try {
            // Nothing here raises a BaselineException itself, so there is a single catch, and
            // every failure from the repository becomes code 0110159.
            productSpecificationVersionRepository.deleteById(productSpecificationVersionId);
        } catch (Exception e) {
            throw new BaselineException("0110159", "Something is wrong. Can't remove productSpecificationVersion.", e);
        }
    }

    //return the given identified ProductSpecification version
    @Transactional(readOnly = true)
    public ProductSpecificationVersion get(Long id) throws BaselineException {
        // A missing id gives 0100160; any other failure, including one from convertToDTO, gives
        // 0110161.
        try {
            Optional<ProductSpecificationVersionEntity> productSpecificationVersionEntityOptional = productSpecificationVersionRepository.findById(id);
            if (!productSpecificationVersionEntityOptional.isPresent()) {
                throw new BaselineException("0100160", "The given productSpecificationVersion does not exist. Can't get it.");
            }
            ProductSpecificationVersionEntity productSpecificationVersionEntity = productSpecificationVersionEntityOptional.get();
            return convertToDTO(productSpecificationVersionEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110161", "Something is wrong. Can't get productSpecification.", e);
        }
    }

    //return all versions of given identified ProductSpecification
    @Transactional(readOnly = true)
    public List<ProductSpecificationVersion> getAllVersionsOfProductSpec(long productSpecificationId) throws BaselineException {
        try {
            // Results come back in ascending id order; a specification with no versions yields an
            // empty list, not an error.
            List<ProductSpecificationVersionEntity> productSpecificationVersionEntities = productSpecificationVersionRepository.getAllByProductSpecificationEntityIdOrderByIdAsc(productSpecificationId);
            return convertEntitiesToDto(productSpecificationVersionEntities);
        } catch (Exception e) {
            throw new BaselineException("0110162", "Something is wrong. Can't get All versions of productSpecification.", e);
        }
    }
    //return the last version of given identified ProductSpecification
    @Transactional(readOnly = true)
    public ProductSpecificationVersion getLastVersionOfProductSpec(long productSpecificationId) throws BaselineException {
        try {
            // Picks the highest major number and, among those, the highest minor number. For
            // stored versions 1.9, 2.0 and 2.1 it returns 2.1, and 1.9 never wins despite its
            // larger minor number. When the specification has no version, the lookup gives no
            // entity, convertToDTO then fails, and the caller receives BaselineException 0110162
            // rather than null.
            ProductSpecificationVersionEntity productSpecificationVersionEntity = productSpecificationVersionRepository.getFirstByProductSpecificationEntityIdOrderByMajorVersionNumberDescMinorVersionNumberDesc(productSpecificationId);
            return convertToDTO(productSpecificationVersionEntity);
        } catch (Exception e) {
            // Shares code 0110162 with getAllVersionsOfProductSpec and getAllVersionsByOssId, so
            // the code alone does not tell which lookup failed.
            throw new BaselineException("0110162", "Something is wrong. Can't get All versions of productSpecification.", e);
        }
    }


    //return All versions of given identified ossId
    @Transactional(readOnly = true)
    public List<ProductSpecificationVersion> getAllVersionsByOssId(long ossId) throws BaselineException {
        try {
            // ossId is matched exactly, and no ordering is requested, so the list keeps the order
            // the repository returns.
            List<ProductSpecificationVersionEntity> productSpecificationVersionEntities = productSpecificationVersionRepository.findAllByOssId(ossId);
            return convertEntitiesToDto(productSpecificationVersionEntities);
        } catch (Exception e) {
            throw new BaselineException("0110162", "Something is wrong. Can't get All versions of ossId.", e);
        }
    }


    /**
     * Converts each entity in list order with convertToDTO. An empty input gives an empty list,
     * and any entity that convertToDTO cannot handle makes the whole call fail.
     */
    public List<ProductSpecificationVersion> convertEntitiesToDto(List<ProductSpecificationVersionEntity> productSpecificationVersionEntities) {
        List<ProductSpecificationVersion> result = new ArrayList<>();
        for (ProductSpecificationVersionEntity productSpecificationVersionEntity : productSpecificationVersionEntities) {
            ProductSpecificationVersion productSpecificationVersion = convertToDTO(productSpecificationVersionEntity);
            result.add(productSpecificationVersion);
        }
        return result;
    }

    /**
     * Builds a fresh DTO from a stored entity, the reverse of the copy done in add.
     */
    private ProductSpecificationVersion convertToDTO(ProductSpecificationVersionEntity productSpecificationVersionEntity) {
        ProductSpecificationVersion productSpecificationVersion = new ProductSpecificationVersion();
        productSpecificationVersion.setId(productSpecificationVersionEntity.getId());
        productSpecificationVersion.setRevisionType(productSpecificationVersionEntity.getRevisionType());
        productSpecificationVersion.setRevisionNumber(productSpecificationVersionEntity.getRevisionNumber());
        productSpecificationVersion.setDescription(productSpecificationVersionEntity.getDescription());
        productSpecificationVersion.setRevisionDate(productSpecificationVersionEntity.getRevisionDate());
        productSpecificationVersion.setValidTo(productSpecificationVersionEntity.getValidTo());
        productSpecificationVersion.setValidFrom(productSpecificationVersionEntity.getValidFrom());
        productSpecificationVersion.setOssId(productSpecificationVersionEntity.getOssId());
        // Turns the stored status value back into the enum, mirroring the .value written by add
        // and update.
        productSpecificationVersion.setVersionStatus(VersionStatus.getEnum(productSpecificationVersionEntity.getStatus()));
        // Each version is expected to have a parent; a null parent makes the next line throw, and
        // the calling read method wraps that as a BaselineException.
        ProductSpecificationEntity productSpecificationEntity = productSpecificationVersionEntity.getProductSpecificationEntity();
        productSpecificationVersion.setProductSpecificationId(productSpecificationEntity.getId());
        productSpecificationVersion.setMajorVersionNumber(productSpecificationVersionEntity.getMajorVersionNumber());
        productSpecificationVersion.setMinorVersionNumber(productSpecificationVersionEntity.getMinorVersionNumber());
        productSpecificationVersion.setVersionUrlToken(productSpecificationVersionEntity.getVersionUrlToken());
        return productSpecificationVersion;
    }

    /**
     * Overwrites the editable fields of an already loaded entity with the DTO's values and returns
     * the same instance; neither id nor parent is taken from the DTO.
     */
    private ProductSpecificationVersionEntity getProductSpecificationVersionEntity(ProductSpecificationVersion productSpecificationVersion, ProductSpecificationVersionEntity productSpecificationVersionEntity) {
        productSpecificationVersionEntity.setDescription(productSpecificationVersion.getDescription());
        productSpecificationVersionEntity.setRevisionDate(productSpecificationVersion.getRevisionDate());
        productSpecificationVersionEntity.setOssId(productSpecificationVersion.getOssId());
        productSpecificationVersionEntity.setRevisionNumber(productSpecificationVersion.getRevisionNumber());
        productSpecificationVersionEntity.setRevisionType(productSpecificationVersion.getRevisionType());
        productSpecificationVersionEntity.setValidFrom(productSpecificationVersion.getValidFrom());
        productSpecificationVersionEntity.setValidTo(productSpecificationVersion.getValidTo());
        // As in add, a null versionStatus throws here, and update reports it as 0110157.
        productSpecificationVersionEntity.setStatus(productSpecificationVersion.getVersionStatus().value);
        // Sets the parent to the entity's own current parent, so the version stays under the same
        // specification and the DTO's productSpecificationId has no effect on an update.
        productSpecificationVersionEntity.setProductSpecificationEntity(productSpecificationVersionEntity.getProductSpecificationEntity());
        productSpecificationVersionEntity.setMajorVersionNumber(productSpecificationVersion.getMajorVersionNumber());
        productSpecificationVersionEntity.setMinorVersionNumber(productSpecificationVersion.getMinorVersionNumber());
        productSpecificationVersionEntity.setVersionUrlToken(productSpecificationVersion.getVersionUrlToken());
        return productSpecificationVersionEntity;
    }

}
