/*
 * Small holder classes that wrap one or a few values, mostly primitives, strings or model objects,
 * in public mutable fields, so several values can be passed around as a single object. The marker
 * classes at the end have no fields at all, so only their type carries meaning. No holder copies
 * or checks what it is given, and any field a constructor does not set keeps its default of null,
 * false or zero.
 */
package com.peltemex.travel.constants;

import android.support.v4.util.ArrayMap;

import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.model.CommentSuccessModel;
import com.peltemex.travel.model.FavorListModel;
import com.peltemex.travel.model.OrderListModel;
import com.peltemex.travel.model.ReviewListModel;
import com.peltemex.travel.model.ReviewinfoModel;

public class ResultHolders {
    /**
     * The public value field can be changed by any code holding the same instance, so a receiver
     * can write a new value back into it.
     */
    public static class IntValueHolder {
        public int value;

        public IntValueHolder(int value) {
            this.value = value;
        }
    }

    public static class IntCountHolder {
        public int count;

        public IntCountHolder(int count) {
            this.count = count;
        }
    }

    public static class IntTagHolder {
        public int tag;

        public IntTagHolder(int tag) {
            this.tag = tag;
        }
    }

    public static class TitleCountHolder {
        public int count;
        public String title;

        public TitleCountHolder(String title, int count) {
            this.title = title;
            this.count = count;
        }
    }

    public static class TextCountHolder {
        public int count;
        public String text;

        public TextCountHolder(String text, int count) {
            this.text = text;
            this.count = count;
        }
    }

    public static class NameCountHolder {
        public int count;
        public String name;

        public NameCountHolder(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    public static class FlagTextHolder {
        public boolean flag;
        public String text;
        public String desc;

        public FlagTextHolder(boolean flag, String text, String desc) {
            this.flag = flag;
            this.text = text;
            this.desc = desc;
        }
    }

    /**
     * Wraps a String-to-Integer ArrayMap, the support library's compact map type.
     */
    public static class ArrayMapHolder {
        public ArrayMap<String, Integer> map;

        /**
         * Leaves map null, so a reader must check it or assign one before any lookup.
         */
        public ArrayMapHolder() {
        }

        public ArrayMapHolder(ArrayMap<String, Integer> map) {
            this.map = map;
        }
    }

    public static class OrderGroupHolder {
        public OrderListModel.OrderGroup group;

        public OrderGroupHolder(OrderListModel.OrderGroup group) {
            this.group = group;
        }
    }

    /**
     * Like IntValueHolder, a mutable box whose flag any holder of the instance may change.
     */
    public static class BooleanHolder {
        public boolean flag;

        public BooleanHolder(boolean flag) {
            this.flag = flag;
        }
    }

    public static class ReviewListHolder {
        public ReviewListModel reviews;

        public ReviewListHolder(ReviewListModel reviews) {
            this.reviews = reviews;
        }
    }

    public static class CommentSuccessHolder {
        public CommentSuccessModel model;

        public CommentSuccessHolder(CommentSuccessModel model) {
            this.model = model;
        }
    }

    public static class ReviewInfoHolder {
        public ReviewinfoModel info;
        public int index;

        public ReviewInfoHolder(ReviewinfoModel info, int index) {
            this.info = info;
            this.index = index;
        }
    }

    /**
     * Same content as ReviewInfoHolder, with the int named position instead of index; both
     * constructors take the model first and the int second.
     */
    public static class ReviewInfoPositionHolder {
        public int position;
        public ReviewinfoModel info;

        public ReviewInfoPositionHolder(ReviewinfoModel info, int position) {
            this.info = info;
            this.position = position;
        }
    }

    public static class CityHolder {
        public CityModel city;

        public CityHolder(CityModel city) {
            this.city = city;
        }
    }

    /**
     * Carries either a whole order list or a single order group; each constructor fills one field
     * and leaves the other null, so a reader tells the two cases apart by which field is non-null.
     */
    public static class OrderHolder {
        public OrderListModel list;
        public OrderListModel.OrderGroup group;

        public OrderHolder(OrderListModel.OrderGroup group) {
            this.group = group;
        }

        public OrderHolder(OrderListModel list) {
            this.list = list;
        }
    }

    /**
     * title, group and selected are stored exactly as passed, and the holder itself never changes
     * the selected flag.
     */
    public static class ActivityGroupFlagHolder {
        public ActivityGroupModel group;
        public boolean selected;
        public String title;

        public ActivityGroupFlagHolder(String title, ActivityGroupModel group, boolean selected) {
            this.title = title;
            this.group = group;
            this.selected = selected;
        }
    }

    public static class ActivityGroupHolder {
        public ActivityGroupModel group;
        public boolean selected;
        public String title;

        public ActivityGroupHolder(String title, ActivityGroupModel group, boolean selected) {
            this.title = title;
            this.group = group;
            this.selected = selected;
        }
    }

    /**
     * The -1 initializer is always overwritten, because the only constructor assigns index from
     * its argument.
     */
    public static class FavorHolder {
        public int index = -1;
        public FavorListModel.FavorActivity favor;

        public FavorHolder(int index, FavorListModel.FavorActivity favor) {
            this.index = index;
            this.favor = favor;
        }
    }

    public static class FavorListHolder {
        public FavorListModel list;

        public FavorListHolder(FavorListModel list) {
            this.list = list;
        }
    }

    /**
     * Carries no data; like the other marker classes below, an instance is told apart only by its
     * class.
     */
    public static class BackMarker {
    }

    public static class CloseMarker {
    }

    public static class LoginMarker {
    }

    public static class CancelMarker {
    }

    public static class DismissMarker {
    }

    public static class ClearMarker {
    }

    public static class ReloadMarker {
    }

    public static class RefreshMarker {
    }
}
