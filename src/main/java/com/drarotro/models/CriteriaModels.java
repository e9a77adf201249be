/*
 * Static helpers that build, copy, compare and name CriteriaModel objects from their tag lists.
 * Each factory stamps the current date and the CRITERIA_ENABLED status, then fills the model's own
 * tag list in place. getReadableName and getGeneratedId both walk the tags through TagType, one to
 * build a display string and one to build a hashed identifier.
 */
package com.drarotro.models;

import android.text.TextUtils;

import com.drarotro.common.Logger;
import com.drarotro.enums.TagType;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CriteriaModels {
	/**
	 * Gives the copy its own tag list, so adding to or removing from one list does not touch the
	 * other. The created Date and the other fields are shared by reference.
	 */
	public static CriteriaModel clone(CriteriaModel criteriaModel) {

		CriteriaModel criteriaModelCloned = new CriteriaModel();
		if (criteriaModel.getTags() != null) {
			criteriaModelCloned.setTags(new ArrayList<String>(criteriaModel.getTags()));
		}
		criteriaModelCloned.setId(criteriaModel.getId());
		criteriaModelCloned.setCreated(criteriaModel.getCreated());
		criteriaModelCloned.setName(criteriaModel.getName());
		criteriaModelCloned.setStatus(criteriaModel.getStatus());
		return criteriaModelCloned;

	}

	/**
	 * Compares only the tags, joined with no separator, so ["ab","c"] and ["a","bc"] both become
	 * "abc" and count as identical. If either tag list is null, the method returns true.
	 */
	public static boolean compareCriterias(CriteriaModel criteriaModelOriginal, CriteriaModel criteriaModelCloned) {
		boolean identical = true;
		if (criteriaModelOriginal.getTags() != null && criteriaModelCloned.getTags() != null) {
			String tagsOriginal = TextUtils.join("", criteriaModelOriginal.getTags());
			String tagsCloned = TextUtils.join("", criteriaModelCloned.getTags());
			if (!tagsOriginal.equals(tagsCloned)) {
				identical = false;
			}
		}
		return identical;
	}

	/**
	 * Keeps only the stream tags whose TagType is streamName and drops the rest.
	 * streamModel.getTags() must be non-null, and so must the new model's getTags(), because tags
	 * are added to it directly.
	 */
	public static CriteriaModel criteriaFromStream(StreamModel streamModel) {
		CriteriaModel criteriaModel = new CriteriaModel();
		criteriaModel.setCreated(new Date());
		criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
		criteriaModel.setName(streamModel.getName());

		for (String streamTag : streamModel.getTags()) {
			Logger.log("nlaojsj streamTag=" + streamTag);
			TagType tagType = TagType.getType(streamTag);
			if (tagType == TagType.streamName) {
				criteriaModel.getTags().add(streamTag);
			}
		}

		return criteriaModel;
	}

	/**
	 * Wraps the raw search text as a single search-typed tag and also uses it as the name.
	 */
	public static CriteriaModel criteriaFromSearch(String searchText) {
		CriteriaModel criteriaModel = new CriteriaModel();
		criteriaModel.setCreated(new Date());
		criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
		criteriaModel.setName(searchText);
		criteriaModel.getTags().add(TagType.newTag(TagType.search, searchText));

		return criteriaModel;
	}

	public static CriteriaModel criteriaFromTag(String tag) {
		CriteriaModel criteriaModel = new CriteriaModel();
		criteriaModel.setCreated(new Date());
		criteriaModel.setStatus(CriteriaModel.Status.CRITERIA_ENABLED);
		criteriaModel.setName(TagType.getValue(tag));
		criteriaModel.getTags().add(tag);

		return criteriaModel;
	}

	/**
	 * Concatenates each tag's value with no separator. A null model, a null tag list or an empty
	 * tag list yields "".
	 */
	public static String getReadableName(CriteriaModel criteriaModel) {
		String readableName = "";

		if (criteriaModel != null && criteriaModel.getTags() != null && criteriaModel.getTags().size() > 0) {

			for (String tag : criteriaModel.getTags()) {
				readableName = readableName + TagType.getValue(tag);
			}
		}
		return readableName;
	}

	/**
	 * Builds "type_value_" for each tag, hashes the result with MD5 and hex-encodes the 16-byte
	 * digest into 32 lowercase characters. Equal tag lists in the same order give the same id. A
	 * null or empty model still hashes the empty string.
	 */
	public static String getGeneratedId(CriteriaModel criteriaModel) {
		String readableName = "";

		if (criteriaModel != null && criteriaModel.getTags() != null && criteriaModel.getTags().size() > 0) {

			for (String tag : criteriaModel.getTags()) {
				readableName = readableName + TagType.getType(tag).toString() + "_" + TagType.getValue(tag) + "_";
			}
		}
		String generatedId = new String(Hex.encodeHex(DigestUtils.md5(readableName)));
		return generatedId;
	}

}
