/*
 * Keeps a product's distribution-channel links in step with a requested list of channel ids.
 * update loads the product and deletes links whose channel is no longer requested. It then works
 * out which requested channels are still unlinked, attaches new link entities for them carrying
 * the request's validity window, and saves the product. removeByProductId drops every link of a
 * product, and remove deletes one link by its own id. The helpers edit the product's own list of
 * link entities in place while also deleting rows through the repository, so the list and the
 * stored links change together.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.DistributionChannelEntity;
import com.valdetra.crmbase.entity.ProductChannelEntity;
import com.valdetra.crmbase.entity.ProductEntity;
import com.valdetra.crmbase.pojo.ProductChannel;
import com.valdetra.crmbase.repository.DistributionChannelRepository;
import com.valdetra.crmbase.repository.ProductChannelRepository;
import com.valdetra.crmbase.repository.ProductRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductChannelService {
	@Autowired
	private ProductChannelRepository productChannelRepository;
		
	@Autowired
	private ProductRepository productRepository;
	
	@Autowired
	private DistributionChannelRepository distributionChannelRepository;
	

	@Transactional	
	public void update(ProductChannel productChannel) throws BaselineException {
		try {
			// An unknown product id gives 0100242. A null distributionChannelIds list in the
			// request fails further on with a runtime exception, which is reported as 0110243.
			Optional<ProductEntity> productEntityOptional = productRepository.findById(productChannel.getProductId());
			if (!productEntityOptional.isPresent()) {
				throw new BaselineException("0100242", "The given product does not exist. Can't update productChannel.");
			}
			
			ProductEntity productEntity = productEntityOptional.get();
			List<ProductChannelEntity> productChannelEntities = productEntity.getProductChannelEntities();
			
			
			List<Long> newProductChannelIds;
			
			// With no existing links there is nothing to reconcile, so the whole requested list is
			// treated as new.
			if (productChannelEntities.size() > 0) {
				 newProductChannelIds = createNewProductChannelEntities(productChannelEntities, productChannel);
			}
			else {
				 newProductChannelIds = productChannel.getDistributionChannelIds();
			}
			addNewProductChannelIds(newProductChannelIds, productEntity, productChannel);

			// The new links are only attached to the product in memory, and this save of the
			// product is the only save call on this path.
			productRepository.save(productEntity);
		}
		catch(BaselineException e) {
			throw e;	
		}
		catch(Exception e) {
			throw new BaselineException("0110243", "Something is wrong. Can't update productChannel." , e);
		}	
	}

	
	/**
	 * For example, suppose links exist to channels 1, 2 and 3 and the request asks for [2, 4]. The
	 * links to 1 and 3 are removed and deleted, 2 is recorded as kept, and [4] is returned as the
	 * ids still to link. Kept links keep their existing validity dates, since only new links get
	 * the request's dates.
	 */
	private List<Long> createNewProductChannelEntities(List<ProductChannelEntity> productChannelEntities,	ProductChannel productChannel) throws BaselineException {
		
		List<Long> existProductChannelIds = new ArrayList<>();
		
		ListIterator<ProductChannelEntity> productChannelEntityListIterator = productChannelEntities.listIterator();
		while (productChannelEntityListIterator.hasNext()) {
			ProductChannelEntity productChannelEntity = productChannelEntityListIterator.next();
			long distributionChannelId = productChannelEntity.getDistributionChannelEntity().getId();
			
			if (!productChannel.getDistributionChannelIds().contains(distributionChannelId)) {
				// Removal goes through the iterator so the list can shrink while it is being
				// walked, without a ConcurrentModificationException.
				productChannelEntityListIterator.remove();
				// Deletes by the link's own id, not by the channel id.
				productChannelRepository.deleteById(productChannelEntity.getId());
			}
			else
				existProductChannelIds.add(distributionChannelId);
		}
		
		return productChannel.getDistributionChannelIds().stream().filter(f -> !existProductChannelIds.contains(f)).collect(Collectors.toList());	
	}
	
	
	private void addNewProductChannelIds(List<Long> newProductChannelIds, ProductEntity  productEntity, ProductChannel productChannel)
					throws BaselineException {
		
		for (Long newProductChannelId : newProductChannelIds) {
			Optional<DistributionChannelEntity> distributionChannelEntityOptional = distributionChannelRepository.findById(newProductChannelId);
			// The first requested channel that does not exist stops the loop with 0100245. Any
			// links attached before it were only added in memory.
			if (!distributionChannelEntityOptional.isPresent()) {
				throw new BaselineException("0100245", "The given distributionChannel does not exist. Can't add NewProductChannelIds and update productChannel.");
			}
			
			DistributionChannelEntity distributionChannelEntity = distributionChannelEntityOptional.get();
			

			ProductChannelEntity productChannelEntity = new ProductChannelEntity();
			productChannelEntity.setDistributionChannelEntity(distributionChannelEntity);
			// Every new link gets the same validFrom and validTo, taken from the request.
			productChannelEntity.setValidFrom(productChannel.getValidFrom());
			productChannelEntity.setValidTo(productChannel.getValidTo());		
			productEntity.addProductChannelEntity(productChannelEntity);
		}
	}	

	
	@Transactional	
	public void remove(long productChannelId) throws BaselineException {
		try {
			// No existence check is made first, and any repository failure is reported as 0110248.
			productChannelRepository.deleteById(productChannelId);	
		}
		catch(Exception e) {
			throw new BaselineException("0110248", "Something is wrong. Can't remove ProductChannel." , e);
		}
	}
	
	@Transactional
	public void removeByProductId(long productId) throws BaselineException {
		try {
			Optional<ProductEntity> productEntityOptional = productRepository.findById(productId);
			if (!productEntityOptional.isPresent()) {
				throw new BaselineException("0100249", "The given product does not exist. Can't remove productChannels by ProductId.");
			}
			
			ProductEntity productEntity = productEntityOptional.get();
			List<ProductChannelEntity> productChannelEntities = productEntity.getProductChannelEntities();
			// Only the repository deletes store the change, and the product itself is not saved
			// afterwards.
			removeProductChannelEntities(productChannelEntities);
		}
		catch(BaselineException e) {
			throw e;
		}
		catch(Exception e) {
			throw new BaselineException("0110250", "Something is wrong. Can't remove productChannels by ProductId." , e);
		}
	}
	
	/**
	 * Empties the given list through its iterator, deleting each link row by id as it goes. An
	 * empty list does nothing.
	 */
	private void removeProductChannelEntities(List<ProductChannelEntity> productChannelEntities) {
		ListIterator<ProductChannelEntity> productChannelEntityListIterator = productChannelEntities.listIterator();
        while (productChannelEntityListIterator.hasNext()) {
        		ProductChannelEntity productChannelEntity = productChannelEntityListIterator.next();
        		productChannelEntityListIterator.remove();
        		productChannelRepository.deleteById(productChannelEntity.getId()); 		
        }		
	}
}
