/*
 * Maintains product offering terms and their links to product offerings and bundled offerings.
 * Terms are found by name for upserts and assignments, and by id for lookup and deletion. Lookups
 * return null or an empty list instead of throwing, while the two single-assignment methods raise
 * BaselineException when either side is missing. The two sync methods set an offering's terms from
 * a list of names: the plain offering is compared with its current terms, while the bundled one is
 * cleared and rebuilt.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.entity.ProductOfferingTermEntity;
import com.valdetra.crmbase.pojo.ProductOfferingTerm;
import com.valdetra.crmbase.repository.ProductOfferingBundledRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;
import com.valdetra.crmbase.repository.ProductOfferingTermRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductOfferingTermService {

    @Autowired
    private ProductOfferingTermRepository productOfferingTermRepository;
    @Autowired
    private ProductOfferingRepository productOfferingRepository;

    @Autowired
    private ProductOfferingBundledRepository productOfferingBundledRepository;

    /**
     * Upserts by name. If a term with the same name exists, the DTO is copied onto it through
     * updateEntity; otherwise toEntity builds a new one. Either way the result is saved, so an
     * existing term is overwritten, not left as it was.
     */
    @Transactional
    public void addIfNotExists(ProductOfferingTerm offeringTerm) {
        ProductOfferingTermEntity productOfferingTermEntity = productOfferingTermRepository.findByName(offeringTerm.getName());
        if (productOfferingTermEntity != null) {
            offeringTerm.updateEntity(productOfferingTermEntity);
        } else {
            productOfferingTermEntity = offeringTerm.toEntity();
        }
        productOfferingTermRepository.save(productOfferingTermEntity);
    }


    /**
     * Returns null when no term has this id, rather than throwing.
     */
    public ProductOfferingTerm get(long id) {
        Optional<ProductOfferingTermEntity> productOfferingTermEntityOptional = productOfferingTermRepository.findById(id);
        return productOfferingTermEntityOptional.map(ProductOfferingTerm::fromEntity).orElse(null);
    }

    public ProductOfferingTerm getByName(String name) {
        ProductOfferingTermEntity productOfferingTermEntity = productOfferingTermRepository.findByName(name);
        if (productOfferingTermEntity != null) {
            return ProductOfferingTerm.fromEntity(productOfferingTermEntity);
        }
        return null;
    }


    public List<ProductOfferingTerm> getAll() {
        return productOfferingTermRepository.findAll().stream().map(ProductOfferingTerm::fromEntity).collect(Collectors.toList());
    }


    public void delete(long id) {
        productOfferingTermRepository.deleteById(id);
    }


    /**
     * Links a named term to an offering by id and saves from the term side. Both failures use code
     * 011111, so only the message tells a missing term apart from a missing offering.
     */
    @Transactional
    public void assignTermToProductOffering(String termName, Long offeringId) throws BaselineException {
        ProductOfferingTermEntity productOfferingTermEntity = productOfferingTermRepository.findByName(termName);
        if (productOfferingTermEntity == null) {
            throw new BaselineException("011111", "Product offering term not found");
        }
        Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(offeringId);
        if (!productOfferingEntityOptional.isPresent()) {
            throw new BaselineException("011111", "Product offering not found");
        }
        productOfferingTermEntity.addProductOfferingEntity(productOfferingEntityOptional.get());
        productOfferingTermRepository.save(productOfferingTermEntity);
    }


    /**
     * Makes the offering's term set match termNames. For example, current terms A and B with
     * termNames [B, C] removes A and adds C, leaving B and C. An unknown offering id does nothing
     * and returns normally.
     */
    @Transactional
    public void updateProductOfferingAssignment(long productOfferingId, List<String> termNames) {
        Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferingId);
        if (productOfferingEntityOptional.isPresent()) {
            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            List<ProductOfferingTermEntity> shouldRemoveProductOfferingTermEntities = new ArrayList<>();

            // A null term list is replaced with an empty one so the streams below can run.
            if (productOfferingEntity.getProductOfferingTermEntities() == null) {
                productOfferingEntity.setProductOfferingTermEntities(new ArrayList<>());
            }

            // Removals are first collected into a separate list, because removing from the
            // offering's list while streaming it would change the collection being iterated.
            productOfferingEntity.getProductOfferingTermEntities().stream().filter(productOfferingTermEntity -> !termNames.contains(productOfferingTermEntity.getName())).forEach(shouldRemoveProductOfferingTermEntities::add);
            productOfferingEntity.getProductOfferingTermEntities().removeAll(shouldRemoveProductOfferingTermEntities);
            // Each removed term also drops its reference to this offering and is saved, so the
            // term side of the association matches.
            shouldRemoveProductOfferingTermEntities.forEach(term -> {
                term.removeProductOfferingEntity(productOfferingEntity);
                productOfferingTermRepository.save(term);
            });
            // Names to add are checked against the list left after removals. A name that appears
            // more than once in termNames and is not yet assigned passes the filter once for each
            // occurrence.
            List<String> shouldAddTerms = termNames.stream().filter(s -> !productOfferingEntity.getProductOfferingTermEntities().stream().map(ProductOfferingTermEntity::getName).collect(Collectors.toList()).contains(s)).collect(Collectors.toList());
            shouldAddTerms.forEach(term -> {
                ProductOfferingTermEntity productOfferingTermEntity = productOfferingTermRepository.findByName(term);
                productOfferingEntity.addProductOfferingTermEntity(productOfferingTermEntity);
            });
            // Saving the offering stores the links added from its side.
            productOfferingRepository.save(productOfferingEntity);
        }
    }


    /**
     * Runs in a transaction so the offering's term collection is read while the session is open;
     * an unknown id gives an empty list.
     */
    @Transactional
    public List<ProductOfferingTerm> getTermsByProductOfferingId(long productOfferingId) {
        Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferingId);
        return productOfferingEntityOptional.map(productOfferingEntity -> productOfferingEntity.getProductOfferingTermEntities().stream().map(ProductOfferingTerm::fromEntity).collect(Collectors.toList())).orElse(new ArrayList<>());
    }

    /**
     * Does the same checks as the plain-offering version, with the same shared code 011111, but
     * links the term to a bundled offering.
     */
    @Transactional
    public void assignTermToProductOfferingBundled(String termName, Long offeringBundledId) throws BaselineException {
        ProductOfferingTermEntity productOfferingTermEntity = productOfferingTermRepository.findByName(termName);
        if (productOfferingTermEntity == null) {
            throw new BaselineException("011111", "Product offering term not found");
        }
        Optional<ProductOfferingBundledEntity> productOfferingBundledEntityOptional = productOfferingBundledRepository.findById(offeringBundledId);
        if (!productOfferingBundledEntityOptional.isPresent()) {
            throw new BaselineException("011111", "Product offering bundled not found");
        }
        productOfferingTermEntity.addProductOfferingBundledEntity(productOfferingBundledEntityOptional.get());
        productOfferingTermRepository.save(productOfferingTermEntity);
    }


    /**
     * Unlike the plain-offering sync, this clears all current terms and re-adds every term that
     * findAllByNameIn returns. Names with no stored term are dropped without error, and the
     * removed terms are not updated here. An unknown bundled id does nothing.
     */
    @Transactional
    public void updateProductOfferingAssignmentBundled(long productOfferingBundledId, List<String> termNames) {
        Optional<ProductOfferingBundledEntity> productOfferingBundledEntityOptional = productOfferingBundledRepository.findById(productOfferingBundledId);
        if (productOfferingBundledEntityOptional.isPresent()) {
            ProductOfferingBundledEntity productOfferingBundledEntity = productOfferingBundledEntityOptional.get();
            productOfferingBundledEntity.getProductOfferingTermEntities().clear();
            productOfferingTermRepository.findAllByNameIn(termNames).forEach(productOfferingBundledEntity::addProductOfferingTermEntity);
            productOfferingBundledRepository.save(productOfferingBundledEntity);
        }
    }


    @Transactional
    public List<ProductOfferingTerm> getTermsByProductOfferingBundledId(long productOfferingBundledId) {
        Optional<ProductOfferingBundledEntity> productOfferingBundledEntityOptional = productOfferingBundledRepository.findById(productOfferingBundledId);
        return productOfferingBundledEntityOptional.map(productOfferingBundledEntity -> productOfferingBundledEntity.getProductOfferingTermEntities().stream().map(ProductOfferingTerm::fromEntity).collect(Collectors.toList())).orElse(new ArrayList<>());
    }
}
