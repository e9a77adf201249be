/*
 * A mutable bean whose equality and hash use only id and tags. It can serve as a key in hash-based
 * collections only while those two fields stay unchanged during storage.
 */
package com.drarotro.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * One search criteria: a list of typed tags with an optional server id; two criteria are equal
 * when their ids and tags are equal.
 */
public class CriteriaModel {

	/**
	 * Status plays no part in equality.
	 */
	public enum Status {
		CRITERIA_ENABLED,
		CRITERIA_AVAILABLE,
		CRITERIA_DISABLED
	}

	private String id, name, image;
	private Status status;
	private Date created;
	private List<String> tags = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CriteriaModel)) {
			return false;
		}
		CriteriaModel other = (CriteriaModel) o;
		// Name, image, status and created are ignored. Objects.equals treats two null ids as
		// equal, and list equality depends on order, so tags [a, b] and [b, a] differ.
		return Objects.equals(id, other.id) && Objects.equals(tags, other.tags);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal criteria always hash alike.
		return Objects.hash(id, tags);
	}
}
