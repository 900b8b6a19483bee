/*
 * Compound button with an optional left icon, middle text and right icon from the btn_flat layout.
 * Attribute values go into fields first, and updateViews then applies them. It hides a child whose
 * drawable is null or whose text is empty, falls back to white text, and changes the size only
 * when one was given. The setters change the children afterwards.
 */
package com.peltemex.hbgj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.hbgj.utility.ViewUtils;
import com.peltemex.travel.R;

/**
 * The two-argument constructor only reads attributes. Child views then exist only after
 * onFinishInflate inflates btn_flat, so the setters need that to have run. The one-argument
 * constructor inflates btn_flat itself.
 */
public class FlatButton extends LinearLayout {
    private Drawable leftDrawable;
    private String middleTxt;
    private int middleTextColor;
    private float middleTextSize;
    private Drawable rightDrawable;
    private ImageView leftIcon = null;
    private TextView middleText = null;
    private ImageView rightIcon = null;
    
    private Context context;
    /**
     * With attrs null no XML values are read, so every field keeps its unset default and all three
     * children start hidden.
     */
    public FlatButton(Context context) {
        this(context,  null);
        LayoutInflater.from(context).inflate(R.layout.btn_flat, this);
        findViews();
        updateViews();
    }
    
    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // -1 marks unset. As a color int it is 0xFFFFFFFF, opaque white, so an explicit white
        // attribute and the white fallback look the same.
        middleTextColor = -1;
        middleTextSize = -1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlatButton);
        try {
            // Indices are positions in R.styleable.FlatButton: 0 and 4 are drawables, 1 is text, 2
            // is color and 3 is size.
            leftDrawable = typedArray.getDrawable(0);
            middleTxt = typedArray.getString(1);
            rightDrawable = typedArray.getDrawable(4);
            if (typedArray.hasValue(2)) {
                middleTextColor = typedArray.getColor(2, android.R.color.white);
            }
            if (typedArray.hasValue(3)) {
                middleTextSize = typedArray.getFloat(3, 15f);
            }
        } catch (Exception e) {
            // keep the values read so far
        } finally {
            // Recycled in finally, so the TypedArray is returned even when reading fails.
            typedArray.recycle();
        }
    }
    
    private void findViews() {
        leftIcon = (ImageView) findViewById(R.id.btnImgLeft);
        middleText = (TextView) findViewById(R.id.btnTxt);
        rightIcon = (ImageView) findViewById(R.id.btnImgRight);
        ViewUtils.setupView(this);
    }
    /**
     * Needs findViews to have run, because the child fields are null until then.
     */
    private void updateViews() {
        if (leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        if (middleTextColor != -1) {
            middleText.setTextColor(middleTextColor);
        } else {
            middleText.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (middleTextSize != -1) {
            // Units are dp, not sp: a size of 15 is 15 dp whatever the user's font scale.
            middleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, middleTextSize);
        }
       
        if (!TextUtils.isEmpty(middleTxt)) {
        	middleText.setVisibility(View.VISIBLE);
        	middleText.setText(middleTxt); 
        }else{
        	middleText.setVisibility(View.GONE);
        }
        if (rightDrawable != null) {
            rightIcon.setImageDrawable(rightDrawable);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs once XML inflation ends and appends btn_flat's views after any children declared in
     * XML.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.btn_flat, this);
        findViews();
        updateViews();
    }
    
    /**
     * -1 hides the icon; any other value is used as a drawable resource id.
     */
    public void setLeftIcon(int id) {
        if(id == -1){
        	leftIcon.setVisibility(View.GONE);
        }else{
        	leftIcon.setVisibility(View.VISIBLE);
        	leftIcon.setImageResource(id);
        }
        
    }

    /**
     * Null or empty text hides the label instead of showing it blank.
     */
    public void setMiddleTxt(String txt) {
       
        if (!TextUtils.isEmpty(txt)) {
        	middleText.setVisibility(View.VISIBLE);
        	middleText.setText(txt); 
        }else{
        	middleText.setVisibility(View.GONE);
        }
        
    }

    /**
     * Same rule as setLeftIcon, applied to the right icon.
     */
    public void setRightIcon(int id) {
    if(id == -1){
        rightIcon.setVisibility(View.GONE);
    }else{
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(id);
    }
        
    }
}
