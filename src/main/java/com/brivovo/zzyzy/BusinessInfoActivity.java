/*
 * Shows one business passed in the intent extra "business": a header with its name, first picture,
 * address, phone, rating and score texts, plus four swipeable tabs whose fragments each get the
 * same business in their own Bundle. onCreate reads the business, starts a network location
 * request through initData, then builds the views in initUI. Location fixes pass through
 * getLocationInfo into the shared x (latitude) and y (longitude) fields. The address row reads
 * them when tapped to offer a map app chooser. The chosen index builds a route URI from those
 * coordinates to the business, which allDaohang parses and starts only if that app's data
 * directory exists.
 */
package com.brivovo.zzyzy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.sliding.AbSlidingTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brivovo.zzyzy.adapter.DaohangListItemAdapter;
import com.brivovo.zzyzy.bean.Business;
import com.brivovo.zzyzy.bean.BusinessPics;
import com.brivovo.zzyzy.http.CacheUtil;
import com.brivovo.zzyzy.util.AnimateFirstDisplayListener;
import com.brivovo.zzyzy.util.NetworkUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class BusinessInfoActivity extends BaseActivity {

    /**
     * Read once from the intent extra in onCreate; initUI and the map dialog both dereference it,
     * so the extra must be present.
     */
    private Business business;
    private AbSlidingTabView mAbSlidingTabView;
    private ImageView business_info_back;
    private RelativeLayout business_info_rl;
    private TextView business_info_name;
    private ImageView business_info_head;
    private RatingBar business_info_ratingbar;
    private TextView business_info_rj;
    private TextView business_info_pz;
    private TextView business_info_hj;
    private TextView business_info_fw;
    private TextView business_address;
    private TextView business_tel;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private RelativeLayout business_tel_rl;
    private RelativeLayout business_address_rl;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// 监听

    //定位
    private LocationManager locationManager; // 位置管理器


    /**
     * x and y start at 0 and are reset to 0 whenever no location is available. No route is
     * requested while both are 0.
     */
    private double x = 0;// 纬度
    private double y = 0;// 经度
    /**
     * Icons and labels for the map chooser, kept in the same index order (0 Baidu, 1 Gaode, 2
     * Google) that the which branches in selectDaohangMap expect.
     */
    private int[] imgIds = new int[]{R.drawable.baidumap, R.drawable.gaodemap,
            R.drawable.googlemap};
    private String[] texts = new String[]{"百度", "高德", "谷歌"};

    @Override
    @SuppressLint("CommitTransaction")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_info);
        business = (Business) getIntent().getSerializableExtra("business");
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // business must be read before initUI, which fills the header from it; initData runs first
        // so the location request starts before the views exist.
        initData();
        initUI();
    }

    private void initData() {
        getLocation();
    }

    private void getLocation() {
        // The manager is assigned even when offline, so onDestroy always has one to call
        // removeUpdates on.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is used, and only when a connection exists; offline, x and y
        // stay 0 and the address row refuses to route.
        if (NetworkUtils.isNetConnected(this)) {
            getXYByNetwork();
        } else {
            Toast.makeText(this, "无网络，请开启网络！", Toast.LENGTH_SHORT).show();
        }
    }

    private Location getXYByNetwork() {
        // The cached last fix gives coordinates at once; it may be null, which getLocationInfo
        // turns into 0,0 and a toast.
        Location location = locationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Later fixes arrive through locationListener with a minimum time of 60000 ms and no
        // distance threshold.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                60000, 0, locationListener);
        getLocationInfo(location);
        return location;
    }

    private Location getXYByGps() {
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                locationListener);
        getLocationInfo(location);
        return location;
    }

    private void getLocationInfo(Location location) {
        // Reset first so a null location leaves both at 0, the value the address click treats as
        // no fix; a fix at 30.5,114.3 sets x=30.5 and y=114.3.
        x = 0;
        y = 0;
        if (location != null) {
            x = location.getLatitude();
            y = location.getLongitude();
        } else {
            Toast.makeText(this, "获取位置信息失败，请检查手机信号！", Toast.LENGTH_SHORT).show();
        }
    }

    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Enabling or disabling the provider both clear the coordinates and show the failure
            // toast, so routing stays blocked until the next onLocationChanged.
            getLocationInfo(null);
        }

        @Override
        public void onProviderDisabled(String provider) {
            getLocationInfo(null);
        }

        @Override
        public void onLocationChanged(Location location) {
            getLocationInfo(location);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates requested in getXYByNetwork so the listener no longer runs after the
        // activity is gone.
        locationManager.removeUpdates(locationListener);
    }

    private void initUI() {
        mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        // With four pages, a limit of 3 keeps every page alive once created, so swiping between
        // tabs doesn't recreate a fragment.
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);

        // Each fragment gets its own Bundle through setBundle, which keeps it as the fragment's
        // arguments, and reads it in onCreateView.
        BusinesPicsFragment businesPicsFragment = new BusinesPicsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("business", business);
        businesPicsFragment.setBundle(bundle1);
        BusinessInfoFragment businessInfoPageFragment = new BusinessInfoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("business", business);
        businessInfoPageFragment.setBundle(bundle2);
        BusinessProductsFragment businessProductsFragment = new BusinessProductsFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("business", business);
        businessProductsFragment.setBundle(bundle3);
        BusinessCommentFragment businessCommentFragment = new BusinessCommentFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putSerializable("business", business);
        businessCommentFragment.setBundle(bundle4);
        // Fragments and tab titles are paired by list index: comments, pictures, details, then
        // categories.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(businessCommentFragment);
        mFragments.add(businesPicsFragment);
        mFragments.add(businessInfoPageFragment);
        mFragments.add(businessProductsFragment);
        List<String> tabTexts = new ArrayList<>();
        tabTexts.add("评论");
        tabTexts.add("图集");
        tabTexts.add("详情");
        tabTexts.add("品类");
        mAbSlidingTabView.setTabTextColor(Color.BLACK);//设置tab的文字颜色
        mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));//设置tab选中时的颜色
        mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);//设置tab背景图片
        mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);//设置tab布局图片
        mAbSlidingTabView.addItemViews(tabTexts, mFragments);
        mAbSlidingTabView.setTabPadding(20, 8, 20, 8);

        business_info_back = (ImageView) findViewById(R.id.business_info_back);
        business_info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        business_info_rl = (RelativeLayout) findViewById(R.id.business_info_rl);
        // The header colour follows the current skin held in CacheUtil.
        business_info_rl.setBackgroundColor(CacheUtil.skinColorInt);
        business_info_name = (TextView) findViewById(R.id.business_info_name);
        business_info_name.setText(business.getBusinessname());
        business_info_head = (ImageView) findViewById(R.id.business_info_head);
        // Only the first picture is shown; with an empty list the header image keeps its layout
        // default.
        if (business.getPicList().size() > 0) {
            BusinessPics businessPics = business.getPicList().get(0);
            ImageLoader.getInstance().displayImage(businessPics.getPicpath(), business_info_head, MyApplication.options, animateFirstListener);
        }
        business_address = (TextView) findViewById(R.id.business_address);
        business_address.setText(business.getBusinessaddress());
        business_tel = (TextView) findViewById(R.id.business_tel);
        business_tel.setText(business.getBusinessphone());
        business_info_ratingbar = (RatingBar) findViewById(R.id.business_info_ratingbar);
        business_info_ratingbar.setRating((float) business.getBusinessstars());
        business_info_rj = (TextView) findViewById(R.id.business_info_rj);
        business_info_rj.setText("人均:￥" + business.getBusinesscostavg());
        business_info_pz = (TextView) findViewById(R.id.business_info_pz);
        business_info_pz.setText("品质:" + business.getBusinessquality());
        business_info_hj = (TextView) findViewById(R.id.business_info_hj);
        business_info_hj.setText("环境:" + business.getBusinessenvironment());
        business_info_fw = (TextView) findViewById(R.id.business_info_fw);
        business_info_fw.setText("服务:" + business.getBusinessservice());
        business_tel_rl = (RelativeLayout) findViewById(R.id.business_tel_rl);
        business_tel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone string shows the invalid contact toast instead of calling;
                // ACTION_CALL places the call directly rather than opening the dialer.
                if (business.getBusinessphone().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + business.getBusinessphone()));
                    startActivity(intent);
                } else {
                    Toast.makeText(BusinessInfoActivity.this, "商家联系方式非法！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        business_address_rl = (RelativeLayout) findViewById(R.id.business_address_rl);
        business_address_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // x and y are 0 while there is no fix, and a route from 0,0 would be wrong.
                if (x == 0 && y == 0) {
                    Toast.makeText(BusinessInfoActivity.this, "获取位置信息失败，请检查手机信号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                selectDaohangMap();
            }
        });
    }

    private void allDaohang(String uri, String packageName) {
        try {
            // The URI is parsed before the install check; a parse failure only prints the stack
            // trace and nothing opens.
            Intent intent = Intent.getIntent(uri);
            if (isInstallByread(packageName)) {
                startActivity(intent);
            } else {
                Toast.makeText(BusinessInfoActivity.this, "没有安装对应的地图客户端", Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    private boolean isInstallByread(String packageName) {
        // A package counts as installed when a directory with its name exists under /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void selectDaohangMap() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.map);
        builder.setTitle("使用以下方式打开");
        // Adapter rows come from imgIds and texts, so the which index the listener receives is the
        // row index.
        BaseAdapter adapter = new DaohangListItemAdapter(this, imgIds, texts);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This Baidu URI is prebuilt for the final else branch, taken for any which
                // outside 0 to 2.
                String uri = "intent://map/direction?origin=latlng:" + x + "," + y + "|name:我当前位置" + "&" +
                        "destination=latlng:" + business.getY() + "," + business.getX() + "|name:" + Uri.encode(business.getBusinessname()) + "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                if (which == 0) {//百度地图
                    // x and y fill the origin latitude,longitude slots, while the destination
                    // takes business.getY() in the latitude slot and getX() in the longitude slot;
                    // the name is URI-encoded so separators in it don't split the parameters.
                    uri = "intent://map/direction?origin=latlng:" + x + "," + y + "|name:我当前位置" + "&" +
                            "destination=latlng:" + business.getY() + "," + business.getX() + "|name:" + Uri.encode(business.getBusinessname()) + "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    allDaohang(uri, "com.baidu.BaiduMap");
                } else if (which == 1) {//高德地图
                    // Gaode takes the same coordinates as separate slat/slon and dlat/dlon
                    // parameters.
                    uri = "androidamap://route?sourceApplication=GasStation&sid=BGVIS1&slat=" + x + "&slon=" + y + "&sname=当前位置&did=BGVIS2&dlat=" +
                            business.getY() + "&dlon=" + business.getX() + "&dname=" + Uri.encode(business.getBusinessname()) + "&dev=0&m=0&t=2&showType=1";
                    allDaohang(uri, "com.autonavi.minimap");
                } else if (which == 2) {//谷歌地图
                    // Even this http URL is started only when the Google Maps package directory
                    // exists; otherwise the not-installed toast shows.
                    uri = "http://maps.google.com/maps?saddr=" + x + ", " + y + "&daddr=" + business.getY() + ", " + business.getX() + "&dirflg=d";
                    allDaohang(uri, "com.google.android.apps.maps");
                } else {//默认对应的地图客户端
                    allDaohang(uri, "com.baidu.BaiduMap");
                }
            }
        };
        builder.setAdapter(adapter, listener);
        builder.create().show();
    }
}
