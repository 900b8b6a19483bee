/*
 * Compound row with a left icon and text, a right icon and text, and top and bottom divider lines.
 * It is configured from XML attributes and can be adjusted afterwards through the show, hide and
 * set methods. init inflates the layout into this view, fills the annotated fields, then applies
 * the styled attributes. Every other method dereferences those fields, so they work only after
 * construction.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltemex.travel.R;

public class ItemBar extends FrameLayout {

    /**
     * Package-private, so the binding class in the same package can assign these fields directly.
     */
    @BindView(R.id.line_top)
    View lineTop;
    @BindView(R.id.icon_left)
    ImageView iconLeft;
    @BindView(R.id.txt_left)
    TextView txtLeft;
    @BindView(R.id.icon_right)
    ImageView iconRight;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.line_bottom)
    View lineBottom;
    @BindView(R.id.lay_content)
    LinearLayout layContent;

    public ItemBar(Context context) {
        super(context);
        init(context, null);
    }

    public ItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemBar(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        init(context, attrs);
    }

    public void showLineTop() {
        lineTop.setVisibility(View.VISIBLE);
    }

    void init(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view, so ButterKnife.bind(v) fills this
        // ItemBar's fields through ItemBar_ViewBinding.
        View v = LayoutInflater.from(context).inflate(R.layout.view_item_bar, this, true);
        ButterKnife.bind(v);

        // The code-only constructor passes null, so none of the attribute handling below runs and
        // the layout's own values stand, including line visibility.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.ItemBar);
            // Attributes are read by index into the ItemBar styleable array, so the indices must
            // follow its declared order. These locals shadow the fields, which is why the fields
            // are reached through this below.
            Drawable iconLeft = a.getDrawable(0);
            Drawable iconRight = a.getDrawable(1);
            // -1 marks "not set" for sizes, padding and colors, leaving the layout's value alone.
            // As a color, -1 is opaque white (0xFFFFFFFF), so an attribute set to exactly that
            // color is also treated as unset.
            int txtSizeLeft = a.getDimensionPixelSize(8, -1);
            int txtSizeRight = a.getDimensionPixelSize(9, -1);
            int paddingContent = a.getDimensionPixelSize(10, -1);
            String txtLeft = a.getString(2);
            String txtRight = a.getString(3);
            int txtColorLeft = a.getColor(4, -1);
            int txtColorRight = a.getColor(5, -1);
            int lineColorTop = a.getColor(6, -1);
            int lineColorBottom = a.getColor(7, -1);
            // These default to true, so the lines and the left icon show unless an attribute sets
            // them false.
            boolean isShowLineTop = a.getBoolean(11, true);
            boolean isShowLineBottom = a.getBoolean(12, true);
            boolean isShowIconLeft = a.getBoolean(13, true);

            // A null drawable from an absent attribute clears the image.
            setIconLeft(iconLeft);
            if (isShowIconLeft) {
                showIconLeft();
            } else {
                hideIconLeft();
            }
            setIconRight(iconRight);
            setTxtLeft(txtLeft);
            setTxtRight(txtRight);
            if (txtSizeLeft != -1) {
                // getDimensionPixelSize has already converted to pixels, hence the PX unit.
                this.txtLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSizeLeft);
            }
            if (txtSizeRight != -1) {
                this.txtRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSizeRight);
            }
            if (paddingContent != -1) {
                // Applied to top and bottom only, keeping the existing horizontal padding.
                layContent.setPadding(layContent.getPaddingLeft(), paddingContent, layContent.getPaddingRight(), paddingContent);
            }
            if (txtColorLeft != -1) {
                this.txtLeft.setTextColor(txtColorLeft);
            }
            if (txtColorRight != -1) {
                this.txtRight.setTextColor(txtColorRight);
            }
            if (lineColorTop != -1) {
                lineTop.setBackgroundColor(lineColorTop);
            }
            if (lineColorBottom != -1) {
                lineBottom.setBackgroundColor(lineColorBottom);
            }
            if (isShowLineTop) {
                showLineTop();
            } else {
                hideLineTop();
            }
            if (isShowLineBottom) {
                showLineBottom();
            } else {
                hideLineBottom();
            }

            a.recycle();
        }
    }

    public void showLineBottom() {
        lineBottom.setVisibility(View.VISIBLE);
    }

    public void showIconLeft() {
        iconLeft.setVisibility(View.VISIBLE);
    }

    public void hideIconLeft() {
        // The icons and right text hide with INVISIBLE, so they keep their space and the row does
        // not shift. The lines use GONE and give up their space.
        iconLeft.setVisibility(View.INVISIBLE);
    }

    public void showTxtRight() {
        txtRight.setVisibility(View.VISIBLE);
    }

    public void hideTxtRight() {
        txtRight.setVisibility(View.INVISIBLE);
    }

    public void showIconRight() {
        iconRight.setVisibility(View.VISIBLE);
    }

    public void hideIconRight() {
        iconRight.setVisibility(View.INVISIBLE);
    }

    public void hideLineTop() {
        lineTop.setVisibility(View.GONE);
    }

    public void hideLineBottom() {
        lineBottom.setVisibility(View.GONE);
    }

    public void setIconLeft(Drawable iconLeft) {
        this.iconLeft.setImageDrawable(iconLeft);
    }

    public void setIconRight(Drawable iconRight) {
        this.iconRight.setImageDrawable(iconRight);
    }

    public void setTxtLeft(CharSequence txtLeft) {
        this.txtLeft.setText(txtLeft);
    }

    public void setTxtRight(CharSequence txtRight) {
        this.txtRight.setText(txtRight);
    }
}
