/*
 * Adds, lists, looks up by name and removes product offer statuses through
 * ProductOfferStatusRepository, converting between the ProductOfferStatus transfer object and
 * ProductOfferStatusEntity. Each public method runs in its own transaction and turns any failure
 * into a BaselineException with a method-specific code. add converts and then saves, while getAll
 * maps every stored entity back through convertToDTO.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductOfferStatusEntity;
import com.valdetra.crmbase.pojo.ProductOfferStatus;
import com.valdetra.crmbase.repository.ProductOfferStatusRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductOfferStatusService {


  @Autowired
  private ProductOfferStatusRepository productOfferStatusRepository;


  @Transactional
  public long add(ProductOfferStatus productOfferStatus) throws BaselineException {
    // A BaselineException from convertToEntity is rethrown unchanged so the caller sees 0100326 for a
    // missing name. Any other failure is wrapped as 0110323 with its cause.
    try {
      ProductOfferStatusEntity productOfferStatusEntity = this.convertToEntity(productOfferStatus);
      // The id is read from the instance that save returns, which carries the generated key.
      return productOfferStatusRepository.save(productOfferStatusEntity).getId();
    } catch (BaselineException e) {
      throw e;
    } catch (Exception e) {
      throw new BaselineException("0110323", "Something is wrong. Can't add productOfferStatus.", e);
    }

  }

  @Transactional(readOnly = true)
  public List<ProductOfferStatus> getAll() throws BaselineException {
    try {
      return productOfferStatusRepository.findAll().stream().map(this::convertToDTO).
        collect(Collectors.toList());
    } catch (Exception e) {
      // The original exception is not attached to this BaselineException, so only the code and
      // message reach the caller.
      throw new BaselineException("0110324", "Something is wrong. Can't get all ProductOfferStatus.");
    }
  }

  @Transactional(readOnly = true)
  public Long getByName(String name) throws BaselineException {
    try {
      // If no row has this name, the lookup yields null and the resulting NullPointerException is
      // reported as 0100396, the same code as a database failure.
      return productOfferStatusRepository.findByName(name).getId();
    } catch (Exception e) {
      throw new BaselineException("0100396", "Something is wrong. Can't get ProductOfferStatusId by name.");
    }

  }

  @Transactional
  public void remove(long id) throws BaselineException {
    try {
      productOfferStatusRepository.deleteById(id);
    } catch (Exception e) {
      // Any failure from deleteById is wrapped with its cause as 0110325.
      throw new BaselineException("0110325", "Something is wrong. Can't remove ProductOfferStatus.", e);
    }
  }


  private ProductOfferStatusEntity convertToEntity(ProductOfferStatus productOfferStatus) throws BaselineException {

    // Only the name is copied from the input and no id is set on the new entity.
    ProductOfferStatusEntity productOfferStatusEntity = new ProductOfferStatusEntity();
    // Only null is rejected here. An empty name passes through and is stored.
    if (productOfferStatus.getName() == null)
      throw new BaselineException("0100326", "should insert name for productOfferStatus. Can't add productOfferStatus.");

    productOfferStatusEntity.setName(productOfferStatus.getName());
    return productOfferStatusEntity;

  }

  /**
   * Copies both id and name, so list results carry the stored keys.
   */
  private ProductOfferStatus convertToDTO(ProductOfferStatusEntity productOfferStatusEntity) {

    ProductOfferStatus productOfferStatus = new ProductOfferStatus();
    productOfferStatus.setId(productOfferStatusEntity.getId());
    productOfferStatus.setName(productOfferStatusEntity.getName());
    return productOfferStatus;

  }
}
