/*
 * Bottom-sheet rating dialog in which a row of star views, an optional resolved/unresolved choice,
 * problem tags and a suggestion box all feed one submit callback. onCreate inflates the layout,
 * styles the window and runs initViews. After that, each star tap looks up evaluateItems[starCount
 * - 1] to choose the suggestion hint, which tags appear, and whether tags or text are required.
 * Submit checks those requirements against the current selection and then passes stars,
 * comma-joined tags, resolve status and suggestion text to the EvaluateListener; it does not
 * dismiss the dialog. The close icon and the back key report onCancel instead.
 */
package com.lorrizo.chat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrizo.chat.R;
import com.lorrizo.chat.data.SealCSEvaluateItem;
import com.lorrizo.chat.wdiget.CSEvaluateScrollView;

import io.rong.imlib.cs.CustomServiceConfig;

import java.util.List;

// 评价并提交
public class EvaluateDialog extends Dialog {

    /**
     * The title, invite title and comment are not stored. These constructors leave evaluateItems
     * null.
     */
    public EvaluateDialog(Context context, String title, String inviteTitle) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }

    public EvaluateDialog(Context context, String title, String inviteTitle, String comment) {
        super(context, R.style.dialogFullscreen);
        this.context = context;
    }


    /**
     * onSubmit receives the current star count, the selected tag texts joined by commas (empty if
     * none), the resolve status and the raw suggestion text.
     */
    public interface EvaluateListener {
        void onSubmit(int stars, String problem, CustomServiceConfig.CSEvaSolveStatus resolveStatus, String suggest);

        void onCancel();
    }

    private Context context;
    private ImageView closeButton;
    private TextView submitButton;
    private EditText suggestionEdit;
    private TextView resolvedView;
    private TextView unresolvedView;
    private TextView problemTitle;
    /**
     * Number of selected stars counted from the left. initStars sets it first, and every star tap
     * updates it.
     */
    private int starCount;
    /**
     * tagRequired and inputRequired come from the evaluate item for the current rating. Both are
     * false at five stars or when there are no items.
     */
    private boolean tagRequired = false;
    private boolean inputRequired = false;
    /**
     * Read from the first evaluate item. When false, the resolve row is hidden and submit always
     * reports UNRESOLVED.
     */
    private boolean questionFlag = false;
    private RelativeLayout problemsLayout;
    private RelativeLayout problemTags;
    /**
     * Entry i configures the dialog when i + 1 stars are chosen; only ratings below five consult
     * the list.
     */
    private List<SealCSEvaluateItem> evaluateItems;
    private EvaluateListener listener;
    private CSEvaluateScrollView scrollView;
    private RelativeLayout resolveFeedbackLayout;

    /**
     * The only constructor that stores items. With any other constructor evaluateItems stays null,
     * so the resolve row stays hidden and no rating shows tags or the suggestion box.
     */
    public EvaluateDialog(Context context, List<SealCSEvaluateItem> items) {
        super(context, R.style.dialogFullscreen);
        evaluateItems = items;
        this.context = context;
    }

    public EvaluateDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        // super cancels the dialog, and then the listener, if one is set, is told.
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_evaluate_dialog);
        // With outside touches disabled, only the close icon, the back key or the caller can close
        // the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Assigning flags replaces all existing window flags with dim-behind, and the activity
        // underneath is dimmed by half.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // Full width and content height, together with bottom gravity, make the dialog sit as a
        // sheet along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    public void setEvaluateDialogBehaviorListener(EvaluateListener listener) {
        this.listener = listener;
    }

    private void initScrollView() {
        // The suggestion box's touch listener uses this view, so it must be found before any touch
        // reaches that box.
        scrollView = (CSEvaluateScrollView) findViewById(R.id.scrollview_evaluate);
    }

    /**
     * The first five stars start selected, and starCount starts at the number of selected stars.
     */
    private void initStars() {
        final LinearLayout starsLayout = (LinearLayout) findViewById(R.id.cs_stars);
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            View starView = starsLayout.getChildAt(i);
            // Example: with six star views, stars 0 to 4 start selected and starCount ends at 5;
            // with three views all start selected and starCount is 3.
            if (i < 5) {
                starView.setSelected(true);
                starCount = i + 1;
            }

            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the 1-based position of the tapped star, and it becomes the rating
                    // whatever the star's previous state.
                    int index = starsLayout.indexOfChild(v) + 1;
                    starCount = index;
                    int count = starsLayout.getChildCount();
                    // Tapping a selected star keeps it and clears the stars to its right: with 5
                    // selected, tapping the third clears stars 4 and 5 and gives rating 3. Tapping
                    // an unselected star selects it and every star to its left.
                    if (v.isSelected()) {
                        //clear stars after index
                        for (int i = index; i < count; i++) {
                            starsLayout.getChildAt(i).setSelected(false);
                        }
                    } else {
                        for (int i = index - 1; i >= 0; i--) {
                            starsLayout.getChildAt(i).setSelected(true);
                        }
                    }
                    // For ratings below five with items present, entry starCount - 1 applies. For
                    // 3 stars, entry 2 supplies the hint, the tag requirement, the tag list and
                    // the input requirement.
                    if (starCount < 5 && evaluateItems != null && evaluateItems.size() > 0) {
                        suggestionEdit.setVisibility(View.VISIBLE);
                        suggestionEdit.setHint(evaluateItems.get(starCount - 1).getInputLanguage());
                        tagRequired = evaluateItems.get(starCount - 1).getTagMust();
                        updateProblemTitle(tagRequired);
                        showProblemTags(evaluateItems.get(starCount - 1).getLabelNameList());
                        inputRequired = evaluateItems.get(starCount - 1).getInputMust();

                    } else {
                        // At five stars, or with no items, the tag area and suggestion box are
                        // hidden, tag selections are cleared and neither requirement is enforced
                        // at submit.
                        problemsLayout.setVisibility(View.GONE);
                        for (int i = 0; i < problemTags.getChildCount(); i++) {
                            problemTags.getChildAt(i).setSelected(false);
                        }
                        // The keyboard is closed before the edit box is hidden, so it is not left
                        // up for a field that has gone.
                        hideKeyboard();
                        suggestionEdit.setVisibility(View.GONE);
                        tagRequired = false;
                        inputRequired = false;
                    }
                }
            });
        }
    }

    private void initSubmit() {
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UNRESOLVED is the default. RESOLVED needs both the resolved option selected (it
                // starts selected) and questionFlag, so a hidden resolve row always gives
                // UNRESOLVED.
                CustomServiceConfig.CSEvaSolveStatus resolveStatus = CustomServiceConfig.CSEvaSolveStatus.UNRESOLVED;
                if (resolvedView.isSelected() && questionFlag) {
                    resolveStatus = CustomServiceConfig.CSEvaSolveStatus.RESOLVED;
                }
                String problems = "";
                // Selected tags are joined in child order with commas: tags "A" and "C" selected
                // give "A,C".
                for (int i = 0; i < problemTags.getChildCount(); i++) {
                    View view = problemTags.getChildAt(i);
                    if (view.isSelected()) {
                        if (TextUtils.isEmpty(problems)) {
                            problems += ((TextView) view).getText().toString();
                        } else {
                            problems += "," + ((TextView) view).getText().toString();
                        }
                    }
                }
                // A failed check shows a toast and returns, leaving the dialog open so the user
                // can correct the input.
                if (tagRequired && TextUtils.isEmpty(problems)) {
                    Toast.makeText(context, "必须选择标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inputRequired && TextUtils.isEmpty(suggestionEdit.getText().toString())) {
                    Toast.makeText(context, "请输入宝贵建议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays open after submit, and any dismissal is up to the listener. The
                // suggestion text is passed even when its box is hidden.
                if (listener != null) {
                    listener.onSubmit(starCount, problems, resolveStatus, suggestionEdit.getText().toString());
                }
            }
        });
    }

    private void initSuggestion() {
        suggestionEdit = (EditText) findViewById(R.id.edit_suggestion);
        // Stays hidden until a rating below five, with items present, reveals it.
        suggestionEdit.setVisibility(View.GONE);
        suggestionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a touch on the edit box is in progress, the scroll view is asked not to
                // intercept, so dragging scrolls the text rather than the sheet. ACTION_UP hands
                // interception back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the EditText still handle the event itself.
                return false;
            }
        });
    }

    private void initCancel() {
        closeButton = (ImageView) findViewById(R.id.iv_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then reports onCancel, the same order as the back-key path.
                EvaluateDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * The star listeners created in initStars use problemsLayout, problemTags and suggestionEdit
     * only when tapped. By then initProblems and initSuggestion have assigned those fields.
     */
    private void initViews() {
        initCancel();
        initScrollView();
        initResolve();
        initStars();
        initProblems();
        initSuggestion();
        initSubmit();
    }

    private void initProblems() {
        problemsLayout = (RelativeLayout) findViewById(R.id.ll_problems);
        // The tag area stays hidden until showProblemTags receives a usable list.
        problemsLayout.setVisibility(View.GONE);
        problemTitle = (TextView) findViewById(R.id.tv_problem_title);
        problemTags = (RelativeLayout) findViewById(R.id.ll_problem_tables);
        for (int i = 0; i < problemTags.getChildCount(); i++) {
            View view = problemTags.getChildAt(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tag toggles its own selected state, and submit reads these states.
                    if (!v.isSelected()) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            });
        }
    }

    private void initResolve() {
        resolveFeedbackLayout = (RelativeLayout) findViewById(R.id.ll_resolve_feedback);
        if (evaluateItems != null) {
            // Only the first item's flag is read, so a non-null items list must have at least one
            // entry here.
            questionFlag = evaluateItems.get(0).getQuestionFlag();
        }
        if (questionFlag) {
            resolveFeedbackLayout.setVisibility(View.VISIBLE);
        } else {
            resolveFeedbackLayout.setVisibility(View.GONE);
        }
        resolvedView = (TextView) findViewById(R.id.tv_resolved);
        // Resolved starts selected, and the two click handlers keep exactly one of the pair
        // selected.
        resolvedView.setSelected(true);
        resolvedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolvedView.setSelected(true);
                unresolvedView.setSelected(false);
            }
        });
        unresolvedView = (TextView) findViewById(R.id.tv_unresolved);
        unresolvedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolvedView.setSelected(false);
                unresolvedView.setSelected(true);
            }
        });
    }

    private void showProblemTags(List<String> tags) {
        // Null, empty or oversized lists return early and leave the tag area as it was. For
        // example, 7 tags with 6 views changes nothing.
        if (tags == null || tags.size() <= 0 || tags.size() > problemTags.getChildCount()) {
            return;
        }
        problemsLayout.setVisibility(View.VISIBLE);

        // With 3 tags and 6 views, views 0 to 2 get the tag texts and views 3 to 5 are hidden.
        for (int i = 0; i < problemTags.getChildCount(); i++) {
            View view = problemTags.getChildAt(i);
            // On each rating change every tag view is deselected, and the surplus ones are
            // hidden.
            if (i < tags.size()) {
                view.setVisibility(View.VISIBLE);
                view.setSelected(false);
                ((TextView) view).setText(tags.get(i));
            } else {
                view.setVisibility(View.GONE);
                view.setSelected(false);
            }
        }
    }

    private void updateProblemTitle(boolean tagRequired) {
        if (tagRequired) {
            // When tags are required, the title gets a required suffix.
            problemTitle.setText("存在哪些问题" + "(必选)");
        } else {
            problemTitle.setText("存在哪些问题");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and there is a focused view
        // with a window token.
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes every touch that reaches the dialog, so
        // Dialog's own outside-touch cancel handling never runs.
        return true;
    }
}
