package com.elbeto.jhstore;

import com.elbeto.jhstore.activity.location.Trans2PinYin;

/**
 * Turns Chinese names into pinyin so they can be grouped by letter. One shared instance.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Returns the pinyin spelling of the whole string, lower case and without tones; characters
	 * that are not Chinese stay as they are. For example "上海市" gives "shanghaishi".
	 */
	public String getSelling(String chs) {
		return Trans2PinYin.trans2PinYin(chs);
	}
}
