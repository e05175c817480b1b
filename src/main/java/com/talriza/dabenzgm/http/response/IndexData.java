package com.talriza.dabenzgm.http.response;

import com.talriza.dabenzgm.entity.CateInfo;
import com.talriza.dabenzgm.entity.GoodsInfo;

import java.util.List;

/**
 * The home page: banner slides, category icons, the second ad and the recommended categories.
 */
public class IndexData {
    private List<slide> slides;
    private List<CateInfo> cates;
    private SecondAd ad;
    private List<Recommend> lists;

    public List<slide> getSlides() {
        return slides;
    }

    public List<CateInfo> getCates() {
        return cates;
    }

    public SecondAd getAd() {
        return ad;
    }

    public List<Recommend> getLists() {
        return lists;
    }

    /**
     * A banner slide; url is the page it opens.
     */
    public static class slide {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The ad under the category icons.
     */
    public static class SecondAd {
        private String ad_image;
        private String ad_url;

        public String getAd_image() {
            return ad_image;
        }

        public String getAd_url() {
            return ad_url;
        }
    }

    /**
     * A recommended category (id is the category id) with some of its goods.
     */
    public static class Recommend {
        private int id;
        private String name;
        private String en_name;
        private String app_icon;
        private List<GoodsInfo> goods;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEn_name() {
            return en_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public List<GoodsInfo> getGoods() {
            return goods;
        }
    }
}
