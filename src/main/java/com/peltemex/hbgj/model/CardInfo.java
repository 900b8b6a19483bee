/*
 * A bank card used as a payment way. It adds card number, type, binding id, holder, identity card,
 * bank and related fields to AbstractPayWay, and supplies the display name and notice text. The
 * binding id decides both texts: any bindId other than empty or "-1" means an already bound card,
 * and anything else means the entry for using a new card. Parceling writes the superclass state
 * first and then every field in a fixed order, which the Parcel constructor mirrors exactly.
 */
package com.peltemex.hbgj.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peltemex.hbgj.pay.AbstractPayWay;
import com.peltemex.hbgj.utility.ParcelUtils;

public class CardInfo extends AbstractPayWay implements Tagged {

    private String cardNo;
    private String cardType = "";
    /**
     * "-1" is the marker that getDisplayName and getNotice treat as no bound card, so a freshly
     * built CardInfo stands for a new card until setBindId is called.
     */
    private String bindId = "-1";
    private String phone;
    private String lastFour;
    private String holderName;
    private String expireDate;
    private IDCard idCard;
    private String tag;
    private String validThru;
    /**
     * Starts as "empty"; only setStatus or reading from a parcel changes it.
     */
    private String status="empty";
    private String nickname= "";
    private String alias;
    private String token;

    private String bankDesc;
    private Bank bank;
    private String extraId;
    private String extraInfo;
    private String cardUsage= "";
    private String protocolNo= "";
    private boolean isDefault = false;
    private String note= "";
    /**
     * This is what isVerified reports; within this class it changes only when read from a parcel.
     */
    private boolean valid = true;

    /**
     * The only field parceled through the ParcelUtils nullable-string pair rather than plain
     * readString and writeString, so both ends must keep using that pair.
     */
    private String secret = "";


    public CardInfo(){
    }

    /**
     * Expects a parcel produced by writeToParcel. super(in) first consumes the AbstractPayWay
     * part, then the fields are read in the order they were written. idCard and bank are nested
     * parcelables, each loaded with its own class's loader.
     */
    protected CardInfo (Parcel in) {
        super(in);
        cardNo = in.readString();
        cardType = in.readString();
        bindId = in.readString();
        phone = in.readString();
        lastFour = in.readString();
        holderName = in.readString();
        expireDate = in.readString();
        idCard = in.readParcelable(IDCard.class.getClassLoader());
        bankDesc = in.readString();
        bank = in.readParcelable(Bank.class.getClassLoader());
        validThru = in.readString();
        tag = in.readString();
        status = in.readString();
        nickname= in.readString();
        alias = in.readString();
        token = in.readString();
        extraId = in.readString();
        extraInfo = in.readString();
        cardUsage = in.readString();
        protocolNo = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written below; the same holds for
        // valid.
        isDefault = in.readByte()==0?false:true;
        note = in.readString();
        valid = in.readByte()==0?false:true;
        secret =  ParcelUtils.readNullableString(in);
    }

    public void setBank (Bank value) {
        bank = value;
    }

    public void setIdCard (IDCard value) {
        idCard = value;
    }

    public void setToken (String token) {
        this.token = token;
    }

    @Override
    public boolean isVerified () {
        return valid;
    }

    public String getToken () {
        return this.token;
    }

    public void setNickname (String nickname) {
        this.nickname = nickname;
    }

    public String getNickname () {
        return this.nickname;
    }

