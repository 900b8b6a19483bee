/*
 * Builds a PayPattern from a payment-options XML response, delivered as start and end events keyed
 * by the full element path such as "<res><bd><pay><payable><payway>". onStartTag creates each
 * container object, links it into payPattern and keeps it in a field. onEndTag then writes element
 * text into whichever object that field holds at the time, so child elements must come after their
 * opening parent. After parsing, onParseFinished fills in missing card bank names from the bank
 * list, keeps only the supported pay ways, gives each one a default description and makes sure one
 * of them is selected.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.hbgj.parser.XmlParser;
import com.peltemex.hbgj.model.AdInfo;
import com.peltemex.hbgj.model.BalancePayInfo;
import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.hbgj.model.CouponsInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.IDCard;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.model.PayPatternResult;
import com.peltemex.hbgj.model.PayPoint;
import com.peltemex.hbgj.model.PayWay;
import com.peltemex.hbgj.model.Payable;
import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.hbgj.utility.alipay.AliPayConfig;
import com.peltemex.travel.R;

import java.util.Iterator;

/**
 * One instance serves one response, because the fields below hold the objects being filled between
 * start and end tags and are never reset.
 */
public class PayPatternParser extends XmlParser {

    /**
     * Root object handed to callers; it is built in the constructor, so even an empty response
     * yields a non-null result holding an empty PayPattern.
     */
    PayPatternResult payPatternResult = null;

    PayPattern payPattern = null;

    /**
     * Replaced on every payable start tag, so when there are two payable blocks only the last one
     * stays attached to payPattern.
     */
    Payable payable = null;

    /**
     * The pay way currently being filled; every payway child tag writes into it, so a child that
     * arrives before any payway start tag would find it null.
     */
    private PayWay payWay = null;

    private AdInfo adInfo = null;

    /**
     * Ad read from the at block, kept apart from adInfo, which belongs to the payable block.
     */
    private AdInfo atAdInfo = null;

    /**
     * The same list object the payable was given at its start tag; onParseFinished gives the
     * payable a filtered copy, while this field keeps the full unfiltered list.
     */
    private Group<PayWay> payWays = null;

    /**
     * Created once, on the first banks tag; later banks blocks add to the same group.
     */
    Group<Bank> banks = null;

    Bank bank = null;

    Group<CardInfo> cards = null;

    CardInfo card = null;
    /**
     * cardBank and idCard belong to the current card and are recreated with it, so card children
     * such as bankid and idtype write into that card's nested objects.
     */
    private Bank cardBank;
    private IDCard idCard;
    private Coupons coupon;
    private CouponsInfo couponsInfo;
    private BalancePayInfo balancePayInfo;
    PayPoint payPoint;

    /**
     * The pattern is linked into the result up front, so later setters on payPattern show through
     * getPayPatternResult without any copying step.
     */
    public PayPatternParser() {
        payPatternResult = new PayPatternResult();
        payPattern = new PayPattern();
        payPatternResult.setPayPattern(payPattern);
    }

    @Override
    protected CodeDesc getResult() {
        return getBaseData();
    }

    public PayPatternResult getPayPatternResult() {
        return payPatternResult;
    }


