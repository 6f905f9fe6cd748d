/*
 * Builds a questionnaire from the QuestionRootVo in the intent and sends the answers to the
 * server. getDataFromBundle inflates one row per question, a spinner, multi-select spinner or text
 * field according to answerType, and tags both the title and the input with the question id. On
 * submit, getAnswersFromView walks those rows in order and builds a query string such as
 * q12=Yes&q15=some%20text, stopping with an alert if a field is empty. SubmitAnswerTask posts the
 * string and reports back through onSubmitSuccessfully or onSubmitError, which close the loading
 * dialog shown before the task starts.
 */
package com.seltera.tradepub.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltera.tradepub.asynctask.SubmitAnswerTask;
import com.seltera.tradepub.asynctask.SubmitAnswerTask.SubmitAnswerListner;
import com.seltera.tradepub.util.MultiSpinner;
import com.seltera.tradepub.util.MultiSpinner.MultiSpinnerListener;
import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.Utils;
import com.seltera.tradepub.vo.AnswerVo;
import com.seltera.tradepub.vo.FormQuestionVo;
import com.seltera.tradepub.vo.QuestionRootVo;
import com.seltera.tradepub.vo.QuestionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handle the Pre-Qualification Questions and process it to the server.
 */
public class QuestionActivity extends BaseActivity implements SubmitAnswerListner, OnClickListener, MultiSpinnerListener {
    /**
     * Parent of the question rows; getAnswersFromView depends on every child being a LinearLayout
     * whose title comes before its input.
     */
    private LinearLayout rootContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questionaire);
        TextView download = (TextView) findViewById(R.id.question_submit);
        download.setOnClickListener(this);
        initView();
        setActionBar("Questions");
        getDataFromBundle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    private void initView() {
        rootContainer = (LinearLayout) findViewById(R.id.container);
    }

    private void setActionBar(String title) {
        ActionBar actionbar = getSupportActionBar();
        Drawable icon = getResources().getDrawable(R.drawable.ic_action_logo);
        actionbar.setIcon(icon);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(title);
    }

    private void createSingleChoiceQuestionView(QuestionVo question) {
        View view = getSingleChoiceView();
        TextView questionText = (TextView) view.findViewById(R.id.question_txv_title);
        questionText.setText(question.text);
        // The title and the input share the question id as a tag: the title's tag names the
        // question for the next input read, and the input's tag is written as the answer key.
        questionText.setTag(question.questionId);
        Spinner spinner = (Spinner) view.findViewById(R.id.question_sp_title);
        spinner.setTag(question.questionId);
        addSingleChoiceSpinner(question.answerList, spinner);
        rootContainer.addView(view);

    }

    private void createMultiChoceQuestionView(QuestionVo question) {
        View view = getMultiChoiceView();
        TextView questionText = (TextView) view.findViewById(R.id.question_txv_title);
        questionText.setText(question.text);
        questionText.setTag(question.questionId);
        MultiSpinner multiSpinner = (MultiSpinner) view.findViewById(R.id.question_multi_title);
        multiSpinner.setTag(question.questionId);
        String defaultItem = null;
        // A default item is set only with more than one answer; the first answer's value is used,
        // or its text when value is null, as with a prompt entry.
        if (question.answerList.size() > 1) {

            if (question.answerList.get(0).value == null) {
                defaultItem = question.answerList.get(0).text;
            } else {
                defaultItem = question.answerList.get(0).value;
            }
        }
        // getSpinnerList drops answers whose value is null, so a prompt entry shows as the default
        // but is not one of the selectable items.
        multiSpinner.setItems(getSpinnerList(question.answerList, multiSpinner), defaultItem, this);
        rootContainer.addView(view);

    }

    private void createTextQuestionView(QuestionVo question) {
        View view = getTextQuestionView();
        TextView questionText = (TextView) view.findViewById(R.id.question_txv_title);
        questionText.setText(question.text);
        questionText.setTag(question.questionId);
        EditText editText = (EditText) view.findViewById(R.id.question_ed_title);
        editText.setTag(question.questionId);
        rootContainer.addView(view);

    }

    private View getSingleChoiceView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_type2, rootContainer, false);
        return view;
    }

    private View getMultiChoiceView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_type3, rootContainer, false);
        return view;
    }

    private View getTextQuestionView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.question_type1, rootContainer, false);
        return view;

    }


    /**
     * Answers without a value count as the prompt: with answers Choose (value null), Yes and No,
     * the prompt becomes Choose and the list holds Yes and No, shown by their text.
     */
    private List<String> getSpinnerList(List<AnswerVo> answerList, Spinner spinner) {
        List<String> spinnerList = new ArrayList<String>();
        for (AnswerVo item : answerList) {
            if (item.value == null) {
                // The multi-choice path always passes a spinner, so this null check matters only
                // for callers that pass null.
                if (spinner != null) {
                    spinner.setPrompt(item.text);
                }
            } else {

                spinnerList.add(item.text);
            }
        }

        return spinnerList;
    }

    private Spinner addSingleChoiceSpinner(List<AnswerVo> answerList, Spinner spinner) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getSpinnerList(answerList, spinner));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();

        return spinner;
    }

    private void getDataFromBundle() {
        Bundle bundle = getIntent().getExtras();
        // Null when the extra is missing, in which case the screen stays empty; if the intent has
        // no extras at all, getExtras returns null and reading it fails.
        QuestionRootVo questionVo = (QuestionRootVo) bundle.getSerializable("questionObj");
        if (questionVo != null) {
            List<FormQuestionVo> formQuestionList = questionVo.formQuestionList;
            int i = 0;
            for (FormQuestionVo formQuestion : formQuestionList) {
                // Only the first four questions are shown: with six questions the loop stops
                // before the fifth. A question of an unknown type still uses up one of the four
                // places but adds no row.
                if (i == 4) {
                    break;
                }
                i++;
                if ("SingleChoice".equalsIgnoreCase(formQuestion.question.answerType)) {
                    createSingleChoiceQuestionView(formQuestion.question);
                } else if ("MultiChoice".equalsIgnoreCase(formQuestion.question.answerType)) {
                    createMultiChoceQuestionView(formQuestion.question);
                } else if ("Text".equalsIgnoreCase(formQuestion.question.answerType)) {
                    createTextQuestionView(formQuestion.question);
                }
            }
            rootContainer.invalidate();
        }
    }

    @Override
    public void onItemsSelected(boolean[] selected) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_submit:
                getAnswerAndProcessToServer();
                break;
        }
    }

    /**
     * A null answer string means a field was empty and an alert has already been shown, so nothing
     * is sent and no loading dialog appears.
     */
    private void getAnswerAndProcessToServer() {
        String answer = getAnswersFromView();
        if (answer != null) {
            showDailog();
            SubmitAnswerTask answerTask = new SubmitAnswerTask(this, this);
            answerTask.execute(answer);
        }
    }

    private String getAnswersFromView() {
        String result = null;
        int childViewCount = rootContainer.getChildCount();
        StringBuffer answers = new StringBuffer();
        String qId = null;
        String tempQid = "";
        // Rows are read in the order they were added, so answers follow the question order of the
        // form.
        for (int k = 0; k < childViewCount; k++) {
            LinearLayout layout = (LinearLayout) rootContainer.getChildAt(k);
            int innerChildCount = layout.getChildCount();
            for (int i = 0; i < innerChildCount; i++) {
                View view = layout.getChildAt(i);
                // EditText is tested before TextView because it is a TextView subclass;
                // MultiSpinner is tested before Spinner for the same reason, since its instances
                // are also passed where a Spinner is expected.
                if (view instanceof EditText) {
                    if (TextUtils.isEmpty(getValueFromEditText(answers, view, qId, tempQid))) {
                        // Returning the still-null result aborts the whole submission at the first
                        // empty text or multi-choice field.
                        return result;
                    }

                } else if (view instanceof TextView) {
                    // Plain title TextViews only record their question id for the input that
                    // follows.
                    tempQid = (String) view.getTag();
                } else if (view instanceof MultiSpinner) {
                    if (TextUtils.isEmpty(getValueFromMultiSpinner(answers, view, qId, tempQid))) {
                        return result;
                    }

                } else if (view instanceof Spinner) {
                    // The value returned for a single-choice spinner is not checked, so an empty
                    // single choice does not stop the submission.
                    getValueFromSpinner(answers, view, qId, tempQid);

                }

            }
        }
        result = answers.toString();
        return result;
    }

    /**
     * Returns null after alerting when nothing is selected; callers check the return value,
     * because setting the parameter to null does not reach them.
     */
    private StringBuffer getValueFromMultiSpinner(StringBuffer answers, View view, String qId, String tempQid) {
        String selectedItem = ((MultiSpinner) view).getSelectedItem().toString();
        if (TextUtils.isEmpty(selectedItem)) {
            Utils.generateAlert(this, null, getResources().getString(R.string.answerAll));
            answers = null;

        } else {
            if (selectedItem != null && selectedItem.contains(","))
                selectedItem = selectedItem.replace(",", " and ");
            // The first answer has no separator; later answers start with &, giving for example
            // q3=Yes&q7=Red%20and%20Blue.
            if (answers.length() == 0) {
                qId = (String) ((MultiSpinner) view).getTag();
                answers.append("q").append(qId).append("=").append(Uri.encode(selectedItem));
            } else if (!tempQid.equalsIgnoreCase(qId)) {
                qId = (String) ((MultiSpinner) view).getTag();
                answers.append("&").append("q").append(qId).append("=").append(Uri.encode(selectedItem));

            }
        }

        return answers;
    }

    private StringBuffer getValueFromSpinner(StringBuffer answers, View view, String qId, String tempQid) {
        // Reads the shown entry, which is the first item until the user picks another.
        String selectedItem = ((Spinner) view).getSelectedItem().toString();
        if (TextUtils.isEmpty(selectedItem)) {
            Utils.generateAlert(this, null, getResources().getString(R.string.answerAll));
            answers = null;

        } else {
            if (answers.length() == 0) {
                qId = (String) ((Spinner) view).getTag();
                answers.append("q").append(qId).append("=").append(Uri.encode(selectedItem));
            } else if (!tempQid.equalsIgnoreCase(qId)) {
                qId = (String) ((Spinner) view).getTag();
                answers.append("&").append("q").append(qId).append("=").append(Uri.encode(selectedItem));

            }
        }

        return answers;
    }

    /**
     * Same key=value scheme as the spinners, with the typed text URI-encoded so spaces and &
     * cannot break the query string.
     */
    private StringBuffer getValueFromEditText(StringBuffer answers, View view, String qId, String tempQid) {
        String selectedItem = ((EditText) view).getText().toString();
        if (TextUtils.isEmpty(selectedItem)) {
            Utils.generateAlert(this, null, getResources().getString(R.string.answerAll));
            answers = null;

        } else {
            if (answers.length() == 0) {
                qId = (String) ((EditText) view).getTag();
                answers.append("q").append(qId).append("=").append(Uri.encode(selectedItem));
            } else if (!tempQid.equalsIgnoreCase(qId)) {
                qId = (String) ((EditText) view).getTag();
                answers.append("&").append("q").append(qId).append("=").append(Uri.encode(selectedItem));

            }
        }

        return answers;
    }

    @Override
    public void onSubmitSuccessfully() {
        dismisDialog();
        // Sets the ANSWER_SUBMITED code so the opening screen can tell that the answers were
        // accepted.
        setResult(TradePubConstants.ANSWER_SUBMITED);
        finish();

    }

    @Override
    public void onSubmitError() {
        // Unlike success, an error keeps the screen open with the user's answers so they can
        // submit again.
        dismisDialog();
        Utils.generateAlert(this, "Error", "Error while submitting answers please try again later");

    }
}
