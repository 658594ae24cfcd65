package com.garveza.picsphotolab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garveza.picsphotolab.R;

/**
 * Edits the text of a collage text. Done returns the extras it was given with "text" replaced by
 * what was typed, adding the text colour and field_two when they were not given. Back returns
 * nothing.
 */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final EditText editText = findViewById(R.id.et_text);
        editText.setText(data.getString("text", ""));
        if (data.containsKey("tColor")) {
            editText.setTextColor(data.getInt("tColor"));
        }
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.putString("text", editText.getText().toString());
                data.putInt("tColor", editText.getCurrentTextColor());
                if (!data.containsKey("field_two")) {
                    data.putString("field_two", "");
                }
                setResult(RESULT_OK, new Intent().putExtras(data));
                finish();
            }
        });
    }
}
