/*
 * Holds a flight ticket order as plain string fields, including order id, flight, route endpoints,
 * times, price, status and display values, plus a list of FlightInfo trip entries. Every string
 * starts as "" and the list starts empty, so getters return non-null values until a setter stores
 * null. Getters and setters pass values through unchanged.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.model.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketOrder extends BaseData{

	/**
	 * A fixed serialVersionUID keeps previously serialized orders readable after compatible
	 * changes to the class. Changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = -5120689831823005659L;
	
	/**
	 * FlightInfo is a non-static inner class, so creating one needs an enclosing TicketOrder
	 * (order.new FlightInfo()). Serializing a FlightInfo also serializes that enclosing order
	 * through the hidden outer reference.
	 */
	public class FlightInfo implements Serializable {

		private static final long serialVersionUID = 7516798024580980526L;
		
		/**
		 * FlightInfo's fields default to "" for the same non-null reason as the order's fields.
		 */
		private String tripType = "";
		
		private String time = "";
		
		private String info = "";

		public String getInfo() {
			return info;
		}

		public String getTime() {
			return time;
		}

		public String getTripType() {
			return tripType;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setTripType(String tripType) {
			this.tripType = tripType;
		}			
	}
	
	private String orderId = "";
	
	private String flightNo = "";
	
	private String flightDate = "";
	
	private String compony = "";
	
	private String source = "";
	
	private String startCode = "";
	
	private String endCode = "";
	
	private String startTime = "";
	
	private String endTime = "";
	
	private String startAirport = "";
	
	private String endAirport = "";
	
	private String startCity = "";
	
	private String endCity = "";
	
	private String startHangzhan = "";
	
	private String endHangzhan = "";
	
	private String price = "";
	
	private String status = "";
	
	private String createTime = "";
	
	/**
	 * The field name Color is capitalized. setColor can therefore assign it without this, because
	 * the parameter color differs in case.
	 */
	private String Color = "";
	
	private String citys = "";
	
	private String type = "";
	
	private String t = "";
	
	/**
	 * Starts as an empty ArrayList so getFlights can be iterated without a null check on a fresh
	 * order.
	 */
	private List<FlightInfo> flights = new ArrayList<FlightInfo>(); 

	public String getCitys() {
		return citys;
	}

	public String getColor() {
		return Color;
	}
	
	public String getCompony() {
		return compony;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getEndAirport() {
		return endAirport;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getEndCode() {
		return endCode;
	}

	public String getEndHangzhan() {
		return endHangzhan;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public String getFlightNo() {
		return flightNo;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this order's flights.
	 */
	public List<FlightInfo> getFlights() {
		return flights;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getSource() {
		return source;
	}

	public String getStartAirport() {
		return startAirport;
	}

	public String getStartCity() {
		return startCity;
	}

	public String getStartCode() {
		return startCode;
	}

	public String getStartHangzhan() {
		return startHangzhan;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}
	
	public String getT() {
		return t;
	}

	public String getType() {
		return type;
	}

	public void setCitys(String citys) {
		this.citys = citys;
	}

	public void setColor(String color) {
		Color = color;
	}

	public void setCompony(String compony) {
		this.compony = compony;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEndAirport(String endAirport) {
		this.endAirport = endAirport;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public void setEndCode(String endCode) {
		this.endCode = endCode;
	}

	public void setEndHangzhan(String endHangzhan) {
		this.endHangzhan = endHangzhan;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	/**
	 * Replaces the list reference. Passing null removes the empty-list default that getFlights
	 * otherwise provides.
	 */
	public void setFlights(List<FlightInfo> flights) {
		this.flights = flights;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStartAirport(String startAirport) {
		this.startAirport = startAirport;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public void setStartCode(String startCode) {
		this.startCode = startCode;
	}

	public void setStartHangzhan(String startHangzhan) {
		this.startHangzhan = startHangzhan;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
