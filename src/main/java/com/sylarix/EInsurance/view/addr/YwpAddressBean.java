package com.sylarix.EInsurance.view.addr;

import java.util.List;

/**
 * Region data of the address picker, as read from assets/address.json: all provinces, all
 * cities and all districts, each entry pointing at its parent by code.
 */
public class YwpAddressBean {

	/**
	 * No setters: the three lists are only read here and stay null unless filled from the JSON.
	 */
	private List<AddressItemBean> province;
	private List<AddressItemBean> city;
	private List<AddressItemBean> district;

	public List<AddressItemBean> getProvince() {
		return province;
	}

	public List<AddressItemBean> getCity() {
		return city;
	}

	public List<AddressItemBean> getDistrict() {
		return district;
	}

	/**
	 * One region: i is its code, n its name and p the code of the region it belongs to (none for
	 * a province).
	 */
	public static class AddressItemBean {
		/**
		 * Codes are strings; a city's p equals its province's i, and a district's p equals its
		 * city's i.
		 */
		private String i;
		private String n;
		private String p;

		public String getI() {
			return i;
		}

		public void setI(String i) {
			this.i = i;
		}

		public String getN() {
			return n;
		}

		public void setN(String n) {
			this.n = n;
		}

		public String getP() {
			return p;
		}
	}
}
