/*
 * Subclass of NewBaseFragment whose hooks all return null or 0, or do nothing. Because createJson
 * returns null, addData sends every fetch to its empty-result path, and with getLastItem returning
 * null no end marker is added, so the list stays empty and shows only the placeholder row.
 */
package com.pelvevo.q5w.game.app.activity.fragment.news;

import android.view.ViewGroup;

import com.pelvevo.q5w.game.app.data.LastData;

import java.util.List;

public class NewsNewsFragment extends NewBaseFragment {
    @Override
    protected LastData getLastItem() {return null;
    }

    @Override
    protected List createSearchJson(String data) {
        return null;
    }

    @Override
    protected void changeSearchItems() {

    }

    @Override
    public void newSearch(String search) {

    }

    @Override
    protected String getSearchRequestPar() {
        return null;
    }

    @Override
    protected int adapterGetItemViewType(int position) {
        return 0;
    }

    @Override
    protected void adapterOnBindViewHolder(BaseHolder holder, int position) {

    }

    @Override
    protected BaseHolder adapterOnCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected String getRequestPar() {
        return null;
    }

    @Override
    protected List createJson(String data) {
        return null;
    }
}
