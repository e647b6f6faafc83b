/*
 * Holds a place's province, city, town and address, ordered by weight so that sorting puts higher
 * weights first.
 */
package com.weibo.fm.support.location;

public class LocationInfo implements Comparable{

	private String province;
	private String city;
	private String town;
	private int unusedRank = 0;
	private String address;
	private int weight = 0;

	public LocationInfo(){
	}

	public LocationInfo(String town, String address, String city, String province){
		this.town = town;
		this.address = address;
		this.city = city;
		this.province = province;
	}


	/**
	 * Returns -1 when this weight is larger, so natural order is descending; weights 5 and 3
	 * compare as -1.
	 */
	public int compareWeight(LocationInfo another) {
		if(this.weight>another.weight)
			return -1;
		else if(this.weight==another.weight)
			return 0;
		else
			return 1;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Override
	public int compareTo(Object another) {
		// Any argument that is not a LocationInfo throws ClassCastException.
		return compareWeight((LocationInfo)another);
	}
}
