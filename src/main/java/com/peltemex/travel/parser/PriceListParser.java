/*
 * Assembles an activity's booking configuration. Flat texts under <res><bd> fill the
 * ActivityPriceListModel directly. parseElement hands each price row to the nested
 * PriceItemParser, each service to OtherServiceParser and the insurance element to
 * InsuranceParser. Every child parser starts on its element's start tag and consumes the subtree,
 * so texts inside a row never reach this class's parseText. A fresh child parser is made per
 * element, so rows share no state.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.ActivityPriceListModel;
import com.peltemex.travel.model.ActivityPriceModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsureModel;
import com.peltemex.travel.model.OtherServiceModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the booking config of an activity under "<res><bd>": the activity fields, the price rows
 * prices/price, the extra services services/service and the insurance.
 */
public class PriceListParser extends BaseParser {

	private ActivityPriceListModel priceList = new ActivityPriceListModel();

	public ActivityPriceListModel getPriceList() {
		return priceList;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><type>".equals(path)) {
			priceList.setType(text);
		} else if ("<res><bd><title>".equals(path)) {
			priceList.setTitle(text);
		} else if ("<res><bd><desc>".equals(path)) {
			// This desc under <res><bd> is the activity's price description; the header desc at
			// <res><hd><desc> is stored separately by BaseParser as the model's desc.
			priceList.setActivityPriceDesc(text);
		} else if ("<res><bd><goodstype>".equals(path)) {
			priceList.setGoodsType(text);
		} else if ("<res><bd><activitydate>".equals(path)) {
			priceList.setActivityDate(text);
		} else if ("<res><bd><activitytime>".equals(path)) {
			priceList.setActivityTime(text);
		} else if ("<res><bd><img>".equals(path)) {
			priceList.setActivityImgUrl(text);
		} else if ("<res><bd><name>".equals(path)) {
			priceList.setActivityName(text);
		} else if ("<res><bd><tips>".equals(path)) {
			priceList.setTips(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		if ("<res><bd><prices><price>".equals(path)) {
			// Lists are created on first use, so with no price or service element the getters
			// return null.
			if (priceList.getListActivityPrince() == null) {
				priceList.setListActivityPrince(new ArrayList<ActivityPriceModel>());
			}
			// PriceItemParser is typed, so its result needs no cast, unlike the results of the
			// service and insurance parsers.
			priceList.getListActivityPrince().add(new PriceItemParser().parse(parser));
		} else if ("<res><bd><services><service>".equals(path)) {
			if (priceList.getOtherServices() == null) {
				priceList.setOtherServices(new ArrayList<OtherServiceModel>());
			}
			priceList.getOtherServices().add((OtherServiceModel) new OtherServiceParser().parse(parser));
		} else if ("<res><bd><insurance>".equals(path)) {
			// Only one insurance object is kept; a second insurance element would overwrite the
			// first.
			priceList.setInsure((InsureModel) new InsuranceParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getPriceList();
	}

	/**
	 * One price row; paths are relative to the price element.
	 */
	private static class PriceItemParser extends BaseParser<ActivityPriceModel> {

		private ActivityPriceModel price = new ActivityPriceModel();

		@Override
		protected void parseText(String path, String name, String text) {
			super.parseText(path, name, text);
			// Paths are relative to the row, so "<price>" here is a price child inside the price
			// row, not the row itself.
			if ("<goodstype>".equals(path)) {
				// Integer fields use parseIntOrDefault with 0 as the default; price, name and the
				// two descriptions stay text.
				price.setGoodstype(ConvertUtils.parseIntOrDefault(text, 0));
			} else if ("<price>".equals(path)) {
				price.setPrice(text);
			} else if ("<name>".equals(path)) {
				price.setName(text);
			} else if ("<desc>".equals(path)) {
				price.setDesc(text);
			} else if ("<pricedesc>".equals(path)) {
				price.setPricedesc(text);
			} else if ("<min>".equals(path)) {
				price.setMin(ConvertUtils.parseIntOrDefault(text, 0));
			} else if ("<max>".equals(path)) {
				price.setMax(ConvertUtils.parseIntOrDefault(text, 0));
			} else if ("<count>".equals(path)) {
				price.setCount(ConvertUtils.parseIntOrDefault(text, 0));
			} else if ("<inventory>".equals(path)) {
				price.setPersonUnit(ConvertUtils.parseIntOrDefault(text, 0));
			}
		}

		@Override
		public ActivityPriceModel toModel() {
			return price;
		}
	}
}