    @Override
    protected void onStartTag(String name, String qName) {
        // Only start tags that open a container do work here; a path with no case leaves its
        // children writing to null or to the previous block's object.
        if ("<res><bd><pay><payable>".equals(name)) {
            payable = new Payable();
            payWays = new Group<PayWay>();
            payable.setWays(payWays);
            payPattern.setPayable(payable);
        } else if ("<res><bd><pay><payable><payway>".equals(name)) {
            payWay = new PayWay();
            payWays.addItem(payWay);
        } else if ("<res><bd><pay><payable><ad>".equals(name)) {
            adInfo = new AdInfo();
            payable.setAd(adInfo);
        } else if ("<res><bd><pay><banks>".equals(name)) {
            // The null check makes repeated banks, cards and at blocks merge into one object,
            // unlike payable, points and avail, which are replaced on each start tag.
            if (banks == null) {
                banks = new Group<Bank>();
                payPattern.setBanks(banks);
            }
        } else if ("<res><bd><pay><cards>".equals(name)) {
            if (cards == null) {
                cards = new Group<CardInfo>();
                payPattern.setCards(cards);
            }
        } else if ("<res><bd><pay><at>".equals(name)) {
            if (atAdInfo == null) {
                atAdInfo = new AdInfo();
                payPattern.setAd(atAdInfo);
            }
        } else if ("<res><bd><pay><points>".equals(name)) {
            payPoint = new PayPoint();
            payPattern.setPayPoint(payPoint);
        } else if ("<res><bd><pay><banks><bank>".equals(name)) {
            bank = new Bank();
            banks.addItem(bank);
        } else if ("<res><bd><pay><coupons>".equals(name)) {
            // The check is made on payPattern's coupons rather than on the field, so the coupon
            // group is also made only once; couponsInfo is the object that each coupon tag appends
            // to.
            if (payPattern.getCoupons() == null) {
                couponsInfo = new CouponsInfo();
                couponsInfo.setCoupons(new Group<Coupons>());
                payPattern.setCoupons(couponsInfo);
            }
        } else if ("<res><bd><pay><coupons><coupon>".equals(name)) {
            coupon = new Coupons();
            couponsInfo.getCoupons().addItem(coupon);
        } else if ("<res><bd><pay><cards><card>".equals(name)) {
            card = new CardInfo();
            cardBank = new Bank();
            card.setBank(cardBank);
            idCard = new IDCard();
            card.setIdCard(idCard);
            // Every card read from the response is marked "old" when created, and none of its
            // later tags change that status.
            card.setStatus("old");
            cards.addItem(card);
        } else if ("<res><bd><pay><avail>".equals(name)) {
            balancePayInfo = new BalancePayInfo();
            payPattern.setBalancePay(balancePayInfo);
        }
    }

