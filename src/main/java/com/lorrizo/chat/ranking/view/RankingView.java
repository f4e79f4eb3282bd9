package com.lorrizo.chat.ranking.view;

import com.lorrizo.chat.common.base.BaseView;
import com.lorrizo.chat.data.response.RankingResponse;

/**
 * 排行榜View接口
 */

public interface RankingView extends BaseView {
    /**
     * 显示排行榜数据
     */
    void showRanking(RankingResponse response);

    /**
     * 隐藏加载中
     */
    void hideLoading();

    /**
     * 显示错误信息
     */
    void showError(String message);
}
