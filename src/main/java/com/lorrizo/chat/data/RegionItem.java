/*
 * Map point for clustering that implements ClusterItem and returns its LatLng from getPosition. It
 * also carries a user id, a date id and an image URL. With no setters, all four values are fixed
 * at construction.
 */
package com.lorrizo.chat.data;

import com.amap.api.maps.model.LatLng;
import com.lorrizo.chat.wdiget.MapCluster.ClusterItem;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String userid;
    private String dateid;
    private String imgUrl;

    public RegionItem(LatLng mLatLng, String userid, String dateid, String imgUrl) {
        this.mLatLng = mLatLng;
        this.userid = userid;
        this.dateid = dateid;
        this.imgUrl = imgUrl;
    }

    public String getDateid() {
        return dateid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getUserid() {
        return userid;
    }
}
