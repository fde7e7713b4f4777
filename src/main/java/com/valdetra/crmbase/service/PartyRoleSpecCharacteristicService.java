/*
 * Manages party role specification characteristics in Spring Data repositories by converting
 * between the characteristic and value models and their entities in both directions. Add, update,
 * get and remove run one repository call per request, and the private convertToDTO overloads build
 * the returned models. Every public method except the sync method wraps unexpected exceptions in a
 * BaselineException with a fixed code, and passes BaselineExceptions raised inside it through
 * unchanged. checkOrUpdatePartyRoleSpecCharacteristic finds a characteristic by name or creates
 * it, then brings its description, value type and value strings in line with the arguments.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristic;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.pojo.UnitOfMeasure;
import com.valdetra.crmbase.pojo.ValueType;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A Spring singleton whose only state is the three injected repositories, so calls share no
 * per-request data.
 */
@Service
public class PartyRoleSpecCharacteristicService {

	/**
	 * Used for save, findById, findFirstByName, findAll and deleteById on characteristics; values
	 * are stored through their parent characteristic.
	 */
	@Autowired
	private PartyRoleSpecCharacteristicRepository partyRoleSpecCharacteristicRepository;

	/**
	 * Used only for getOne, which supplies unit references for converted values.
	 */
	@Autowired
	private UnitOfMeasureRepository unitOfMeasureRepository;

	/**
	 * Resolves value types by id in convertToEntity and by name in the sync method.
	 */
	@Autowired
	private ValueTypeRepository valueTypeRepository;

	/**
	 * Builds a new entity graph from the model, saves it and returns the id read from the entity
	 * that save returns.
	 */
	@Transactional
	public long add(PartyRoleSpecCharacteristic partyRoleSpecCharacteristic) throws BaselineException {
		try {
			PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = convertToEntity(partyRoleSpecCharacteristic);
			partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicRepository.save(partyRoleSpecCharacteristicEntity);
			return partyRoleSpecCharacteristicEntity.getId();
		} catch (BaselineException x) {
			throw x;
		} catch (Exception x) {
			throw new BaselineException("0110166", "Something is wrong. Can't add PartyRoleSpecCharacteristic.", x);
		}
	}

	/**
	 * There is no existence check here, unlike update and get, so any exception from deleteById
	 * surfaces only as code 0110168.
	 */
	@Transactional
	public void remove(long id) throws BaselineException {
		try {
			partyRoleSpecCharacteristicRepository.deleteById(id);
		} catch (Exception x) {
			throw new BaselineException("0110168", "Something is wrong. Can't remove PartyRoleCharacteristic.", x);
		}
	}

	/**
	 * Loads the stored entity and overwrites its scalar fields in place. The value type and the
	 * value collection are left exactly as stored.
	 */
	@Transactional
	public void update(PartyRoleSpecCharacteristic partyRoleSpecCharacteristic) throws BaselineException {
		try {
			Optional<PartyRoleSpecCharacteristicEntity> partyRoleSpecCharacteristicOptional = partyRoleSpecCharacteristicRepository
					.findById(partyRoleSpecCharacteristic.getId());
			// A missing id raises code 0100169, which the first catch passes through unchanged.
			if (!partyRoleSpecCharacteristicOptional.isPresent()) {
				throw new BaselineException("0100169",
						"The given PartyRoleSpecCharacteristic does not exist. Can't update PartyRoleSpecCharacteristic");
			}
			PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicOptional.get();
			partyRoleSpecCharacteristicEntity.setName(partyRoleSpecCharacteristic.getName());
			partyRoleSpecCharacteristicEntity.setConfigurable(partyRoleSpecCharacteristic.isConfigurable());
			partyRoleSpecCharacteristicEntity.setDescription(partyRoleSpecCharacteristic.getDescription());
			partyRoleSpecCharacteristicEntity.setExtensible(partyRoleSpecCharacteristic.isExtensible());
			partyRoleSpecCharacteristicEntity.setMaxCardinality(partyRoleSpecCharacteristic.getMaxCardinality());
			partyRoleSpecCharacteristicEntity.setMinCardinality(partyRoleSpecCharacteristic.getMinCardinality());
			// The model's unique flag is stored in the entity's distinctive field; convertToEntity
			// and convertToDTO use the same pairing.
			partyRoleSpecCharacteristicEntity.setDistinctive(partyRoleSpecCharacteristic.isUnique());
			partyRoleSpecCharacteristicEntity.setValidTo(partyRoleSpecCharacteristic.getValidTo());
			partyRoleSpecCharacteristicEntity.setValidFrom(partyRoleSpecCharacteristic.getValidFrom());

			partyRoleSpecCharacteristicRepository.save(partyRoleSpecCharacteristicEntity);
		} catch (BaselineException x) {
			throw x;
		} catch (Exception x) {
			throw new BaselineException("0110170", "Something is wrong. Can't update PartyRoleSpecCharacteristic.", x);
		}
	}

