/*
 * Creates and lists tags, and sets which tags belong to a product offering or to a bundled product
 * offering. Both assign methods treat the given id list as the complete new set. Attached tags
 * missing from the list are removed, listed ids not yet attached are loaded with findAllById and
 * added, and then the owner is saved. Every failure in the assign methods, including a missing
 * owner, leaves as BaselineException 0111111 with the message Error in operation.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.entity.TagEntity;
import com.valdetra.crmbase.pojo.Tag;
import com.valdetra.crmbase.repository.ProductOfferingBundledRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;
import com.valdetra.crmbase.repository.TagRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TagService {

    @Autowired
    private TagRepository tagRepository;

    @Autowired
    private ProductOfferingRepository productOfferingRepository;

    @Autowired
    private ProductOfferingBundledRepository productOfferingBundledRepository;

    @Transactional
    public long add(String tag) throws BaselineException {
        try {
            TagEntity tagEntity = new TagEntity();
            tagEntity.setTag(tag);
            // The id is taken from the entity that save returns.
            tagEntity = tagRepository.save(tagEntity);
            return tagEntity.getId();
        } catch (Exception e) {
            // add, getAll and both assign methods all use code 0111111, so callers tell them apart
            // only by message.
            throw new BaselineException("0111111", "Cannot create tag", e);
        }
    }

    @Transactional(readOnly = true)
    public List<Tag> getAll() throws BaselineException {
        try {
            return tagRepository.findAll().stream()
                    .map(Tag::fromEntity)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0111111", "Cannot get all tags", e);
        }
    }

    @Transactional
    public void assignToProductOffering(long productOfferingId, List<Long> tagIds) throws BaselineException {
        // Example: an offering holding tags 1 and 2, called with [2, 3], loses 1 and gains 3,
        // ending with 2 and 3. Ids with no stored tag are skipped by findAllById, and an empty
        // list removes every tag.
        try {
            Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferingId);
            if(!productOfferingEntityOptional.isPresent()){
                // The catch below has no separate BaselineException branch, so this is rewrapped
                // and callers see 0111111 with this exception as its cause.
                throw new BaselineException("011111", "Product offering not found");
            }
            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();

            // Both differences are computed against the tag set as it is before any change.
            List<TagEntity> shouldDeleteTagEntities = productOfferingEntity.getTagEntities().stream()
                    .filter(s -> !tagIds.contains(s.getId()))
                    .collect(Collectors.toList())
                    ;

            // For each requested id, the current tag ids are collected afresh and checked, so an
            // id that is already attached is not loaded again.
            List<Long> shouldAddTagIds = tagIds.stream()
                    .filter(s -> !productOfferingEntity.getTagEntities().stream()
                            .map(TagEntity::getId)
                            .collect(Collectors.toList())
                            .contains(s))
                    .collect(Collectors.toList())
                    ;

            productOfferingEntity.getTagEntities().removeAll(shouldDeleteTagEntities);

            List<TagEntity> tagEntities = tagRepository.findAllById(shouldAddTagIds);
            // New tags go straight into the offering's collection, whereas the bundled variant
            // adds them through addTagEntity.
            productOfferingEntity.getTagEntities().addAll(tagEntities);
            productOfferingRepository.save(productOfferingEntity);
        } catch (Exception e) {
            throw new BaselineException("0111111", "Error in operation", e);
        }
    }

    @Transactional
    public void assignToProductOfferingBundled(long productOfferingBundledId, List<Long> tagIds) throws BaselineException {
        try {
            Optional<ProductOfferingBundledEntity> productOfferingBundledEntityOptional = productOfferingBundledRepository.findById(productOfferingBundledId);
            if(!productOfferingBundledEntityOptional.isPresent()){
                // As in the offering case, the catch below rewraps this as 0111111.
                throw new BaselineException("011111", "Product offering bundle not found");
            }
            ProductOfferingBundledEntity productOfferingBundledEntity = productOfferingBundledEntityOptional.get();

            // The same difference as in assignToProductOffering, computed against the bundle's
            // tags.
            List<TagEntity> shouldDeleteTagEntities = productOfferingBundledEntity.getTagEntities().stream()
                    .filter(s -> !tagIds.contains(s.getId()))
                    .collect(Collectors.toList())
                    ;

            List<Long> shouldAddTagIds = tagIds.stream()
                    .filter(s -> !productOfferingBundledEntity.getTagEntities().stream()
                            .map(TagEntity::getId)
                            .collect(Collectors.toList())
                            .contains(s))
                    .collect(Collectors.toList())
                    ;

            productOfferingBundledEntity.getTagEntities().removeAll(shouldDeleteTagEntities);
            // The bundle is saved once after the removals and again after the additions, both
            // within this one transaction.
            productOfferingBundledRepository.save(productOfferingBundledEntity);

            List<TagEntity> tagEntities = tagRepository.findAllById(shouldAddTagIds);
            for(TagEntity tagEntity: tagEntities){
                // Each tag is attached through the bundle's addTagEntity rather than by adding it
                // to the collection directly.
                productOfferingBundledEntity.addTagEntity(tagEntity);
            }
            productOfferingBundledRepository.save(productOfferingBundledEntity);

        } catch (Exception e) {
            throw new BaselineException("0111111", "Error in operation", e);
        }
    }
}
