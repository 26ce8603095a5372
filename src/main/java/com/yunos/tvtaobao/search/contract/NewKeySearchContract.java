package com.yunos.tvtaobao.search.contract;

import java.util.ArrayList;

/**
 * The keyword side of the search page: history, hot words and the suggestions for typed text.
 */
public interface NewKeySearchContract {

    interface View {
        void showProgressDialog(boolean show);

        void setSearchHistoryData(ArrayList<String> datas, boolean refreshList);

        void setSearchHistoryNoData(boolean refreshList);

        void setSearchDiscoveryData(ArrayList<String> discoverys);

        void setSearchDiscoveryNoData();

        void setAssociateWord(String keyword, ArrayList<String> words);
    }
}
