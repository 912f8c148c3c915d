/*
 * Sends a user suggestion together with optional contact text. A click on the sure button rejects
 * an empty trimmed suggestion with a toast; otherwise it shows a cancelable progress dialog and
 * starts the loader. execute then trims both fields into an AdviceMode and posts it, and
 * onProgress or onError closes the dialog and reports the outcome. All views are looked up in
 * emptyView, which initStateViews inflates from the suggestion feedback layout.
 */
package com.uc.appstore.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.uc.appstore.R;
import com.uc.appstore.api.AppApi;
import com.uc.appstore.model2.AdviceMode;
import com.uc.appstore.model2.StatusMode;
import com.uc.appstore.utils.AppUtils;
import com.uc.appstore.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;

public final class FeedbackFragment extends BaseDetailFragment implements View.OnClickListener {
	private ImageButton backButton;
	private Button submitButton;
	private EditText titleEdit, contactEdit;
	private ProgressDialog submitDialog;

	@Override
	protected void onNetworkRestored() {
		
	}
	
	@Override
	public Object execute(int taskId, Object... params) throws IOException, JSONException {
		new AppApi();
		AdviceMode adviceMode = new AdviceMode();
		// Both fields are trimmed before sending, so an empty contact box is sent as an empty
		// string.
		adviceMode.setSuggestion(titleEdit.getText().toString().trim());
		adviceMode.setContact(contactEdit.getText().toString().trim());
		return AppApi.postAdvice(adviceMode);
	}

	@Override
	public void onError(int taskId, String errorMsg) {
		// The dialog is only created by a sure click, so it can still be null here.
		if (submitDialog != null)
			submitDialog.dismiss();
		AppUtils.showToast(getActivity(), getString(R.string.suggestion_failed));
	}

	@Override
	protected void initStateViews(LayoutInflater inflater) {
		super.initStateViews(inflater);
		emptyView = inflater.inflate(R.layout.suggestion_feedback, null);
	}

	@Override
	public void onProgress(int taskId, Object... result) {
		if (submitDialog != null)
			submitDialog.dismiss();
		// result[1] holds the StatusMode returned by postAdvice. Code "920" shows the success
		// toast and closes the screen; any other code shows the failure toast and leaves the typed
		// text in place for another try.
		StatusMode statusMode = (StatusMode) result[1];
		if (statusMode.getCode().equals("920")) {// 建议成功
			AppUtils.showToast(getActivity(), getString(R.string.suggestion_success));
			getActivity().finish();
		} else {
			AppUtils.showToast(getActivity(), getString(R.string.suggestion_failed));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		backButton = (ImageButton) emptyView.findViewById(R.id.back);
		submitButton = (Button) emptyView.findViewById(R.id.sure);
		titleEdit = (EditText) emptyView.findViewById(R.id.editText1);
		contactEdit = (EditText) emptyView.findViewById(R.id.editText2);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Focus goes to the back button, so neither text field holds focus when the form appears.
		backButton.requestFocusFromTouch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.sure:
			// Whitespace alone counts as empty, because the text is trimmed before the check.
			if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
				AppUtils.showToast(getActivity(), getString(R.string.suggestion_empty));
			}else {
				submitDialog = ProgressDialog.show(getActivity(), null, getString(R.string.suggestion_progress), false, true);
				imageLoader.start();
			}
			break;
		}
	}
}
