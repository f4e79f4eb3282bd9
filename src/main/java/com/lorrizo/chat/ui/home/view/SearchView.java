/*
 * Screen callbacks for search: show or append a SearchResponse, report errors, end loading, and
 * switch to the tab at a given position.
 */
package com.lorrizo.chat.ui.home.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.SearchResponse;

public interface SearchView extends BaseView {
    void showSearchResult(SearchResponse bean);
    void onLoadFinished();
    void hideLoading();
    void appendSearchResult(SearchResponse bean);
    void showError(String error);
    void selectTab(int position);
}
