package cn.zenrevik.show.base.bean.banner;

import java.util.List;

/**
 * The banners of the hall page, held as one item of the hall list.
 */
public class BannerList {
    private List<Banner> bannerList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
}
