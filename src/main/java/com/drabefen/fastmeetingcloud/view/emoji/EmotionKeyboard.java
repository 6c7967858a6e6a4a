package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.text.Editable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.manager.adapter.CustomAdapter;

/**
 * Switches the chat input between the soft keyboard and the emotion panel.
 * <p>
 * Built with with(activity).setEmotionView(panel).bindToContent(list).bindToEditText(input)
 * .bindToEmotionButton(button).build(). The panel is filled with the emotions; picking one
 * inserts its code into the input. While the keyboard and the panel swap places, the content
 * (the weighted child of a vertical LinearLayout) keeps its height so that it does not jump.
 */
public class EmotionKeyboard {

    private static final int EMOTION_COLUMNS = 7;

    /**
     * delay before the content follows the new height of the input area again
     */
    private static final long UNLOCK_CONTENT_DELAY_MS = 200;

    private final FragmentActivity activity;

    private final InputMethodManager inputMethodManager;

    private ViewGroup emotionLayout;

    private int defaultEmotionLayoutHeight;

    private ListView contentView;

    private EmotionEditText editText;

    private EmotionKeyboard(FragmentActivity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(FragmentActivity activity) {
        return new EmotionKeyboard(activity);
    }

    /**
     * @param emotionView container of the emotion panel (hidden until the emotion button is used)
     */
    public EmotionKeyboard setEmotionView(ViewGroup emotionView) {
        this.emotionLayout = emotionView;
        this.defaultEmotionLayoutHeight = emotionView.getLayoutParams().height;
        return this;
    }

    /**
     * @param contentView the view above the input area, weighted child of a vertical LinearLayout
     */
    public EmotionKeyboard bindToContent(ListView contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * Touching the input while the emotion panel is open brings the soft keyboard back.
     */
    public EmotionKeyboard bindToEditText(EmotionEditText editText) {
        this.editText = editText;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * The emotion button opens the panel in place of the keyboard, or the keyboard in place of
     * the panel.
     */
    public EmotionKeyboard bindToEmotionButton(ImageButton emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (getSoftInputHeight() > 0) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        fillEmotionLayout();
        return this;
    }

    /**
     * Closes the emotion panel if it is open (Back key, touch on the content, input disabled).
     */
    public void interceptBackPress() {
        if (emotionLayout.isShown()) {
            hideEmotionLayout(false);
        }
    }

    /**
     * The heights taken from the old orientation do not fit the new one: the panel gets back its
     * own height and the content is released.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        setEmotionLayoutHeight(defaultEmotionLayoutHeight);
        unlockContentHeight();
    }

    private void fillEmotionLayout() {
        final CustomAdapter<String> emotionAdapter = new CustomAdapter<>(SpanStringUtils.getEmotionCodes());
        emotionAdapter.setLayoutView(new CustomAdapter.LayoutView() {
            @Override
            public View setView(int position, View convertView, ViewGroup parent) {
                TextView emotionView = (TextView) convertView;
                if (emotionView == null) {
                    emotionView = new TextView(activity);
                    emotionView.setGravity(Gravity.CENTER);
                    emotionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    int padding = DensityUtil.dip2px(activity, 6);
                    emotionView.setPadding(padding, padding, padding, padding);
                }
                emotionView.setText(SpanStringUtils.getEmotion(emotionAdapter.getItem(position)));
                return emotionView;
            }
        });

        GridView emotionGridView = new GridView(activity);
        emotionGridView.setNumColumns(EMOTION_COLUMNS);
        emotionGridView.setAdapter(emotionAdapter);
        emotionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertEmotion(emotionAdapter.getItem(position));
            }
        });
        emotionLayout.addView(emotionGridView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the selection of the input (or inserts at the cursor) with the emotion code;
     * the input shows it as the emotion picture.
     */
    private void insertEmotion(String code) {
        Editable editable = editText.getText();
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        editable.replace(start, end, code);
    }

    private void showEmotionLayout() {
        int softInputHeight = getSoftInputHeight();
        if (softInputHeight > 0) {
            // the panel takes the place of the keyboard
            setEmotionLayoutHeight(softInputHeight);
        }
        hideSoftInput();
        emotionLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        emotionLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void setEmotionLayoutHeight(int height) {
        ViewGroup.LayoutParams params = emotionLayout.getLayoutParams();
        params.height = height;
        emotionLayout.setLayoutParams(params);
    }

    private void showSoftInput() {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * @return height of the soft keyboard, 0 when it is hidden
     */
    private int getSoftInputHeight() {
        View decorView = activity.getWindow().getDecorView();
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = decorView.getRootView().getHeight();
        int coveredHeight = rootHeight - visibleFrame.bottom;
        // a navigation bar covers the bottom too, but much less than a quarter of the screen
        return coveredHeight > rootHeight / 4 ? coveredHeight : 0;
    }

    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0f;
        contentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeight();
            }
        }, UNLOCK_CONTENT_DELAY_MS);
    }

    private void unlockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = 0;
        params.weight = 1f;
        contentView.setLayoutParams(params);
    }
}
