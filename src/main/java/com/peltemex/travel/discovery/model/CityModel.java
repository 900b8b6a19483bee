/*
 * Holds one city: server id, name, two further name strings, three location strings and a date,
 * with plain accessors. Besides storing these, it can render itself as one parenthesized row of
 * eight quoted values for a SQL insert, in a fixed field order.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.io.Serializable;

public class CityModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 5689457250560804863L;
	private String serverid;
	private String cityName;
	private String cityPy;
	private String cityJp;
	private String cnloc;
	private String bdloc;
	private String gpsloc;
	private String date;

	// Escapes single quotes so the value can be placed inside a SQL string literal.
	private static String escapeSql(String value) {
		// Null becomes an empty string, and each single quote is doubled, so O'Hare becomes
		// O''Hare.
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * Values come out in the order serverid, cityName, cityPy, cityJp, cnloc, bdloc, gpsloc, date,
	 * so the statement that uses this row must list its columns in that same order.
	 */
	public String buildInsertValueSql() {
		return String.format("('%s','%s','%s','%s','%s','%s','%s', '%s')",
				escapeSql(serverid), escapeSql(cityName),
				escapeSql(cityPy), escapeSql(cityJp),
				escapeSql(cnloc), escapeSql(bdloc),
				escapeSql(gpsloc),
				escapeSql(date));
	}

	public String getBdloc() {
		return bdloc;
	}

	public String getCityJp() {
		return cityJp;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPy() {
		return cityPy;
	}

	public String getCnloc() {
		return cnloc;
	}

	public String getDate() {
		return date;
	}

	public String getGpsloc() {
		return gpsloc;
	}

	public String getServerid() {
		return serverid;
	}

	public void setBdloc(String bdloc) {
		this.bdloc = bdloc;
	}

	public void setCityJp(String cityJp) {
		this.cityJp = cityJp;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPy(String cityPy) {
		this.cityPy = cityPy;
	}

	public void setCnloc(String cnloc) {
		this.cnloc = cnloc;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGpsloc(String gpsloc) {
		this.gpsloc = gpsloc;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

}
