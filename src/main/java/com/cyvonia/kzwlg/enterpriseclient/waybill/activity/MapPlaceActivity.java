/*
 * Displays one start or end location, from a serialized LocationInfo, on a Baidu TextureMapView,
 * with a marker and an info window that shows its full address. onCreate picks the title from the
 * place type and runs initUI, which sizes the title bar and zoom buttons and then calls initMap to
 * set up the map. Only after that does onCreate call setMarker, which needs mMapView and mBaiduMap
 * to be set already. The activity forwards its pause, resume and destroy callbacks to the map view
 * and releases both marker icons on destroy.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * Description：地图定位展示
 */
public class MapPlaceActivity extends Activity {
    /**
     * The location is read as a Serializable LocationInfo, and the place type as one of the two
     * PLACE_TYPE ints below.
     */
    public static final String INTENT_LOCATION = "intent_location";//LocationInfo实例
    public static final String INTENT_PLACETYPE = "intent_palcetpe";//地址类型
    public static final int PLACE_TYPE_START = 1;//出发地
    public static final int PLACE_TYPE_END = 2;//目的地

    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView img_titlaBack;
    private ImageView img_zoomout, img_zoomin;
    private UiSettings uiSettings;
    /**
     * Both descriptors are built at field initialization, before onCreate runs, and are recycled
     * in onDestroy.
     */
    private BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.addr_map_tag_start);  //开始地点标记
    private BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.addr_map_tag_end);      //结束地点标记
    private InfoWindow mInfoWindow;//弹框
    private SJYZApp mApp;

    private LayoutProportion layoutProportion;//参照UI作比例用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_mapplace);
        mApp = (SJYZApp) getApplicationContext();

        layoutProportion = mApp.getProportion();
        LocationInfo locationInfo = (LocationInfo) getIntent().getSerializableExtra(INTENT_LOCATION);
        // A missing place type defaults to start; any value other than PLACE_TYPE_START is shown
        // as the destination.
        int placeType = getIntent().getIntExtra(INTENT_PLACETYPE, PLACE_TYPE_START);
        initUI();

        if (placeType == PLACE_TYPE_START) {
            tv_title.setText("出发地");
        } else {
            tv_title.setText("目的地");
        }

        // No marker is placed when the location is absent or Helper.isZero holds for either
        // coordinate. The map then stays at its initial zoom and is never centered on a point.
        if (locationInfo == null || Helper.isZero(locationInfo.getLat()) || Helper.isZero(locationInfo.getLng())) {
            T.showShort(this, "无位置信息");
        } else {
            setMarker(locationInfo, placeType);
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        rl_title = (RelativeLayout) findViewById(R.id.title);
        img_titlaBack = (ImageView) findViewById(R.id.img_titleback);
        img_zoomout = (ImageView) findViewById(R.id.img_zoomout);
        img_zoomin = (ImageView) findViewById(R.id.img_zoomin);
        tv_title = (TextView) findViewById(R.id.title_textview);

        img_titlaBack.setOnClickListener(new BtnTitleBackOnClick());

        rl_title.getLayoutParams().height = layoutProportion.titleH;

        // Both zoom buttons get the same square size, mapZoomBtnW on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutProportion.mapZoomBtnW, layoutProportion.mapZoomBtnW);

        img_zoomin.setLayoutParams(params);
        img_zoomout.setLayoutParams(params);

        // initMap runs last because it attaches click listeners to img_zoomin and img_zoomout,
        // which are looked up above.
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.bmapsView);
        mBaiduMap = mMapView.getMap();

        //建议开发者不要在添加覆盖物前调用该接口，这样可能导致工程中依赖 BaiduMap 的某一些功能延迟调用不生效。
        //true:设置[定位根据圈圈]b:false:设置[定位根据标点]
        mBaiduMap.setMyLocationEnabled(true);

        mMapView.showScaleControl(false);//隐藏比例尺控件

        // The map starts at zoom level 10; setMarker later only recenters it and keeps this zoom.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(10);//定义地图状态,设置显示比例
        mBaiduMap.setMapStatus(u);

        //设置地址缩放控件
        mMapView.showZoomControls(false);//隐藏放大、缩小比例控件

        uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);//默认设置为true

        //地址加载完成回调接口
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The compass is placed once the map has loaded, using proportion values: x =
                // margin + W/2 and y = margin + 2W. A margin of 20 and a width of 60 give (50,
                // 140).
                mBaiduMap.setCompassPosition(new Point(layoutProportion.mapLocBtnMarginLeft + layoutProportion.mapLocBtnW / 2, layoutProportion.mapLocBtnMarginLeft + layoutProportion.mapLocBtnW * 2));//设置图标位置
            }
        });
        //地图状态改变接口
        mBaiduMap.setOnMapStatusChangeListener(new OnMapChangeListener());
        //放大按钮
        img_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons animate a zoom change relative to the current level rather than
                // setting a fixed level.
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
                mBaiduMap.animateMapStatus(msu);
            }
        });
        //缩小按钮
        img_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
                mBaiduMap.animateMapStatus(msu);
            }
        });

    }


    /**
     * 设置Marker
     *
     * @param location
     */
    private void setMarker(LocationInfo location, int placetype) {
        // The method returns without drawing if no location is given or if it runs before initMap
        // has set mMapView.
        if (location == null || mMapView == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        OverlayOptions oos;
        int placeMarkerIconHeight = 0;
        String titleStr = "";
        if (placetype == PLACE_TYPE_START) {
            // Both branches build the same marker and differ only in icon, label and measured
            // height.
            oos = new MarkerOptions().position(latLng).icon(startIcon).zIndex(-1);
            titleStr = "发货地点";
            // The drawable is decoded only to measure its pixel height and is then recycled at
            // once; that height offsets the info window.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.addr_map_tag_start);
            placeMarkerIconHeight = bitmap.getHeight();
            bitmap.recycle();
        } else {
            oos = new MarkerOptions().position(latLng).icon(endIcon).zIndex(-1);
            titleStr = "卸货地点";
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.addr_map_tag_end);
            placeMarkerIconHeight = bitmap.getHeight();
            bitmap.recycle();
        }

        // The marker is added first, then the map animates to center on it at the current zoom.
        mBaiduMap.addOverlay(oos);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(u);

        //添加透明弹框显示地址信息
        View placePopView = LayoutInflater.from(this).inflate(R.layout.map_pup_text, null, false);
        TextView tv_title = (TextView) placePopView.findViewById(R.id.title);
        TextView tv_address = (TextView) placePopView.findViewById(R.id.textcache);
        tv_title.setText(titleStr);
        tv_address.setText(location.getFullAddr());

        // A negative y offset of the icon height lifts the pop view above the marker; a 60-pixel
        // icon gives -60.
        mInfoWindow = new InfoWindow(placePopView, latLng, -placeMarkerIconHeight);
        mBaiduMap.showInfoWindow(mInfoWindow);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();

        //回收bitmap资源
        startIcon.recycle();
        // Once recycled, the descriptors cannot be reused, so a new instance of the activity
        // builds fresh ones through its field initializers.
        endIcon.recycle();
    }

    //////////***************事件**************//////////////

    /**
     * 标题组件返回点击事件
     **/
    private class BtnTitleBackOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back button closes the map screen without setting any result.
            MapPlaceActivity.this.finish();
        }
    }

    /**
     * 地图改变监听
     */
    private class OnMapChangeListener implements BaiduMap.OnMapStatusChangeListener {

        /**
         * All three callbacks are empty, so panning or zooming the map triggers no extra work.
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }
    }
}
