/*
 * A saved insured person with an id, name, phone, and identity document number and type, all
 * Strings with getters and setters.
 */
package com.peltemex.travel.model;

/**
 * 常用被保人
 */
public class InsurePersonModel extends BaseModel {
    private String personId;

    private String name;

    private String phone;

    private String cardId;

    /**
     * cardType is stored as a separate String from cardId, so a document number only has meaning
     * together with its type.
     */
    private String cardType;

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
