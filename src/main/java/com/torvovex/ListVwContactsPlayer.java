/*
 * Fixed row value for the edited-song list, holding number, title, key, tempo and index text, set
 * once and read through getters. Empty fields stay empty strings, so a row whose last three fields
 * are blank joins with trailing spaces in the tests.
 */
package com.torvovex;

/** 편집곡 리스트의 한 줄: 곡번호, 제목, 음정, 템포, 색인 */
public class ListVwContactsPlayer {
	private String SongNumber;
	private String SongTitle;
	private String KeyName;
	private String TempoName;
	private String EtcName;

	public ListVwContactsPlayer(String SongNumber, String SongTitle, String KeyName, String TempoName, String EtcName) {
		this.SongNumber = SongNumber;
		this.SongTitle = SongTitle;
		this.KeyName = KeyName;
		this.TempoName = TempoName;
		this.EtcName = EtcName;
	}

	public String getSongNumber() { return SongNumber; }
	public String getSongTitle() { return SongTitle; }
	public String getKeyName() { return KeyName; }
	public String getTempoName() { return TempoName; }
	public String getEtcName() { return EtcName; }
}
