/*
 * CRUD service for product catalog records that copies the same seven fields (name, image URL,
 * order, description, two reserved values and type) between the ProductCatalog DTO and its entity.
 * Writes run in transactions and reads in read-only ones. List results are sorted ascending by the
 * order field, and one overload keeps only catalogs linked to a given product offering. Unexpected
 * failures become BaselineException with a per-method code, while not-found errors are rethrown
 * unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductCatalogEntity;
import com.valdetra.crmbase.pojo.ProductCatalog;
import com.valdetra.crmbase.repository.ProductCatalogRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductCatalogService {
	@Autowired
	private ProductCatalogRepository productCatalogRepository;

	@Transactional
	public long add(ProductCatalog productCatalog) throws BaselineException {
		try {
			// The DTO's id is not copied, so the entity is built without one, and the id returned
			// is the one read from the saved entity.
			ProductCatalogEntity productCatalogEntity = new ProductCatalogEntity();
			productCatalogEntity.setName(productCatalog.getName());
			productCatalogEntity.setImageUrl(productCatalog.getImageUrl());
			productCatalogEntity.setOrder(productCatalog.getOrder());
			productCatalogEntity.setDescription(productCatalog.getDescription());
			productCatalogEntity.setReserved1(productCatalog.getReserved1());
			productCatalogEntity.setReserved2(productCatalog.getReserved2());
			productCatalogEntity.setType(productCatalog.getType());
			return productCatalogRepository.save(productCatalogEntity).getId();
		} catch (Exception e) {
			throw new BaselineException("0110276", "Something is wrong. Can't add productCatalog.", e);
		}
	}

	@Transactional
	public void update(ProductCatalog productCatalog) throws BaselineException {
		try {
			Optional<ProductCatalogEntity> productCatalogEntityOptional = productCatalogRepository
					.findById(productCatalog.getId());
			if (!productCatalogEntityOptional.isPresent()) {
				throw new BaselineException("0100277",
						"The given productCatalog does not exist. Can't update productCatalog.");
			}
			ProductCatalogEntity productCatalogEntity = productCatalogEntityOptional.get();
			// Every field is replaced from the DTO, so a caller has to send the whole record
			// rather than only the changed fields.
			productCatalogEntity.setName(productCatalog.getName());
			productCatalogEntity.setImageUrl(productCatalog.getImageUrl());
			productCatalogEntity.setOrder(productCatalog.getOrder());
			productCatalogEntity.setDescription(productCatalog.getDescription());
			productCatalogEntity.setReserved1(productCatalog.getReserved1());
			productCatalogEntity.setReserved2(productCatalog.getReserved2());
			productCatalogEntity.setType(productCatalog.getType());
			productCatalogRepository.save(productCatalogEntity);
		} catch (BaselineException e) {
			throw e;
		} catch (Exception e) {
			throw new BaselineException("0110278", "Something is wrong. Can't update productCatalog.", e);
		}
	}

	@Transactional
	public void remove(long productCatalogId) throws BaselineException {
		try {
			// No existence check is made first, and any repository failure is reported as 0110279.
			productCatalogRepository.deleteById(productCatalogId);
		} catch (Exception e) {
			throw new BaselineException("0110279", "Something is wrong. Can't remove productCatalog.", e);
		}
	}

	@Transactional(readOnly = true)
	public ProductCatalog get(Long id) throws BaselineException {
		try {
			// Spring Data's findById rejects a null id with an exception, which this method
			// reports as 0110281.
			Optional<ProductCatalogEntity> productCatalogEntityOptional = productCatalogRepository.findById(id);
			if (!productCatalogEntityOptional.isPresent()) {
				throw new BaselineException("0100280",
						"The given productCatalog does not exist. Can't get productCatalog");
			}
			return convertToDTO(productCatalogEntityOptional.get());

		} catch (BaselineException e) {
			throw e;
		} catch (Exception e) {
			throw new BaselineException("0110281", "Something is wrong. Can't get productCatalog.", e);
		}
	}

	@Transactional(readOnly = true)
	public List<ProductCatalog> getAll() throws BaselineException {
		try {
			// The query itself sorts by the order field, ascending, and with no rows the result is
			// an empty list.
			return productCatalogRepository.findAllByOrderByOrderAsc().stream().map(this::convertToDTO)
					.collect(Collectors.toList());
		} catch (Exception e) {
			throw new BaselineException("0110282", "Something is wrong. Can't get all productCatalogs.", e);
		}
	}
	
	@Transactional(readOnly = true)
	public List<ProductCatalog> getAll(Long offerId) throws BaselineException {
		try {
			// The derived query walks from each catalog through its product offer catalog links to
			// the offering's id, so only catalogs joined to that offering are returned, still
			// sorted by order. Failures are reported with the same code, 0110282, as the
			// no-argument overload.
			return productCatalogRepository.findAllByProductOfferCatalogEntities_ProductOfferingEntity_IdOrderByOrderAsc(offerId).stream()
					.map(this::convertToDTO)
					.collect(Collectors.toList());
		} catch (Exception e) {
			throw new BaselineException("0110282", "Something is wrong. Can't get all productCatalogs.", e);
		}
	}

	/**
	 * Copies the id as well as the seven fields written by add and update.
	 */
	private ProductCatalog convertToDTO(ProductCatalogEntity productCatalogEntity) {
		ProductCatalog productCatalog = new ProductCatalog();
		productCatalog.setId(productCatalogEntity.getId());
		productCatalog.setName(productCatalogEntity.getName());
		productCatalog.setImageUrl(productCatalogEntity.getImageUrl());
		productCatalog.setOrder(productCatalogEntity.getOrder());
		productCatalog.setDescription(productCatalogEntity.getDescription());
		productCatalog.setReserved1(productCatalogEntity.getReserved1());
		productCatalog.setReserved2(productCatalogEntity.getReserved2());
		productCatalog.setType(productCatalogEntity.getType());
		return productCatalog;
	}

}
