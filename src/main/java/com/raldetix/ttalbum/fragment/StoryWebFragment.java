package com.raldetix.ttalbum.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldetix.ttalbum.R;
import com.raldetix.ttalbum.presenter.StoryWebPresenter;

/**
 * The "故事" page of a label: the backend's story page for it, in a WebView.
 */
public class StoryWebFragment extends Fragment {

    private static final String ARG_LABEL = "label";

    private StoryWebPresenter presenter = new StoryWebPresenter(this);
    private WebView webView;
    /** The page to show, once the presenter has given it. */
    private String url;

    public static StoryWebFragment newInstance(String label) {
        StoryWebFragment fragment = new StoryWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LABEL, label);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.getStoryUrl(getArguments().getString(ARG_LABEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_web, container, false);
        webView = (WebView) view.findViewById(R.id.wv_story_web);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destory();
    }

    /** Called by the presenter with the story page's URL. */
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
