/*
 * Plain data holder for a three-level address tree: a top-level code, message and list of
 * DataEntity, each holding a list of CityEntity, each holding a list of RegionEntity. Each level
 * has a display string and numeric code and id fields. Getters and setters only pass references
 * through, with no checks, so unset lists stay null and unset numbers stay zero.
 */
package com.renvenix.goloz.address.activity;

import java.util.List;

public class AddressBean {
	

	/**
	 * Top-level numeric code, stored as given.
	 */
	private int code;
	private String msg;
	/**
	 * Outermost level of the tree; each entry carries its own city list.
	 */
	private List<DataEntity> data;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String display;
		private int pcode;
		private int pid;
		/**
		 * Second level, nested under one DataEntity.
		 */
		private List<CityEntity> city;

		public void setDisplay(String display) {
			this.display = display;
		}

		public void setPcode(int pcode) {
			this.pcode = pcode;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public void setCity(List<CityEntity> city) {
			this.city = city;
		}

		public String getDisplay() {
			return display;
		}

		public int getPcode() {
			return pcode;
		}

		public int getPid() {
			return pid;
		}

		public List<CityEntity> getCity() {
			return city;
		}

		public static class CityEntity {
			private int ccode;
			private int cid;
			private String display;
			/**
			 * Third and deepest level, nested under one CityEntity.
			 */
			private List<RegionEntity> region;

			public void setCcode(int ccode) {
				this.ccode = ccode;
			}

			public void setCid(int cid) {
				this.cid = cid;
			}

			public void setDisplay(String display) {
				this.display = display;
			}

			public void setRegion(List<RegionEntity> region) {
				this.region = region;
			}

			public int getCcode() {
				return ccode;
			}

			public int getCid() {
				return cid;
			}

			public String getDisplay() {
				return display;
			}

			public List<RegionEntity> getRegion() {
				return region;
			}

			public static class RegionEntity {
				/**
				 * Held as a long, unlike the int codes on the two upper levels.
				 */
				private long rcode;
				private String display;
				private int rid;

				public void setRcode(long rcode) {
					this.rcode = rcode;
				}

				public void setDisplay(String display) {
					this.display = display;
				}

				public void setRid(int rid) {
					this.rid = rid;
				}

				public long getRcode() {
					return rcode;
				}

				public String getDisplay() {
					return display;
				}

				public int getRid() {
					return rid;
				}
			}
		}
	}
}
