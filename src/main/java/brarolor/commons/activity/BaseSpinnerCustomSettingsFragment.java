/*
 * Base fragment for a settings screen that pairs a spinner of fixed choices with a free-text field
 * and OK and Cancel buttons. Subclasses supply the string-array and prompt resources, load the
 * saved value into the spinner, react to each selection and save on OK. Both buttons hide the
 * keyboard and pop this fragment; only OK calls onOk first.
 */
package brarolor.commons.activity;

import brarolor.commons.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public abstract class BaseSpinnerCustomSettingsFragment extends BaseFragment {

	protected EditText mCustomEditText;
	protected Spinner mSpinner;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View v = inflater.inflate(R.layout.base_spinner_settings_fragment, container, false);
		mCustomEditText = (EditText) v.findViewById(R.id.BaseSpinnerCustomPreferenceEditText);
		
		mSpinner = (Spinner) v.findViewById(R.id.BaseSpinnerCustomPreferenceSpinner);
		mSpinner.setPromptId(getSpinnerPromptId());
		// Choices come from the subclass's string-array resource, shown with the platform's simple
		// spinner layouts.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, getSpinnerValuesArrayId(), android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mSpinner.setAdapter(adapter);
	    
	    // The saved value is applied before the selection listener is attached, so this call
	    // itself does not reach onSpinnerItemSelected.
	    setSpinnerValueFromPreferences();
	    
	    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onSpinnerItemSelected(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Button ok = (Button) v.findViewById(R.id.BaseSpinnerCustomPreferenceOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onOk runs before the keyboard is hidden and the fragment is popped, so it can
				// still read mCustomEditText.
				onOk();
				hideKeyboardOnTextField(mCustomEditText);
				popFragment(BaseSpinnerCustomSettingsFragment.this);
			}
		});
		
		Button cancel = (Button) v.findViewById(R.id.BaseSpinnerCustomPreferenceCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboardOnTextField(mCustomEditText);
				popFragment(BaseSpinnerCustomSettingsFragment.this);
			}
		});
		
		return v;
	}
	
	protected abstract void setSpinnerValueFromPreferences();
	protected abstract void onOk();
	protected abstract void onSpinnerItemSelected(int position);
	protected abstract int getSpinnerValuesArrayId();
	protected abstract int getSpinnerPromptId();

}