    public void setCardNo (String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo () {
        return this.cardNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCardType (String cardType) {
        this.cardType = cardType;
    }

    public String getCardType () {
        return this.cardType;
    }

    public void setBindId (String id) {
        this.bindId = id;
    }

    public String getBindId () {
        return this.bindId;
    }

    public void setLastFour (String digits) {
        this.lastFour = digits;
    }

    public String getLastFour() {
        return this.lastFour;
    }

    public void setHolderName (String name) {
        this.holderName = name;
    }

    public String getHolderName () {
        return holderName;
    }

    public void setExpireDate (String date) {
        expireDate = date;
    }

    public String getExpireDate () {
        return this.expireDate;
    }

    public void setValidThru (String value) {
        this.validThru = value;
    }

    public IDCard getIdCard () {
        return idCard;
    }

    public void setTag (String value) {
        tag = value;
    }

    public Bank getBank () {
        return bank;
    }

    public void setBankDesc(String bankDesc) {
        this.bankDesc = bankDesc;
    }

    public String getValidThru () {
        return this.validThru;
    }

    public void setStatus (String status) {
        this.status = status;
    }

    public String getTag() {
        return this.tag;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

    public String getBankDesc() {
        return bankDesc;
    }

    public String getAlias () {
        return this.alias;
    }

    /**
     * Builds the label. A bound card starts with the bank name and then gets "信用卡" (credit card)
     * for type "0", "储蓄卡" (savings card) for type "1", nothing more for any other non-empty type,
     * and "银行卡" (bank card) when the type is empty. Example: bindId "12", bank name "X" and type
     * "1" give "X储蓄卡". An unbound card gets "使用新的银行卡" (use a new bank card).
     */
    public  String getDisplayName(){
        try {
            if(!TextUtils.isEmpty(getBindId())&&!getBindId().equals("-1")){
                StringBuilder sb = new StringBuilder();
                // If no Bank is set, this call throws, and the catch below makes the whole method
                // return null instead of a label.
                sb.append(getBank().getBankName());
                String cardType = getCardType();
                if(!TextUtils.isEmpty(cardType)){
                    if(cardType.equals("0")){
                        sb.append("信用卡");
                    }else if(cardType.equals("1")){
                        sb.append("储蓄卡");
                    }
                }else{
                    sb.append("银行卡");
                }

                return sb.toString();
            }else{
                return "使用新的银行卡";
            }
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public String getPayMessage() {
        return null;
    }

    /**
     * For a bound card, returns "尾号" (tail number) followed by lastFour, so lastFour "1234" gives
     * "尾号1234". A bound card with no lastFour gives an empty string, and an unbound card gives
     * null.
     */
    @Override
    public String getNotice() {
        try {
            if(!TextUtils.isEmpty(getBindId())&&!getBindId().equals("-1")) {
                StringBuilder sb = new StringBuilder();
                String endDig = getLastFour();
                if(!TextUtils.isEmpty(endDig)){
                    sb.append("尾号");
                    sb.append(endDig);
                }
                return sb.toString();
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Always the same constant for every CardInfo; it does not depend on any card data.
     */
    @Override
    public String getSignText() {
        return "flypay";
    }

    /**
     * Writes the superclass state first, then the fields in exactly the order the Parcel
     * constructor reads them. A new field must be added at the same position in both places.
     * Booleans are written as 1 or 0 bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cardNo);
        dest.writeString(cardType);
        dest.writeString(bindId);
        dest.writeString(phone);
        dest.writeString(lastFour);
        dest.writeString(holderName);
        dest.writeString(expireDate);
        dest.writeParcelable(idCard, 0);
        dest.writeString(bankDesc);
        dest.writeParcelable(bank, 0);
        dest.writeString(validThru);
        dest.writeString(tag);
        dest.writeString(status);
        dest.writeString(nickname);
        dest.writeString(alias);
        dest.writeString(token);
        dest.writeString(extraId);
        dest.writeString(extraInfo);
        dest.writeString(cardUsage);
        dest.writeString(protocolNo);
        dest.writeByte(isDefault?(byte)1:(byte)0);
        dest.writeString(note);
        dest.writeByte(valid?(byte)1:(byte)0);
        ParcelUtils.writeNullableString(dest, secret);

    }

    /**
     * Required by the Parcelable contract; it delegates to readFrom and arrayOf, and readFrom
     * calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return arrayOf(size);
        }

        public CardInfo readFrom(Parcel in) {
            return new CardInfo(in);
        }

        public CardInfo[] arrayOf(int size) {
            return new CardInfo[size];
        }

    };


}
