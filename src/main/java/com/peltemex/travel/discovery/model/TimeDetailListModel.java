/*
 * Groups time slots under one date string. The outer model carries the date and a list of
 * TimeDetailModel entries, each with its own date, price, time and id. Both types implement
 * Serializable so the entries can be serialized along with the outer model.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

public class TimeDetailListModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = -6247421461138463410L;
    private String date;
    private List<TimeDetailModel> listTime;

    public String getDate() {
        return date;
    }

    public List<TimeDetailModel> getListTime() {
        return listTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setListTime(List<TimeDetailModel> listTime) {
        this.listTime = listTime;
    }

    public static class TimeDetailModel extends BaseModel implements Serializable {
        private static final long serialVersionUID = -4525234613251354941L;
        /**
         * Each slot keeps its own date, and getName uses it rather than the outer model's date.
         */
        private String date;
        /**
         * The price stays a string, so any arithmetic needs parsing by the caller.
         */
        private String price;
        private String time;
        private String timeId;

        public String getDate() {
            return date;
        }

        /**
         * Builds a label by joining DateUtils.formatDate(date, ".") with the weekday from
         * DateUtils.formatWeekDay(date) and the raw time, separated by single spaces. The exact
         * date text depends on DateUtils.
         */
        public String getName() {
            return DateUtils.formatDate(date, ".") + " " + DateUtils.formatWeekDay(date) + " " + time;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getTimeId() {
            return timeId;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeId(String timeId) {
            this.timeId = timeId;
        }

    }
}
