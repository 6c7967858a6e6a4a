/*
 * Hosts a drawing overlay for marking shared content. It places a MarkZoomWbView in a container
 * and drives it from a palette of eight color radio buttons and pencil and eraser check boxes. The
 * chosen color and tool live in colorId and tool, and each change ends in setPaletteForState,
 * which rebuilds the palette layout and drawables for the current orientation and unchecks every
 * other color by hand. Each time the fragment is shown, onHiddenChanged loads the presenter's
 * white board into the view, may show a guide popup, and resets the palette to a black pencil.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.view.MarkFragmentGuidePopupWindow;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.util.ToolIndex;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MarkWhiteBoardFragment extends BaseFragment implements IMarkWhiteBoardContract.IMarkWhiteBoardView,
        View.OnClickListener {

    RadioButton blackRadioButton;

    RadioButton grayRadioButton;

    RadioButton blueRadioButton;

    RadioButton blue2RadioButton;

    RadioButton greenRadioButton;

    RadioButton yellowRadioButton;

    RadioButton orangeRadioButton;

    RadioButton redRadioButton;

    CheckBox pencilCheckBox;

    CheckBox eraserCheckBox;

    Button completeButton;

    LinearLayout whiteBoardLinearLayout;

    LinearLayout colorLinearLayout;

    LinearLayout operationLinearLayout;

    LinearLayout firstColorRowLinearLayout;

    LinearLayout secondColorRowLinearLayout;

    /**
     * Holds the eight color buttons in a fixed order, black first and red last. The order decides
     * which row each button lands in for portrait and which buttons resetUnCheckedRadioButton
     * visits. The buttons are placed in plain LinearLayout rows, not a RadioGroup, so this list is
     * what keeps only one of them checked.
     */
    private ArrayList<RadioButton> rbColors;

    /**
     * Built in code by initValues rather than found in the layout. It stays null until
     * onCreateView has run, which is why onHiddenChanged and refreshWhiteBoardView check it first.
     */
    private MarkZoomWbView whiteBoardView;

    /**
     * Stays null until the guide is first shown in onHiddenChanged. onConfigurationChanged only
     * updates the popup when it exists.
     */
    MarkFragmentGuidePopupWindow markFragmentGuidPopupWindow;

    /**
     * Set only through setPresenter. onDestroyView and onHiddenChanged call it without a null
     * check, so it must be set before either of them runs.
     */
    IMarkWhiteBoardContract.IMarkWhiteBoardPresenter markWhiteBoardPresenter;

    /**
     * Stores a color resource id, not an ARGB value; getResources().getColor turns it into a color
     * where it is used. The palette drawable methods compare it against the eight white board
     * color ids to choose the pencil image.
     */
    int colorId;

    /**
     * Holds 7 while the pencil is checked, 4 while the eraser is checked and 0 when neither is.
     * setPaletteForState reads it to decide whether the pencil shows its colored image.
     */
    int tool;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the root view, which loadLayout inflates. The three init steps
        // must run in this order, because initListeners uses the white board view that initValues
        // creates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        blackRadioButton = view.findViewById(R.id.rb_black);
        grayRadioButton = view.findViewById(R.id.rb_gray);
        blueRadioButton = view.findViewById(R.id.rb_blue);
        blue2RadioButton = view.findViewById(R.id.rb_blue2);
        greenRadioButton = view.findViewById(R.id.rb_green);
        yellowRadioButton = view.findViewById(R.id.rb_yellow);
        orangeRadioButton = view.findViewById(R.id.rb_orange);
        redRadioButton = view.findViewById(R.id.rb_red);

        pencilCheckBox = view.findViewById(R.id.cb_pencil);
        eraserCheckBox = view.findViewById(R.id.cb_eraser);
        completeButton = view.findViewById(R.id.btn_complete);

        whiteBoardLinearLayout = view.findViewById(R.id.ll_white_board);

        colorLinearLayout = view.findViewById(R.id.color_linear_layout);
        operationLinearLayout = view.findViewById(R.id.operation_linear_layout);
        firstColorRowLinearLayout = view.findViewById(R.id.color_row_first_linear_layout);
        secondColorRowLinearLayout = view.findViewById(R.id.color_row_second_linear_layout);
    }

    @Override
    protected void initValues() {

        // The white board view is built in code and added to the container, so its layout params
        // exist only after addView. The view is then stretched to fill the container.
        whiteBoardView = new MarkZoomWbView(getActivity(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView);
        // The cast assumes that addView gave the child LinearLayout params, which holds because
        // the container is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whiteBoardView
                .getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        whiteBoardView.setLayoutParams(params);

    }

    @Override
    protected void initListeners() {
        // Every color button shares one listener, which reads the button id to tell them apart.
        blackRadioButton.setOnCheckedChangeListener(colorCheckListener);
        grayRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blueRadioButton.setOnCheckedChangeListener(colorCheckListener);
        blue2RadioButton.setOnCheckedChangeListener(colorCheckListener);
        greenRadioButton.setOnCheckedChangeListener(colorCheckListener);
        yellowRadioButton.setOnCheckedChangeListener(colorCheckListener);
        orangeRadioButton.setOnCheckedChangeListener(colorCheckListener);
        redRadioButton.setOnCheckedChangeListener(colorCheckListener);
        completeButton.setOnClickListener(this);

        // Both tool boxes share one listener. It keeps them mutually exclusive by unchecking the
        // other box, which calls the same listener again.
        pencilCheckBox.setOnCheckedChangeListener(toolsCheckedListener);
        eraserCheckBox.setOnCheckedChangeListener(toolsCheckedListener);

        // The list is filled after the listeners are attached. This is safe only because no check
        // state changes during setup.
        rbColors = new ArrayList<>();
        rbColors.add(blackRadioButton);
        rbColors.add(grayRadioButton);
        rbColors.add(blueRadioButton);
        rbColors.add(blue2RadioButton);
        rbColors.add(greenRadioButton);
        rbColors.add(yellowRadioButton);
        rbColors.add(orangeRadioButton);
        rbColors.add(redRadioButton);

        // The white board view is its own touch listener, so it handles drawing gestures itself.
        whiteBoardView.setOnTouchListener(whiteBoardView);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout is inflated with no parent, so its root is not attached here and gets no
        // layout params from the container.
        return inflater.inflate(R.layout.activity_mark, null);
    }

    @Override
    public void setPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardPresenter presenter) {
        markWhiteBoardPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes setPresenter was called earlier; a null presenter would throw here.
        markWhiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The palette is rebuilt for the new orientation, because rows, margins and drawables all
        // differ between portrait and landscape.
        setPaletteForState();
        // Passing false ends any stroke in progress on the view without sending it on.
        stopDraw(false);
        if (markFragmentGuidPopupWindow != null) {
            markFragmentGuidPopupWindow.changeGuideImage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged can run before onCreateView has built the white board view, so the
        // method does nothing in that case.
        if (whiteBoardView == null) {
            return;
        }
        // The presenter's white board is loaded into the view on both hide and show, but only when
        // the presenter has one.
        if (markWhiteBoardPresenter.getWhiteBoard() != null) {
            whiteBoardView.setWhiteBoard(markWhiteBoardPresenter.getWhiteBoard());
        }
        if (!hidden) {
            // The guide is marked as shown before the popup opens. It is anchored at the
            // fragment's root view with a zero offset.
            if (MeetingUtils.shouldShowMarkGuide()) {
                MeetingUtils.setMarkGuideHaveShow();
                markFragmentGuidPopupWindow = new MarkFragmentGuidePopupWindow(getContext());
                markFragmentGuidPopupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
            }

            // The eraser is unchecked first, so that checking the pencil next cannot trigger the
            // eraser branch. Each setChecked call that changes state runs the listeners, and those
            // also rebuild the palette.
            eraserCheckBox.setChecked(false);
            pencilCheckBox.setChecked(true);
            blackRadioButton.setChecked(true);
            // colorId, tool and the view's mode are set directly as well.
            // CompoundButton.setChecked calls no listener when the state does not change, so a
            // pencil or black button that was already checked would otherwise leave stale values.
            colorId = R.color.whiteBoardBlack;
            tool = 7;
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(ToolIndex.WB_TOOL_PENCIL);
            whiteBoardView.setColor(getResources().getColor(R.color.whiteBoardBlack));
            whiteBoardView.invalidate();
            // Runs last, so the pencil image and the unchecking of the other colors reflect the
            // black selection that was just set.
            setPaletteForState();
        }
    }

    private CompoundButton.OnCheckedChangeListener colorCheckListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

                    // When one color is chosen, setPaletteForState unchecks the other seven, which
                    // calls this listener once for each. The early return ignores those uncheck
                    // events.
                    if (!isChecked) {
                        return;
                    }

                    int id = buttonView.getId();

                    if (id == R.id.rb_black) {
                        colorId = R.color.whiteBoardBlack;
                    } else if (id == R.id.rb_gray) {
                        colorId = R.color.whiteBoardGray;
                    } else if (id == R.id.rb_blue) {
                        colorId = R.color.whiteBoardBlue;
                    } else if (id == R.id.rb_blue2) {
                        colorId = R.color.whiteBoardBlue2;
                    } else if (id == R.id.rb_green) {
                        colorId = R.color.whiteBoardGreen;
                    } else if (id == R.id.rb_yellow) {
                        colorId = R.color.whiteBoardYellow;
                    } else if (id == R.id.rb_orange) {
                        colorId = R.color.whiteBoardOrange;
                    } else if (id == R.id.rb_red) {
                        colorId = R.color.whiteBoardRed;
                    }

                    // The chosen color is sent to the view at once. setPaletteForState then
                    // redraws the pencil in that color and unchecks the previous color button.
                    whiteBoardView.setColor(getResources().getColor(colorId));
                    setPaletteForState();
                }

            };

    /**
     * Keeps the color buttons exclusive by hand: every listed button other than the given one is
     * unchecked. A null argument does nothing. Each uncheck reaches colorCheckListener, which
     * returns early.
     */
    private void resetUnCheckedRadioButton(CompoundButton checkedRadioButton) {
        if (checkedRadioButton == null) {
            return;
        }

        RadioButton radioButton;

        for (int i = 0; i < rbColors.size(); i++) {
            radioButton = rbColors.get(i);
            if (!radioButton.equals(checkedRadioButton)) {
                radioButton.setChecked(false);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener toolsCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // CompoundButton updates its state before it calls this listener. During the
                    // nested call caused by unchecking the other box, the box that started the
                    // change already reads as checked.
                    int id = buttonView.getId();

                    if (id == R.id.cb_pencil) {
                        // Example: the eraser is checked and the user checks the pencil.
                        // Unchecking the eraser re-enters this listener for the eraser with
                        // isChecked false. In that inner call, tool stays as it was because the
                        // pencil is already checked, and the palette and mode are refreshed. The
                        // outer call then sets tool to 7, enables the colors and refreshes again.
                        if (isChecked) {

                            if (eraserCheckBox.isChecked()) {
                                eraserCheckBox.setChecked(false);
                            }

                            tool = 7;
                            setColorRadioButtonStatus(true);
                        } else {
                            // Colors are disabled only when the pencil is unchecked. Checking the
                            // eraser also disables them, through the nested uncheck of the pencil.
                            setColorRadioButtonStatus(false);
                        }
                    } else if (id == R.id.cb_eraser) {
                        if (isChecked) {

                            if (pencilCheckBox.isChecked()) {
                                pencilCheckBox.setChecked(false);
                            }

                            tool = 4;
                        }
                    }

                    // If the user unchecks whichever box was active, neither tool is selected and
                    // tool falls back to 0.
                    if (!pencilCheckBox.isChecked() && !eraserCheckBox.isChecked()) {
                        tool = 0;
                    }

                    // The palette is refreshed before the draw mode, so the pencil image follows
                    // the new tool value.
                    setPaletteForState();
                    changeDrawMode();
                }
            };

    private void setColorRadioButtonStatus(boolean enable) {
        RadioButton radioButton;
        for (int i = 0; i < rbColors.size(); i++) {
            radioButton = rbColors.get(i);
            // Disabling a button greys it out and blocks taps, but leaves its check state and
            // colorId unchanged.
            radioButton.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_complete) {
            // The fragment does not hide itself; it posts an event on the default EventBus and
            // leaves hiding to the subscriber.
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        }
    }

    private void changeDrawMode() {
        // Only the three cases with at most one box checked are handled; with neither checked,
        // isMark is cleared and the current draw mode is kept.
        if (eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(ToolIndex.WB_TOOL_DELETE);
        } else if (!eraserCheckBox.isChecked() && pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = true;
            whiteBoardView.setDrawModel(ToolIndex.WB_TOOL_PENCIL);
        } else if (!eraserCheckBox.isChecked() && !pencilCheckBox.isChecked()) {
            whiteBoardView.isMark = false;
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        // The presenter may ask for a redraw before the view exists, so a null view is skipped.
        if (whiteBoardView != null) {
            whiteBoardView.invalidate();
        }
    }

    @Override
    public void stopDraw(boolean sendToRemote) {
        // Unlike refreshWhiteBoardView, this has no null check, so it must not be called before
        // onCreateView has built the view.
        whiteBoardView.stopDraw(sendToRemote);
    }

    private void setPaletteForState() {

        // Layout params are applied before drawables. The switch then runs last, so when tool is 0
        // or 4 it overrides the colored pencil image that the palette drawable method just set.
        // With the pencil active (tool 7), the colored image stays.
        if (ScreenUtils.isPortrait(getContext())) {
            setPortraitLayoutParam();
            setPortraitPaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
                    break;
                default:
                    break;
            }
        } else {
            setLandscapeLayoutParam();
            setLandscapePaletteDrawable();
            switch (tool) {
                case 0:
                    pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
                    break;
                case 4:
                    pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
                    break;
                default:
                    break;
            }
        }
    }

    private void setPortraitLayoutParam() {
        LinearLayout.LayoutParams layoutParams;

        // reset pencil and eraser layout params
        layoutParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        // Portrait gives the pencil and eraser the medium left margin; landscape uses a different
        // dimension.
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        pencilCheckBox.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMid), 0, 0, 0);
        eraserCheckBox.setLayoutParams(layoutParams);

        // reset the operation linear layout
        RelativeLayout.LayoutParams tempLayoutParams;
        // The cast assumes that the operation bar sits directly in a RelativeLayout in the
        // inflated layout.
        tempLayoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        // In portrait the bar spans the full width, with a fixed portrait height.
        tempLayoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_portrait);
        tempLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        operationLinearLayout.setLayoutParams(tempLayoutParams);

        // reset color linear layout
        layoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        colorLinearLayout.setLayoutParams(layoutParams);

        // Both rows are emptied before the buttons are added again. A view that still has a parent
        // cannot be added to another layout, and this method runs on every palette refresh.
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < rbColors.size(); i++) {
            // With eight buttons the split is at 8 / 2 = 4: indices 0 to 3 (black, gray, blue,
            // blue2) fill the first row and 4 to 7 (green, yellow, orange, red) fill the second.
            if (i < rbColors.size() / 2) {
                firstColorRowLinearLayout.addView(rbColors.get(i));
            } else {
                secondColorRowLinearLayout.addView(rbColors.get(i));
            }
            // The params are read after addView, so they belong to the new LinearLayout parent.
            layoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMin_x), 0, 0, 0);
            rbColors.get(i).setLayoutParams(layoutParams);
        }
    }

    private void setLandscapeLayoutParam() {
        LinearLayout.LayoutParams layoutParams;

        // reset pencil and eraser layout params
        layoutParams = (LinearLayout.LayoutParams) pencilCheckBox.getLayoutParams();
        // Landscape gives the pencil and eraser a larger left margin than portrait.
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        pencilCheckBox.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) eraserCheckBox.getLayoutParams();
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.marginMax_ss), 0, 0, 0);
        eraserCheckBox.setLayoutParams(layoutParams);

        // reset the operation linear layout
        RelativeLayout.LayoutParams tempLayoutParams;
        // In landscape the bar has a fixed width and height instead of matching the parent, and
        // its background becomes transparent.
        tempLayoutParams = (RelativeLayout.LayoutParams) operationLinearLayout.getLayoutParams();
        tempLayoutParams.height = (int) getResources().getDimension(R.dimen.mark_palette_height_landscape);
        // landscape
        tempLayoutParams.width = (int) getResources().getDimension(R.dimen.mark_palette_width_landscape);
        operationLinearLayout.setLayoutParams(tempLayoutParams);
        operationLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // reset color linear layout
        layoutParams = (LinearLayout.LayoutParams) colorLinearLayout.getLayoutParams();
        // Unlike portrait, the vertical gravity of the color block is left as it was.
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
        colorLinearLayout.setLayoutParams(layoutParams);

        // All eight buttons go into the first row and the second row is hidden, giving one line of
        // colors in landscape.
        firstColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.removeAllViews();
        secondColorRowLinearLayout.setVisibility(View.GONE);

        for (int i = 0; i < rbColors.size(); i++) {
            firstColorRowLinearLayout.addView(rbColors.get(i));
            // Params are read after addView for the same reason as in portrait. Each button is
            // centered vertically in the single row.
            layoutParams = (LinearLayout.LayoutParams) rbColors.get(i).getLayoutParams();
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.margin_min), 0, 0, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            rbColors.get(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * set palette background
     */
    private void setPortraitPaletteDrawable() {
        // The color button backgrounds are set before the pencil image, which depends on colorId.
        setPortraitColorCheckButtonDrawable();

        eraserCheckBox.setBackgroundResource(R.drawable.mark_eraser_background);

        // Each branch shows the pencil in the selected color and unchecks every other color
        // button. An unknown colorId falls back to the plain pencil and leaves the color buttons
        // as they are.
        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.mark_pencil);
        }
    }

    private void setLandscapePaletteDrawable() {
        // Mirrors the portrait method with landscape drawables: button backgrounds first, then the
        // eraser, then the pencil chosen from colorId.
        setLandscapeColorCheckButtonDrawable();

        eraserCheckBox.setBackgroundResource(
                R.drawable.land_mark_eraser_background);

        // As in portrait, each recognized color sets the pencil image and unchecks the other seven
        // buttons. Any other colorId keeps the plain landscape pencil.
        if (colorId == R.color.whiteBoardBlack) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_black);
            resetUnCheckedRadioButton(blackRadioButton);
        } else if (colorId == R.color.whiteBoardGray) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.mark_pencil_gray);
            resetUnCheckedRadioButton(grayRadioButton);
        } else if (colorId == R.color.whiteBoardBlue) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_blue);
            resetUnCheckedRadioButton(blueRadioButton);
        } else if (colorId == R.color.whiteBoardBlue2) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_blue2);
            resetUnCheckedRadioButton(blue2RadioButton);
        } else if (colorId == R.color.whiteBoardGreen) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_green);
            resetUnCheckedRadioButton(greenRadioButton);
        } else if (colorId == R.color.whiteBoardOrange) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_orange);
            resetUnCheckedRadioButton(orangeRadioButton);
        } else if (colorId == R.color.whiteBoardRed) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_red);
            resetUnCheckedRadioButton(redRadioButton);
        } else if (colorId == R.color.whiteBoardYellow) {
            pencilCheckBox.setBackgroundResource(
                    R.drawable.land_mark_pencil_yellow);
            resetUnCheckedRadioButton(yellowRadioButton);
        } else {
            pencilCheckBox.setBackgroundResource(R.drawable.land_mark_pencil);
        }
    }

    private void setPortraitColorCheckButtonDrawable() {
        // These backgrounds are applied on every palette refresh, replacing whatever the last
        // orientation set.
        blackRadioButton.setBackgroundResource(R.drawable.mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.mark_color_yellow_background);
    }

    private void setLandscapeColorCheckButtonDrawable() {
        // These are the landscape counterparts of the portrait color backgrounds, applied to the
        // same eight buttons.
        blackRadioButton.setBackgroundResource(R.drawable.land_mark_color_black_background);
        grayRadioButton.setBackgroundResource(R.drawable.land_mark_color_gray_background);
        blueRadioButton.setBackgroundResource(R.drawable.land_mark_color_blue_background);
        blue2RadioButton.setBackgroundResource(R.drawable.land_mark_color_blue2_background);
        greenRadioButton.setBackgroundResource(R.drawable.land_mark_color_green_background);
        orangeRadioButton.setBackgroundResource(R.drawable.land_mark_color_orange_background);
        redRadioButton.setBackgroundResource(R.drawable.land_mark_color_red_background);
        yellowRadioButton.setBackgroundResource(R.drawable.land_mark_color_yellow_background);
    }
}
