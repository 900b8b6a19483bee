/*
 * Hosts an emoji panel and a pair of buttons on top of an external EditText. After inflation it
 * inflates its own layout and finds its children; setUp, which needs setEditTextView to have run,
 * builds one seven-column grid page per emoji group, a matching page indicator and the button
 * handlers. Tapping an emoji appends its label to the bound EditText, and the delete cell removes
 * the bracketed tag or single character before the cursor. The emoji button switches between the
 * panel and the soft keyboard, and suppressToggle makes hideInput do nothing while the panel is
 * open and for 50 ms after switching back.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.FaceAdapter;
import com.peltemex.travel.adapter.NumberListAdapter;
import com.peltemex.travel.adapter.ViewListPagerAdapter;
import com.peltemex.travel.model.ValueHolder;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class EmojiInputView extends FrameLayout {
    private Context context;

    /**
     * Target of every emoji insertion and deletion; it must be set through setEditTextView before
     * setUp, which otherwise throws.
     */
    private EditText editText;

    /**
     * Checked means keyboard mode with the panel hidden, unchecked means the panel is shown;
     * showInput, hideInput and dismiss all reset it to checked.
     */
    private CheckedTextView btnEmoji;
    private View btnSend;
    private ViewPager viewPager;
    private GridView indicatorGrid;
    private View bottomLayout;

    //表情页的gridview
    private ArrayList<View> pageViews;
    //GridView中要显示的图片
    private List<List<ValueHolder>> emojiGroups;
    /**
     * One adapter per page, added in the same order as the pager pages, so the pager's current
     * index picks the adapter that owns a clicked cell.
     */
    private List<FaceAdapter> gridAdapters;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * While true, hideInput does nothing. The emoji button sets it; the send button and showInput
     * clear it at once, and switching back to the keyboard clears it 50 ms later.
     */
    private boolean suppressToggle = false;

    public EmojiInputView(Context context) {
        this(context, null, 0);
    }

    public EmojiInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are not looked up here because they exist only after onFinishInflate inflates
        // the layout.
        this.context = context;
    }

    /**
     * Runs after the layout is inflated into this view; an id missing from that layout leaves its
     * field null.
     */
    private void initViews() {

        btnEmoji = (CheckedTextView) this.findViewById(R.id.btn_emoji);
        btnSend = this.findViewById(R.id.btn_send);

        viewPager = (ViewPager) this.findViewById(R.id.vp_emoji);
        indicatorGrid = (GridView) this.findViewById(R.id.grid_indicator);

        bottomLayout = this.findViewById(R.id.ll_bottom);
    }

    private void initEmojiPages() {

        // Each inner list becomes one grid page, in list order.
        emojiGroups = EmojiManager.getInstance().pages;

        pageViews = new ArrayList<>();
        gridAdapters = new ArrayList<>();

        // One listener serves every page grid; position is only relative to the clicked grid, so
        // the adapter is taken from the pager's current page.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaceAdapter faceAdapter = gridAdapters.get(viewPager.getCurrentItem());

                ValueHolder resourceId = (ValueHolder) faceAdapter.getItem(position);
                //删除图标
                if (resourceId.getRank() == R.drawable.emoji_del) {
                    deleteEmoji();
                }

                // TextView.append adds the label at the end of the text, not at the cursor.
                if (!TextUtils.isEmpty(resourceId.getLabel())) {
                    editText.append(resourceId.getLabel());
                }
            }
        };

        // Builds one grid per group and registers its adapter at the same index as its page.
        for (int i = 0; i < emojiGroups.size(); i++) {
            GridView view_face = new GridView(context);
            FaceAdapter adapter = new FaceAdapter(context, emojiGroups.get(i));
            view_face.setAdapter(adapter);
            gridAdapters.add(adapter);
            view_face.setOnItemClickListener(itemClickListener);
            view_face.setNumColumns(7);
            view_face.setBackgroundColor(Color.TRANSPARENT);
            view_face.setHorizontalSpacing(1);
            view_face.setVerticalSpacing(1);
            view_face.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view_face.setCacheColorHint(0);
            view_face.setPadding(5, 0, 5, 0);
            view_face.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view_face.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view_face.setGravity(Gravity.CENTER);
            pageViews.add(view_face);
        }

        // Selecting a page checks the indicator cell of the same index, keeping the indicator in
        // step with swipes.
        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                indicatorGrid.setItemChecked(arg0, true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    private void initIndicator() {
        indicatorGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // One indicator cell per page; the width counts 8 dp for each cell and each gap, (2 × size
        // − 1) × 8, so 3 pages give 40 dp.
        int size = pageViews.size();
        indicatorGrid.setNumColumns(size);
        NumberListAdapter adapter = new NumberListAdapter(context, size);
        indicatorGrid.setAdapter(adapter);
        // Starts on cell 0 to match the pager's first page.
        indicatorGrid.setItemChecked(0, true);
        // The cast requires indicatorGrid to sit inside a LinearLayout; params of any other parent
        // type throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorGrid.getLayoutParams();
        params.width = DialogUtils.dpToPx(context, (float) ((2 * size - 1) * 8));
        indicatorGrid.setLayoutParams(params);
    }

    /**
     * 删除表情
     */
    private void deleteEmoji() {
        // Uses the selection start as the cursor. If the character before it is ']' and a '['
        // occurs earlier, the whole bracketed tag goes; otherwise one character goes. E.g.
        // "hi[smile]" with the cursor at 9: lastIndexOf("[", 8) is 2 and character 8 is ']', so
        // 2..9 is deleted, leaving "hi". At 0, or at -1 with no selection, nothing is deleted.
        int selectionStart = editText.getSelectionStart();// 获取光标的位置
        String text = editText.getText().toString();

        if (selectionStart > 0) {
            String linkStr = "]";
            int lastIndexOf = text.lastIndexOf("[", selectionStart - 1);
            if (linkStr.equals(text.substring(selectionStart - 1, selectionStart)) && lastIndexOf >= 0) {
                editText.getText().delete(lastIndexOf, selectionStart);

            } else {
                editText.getText().delete(selectionStart - 1, selectionStart);
            }
        }
    }

    private void hidePanel() {
        viewPager.setVisibility(View.GONE);
        indicatorGrid.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after inflation and after setEditTextView; a missing EditText throws before any
     * page is built.
     */
    public void setUp() throws Exception {
        if (editText == null) {
            throw new Exception("未绑定输入框！");
        }

        initEmojiPages();
        initIndicator();

        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不屏蔽
                suppressToggle = false;
                // Clearing the flag first lets hideInput actually hide the view.
                hideInput();
            }
        });


        btnEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles first and then acts on the new state: unchecked opens the panel and
                // hides the keyboard, checked shows the keyboard and closes the panel.
                btnEmoji.toggle();

                // Set before either branch so that hideInput calls made during the switch are
                // ignored.
                suppressToggle = true;

                if (!btnEmoji.isChecked()) {
                    LogUtils.logVerbose("打开表情面板");

                    viewPager.setVisibility(View.VISIBLE);
                    indicatorGrid.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    DialogUtils.hideSoftInput(context, EmojiInputView.this);

                } else {

                    LogUtils.logVerbose("收起表情面板");

                    //展开输入法
                    DialogUtils.toggleSoftInput2(context);

                    //隐藏面板
                    hidePanel();

                    //取消屏蔽
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared 50 ms after the keyboard is requested rather than at once,
                            // so hideInput stays ignored for that short window.
                            suppressToggle = false;
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * Shows the bar in keyboard mode: button checked, panel hidden and suppression off.
     */
    public void showInput() {
        suppressToggle = false;
        setVisibility(View.VISIBLE);
        btnEmoji.setChecked(true);

        hidePanel();
    }

    public void hideInput() {
        //屏蔽状态下不需要隐藏
        if (!suppressToggle) {
            // Same reset as dismiss, but it leaves the soft keyboard alone.
            setVisibility(View.GONE);

            btnEmoji.setChecked(true);

            viewPager.setVisibility(View.GONE);
            indicatorGrid.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unconditional, unlike hideInput: it ignores suppressToggle and also hides the soft keyboard.
     */
    public void dismiss() {
        setVisibility(View.GONE);

        btnEmoji.setChecked(true);

        viewPager.setVisibility(View.GONE);
        indicatorGrid.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        DialogUtils.hideSoftInput(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating into this view after super adds the layout as children; it must come before
        // initViews, which looks them up.
        View.inflate(context, R.layout.multi_input_view, this);
        initViews();
    }

    public void setEditTextView(EditText editTextView) {
        this.editText = editTextView;
    }

}
