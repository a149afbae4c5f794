// Stand-in for the AndBase library's AbOnListViewListener: told when a pull list or grid asks for a refresh or the next page.
package com.ab.view.listener;

public interface AbOnListViewListener {

    void onRefresh();

    void onLoadMore();
}
