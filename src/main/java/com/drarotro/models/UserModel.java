/*
 * Mutable bean for the client's identity; moderator starts false until set, and the vote blocks
 * read it to allow repeat up votes.
 */
package com.drarotro.models;

/**
 * The registered client: its id, name and whether it may moderate.
 */
public class UserModel {
	private String uid, name;
	private boolean moderator;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isModerator() {
		return moderator;
	}

	public void setModerator(boolean moderator) {
		this.moderator = moderator;
	}
}
