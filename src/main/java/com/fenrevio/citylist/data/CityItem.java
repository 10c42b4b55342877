/*
 * Adapts one city's name, letter and city_id to ContactItemInterface: getDisplayInfo gives the
 * name, getItemForIndex the letter and getCityID the id, and the list screen reads them through
 * these methods.
 */
package com.fenrevio.citylist.data;

import com.fenrevio.citylist.widget.ContactItemInterface;

/**
 * 城市列表的一项：城市名、索引字母和城市 id
 */
public class CityItem implements ContactItemInterface {
	private String name, letter, city_id;

	public CityItem(String name, String letter, String city_id) {
		this.name = name;
		this.letter = letter;
		this.city_id = city_id;
	}

	@Override
	public String getDisplayInfo() {
		return name;
	}

	@Override
	public String getItemForIndex() {
		return letter;
	}

	@Override
	public String getCityID() {
		return city_id;
	}
}
