/*
 * Provides a comment input bar with a text field, a send button and a paged emoji panel that
 * replaces the soft keyboard while it is open. The layout is inflated in onFinishInflate, so this
 * view is meant to be declared in XML. init must then be called before use: it builds one 7-column
 * GridView per EmojiManager page, the page indicator and the listeners. Picking an emoji appends
 * its label text to the field, while the delete item can remove a whole bracketed label. show,
 * hide, the emoji button and the touch listener switch between the emoji panel and the keyboard.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.FaceAdapter;
import com.peltemex.travel.adapter.NumberListAdapter;
import com.peltemex.travel.adapter.ViewListPagerAdapter;
import com.peltemex.travel.model.ValueHolder;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入控件
 */
public class CommonInputViewWithEmoji extends FrameLayout{

  /**
   * Kept because inflation happens later, in onFinishInflate, and the emoji grids are built in
   * init.
   */
  private Context context;

  private EditText inputEditText;
  private View sendButton;
  private View emojiButton;

  private ViewPager emojiPager;
  private GridView emojiIndicator;

  private ArrayList<View> gridViews;                        // 表情显示的GridView列表
  private List<List<ValueHolder>> emojiGroups;              // 表情的分组Label-rank对象的List
  private List<FaceAdapter> emojiAdapters;                  // 表情显现Adapter
  private AdapterView.OnItemClickListener itemClickListener;// 对于表情的响应

  public CommonInputViewWithEmoji(Context context) {
    this(context, null);
  }

