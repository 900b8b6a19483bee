/*
 * Turns a ticket payment result response into a TicketOrderPayResult, using start and end tag
 * events keyed by the full element path. Start tags for waitinfo, verify, share and old-ticket
 * create those sub-objects and attach them to payResult. End tags copy element text either onto
 * payResult or onto the sub-object opened earlier. Flat fields under <res><bd> go straight onto
 * payResult, ad fields go through payResult.getMyAd(), and the finished object is returned by
 * getResult and getTicketOrderPayResult alike.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.hbgj.parser.XmlParser;
import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.model.ShareData;

public class TicketOrderPayResultParser extends XmlParser {

    final String tag = "FlightManager_TicketOrderPayResultParser";

    /**
     * Created together with the parser, so a result object exists even when the response has no
     * body elements.
     */
    private TicketOrderPayResult payResult = new TicketOrderPayResult();

    /**
     * Set only when a waitinfo block starts; the waitinfo child tags assume it already exists.
     */
    private PayConfirmWaitInfo waitInfo = null;

    private ShareData shareData = null;

    /**
     * An inner-class instance created through payResult, so it is bound to that particular result
     * object.
     */
    private TicketOrderPayResult.OldTicket oldTicket = null;

    private OrderVerify orderVerify = null;

    @Override
    protected CodeDesc getResult() {
        return getBaseData();
    }

    @Override
    protected void onStartTag(String name, String qName) {
        // Each container start tag makes a new instance, so when a block is repeated only the last
        // one stays attached.
        if ("<res><bd><waitinfo>".equals(name)) {
            waitInfo = new PayConfirmWaitInfo();
            payResult.setWaitInfo(waitInfo);
        } else if("<res><bd><verify>".equals(name)) {
            orderVerify = new OrderVerify();
            // A verify block both attaches the object and raises the verify flag; the flag is
            // never cleared here, so a response with no verify block leaves whatever default
            // TicketOrderPayResult holds.
            payResult.setMyVerify(orderVerify);
            payResult.setVerify(true);
        }else if ("<res><bd><share>".equals(name)) {
            shareData =new ShareData();
            payResult.setShareData(shareData);
        }else if("<res><bd><old-ticket>".equals(name)) {
            oldTicket = payResult.new OldTicket();
            payResult.setOldTicket(oldTicket);
        }

    }

    @Override
    protected void onEndTag(String name, String qName, String content) {
        // Leaf text is matched against full paths; the first matching branch wins and unknown
        // paths are ignored.
        if ("<res><bd><paycode>".equals(name)) {
            payResult.setPaycode(content);
        } else if ("<res><bd><payresult>".equals(name)) {
            payResult.setPayresult(content);
        } else if ("<res><bd><source>".equals(name)) {
            payResult.setSource(content);
        } else if ("<res><bd><total>".equals(name)) {
            payResult.setTotal(content);
        } else if ("<res><bd><orderid>".equals(name)) {
            payResult.setOrderid(content);
        } else if ("<res><bd><ad><html>".equals(name)) {
            // Ad fields are written through payResult.getMyAd() rather than through a field opened
            // at a start tag, so no ad start tag is handled here.
            payResult.getMyAd().setHtml(content);
        } else if ("<res><bd><no>".equals(name)) {
            payResult.setFlyNo(content);
        } else if ("<res><bd><date>".equals(name)) {
            payResult.setDate(content);
        } else if ("<res><bd><sc>".equals(name)) {
            payResult.setStartCity(content);
        } else if ("<res><bd><ec>".equals(name)) {
            payResult.setEndCity(content);
        } else if ("<res><bd><shz>".equals(name)) {
            payResult.setStartHZ(content);
        } else if ("<res><bd><ehz>".equals(name)) {
            payResult.setEndHZ(content);
        } else if ("<res><bd><com>".equals(name)) {
            payResult.setCompany(content);
        } else if ("<res><bd><waitinfo><wait>".equals(name)) {
            // Wait-dialog texts go to waitInfo, which holds an object only after a waitinfo start
            // tag.
            waitInfo.setWait(content);
        } else if ("<res><bd><waitinfo><waittxt>".equals(name)) {
            waitInfo.setWaitText(content);
        } else if ("<res><bd><waitinfo><waitbtn-ok>".equals(name)) {
            waitInfo.setWaitBtnOK(content);
        } else if ("<res><bd><waitinfo><waitbtn-cancel>".equals(name)) {
            waitInfo.setWaitBtnCancel(content);
        } else if ("<res><bd><waitinfo><closetxt>".equals(name)) {
            waitInfo.setCloseText(content);
        } else if ("<res><bd><waitinfo><closebtn>".equals(name)) {
            waitInfo.setCloseBtn(content);
        } else if ("<res><bd><ad><h>".equals(name)) {
            payResult.getMyAd().setH(content);
        } else if ("<res><bd><ad><w>".equals(name)) {
            payResult.getMyAd().setW(content);
        } else if ("<res><bd><ad><html>".equals(name)) {
            payResult.getMyAd().setHtml(content);
        } else if ("<res><bd><ad><url>".equals(name)) {
            payResult.getMyAd().setUrl(content);
        } else if ("<res><bd><title>".equals(name)) {
            payResult.setTitle(content);
        } else if("<res><bd><verify><type>".equals(name)) {
            // Verify children go through payResult.getOrderVerify() rather than through the
            // orderVerify field set at the verify start tag.
            payResult.getOrderVerify().setType(content);
        } else if("<res><bd><verify><title>".equals(name)) {
            payResult.getOrderVerify().setTitle(content);
        } else if("<res><bd><verify><txt>".equals(name)) {
            payResult.getOrderVerify().setTxt(content);
        } else if("<res><bd><verify><tip>".equals(name)) {
            payResult.getOrderVerify().setTip(content);
        } else if("<res><bd><verify><errtxt>".equals(name)) {
            payResult.getOrderVerify().setErrtxt(content);
        } else if("<res><bd><verify><params>".equals(name)) {
            payResult.getOrderVerify().setParams(content);
        } else if("<res><bd><verify><price>".equals(name)) {
            payResult.getOrderVerify().setPrice(content);
        } else if ("<res><bd><t>".equals(name)) {
            payResult.setT(content);
        } else if ("<res><bd><st>".equals(name)) {
            payResult.setSt(content);
        } else if ("<res><bd><et>".equals(name)) {
            payResult.setEt(content);
        } else if ("<res><bd><s>".equals(name)) {
            payResult.setS(content);
        } else if ("<res><bd><e>".equals(name)) {
            payResult.setE(content);
        } else if ("<res><bd><share><weixin><title>".equals(name)) {
            // Share children write to shareData, which exists only after a share start tag.
            shareData.setWeixinTitle(content);
        } else if ("<res><bd><share><weixin><url>".equals(name)) {
            shareData.setWeixinUrl(content);
        } else if ("<res><bd><share><weixin><msg>".equals(name)) {
            shareData.setWeixinMsg(content);
        } else if ("<res><bd><share><friendcircle><title>".equals(name)) {
            shareData.setFriendcircleTitle(content);
        } else if ("<res><bd><share><friendcircle><url>".equals(name)) {
            shareData.setFriendcircleUrl(content);
        } else if ("<res><bd><share><friendcircle><msg>".equals(name)) {
            shareData.setFriendcircleMsg(content);
        } else if ("<res><bd><share><sharetext>".equals(name)) {
            shareData.setWeiboText(content);
        } else if ("<res><bd><share><sms>".equals(name)) {
            shareData.setSmsText(content);
        } else if ("<res><bd><share><mail><subject>".equals(name)) {
            shareData.setMailSubject(content);
        } else if ("<res><bd><share><mail><content>".equals(name)) {
            shareData.setMailContent(content);
        } else if ("<res><bd><old-ticket><com>".equals(name)) {
            // Old-ticket fields are null-checked, so an old-ticket child with no open block is
            // skipped instead of failing; the other sections have no such check.
            if (oldTicket != null) {
                oldTicket.setCom(content);
            }
        } else if ("<res><bd><old-ticket><no>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setNo(content);
            }
        } else if ("<res><bd><old-ticket><date>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setDate(content);
            }
        } else if ("<res><bd><old-ticket><st>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setSt(content);
            }
        } else if ("<res><bd><old-ticket><et>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setEt(content);
            }
        } else if ("<res><bd><old-ticket><sc>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setSc(content);
            }
        } else if ("<res><bd><old-ticket><ec>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setEc(content);
            }
        } else if ("<res><bd><old-ticket><s>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setS(content);
            }
        } else if ("<res><bd><old-ticket><e>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setE(content);
            }
        } else if ("<res><bd><old-ticket><t>".equals(name)) {
            if (oldTicket != null) {
                oldTicket.setT(content);
            }
        }
    }

    /**
     * Returns the same instance that getResult returns, filled in place while parsing.
     */
    public TicketOrderPayResult getTicketOrderPayResult() {
        return payResult;
    }

    protected BaseData getBaseData() {
        return payResult;
    }

}
