/*
 * Holds one board row's number, message, time, content, file name and type image id for
 * Board_Adapter.
 */
package com.minovan.trashpass.Board;

public class Board_ListData {
	String BoardMessage, BoardDateTime, BoardNumber, BoardContent, BoardFile;
	/**
	 * Boxed, so it stays null until setImgResId runs, and getImgResId unboxes it; calling the
	 * getter first throws a NullPointerException.
	 */
	Integer imgResId;

	public String getBoardNumber() {
		return BoardNumber;
	}

	public void setBoardNumber(String BoardNumber) {
		this.BoardNumber = BoardNumber;
	}

	public String getBoardContent() {
		return BoardContent;
	}

	public void setBoardContent(String BoardContent) {
		this.BoardContent = BoardContent;
	}

	public String getBoardMessage() {
		return BoardMessage;
	}

	public void setBoardMessage(String BoardMessage) {
		this.BoardMessage = BoardMessage;
	}

	public String getBoardDateTime() {
		return BoardDateTime;
	}

	public void setBoardDateTime(String BoardDateTime) {
		this.BoardDateTime = BoardDateTime;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	/**
	 * Board_Adapter hides the file area when this is an empty string.
	 */
	public String getBoardFile() {
		return BoardFile;
	}

	public void setBoardFile(String Boardfile) {
		this.BoardFile = Boardfile;
	}
}