	/**
	 * Returns null when no characteristic has the name, where get throws instead. With duplicate
	 * names only the row findFirstByName picks is returned.
	 */
	@Transactional(readOnly = true)
	public PartyRoleSpecCharacteristic getByName(String name) throws BaselineException {
		try {
			PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicRepository.findFirstByName(name);
			if (partyRoleSpecCharacteristicEntity == null) {
				return null;
			}
			return convertToDTO(partyRoleSpecCharacteristicEntity);
		} catch (Exception x) {
			// Shares code 0110097 with getAll, so the code alone does not tell which read failed.
			throw new BaselineException("0110097", "Something is wrong. Can't get productCharacteristic.", x);
		}
	}


	/**
	 * Converts every stored characteristic, values included; an empty table gives an empty list.
	 */
	@Transactional(readOnly = true)
	public List<PartyRoleSpecCharacteristic> getAll() throws BaselineException {
		try {
			List<PartyRoleSpecCharacteristicEntity> partyRoleSpecCharacteristicEntities=partyRoleSpecCharacteristicRepository
					.findAll();

			return partyRoleSpecCharacteristicEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
		} catch (Exception x) {
			throw new BaselineException("0110097", "Something is wrong. Can't get productCharacteristic.", x);
		}
	}



	/**
	 * An unknown id raises code 0100171 rather than returning null.
	 */
	@Transactional(readOnly = true)
	public PartyRoleSpecCharacteristic get(Long id) throws BaselineException {
		try {
			Optional<PartyRoleSpecCharacteristicEntity>
				partyRoleSpecCharacteristicOptional = partyRoleSpecCharacteristicRepository.findById(id);
			if (!partyRoleSpecCharacteristicOptional.isPresent()) {
				throw new BaselineException("0100171",
						"The given PartyRoleSpecCharacteristic does not exist. Can't get PartyRoleSpecCharacteristic");
			}
			PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicOptional
					.get();
			return convertToDTO(partyRoleSpecCharacteristicEntity);
		} catch (BaselineException x) {
			throw x;
		} catch (Exception x) {
			throw new BaselineException("0110172", "Something is wrong. Can't get PartyRoleCharacteristic.", x);
		}
	}

	/**
	 * Copies the scalar fields and then converts the value type and each value through the
	 * overloads below. Java picks the overload from the argument's static type.
	 */
	private PartyRoleSpecCharacteristic convertToDTO(
			PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity) {
		PartyRoleSpecCharacteristic partyRoleSpecCharacteristic = new PartyRoleSpecCharacteristic();

		partyRoleSpecCharacteristic.setId(partyRoleSpecCharacteristicEntity.getId());
		partyRoleSpecCharacteristic.setName(partyRoleSpecCharacteristicEntity.getName());
		partyRoleSpecCharacteristic.setConfigurable(partyRoleSpecCharacteristicEntity.getConfigurable());
		partyRoleSpecCharacteristic.setDescription(partyRoleSpecCharacteristicEntity.getDescription());
		partyRoleSpecCharacteristic.setExtensible(partyRoleSpecCharacteristicEntity.getExtensible());
		partyRoleSpecCharacteristic.setMaxCardinality(partyRoleSpecCharacteristicEntity.getMaxCardinality());
		partyRoleSpecCharacteristic.setMinCardinality(partyRoleSpecCharacteristicEntity.getMinCardinality());
		partyRoleSpecCharacteristic.setUnique(partyRoleSpecCharacteristicEntity.getDistinctive());
		partyRoleSpecCharacteristic.setValidFrom(partyRoleSpecCharacteristicEntity.getValidFrom());
		partyRoleSpecCharacteristic.setValidTo(partyRoleSpecCharacteristicEntity.getValidTo());

		partyRoleSpecCharacteristic.setValueType(convertToDTO(partyRoleSpecCharacteristicEntity.getValueTypeEntity()));

		List<PartyRoleSpecCharacteristicValue> partyRoleSpecCharacteristicValues = new ArrayList<>();
		// Values keep the iteration order of the entity's collection.
		for (PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity : partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities()) {
			PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue = convertToDTO(
					partyRoleSpecCharacteristicValueEntity);
			partyRoleSpecCharacteristicValues.add(partyRoleSpecCharacteristicValue);
		}
		partyRoleSpecCharacteristic.setPartyRoleSpecCharacteristicValues(partyRoleSpecCharacteristicValues);

		return partyRoleSpecCharacteristic;
	}