  public CommonInputViewWithEmoji(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonInputViewWithEmoji(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  /**
   * 寻找各个元素
   */
  private void findViews() {
    emojiButton = findViewById(R.id.btn_emoji);
    sendButton = findViewById(R.id.btn_send);
    inputEditText = (EditText) findViewById(R.id.input_review);
    emojiPager = (ViewPager) findViewById(R.id.vp_emoji);
    emojiIndicator = (GridView) findViewById(R.id.grid_indicator);
  }

  /**
   * 初始化表情的各个页面
   */
  private void initEmojiGrids() {
    emojiGroups = EmojiManager.getInstance().pages;
    gridViews = new ArrayList<View>();
    emojiAdapters = new ArrayList<FaceAdapter>();
    // 每次拿出一组表情对象
    itemClickListener = new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves every page, so the adapter is taken from the pager's current page,
        // and position is relative to that page.
        FaceAdapter adapter = emojiAdapters.get(emojiPager.getCurrentItem());
        ValueHolder faceName = (ValueHolder) adapter.getItem(position);
        // Both checks run independently: the delete item triggers deleteEmoji, and any item with a
        // non-empty label is appended at the end of the text, not at the cursor.
        if (faceName.getRank() == R.drawable.emoji_del) {
          deleteEmoji();
        }
        if (!TextUtils.isEmpty(faceName.getLabel())) {
          inputEditText.append(faceName.getLabel());
        }
      }
    };
    for (int pageNum = 0; pageNum < emojiGroups.size(); pageNum++) {
      GridView grid = new GridView(context);
      FaceAdapter adapter = new FaceAdapter(context, emojiGroups.get(pageNum));
      grid.setAdapter(adapter);
      emojiAdapters.add(adapter);
      grid.setOnItemClickListener(itemClickListener);
      grid.setNumColumns(7);
      grid.setBackgroundColor(Color.TRANSPARENT);
      grid.setHorizontalSpacing(1);
      grid.setVerticalSpacing(1);
      grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      grid.setCacheColorHint(0);
      grid.setPadding(5, 0, 5, 0);
      grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
      grid.setLayoutParams(new LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      grid.setGravity(Gravity.CENTER);
      gridViews.add(grid);
    }
    ViewListPagerAdapter emojiPagerAdapter = new ViewListPagerAdapter(gridViews);
    emojiPager.setAdapter(emojiPagerAdapter);
    emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        emojiIndicator.setItemChecked(position, true);
      }
    });
  }

  /**
   * 初始化表情底部的指示器
   */
  private void initIndicator() {
    emojiIndicator.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    // The indicator has one cell per emoji page.
    int pageSize = gridViews.size();
    emojiIndicator.setNumColumns(pageSize);
    NumberListAdapter emojiIndicatorAdapter =
        new NumberListAdapter(context, pageSize);
    emojiIndicator.setAdapter(emojiIndicatorAdapter);
    emojiIndicator.setItemChecked(0, true);
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emojiIndicator.getLayoutParams();
    // The width is 2n - 1 units of 8 dp for n pages, so 3 pages give 8 * (3 * 2 - 1) = 40 dp. The
    // cast requires the indicator's parent in the layout to be a LinearLayout.
    lp.width = DialogUtils.dpToPx(context, 8 * (pageSize * 2 - 1));
    emojiIndicator.setLayoutParams(lp);
  }

  /**
   * 删除表情
   */
  private void deleteEmoji() {
    // Deletes the character before the cursor, or a whole bracketed label when the cursor sits at
    // the end of the text right after ']'. substring(selection - 1) runs to the end of the text,
    // so it equals "]" only in that case. A cursor at 0, or no selection (-1), deletes nothing.
    int selection = inputEditText.getSelectionStart();
    String text = inputEditText.getText().toString();
    if (selection > 0) {
      if ("]".equals(text.substring(selection - 1))) {
        // The label is taken to start at the last '[' in the text: "hi[smile]" with the cursor at
        // 9 gives start 2 and leaves "hi". Without any '[', only the ']' is removed.
        int start = text.lastIndexOf("[");
        inputEditText.getText().delete(start >= 0 ? start : selection - 1, selection);
      } else {
        inputEditText.getText().delete(selection - 1, selection);
      }
    }
  }

  /**
   * Must run after inflation, since it uses the views found in onFinishInflate. Calling it again
   * rebuilds the pages and adds a second text watcher.
   */
  public void init() {
    initEmojiGrids();
    initIndicator();
    emojiButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening the panel hides the keyboard first; closing it brings the keyboard back through
        // DialogUtils.toggleSoftInput2.
        if (emojiPager.getVisibility() != VISIBLE) {
          DialogUtils.hideSoftInput(context, inputEditText);
          emojiPager.setVisibility(VISIBLE);
          emojiIndicator.setVisibility(VISIBLE);
        } else {
          emojiPager.setVisibility(GONE);
          emojiIndicator.setVisibility(GONE);
          DialogUtils.toggleSoftInput2(context);
        }
      }
    });
    inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Send is enabled only while the field has text. It is disabled at the end of init,
        // because no change event has fired yet at that point.
        sendButton.setEnabled(s.length() > 0);
      }
    });
    inputEditText.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        emojiPager.setVisibility(GONE);
        emojiIndicator.setVisibility(GONE);
        DialogUtils.showSoftInput2(context, v);
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
      }
    });
    sendButton.setEnabled(false);
  }

  /**
   * Clears any earlier text; a null or empty hint keeps whatever hint was set before.
   */
  public void show(String hint) {
    setVisibility(VISIBLE);
    emojiPager.setVisibility(GONE);
    emojiIndicator.setVisibility(GONE);
    DialogUtils.toggleSoftInput2(context);
    inputEditText.setText("");
    if (!TextUtils.isEmpty(hint)) {
      inputEditText.setHint(hint);
    }
    inputEditText.requestFocus();
  }

  public void showInput() {
    show(null);
  }

  /**
   * Also clears the typed text, so a hidden draft is not kept for the next show.
   */
  public void hide() {
    setVisibility(GONE);
    emojiPager.setVisibility(GONE);
    emojiIndicator.setVisibility(GONE);
    DialogUtils.hideSoftInput(context, inputEditText);
    inputEditText.setText("");
  }

  public String getInputText() {
    return inputEditText.getText().toString();
  }

  /**
   * The children are added here, after XML inflation, and findViews must follow so the fields are
   * set before init or any setter runs.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    inflate(context, R.layout.common_input_view_with_emoji, this);
    findViews();
  }

  /**
   * Must be called after inflation, because sendButton is null before then.
   */
  public void setButtonClickListener(OnClickListener listener) {
    sendButton.setOnClickListener(listener);
  }

  public void setText(String text) {
    inputEditText.setText(text);
    // Places the cursor after the new text.
    inputEditText.setSelection(inputEditText.getText().length());
  }

  public void setTextHint(int stringRes) {
    inputEditText.setHint(stringRes);
  }

  public void setTextHint(String text) {
    inputEditText.setHint(text);
  }
}
