/*
 * Shows a box of recommended apps: a gallery of cover items built from an online JSON array or a
 * fixed fallback list, plus an extra list filled by an exchange view manager. onCreate wires the
 * views, applies the skin through onReady and then attaches the gallery click and selection
 * callbacks. The gallery item size is set from fixed dp values whenever the orientation seen on
 * resume or on a configuration change differs from lastOrientation.
 */
package com.fenneLin.activityComm;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.CoverAdapter;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.json.JsonObject;
import com.fenneLin.json.JsonException;
import com.fenneLin.model.MenuItem;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 推荐应用盒子
 */
public class RecAppStore extends BaseActivity implements View.OnClickListener {
    
    private ImageView closeButton;
    private MyGallery recAppGallery;
    /**
     * Starts at -1, which matches no orientation, so the first comparison always triggers a
     * resize.
     */
    private int lastOrientation = -1;
    
    @Override
    protected void onResume() {
        super.onResume();
        int curOrientation = getResources().getConfiguration().orientation;
        if(lastOrientation!=curOrientation) {
            adjustItemSize();
        }
    }
    /**
     * The gallery item size is 480 by 140 dp, converted to pixels for this device.
     */
    private void adjustItemSize() {
        recAppGallery.setItemSize(CommonUtils.dpToPx(this, 480.0F), CommonUtils.dpToPx(this, 140.0F));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recapp_store);
        ((TextView)this.findViewById(R.id.activitytitletext)).setText("阅光宝盒");
        closeButton = (ImageView) this.findViewById(R.id.activitytitleclose);
        closeButton.setOnClickListener(this);
        closeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
        ((ImageView)findViewById(R.id.activitytitlerighticon)).setVisibility(View.INVISIBLE);
        recAppGallery = (MyGallery) findViewById(R.id.recappgallery);
        List<MenuItem> recApps = new ArrayList<MenuItem>();
        // Each online array element becomes one MenuItem, in array order.
        if(OnlineParams.iRecAppsInfoArray!=null) {
            int num = OnlineParams.iRecAppsInfoArray.length();
            for(int i=0;i<num;i++) {
                JsonObject onObj;
                try {
                    onObj = OnlineParams.iRecAppsInfoArray.getObject(i);
                    // Missing fields fall back to rectype 0, null name and image URL, and the raw
                    // extinfo value.
                    recApps.add(new MenuItem(onObj.optInt("rectype", 0), onObj.optString("recname", null), onObj.optString("imgurl", null), onObj.opt("extinfo")));
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // 没有在线配置时使用默认推荐项
            recApps.add(new MenuItem(0, "", R.drawable.common_loadingicon, 350863039));
            recApps.add(new MenuItem(0, "", R.drawable.common_loadingicon, 376724326));
            recApps.add(new MenuItem(0, "", R.drawable.common_loadingicon, 371968907));
        }
        // The adapter receives the list, whether it was built from the online config or from the
        // fallback items.
        recAppGallery.setAdapter(new CoverAdapter(this, recApps));
        ViewGroup extraLayout = (ViewGroup) findViewById(R.id.recapp_extraview_holder);
        ListView extraList = (ListView) findViewById(R.id.recapp_extra_list);
        // The extra list uses the same skin selector and divider as the settings lists.
        extraList.setSelector(SkinManager.getInstance().getDrawable(32, false));
        extraList.setDivider(SkinManager.getInstance().getDrawable(17));
        com.umeng.newxp.controller.ExchangeDataService param = new com.umeng.newxp.controller.ExchangeDataService();
        param.c = 0;
        // The manager is given the holder layout and the list to fill.
        new com.umeng.newxp.view.ExchangeViewManager(this,param).addView(extraLayout,extraList);
        // This runs after setContentView because onReady looks up the title bar views.
        onReady();
        // The callbacks are attached after the adapter is set, and each is given this activity.
        recAppGallery.setOnItemClickCallback(new GalleryItemClickListener(this));
        recAppGallery.setOnItemSelectedCallback(new GalleryItemSelectListener(this));
    }

    @Override
    public void onClick(View v) {
        if(v==closeButton) {
            finish();
        }
    }
    @Override
    public void clearTouchRect() {
        
    }
    @Override
    public void onReady() {
        // Applies the skin's window background, title bar background and first skin colour to the
        // title text.
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
        View tview = this.findViewById(R.id.activitytitlebar);
        tview.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
        ((TextView) tview.findViewById(R.id.activitytitletext)).setTextColor(SkinManager.getInstance().colors[0]);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizing only runs when the new orientation differs from lastOrientation.
        if(lastOrientation!=newConfig.orientation) {
           adjustItemSize();
        }
    }
    
    
    private Random r = new Random(2013);
    private int pageIndex = 0;
    
}