	/**
	 * Builds an entity graph without saving it; the model's value type is looked up by id, and
	 * each value becomes a fresh value entity.
	 */
	private PartyRoleSpecCharacteristicEntity convertToEntity(
			PartyRoleSpecCharacteristic partyRoleSpecCharacteristic) throws BaselineException {
		PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = new PartyRoleSpecCharacteristicEntity();

		// The model's id is copied as given, so add forwards whatever id the caller set.
		partyRoleSpecCharacteristicEntity.setId(partyRoleSpecCharacteristic.getId());
		partyRoleSpecCharacteristicEntity.setName(partyRoleSpecCharacteristic.getName());
		partyRoleSpecCharacteristicEntity.setConfigurable(partyRoleSpecCharacteristic.isConfigurable());
		partyRoleSpecCharacteristicEntity.setDescription(partyRoleSpecCharacteristic.getDescription());
		partyRoleSpecCharacteristicEntity.setExtensible(partyRoleSpecCharacteristic.isExtensible());
		partyRoleSpecCharacteristicEntity.setMaxCardinality(partyRoleSpecCharacteristic.getMaxCardinality());
		partyRoleSpecCharacteristicEntity.setMinCardinality(partyRoleSpecCharacteristic.getMinCardinality());
		partyRoleSpecCharacteristicEntity.setDistinctive(partyRoleSpecCharacteristic.isUnique());
		partyRoleSpecCharacteristicEntity.setValidTo(partyRoleSpecCharacteristic.getValidTo());
		partyRoleSpecCharacteristicEntity.setValidFrom(partyRoleSpecCharacteristic.getValidFrom());

		// A value type id with no row stops the conversion with code 0100173 before any value is
		// converted.
		Optional<ValueTypeEntity> valueTypeOptional = valueTypeRepository.findById(partyRoleSpecCharacteristic.getValueTypeId());
		if (!valueTypeOptional.isPresent()) {
			throw new BaselineException("0100173",
					"The given valueType does not exist. Can't get valueType");
		}
		partyRoleSpecCharacteristicEntity.setValueTypeEntity(valueTypeOptional.get());

		List<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueEntities = new ArrayList<>();
		// Each converted value is handed to addPartyRoleSpecCharacteristicValueEntity and also
		// gathered into a separate list. That list is then set as the entity's value collection.
		for (PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue : partyRoleSpecCharacteristic.getPartyRoleSpecCharacteristicValues()) {

			PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = convertDTOToEntity(partyRoleSpecCharacteristicValue);
			partyRoleSpecCharacteristicEntity.addPartyRoleSpecCharacteristicValueEntity(partyRoleSpecCharacteristicValueEntity);
			partyRoleSpecCharacteristicValueEntities.add(partyRoleSpecCharacteristicValueEntity);

		}
		partyRoleSpecCharacteristicEntity.setPartyRoleSpecCharacteristicValueEntities(partyRoleSpecCharacteristicValueEntities);

		return partyRoleSpecCharacteristicEntity;
	}


