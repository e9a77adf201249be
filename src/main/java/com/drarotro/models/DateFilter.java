/*
 * Two boolean flags carried with a query's date filter; both start false until set.
 */
package com.drarotro.models;

/**
 * Date filter sent with a query; resetDate asks the server to restart the feed's date count.
 */
public class DateFilter {
	private boolean disabled, resetDate;

	public boolean isDisabled() {
		return disabled;
	}

	public boolean isResetDate() {
		return resetDate;
	}

	public void setResetDate(boolean resetDate) {
		this.resetDate = resetDate;
	}
}
