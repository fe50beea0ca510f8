// Stand-in for the Baidu Map SDK's SuggestionSearch (the place-suggestion server can't be had
// here): answers on the main looper with the typed keyword itself as the one suggestion, in the
// city asked for; a blank keyword gets no suggestions.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        String keyword = option == null || option.keyword == null ? "" : option.keyword.trim();
        if (keyword.length() > 0) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = keyword;
            info.city = option.city == null ? "" : option.city;
            info.district = "";
            list.add(info);
        }
        final SuggestionResult result = new SuggestionResult(list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
    }

    /** After destroy the listener hears nothing more. */
    public void destroy() {
        listener = null;
    }
}
