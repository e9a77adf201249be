/*
 * Tracks the mark, open and view states, each with a send flag. Every state setter also raises its
 * send flag, even when the value does not change, and only the matching setSend method can lower
 * that flag again.
 */
package com.drarotro.models;

public class Flags {
	private boolean mark, open, view;

	/**
	 * Start false, so a state that was never set keeps its send flag off.
	 */
	private boolean sendMark, sendOpen, sendView;

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.sendMark = true;
		this.mark = mark;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.sendOpen = true;
		this.open = open;
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.sendView = true;
		this.view = view;
	}

	public boolean isSendMark() {
		return sendMark;
	}

	public void setSendMark(boolean sendMark) {
		this.sendMark = sendMark;
	}

	public boolean isSendOpen() {
		return sendOpen;
	}

	public void setSendOpen(boolean sendOpen) {
		this.sendOpen = sendOpen;
	}

	public boolean isSendView() {
		return sendView;
	}

	public void setSendView(boolean sendView) {
		this.sendView = sendView;
	}

}
