/*
 * Builds a BookResult from a payment response XML, as XmlParser reports each element by its full
 * path, such as <res><bd><order>. The constructor creates the BookResult and its PayOrderResult.
 * As each opening tag arrives, onStartElement creates the order, groupon, wait-info, share or
 * verify object and attaches it to the result. onElementText then copies each known child's text
 * into the matching object. Child handlers use those objects directly, so each child element
 * relies on its parent tag having been opened first. An instance holds the state of one response.
 */
package com.peltemex.hbgj.pay;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.hbgj.parser.XmlParser;
import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.PayConfirmWaitInfo;
import com.peltemex.hbgj.model.ShareData;

public class PayResultParser extends XmlParser {

	private OrderVerify orderVerify;

	private ShareData shareData;

	/**
	 * The result graph filled while parsing: bookResult and orderResult exist from construction,
	 * and the others stay null until their opening tag is seen.
	 */
	BookResult bookResult = null;
	PayOrderResult orderResult = null;
	PayOrder payOrder = null;
	Group<GrouponGroup> groups = null;
	GrouponGroup group = null;
	PayConfirmWaitInfo waitInfo = null;

	public PayResultParser() {
		super();

		bookResult = new BookResult();

		orderResult = new PayOrderResult();
		bookResult.setResult(orderResult);
	}

	@Override
	protected CodeDesc getResult() {
		return getBaseData();
	}

	/**
	 * Each opening tag handled here replaces the matching field with a new object, so a second
	 * <order> or <waitinfo> block replaces the one attached before.
	 */
	@Override
	protected void onStartElement(String name, String attr) {
		if ("<res><bd><order>".equals(name)) {
			payOrder = new PayOrder();
			orderResult.setPayOrder(payOrder);
		} else if ("<res><bd><groups>".equals(name)) {
			// A repeated <groups> tag keeps the first list, so the groups from every block end up
			// in one Group.
			if (groups == null) {
				groups = new Group<GrouponGroup>();
				orderResult.setGroupons(groups);
			}
		} else if ("<res><bd><groups><group>".equals(name)) {
			group = new GrouponGroup();
			// A <group> outside any <groups> block is created but not added anywhere, though its
			// child text is still written to it.
			if (groups != null) {
				groups.addItem(group);
			}
		} else if ("<res><bd><waitinfo>".equals(name)) {
			waitInfo = new PayConfirmWaitInfo();
			bookResult.setWaitInfo(waitInfo);
		} else if ("<res><bd><share>".equals(name)) {
			shareData = new ShareData();
			orderResult.setShareData(shareData);
		} else if ("<res><bd><verify>".equals(name)) {
			orderVerify = new OrderVerify();
			bookResult.setOrderVerify(orderVerify);
		}
	}

