// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch: searches the small place list below by keyword, city and bound.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    // title|latitude|longitude|city|district|address
    private static final String[] PLACES = {
            "天安门|39.908722|116.397499|北京市|东城区|东长安街",
            "天安门广场|39.905500|116.397600|北京市|东城区|东长安街",
            "端门|39.911500|116.397300|北京市|东城区|景山前街4号",
            "劳动人民文化宫|39.909500|116.401800|北京市|东城区|东长安街天安门东侧",
            "中山公园|39.909700|116.392800|北京市|东城区|中华路4号",
            "国家博物馆|39.905300|116.401300|北京市|东城区|东长安街16号",
            "故宫博物院|39.916300|116.397200|北京市|东城区|景山前街4号",
            "人民大会堂|39.903400|116.387700|北京市|西城区|西长安街",
            "王府井步行街|39.914200|116.410600|北京市|东城区|王府井大街",
            "外滩|31.240000|121.490000|上海市|黄浦区|中山东一路",
            "东方明珠|31.239700|121.499800|上海市|浦东新区|世纪大道1号",
            "广州塔|23.106600|113.324500|广州市|海珠区|阅江西路222号",
            "世界之窗|22.536400|113.973500|深圳市|南山区|深南大道9037号",
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Answers on the main thread, as the SDK does. */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            String[] f = PLACES[i].split("\\|");
            LatLonPoint p = new LatLonPoint(Double.parseDouble(f[1]), Double.parseDouble(f[2]));
            if (!isEmpty(query.keyword) && !f[0].contains(query.keyword) && !f[5].contains(query.keyword)) {
                continue;
            }
            if (!isEmpty(query.city) && !f[3].startsWith(query.city) && !query.city.startsWith(f[3])) {
                continue;
            }
            if (bound != null && distance(bound.center, p) > bound.radius) {
                continue;
            }
            PoiItem item = new PoiItem("P" + i, p, f[0], f[5]);
            item.setCityName(f[3]);
            item.setAdName(f[4]);
            found.add(item);
        }
        if (bound != null && bound.distanceSort) {
            found.sort(Comparator.comparingDouble(item -> distance(bound.center, item.getLatLonPoint())));
        }
        int from = Math.min(found.size(), Math.max(0, query.pageNum - 1) * query.pageSize);
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum = 1;

        /** ctgr (the POI type) is not kept: the place list has no types. */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        /** Pages count from 1; 0 also means the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }
}
