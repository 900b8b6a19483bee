/*
 * Wraps payment and order HTTP interfaces, each as a static call that returns a parsed result. A
 * public method puts its arguments in a map and has ApiRequestBuilder build the URL for a numeric
 * interface code. It then hands that URL and a fresh parser to executeGet, which runs
 * openHttpStream and then parseResponse before the method reads the result back from the parser.
 * openHttpStream attaches an auth code and, for any response other than a 200 with a body,
 * supplies a small XML error document, so the parser always receives XML. Stored Alipay and pickup
 * values are read from UserCardStore.
 */
package com.peltemex.hbgj.utility;

import android.content.Context;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.hbgj.parser.BaseDataHandler;
import com.peltemex.hbgj.parser.XmlResponseHandler;
import com.peltemex.hbgj.model.BaseData;
import com.peltemex.hbgj.model.PayPatternResult;
import com.peltemex.hbgj.pay.BankCardsResult;
import com.peltemex.hbgj.pay.BankCardsXmlParser;
import com.peltemex.hbgj.pay.BookResult;
import com.peltemex.hbgj.pay.PayPatternParser;
import com.peltemex.hbgj.pay.PayResultParser;
import com.peltemex.hbgj.pay.TicketOrderPayResult;
import com.peltemex.hbgj.pay.TicketOrderPayResultParser;
import com.peltemex.hbgj.pay.VerifyCardInfoParser;
import com.peltemex.hbgj.pay.VerifyCardInfoResult;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.AuthcodeModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.parser.AuthcodeRequest;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PayHttpApi {
	private static boolean debugFlag = false;

	/**
	 * 忽略数字的精度，返回四舍五入后，前两位小数
	 */
	public static double roundTwoDecimals(double d) {
		try {
			// Goes through Double.toString so that 2.675 rounds to 2.68 rather than the
			// binary-expansion result. NaN or infinity throws NumberFormatException and d comes
			// back unchanged.
			d = new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (NumberFormatException e) {
		}
		return d;
	}

	/**
	 * Null, empty or non-numeric text returns 0.0 because every exception from parseDouble is
	 * swallowed, so a real zero and a parse failure look the same.
	 */
	public static double parseDoubleSafe(String strVal) {
		double val = 0.0;
		try {
			val = Double.parseDouble(strVal);
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * Interface 938. After a failed request the handler parses the -999 error document built in
	 * openHttpStream.
	 */
	public static BaseData queryPayOrder(Context context, String type, String orderid) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("type", type);
		parameter.put("orderid", orderid);
		String urlStr = ApiRequestBuilder.buildPayUrl(context, 938, parameter);
		BaseDataHandler handler = new BaseDataHandler();
		executeGet(context, urlStr, handler);
		return handler.getBaseData();
	}

	/**
	 * Sends the card pay request to interface 957 with all five values as given.
	 */
	public static BaseData submitCardPay(Context context, String paytype, String cardinfo, String consume,
			String orderid, String smsparam) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("type", paytype);
		parameter.put("cardinfo", cardinfo);
		parameter.put("consume", consume);
		parameter.put("orderid", orderid);
		parameter.put("smsparam", smsparam);
		String urlStr = ApiRequestBuilder.buildPayUrl(context, 957, parameter);
		BaseDataHandler handler = new BaseDataHandler();
		executeGet(context, urlStr, handler);
		return handler.getBaseData();
	}

	/**
	 * Besides its arguments it sends the Alipay auth code and user id from default preferences,
	 * which are null when never stored, and the pickup pay param from the "setting" file.
	 */
	public static PayPatternResult queryPayPattern(Context context, String type, String clientpayable,
			String orderid) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("type", type);
		parameter.put("clientpayable", clientpayable);
		parameter.put("orderid", orderid);
		parameter.put("authcode", UserCardStore.getAlipayAuthCode(context));
		parameter.put("alipayuserid", UserCardStore.getAlipayUserId(context));
		parameter.put("param", UserCardStore.getPickupPayParam(context));

		String urlStr = ApiRequestBuilder.buildPayUrl(context, 940, parameter);
		LogUtils.logVerbose("%s", stripQuery(urlStr));
		PayPatternParser parser = new PayPatternParser();
		executeGet(context, urlStr, parser);
		return parser.getPayPatternResult();
	}

	/**
	 * Argument names differ from the wire keys: cashpay is sent as "paytype", netpaytype as "type"
	 * and accinfo as "servicetype". authid and authinvoice go in with null values and payattribute
	 * as an empty string, and buildPayUrl decides how these appear in the URL.
	 */
	public static BookResult submitBookPay(Context context, String cashpay, String netpaytype, String accinfo,
			String cardinfo, String consume, String orderid, String param, String dynvalidcode, String price,
			String isnewuser, String smsparam) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("paytype", cashpay);
		parameter.put("type", netpaytype);
		parameter.put("servicetype", accinfo);
		parameter.put("cardinfo", cardinfo);
		parameter.put("consume", consume);
		parameter.put("orderid", orderid);
		parameter.put("param", param);
		parameter.put("dynvalidcode", dynvalidcode);
		parameter.put("price", price);
		parameter.put("isnewuser", isnewuser);
		parameter.put("smsparam", smsparam);
		parameter.put("authid", null);
		parameter.put("authinvoice", null);
		parameter.put("payattribute", "");

		String urlStr = ApiRequestBuilder.buildPayUrl(context, 956, parameter);
		LogUtils.logVerbose("%s", stripQuery(urlStr));
		PayResultParser parser = new PayResultParser();
		executeGet(context, urlStr, parser);
		return parser.getBookResult();
	}

	/**
	 * Sends only the card number, under the key "cardnumber", to interface 953.
	 */
	public static VerifyCardInfoResult verifyCard(Context context, String cardid) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("cardnumber", cardid);

		String urlStr = ApiRequestBuilder.buildPayUrl(context, 953, parameter);

		VerifyCardInfoParser parser = new VerifyCardInfoParser();
		executeGet(context, urlStr, parser);
		return parser.getVerifyCardInfoResult();
	}

	// Drops the query part so request parameters such as card data stay out of the log
	private static String stripQuery(String url) {
		if (url == null) {
			return null;
		}
		// Example: "a/b?x=1" becomes "a/b", while a URL without '?' is returned whole.
		int index = url.indexOf('?');
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * Returns the body stream for a 200 response that has a stream, and a generated XML document
	 * with code -999 for anything else. A non-empty interfaceTimeOut is set as the auth code, but
	 * executeRequest always passes "".
	 */
	private static InputStream openHttpStream(Context mContext, HttpRequestBase request, String interfaceTimeOut) {
		HttpTransport httpTransport = new HttpTransport(mContext);

		if (!TextUtils.isEmpty(interfaceTimeOut)) {
			httpTransport.setAuthcode(interfaceTimeOut);
		} else {
			// With no auth code passed in, falls back to the one cached in SPHelper under
			// configUserBind.
			String authcode = SPHelper.getString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE");
			if (!TextUtils.isEmpty(authcode)) {
				httpTransport.setAuthcode(authcode);
			} else {
				// With no cached code but a bound phone, starts a login_hbgj request. Its listener
				// caches a returned code in SPHelper and sets it on this transport, so later calls
				// take the cached branch above. Whether the code reaches this request depends on
				// when manualExcute finishes the task.
				BindUserModel bindUser = BindUserModel.getStoredBindUser();
				if (bindUser != null && !TextUtils.isEmpty(bindUser.getPhone())) {
					TravelHttpTask httpTask = TravelHttpTask.createInstance(mContext, "login_hbgj",
							new AuthcodeRequest(), false);
					httpTask.putParameter("phone", bindUser.getPhone());
					httpTask.setOnFinishedListener(new OnFinishedListener<AuthcodeModel>() {

						@Override
						public void onFinished(AuthcodeModel result) {
							// Only code 1 with a non-empty auth code is accepted; any other result
							// leaves the transport without one.
							if (result != null && result.getCode() == 1 && !TextUtils.isEmpty(result.getAuthcode())) {
								String authcode = result.getAuthcode();
								SPHelper.setString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE", authcode);
								httpTransport.setAuthcode(authcode);
							}
						}
					});
					httpTask.manualExcute();
				}
			}

		}

		InputStream stream = null;
		int statusCode = 0;
		// The time modulo 100000 keeps the last five millisecond digits, so 123456789 logs as
		// 56789, which is enough to compare with the end time.
		LogUtils.logVerbose("begin http response at:" + System.currentTimeMillis() % 100000);
		try {
			// The pid is taken from the request URL and passed to the transport along with the
			// request.
			int pid = parsePid(request.getURI().toString());
			statusCode = httpTransport.execute(request, pid);
			stream = httpTransport.getInputStream();
		} catch (ConnectTimeoutException e) {
			// A connect timeout is marked -1. Other exceptions leave statusCode at 0 or at
			// whatever execute returned, and any case short of both a 200 and a stream takes the
			// error branch below.
			statusCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.logVerbose("%s", "end http response at:" + System.currentTimeMillis() % 100000);
		LogUtils.logVerbose("%s", "statusCode:" + statusCode);

		if (statusCode == 200 && null != stream) {
			return stream;
		} else {
			String key = mContext.getString(R.string.NetworkExceptional);
			// 503 and 404 get the server-error text, and every other failure gets the
			// network-error text.
			if (statusCode == 503 || statusCode == 404)
				key = mContext.getString(R.string.ServerExceptional);

			LogUtils.logDebug("http response is NOT ok, the statuscode is: %s , the request url is: %s", statusCode,
					stripQuery(request.getURI().toString()));

			// The fake header carries code -999 and pid 0, so failures go through the same parse
			// path as real responses. getBytes uses the platform default charset, which is UTF-8
			// on Android.
			String strBuffer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><res><hd><code>-999</code><desc>" + key
					+ "</desc><pid>0</pid></hd></res>";
			stream = new ByteArrayInputStream(strBuffer.getBytes());
			return stream;
		}
	}

	/**
	 * The handler first takes the raw stream through loadResponse and supplies the source to
	 * parse, then a SAX reader wrapped in XmlResponseHandler feeds events to it. Any exception is
	 * printed and swallowed, so callers read whatever the handler holds. The stream is closed in
	 * finally whether or not parsing worked.
	 */
	private static void parseResponse(Context mContext, InputStream stream, XmlResponseHandler handler,
			HttpRequestBase request) {

		try {
			handler.loadResponse(stream, mContext);
			InputSource source = new InputSource(handler.getResponseSource());
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				// Turning off external general and parameter entities keeps the parsed XML from
				// pulling in outside files or URLs.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the reader keeps its defaults when it does not know these features
			}
			XmlResponseHandler xmlResponseHandler = new XmlResponseHandler(xmlReader);
			if (null != handler) {
				xmlResponseHandler.setHandler(handler);
			}
			xmlResponseHandler.parse(source);

			// The end time is set only when parsing did not throw. The matching start time is set
			// in executeRequestWithParam.
			handler.setEndTime(System.currentTimeMillis());

			if (handler.handleResult(mContext))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != stream) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * When this returns, parsing has finished and the handler holds its result, or whatever it
	 * held when an exception was swallowed.
	 */
	public static void executeGet(Context appContext, String url, XmlResponseHandler handler) {
		HttpGet localGet = new HttpGet(url);
		executeRequest(appContext, localGet, handler);
	}

	private static void executeRequest(Context appContext, HttpRequestBase request, XmlResponseHandler handler) {
		executeRequestWithParam(appContext, request, handler, "");
	}

	private static void executeRequestWithParam(Context appContext, HttpRequestBase request, XmlResponseHandler handler,
	        String interfaceTimeOut) {
		// The start time is stamped before the request goes out, so it pairs with the end time set
		// after parsing.
		if (null != handler) {
			handler.setStartTime(System.currentTimeMillis());
		}
		InputStream stream = openHttpStream(appContext, request, interfaceTimeOut);
		parseResponse(appContext, stream, handler, request);
	}

	// Reads the value between "pid=" and the next '&' of the url
	private static int parsePid(String url) {
		// Example: a URL ending "?pid=938&v=1" gives 938, and a null or empty URL gives 0.
		int pid = 0;

		if (!TextUtils.isEmpty(url)) {
			url = url.substring(url.indexOf("pid=") + "pid=".length());
			url = url.substring(0, url.indexOf("&"));
			pid = IntentUtils.parseInt(url);
		}

		return pid;
	}

	/**
	 * Sends the card info, SMS param and dynamic code to interface 954 and parses the reply with
	 * the same parser as submitBookPay.
	 */
	public static BookResult submitDynamicCodePay(Context context, String cardinfo, String smsparam,
	        String dynvalidcode) {

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("cardinfo", cardinfo);
		parameter.put("smsparam", smsparam);
		parameter.put("dynvalidcode", dynvalidcode);

		String urlStr = ApiRequestBuilder.buildPayUrl(context, 954, parameter);

		PayResultParser parser = new PayResultParser();
		executeGet(context, urlStr, parser);
		return parser.getBookResult();
	}

	/**
	 * Uses buildOrderUrl with interface 923 rather than the pay URL builder.
	 */
	public static TicketOrderPayResult updateTicketOrderStatus(Context context, String orderid, String status) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("orderid", orderid);
		parameter.put("status", status);
		String urlStr = ApiRequestBuilder.buildOrderUrl(context, 923, parameter);
		TicketOrderPayResultParser parser = new TicketOrderPayResultParser();
		executeGet(context, urlStr, parser);
		return parser.getTicketOrderPayResult();
	}

	/**
	 * Sends the verify code to interface 939 and returns the parsed BaseData.
	 */
	public static BaseData verifyPayCode(Context context, String type, String verifycode, String orderid) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("type", type);
		parameter.put("verifycode", verifycode);
		parameter.put("orderid", orderid);
		String urlStr = ApiRequestBuilder.buildPayUrl(context, 939, parameter);

		BaseDataHandler handler = new BaseDataHandler();
		executeGet(context, urlStr, handler);
		return handler.getBaseData();
	}

	/**
	 * Uses the generic buildUrl with interface 612 but parses with the same PayResultParser as the
	 * pay calls.
	 */
	public static BookResult updateOrderStatus(Context context, String orderid, String status) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("orderid", orderid);
		parameter.put("status", status);
		String urlStr = ApiRequestBuilder.buildUrl(context, 612, parameter);
		PayResultParser parser = new PayResultParser();
		executeGet(context, urlStr, parser);
		return parser.getBookResult();
	}

	/**
	 * Order URL with interface 952. The bank card list comes from BankCardsXmlParser.
	 */
	public static BankCardsResult queryBankCards(Context context, String orderid, String ordertype,
	        String cashamount) {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("orderid", orderid);
		parameter.put("ordertype", ordertype);
		parameter.put("cashamount", cashamount);
		String urlStr = ApiRequestBuilder.buildOrderUrl(context, 952, parameter);
		BankCardsXmlParser parser = new BankCardsXmlParser();
		executeGet(context, urlStr, parser);
		return parser.getResult();
	}
}
