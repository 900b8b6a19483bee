/*
 * Turns an activity element into the one ActivityModel that toModel returns. onText copies leaf
 * values keyed on the exact tag path and turns a few of them into int or boolean. onElement passes
 * nested blocks (menus, seller, review summary, pictures, tags, booked users, highlights, menu
 * pictures, insurance tags and recommended activities) to a new sub-parser built for each
 * occurrence. Each sub-parser gets the same XmlPullParser, and its model is stored or appended on
 * activityModel. Lists and sub-objects are created on first use, so a field stays null when the
 * feed has no matching element.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.ADModel;
import com.peltemex.travel.model.ActivityDetailMenuModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.GuideLineList;
import com.peltemex.travel.model.HighLightModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoSummaryModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.TagModel;
import com.peltemex.travel.model.UserModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ActivityParser extends BaseParser {
    private ActivityModel activityModel = new ActivityModel();

    public ActivityModel getActivityModel() {
        return activityModel;
    }

    @Override
    protected void onText(String tags, String number, String text) {
        super.onText(tags, number, text);

        // Tags are compared as whole path strings, so "<id>" matches only that exact path and not
        // a longer one such as "<seller><id>". Either <id> or <activityid> sets the server id, and
        // when both appear the later one wins.
        if (TextUtils.equals("<id>", tags) || "<activityid>".equals(tags))
            activityModel.setServerid(text);
        else if (TextUtils.equals("<url>", tags))
            activityModel.imgUrl = text;
        else if (TextUtils.equals("<name>", tags))
            activityModel.activityName = text;
        else if (TextUtils.equals("<tag>", tags))
            activityModel.tag = text;
        else if (TextUtils.equals("<addr>", tags))
            activityModel.addr = text;
        else if (TextUtils.equals("<time>", tags))
            activityModel.startAndEndTime = text;
        else if (TextUtils.equals("<endtime>", tags))
            activityModel.endTime = text;
        else if (TextUtils.equals("<cnloc>", tags))
            activityModel.cnloc = text;
        else if (TextUtils.equals("<wish>", tags))
            activityModel.wish = text;
        else if (TextUtils.equals("<goodsid>", tags))
            activityModel.goodsId = text;
        else if (TextUtils.equals("<activitydate>", tags)) {
            activityModel.activityDate = text;
        } else if (TextUtils.equals("<activitytime>", tags)) {
            activityModel.activityTime = text;
        } else if (TextUtils.equals("<sellMode><sellMode>", tags)) {
            // The sell mode and <goodstype> both write goodsType as an int, with 0 passed as the
            // default argument; whichever element comes later in the feed decides the value.
            activityModel.goodsType = ConvertUtils.parseIntOrDefault(text, 0);
        } else if (TextUtils.equals("<bcount>", tags)) {
            activityModel.bookCount = text;
        } else if (TextUtils.equals("<orderType>", tags)) {
            activityModel.orderType = text;
        } else if (TextUtils.equals("<orderBtnText>", tags)) {
            activityModel.orderBtnText = text;
        } else if (TextUtils.equals("<orderBeginTime>", tags)) {
            activityModel.orderBeginTime = text;
        } else if (TextUtils.equals("<serverCurrentTime>", tags)) {
            activityModel.serverCurrentTime = text;
        } else if (TextUtils.equals("<price>", tags)) {
            activityModel.price = text;
        } else if (TextUtils.equals("<btnaction>", tags)) {
            activityModel.btnAction = text;
        } else if ("<city>".equals(tags)) {
            activityModel.city = text;
        } else if ("<goodstype>".equals(tags)) {
            activityModel.goodsType = ConvertUtils.parseIntOrDefault(text, 0);
        } else if ("<status>".equals(tags)) {
            activityModel.status = text;
        } else if ("<orderEndTime>".equals(tags)) {
            // The order end time goes into deadline, which is separate from endTime filled from
            // <endtime>.
            activityModel.deadline = text;
        } else if ("<link>".equals(tags)) {
            activityModel.jumpLink = text;
        } else if ("<type>".equals(tags)) {
            activityModel.activityType = text;
        } else if ("<line>".equals(tags)) {
            activityModel.labelForLine = text;
        } else if ("<pv>".equals(tags)) {
            activityModel.scanNum = text;
        } else if ("<guidelines><guideline>".equals(tags)) {
            // The wrapper and its inner guidelines list are created together on the first
            // guideline, so each later one only appends; three <guideline> entries give a list of
            // three strings in feed order.
            if (activityModel.guideLineList == null) {
                activityModel.guideLineList = new GuideLineList();
                activityModel.guideLineList.guidelines = new ArrayList<String>();
            }
            activityModel.guideLineList.guidelines.add(text);
        } else if ("<selected>".equals(tags)) {
            // Stored as a boolean through parseBooleanOrFalse, unlike most fields, which stay as
            // text.
            activityModel.isSelected = ConvertUtils.parseBooleanOrFalse(text);
        } else if ("<pricedesc>".equals(tags)) {
            activityModel.priceDesc = text;
        } else if ("<title>".equals(tags)) {
            activityModel.title = text;
        } else if ("<wishcount>".equals(tags)) {
            activityModel.wishCount = text;
        } else if ("<content>".equals(tags)) {
            // <content> supplies the highlight HTML, while structured highlights arrive through
            // onElement into activityDetailDesc.
            activityModel.highlightHtml = text;
        } else if ("<afterloadjscript>".equals(tags)) {
            activityModel.setAfterLoadJS(text);
        } else if ("<personcount>".equals(tags)) {
            activityModel.personCount = text;
        } else if ("<bookdesk>".equals(tags)) {
            activityModel.bookDesk = text;
        } else if ("<ad><bgimg>".equals(tags)) {
            // ADModel is created lazily here, and bgImg is the only field this parser sets on it.
            if (activityModel.adModel == null) {
                activityModel.adModel = new ADModel();
            }
            activityModel.adModel.bgImg = text;
        }
    }

    @Override
    protected void onElement(String tags, String endTagName,
                             XmlPullParser parser) throws Exception {
        super.onElement(tags, endTagName, parser);

        // A new ActivityDetailMenuParser is built for each menu and given the same XmlPullParser.
        // Its result is cast and appended, so menus keep their feed order.
        if (TextUtils.equals("<menulist><menu>", tags)) {
            if (activityModel.menuList == null) {
                activityModel.menuList = new ArrayList<ActivityDetailMenuModel>();
            }
            activityModel.menuList.add((ActivityDetailMenuModel) (new ActivityDetailMenuParser().parse(parser)));
        } else if (TextUtils.equals("<seller>", tags)) {
            // Seller and review summary are single objects, so a second occurrence replaces the
            // first instead of being added to a list.
            activityModel.seller = (UserModel) (new UserParser().parse(parser));
        } else if (TextUtils.equals("<reviewinfo>", tags)) {
            activityModel.reviewInfoSummary = (ReviewinfoSummaryModel) new ReviewSummaryParser().parse(parser);
        } else if (TextUtils.equals("<piclist><pic>", tags)) {
            if (activityModel.activityImageList == null) {
                activityModel.activityImageList = new ArrayList<ImageAndTagWrapper>();
            }
            activityModel.activityImageList.add((ImageAndTagWrapper) (new ImageAndTagParser().parse(parser)));
        } else if (TextUtils.equals("<taglist><tag>", tags)) {
            if (activityModel.tagList == null)
                activityModel.tagList = new ArrayList<TagModel>();
            // Ordinary tags are given type 0, which keeps them apart from the insurance tags built
            // further down with TagModel.TYPE_INSURE.
            TagModel tag = (TagModel) new TagParser().parse(parser);
            tag.setType(0);
            activityModel.tagList.add(tag);
        } else if (TextUtils.equals("<bookinguser><user>", tags)) {
            if (activityModel.bookedUsers == null)
                activityModel.bookedUsers = new ArrayList<SimpleUser>();
            activityModel.bookedUsers.add((SimpleUser) (new SimpleUserParser().parse(parser)));
        } else if (TextUtils.equals("<recommendedlist><activity>", tags)) {
            if (activityModel.recommendActivities == null) {
                activityModel.recommendActivities = new ArrayList<ActivityModel>();
            }
            // Each recommended activity is parsed by a new ActivityParser, so it is a full
            // ActivityModel with its own lists. The nested parser writes into its own
            // activityModel, not this one.
            activityModel.recommendActivities.add((ActivityModel) (new ActivityParser().parse(parser)));
        } else if ("<highlights><highlight>".equals(tags)) {
            if (activityModel.activityDetailDesc == null) {
                activityModel.activityDetailDesc = new ArrayList<HighLightModel>();
            }
            // Parsed highlights collect in activityDetailDesc, which is created when the first one
            // arrives.
            activityModel.activityDetailDesc.add((HighLightModel) new HighLightParser().parse(parser));
        } else if ("<menupics><pic>".equals(tags)) {
            if (activityModel.menuImages == null) {
                activityModel.menuImages = new ArrayList<ImageAndTagWrapper>();
            }
            // Menu pictures use the same ImageAndTagParser as <piclist> but go into menuImages, so
            // the two image lists never mix.
            activityModel.menuImages.add((ImageAndTagWrapper) new ImageAndTagParser().parse(parser));
        } else if ("<insurelist><tag>".equals(tags)) {
            if (activityModel.insureList == null) {
                activityModel.insureList = new ArrayList<TagModel>();
            }
            // Insurance tags are type 1, which the detail styles as insurance and opens on click.
            TagModel tag = (TagModel) new TagParser().parse(parser);
            tag.setType(TagModel.TYPE_INSURE);
            activityModel.insureList.add(tag);
        }
    }

    @Override
    public BaseModel toModel() {
        // Returns the same instance as getActivityModel, so callers of either see one object.
        return getActivityModel();
    }

}
