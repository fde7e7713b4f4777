/*
 * Keeps the set of catalog links on a product offering in line with a requested list of catalog
 * ids. update loads the offering and lets createNewProductOfferCatalogEntities delete links to
 * catalogs no longer requested and work out which requested ids are still unlinked.
 * addNewProductOfferCatalogIds then creates one link per such id, and the offering is saved.
 * Removal either deletes a single link by its own id or clears every link of one offering.
 * Not-found cases raise BaselineException with specific codes that are re-thrown unchanged; other
 * failures get generic codes.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.pojo.ProductOfferCatalog;
import com.valdetra.crmbase.repository.ProductCatalogRepository;
import com.valdetra.crmbase.repository.ProductOfferCatalogRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductOfferCatalogService {

    @Autowired
    private ProductOfferCatalogRepository productOfferCatalogRepository;

    @Autowired
    private ProductOfferingRepository productOfferingRepository;

    @Autowired
    private ProductCatalogRepository productCatalogRepository;

    /**
     * rollbackFor makes a BaselineException roll the transaction back. Link deletions already made
     * in createNewProductOfferCatalogEntities are then undone when a later requested catalog id
     * turns out to be missing and the offering is never saved.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(ProductOfferCatalog productOfferCatalog) throws BaselineException {

            List<Long> newProductOfferCatalogIds;
            try{
                Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferCatalog.getProductOfferId());
                if(!productOfferingEntityOptional.isPresent()){
                    throw new BaselineException("0100064", "The given productOffer does not exist. Can't update productOfferCatalog.");
                }
                ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
                List<ProductOfferCatalogEntity> productOfferCatalogEntities = productOfferingEntity.getProductOfferCatalogEntities();

                // A null or empty collection leaves nothing to reconcile, so every requested id
                // becomes a new link. In the other branch, existing links to catalogs 1, 2 and 3
                // with a request of [2, 4] delete the links to 1 and 3, keep 2, and return [4].
                if(productOfferCatalogEntities != null && productOfferCatalogEntities.size() > 0){
                    newProductOfferCatalogIds = createNewProductOfferCatalogEntities(productOfferCatalogEntities, productOfferCatalog);
                } else {
                    newProductOfferCatalogIds = productOfferCatalog.getProductCatalogIds();
                }

                // Kept links are not touched, so validFrom, validTo and type from the request
                // apply only to links created in this call.
                addNewProductOfferCatalogIds(newProductOfferCatalogIds, productOfferingEntity, productOfferCatalog);
                productOfferingRepository.save(productOfferingEntity);

            } catch (BaselineException e) {
                throw e;
            } catch (Exception e) {
                throw new BaselineException("0110065", "Something is wrong. Can't update productOfferCatalog.", e);
            }

    }

    // Drops existing links whose catalog is no longer requested and returns the requested catalog ids not yet linked.
    private List<Long> createNewProductOfferCatalogEntities(List<ProductOfferCatalogEntity> productOfferCatalogEntities, ProductOfferCatalog productOfferCatalog) throws BaselineException {

        List<Long> existProductOfferCatalogIds = new ArrayList<>();

        // Removing through the iterator rather than the list avoids
        // ConcurrentModificationException. It also keeps the offering's in-memory collection in
        // step with the rows deleted by id.
        ListIterator<ProductOfferCatalogEntity> productOfferCatalogEntityListIterator = productOfferCatalogEntities.listIterator();
        while(productOfferCatalogEntityListIterator.hasNext()){
            ProductOfferCatalogEntity productOfferCatalogEntity = productOfferCatalogEntityListIterator.next();
            long productCatalogId = productOfferCatalogEntity.getProductCatalogEntity().getId();
            // The long id is boxed and compared to the requested ids by Long equality. A null
            // requested list throws here and ends as the generic 0110065.
            if(!productOfferCatalog.getProductCatalogIds().contains(productCatalogId)){
                productOfferCatalogEntityListIterator.remove();
                productOfferCatalogRepository.deleteById(productOfferCatalogEntity.getId());
            } else{
                existProductOfferCatalogIds.add(productCatalogId);
            }

        }

        // Keeps the request's order and duplicates, so an unlinked id listed twice yields two new
        // links.
        return productOfferCatalog.getProductCatalogIds().stream()
                .filter(f -> !existProductOfferCatalogIds.contains(f))
                .collect(Collectors.toList());
    }

    /**
     * Each id must name an existing catalog; the first unknown one throws 0100069. Because the
     * save in update is then skipped and the transaction rolls back, links added earlier in this
     * loop are not committed.
     */
    private void addNewProductOfferCatalogIds(List<Long> newProductOfferCatalogIds, ProductOfferingEntity productOfferingEntity, ProductOfferCatalog productOfferCatalog) throws BaselineException {

        for(Long newProductOfferCatalogId : newProductOfferCatalogIds){

            Optional<ProductCatalogEntity> productCatalogEntityOptional = productCatalogRepository.findById(newProductOfferCatalogId);
            if(!productCatalogEntityOptional.isPresent()){
                throw new BaselineException("0100069", "The given productOfferCatalog does not exist. Can't add NewProductOfferCatalogIds and update productOfferCatalog.");
            }
            ProductCatalogEntity productCatalogEntity = productCatalogEntityOptional.get();

            ProductOfferCatalogEntity productOfferCatalogEntity = new ProductOfferCatalogEntity();
            productOfferCatalogEntity.setProductCatalogEntity(productCatalogEntity);
            productOfferCatalogEntity.setValidFrom(productOfferCatalog.getValidFrom());
            productOfferCatalogEntity.setValidTo(productOfferCatalog.getValidTo());
            productOfferCatalogEntity.setType(productOfferCatalog.getType());
            // All links created in one call share the request's validity window and type.
            productOfferingEntity.addProductOfferCatalogEntity(productOfferCatalogEntity);
        }
    }
    /**
     * Deletes one link by its own id, not by offering or catalog id; any failure becomes 0110072.
     */
    @Transactional
    public void remove(long productOfferCatalogId) throws BaselineException {
        try {
            productOfferCatalogRepository.deleteById(productOfferCatalogId);
        } catch (Exception e) {
            throw new BaselineException("0110072", "Something is wrong. Can't remove ProductOfferCatalog.", e);
        }
    }
    /**
     * Loads the offering first, so an unknown id gives 0100073. Each link is then deleted one by
     * one, with no save of the offering afterwards.
     */
    @Transactional
    public void removeByProductOfferId(long productOfferId) throws BaselineException {
        try {
            Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferId);

            if(!productOfferingEntityOptional.isPresent()){
                throw new BaselineException("0100073", "The given productOffer does not exist. Can't remove productOfferCatalogs by ProductOfferId.");
            }

            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            List<ProductOfferCatalogEntity> productOfferCatalogEntities = productOfferingEntity.getProductOfferCatalogEntities();

            removeProductOfferCatalogEntities(productOfferCatalogEntities);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110074", "Something is wrong. Can't remove productOfferCatalogs by ProductOfferId.", e);
        }
    }

    /**
     * Uses the same iterator removal as reconciliation, applied to every link, which leaves the
     * offering's collection empty.
     */
    private void removeProductOfferCatalogEntities(List<ProductOfferCatalogEntity> productOfferCatalogEntities){
        ListIterator<ProductOfferCatalogEntity> productOfferCatalogEntityListIterator = productOfferCatalogEntities.listIterator();

        while(productOfferCatalogEntityListIterator.hasNext()){
            ProductOfferCatalogEntity productOfferCatalogEntity = productOfferCatalogEntityListIterator.next();
            productOfferCatalogEntityListIterator.remove();
            productOfferCatalogRepository.deleteById(productOfferCatalogEntity.getId());
        }
    }
}
