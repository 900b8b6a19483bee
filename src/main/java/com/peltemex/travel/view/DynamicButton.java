/*
 * Shows either an image or a text in the same place, switching with INVISIBLE so the hidden child
 * keeps its space and the button keeps its size. The children come from view_dynamic_button, which
 * is inflated in onFinishInflate. The show methods therefore work only on instances inflated from
 * XML, and only after that point.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;

/**
 * 用于动态显示Image/Text的button
 */
public class DynamicButton extends LinearLayout {

  private TextView textView;
  private ImageView imageView;
  /**
   * Stored by each constructor for the later inflation in onFinishInflate.
   */
  private Context context;

  public DynamicButton(Context context) {
    super(context);
    setContext(context);
  }

  public DynamicButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setContext(context);
  }

  public DynamicButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setContext(context);
  }

  private void setContext(Context context) {
    this.context = context;
  }

  public void showImage(int resAddress) {
    imageView.setImageResource(resAddress);
    textView.setVisibility(INVISIBLE);
    imageView.setVisibility(VISIBLE);
  }

  public void showBitmap(Bitmap bitmap){
    imageView.setImageBitmap(bitmap);
    textView.setVisibility(INVISIBLE);
    imageView.setVisibility(VISIBLE);
  }

  public void showText(String text) {
    textView.setText(text);
    textView.setVisibility(VISIBLE);
    imageView.setVisibility(INVISIBLE);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Without this inflation textView and imageView stay null, and every show method throws a
    // NullPointerException.
    inflate(context, R.layout.view_dynamic_button, this);
    textView = (TextView) findViewById(R.id.txt);
    imageView = (ImageView) findViewById(R.id.img);
  }

}
