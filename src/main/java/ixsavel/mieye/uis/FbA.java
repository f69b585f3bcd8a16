/*
 * Feedback form: the user picks one of three answers, a category from the feedback_option spinner,
 * and writes free text. Submit sends these as a Goal to CloudClient.saveReport. submitEnabled
 * blocks repeat submits while a report is in flight. On failure it is re-enabled and a failure
 * toast is shown; on success a toast is shown and the screen goes back. The live chat link opens
 * ChatWindowActivity with a LiveChatFactory config and closes this form.
 */
package ixsavel.mieye.uis;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.livechatinc.inappchat.ChatWindowActivity;
import com.ixsavel.mieye.R;

import d.d.a.b_2;

import app.ui.BaseActivity;
import app.callbacks.VoidCallback;
import app.sync.CloudClient;
import app.model.Goal;
import app.tools.LiveChatFactory;
import app.tools.Toaster;
import core.text.StringDecoder;

/**
 * 反馈
 */
public class FbA extends BaseActivity implements View.OnClickListener {

    private ImageView buttonBack;
    private LinearLayout linearYes;
    private LinearLayout linearNo;
    private LinearLayout linearPartially;
    private ImageView imageYes;
    private ImageView imageNo;
    private ImageView imagePartially;
    private EditText opinionInput;
    private Spinner spinner;
    private TextView submitText;
    private TextView liveChatText;
    /**
     * Cleared as soon as a submit starts and set again only in onError, so after a successful
     * report further taps on submit do nothing.
     */
    private boolean submitEnabled = true;

    /**
     * The answer sent as Goal.goal. It keeps this initial value until one of the three answer rows
     * is tapped.
     */
    private String feedbackType = StringDecoder.decode(-16212431938954L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setupViews();

        b_2.k(this);
    }

    private void setupViews() {
        styleTitle();

        linearYes = findViewById(R.id.linearYes);
        linearNo = findViewById(R.id.linearNo);
        linearPartially = findViewById(R.id.linearPartially);

        imageYes = findViewById(R.id.imageYes);
        imageNo = findViewById(R.id.imageNo);
        imagePartially = findViewById(R.id.imagePartially);

        buttonBack = findViewById(R.id.buttonBack);

        opinionInput = findViewById(R.id.etOpinion);

        spinner = findViewById(R.id.spinner);

        submitText = findViewById(R.id.tvSubmit);

        liveChatText = findViewById(R.id.tvLiveChat);

        setupSpinner();

        linearYes.setOnClickListener(this);
        linearNo.setOnClickListener(this);
        linearPartially.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        submitText.setOnClickListener(this);
        liveChatText.setOnClickListener(this);
    }

    /**
     * Clears all three check marks so that afterwards only the tapped answer shows a check.
     */
    private void resetCheckmarks() {
        imageYes.setImageResource(R.drawable.ic_check_off);
        imageNo.setImageResource(R.drawable.ic_check_off);
        imagePartially.setImageResource(R.drawable.ic_check_off);
    }

    /**
     * The same feedback_option array feeds this adapter and submitFeedback, so a spinner position
     * maps straight to an array index; for example, position 2 sends the third option string.
     */
    private void setupSpinner() {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        String[] feedbackOptions = getResources().getStringArray(R.array.feedback_option);
        arrayAdapter.addAll(feedbackOptions);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * Looks up the spinner position in a fresh copy of feedback_option and builds a Goal from the
     * answer, the category and the typed text, then sends it as JSON. Only the callbacks decide
     * whether submit is allowed again.
     */
    private void submitFeedback() {
        submitEnabled = false;

        String[] feedbackCategories = getResources().getStringArray(R.array.feedback_option);
        int selectedIndex = spinner.getSelectedItemPosition();
        String selectedCategory = feedbackCategories[selectedIndex];

        Goal goal = new Goal();
        goal.goal = feedbackType;
        goal.status = selectedCategory;
        goal.description = opinionInput.getText().toString();
        CloudClient.saveReport(goal.toJson(), new VoidCallback() {
            @Override
            public void onError() {
                submitEnabled = true;
                Toaster.showToast(FbA.this, getResources().getString(R.string.toast_feedback_fail));
            }

            // submitEnabled stays false here because the screen is leaving.
            @Override
            public void onDone() {
                Toaster.showToast(FbA.this, getResources().getString(R.string.toast_feedback_success));
                onBackPressed();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The toolbar home item closes the screen; any other item is handled by the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each check compares the clicked id on its own; the ids are distinct, so one branch runs per
     * click. An answer row resets all check marks, ticks its own and sets feedbackType.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearYes) {
            resetCheckmarks();
            imageYes.setImageResource(R.drawable.ic_check);
            feedbackType = StringDecoder.decode(-16229611808138L);
        }
        if (v.getId() == R.id.linearNo) {
            resetCheckmarks();
            imageNo.setImageResource(R.drawable.ic_check);
            feedbackType = StringDecoder.decode(-16246791677322L);
        }
        if (v.getId() == R.id.linearPartially) {
            resetCheckmarks();
            imagePartially.setImageResource(R.drawable.ic_check);
            feedbackType = StringDecoder.decode(-16259676579210L);
        }
        if (v.getId() == R.id.buttonBack) {
            onBackPressed();
        }
        if (v.getId() == R.id.tvSubmit) {
            // Taps while a report is in flight are ignored.
            if (submitEnabled) {
                submitFeedback();
            }
        }
        if (v.getId() == R.id.tvLiveChat) {
            // The chat config travels as intent extras from
            // LiveChatFactory.createConfig().asBundle(), and finish drops the form from the back
            // stack.
            Intent chat = new Intent(this, ChatWindowActivity.class);
            chat.putExtras(LiveChatFactory.createConfig().asBundle());
            startActivity(chat);
            finish();
        }
    }
}