    @Override
    protected void onEndTag(String name, String qName, String content) {
        // Stores the text of a finished leaf element on the object opened by the matching start
        // tag; the first matching path wins and unknown paths are ignored.
        if ("<res><bd><pay><payparam>".equals(name)) {
            payPattern.setMessage(content);
        } else if ("<res><bd><pay><payable><payway><type>".equals(name)) {
            payWay.setKey(content);
        } else if ("<res><bd><pay><payable><payway><default>".equals(name)) {
            // Only the exact text "1" counts as true, so "true", " 1" and "0" all give false; a
            // null content here is not caught, unlike in the isactive branch.
            payWay.setSelected(content.equals("1") ? true : false);
        } else if ("<res><bd><pay><payable><payway><txt>".equals(name)) {
            payWay.setName(content);
        } else if ("<res><bd><pay><payable><payway><desc>".equals(name)) {
            payWay.setSubtitle(content);
        } else if ("<res><bd><pay><payable><payway><cdtype>".equals(name)) {
            payWay.setType(content);
        } else if ("<res><bd><pay><payable><payway><title>".equals(name)) {
            payWay.setDescription(content);
        } else if ("<res><bd><pay><payable><payway><publickey>".equals(name)) {
            payWay.setCategory(content);
        } else if ("<res><bd><pay><payable><payway><authid>".equals(name)) {
            payWay.setChannel(content);
        } else if ("<res><bd><pay><payable><payway><isactive>".equals(name)) {
            // The try swallows any exception, so a null content or a payway that was never opened
            // leaves the flag as it was instead of stopping the parse.
            try {
                payWay.setEnabled(content.equals("1") ? true : false);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><payable><payway><unsupporttip>".equals(name)) {
            try {
                payWay.setRemark(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><payable><ad><h>".equals(name)) {
            // A non-numeric or empty value falls back to -1; for example "abc" gives type -1,
            // while "120" gives 120.
            try {
                adInfo.setType(Integer.parseInt(content));
            } catch (Exception e) {
                adInfo.setType(-1);
            }
        } else if ("<res><bd><pay><payable><ad><w>".equals(name)) {
            try {
                adInfo.setPosition(Integer.parseInt(content));
            } catch (Exception e) {
                adInfo.setPosition(-1);
            }
        } else if ("<res><bd><pay><payable><ad><html>".equals(name)) {
            try {
                adInfo.setTitle(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><payable><ad><url>".equals(name)) {
            try {
                adInfo.setContent(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><payable><ad><shareicon>".equals(name)) {
            try {
                adInfo.setLinkUrl(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><banks><bank><id>".equals(name)) {
            bank.setBankCode(content);
        } else if ("<res><bd><pay><banks><bank><name>".equals(name)) {
            bank.setBankName(content);
        } else if ("<res><bd><pay><banks><bank><phone>".equals(name)) {
            // Only the presence of the phone element matters: its text is ignored and the bank is
            // marked default.
            bank.setDefault(true);
        } else if ("<res><bd><pay><banks><bank><qc>".equals(name)) {
            bank.setLogo(content);
        } else if ("<res><bd><pay><avail><amount>".equals(name)) {
            balancePayInfo.setPayName(content);
        } else if ("<res><bd><pay><avail><unsupporttip>".equals(name)) {
            balancePayInfo.setPayCode(content);
        } else if ("<res><bd><pay><avail><isactive>".equals(name)) {
            try {
                balancePayInfo.setEnabled(content.equals("1") ? true : false);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><avail><txt>".equals(name)) {
            try {
                balancePayInfo.setPayTip(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><avail><default>".equals(name)) {
            try {
                balancePayInfo.setSelected(content.equals("1") ? true : false);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><sumtotal>".equals(name)) {
            payPattern.setRemark(content);
        } else if ("<res><bd><pay><deduct>".equals(name)) {
            payPattern.setDeductAmount(content);
        } else if ("<res><bd><pay><coupons><txt>".equals(name)) {
            // ignored
        } else if ("<res><bd><pay><coupons><coupondesc>".equals(name)) {
            couponsInfo.setTitle(content);
        } else if ("<res><bd><pay><coupons><coupon><id>".equals(name)) {
            coupon.setCode(content);
        } else if ("<res><bd><pay><coupons><coupon><name>".equals(name)) {
            coupon.setName(content);
        } else if ("<res><bd><pay><coupons><coupon><amount>".equals(name)) {
            coupon.setType(content);
        } else if ("<res><bd><pay><coupons><coupon><default>".equals(name)) {
            // Exactly "1" makes the coupon usable; if the comparison throws, for example on null
            // content, the catch sets usable to false explicitly.
            try {
                coupon.setUsable(content.equals("1")
                        ? true : false);
            } catch (Exception e) {
                coupon.setUsable(false);
            }
        } else if ("<res><bd><pay><coupons><coupon><endtime>".equals(name)) {
            try {
                coupon.setExpireTime(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><coupons><coupon><subtitle>".equals(name)) {
            try {
                coupon.setScope(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><coupons><coupon><isactive>".equals(name)) {
            try {
                // TextUtils.equals tolerates null, so a missing value yields false rather than an
                // exception.
                coupon.setEnabled(TextUtils.equals("1", content));
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><coupons><coupon><unsupport>".equals(name)) {
            try {
                coupon.setRule(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><coupons><coupon><unsupporttip>".equals(name)) {
            try {
                coupon.setRemark(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><at><h>".equals(name)) {
            try {
                // Uses the same -1 fallback as the payable ad, applied here to the at ad.
                atAdInfo.setType(Integer.parseInt(content));
            } catch (Exception e) {
                atAdInfo.setType(-1);
            }
        } else if ("<res><bd><pay><at><w>".equals(name)) {
            try {
                atAdInfo.setPosition(Integer.parseInt(content));
            } catch (Exception e) {
                atAdInfo.setPosition(-1);
            }
        } else if ("<res><bd><pay><at><html>".equals(name)) {
            try {
                atAdInfo.setTitle(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><at><param>".equals(name)) {
            try {
                atAdInfo.setImageUrl(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><at><url>".equals(name)) {
            atAdInfo.setContent(content);
        } else if ("<res><bd><pay><cards><card><cdtype>".equals(name)) {
            card.setCardType(content);
        } else if ("<res><bd><pay><cards><card><cdid>".equals(name)) {
            card.setBindId(content);
        } else if ("<res><bd><pay><cards><card><shortno>".equals(name)) {
            card.setCardNo(content);
        } else if ("<res><bd><pay><cards><card><tail>".equals(name)) {
            card.setLastFour(content);
        } else if ("<res><bd><pay><cards><card><holdername>".equals(name)) {
            card.setHolderName(content);
        } else if ("<res><bd><pay><cards><card><holderphone>".equals(name)) {
            // The holderphone text is stored through setExpireDate and the identify text through
            // setBankDesc, so readers of CardInfo find these values under those names.
            card.setExpireDate(content);
        } else if ("<res><bd><pay><cards><card><identify>".equals(name)) {
            card.setBankDesc(content);
        } else if ("<res><bd><pay><cards><card><idtype>".equals(name)) {
            // The idtype text is stored as the ID card's number, on the IDCard created with the
            // current card.
            idCard.setIdNumber(content);
        } else if ("<res><bd><pay><cards><card><bankid>".equals(name)) {
            cardBank.setBankCode(content);
        } else if ("<res><bd><pay><cards><card><bank>".equals(name)) {
            cardBank.setBankName(content);
        } else if ("<res><bd><pay><cards><card><isnewuser>".equals(name)) {
            try {
                card.setNickname(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><cards><card><cardno>".equals(name)) {
            try {
                card.setToken(content);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><points><amount>".equals(name)) {
            payPoint.setCode(content);
        } else if ("<res><bd><pay><points><txt>".equals(name)) {
            payPoint.setLabel(content);
        } else if ("<res><bd><pay><points><unsupporttip>".equals(name)) {
            payPoint.setHint(content);
        } else if ("<res><bd><pay><points><point>".equals(name)) {
            payPoint.setDetail(content);
        } else if ("<res><bd><pay><points><rate>".equals(name)) {
            payPoint.setOrder(ViewUtils2.parseIntSafe(content));
        } else if ("<res><bd><pay><points><isactive>".equals(name)) {
            try {
                payPoint.setEnabled(content.equals("1") ? true : false);
            } catch (Exception e) {
            }
        } else if ("<res><bd><pay><points><default>".equals(name)) {
            try {
                payPoint.setRequired(content.equals("1") ? true : false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the same object as getPayPatternResult; getResult delegates here.
     */
    protected BaseData getBaseData() {
        return payPatternResult;
    }

    @Override
    public boolean onParseFinished(Context context) {
        // Runs after the whole document has been read; bank names are filled in only when both
        // cards and banks were present and non-empty.
        if (payPattern != null && cards != null && cards.size() > 0 && banks != null && banks.size() > 0) {
            Bank bank2 = null;
            for (Iterator<CardInfo> iterator = cards.iterator(); iterator.hasNext(); ) {
                CardInfo card2 = iterator.next();
                Bank bank = card2.getBank();
                String bankName = bank == null ? null : bank.getBankName();
                // Cards whose bank already has a name are left alone; for the others, the first
                // bank with an equal, non-empty code supplies the name. For example, a card bank
                // with code "B01" and no name, checked against banks [A02 "X", B01 "Y"], gets the
                // name "Y" and the search stops.
                if (TextUtils.isEmpty(bankName)) {
                    for (Iterator<Bank> iterator2 = banks.iterator(); iterator2.hasNext(); ) {
                        bank2 = iterator2.next();
                        if (bank != null && !TextUtils.isEmpty(bank.getBankCode()) && !TextUtils.isEmpty(bank2.getBankCode()) && bank.getBankCode().equals(bank2.getBankCode())) {
                            try {
                                bank.setBankName(bank2.getBankName());
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                }
            }
        }
        // A non-null payWays means payable was created at the same start tag, so the setWays call
        // at the end always has a target.
        if (payWays != null && payWays.size() > 0) {

            // Counts how many kept pay ways are flagged selected, to decide below whether a
            // default has to be forced.
            int index = 0;
            Group<PayWay> payWays2 = new Group<PayWay>();
            for (Iterator<PayWay> iterator = payWays.iterator(); iterator.hasNext(); ) {
                PayWay payWay = iterator.next();
                // Only these seven keys survive; a way with any other key, such as "foo", is
                // dropped from the list the payable ends up with.
                if (payWay.getKey().equals("alipay") || payWay.getKey().equals("alipaywap") || payWay.getKey().equals("cardnetpay") || payWay.getKey().equals("alipayquick") || payWay.getKey().equals("corppay") ||
                        payWay.getKey().equals("flypay") || payWay.getKey().equals("weixinpay")) {
                    String desc = payWay.getDescription();
                    if (payWay.getKey().equals("card")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_creditcard));
                        }
                    } else if (payWay.getKey().equals("quickpay")) {
                        if (payWay.getType().equals("1")) {// type = 1 储蓄卡
                            if (TextUtils.isEmpty(desc)) {
                                payWay.setDescription(context.getString(R.string.payment_type_quickpay_depositcard));
                            }
                        } else {
                            if (TextUtils.isEmpty(desc)) {
                                payWay.setDescription(context.getString(R.string.payment_type_quickpay_creditcard));
                            }
                        }
                    } else if (payWay.getKey().equals("alipay")) {
                        // The alipay way's category, filled from the publickey element, is copied
                        // into the static AliPayConfig.publicKey. That value is shared by the
                        // whole process and kept until a later parse overwrites it; an empty
                        // category leaves the previous key in place.
                        if (!TextUtils.isEmpty(payWay.getCategory())) {
                            AliPayConfig.publicKey = payWay.getCategory();
                        }
                        // A description sent in the response wins; string resources fill in only
                        // the empty ones, which is why a Context is needed.
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_alipay));
                        }
                    } else if (payWay.getKey().equals("alipaywap")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_alipay_wap));
                        }
                    } else if (payWay.getKey().equals("alipayquick")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_alipay_quick));
                        }
                    } else if (payWay.getKey().equals("corppay")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_corppay));
                        }
                    } else if (payWay.getKey().equals("flypay")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_flypay));
                        }
                    } else if (payWay.getKey().equals("cardnetpay")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription(context.getString(R.string.payment_type_cardnetpay));
                        }
                    } else if (payWay.getKey().equals("weixinpay")) {
                        if (TextUtils.isEmpty(desc)) {
                            payWay.setDescription("微信支付");
                        }
                    }

                    if (payWay.isSelected()) {
                        index += 1;
                    }
                    payWays2.addItem(payWay);
                }
            }

            // If no kept way was marked default, the first kept way is selected. For example, kept
            // [corppay, weixinpay] with neither one default selects corppay. If several ways are
            // marked default, they are all left selected.
            if (index == 0 && payWays2.size() > 0) {
                // 没有默认支付方式时，选中第一个
                PayWay payWay = payWays2.getItem(0);
                payWay.setSelected(true);
            }
            // Swaps the payable's list for the filtered one; the payWays field still refers to the
            // original list.
            payable.setWays(payWays2);
        }
        // Returns the base class's result, so this post-processing never changes the outcome on
        // its own.
        return super.onParseFinished(context);
    }
}
