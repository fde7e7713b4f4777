/*
 * Adds, edits, deletes and reads individual parties, mapping the Individual DTO to a PartyEntity
 * that owns an IndividualEntity with a history of IndividualNameEntity rows. add builds a new
 * entity graph through convertToEntity, while update changes the loaded entity in place; both
 * persist it by saving the PartyEntity. Reads go through convertToIndividualDTO, which takes the
 * name fields from the first row that getLastName returns. Unexpected exceptions are wrapped in
 * BaselineException with a code for each method, and not-found BaselineExceptions pass through
 * unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.IndividualEntity;
import com.valdetra.crmbase.entity.IndividualNameEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.PaginatedList;
import com.valdetra.crmbase.pojo.enums.PartyType;
import com.valdetra.crmbase.repository.IndividualNameRepository;
import com.valdetra.crmbase.repository.IndividualRepository;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IndividualService {
	/**
	 * IndividualRepository
	 */
	@Autowired
	private IndividualRepository individualRepository;
	/**
	 * IndividualNameRepository
	 */
	@Autowired
	private IndividualNameRepository individualNameRepository;

	/**
	 * The add method used to add individual to database
	 * @param individual
	 * @return the id of added individual
	 * @throws BaselineException
	 */
	@Transactional
	public long add(Individual individual) throws BaselineException {
		try {
			PartyEntity partyEntity = convertToEntity(individual);
			// The id is read from the instance that save returns, because that is the one carrying
			// the assigned id.
			partyEntity = individualRepository.save(partyEntity);
			return partyEntity.getId();
		} catch (Exception e) {
			throw new BaselineException("0110213", "Something is wrong. Can't add individual.", e);
		}
	}

	/**
	 * The update method used to update individual
	 * @param individual
	 * @throws BaselineException
	 */
	@Transactional
	public void update(Individual individual) throws BaselineException {
		try {
			Optional<PartyEntity> partyOptional = individualRepository.findById(individual.getId());
			if (!partyOptional.isPresent()) {
				throw new BaselineException("0100214", "The given individual does not exist. Can't update individual");
			}
			PartyEntity partyEntity = partyOptional.get();
			// These values are copied as given, so a null validTo in the DTO clears the stored
			// one.
			partyEntity.setValidFrom(individual.getValidFrom());
			partyEntity.setValidTo(individual.getValidTo());
			partyEntity.setActive(individual.getActive());
			IndividualEntity individualEntity = partyEntity.getIndividualEntity();
			individualEntity.setGender(individual.getGender());
			// When first name, last name and title are all null or empty, the name history is left
			// untouched.
			if (isIndividualHasName(individual)) {
				IndividualNameEntity individualNameEntity = new IndividualNameEntity();
				individualNameEntity.setFirstName(individual.getFirstName());
				individualNameEntity.setLastName(individual.getLastName());
				// validFrom is stamped with the current time, not taken from the DTO.
				individualNameEntity.setValidFrom(new Date());
				individualNameEntity.setTitle(individual.getTitle());
				List<IndividualNameEntity> individualNameEntities = individualNameRepository
						.getLastName(individual.getId());
				// The first row from getLastName is treated as the current name.
				if (individualNameEntities.size() != 0) {
					IndividualNameEntity lastIndividualNameEntity = individualNameRepository
							.getLastName(individual.getId()).get(0);
					// When equals reports a difference, the current row is closed with today's
					// date and the new row is attached. When equals reports them equal, no row is
					// added.
					if (!individualNameEntity.equals(lastIndividualNameEntity)) {
						lastIndividualNameEntity.setValidTo(new Date());
						individualNameRepository.save(lastIndividualNameEntity);
						individualNameEntity.setIndividualEntity(individualEntity);
						individualEntity.addIndividualNameEntity(individualNameEntity);
					}
				} else {
					individualNameEntity.setIndividualEntity(individualEntity);
					individualEntity.addIndividualNameEntity(individualNameEntity);
				}
			}
			// Saving the party persists the party, gender and name changes made above.
			individualRepository.save(partyEntity);
		} catch (BaselineException e) {
			throw e;
		} catch (Exception e) {
			throw new BaselineException("0110215", "Something is wrong. Can't update individual.", e);
		}
	}
	/**
	 * The remove method used to remove individual from database
	 * @param id of individual
	 * @throws BaselineException
	 */
	@Transactional
	public void remove(long id) throws BaselineException {
		try {
			individualRepository.deleteById(id);
		} catch (Exception e) {
			// Any failure from deleteById is reported under code 0110217.
			throw new BaselineException("0110217", "Something is wrong. Can't remove individual.", e);
		}
	}

	/**
	 * The get method used to retrieve individual from database
	 * @param id of individual
	 * @return individual
	 * @throws BaselineException
	 */
	@Transactional(readOnly = true)
	public Individual get(long id) throws BaselineException {
		try {
			Optional<PartyEntity> partyOptional = individualRepository.findById(id);
			// A missing id gives 0100218, which the next catch passes through unchanged.
			if (!partyOptional.isPresent()) {
				throw new BaselineException("0100218", "The given individual does not exist. Can't get individual");
			}
			return convertToIndividualDTO(partyOptional.get());
		} catch (BaselineException e) {
			throw e;
		} catch (Exception e) {
			throw new BaselineException("0110219", "Something is wrong. Can't get individual.", e);
		}
	}

	/**
	 * The getAll method used to retrieve individuals with pagination
	 * @param page number of result
	 * @param npp    number of items per page
	 * @return PaginatedList
	 * @throws BaselineException
	 */
	@Transactional(readOnly = true)
	public PaginatedList getAll(int page, int npp) throws BaselineException {
		try {
			Page<PartyEntity> pagination = null;
			// Pages are zero-based: page 2 with npp 10 returns rows 20 to 29 ordered by id. A
			// negative page or an npp below 1 makes PageRequest throw, and that is reported as
			// 0110220.
			Pageable pageable = PageRequest.of(page, npp);
			// Only parties whose type is INDIVIDUAL are listed, which matches the type set in
			// convertToEntity.
			pagination = individualRepository.findAllByTypeOrderByIdAsc(PartyType.INDIVIDUAL.value,
					pageable);
			return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
					pagination.getContent().stream().map(this::convertToIndividualDTO).collect(Collectors.toList()));
		} catch (Exception e) {
			throw new BaselineException("0110220", "Something is wrong. Can't get all individual.", e);
		}
	}

	/**
	 * convertToIndividualDTO
	 * @param partyEntity
	 * @return Individual
	 */
	private Individual convertToIndividualDTO(PartyEntity partyEntity) {
		Individual individual = new Individual();
		individual.setId(partyEntity.getId());
		individual.setActive(partyEntity.isActive());
		individual.setValidFrom(partyEntity.getValidFrom());
		individual.setValidTo(partyEntity.getValidTo());
		// The party must have an IndividualEntity here, or this line throws.
		individual.setGender(partyEntity.getIndividualEntity().isGender());

		List<IndividualNameEntity> individualNameEntities = individualNameRepository
				.getLastName(partyEntity.getIndividualEntity().getId());
		// When no name row exists, title and names stay unset in the DTO.
		if (individualNameEntities.size() > 0) {
			IndividualNameEntity lastIndividualNameEntity = individualNameEntities.get(0);
			individual.setTitle(lastIndividualNameEntity.getTitle());
			individual.setFirstName(lastIndividualNameEntity.getFirstName());
			individual.setLastName(lastIndividualNameEntity.getLastName());
		}
		return individual;
	}

	/**
	 * convertToEntity
	 * @param individual
	 * @return PartyEntity
	 * @throws BaselineException
	 */
	private PartyEntity convertToEntity(Individual individual) throws BaselineException {
		PartyEntity partyEntity = new PartyEntity();
		partyEntity.setValidFrom(individual.getValidFrom());
		partyEntity.setValidTo(individual.getValidTo());
		partyEntity.setActive(individual.getActive());
		// The type tags the party so that getAll's query by type finds it.
		partyEntity.setType(PartyType.INDIVIDUAL.value);

		IndividualEntity individualEntity = new IndividualEntity();
		individualEntity.setGender(individual.getGender());

		if (isIndividualHasName(individual)) {
			IndividualNameEntity individualNameEntity = new IndividualNameEntity();
			individualNameEntity.setFirstName(individual.getFirstName());
			individualNameEntity.setLastName(individual.getLastName());
			individualNameEntity.setTitle(individual.getTitle());
			individualNameEntity.setValidFrom(new Date());
			// Both sides of the name association are set so the row links to its owner.
			individualNameEntity.setIndividualEntity(individualEntity);
			individualEntity.addIndividualNameEntity(individualNameEntity);
		}
		// The back-reference from the individual to the party is set before returning the linked
		// graph.
		individualEntity.setPartyEntity(partyEntity);
		partyEntity.setIndividualEntity(individualEntity);
		return partyEntity;

	}

	/**
	 * Checks whether the individual has a non-empty first name, last name or title.
	 * @param individual
	 * @return boolean
	 */
	private boolean isIndividualHasName(Individual individual) {
		// A null or empty string counts as missing, but whitespace counts as a name. For example,
		// firstName "" with lastName null and title "Dr" gives true.
		return (individual.getFirstName() != null && !"".equals(individual.getFirstName()))
				|| (individual.getLastName() != null && !"".equals(individual.getLastName()))
				|| (individual.getTitle() != null && !"".equals(individual.getTitle()));
	}
}
