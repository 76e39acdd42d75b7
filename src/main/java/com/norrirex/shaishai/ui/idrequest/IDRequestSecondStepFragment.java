/*
 * Shows a single text field for the request's answer and returns its text, with surrounding
 * whitespace trimmed, through getAnswer. answerInput is set in onCreateView, so getAnswer needs
 * the view to have been created.
 */
package com.norrirex.shaishai.ui.idrequest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrirex.shaishai.R;

public class IDRequestSecondStepFragment extends Fragment {
    
    private EditText answerInput;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idrequest_second_step, container, false);
        
        answerInput = (EditText) root.findViewById(R.id.edit_idrequest_text);
        
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * A field holding only spaces yields an empty string, as an empty field does.
     */
    public String getAnswer() {
        return answerInput.getText().toString().trim();
    }
}