	@Override
	protected void onElementText(String name, String attr, String text) {
		// refresh is the one value read from the <hd> header part; all the others come from <bd>.
		if ("<res><hd><order><refresh>".equals(name)) {
			bookResult.setRefresh(ConvertUtils.parseInt(text));
		} else if ("<res><bd><order><orderid>".equals(name)) {
			payOrder.setOrderNo(text);
		} else if ("<res><bd><order><flyorderid>".equals(name)) {
			payOrder.setPayType(text);
		} else if ("<res><bd><order><gdsorderid>".equals(name)) {
			payOrder.setPayChannel(text);
		} else if ("<res><bd><order><gdsphone>".equals(name)) {
			payOrder.setPayerName(text);
		} else if ("<res><bd><order><gdsphone>".equals(name)) {
			payOrder.setRemark(text);
		} else if ("<res><bd><order><totalprice>".equals(name)) {
			// totalprice is the only order field converted to a number; the other order fields are
			// kept as text.
			payOrder.setAmount(ConvertUtils.parseFloatOrNegative(text));
		} else if ("<res><bd><title>".equals(name)) {
			orderResult.setOrderId(text);
		} else if ("<res><bd><content>".equals(name)) {
			orderResult.setPayUrl(text);
		} else if ("<res><bd><payresult>".equals(name)) {
			orderResult.setPayTime(text);
		} else if ("<res><bd><bntext>".equals(name)) {
			orderResult.setContact(text);
		} else if ("<res><bd><groupphone>".equals(name)) {
			orderResult.setTradeMessage(text);
		} else if ("<res><bd><orderid>".equals(name)) {
			orderResult.setPayMethod(text);
		} else if ("<res><bd><partner>".equals(name)) {
			orderResult.setPayStatus(text);
		} else if ("<res><bd><seller>".equals(name)) {
			orderResult.setBankName(text);
		} else if ("<res><bd><subject>".equals(name)) {
			orderResult.setCardNo(text);
		} else if ("<res><bd><totalfee>".equals(name)) {
			orderResult.setCardType(text);
		} else if ("<res><bd><notifyurl>".equals(name)) {
			orderResult.setValidity(text);
		} else if ("<res><bd><sign>".equals(name)) {
			orderResult.setCardHolder(text);
		} else if ("<res><bd><alipayurl>".equals(name)) {
			orderResult.setCardTail(text);
		} else if ("<res><bd><groups><group><quanid>".equals(name)) {
			group.setGroupId(text);
		} else if ("<res><bd><groups><group><quancode>".equals(name)) {
			group.setGroupName(text);
		} else if ("<res><bd><groups><group><quanpwd>".equals(name)) {
			group.setGroupCode(text);
		} else if ("<res><bd><status>".equals(name)) {
			orderResult.setTitle(text);
		} else if ("<res><bd><paycode>".equals(name)) {
			orderResult.setRemark(text);
		} else if ("<res><bd><waitinfo><wait>".equals(name)) {
			waitInfo.setWait(text);
		} else if ("<res><bd><waitinfo><waittxt>".equals(name)) {
			waitInfo.setWaitText(text);
		} else if ("<res><bd><waitinfo><waitbtn-ok>".equals(name)) {
			waitInfo.setWaitBtnOK(text);
		} else if ("<res><bd><waitinfo><waitbtn-cancel>".equals(name)) {
			waitInfo.setWaitBtnCancel(text);
		} else if ("<res><bd><waitinfo><closetxt>".equals(name)) {
			waitInfo.setCloseText(text);
		} else if ("<res><bd><waitinfo><closebtn>".equals(name)) {
			waitInfo.setCloseBtn(text);
		} else if ("<res><bd><errdesc>".equals(name)) {
			bookResult.setErrordesc(text);
		}
		else if ("<res><bd><share><weixin><title>".equals(name)) {
			// Share fields need an earlier <share> tag; without one, shareData is still null here.
			shareData.setWeixinTitle(text);
		}else if ("<res><bd><share><weixin><url>".equals(name)) {
			shareData.setWeixinUrl(text);
		} else if ("<res><bd><share><weixin><msg>".equals(name)) {
			shareData.setWeixinMsg(text);
		} else if ("<res><bd><share><friendcircle><title>".equals(name)) {
			shareData.setFriendcircleTitle(text);
		} else if ("<res><bd><share><friendcircle><url>".equals(name)) {
			shareData.setFriendcircleUrl(text);
		} else if ("<res><bd><share><friendcircle><msg>".equals(name)) {
			shareData.setFriendcircleMsg(text);
		}
		else if ("<res><bd><share><sharetext>".equals(name)) {
			shareData.setWeiboText(text);
		} else if ("<res><bd><share><sms>".equals(name)) {
			shareData.setSmsText(text);
		} else if ("<res><bd><share><mail><subject>".equals(name)) {
			shareData.setMailSubject(text);
		} else if ("<res><bd><share><mail><content>".equals(name)) {
			shareData.setMailContent(text);
		} else if ("<res><bd><verify><type>".equals(name)) {
			// Verify fields likewise need an earlier <verify> tag to have created orderVerify.
			orderVerify.setType(text);
		} else if ("<res><bd><verify><title>".equals(name)) {
			orderVerify.setTitle(text);
		} else if ("<res><bd><verify><txt>".equals(name)) {
			orderVerify.setTxt(text);
		} else if ("<res><bd><verify><tip>".equals(name)) {
			orderVerify.setTip(text);
		} else if ("<res><bd><verify><errtxt>".equals(name)) {
			orderVerify.setErrtxt(text);
		} else if ("<res><bd><verify><params>".equals(name)) {
			orderVerify.setParams(text);
		} else if ("<res><bd><verify><price>".equals(name)) {
			orderVerify.setPrice(text);
		}else if ("<res><bd><notice>".equals(name)) {
			orderResult.setNotice(text);
		}
		else if ("<res><bd><prompt><paymsg>".equals(name)) {
			orderResult.setSummary(text);
		} else if ("<res><bd><needSMS>".equals(name)) {
			orderResult.setHint(text);
		} else if ("<res><bd><smsparam>".equals(name)) {
			orderResult.setSubHint(text);
		} else if ("<res><bd><txt>".equals(name)) {
			orderResult.setTip(text);
		} else if ("<res><bd><issupported>".equals(name)) {
			orderResult.setPrompt(text);
		}
		else if ("<res><bd><resulttype>".equals(name)) {
			orderResult.setExtraInfo(text);
		} else if ("<res><bd><appid>".equals(name)) {
			orderResult.setMemo(text);
		} else if ("<res><bd><timestamp>".equals(name)) {
			orderResult.setNotice(text);
		} else if ("<res><bd><noncestr>".equals(name)) {
			orderResult.setFooter(text);
		} else if ("<res><bd><prepayid>".equals(name)) {
			orderResult.setHelpText(text);
		}
		

	}

	public BookResult getBookResult() {
		return bookResult;
	}

	/**
	 * getResult returns this object, so getResult and getBookResult both return the same
	 * BookResult instance.
	 */
	protected BaseData getBaseData() {
		return bookResult;
	}
}
