package com.raldetix.ttalbum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.fragment.RecommendPhotoGridFragment;

/**
 * The recommended images of one label, named by the extra "labelChinese".
 */
public class RecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        String label = getIntent().getStringExtra("labelChinese");
        ((TextView) findViewById(R.id.tv_title_recommend)).setText(label);
        findViewById(R.id.tv_back_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a restart the fragment manager brings the page back itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_recommend, RecommendPhotoGridFragment.newInstance(label))
                    .commit();
        }
    }
}
