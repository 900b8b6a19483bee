/*
 * Fills a TagModel with id, name, sort order, icon and URL from a tag element, and toModel returns
 * it. ActivityParser sets the tag's type after parsing.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.TagModel;

public class TagParser extends BaseParser {

	private TagModel tagModel = new TagModel();

	public TagModel getTagModel() {
		return tagModel;
	}

	@Override
	protected void onText( String tags, String number, String text ) {
		super.onText(tags, number, text);

		// <s> carries the sort value and is the only field converted, through
		// ConvertUtils.parseInt.
		if ("<id>".equals(tags))
			tagModel.setTagServerid(text);
		else if ("<name>".equals(tags))
			tagModel.setTagName(text);
		else if ("<s>".equals(tags))
			tagModel.setTagSort(ConvertUtils.parseInt(text));
		else if ("<icon>".equals(tags)) {
			tagModel.setIcon(text);
		} else if ("<url>".equals(tags)) {
			tagModel.setUrl(text);
		}
	}

	@Override
	public BaseModel toModel() {
		return getTagModel();
	}
	
}
