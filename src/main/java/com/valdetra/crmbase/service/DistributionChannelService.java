/*
 * Manages distribution channels, each with a name and a key, through the injected
 * DistributionChannelRepository inside Spring transactions, converting between
 * DistributionChannelEntity and the DistributionChannel pojo. In update and get, a not-found error
 * raised here is rethrown with its own code. Other exceptions in every method are wrapped in a
 * BaselineException that carries the cause.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.DistributionChannelEntity;
import com.valdetra.crmbase.pojo.DistributionChannel;
import com.valdetra.crmbase.repository.DistributionChannelRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DistributionChannelService {

    @Autowired
    private DistributionChannelRepository distributionChannelRepository;

    /**
     * Builds a new entity from name and key only; any id on the input is ignored, and the
     * repository-assigned id is returned.
     */
    @Transactional
    public long add(DistributionChannel distributionChannel) throws BaselineException {
        try {
            DistributionChannelEntity distributionChannelEntity = new DistributionChannelEntity();
            distributionChannelEntity.setName(distributionChannel.getName());
            distributionChannelEntity.setKey(distributionChannel.getKey());
            return distributionChannelRepository.save(distributionChannelEntity).getId();
        } catch (Exception e) {
            throw new BaselineException("0110268", "Something is wrong. Can't add distributionChannel.", e);
        }
    }

    /**
     * Requires the channel to exist, then replaces both name and key with the input's values and
     * saves; it never inserts a missing channel.
     */
    @Transactional
    public void update(DistributionChannel distributionChannel) throws BaselineException {
        try {
            Optional<DistributionChannelEntity> distributionChannelEntityOptional = distributionChannelRepository.findById(distributionChannel.getId());
            if (!distributionChannelEntityOptional.isPresent()) {
                throw new BaselineException("0100269", "The given distributionChannel does not exist. Can't update distributionChannel.");
            }
            DistributionChannelEntity distributionChannelEntity = distributionChannelEntityOptional.get();
            distributionChannelEntity.setName(distributionChannel.getName());
            distributionChannelEntity.setKey(distributionChannel.getKey());
            distributionChannelRepository.save(distributionChannelEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110270", "Something is wrong. Can't update distributionChannel.", e);
        }
    }

    /**
     * Deletes by id without a prior lookup, so there is no separate not-found code here; whatever
     * the repository raises for the id is wrapped.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            distributionChannelRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110272", "Something is wrong. Can't remove distributionChannel.", e);
        }
    }

    /**
     * Unknown ids raise a not-found error; a found row is copied into a new pojo by convertToDTO.
     */
    @Transactional(readOnly = true)
    public DistributionChannel get(Long id) throws BaselineException {
        try {
            Optional<DistributionChannelEntity> distributionChannelEntityOptional = distributionChannelRepository.findById(id);
            if (!distributionChannelEntityOptional.isPresent()) {
                throw new BaselineException("0100273", "The given distributionChannel does not exist. Can't get distributionChannel");
            }
            return convertToDTO(distributionChannelEntityOptional.get());

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110274", "Something is wrong. Can't get distributionChannel.", e);
        }
    }

    /**
     * Maps every stored row to a pojo; an empty table gives an empty list.
     */
    @Transactional(readOnly = true)
    public List<DistributionChannel> getAll() throws BaselineException {
        try {
            return distributionChannelRepository.findAll().stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110275", "Something is wrong. Can't get all distributionChannels.", e);
        }
    }

    /**
     * Copies id, name and key field by field; shared by get and getAll so both return the same
     * shape.
     */
    private DistributionChannel convertToDTO(DistributionChannelEntity distributionChannelEntity) {
        DistributionChannel distributionChannel = new DistributionChannel();
        distributionChannel.setId(distributionChannelEntity.getId());
        distributionChannel.setName(distributionChannelEntity.getName());
        distributionChannel.setKey(distributionChannelEntity.getKey());
        return distributionChannel;
    }


}
