/*
 * Turns an emoji list file into picker pages and replaces bracketed tags in text with emoji
 * images. load must run first: it fills nameToResource, which maps a tag to a drawable name, and
 * fills emojis and pages, which the picker and toSpannable read. The singleton is created lazily
 * without locking, and a second load appends to the same collections.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.peltemex.core.utils.FileUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
	private static EmojiManager instance;
	private int pageSize = 20;

	private HashMap<String, String> nameToResource = new HashMap<String, String>();

	private List<ValueHolder> emojis = new ArrayList<ValueHolder>();

	public List<List<ValueHolder>> pages = new ArrayList<List<ValueHolder>>();

	private EmojiManager() {

	}

	public static EmojiManager getInstance() {
		if (instance == null) {
			instance = new EmojiManager();
		}

		return instance;
	}

	/**
	 * Every page ends with 21 items: real emojis, blank holders up to 20, then the delete key.
	 * With 45 emojis, page 2 takes indices 40 to 45 and adds 15 blanks.
	 */
	private List<ValueHolder> buildPage(int index) {
		int fromIndex = index * pageSize;
		int toIndex = fromIndex + pageSize;
		toIndex = toIndex > emojis.size() ? emojis.size() : toIndex;

		List<ValueHolder> page = new ArrayList<ValueHolder>();
		page.addAll(emojis.subList(fromIndex, toIndex));

		if (page.size() < pageSize) {
			for (int i = page.size(); i < pageSize; i++) {
				page.add(new ValueHolder());
			}
		}

		// Each full page ends with a delete key.
		if (page.size() == pageSize) {
			ValueHolder del = new ValueHolder();
			del.setRank(R.drawable.emoji_del);
			page.add(del);
		}

		return page;
	}

	/**
	 * Spans the first known tag at or after start, then recurses from just past it; each level
	 * rescans from the beginning and skips earlier matches. In "a[smile]b[cry]", the first level
	 * spans 1 to 8, and the second skips [smile] and spans [cry].
	 */
	private void replaceEmojis(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}

			String s = nameToResource.get(key);
			if (TextUtils.isEmpty(s)) {
				continue;
			}

			int resId = 0;
			resId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}

			ImageSpan span = new ImageSpan(context, resId);
			int end = matcher.start() + key.length();
			spannableString.setSpan(span, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < spannableString.length()) {
				replaceEmojis(context, spannableString, patten, end);
			}
			break;
		}
	}

	private void loadEmojis(List<String> data, Context context) {
		if (data == null) {
			return;
		}

		try {
			for (String line : data) {
				String[] parts = line.split(",");
				// A name with no dot or a line with no comma throws; the catch below then stops
				// the loop, so the remaining lines and all pages are not built.
				String s = parts[0].substring(0, parts[0].lastIndexOf("."));
				// Stored before the drawable check, so a tag whose image is missing stays in the
				// map, and replaceEmojis passes it over later.
				nameToResource.put(parts[1], s);
				int resId = 0;
				resId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
				if (resId == 0) {
					continue;
				}

				ValueHolder emoji = new ValueHolder();
				emoji.setRank(resId);
				emoji.setLabel(parts[1]);
				emoji.setNote(s);
				emojis.add(emoji);
			}

			// The integer division runs before 0.1 is added, so the count is size / 20 + 1: 45
			// emojis give 3 pages, and 40 also give 3, the last being blanks plus the delete key.
			int pageNum = (int) Math.ceil(emojis.size() / pageSize + 0.1);
			for (int i = 0; i < pageNum; i++) {
				pages.add(buildPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SpannableString toSpannable(Context context, String source){
		SpannableString spannableString = null;
		if (source == null) {
			return null;
		}

		spannableString = new SpannableString(source);
		Pattern patten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {
			replaceEmojis(context, spannableString, patten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return spannableString;
	}

	public void load(Context context) {
		loadEmojis(FileUtils.readEmojiList(context), context);
	}
}