	/**
	 * No id is copied, so every value produced here is a new entity.
	 */
	private PartyRoleSpecCharacteristicValueEntity convertDTOToEntity(
		PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue) throws BaselineException {
		PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = new PartyRoleSpecCharacteristicValueEntity();


		partyRoleSpecCharacteristicValueEntity.setDefault(partyRoleSpecCharacteristicValue.getDefaultValue());
		partyRoleSpecCharacteristicValueEntity.setRange_interval(partyRoleSpecCharacteristicValue.getRange_interval());
		partyRoleSpecCharacteristicValueEntity.setValidFrom(partyRoleSpecCharacteristicValue.getValidFrom());
		partyRoleSpecCharacteristicValueEntity.setValidTo(partyRoleSpecCharacteristicValue.getValidTo());
		partyRoleSpecCharacteristicValueEntity.setValue(partyRoleSpecCharacteristicValue.getValue());
		partyRoleSpecCharacteristicValueEntity.setValue_from(partyRoleSpecCharacteristicValue.getValue_from());
		partyRoleSpecCharacteristicValueEntity.setValue_to(partyRoleSpecCharacteristicValue.getValue_to());

		// getOne returns a lazy reference without querying, so an unknown unit id is not detected
		// here, only when the reference is first used or flushed. A unit id of 0 means no unit.
		partyRoleSpecCharacteristicValueEntity.setUnitOfMeasureEntity(partyRoleSpecCharacteristicValue.getUnitOfMeasureId() == 0 ? null : unitOfMeasureRepository.getOne(partyRoleSpecCharacteristicValue.getUnitOfMeasureId()));

		return partyRoleSpecCharacteristicValueEntity;
	}

