/*
 * Keeps the set of distribution channel links on a product offering in line with a requested list
 * of channel ids. update loads the offering and lets createNewProductOfferChannelEntities delete
 * links to channels no longer requested and return the requested ids still unlinked.
 * addNewProductOfferChannelIds then creates one link per such id, and the offering is saved.
 * Removal either deletes a single link by its own id or clears every link of one offering.
 * Not-found cases raise BaselineException with specific codes that are re-thrown unchanged; other
 * failures get generic codes.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.DistributionChannelEntity;
import com.valdetra.crmbase.entity.ProductOfferChannelEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.pojo.ProductOfferChannel;
import com.valdetra.crmbase.repository.DistributionChannelRepository;
import com.valdetra.crmbase.repository.ProductOfferChannelRepository;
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
public class ProductOfferChannelService {

    @Autowired
    private ProductOfferChannelRepository productOfferChannelRepository;

    @Autowired
    private ProductOfferingRepository productOfferingRepository;

    @Autowired
    private DistributionChannelRepository distributionChannelRepository;

    /**
     * rollbackFor makes a BaselineException roll the transaction back. Channel links already
     * deleted during reconciliation are then undone when a later requested channel id is unknown
     * and the save is skipped.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(ProductOfferChannel productOfferChannel) throws BaselineException {

            List<Long> newProductOfferChannelIds;
            try{
                Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferChannel.getProductOfferId());
                if(!productOfferingEntityOptional.isPresent()){
                    throw new BaselineException("0100061", "The given productOffer does not exist. Can't update productOfferChannel.");
                }
                ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
                List<ProductOfferChannelEntity> productOfferChannelEntities = productOfferingEntity.getProductOfferChannelEntities();

                // Only the size is checked here, so a null channel collection throws and is
                // reported as 0110063. For example, existing links to channels 5 and 6 with a
                // request of [6, 7] delete the link to 5, keep 6, and return [7]; an empty
                // collection instead makes every requested id new.
                if(productOfferChannelEntities.size() > 0){
                    newProductOfferChannelIds = createNewProductOfferChannelEntities(productOfferChannelEntities, productOfferChannel);
                } else {
                    newProductOfferChannelIds = productOfferChannel.getDistributionChannelIds();
                }

                // Kept links are not touched, so the request's validFrom and validTo apply only to
                // links created in this call.
                addNewProductOfferChannelIds(newProductOfferChannelIds, productOfferingEntity, productOfferChannel);
                productOfferingRepository.save(productOfferingEntity);

            } catch (BaselineException e) {
                throw e;
            } catch (Exception e) {
                throw new BaselineException("0110063", "Something is wrong. Can't update productOfferChannel.", e);
            }

    }

    // Drops existing links whose channel is no longer requested and returns the requested channel ids not yet linked.
    private List<Long> createNewProductOfferChannelEntities(List<ProductOfferChannelEntity> productOfferChannelEntities, ProductOfferChannel productOfferChannel) throws BaselineException {

         List<Long> existProductOfferChannelIds = new ArrayList<>();

        // Removing through the iterator avoids ConcurrentModificationException and keeps the
        // offering's in-memory collection in step with the rows deleted by id.
        ListIterator<ProductOfferChannelEntity> productOfferChannelEntityListIterator = productOfferChannelEntities.listIterator();
        while(productOfferChannelEntityListIterator.hasNext()){
            ProductOfferChannelEntity productOfferChannelEntity = productOfferChannelEntityListIterator.next();
            long distributionChannelId = productOfferChannelEntity.getDistributionChannelEntity().getId();
            // The long id is boxed and compared to the requested ids by Long equality. A null
            // requested list throws here and ends as the generic 0110063.
            if(!productOfferChannel.getDistributionChannelIds().contains(distributionChannelId)){
                productOfferChannelEntityListIterator.remove();
                productOfferChannelRepository.deleteById(productOfferChannelEntity.getId());
            } else{
                existProductOfferChannelIds.add(distributionChannelId);
            }

        }

        // Keeps the request's order and duplicates, so an unlinked id listed twice yields two new
        // links.
        return productOfferChannel.getDistributionChannelIds().stream()
                .filter(f -> !existProductOfferChannelIds.contains(f))
                .collect(Collectors.toList());
    }

    /**
     * Each id must name an existing distribution channel; the first unknown one throws 0100062.
     * The save in update is then skipped and the transaction rolls back, so no link from this loop
     * is committed.
     */
    private void addNewProductOfferChannelIds(List<Long> newProductOfferChannelIds, ProductOfferingEntity productOfferingEntity, ProductOfferChannel productOfferChannel) throws BaselineException {

        for(Long newProductOfferChannelId : newProductOfferChannelIds){

            Optional<DistributionChannelEntity> distributionChannelEntityOptional = distributionChannelRepository.findById(newProductOfferChannelId);
            if(!distributionChannelEntityOptional.isPresent()){
                throw new BaselineException("0100062", "The given distributionChannel does not exist. Can't add NewProductOfferChannelIds and update productOfferChannel.");
            }
            DistributionChannelEntity distributionChannelEntity = distributionChannelEntityOptional.get();

            ProductOfferChannelEntity productOfferChannelEntity = new ProductOfferChannelEntity();
            productOfferChannelEntity.setDistributionChannelEntity(distributionChannelEntity);
            productOfferChannelEntity.setValidFrom(productOfferChannel.getValidFrom());
            productOfferChannelEntity.setValidTo(productOfferChannel.getValidTo());
            // Each new link takes only validFrom and validTo from the request; no type is set on
            // channel links.
            productOfferingEntity.addProductOfferChannelEntity(productOfferChannelEntity);
        }
    }
    /**
     * Deletes one channel link by its own id; any failure becomes 0110058.
     */
    @Transactional
    public void remove(long productOfferChannelId) throws BaselineException {
        try {
            productOfferChannelRepository.deleteById(productOfferChannelId);
        } catch (Exception e) {
            throw new BaselineException("0110058", "Something is wrong. Can't remove ProductOfferChannel.", e);
        }
    }
    /**
     * Loads the offering first, so an unknown id gives 0100059. Every channel link is then deleted
     * one by one, with no save of the offering afterwards.
     */
    @Transactional
    public void removeByProductOfferId(long productOfferId) throws BaselineException {
        try {

            Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOfferId);

            if(!productOfferingEntityOptional.isPresent()){
                throw new BaselineException("0100059", "The given productOffer does not exist. Can't remove productOfferChannels byProductOfferId.");
            }

            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            List<ProductOfferChannelEntity> productOfferChannelEntities = productOfferingEntity.getProductOfferChannelEntities();
            removeProductOfferChannelEntities(productOfferChannelEntities);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110060", "Something is wrong. Can't remove productOfferChannels by yProductOfferId.", e);
        }
    }

    /**
     * Removes each link from the collection through the iterator and deletes its row, which leaves
     * the offering with no channel links.
     */
    private void removeProductOfferChannelEntities(List<ProductOfferChannelEntity> productOfferChannelEntities){
        ListIterator<ProductOfferChannelEntity> productOfferChannelEntityListIterator = productOfferChannelEntities.listIterator();

        while(productOfferChannelEntityListIterator.hasNext()){
            ProductOfferChannelEntity productOfferChannelEntity = productOfferChannelEntityListIterator.next();
            productOfferChannelEntityListIterator.remove();
            productOfferChannelRepository.deleteById(productOfferChannelEntity.getId());
        }
    }
}
