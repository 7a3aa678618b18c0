/*
 * Fixed row value for the song search lists: four strings set in the constructor and read back
 * through getters. The tests pick song rows out of an adapter by checking for this type, which
 * skips the footer.
 */
package com.torvovex;

/** 곡검색 리스트의 한 줄: 곡번호, 제목, 가수, 표시번호 */
public class ListViewContactsBook {
	private String SongNumber;
	private String SongTitle;
	private String SingerName;
	/**
	 * Display number, kept apart from SongNumber; the number-search test makes the two differ.
	 */
	private String DispSongNo;

	public ListViewContactsBook(String SongNumber, String SongTitle, String SingerName, String DispSongNo) {
		this.SongNumber = SongNumber;
		this.SongTitle = SongTitle;
		this.SingerName = SingerName;
		this.DispSongNo = DispSongNo;
	}

	public String getSongNumber() { return SongNumber; }
	public String getSongTitle() { return SongTitle; }
	public String getSingerName() { return SingerName; }
	public String getDispSongNo() { return DispSongNo; }
}
