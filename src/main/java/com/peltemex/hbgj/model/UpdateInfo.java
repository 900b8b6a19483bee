/*
 * Holds the results of an update check: public boolean new* flags mark which kinds of data
 * changed, and public strings and untyped lists carry that data. The data includes domain, city,
 * period, company, license and phone lists, plus client update title, content and URL. Callers
 * read and write the public fields directly, and accessors exist only for some lists and for
 * useacra. Nothing here links a flag to its data fields.
 */
package com.peltemex.hbgj.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class UpdateInfo extends BaseData {

    /**
     * A fixed serialVersionUID keeps Java serialization matching across compatible changes.
     */
    private static final long serialVersionUID = 1565237917857837047L;
    /**
     * Every flag starts false, so only the fields a caller sets mark anything as new.
     */
    public boolean newDomain = false;
    public boolean newDataVerson = false;
    public boolean newUserInfo = false;
    public boolean newCityList = false;
    public boolean newPeriodList = false;
    public boolean newCompany = false;
    public boolean newBen = false;
    public boolean newLicenseList = false;
    public boolean newClientUpdate = false;
    public boolean newPhoneList = false;
    public boolean newAirline = false;
    public boolean newTrendMap = false;
    public boolean newCard = false;
    public boolean newPsgTypels = false;
    private String useacra;

    /**
     * These strings start empty rather than null, unlike useacra, which has no initializer.
     */
    public String domain = "";
    public String dver = "";
    public String uid = "";
    public String jf = "";

    public String cityStrategy = "";
    /**
     * Lists start empty and hold plain Object elements. The Vector instances are synchronized,
     * while the LinkedList ones are not.
     */
    public List<Object> cityVector = new Vector<Object>();
    public List<Object> listCards = new LinkedList<Object>();
    public List<Object> listPsgTypels = new LinkedList<Object>();

    public String periodStrategy = "";
    public List<Object> periodVector = new Vector<Object>();

    public String companyStrategy = "";
    public List<Object> companyVector = new Vector<Object>();

    public String benStrategy = "";
    public List<Object> benVector = new Vector<Object>();

    public String licenseStrategy = "";
    /**
     * licenseVector and phoneVector are declared as Vector and have no accessors, so they are used
     * only as fields.
     */
    public Vector<Object> licenseVector = new Vector<Object>();

    public String clientUpdateTitle = "";
    public String clientUpdateContent = "";
    public String clientUpdateUrl = "";

    public String phoneStrategy = "";
    public Vector<Object> phoneVector = new Vector<Object>();

    public String airlineCount = "";

    public String largeMapUrl = "";
    public String smallMapUrl = "";

    public List<Object> getBenVector() {
        return benVector;
    }

    public List<Object> getCityVector() {
        return cityVector;
    }

    public List<Object> getCompanyVector() {
        return companyVector;
    }

    public List<Object> getListCards() {
        return listCards;
    }

    public List<Object> getListPsgTypels() {
        return listPsgTypels;
    }

    public List<Object> getPeriodVector() {
        return periodVector;
    }

    public String getUseacra() {
        return useacra;
    }

    /**
     * Setters replace the list reference outright, so passing null makes the matching getter
     * return null.
     */
    public void setBenVector(List<Object> benVector) {
        this.benVector = benVector;
    }

    public void setCityVector(List<Object> cityVector) {
        this.cityVector = cityVector;
    }

    public void setCompanyVector(List<Object> companyVector) {
        this.companyVector = companyVector;
    }

    public void setListCards(List<Object> listCards) {
        this.listCards = listCards;
    }

    public void setListPsgTypels(List<Object> listPsgTypels) {
        this.listPsgTypels = listPsgTypels;
    }

    public void setPeriodVector(List<Object> periodVector) {
        this.periodVector = periodVector;
    }

    public void setUseacra(String useacra) {
        this.useacra = useacra;
    }

}