	/**
	 * Copies the value fields including its id. The unit is set only when the entity has one,
	 * otherwise the model's unit stays at its default.
	 */
	private PartyRoleSpecCharacteristicValue convertToDTO(
			PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {
		PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue = new PartyRoleSpecCharacteristicValue();

		partyRoleSpecCharacteristicValue.setValue(partyRoleSpecCharacteristicValueEntity.getValue());
		partyRoleSpecCharacteristicValue.setDefaultValue(partyRoleSpecCharacteristicValueEntity.getDefault());
		partyRoleSpecCharacteristicValue.setId(partyRoleSpecCharacteristicValueEntity.getId());
		partyRoleSpecCharacteristicValue.setValue_to(partyRoleSpecCharacteristicValueEntity.getValue_to());
		partyRoleSpecCharacteristicValue.setValue_from(partyRoleSpecCharacteristicValueEntity.getValue_from());
		partyRoleSpecCharacteristicValue.setValidTo(partyRoleSpecCharacteristicValueEntity.getValidTo());
		partyRoleSpecCharacteristicValue.setValidFrom(partyRoleSpecCharacteristicValueEntity.getValidFrom());
		partyRoleSpecCharacteristicValue.setRange_interval(partyRoleSpecCharacteristicValueEntity.getRange_interval());

		if(partyRoleSpecCharacteristicValueEntity.getUnitOfMeasureEntity()!=null){
			partyRoleSpecCharacteristicValue.setUnitOfMeasure(convertToDTO(partyRoleSpecCharacteristicValueEntity.getUnitOfMeasureEntity()));
		}

		return partyRoleSpecCharacteristicValue;
	}

	/**
	 * Maps only id and name.
	 */
	private UnitOfMeasure convertToDTO(UnitOfMeasureEntity unitOfMeasureEntity) {
		UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
		unitOfMeasure.setId(unitOfMeasureEntity.getId());
		unitOfMeasure.setName(unitOfMeasureEntity.getName());
		return unitOfMeasure;
	}

	/**
	 * Maps only id and name.
	 */
	private ValueType convertToDTO(ValueTypeEntity valueTypeEntity) {
		ValueType valueType = new ValueType();
		valueType.setId(valueTypeEntity.getId());
		valueType.setName(valueTypeEntity.getName());
		return valueType;
	}

	@Transactional
	public void checkOrUpdatePartyRoleSpecCharacteristic(String name, String description, String valueType, List<SpecificationCharValueModel> values) {
		boolean isChanged=false;

		PartyRoleSpecCharacteristicEntity partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicRepository.findFirstByName(
			name);

		// A new entity gets validFrom set to now and an empty value list, so the streams below can
		// run on it.
		if (partyRoleSpecCharacteristicEntity == null) {
			partyRoleSpecCharacteristicEntity = new PartyRoleSpecCharacteristicEntity();
			partyRoleSpecCharacteristicEntity.setValidFrom(new Date());
			partyRoleSpecCharacteristicEntity.setPartyRoleSpecCharacteristicValueEntities(new ArrayList<>());
		}


		if (partyRoleSpecCharacteristicEntity.getName() == null
			|| !partyRoleSpecCharacteristicEntity.getName().equals(name)) {
			partyRoleSpecCharacteristicEntity.setName(name);
			isChanged = true;
		}

		// A stored null description always counts as a change, even when the argument is also
		// null, so such a characteristic is saved again on every sync.
		if (partyRoleSpecCharacteristicEntity.getDescription() == null
			|| !partyRoleSpecCharacteristicEntity.getDescription().equals(description)) {
			partyRoleSpecCharacteristicEntity.setDescription(description);
			isChanged = true;
		}

		// findFirstByName yields null when no value type has that name, and the sync stops there.
		if (partyRoleSpecCharacteristicEntity.getValueTypeEntity() == null
			|| !partyRoleSpecCharacteristicEntity.getValueTypeEntity().getName().equals(valueType)) {
			ValueTypeEntity valueTypeEntity = valueTypeRepository.findFirstByName(valueType);
			if (valueTypeEntity == null) {
				throw new IllegalArgumentException("The given valueType does not exist: " + valueType);
			}
			partyRoleSpecCharacteristicEntity.setValueTypeEntity(valueTypeEntity);
			isChanged = true;
		}

		// valueList drives the removal test and the loop below drives the additions; both compare
		// plain strings.
		List<String> valueList = values.stream().map(SpecificationCharValueModel::getValue)
			.collect(Collectors.toList());
		// Collectors.toMap throws IllegalStateException if two stored values share the same
		// string, so stored value strings must be distinct.
		Map<String, PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueEntityMap = partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities().stream().collect(
			Collectors.toMap(PartyRoleSpecCharacteristicValueEntity::getValue, Function.identity()));

		// Example: stored values A and B with incoming B and C gives shouldDeleteValues holding A;
		// the loop then adds C, and B is kept untouched.
		List<PartyRoleSpecCharacteristicValueEntity> shouldDeleteValues = partyRoleSpecCharacteristicEntity
			.getPartyRoleSpecCharacteristicValueEntities().stream()
			.filter(s -> !valueList.contains(s.getValue())).collect(Collectors.toList());

		if (shouldDeleteValues.size() > 0) {
			isChanged = true;
			partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities()
				.removeAll(shouldDeleteValues);

			// The removals are saved before any values are added. isChanged is already true, so
			// the final save below runs as well.
			partyRoleSpecCharacteristicRepository.save(partyRoleSpecCharacteristicEntity);
		}

		// The map holds the values from before the deletions, and each value added here joins it,
		// so a string repeated in values adds one entity.
		for (SpecificationCharValueModel value : values) {
			if (!partyRoleSpecCharacteristicValueEntityMap.containsKey(value.getValue())) {
				// A new value carries only its string, its start date and the link back to its
				// parent. Unit, default and range stay unset.
				PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = new PartyRoleSpecCharacteristicValueEntity();
				partyRoleSpecCharacteristicValueEntity.setValue(value.getValue());
				partyRoleSpecCharacteristicValueEntity.setValidFrom(new Date());
				partyRoleSpecCharacteristicValueEntity.setPartyRoleSpecCharacteristicEntity(partyRoleSpecCharacteristicEntity);
				partyRoleSpecCharacteristicEntity.getPartyRoleSpecCharacteristicValueEntities()
					.add(partyRoleSpecCharacteristicValueEntity);
				partyRoleSpecCharacteristicValueEntityMap.put(value.getValue(), partyRoleSpecCharacteristicValueEntity);
				isChanged = true;
			}
		}
		// When nothing differs, no save is issued at the end.
		if(isChanged){
			partyRoleSpecCharacteristicRepository.save(partyRoleSpecCharacteristicEntity);
		}
	}

}
