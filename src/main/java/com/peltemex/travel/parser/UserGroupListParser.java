/*
 * Builds a UserGroupList from a <res><bd> response. onText reads the timeline and the counts of
 * new likes, reviews and dynamics. onElement parses each group with the nested UserGroupParser and
 * each updated message with ChatMessageListParser.ChatMessageParser, and appends both to lists
 * created on first use. The nested parser fills only the group id, taken from <gid>.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.model.UserGroupList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserGroupListParser extends BaseParser {
	private UserGroupList userGroupList = new UserGroupList();

	public UserGroupList getUserGroupList() {
		return userGroupList;
	}

	@Override
	protected void onText(String tags, String endTagName, String text) {
		super.onText(tags, endTagName, text);

		if ("<res><bd><timeline>".equals(tags)) {
			// The timeline is read as a long through parseLongOrNegative, while the three counts
			// below are ints with 0 passed as the default argument.
			userGroupList.setTimeline(ConvertUtils.parseLongOrNegative(text));
		} else if ("<res><bd><dynamiclikecount>".equals(tags)) {
			userGroupList.setNewLikeCount(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><dynamicreviewcount>".equals(tags)) {
			userGroupList.setNewReviewCount(ConvertUtils.parseIntOrDefault(text, 0));
		} else if ("<res><bd><dynamiccount>".equals(tags)) {
			userGroupList.setNewDynamicCount(ConvertUtils.parseIntOrDefault(text, 0));
		}
	}

	@Override
	protected void onElement(String tags, String endTagName, XmlPullParser parser) throws XmlPullParserException,
			IOException, Exception {
		super.onElement(tags, endTagName, parser);

		if ("<res><bd><gs><g>".equals(tags)) {
			// Group and message lists stay null when the response has no such element, so callers
			// have to check for null rather than for empty.
			if (userGroupList.getGroupList() == null)
				userGroupList.setGroupList(new ArrayList<UserGroup>());
			userGroupList.getGroupList().add((UserGroup) new UserGroupParser().parse(parser));
		} else if ("<res><bd><msgupdate><msg>".equals(tags)) {
			if (userGroupList.getUpdatedMessages() == null)
				userGroupList.setUpdatedMessages(new ArrayList<ChatMessage>());

			userGroupList.getUpdatedMessages().add(
					(ChatMessage) new ChatMessageListParser.ChatMessageParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getUserGroupList();
	}

	/** 单个用户群 */
	private static class UserGroupParser extends BaseParser {
		/**
		 * Each UserGroupParser owns one UserGroup, which toModel returns with only its id filled.
		 */
		private UserGroup userGroup = new UserGroup();

		public UserGroup getUserGroup() {
			return userGroup;
		}

		@Override
		protected void onText(String tags, String endTagName, String text) {
			super.onText(tags, endTagName, text);

			if ("<gid>".equals(tags))
				userGroup.setId(text);
		}

		@Override
		public BaseModel toModel() {
			return getUserGroup();
		}

	}
}
