/*
 * ClusterOverlay sets the returned drawable as each cluster marker's background.
 */
package com.lorrizo.chat.wdiget.MapCluster;

import android.graphics.drawable.Drawable;

// 按聚合点包含的数量给出标记背景
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}
