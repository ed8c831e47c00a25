/*
 * Holds two fixed advertiser banners loaded from drawable resources and picks which one to show by
 * alternating on a seed read from Storage.
 */
package com.ralretix.manaus.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralretix.manaus.R;
import com.ralretix.manaus.service.Storage;

import java.util.ArrayList;

public class BannerManager {

    private Context context;
    private ArrayList<BannerItem> bannerItemArrayList;
    public int bannerSeed;

    public BannerManager(Context context){
        this.context = context;
        // The list is built once here, so getBannerToShow always indexes these two entries.
        bannerItemArrayList = getBannerItemArrayList();
    }

    public ArrayList<BannerItem> getBannerItemArrayList(){
        ArrayList<BannerItem> array = new ArrayList<>();
        BannerItem bemol = new BannerItem("Anunciante Loja",
                context.getResources().getDrawable(R.drawable.om_rodape_bemol));
        BannerItem manauara = new BannerItem("Anunciante Centro Comercial",
                context.getResources().getDrawable(R.drawable.om_rodape_manauara));

        array.add(bemol);
        array.add(manauara);
        return array;
    }

    public BannerItem getBannerToShow(){
        // The stored seed is advanced and wrapped: a stored 0 gives index 1, and a stored 1 gives
        // index 0. The new value lands only in bannerSeed and is not written back to Storage here,
        // so repeated calls with an unchanged stored value return the same banner.
        bannerSeed = (getBannerSeed() + 1) % 2;
        return bannerItemArrayList.get(bannerSeed);
    }

    public int getBannerSeed(){
        return Storage.getInstance(context).getIntFromStorage("bannerSeed");
    }

    public class BannerItem{
        private String name;
        private Drawable drawable;

        public BannerItem(String name, Drawable drawable){
            this.name = name;
            this.drawable = drawable;
        }

        public String getName() {
            return name;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
